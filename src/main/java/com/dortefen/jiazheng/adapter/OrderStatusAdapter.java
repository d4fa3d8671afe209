/*
 * Supplies one tab view per order state for a RadioGroup tab bar. Each tab gets an equal share of
 * the screen width, and a click on a tab checks the parent RadioGroup using that tab's position. A
 * badge count is set separately through setBadgeCount and is drawn only on the tab whose state key
 * is 2. Nothing is refreshed when the count changes, so a new count shows only in views built
 * afterwards. Every getView call inflates a new view.
 */
package com.dortefen.jiazheng.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortefen.android.lib.commons.DeviceInfoUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderStateBean;

import java.util.ArrayList;

public class OrderStatusAdapter extends android.widget.BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private int badgeCount;
    private ArrayList<OrderStateBean> states = new ArrayList<>();
    private int defaultIndex = 1;

    public OrderStatusAdapter() {
    }

    /**
     * The context must be an Activity, because getView casts it to one to read the screen width.
     */
    public OrderStatusAdapter(Context context, ArrayList<OrderStateBean> states, int defaultIndex) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.states = states;
        this.defaultIndex = defaultIndex;
    }

    /**
     * Only stores the value; getView reads it when it builds each tab.
     */
    public void setBadgeCount(int count) {
        badgeCount = count;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    @Override
    public int getCount() {
        // A null list gives zero tabs rather than throwing.
        return states == null ? 0 : states.size();
    }

    public ArrayList<OrderStateBean> getStates() {
        return states;
    }

    @Override
    public Object getItem(int position) {
        return states.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is always replaced by a fresh inflate, so no badge or listener state carries
        // over from a recycled tab.
        convertView = inflater.inflate(R.layout.layout_order_tag, null); // 导入布局
        convertView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), android.R.color.white));
        TextView stateTv = (TextView) convertView.findViewById(R.id.order_state); // 设置标签文字
        TextView numTV = (TextView) convertView.findViewById(R.id.order_state_num);
        // 各标签平分屏幕宽度
        RadioGroup.LayoutParams lpRtb = new RadioGroup.LayoutParams(DeviceInfoUtils.getScreenWidth((Activity) context) / states.size(), ViewGroup.LayoutParams.MATCH_PARENT);
        // The width is an integer division of the screen width. For example, 1080 px over 4 states
        // gives 270 px each, and 1080 over 7 gives 154 with 2 px left unused.
        convertView.setLayoutParams(lpRtb);
        convertView.setTag(position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RadioGroup.check takes a child id, and here the position is passed as that id.
                // If the parent is not a RadioGroup, the cast throws and the exception is
                // swallowed, so the click does nothing.
                try {
                    ((RadioGroup) v.getParent()).check(position);
                } catch (Exception e) {
                }
            }

        });
        try {
            stateTv.setText(states.get(position).getOrderStateText());
            // Both conditions are needed: a zero or negative count leaves the tab with key 2
            // without a badge.
            if (states.get(position).getOrderStateKey() == 2 && badgeCount > 0) {
                numTV.setVisibility(View.VISIBLE);
                // Worked cases: a count of 5 shows "5" on a circle, 42 shows "42" on a rounded
                // rectangle, and 150 shows "99+" on a rounded rectangle.
                numTV.setText("" + badgeCount);
                if (badgeCount > 9) {//大于9 圆角矩形背景
                    numTV.setBackgroundResource(R.drawable.shape_red);
                    if (badgeCount > 99) {
                        numTV.setText("99+");
                    }
                } else {//不大于9圆形背景
                    numTV.setBackgroundResource(R.drawable.red_circle);
                }

            } else {
                // GONE also removes the badge's space, so the label is not pushed aside on tabs
                // without one.
                numTV.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while filling the tab is only logged, and the view is still returned
            // with its layout defaults.
            e.printStackTrace();
        }
        return convertView;
    }
}
