package com.dortefen.jiazheng.lib.messagelib.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.lib.messagelib.R;
import com.dortefen.jiazheng.bean.MenuItem;
import com.dortefen.jiazheng.lib.messagelib.manager.MessageCenterManager;

import java.util.List;

/**
 * 配置项adapter
 */

public class ToolBoxAdapter extends BaseAdapter {

    private List<MenuItem> mData;

    public ToolBoxAdapter() {
    }

    public ToolBoxAdapter(List<MenuItem> data) {
        mData = data;
    }

    public void setData(List<MenuItem> data) {
        mData = data;
        // hasMsg is recomputed when the message item (type 3) is next bound.
        hasMsg = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_toolbox_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
            holder.dot = convertView.findViewById(R.id.dot);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MenuItem item = mData.get(position);
        holder.tvTitle.setText(item.getTitle());
        // Types 2 (home) and 3 (messages) use bundled icons. Every other type loads its icon from
        // the item.
        if (item.getRedirectType() == 2) {
            //首页
            holder.icon.setImageURI(Uri.parse("res:/" + R.drawable.tool_home));
            holder.dot.setVisibility(View.GONE);
        } else if (item.getRedirectType() == 3) {
            //消息
            holder.icon.setImageURI(Uri.parse("res:/" + R.drawable.tool_news));
            // Only the message item shows the dot, driven by showDot. hasMsg records the value
            // last shown.
            holder.dot.setVisibility(show ? View.VISIBLE : View.GONE);
            hasMsg = show;
        } else {
            holder.icon.setImageURI(Uri.parse(item.getIcon()));
            holder.dot.setVisibility(View.GONE);
        }

        if (MessageCenterManager.getInstance().getConfiguration().getCustomTf() != null) {
            MessageCenterManager.getInstance().setTypeFace(holder.tvTitle);
        }

        // The background depends on position. A single item gets the all-round shape. With 3 items
        // the backgrounds are top, normal, bottom.
        if (mData.size() == 1) {
            convertView.setBackgroundResource(R.drawable.item_tool_menu_all);
        } else if (mData.size() > 1) {
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.item_tool_menu_top);
            } else if (position == mData.size() - 1) {
                convertView.setBackgroundResource(R.drawable.item_tool_menu_bottom);
            } else {
                convertView.setBackgroundResource(R.drawable.item_tool_menu_normal);

            }
        }

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView icon;
        TextView tvTitle;
        View dot;
    }

    /**
     * Set only by showDot and read when the message item is bound.
     */
    private boolean show;

    private boolean hasMsg;

    /**
     * The whole list is rebound so the message item picks up the new dot state.
     */
    public void showDot(boolean isShow) {
        show = isShow;
        notifyDataSetChanged();
    }
}
