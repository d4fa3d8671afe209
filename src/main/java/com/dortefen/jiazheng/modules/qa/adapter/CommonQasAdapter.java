/*
 * Shows Qanormal entries as tappable rows with a title and an icon, and opens QaDetailActivity for
 * the tapped entry. The adapter keeps its own list: setData replaces it with a copy, addDate
 * appends and announces only the new range, and removeData drops matching entries and redraws
 * everything. The context captured in onCreateViewHolder is later used by the click handler to
 * start the activity after it logs the entry's name.
 */
package com.dortefen.jiazheng.modules.qa.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralsario.lib.common.util.CommonImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.qa.activitys.QaDetailActivity;
import com.dortefen.jiazheng.modules.qa.beans.Qanormal;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonQasAdapter extends RecyclerView.Adapter {


    /**
     * Null until setData runs, and removeData and addDate dereference it, so setData must be
     * called first.
     */
    private List<Qanormal> mData;


    private Context mcontext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        mcontext = viewGroup.getContext();
        View v = LayoutInflater.from(mcontext).inflate(R.layout.normalqaitem, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (null == mData || mData.size() == 0 || mData.get(position)==null) {
            return;
        }
        // The icon is loaded with the entry's desc value as its image source.
        CommonImageUtils.loadNetImage(((ViewHolder) viewHolder).iconView, mData.get(position).getDesc());
        ((ViewHolder) viewHolder).titleView.setText(mData.get(position).getName());
        ((ViewHolder) viewHolder).normalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailintent = new Intent(mcontext, QaDetailActivity.class);
                // Extras come from the entry at the position captured when the row was bound.
                detailintent.putExtra("phonenum", mData.get(position).getNeedphone());
                detailintent.putExtra("titlename", mData.get(position).getName());
                detailintent.putExtra("qalist", mData.get(position).getQasubs());
                HashMap<String,String> param=new HashMap<>();
                param.put("name",mData.get(position).getName());
                RalsarioLog.reportWidgetEventWithParams("DJHelper_SubHelper_Click", param);

                mcontext.startActivity(detailintent);
            }
        });

    }

    public void setData(List<Qanormal> data) {
        // Copies into a new list, so later edits to the caller's list do not reach the adapter;
        // data must not be null.
        mData = new ArrayList<>();
        mData.addAll(data);
        notifyDataSetChanged();
    }
    public void removeData(List<Qanormal> data) {
        mData.removeAll(data);
        notifyDataSetChanged();
    }

    public void addDate(List<Qanormal> data) {
        // Example: with 10 rows and 5 added, rows 10 to 14 are reported as inserted, so existing
        // rows are not rebound.
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public List<Qanormal> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public JZTextView titleView;
        public SimpleDraweeView iconView;
        public RelativeLayout normalView;

        public ViewHolder(View view) {
            super(view);
            normalView = (RelativeLayout) view.findViewById(R.id.normalview);
            titleView = (JZTextView) view.findViewById(R.id.title);
            iconView = (SimpleDraweeView) view.findViewById(R.id.qaitemicon);
        }
    }
}
