/*
 * Supplies the share panel's grid cells from a list of ShareItem, one cell per item in list order.
 * Each cell gets an icon background and a label chosen by the item's share type. A click on the
 * icon passes the item shown in that cell to the listener given to the constructor.
 */
package com.ralsario.sharelib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsario.sharelib.bean.ShareItem;
import com.ralsario.sharelib.listener.ShareItemClickListener;
import com.ralsario.sharelib.utils.Utils;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

    private ArrayList<ShareItem> list;
    private ShareItemClickListener mListener;
    private final LayoutInflater mLayoutInflater;

    /**
     * The listener may be null, and then the icons get no click handler at all.
     */
    public GridAdapter(Context context, ArrayList<ShareItem> list, ShareItemClickListener listener) {
        this.list = list;
        mListener = listener;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ShareItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches an item only while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A passed-in recycled view is reused, and a new cell is inflated only when none is given.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_grid_share, null);
        }
        // Utils.ViewHolder.get finds the child views by id within this cell.
        ImageView ivIcon = Utils.ViewHolder.get(convertView, R.id.iv_icon);
        TextView tvName = Utils.ViewHolder.get(convertView, R.id.tv_name);
        ShareItem item = getItem(position);
        // The item is stored as the icon's tag, and the handler reads that tag, so a click reports
        // the item the view was last bound to.
        if (mListener != null) {
            ivIcon.setTag(item);
            ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareItem item = (ShareItem) v.getTag();
                    mListener.onItemClick(item);
                }
            });
        }
        // Types 1 to 3 also mark the icon selected when item.isAppSupported() is false; for
        // example, type 2 with the app not supported shows the wechat background in its selected
        // state. Types 4 to 6 do not touch the selected state.
        switch (item.getShareType()) {
            case 1:
                ivIcon.setSelected(!item.isAppSupported());
                ivIcon.setBackgroundResource(R.drawable.sl_item_friends);
                tvName.setText(R.string.item_name_friends);
                break;
            case 2:
                ivIcon.setSelected(!item.isAppSupported());
                ivIcon.setBackgroundResource(R.drawable.sl_item_wechat);
                tvName.setText(R.string.item_name_wechat);
                break;
            case 3:
                ivIcon.setSelected(!item.isAppSupported());
                ivIcon.setBackgroundResource(R.drawable.sl_item_weibo);
                tvName.setText(R.string.item_name_weibo);
                break;
            case 4:
                ivIcon.setBackgroundResource(R.drawable.sl_item_snapshot);
                tvName.setText(R.string.item_name_snapshot);
                break;
            case 5:
                ivIcon.setBackgroundResource(R.drawable.sl_item_copy_link);
                tvName.setText(R.string.item_name_copy_link);
                break;
            case 6:
                ivIcon.setBackgroundResource(R.drawable.sl_item_snapshot_save_album);
                tvName.setText(R.string.item_name_save_snapshot);
                break;
        }
        return convertView;
    }
}
