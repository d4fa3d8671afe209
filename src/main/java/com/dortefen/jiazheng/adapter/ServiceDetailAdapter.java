/*
 * Formats each service as a title with an optional bracketed unit price and unit and an optional
 * quantity. It adds a total price with a yuan suffix, and PayDetailAdapter uses it for its nested
 * service lists.
 */
package com.dortefen.jiazheng.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.ServiceDetailBean;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.List;

public class ServiceDetailAdapter extends android.widget.BaseAdapter {

    private List<ServiceDetailBean> services;

    public ServiceDetailAdapter(List<ServiceDetailBean> services) {
        this.services = services;
    }

    @Override
    public int getCount() {
        return services == null ? 0 : services.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_service_detail, viewGroup, false);
        ServiceDetailBean bean = services.get(i);
        JZTextView title = (JZTextView) view.findViewById(R.id.tv_left);
        JZTextView value = (JZTextView) view.findViewById(R.id.tv_right);
        String titleStr = bean.getServicename();
        // The bracket is added when either the unit is non-empty or the unit price is positive.
        // The result reads "name ( <unitprice><unit> ) X <count>".
        if (!TextUtils.isEmpty(bean.getUnit()) || bean.getUnitprice() > 0) {
            String unit = "";
            if (!TextUtils.isEmpty(bean.getUnit())) {
                unit = bean.getUnit();
                // Every literal "null" substring in the unit is removed, so a unit of "null" adds
                // nothing after the price.
                unit = unit.replace("null", "");
            }
            titleStr += " ( " + bean.getUnitprice() + unit + " )";
        }
        // A zero or negative count leaves out the quantity suffix.
        if (bean.getCount() > 0)
            titleStr += " X " + bean.getCount();
        title.setText(titleStr);
        // The total is printed in its Java string form followed by 元.
        value.setText(bean.getTotalPrice() + "元");
        return view;
    }
}
