/*
 * Pull-to-refresh header that plays a frame animation through the PtrFrameLayout UI callbacks. It
 * swaps the background of one image: a static first frame while pulling, and the animated drawable
 * past the refresh offset or when refresh begins. The animation is only started when refresh
 * begins and is stopped on completion.
 */
package com.dortefen.jiazheng.modules.nearby.wiget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortefen.jiazheng.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class RefreshHeader extends FrameLayout implements PtrUIHandler {

    private ImageView frameImage;
    private AnimationDrawable frameAnimation;//桢动画

    public RefreshHeader(Context context) {
        super(context);
        initView();
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout to the header and returns the header
        // itself, so the lookup searches the inflated children.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header_frame_layout, this);
        frameImage = (ImageView) header.findViewById(R.id.ivAnimalFrame);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        frameImage.setBackgroundResource(R.drawable.tou_00000);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        frameImage.setBackgroundResource(R.drawable.frame_refresh_header);
        // getBackground returns the drawable just set, so the cast assumes frame_refresh_header is
        // an animation drawable.
        frameAnimation = (AnimationDrawable) frameImage.getBackground();
        frameAnimation.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // This stays null until refresh has begun once, so completing before any start does
        // nothing.
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();//刷新的偏移量
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();
        // With an offset of 100, moving from 105 to 95 shows the static frame, and moving from 95
        // to 105 sets the animated drawable without starting it. Resting exactly at 100 matches
        // neither branch.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                /***移动**/
                frameImage.setBackgroundResource(R.drawable.tou_00000);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                /**移动**/
                frameImage.setBackgroundResource(R.drawable.frame_refresh_header);
            }
        }
    }

}
