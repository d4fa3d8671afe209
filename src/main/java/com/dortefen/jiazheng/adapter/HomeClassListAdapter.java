/*
 * Feeds a ListView of main-menu categories, where each row shows an icon, a name and an info line
 * taken from a MainMenuBean. The icon comes from a fixed table of category ids to drawables, built
 * once per adapter in initImage. When footer is true, the last two entries are removed from the
 * very list object passed in, both at construction and in setData. Section headers appear only
 * when cleanAndBeauty is false: a header shows the bean's type name on the first row and on every
 * row whose type name differs from the row before it.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.MainMenuBean;

import java.util.List;

public class HomeClassListAdapter extends BaseAdapter {

    private List<MainMenuBean> mList;
    private Context mContext;
    private String lastSection = "";

    private boolean hasCleanAndBeauty = false;

    private boolean hasFooter;

    private SparseIntArray imgMap = new SparseIntArray();

    /**
     * The list is held by reference, so the footer trimming below also shortens the caller's list.
     */
    public HomeClassListAdapter(Context context, List<MainMenuBean> list, boolean cleanAndBeauty, boolean footer) {
        mContext = context;
        mList = list;
        hasCleanAndBeauty = cleanAndBeauty;
        hasFooter = footer;
        if (hasFooter) {
            // The second remove sees the already shortened list, so a list of 5 loses indices 4
            // and then 3 and keeps 3 entries. With footer true the list needs at least two
            // entries, or remove throws IndexOutOfBoundsException.
            mList.remove(list.size() - 1);
            mList.remove(list.size() - 1);
        }
        initImage();
    }

    /**
     * mList stays null here, so getCount reports 0 rows until setData supplies a list.
     */
    public HomeClassListAdapter(Context context, boolean cleanAndBeauty, boolean footer) {
        mContext = context;
        hasCleanAndBeauty = cleanAndBeauty;
        hasFooter = footer;
        initImage();
    }

    // category id -> icon
    private void initImage() {
        // Ids missing from this table give 0 from SparseIntArray.get, and that 0 is what getView
        // passes to setImageResource. Ids 107 and 37 share one drawable.
        imgMap.put(101, R.drawable.class_house_keeping);
        imgMap.put(102, R.drawable.class_beauty);
        imgMap.put(103, R.drawable.class_assistant);

        imgMap.put(1, R.drawable.class_daily_clean);
        imgMap.put(19, R.drawable.class_deep_clean);
        imgMap.put(105, R.drawable.class_home_maintain);
        imgMap.put(104, R.drawable.class_move);
        imgMap.put(27, R.drawable.class_freight);
        imgMap.put(26, R.drawable.class_nail);
        imgMap.put(28, R.drawable.class_eyelash);
        imgMap.put(29, R.drawable.class_nail_clean);
        imgMap.put(30, R.drawable.class_yuesao);
        imgMap.put(17, R.drawable.class_cook);
        imgMap.put(31, R.drawable.class_meidaojia);
        imgMap.put(32, R.drawable.class_diandao);
        imgMap.put(107, R.drawable.class_car);
        imgMap.put(34, R.drawable.class_foot);
        imgMap.put(37, R.drawable.class_car);
        imgMap.put(33, R.drawable.class_peilian);
        imgMap.put(38, R.drawable.class_glass);
    }

    /**
     * The list gets the same footer trimming as in the first constructor, so it needs at least two
     * entries when footer is true.
     */
    public void setData(List<MainMenuBean> list) {
        mList = list;
        if (hasFooter) {
            mList.remove(list.size() - 1);
            mList.remove(list.size() - 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public MainMenuBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, so every field written below has to be set again for each position,
        // the section header's visibility included.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_class_list_item, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img_class);
            holder.tvSection = (TextView) convertView.findViewById(R.id.tv_section);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_class_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MainMenuBean bean = mList.get(position);
        // In this mode headers stay hidden for every row, whatever the type names are.
        if (hasCleanAndBeauty) {
            holder.tvSection.setVisibility(View.GONE);
            bean = mList.get(position);
        } else {
            // lastSection holds the type name of the list item just before this one. A header
            // shows at position 0 and wherever the type name differs from that item.
            lastSection = position > 0 ? mList.get(position - 1).getTypeName() : null;
            // For type names [A, A, B], position 0 shows header A, position 1 shows none, and
            // position 2 shows header B.
            if (lastSection == null || !lastSection.equals(bean.getTypeName()) || position == 0) {
                holder.tvSection.setVisibility(View.VISIBLE);
                holder.tvSection.setText(bean.getTypeName());
            } else {
                holder.tvSection.setVisibility(View.GONE);
            }
            // getView recomputes lastSection from position - 1 before reading it, so the value
            // left here has no effect on later calls. Headers therefore stay correct when rows are
            // drawn out of order during scrolling.
            lastSection = bean.getTypeName();
        }
        // The icon depends only on getCategoryId, looked up in imgMap.
        holder.img.setImageResource(imgMap.get(bean.getCategoryId()));
        holder.tvName.setText(bean.getName());
        holder.tvInfo.setText(bean.getInfo());
        return convertView;
    }

    /**
     * Cached child views of one inflated row, stored as the row's tag so a recycled row skips
     * findViewById.
     */
    static class ViewHolder {
        ImageView img;
        TextView tvSection;
        TextView tvName;
        TextView tvInfo;
    }
}
