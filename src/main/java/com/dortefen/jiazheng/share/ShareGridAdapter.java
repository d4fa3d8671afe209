package com.dortefen.jiazheng.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

import java.util.List;

/**
 * The grid of the apps to share to: each app's label and its icon, the coloured one when the app
 * is installed and the grey one when not (a tap then asks to get it).
 */
public class ShareGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<ShareBase.AppEntity> entities;

    public ShareGridAdapter(Context context, List<ShareBase.AppEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public ShareBase.AppEntity getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.share_grid_item, parent, false);
        }
        ShareBase.AppEntity entity = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.share_item_icon);
        TextView label = (TextView) convertView.findViewById(R.id.share_item_label);
        icon.setImageResource(entity.installed ? entity.installIconRes : entity.uninstallIconRes);
        label.setText(entity.label);
        return convertView;
    }
}
