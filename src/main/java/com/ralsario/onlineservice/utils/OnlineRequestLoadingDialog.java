/*
 * Modal loading dialog that shows a spinning icon with a message and tracks whether it is in the
 * Normal or Loading state. stateToLoading shows it and switches to Loading, stateToNormal
 * dismisses it and resets it, and both clear the caller's tag. The back key is first offered to an
 * optional OnBackListener.
 */
package com.ralsario.onlineservice.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.onlineservice.R;

public class OnlineRequestLoadingDialog extends Dialog implements OnlineRalsarioLoadingDialog {
    public interface OnButClickListener {
        public void onLeft(State state, Object tag);

        public void onRight(State state, Object tag);
    }

    /**
     * Default message, read from resources in the constructor. init and the no-argument
     * stateToLoading both use it.
     */
    private final String REQUESTLOADING_LOADING;

    public enum State {
        /**
         * 正常状态
         */
        Normal,
        /**
         * 加载状态
         */
        Loading,
        /**
         * 结果状态
         */
        Result;

    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    /**
     * Caller-supplied marker. Every state change clears it to null, so set it after calling
     * stateToLoading.
     */
    private Object mTag;


    private State mState = State.Normal;
    TextView mLoadingText;
    ImageView imgLoad;

    private OnBackListener mBackListener;


    public interface OnBackListener {
        /**
         * 返回键
         *
         * @return true 处理 false不处理
         */
        public boolean onBack();
    }

    public OnlineRequestLoadingDialog(Context context) {
        super(context, R.style.OnlineRequestDialog);
        setCanceledOnTouchOutside(false);
        // This is read before init runs because init writes this text into the message view.
        REQUESTLOADING_LOADING = context.getResources().getString(R.string.online_request_loading_info);
        init(context);
    }

    public State getState() {
        return mState;
    }


    private void init(Context context) {
        try {
            LayoutInflater localLayoutInflater = LayoutInflater.from(context);
            View localView = localLayoutInflater.inflate(R.layout.online_layout_toast, null);
            ((LinearLayout) localView.findViewById(R.id.layout_content)).getBackground().setAlpha(200);
            mLoadingText = ((TextView) localView.findViewById(R.id.txt_msg));
            ((TextView) localView.findViewById(R.id.txt_msg)).setText(REQUESTLOADING_LOADING);
            imgLoad = (ImageView) localView.findViewById(R.id.img_load);
            imgLoad.setVisibility(View.VISIBLE);
            // The rotation starts once, at construction, and no later state change restarts it.
            imgLoad.startAnimation(AnimationUtils.loadAnimation(context, R.anim.online_rotate_infinite));

            setContentView(localView);
        } catch (Exception localException) {
        }
    }

    public void setBackListener(OnBackListener backListener) {
        this.mBackListener = backListener;
    }

    /**
     * 退出之前先检查是否要拦住退出，默认点击back键直接退出
     */
    @Override
    public void onBackPressed() {
        // A listener that returns true consumes the back press and the dialog stays open. A null
        // listener or a false result falls through to the default dismiss.
        if (mBackListener != null && mBackListener.onBack()) {
        } else {
            super.onBackPressed();
        }
    }

    public void stateToNormal() {
        if (isShowing()) {
            dismiss();
        }


        mState = State.Normal;
        mTag = null;
    }

    public void stateToLoading() {
        stateToLoading(REQUESTLOADING_LOADING);
    }

    public void setLoadingText(String loadingText) {
        if (loadingText != null) {
            mLoadingText.setText(loadingText);
        }
    }


    public void stateToLoading(String msg) {
        // Repeat calls while already Loading do nothing, not even a text change; use
        // setLoadingText for that. A null msg keeps the current text.
        if (mState != State.Loading) {
            mState = State.Loading;
            mTag = null;
            if (!isShowing()) {
                show();
            }
            if (msg != null) {
                mLoadingText.setText(msg);
            }
        }
    }

    /**
     * Drops the view references. setLoadingText and stateToLoading dereference mLoadingText, so
     * this belongs after the last use of the dialog.
     */
    public void destory() {
        imgLoad = null;
        mLoadingText = null;
    }

}
