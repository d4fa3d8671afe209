/*
 * Runs a grid for picking up to four review images. Cells below images.size() show a picked image
 * with a delete button, the cell at images.size() shows the add-photo button, and cells from index
 * 4 on are hidden. The caller sets the image list, the add listener and the cell count. The count
 * is not derived from images, so setCount must keep it in step, for example images.size() + 1. A
 * delete first asks ImageloadManager, and only if that succeeds is the image removed here and the
 * count lowered.
 */
package com.dortefen.jiazheng.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.manager.ImageReviewManager;
import com.dortefen.jiazheng.manager.ImageloadManager;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.ArrayList;
import java.util.List;

import org.dortefen.photolib.util.ImageItem;
import org.dortefen.photolib.util.ImageLoader;

public class EvaluateImgAdapter extends android.widget.BaseAdapter {
    private List<ImageItem> images = new ArrayList<ImageItem>();
    /**
     * Number of cells reported to the grid; only setCount and a successful delete change it.
     */
    private int count;
    private View.OnClickListener addClickListener;


    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    public void setAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    @Override
    public int getCount() {
        return count;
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
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluate_img, parent, false);
            holder.imageView = (SimpleDraweeView) view.findViewById(R.id.img);
            holder.textView = (JZTextView) view.findViewById(R.id.imgtext);
            holder.deleteView = view.findViewById(R.id.detele);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // With no images, cell 0 is the add button, and its hint text and delete view are both
        // shown.
        if (position == 0 && images.size() == 0) {// 第一次初始化
            holder.imageView.setImageResource(R.drawable.bg_img_photo);
            holder.imageView.setOnClickListener(addClickListener);
            holder.textView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);
        }

        view.setVisibility(View.VISIBLE);
        // Positions 4 and beyond are hidden, so at most four cells show.
        if (position > 3) {//最多4张
            view.setVisibility(View.GONE);
        } else if (position == images.size()) {//最后一格显示添加图片按钮
            holder.imageView.setImageResource(R.drawable.bg_img_photo);
            holder.imageView.setOnClickListener(addClickListener);
            holder.deleteView.setVisibility(View.GONE);
        } else {
            holder.textView.setVisibility(View.GONE);
            ImageLoader.getInstance().display(images.get(position).getImagePath(), holder.imageView, null, null);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
            // Tapping a picked image opens a preview of the whole list, starting at this index.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageReviewManager.getInstance(parent.getContext()).showImages(images, position);
                }
            });
        }
        //响应删除图片按钮
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ImageloadManager.getInstance(parent.getContext()).delImageItem(position)) {
                    images.remove(position);
                    // The count drops along with the list, so the add cell moves up one; e.g. 3
                    // images with count 4 become 2 images with count 3.
                    count--;
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    public void setCount(int count) {
        this.count = count;
    }

    class ViewHolder {
        private SimpleDraweeView imageView;
        private JZTextView textView;
        private View deleteView;
    }
}
