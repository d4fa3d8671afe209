package com.dortefen.jiazheng.modules.neworder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an order's "more" popup: one title a row, for the actions that did not fit among the
 * row's buttons.
 */
public class NewOrderMoreAdapter extends BaseAdapter {

    private List<NewOrderMoreBean> data = new ArrayList<>();

    /** Shows the given actions (the list itself is kept). */
    public void setData(List<NewOrderMoreBean> data) {
        this.data = data == null ? new ArrayList<NewOrderMoreBean>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NewOrderMoreBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_more, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_order_more_title)).setText(data.get(position).getTitle());
        return convertView;
    }
}
