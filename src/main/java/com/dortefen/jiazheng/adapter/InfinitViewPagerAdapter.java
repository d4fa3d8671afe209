/*
 * Pages through banner images in a ViewPager: each BannerBean's picture is loaded into a recycled
 * SimpleDraweeView, and a tap opens the banner's URL. With infiniteLoop on and more than one
 * banner, getCount reports 3000 pages and getPosition maps each page back to a banner by modulo.
 * The adapter is also the page listener: onPageSelected moves the PageMarker to the real banner
 * index. setData and setPageMarker reset the marker to the current count and index 0. size caches
 * data.size() and must be updated together with data.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ralsario.lib.common.util.CommonImageUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.BannerBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.ForwardHelper;
import com.dortefen.jiazheng.views.PageMarker;

import java.util.List;

public class InfinitViewPagerAdapter extends RecyclingPagerAdapter implements ViewPager.OnPageChangeListener {
    private List<BannerBean> data;
    private Context mContext;
    private PageMarker marker;
    /**
     * Cached data.size(), set by the list constructor and by setData; both the marker count and
     * the modulo in getPosition use it.
     */
    private int size;
    private boolean infiniteLoop = false;
    private boolean isRoundCorner = false;

    public InfinitViewPagerAdapter(Context mContext, List<BannerBean> data, boolean isRoundCorner) {
        this.data = data;
        this.mContext = mContext;
        size = data.size();
        this.isRoundCorner = isRoundCorner;
    }

    public InfinitViewPagerAdapter(Context mContext, boolean isRoundCorner) {
        this.mContext = mContext;
        this.isRoundCorner = isRoundCorner;
    }

    /**
     * The marker's count comes from size, so data should be set first; otherwise the marker gets a
     * count of 0.
     */
    public void setPageMarker(PageMarker marker) {
        this.marker = marker;
        marker.setCount(size);
        try {
            marker.setIndex(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(List<BannerBean> data) {
        size = data.size();
        this.data = data;
        if (marker != null) {
            marker.setCount(size);
            try {
                marker.setIndex(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    public List<BannerBean> getData() {
        return data;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so setData
        // replaces the visible banners at once.
        return POSITION_NONE;
    }

    /**
     * Builds a hierarchy with the pager_empty placeholder and 5dp rounded corners; a new one is
     * built for each new view.
     */
    private GenericDraweeHierarchy getHierarchy() {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources()).build();
        hierarchy.setPlaceholderImage(R.drawable.pager_empty);

        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius((float) DisplayUtil.dip2px(mContext, 5.0f));
        hierarchy.setRoundingParams(roundingParams);

        return hierarchy;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The drawee itself is the page view, and the holder is stored as its tag so recycled
            // pages skip creation.
            view = holder.imageView = new SimpleDraweeView(mContext);
            if (isRoundCorner) {
                holder.imageView.setHierarchy(getHierarchy());
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (data != null) {
            CommonImageUtils.loadNetImage(holder.imageView, data.get(getPosition(position)).getPic());
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data != null && !TextUtils.isEmpty(data.get(getPosition(position)).getUrl())) {
                    // The log uses the real banner index. With 3 banners, page 1501 shows banner
                    // 1 and logs "banner_1".
                    RalsarioLog.logAction(mContext, "HomeFragment", "banner_" + getPosition(position), 0);
                    ForwardHelper.openUrl(mContext, data.get(getPosition(position)).getUrl());
                }
            }
        });

        return view;
    }

    private void setImageSize(SimpleDraweeView view) {
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setAspectRatio(((float) 1));
    }


    @Override
    public int getCount() {
        // Zero or one banner reports the list size as it is, so a single banner never loops.
        if (data != null && data.size() <= 1) {
            return data.size();
        }
        // Example: infinite loop with 3 banners gives 3000 pages, without it 3 pages, and no data
        // gives 0.
        return infiniteLoop ? 3000 : (data == null ? 0 : data.size());
    }

    /**
     * get really position
     *
     * @param position
     * @return
     */
    private int getPosition(int position) {
        int pos = 0;
        // Example: size 3 with infiniteLoop on maps position 1501 to 1501 % 3 = 1. With one
        // banner, or with size 0, every page maps to index 0.
        if (size <= 0) pos = 0;
        else if (data != null && data.size() <= 1) pos = 0;
        else if (infiniteLoop) pos = position % size;
        else pos = position;
        return pos;
    }

    private static class ViewHolder {
        SimpleDraweeView imageView;
    }

    public boolean isInfiniteLoop() {
        return infiniteLoop;
    }

    /**
     * Takes effect on the next getCount and getPosition calls; the pager picks up the new count
     * only after notifyDataSetChanged.
     */
    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (marker != null) {
            // Exceptions from the marker are caught and printed, so a marker that rejects an index
            // does not stop paging.
            try {
                marker.setIndex(getPosition(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
