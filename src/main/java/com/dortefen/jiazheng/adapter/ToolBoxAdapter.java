package com.dortefen.jiazheng.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsario.lib.common.util.CommonImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.MenuItem;

import java.util.List;

import lib.wuba.im.managers.JZIMManager;

/**
 * 工具箱adapter
 */

public class ToolBoxAdapter extends android.widget.BaseAdapter {
    /**
     * newMsgShown records whether the chat row's unread count was visible at its last bind.
     */
    private List<MenuItem> items;
    private boolean showNewMsgCount;
    private boolean newMsgShown;

    public void setItems(List<MenuItem> data) {
        items = data;
        // Reset so that it reflects only the new list, once the chat row is bound again.
        newMsgShown = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_toolbox_item, viewGroup, false);
            holder = new ViewHolder();
            holder.iconView = (SimpleDraweeView) view.findViewById(R.id.toolbox_item_icon);
            holder.dotView = view.findViewById(R.id.dot);
            holder.titleView = (TextView) view.findViewById(R.id.toolbox_item_title);
            holder.countView = (TextView) view.findViewById(R.id.tv_dot);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MenuItem item = items.get(i);
        holder.titleView.setText(item.getTitle());
        // Types 2 and 3 use bundled images via res: URIs, type 5 hides the icon, and any other
        // type loads getIcon() from the network.
        if (item.getRedirectType() == 2) {
            holder.iconView.setImageURI(Uri.parse("res:/2130838544"));
            holder.dotView.setVisibility(View.GONE);
        } else if (item.getRedirectType() == 3) {
            // 聊天
            holder.iconView.setImageURI(Uri.parse("res:/2130838545"));
            holder.dotView.setVisibility(View.GONE);
            holder.countView.setVisibility(showNewMsgCount ? View.VISIBLE : View.GONE);
            holder.titleView.setText(item.getTitle());
            // The unread number is read from JZIMManager at bind time, so a change shows only
            // after notifyDataSetChanged, for example through setShowNewMsg.
            holder.countView.setText(JZIMManager.getInstance().getNewMsgNum() + "");
            newMsgShown = showNewMsgCount;
        } else if (item.getRedirectType() == 5) {
            holder.iconView.setVisibility(View.GONE);
            holder.dotView.setVisibility(View.GONE);
            holder.titleView.setText(item.getTitle());
        } else {
            CommonImageUtils.loadNetImage(holder.iconView, item.getIcon());
            holder.dotView.setVisibility(View.GONE);
        }
        // Corner backgrounds follow position: one item uses the all-corners shape, then top,
        // bottom, or plain for the middle. 3 items give top, normal, bottom.
        if (items.size() == 1) {
            view.setBackgroundResource(R.drawable.item_tool_menu_all);
        } else if (items.size() > 1) {
            if (i == 0) {
                view.setBackgroundResource(R.drawable.item_tool_menu_top);
            } else if (i == items.size() - 1) {
                view.setBackgroundResource(R.drawable.item_tool_menu_bottom);
            } else {
                view.setBackgroundResource(R.drawable.item_tool_menu_normal);
            }
        }
        return view;
    }

    /**
     * Redraws so the chat row shows or hides its count right away.
     */
    public void setShowNewMsg(boolean showNewMsgCount) {
        this.showNewMsgCount = showNewMsgCount;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        SimpleDraweeView iconView;
        View dotView;
        TextView titleView;
        TextView countView;
    }
}
