/*
 * Shows a list of QaMenu entries as rows with a name and a description, and opens QaDetailActivity
 * when a row is tapped. setData supplies the list and refreshes every row. onCreateViewHolder
 * inflates menuqaitem and captures the parent's context, which the click handler later uses to
 * build the Intent and start the activity. Each tap also logs an event carrying the entry's name
 * before the activity starts.
 */
package com.dortefen.jiazheng.modules.qa.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.qa.activitys.QaDetailActivity;
import com.dortefen.jiazheng.modules.qa.beans.QaMenu;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.HashMap;
import java.util.List;

public class AllmenuQasAdapter extends RecyclerView.Adapter  {


    /**
     * Holds the caller's list itself rather than a copy, so it stays null until setData runs.
     */
    private List<QaMenu> mData;
    private Context mcontext;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        mcontext=viewGroup.getContext();
        View v = LayoutInflater.from(mcontext).inflate(R.layout.menuqaitem, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Null or empty data, or a null entry, returns early and leaves the holder showing
        // whatever it was last bound to.
        if (null == mData || mData.size() == 0 || mData.get(position)==null) {
            return;
        }
        ((ViewHolder) viewHolder).titleView.setText(mData.get(position).getName());
        ((ViewHolder) viewHolder).contentView.setText(mData.get(position).getDesc());

        ((ViewHolder) viewHolder).menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras copy name, needphone and qasubs from the entry at the position
                // captured when this row was bound.
                Intent detailintent=new Intent(mcontext, QaDetailActivity.class);
                detailintent.putExtra("titlename", mData.get(position).getName());
                detailintent.putExtra("phonenum",mData.get(position).getNeedphone());
                detailintent.putExtra("qalist",mData.get(position).getQasubs());
                HashMap<String,String> param=new HashMap<>();
                param.put("name",mData.get(position).getName());
                RalsarioLog.reportWidgetEventWithParams("DJHelper_SubHelper_Click", param);
                mcontext.startActivity(detailintent);
            }
        });

    }

    public void setData(List<QaMenu> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<QaMenu> getData() {
        return mData;
    }
    @Override
    public int getItemCount() {
        // Counts zero while no list has been set.
        return mData==null?0:mData.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        public JZTextView titleView;
        public  JZTextView contentView;
        public  RelativeLayout menuView;
        public ViewHolder(View view) {
            super(view);
            menuView=(RelativeLayout)view.findViewById(R.id.menuview);
            titleView = (JZTextView) view.findViewById(R.id.title);
            contentView = (JZTextView) view.findViewById(R.id.content);
        }
    }
}
