/*
 * Fills a grid of menu entries from NewMenuBean items. Each cell gets a name, a note, an optional
 * tag and an icon, and a tap hands the bean to ForwardHelper.forward. Entries with logic id 1 or
 * 19 get larger text and a 40dp icon, and all others get smaller text and a 34dp icon. The icon is
 * loaded from the bean's URL through CommonImageUtils or, when there is no URL, from the resource
 * value cached for the logic id. Cells are reused through a ViewHolder stored as the view's tag.
 */
package com.dortefen.jiazheng.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsario.lib.common.util.CommonImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.NewMenuBean;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.ForwardHelper;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.ExpandableHeightGridView;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.List;

public class GridMenuAdapter extends android.widget.BaseAdapter {

    private List<NewMenuBean> menus;
    public static class ViewHolder {
        public JZTextView nameView;
        public JZTextView infoView;
        public JZTextView tagView;
        public SimpleDraweeView iconView;
    }
    /**
     * Screen metrics are read once from the constructor's context and decide whether the parent
     * grid gets extra vertical spacing.
     */
    private DisplayMetrics metrics;

    public GridMenuAdapter(android.content.Context context, List<NewMenuBean> menus) {
        this.menus = menus;
        this.metrics = context.getResources().getDisplayMetrics();
    }


    @Override
    public int getCount() {
        // A null menu list shows an empty grid.
        return menus == null ? 0 : menus.size();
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
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_menu, parent, false);
            holder = new ViewHolder();
            holder.nameView = (JZTextView) view.findViewById(R.id.tv_name);
            holder.infoView = (JZTextView) view.findViewById(R.id.tv_info);
            holder.tagView = (JZTextView) view.findViewById(R.id.tv_tag);
            holder.iconView = (SimpleDraweeView) view.findViewById(R.id.grid_menu_icon);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The icon's layout params are changed in place and set again below, because a recycled
        // cell may have been sized for the other kind of entry.
        ViewGroup.LayoutParams lp = holder.iconView.getLayoutParams();

        final NewMenuBean menu = menus.get(position);

        if (menu.getLogicId() == 1 || menu.getLogicId() == 19) {
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            lp.height = DisplayUtil.dip2px(parent.getContext(), 40.0f);
            lp.width = DisplayUtil.dip2px(parent.getContext(), 40.0f);
        } else {
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            lp.height = DisplayUtil.dip2px(parent.getContext(), 34.0f);
            lp.width = DisplayUtil.dip2px(parent.getContext(), 34.0f);
            // At or below DENSITY_HIGH (240 dpi) the parent grid gets 16dp vertical spacing. The
            // parent is cast here, so the adapter must be attached to an ExpandableHeightGridView.
            if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                ((ExpandableHeightGridView) parent).setVerticalSpacing(DisplayUtil.dip2px(parent.getContext(), 16.0f));
            }
        }

        holder.iconView.setLayoutParams(lp);

        if (TextUtils.isEmpty(menu.getIconUrl())) {
            // Builds a res:/ URI from the value MyHelp caches for this logic id.
            holder.iconView.setImageURI(Uri.parse("res:/" + MyHelp.getCachedValue(menu.getLogicId())));
        } else {
            CommonImageUtils.loadNetImage(holder.iconView, menu.getIconUrl());
        }

        holder.nameView.setText(menu.getName());
        holder.infoView.setText(menu.getNote());

        if (!TextUtils.isEmpty(menu.getTagText())) {
            holder.tagView.setText(menu.getTagText());
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        // The tag colour is hex digits without the leading #, and white is the default. The colour
        // is set even when the tag is hidden.
        if (!TextUtils.isEmpty(menu.getTagColor())) {
            holder.tagView.setTextColor(Color.parseColor("#" + menu.getTagColor()));
        } else {
            holder.tagView.setTextColor(Color.parseColor("#ffffff"));
        }
        // Only whether a note colour is present matters: any non-empty value picks the red colour
        // list, and the value itself is not read.
        if (!TextUtils.isEmpty(menu.getNoteTextColor())) {
            holder.infoView.setTextColor(parent.getContext().getResources().getColorStateList(R.color.info_sub_clean_red_color));
        } else {
            holder.infoView.setTextColor(parent.getContext().getResources().getColorStateList(R.color.info_sub_clean_normal_color));
        }
        // Each bind sets a new listener that captures this cell's bean, so a recycled cell
        // forwards the right entry.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForwardHelper.forward(parent.getContext(), menu, "");
            }
        });
        return view;
    }
}
