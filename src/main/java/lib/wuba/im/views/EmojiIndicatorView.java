/*
 * Draws a horizontal row of dots that marks the current page. initIndicator must be called first,
 * because it builds the dots and fills mImageViews, which playByStartPointToNext indexes. The
 * selected dot is 6dp with the select background and the others are 5dp with the normal
 * background. Every dot except index 0 gets the 16dp left margin, in both methods, so the spacing
 * stays the same wherever the selection moves.
 */
package lib.wuba.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import lib.wuba.im.myapplication.R;
import lib.wuba.im.utils.DisplayUtil;

public class EmojiIndicatorView extends LinearLayout {
    private int pointSize;
    private int selectSize;
    private int marginLeft;
    private ArrayList<View> mImageViews;
    private Context mContext;
	/**
	 * In dp; it is turned into pixels once in the constructor, so changing it later does not
	 * change marginLeft.
	 */
	private int marginSize=16;


    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        pointSize = DisplayUtil.dip2px(context, 5);
        selectSize = DisplayUtil.dip2px(mContext, 6);
        marginLeft = DisplayUtil.dip2px(context, marginSize);
    }

    /**
     * @Description初始化图标
     */

    public void initIndicator(int size) {
        // A fresh list together with removeAllViews means a repeated call replaces the dots
        // instead of adding to them; a size of zero leaves the list empty, so any later get fails.
        mImageViews = new ArrayList<View>();
        removeAllViews();
        for (int i = 0; i < size; i++) {
            View view = new View(mContext);

            if (i == 0) {
                // The first dot starts selected and has no left margin, since nothing lies to its
                // left.
                LinearLayout.LayoutParams layoutParamsSize = new LayoutParams(selectSize, selectSize);
                view.setLayoutParams(layoutParamsSize);// 设置小圆点imageview的参数
                view.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
                // 让第一个小点选中
            } else {
                LayoutParams layoutParams = new LinearLayout.LayoutParams(pointSize, pointSize);
                layoutParams.leftMargin = marginLeft;//   设置小圆点点的左边界的间隔
                view.setLayoutParams(layoutParams);// 设置小圆点imageview的参数
                view.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
            }
            mImageViews.add(view);
            addView(view);
        }
    }

    /**
     * @Description指示图标begin point 到next
     */
    public void playByStartPointToNext(int curIm, int targetIm) {
        // Both indices must be below the count given to initIndicator. A negative index
        // falls back to 0; an equal pair only reselects that dot.
        if (curIm < 0 || targetIm < 0) {
            curIm = 0;
            targetIm = 0;
        }
        // mImageViews is null until initIndicator runs, so calling this earlier throws.
        View view = mImageViews.get(curIm);
        View viewTarget = mImageViews.get(targetIm);
        LayoutParams params = new LayoutParams(selectSize, selectSize);// 设置小圆点选中的参数
        //可能别选中的第一个了，需要给一个间隔
        if (targetIm != 0)
            params.leftMargin = marginLeft;
        viewTarget.setLayoutParams(params);// 设置小圆点imageview的参数
        viewTarget.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);// 设圆点已选中
        // Returning here keeps an equal pair from shrinking the dot just selected. For cur 2 and
        // target 3, dot 3 becomes 6dp and dot 2 returns to 5dp, both keeping the margin.
        if (curIm == targetIm)
            return;

        LayoutParams paramsp = new LayoutParams(pointSize, pointSize);// 设置小圆点点
        //防止没选中的是前面的，会将长度覆盖掉，所以加了这个判断
        if (curIm != 0)
            paramsp.leftMargin = marginLeft;
        view.setLayoutParams(paramsp);// 设置小圆点imageview的参数
        view.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);// 设圆点原点状态
    }
}
