/*
 * A pull-to-refresh header that PtrFrameLayout drives through PtrUIHandler callbacks, updating a
 * status text and a loading image. While the user pulls, onUIPositionChange turns the image with
 * the pull and switches the text when the offset crosses the refresh threshold. Once refreshing
 * begins, the image spins continuously until onUIRefreshComplete stops it. onUIReset clears the
 * text for the next pull.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;
import com.dortefen.jiazheng.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class RefreshHeader extends FrameLayout implements PtrUIHandler {

    private JZTextView tvLoad;
    private ImageView imgLoad;
    private RotateAnimation rotateAnimation;

    public RefreshHeader(Context context) {
        super(context);
        initView();
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Built once up front and reused by every refresh, since onUIRefreshBegin only restarts
        // it.
        buildAnimation();
        View header = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header_layout, this);
        imgLoad = (ImageView) header.findViewById(R.id.img_loading);
        tvLoad = (JZTextView) header.findViewById(R.id.tv_loading);
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        tvLoad.setText("");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
        tvLoad.setText("下拉即可刷新...");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        tvLoad.setText("加载中...");
        // Clearing first restarts the spin from the beginning even if an earlier animation was
        // still attached.
        imgLoad.clearAnimation();
        imgLoad.startAnimation(rotateAnimation);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        tvLoad.setText("加载完成");
        imgLoad.clearAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Rotation tracks the indicator's current percent, so a percent of 0.5 turns the image 180
        // degrees.
        ViewHelper.setRotation(imgLoad, 360 * ptrIndicator.getCurrentPercent());
        final int mOffsetToRefresh = ptrFrameLayout.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Comparing the previous and current position changes the text only on the frame that
        // crosses the threshold, not on every move. Dropping back below it while touching in the
        // prepare state restores the pull hint, and rising above it prompts release.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                tvLoad.setText("下拉即可刷新...");
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                tvLoad.setText("释放即可刷新...");
            }
        }
    }

    private void buildAnimation() {
        // One turn per second around the view's centre, repeated without end at constant speed;
        // only clearAnimation stops it.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        rotateAnimation = animation;
    }
}
