/*
 * An overlay that switches between a loading panel and an error message with buttons, keeping its
 * current State in mState. stateToLoading and stateToError each make the view visible, hide the
 * other panel and return early when already in their own state. The two buttons report clicks with
 * the current state through OnButClickListener. Every touch on the overlay is consumed so views
 * beneath it do not react.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;

/**
 * 功能:加载提示层
 */
public class RequestLoadingView extends FrameLayout implements View.OnClickListener {

    private OnButClickListener mButClickListener;
    private final String REQUESTLOADING_LOADING;

    public enum State {
        // 正常
        Normal,
        // 加载中
        Loading,
        // 错误
        Error,
        //成功
        Success
    }

    // 状态
    private State mState = State.Normal;

    public RequestLoadingView(Context context) {
        this(context, null);
    }

    public RequestLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RequestLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The constructor inflates request_dialog into this view and then adds the progress layout
        // inside contentPanel, so the lookups that follow find views from both layouts.
        setBackgroundColor(context.getResources().getColor(R.color.request_loading));
        REQUESTLOADING_LOADING = context.getResources().getString(R.string.request_loading_info);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.request_dialog, this, true);

        TextView mTitle = (TextView) this.findViewById(R.id.title);
        mTitle.setText("提示");

        LinearLayout mContent = (LinearLayout) this.findViewById(R.id.contentPanel);
        mContent.addView(inflater.inflate(R.layout.request_dialog_progress, mContent,
                false));
        // These references are filled once here and shared by the state methods below.
        mContentWrap = findViewById(R.id.content_wrap);
        // 获得载入view
        mLoadingPanel = findViewById(R.id.loading_dialog_content_layout);
        mLoadingText = (TextView) findViewById(R.id.RequestLoadingText);

        mMessageLayout = findViewById(R.id.message_layout);
        mMessage = (TextView) findViewById(R.id.message);
        mMessageHint = (TextView) findViewById(R.id.message_hint);

        mButtonPanel = findViewById(R.id.buttonPanel);
        mAgain = (Button) findViewById(R.id.positiveButton);
        mAgain.setOnClickListener(this);
        mCancel = (Button) findViewById(R.id.negativeButton);
        mCancel.setOnClickListener(this);

        mLeftSpacer = findViewById(R.id.leftSpacer);
        mRightSpacer = findViewById(R.id.rightSpacer);


    }

    public State getState() {
        return mState;
    }

    public void setOnButClickListener(OnButClickListener buttonClickListener) {
        mButClickListener = buttonClickListener;
    }

    View mContentWrap;
    /**
     * 加载中
     */
    View mLoadingPanel;
    TextView mLoadingText;

    /**
     * 消息内容区域
     */
    View mMessageLayout;

    TextView mMessage, mMessageHint;

    /**
     * 按钮区域
     */
    View mButtonPanel;
    Button mAgain, mCancel;
    View mLeftSpacer, mRightSpacer;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.positiveButton) {
            if (null != mButClickListener) {
                // The positive button only reports to the listener; with no listener set it does
                // nothing.
                mButClickListener.onLeft(mState);
            }
            return;
        } else if (v.getId() == R.id.negativeButton) {
            if (null != mButClickListener) {
                // Without a listener the negative button hides the overlay itself; mState is not
                // changed by this.
                mButClickListener.onRight(mState);
            } else {
                this.setVisibility(View.GONE);
            }
            return;
        }
    }

    public interface OnButClickListener {
        /**
         * 左按钮(再试一次)
         */
        void onLeft(State state);

        /**
         * 右按钮(取消)
         */
        void onRight(State state);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims every touch that reaches the overlay, blocking taps on the content
        // behind it while it shows loading or an error.
        return true;
    }

    /**
     * 状态设置
     */
    public void stateToLoading(String loadingtxt) {
        // While already Loading, a second call with different text is ignored; after stateToError
        // the state differs, so the call goes through again.
        if (State.Loading == mState) {
            return;
        }
        mState = State.Loading;

        // The button row is hidden because the loading state offers no retry or cancel.
        mButtonPanel.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);

        // 开始加载
        mLoadingPanel.setVisibility(View.VISIBLE);
        mLoadingText.setText(loadingtxt);

        mMessageLayout.setVisibility(View.GONE);
    }

    /**
     * 设置错误
     */
    public void stateToError(String error) {
        // Uses the retry and cancel strings from resources as the two button labels.
        stateToError(error, getResources().getString(R.string.requestloading_retry),
                getResources().getString(R.string.requestloading_cancel));
    }

    /**
     * 设置错误信息
     */
    public void stateToError(String msg, String posName, String negName) {
        // Same guard as stateToLoading: a second error while already in Error keeps the first
        // message and labels.
        if (State.Error == mState) {
            return;
        }
        mState = State.Error;
        setVisibility(View.VISIBLE);

        mLoadingPanel.setVisibility(View.GONE);
        mMessageLayout.setVisibility(View.VISIBLE);
        mMessageHint.setVisibility(View.GONE);
        mMessage.setText(msg);

        // 显示按钮区域
        mButtonPanel.setVisibility(View.VISIBLE);
        mAgain.setText(posName);
        // With an empty negative label the cancel button is removed and both spacers become
        // visible instead. With a label, the spacers are hidden and the cancel button shows that
        // text.
        if (StringUtils.isEmpty(negName)) {
            mCancel.setVisibility(View.GONE);
            mLeftSpacer.setVisibility(View.VISIBLE);
            mRightSpacer.setVisibility(View.VISIBLE);
        } else {
            mCancel.setVisibility(View.VISIBLE);
            mLeftSpacer.setVisibility(View.GONE);
            mRightSpacer.setVisibility(View.GONE);
            mCancel.setText(negName);
        }

    }

}
