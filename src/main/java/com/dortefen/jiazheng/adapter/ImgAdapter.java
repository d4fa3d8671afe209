package com.dortefen.jiazheng.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsario.lib.common.util.CommonImageUtils;
import com.dortefen.jiazheng.R;

import org.dortefen.photolib.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of an evaluation, in a grid: each one's thumbnail (its miniurl, else its url). A
 * tap is the grid's to handle.
 */
public class ImgAdapter extends android.widget.BaseAdapter {

    private List<ImageItem> images = new ArrayList<ImageItem>();

    /**
     * Keeps the list itself; null shows no pictures.
     */
    public void setImageList(List<ImageItem> images) {
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_img, parent, false);
        }
        ImageItem item = images.get(position);
        String url = item.getMiniurl() != null && item.getMiniurl().length() > 0 ? item.getMiniurl() : item.getUrl();
        CommonImageUtils.loadNetImage((SimpleDraweeView) convertView.findViewById(R.id.img_comment), url);
        return convertView;
    }
}
