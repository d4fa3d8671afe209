/*
 * Draws a floating first-letter indicator over the top of a city-list RecyclerView, and the letter
 * changes as the list scrolls. The constructor converts a 30dp title height and 13sp text size to
 * pixels and sets up one shared Paint. onDrawOver maps the first visible adapter position into the
 * city list stored under key 3 of the supplied map and finds that city's first letter. It then
 * paints a filled box with the letter over it. Whether the map has an entry under key 1 decides
 * whether two or three leading rows sit ahead of the city list.
 */
package com.dortefen.jiazheng.modules.address.citylist.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.manager.TextCoverManager;
import com.dortefen.jiazheng.modules.address.citylist.data.CityBean;
import com.dortefen.jiazheng.utils.DisplayUtil;

import java.util.List;
import java.util.Map;

/**
 * 高度定制的Rv条目分割器
 *
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "TitleItemDecoration";

    private static int COLOR_TITLE_BG = Color.parseColor("#FFFFFF");
    private static int COLOR_TITLE_FONT = Color.parseColor("#E6454A");
    private static int mTitleFontSize;
    /**
     * Keyed sections of the list; only key 1, checked for presence, and key 3, the city list, are
     * read here.
     */
    private Map<Integer, List<CityBean>> data;

    /**
     * 绘制首字母的矩形
     */
    private Paint mPaint;
    private Rect mBounds;
    /**
     * Title height in pixels; the letter baseline and the bottom of the background box both sit
     * this far below the RecyclerView's top padding.
     */
    private int mTitleHeight;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every draw from the topmost visible child; when that child has no letter view
     * it is null and the text is drawn at the child's own left padding.
     */
    private TextView tvFirstLetter ;

    public TitleItemDecoration(Context context, Map<Integer, List<CityBean>> data) {
        this.data = data;
        mPaint = new Paint();
        mBounds = new Rect();
        // 把30dp转换成对应的像素值
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        mTitleFontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics());
        mPaint.setTextSize(mTitleFontSize);
        mPaint.setAntiAlias(true);
        mPaint.setTypeface(TextCoverManager.getInstance(context).getTypeface());
        mInflater = LayoutInflater.from(context);
    }
    /**
     * 最顶部可见item上绘制indicator，indicator的内容随着滑动实时改变
     * @param c
     * @param parent
     * @param state
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass of it.
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int pos = manager.findFirstVisibleItemPosition();
        Context context = parent.getContext();
        // Without a key-1 entry, two rows precede the city list, so adapter position 2 maps to
        // city index 0; for example, first visible position 5 reads city index 3.
        if (data.get(1) == null) {
            // Over the leading rows nothing is drawn; only the paint color changes.
            if (pos < 2) {
                mPaint.setColor(Color.TRANSPARENT);
            } else {
                String firstletter = null;
                List<CityBean> allcitys = data.get(3);
                firstletter = allcitys.get(pos - 2).getFirstLetter();
                // Child 0 is the topmost laid-out view, and its padding positions the letter.
                View child = parent.getChildAt(0);
                tvFirstLetter = (TextView) child.findViewById(R.id.tv_open_city_first_letter);
                // The box is filled first so the letter is painted over the row content beneath
                // it.
                mPaint.setColor(COLOR_TITLE_BG);
                c.drawRect(parent.getPaddingLeft()+ DisplayUtil.dpToPx(context, 15f), parent.getPaddingTop()+ DisplayUtil.dpToPx(context, 19f),
                        DisplayUtil.dpToPx(parent.getContext(), 23f), parent.getPaddingTop()+ mTitleHeight, mPaint);
                mPaint.setColor(COLOR_TITLE_FONT);
                // A city with no letter of its own takes the nearest earlier one: for example,
                // index 7 null, 6 null and 5 "B" yields "B".
                if (firstletter == null) {
                    for (int i = pos - 2 ; i >= 0; i --) {
                        if (allcitys.get(i).getFirstLetter() != null) {
                            firstletter = allcitys.get(i).getFirstLetter();
                            break;
                        }
                    }
                }

                mPaint.getTextBounds(firstletter, 0, firstletter.length(), mBounds);
                if (tvFirstLetter == null) {
                    // The baseline sits at top padding plus title height, so the text bottom lines
                    // up with the box bottom.
                    c.drawText(firstletter, child.getPaddingLeft(),  parent.getPaddingTop()+ mTitleHeight, mPaint);
                } else {
                    // Adds the letter view's own left padding so the indicator lines up with the
                    // letter inside the row.
                    c.drawText(firstletter, child.getPaddingLeft() + tvFirstLetter.getPaddingLeft(),  parent.getPaddingTop() + mTitleHeight, mPaint);
                }



            }


        } else {
            // Three leading rows here; for example, first visible position 4 reads city index 1.
            if (pos < 3) {
                mPaint.setColor(Color.TRANSPARENT);
            } else {
                String firstletter = null;
                List<CityBean> allcitys = data.get(3);
                firstletter = allcitys.get(pos - 3).getFirstLetter();

                View child = parent.getChildAt(0);

                tvFirstLetter = (TextView) child.findViewById(R.id.tv_open_city_first_letter);
                mPaint.setColor(COLOR_TITLE_BG);
                c.drawRect(parent.getPaddingLeft()+ DisplayUtil.dpToPx(context, 15f), parent.getPaddingTop()+ DisplayUtil.dpToPx(context, 19f),
                        DisplayUtil.dpToPx(parent.getContext(), 23f), parent.getPaddingTop()+ mTitleHeight, mPaint);
                mPaint.setColor(COLOR_TITLE_FONT);
                if (firstletter == null) {
                    for (int i = pos - 3 ; i >= 0; i --) {
                        if (allcitys.get(i).getFirstLetter() != null) {
                            firstletter = allcitys.get(i).getFirstLetter();
                            break;
                        }
                    }
                }

                mPaint.getTextBounds(firstletter, 0, firstletter.length(), mBounds);
                if (tvFirstLetter == null) {
                    c.drawText(firstletter, child.getPaddingLeft(),  parent.getPaddingTop()+ mTitleHeight, mPaint);
                } else {
                    c.drawText(firstletter, child.getPaddingLeft() + tvFirstLetter.getPaddingLeft(),  parent.getPaddingTop() + mTitleHeight, mPaint);
                }



            }

        }

    }

}
