/*
 * Renders the date tabs used when picking an appointment. Each cell shows a weekday and a date,
 * and the tab at curDate is highlighted with white 14sp text, a blue background and a check image,
 * while the other tabs get the marked background and 12sp text. Days whose hasData is false carry
 * a [约满] tag, drawn in plain text on the selected tab and as a coloured HTML span on the others.
 * setCurDate reports whether the selection changed so the caller can skip a redundant refresh.
 * Neither setter refreshes the list itself.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.order.Bean.AppointmentTimeBean;

import java.util.List;

/**
 * 日期Adapter
 */
public class DateTitleAdpter extends android.widget.BaseAdapter {

    private Context context;
    /**
     * Index of the selected tab. It defaults to 0, so the first tab is selected before any call.
     */
    private int curDate;
    private List<AppointmentTimeBean> list;

    public DateTitleAdpter(List<AppointmentTimeBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Example: with the current value 2, setCurDate(2) returns false and changes nothing, while
     * setCurDate(3) stores 3 and returns true.
     */
    public boolean setCurDate(int curDate) {
        if (this.curDate == curDate) {
            return false;
        } else {
            this.curDate = curDate;
            return true;
        }
    }

    public void setList(List<AppointmentTimeBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reads the list directly, so the list must be non-null here even though getView checks
        // for null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        // With a null or empty list, the view passed in is returned as it is.
        if (list != null && list.size() > 0) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_time, null);
                viewHolder.time_date1 = (TextView) view.findViewById(R.id.time_date1);
                viewHolder.time_date2 = (TextView) view.findViewById(R.id.time_date2);
                viewHolder.selected_time_image = (ImageView) view.findViewById(R.id.selected_time_image);
                viewHolder.date_layout = (ViewGroup) view.findViewById(R.id.layout_date);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            AppointmentTimeBean atb = list.get(index);
            if (curDate == index) {
                // On the selected tab the tag is appended as plain text, and the whole label takes
                // the white colour set next.
                viewHolder.time_date1.setText(atb.getWeek() + (atb.hasData() ? "" : "[约满]"));
                viewHolder.time_date1.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.time_date2.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.time_date1.setTextSize(14f);
                viewHolder.time_date2.setTextSize(14f);
                viewHolder.date_layout.setBackgroundColor(context.getResources().getColor(R.color.time_choose_select_blue));
                viewHolder.selected_time_image.setVisibility(View.VISIBLE);
            } else {
                viewHolder.date_layout.setBackgroundColor(context.getResources().getColor(R.color.bg_mark));
                viewHolder.time_date1.setTextSize(12f);
                viewHolder.time_date2.setTextSize(12f);
                viewHolder.selected_time_image.setVisibility(View.GONE);
                // Unselected tabs split on availability: available days use the title colour, and
                // full days use the hint colour with a coloured tag.
                if (atb.hasData()) {
                    viewHolder.time_date1.setTextColor(context.getResources().getColor(R.color.public_title_color));
                    viewHolder.time_date2.setTextColor(context.getResources().getColor(R.color.public_title_color));
                    viewHolder.time_date1.setText(atb.getWeek());
                } else {
                    viewHolder.time_date1.setText(Html.fromHtml(atb.getWeek() + (atb.hasData() ? "" : "<font color='#5689d6'>[约满]</font>")));
                    viewHolder.time_date1.setTextColor(context.getResources().getColor(R.color.address_text_hint));
                    viewHolder.time_date2.setTextColor(context.getResources().getColor(R.color.address_text_hint));
                }
            }
            // Both branches set only the weekday line, so the date line is filled here for every
            // tab.
            viewHolder.time_date2.setText(atb.getDate());
        }
        return view;
    }

    public class ViewHolder {
        public TextView time_date1;
        public TextView time_date2;
        public ImageView selected_time_image;
        public ViewGroup date_layout;
    }
}
