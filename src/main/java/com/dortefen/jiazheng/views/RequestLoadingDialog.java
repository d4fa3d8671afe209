/*
 * Modal dialog that shows a rotating image and a message while a request runs. showLoading and
 * dismissLoading drive the state field, so a repeated show while loading does nothing and
 * dismissing resets it to Normal. An optional OnBackListener can swallow the back key.
 */
package com.dortefen.jiazheng.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

public class RequestLoadingDialog extends Dialog implements WubaLoadingDialog {
    public enum State {
        Normal, Loading, Result
    }

    public interface OnBackListener {
        boolean interceptBack();
    }

    public interface OnButClickListener {
    }

    TextView loadingText;
    ImageView loadingImage;

    private State state = State.Normal;
    private final String loadingInfo;

    private Object pendingResult;
    private OnBackListener backListener;

    public RequestLoadingDialog(Context ctx) {
        super(ctx, R.style.RequestDialog);
        // Touches outside do not close the dialog; the back key still does unless it is
        // intercepted.
        setCanceledOnTouchOutside(false);
        loadingInfo = ctx.getResources().getString(R.string.request_loading_info);
        initView(ctx);
    }

    private void initView(Context ctx) {
        try {
            View toastView = LayoutInflater.from(ctx).inflate(R.layout.layout_loading_toast, null);
            FrameLayout animation = (FrameLayout)toastView.findViewById(R.id.animation);
            animation.setVisibility(View.VISIBLE);
            loadingText = (TextView)toastView.findViewById(R.id.tv_loading);
            loadingText.setText(loadingInfo);
            loadingImage = (ImageView)toastView.findViewById(R.id.img_loading);
            loadingImage.setVisibility(View.VISIBLE);
            // The rotation is started once here, before the dialog is first shown.
            Animation circleAnimation = AnimationUtils.loadAnimation(ctx, R.anim.rotate_infinite);
            loadingImage.startAnimation(circleAnimation);
            setContentView(toastView);
        }catch (Exception e){}

    }

    @Override
    public void onBackPressed() {
        // interceptBack returning true keeps the dialog open. Returning false, or having no
        // listener, uses the normal back handling.
        if (backListener != null) {
            if (!backListener.interceptBack()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void dismissLoading() {
        if (isShowing()) {
            dismiss();
        }

        // The state is reset even when the dialog was not showing, so the next showLoading always
        // shows it again.
        state = State.Normal;
        pendingResult = null;
    }

    public void showDefaultLoading() {
        showLoading(loadingInfo);
    }

    public void showLoading(String info) {
        // A call made while already Loading is ignored, including its text, so call dismissLoading
        // first to change the message. A null info keeps the current text.
        if (state != State.Loading) {
            state = State.Loading;
            pendingResult = null;
            if (!isShowing()) {
                show();
            }

            if(info != null){
	            loadingText.setText(info);
            }

        }
    }

}
