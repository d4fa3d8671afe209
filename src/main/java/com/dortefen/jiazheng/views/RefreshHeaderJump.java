/*
 * Header view for a PtrFrameLayout pull-to-refresh that shows a frame image and plays it as an
 * animation while refreshing. onUIPositionChange swaps the image background between a still frame
 * and an animation drawable as the pull crosses the refresh offset. onUIRefreshBegin starts
 * whatever AnimationDrawable is then in place and keeps it in frameAnimation, and
 * onUIRefreshComplete stops it.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortefen.jiazheng.R;

import in.srain.cube.views.djptr.PtrFrameLayout;
import in.srain.cube.views.djptr.PtrUIHandler;
import in.srain.cube.views.djptr.indicator.PtrIndicator;

public class RefreshHeaderJump extends FrameLayout implements PtrUIHandler{


    private ImageView frameImage;
    private AnimationDrawable frameAnimation;

    public RefreshHeaderJump(Context context) {
        super(context);
        initView();
    }

    public RefreshHeaderJump(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header_frame_layout, this);
        frameImage = (ImageView) contentView.findViewById(R.id.ivAnimalFrame);
    }

    /**
     * 头部刷新重置
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    /**
     * 头部刷新预备
     */
    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Each pull starts from the still frame rather than the last animation.
        frameImage.setBackgroundResource(R.drawable.tou_00000);
    }

    /**
     * 头部刷新开始
     */
    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // The animation starts only if the background is an AnimationDrawable, which happens after
        // a pull passed the offset and set frame_refresh_header. Otherwise nothing plays and
        // frameAnimation keeps its previous value.
        if (frameImage.getBackground() instanceof AnimationDrawable) {
            frameAnimation = (AnimationDrawable) frameImage.getBackground();
            frameAnimation.start();
        }
    }

    /**
     * 头部刷新完成
     */
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean isHome) {
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = indicator.getCurrentPosY();
        final int lastPos = indicator.getLastPosY();

        // This reacts only to the move that crosses the offset. Example: with offset 120, last 130
        // and now 110 restores the still frame, while last 110 and now 130 sets the animation.
        // Both cases also need a finger down and status 2.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                frameImage.setBackgroundResource(R.drawable.tou_00000);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                frameImage.setBackgroundResource(R.drawable.frame_refresh_header);
            }
        }

    }

}
