/*
 * Splits the convenience-service list into pages of four and shows each page as a single
 * four-column grid row in a ViewPager, also acting as that pager's page-change listener. setData
 * resizes the PageMarker and resets it to page 0 before notifying the pager, and getItemPosition
 * makes every page rebuild. Each build attaches a new item adapter that records home-page
 * exposure, binds icon and name, and forwards clicks to the listener given to setListener.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.bean.ConvenienceServiceBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.views.PageMarker;

import java.util.List;

public class ConveniencePagerAdapter extends RecyclingPagerAdapter implements ViewPager.OnPageChangeListener {

    private List<ConvenienceServiceBean> data;
    private PageMarker marker;
    private HomeMenuAdapter.OnItemClickListener listener;
    private Context mContext;

    public ConveniencePagerAdapter(Context context, PageMarker marker) {
        this.marker = marker;
        this.mContext = context;
    }

    public List<ConvenienceServiceBean> getData() {
        return data;
    }

    public void setData(List<ConvenienceServiceBean> data) {
        this.data = data;
        int count = getCount();
        marker.setCount(count);
        // Marker failures are printed and ignored so notifyDataSetChanged still runs.
        try {
            marker.setIndex(0);
        }catch (Exception e){
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        try {
            marker.setIndex(position);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Uses a 1-based page number, so the first page logs convenience_slid_1.
        RalsarioLog.logAction(mContext,"HomeFragment", "convenience_slid_" + (position + 1),0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // Last index of the page, clamped to the list end: with 9 items, page 2 gives min(11, 8) =
        // 8, so the slice is item 8 alone.
        int end = position * 4 + 3 >= data.size() ? data.size() - 1 : position * 4 + 3;
        final List<ConvenienceServiceBean> beans = data.subList(position * 4, end + 1);
        PagerViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.home_category_convenience_page, container, false);
            holder = new PagerViewHolder();
            holder.gridView = (GridView) convertView.findViewById(R.id.grid_category);
            convertView.setTag(holder);
        } else {
            holder = (PagerViewHolder) convertView.getTag();
        }
        // Four columns match the four items per page, so each page is one row.
        holder.gridView.setNumColumns(4);
        holder.gridView.setAdapter(new CommonAdapter<ConvenienceServiceBean>(mContext, beans, R.layout.home_item_convenience_pager) {

            @Override
            public void convert(final CommonViewHolder viewHolder, final ConvenienceServiceBean bean, final int index) {
                //首页曝光
                FragmentTabPager.homeFragmentExpose.put("homepage_convenienceServices,"+bean.getUrl(),"homepage_convenienceServices");
                viewHolder.setImageUrl(R.id.icon_cate, bean.getImage());
                viewHolder.setText(R.id.tv_cate_title, bean.getName());
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Clicks before setListener are ignored, and the log is written only when
                        // a listener exists; it uses the 1-based overall index, so on page 2 the
                        // item at index 0 logs convenience_9.
                        if (listener != null) {
                            RalsarioLog.logAction(mContext,"HomeFragment", "convenience_" + (position * 4 + (index + 1)),0);
                            listener.onItemClick(bean);
                        }
                    }
                });
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last page counts: 9 items give ceil(2.25) = 3 pages, and a null
        // list gives 0.
        return data == null ? 0 : (int) Math.ceil(data.size() / 4.0);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so setData rebuilds pages already on screen.
        return POSITION_NONE;
    }

    public void setListener(HomeMenuAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    static class PagerViewHolder {
        private GridView gridView;
    }
}
