/*
 * Splits a flat list of home-page categories into pages of ten and shows each page as a
 * five-column grid inside a ViewPager, while also acting as that pager's page-change listener.
 * setData stores the list, resizes the PageMarker and resets it to the first page before notifying
 * the pager. getCount and getView both derive page boundaries from the same ten-per-page rule.
 * getView keeps the first page's grid in mygride, which doanimation later shakes item by item, so
 * page 0 must have been built before doanimation is called. When festival mode is 1 and a festival
 * setting exists for the user's city, pages show a festival background and page 0 can swap in
 * festival icons; otherwise items bind their own images and a one-time hot badge tracked through
 * CheckRedPoint. Clicks go to the listener given to setListener and are logged with a 1-based
 * overall item number.
 */
package com.dortefen.jiazheng.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.lib.common.util.CommonConvertUtils;
import com.ralsario.lib.common.util.CommonImageUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.CategoryBean;
import com.dortefen.jiazheng.bean.festival.JingangFestivalSettingBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.AppHomeUtils;
import com.dortefen.jiazheng.utils.CheckRedPoint;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.PageMarker;

import java.util.List;

public class CategoryPagerAdapter extends RecyclingPagerAdapter implements ViewPager.OnPageChangeListener {

    private List<CategoryBean> data;
    private PageMarker marker;
    private HomeMenuAdapter.OnItemClickListener listener;
    private GridView mygride;
    private AnimatorSet animatorSet;
    private Context mContext;

    /**
     * Festival icon list shared by all pages and by every item bind; it is refreshed whenever a
     * page is built in festival mode and is never cleared here.
     */
    List<JingangFestivalSettingBean.JingangFestivalIconsBean> jingangFestivalIconsBeans = null;

    public List<CategoryBean> getData() {
        return data;
    }

    public void setData(List<CategoryBean> data) {
        this.data = data;
        // The page count is taken from the new list before the marker is resized, so the marker
        // has one position per page.
        int count = getCount();
        marker.setCount(count);
        // A failure in setIndex is printed and ignored so the pager is still notified of the new
        // data.
        try {
            marker.setIndex(0);
        }catch (Exception e){
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    public CategoryPagerAdapter(Context context, PageMarker marker) {
        this.marker = marker;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last page counts: 23 items give ceil(2.3) = 3 pages, 10 items
        // give 1, and a null list gives 0.
        return data == null ? 0 : (int) Math.ceil(data.size() / 10.0);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes the pager drop and rebuild all pages on
        // notifyDataSetChanged, so new data and festival settings reach pages already on screen.
        return POSITION_NONE;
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
        // Logs the slide with a 1-based page number, so the first page logs c_slid_1.
        RalsarioLog.logAction(mContext,"HomeFragment", "c_slid_" + (position + 1),0);
    }

    /**
     * 添加动画
     */
    public void doanimation(){

        // A call while the previous shake is still running is ignored, so the shake never restarts
        // midway or stacks.
        if(animatorSet!=null && animatorSet.isRunning()){
            return;
        }

        // A fresh set is built on each call because it reads the grid's current children.
        animatorSet = new AnimatorSet();
        for (int i = 0; i < mygride.getChildCount(); i++) {
            // Each item moves 10dp right, then swings to 1.5dp left of its resting place, then
            // settles back at 0.
            float distance = CommonConvertUtils.dp2px(mContext, 10f);
            float x = CommonConvertUtils.dp2px(mContext, 1.5f);
            float returnDistance = -x;
            // 按列错开动画的启动延迟
            int delays = 0;
            // Indices 0–4 and 5–9 are the two rows of five, so both items in a column share a
            // delay of column + 3 steps; an index past 9 keeps a delay of 0.
            switch (i){
                case 0:
                case 5:
                    delays = 3;
                    break;
                case 1:
                case 6:
                    delays = 4;
                    break;
                case 2:
                case 7:
                    delays = 5;
                    break;
                case 3:
                case 8:
                    delays = 6;
                    break;
                case 4:
                case 9:
                    delays = 7;
                    break;
            }

            ObjectAnimator animator01 = ObjectAnimator.ofFloat(mygride.getChildAt(i), "translationX", 0f,  distance);
            animator01.setDuration(132);
            ObjectAnimator animator02 = ObjectAnimator.ofFloat(mygride.getChildAt(i), "translationX", distance,  returnDistance);
            // One full shake lasts 132 + 495 + 165 = 792 ms after its start delay.
            animator02.setDuration(495);
            ObjectAnimator animator03 = ObjectAnimator.ofFloat(mygride.getChildAt(i), "translationX", returnDistance,  0);
            animator03.setDuration(132+33);
            // Each child gets its own three-step chain in the shared set; chains of different
            // children have no order between them, so they all start together and only the start
            // delays spread them out.
            animatorSet.playSequentially(animator01, animator02, animator03);

            // With 33 ms steps, column 0 waits 99 ms and column 4 waits 231 ms, giving a
            // left-to-right ripple.
            animator01.setStartDelay(33*delays);

        }
        animatorSet.start();
    }


    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        int normal_layout = R.layout.home_item_category_pager;
        // Last index of this page, clamped to the list end: with 23 items, page 2 gives min(29,
        // 22) = 22, so the slice below holds items 20 to 22.
        int end = position * 10 + 9 >= data.size() ? data.size() - 1 : position * 10 + 9;
        // subList is a view backed by data rather than a copy, so the page's items come straight
        // from the stored list.
        final List<CategoryBean> beans = data.subList(position * 10, end + 1);
        PagerViewHolder holder;
        // A recycled page reuses the holder stored in its tag, skipping inflation and view
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.home_category_single_page, container, false);

            holder = new PagerViewHolder();
            holder.gridView = (GridView) convertView.findViewById(R.id.grid_category);
            holder.backgroundImage = (SimpleDraweeView) convertView.findViewById(R.id.category_bg);
            convertView.setTag(holder);
        } else {
            holder = (PagerViewHolder) convertView.getTag();
        }
        // Five columns with at most ten items per page gives at most two rows.
        holder.gridView.setNumColumns(5);

        if(position == 0){
            // Only page 0's grid is kept for doanimation; because views are recycled, this is
            // whichever view was last bound as page 0.
            mygride = holder.gridView;
        }

        // The festival setting is looked up for the user's current city on every page build.
        final JingangFestivalSettingBean festivalSetting = RalsaRioApplicationBs.getInstance().getDatabaseUtil().getJingangFestivalSetting(UserUtils.getInstance().getAddressCityId());//节日动态配置
        // Page 0 in festival mode switches its items to the festival layout; other pages in
        // festival mode keep the normal item layout but still show the same background image.
        if (AppHomeUtils.getInstance().getFestivalMod(mContext) == 1 && festivalSetting != null && position == 0) {
            normal_layout = R.layout.home_item_category_festival;
            jingangFestivalIconsBeans = festivalSetting.getJingangFestivalIcons();
            if(holder.backgroundImage != null)
                holder.backgroundImage.setVisibility(View.VISIBLE);
            CommonImageUtils.loadNetImage(holder.backgroundImage, festivalSetting.getBackgroundImg());
        } else if(AppHomeUtils.getInstance().getFestivalMod(mContext) == 1 && festivalSetting != null){
            jingangFestivalIconsBeans = festivalSetting.getJingangFestivalIcons();
            if(holder.backgroundImage != null)
                holder.backgroundImage.setVisibility(View.VISIBLE);
            CommonImageUtils.loadNetImage(holder.backgroundImage, festivalSetting.getBackgroundImg());
        }else {
            // Outside festival mode the background is hidden so a recycled page does not keep an
            // earlier festival image.
            if(holder.backgroundImage != null)
                holder.backgroundImage.setVisibility(View.GONE);
        }

        // A new item adapter is set on every build, so each bind uses the beans, layout and
        // festival setting captured for this build.
        holder.gridView.setAdapter(new CommonAdapter<CategoryBean>(mContext, beans, normal_layout) {
            @Override
            public View getView(int p, View convertView, ViewGroup parent) {
                return super.getView(p, convertView, parent);
            }

            @Override
            public void convert(final CommonViewHolder viewHolder, final CategoryBean bean, final int index) {
                //判断动态配置和必填项是否合法，如果不合法，走默认布局
                if (AppHomeUtils.getInstance().getFestivalMod(mContext) == 1) {
                    // Festival icons are used only on page 0, only when the setting has icons, the
                    // full category list reaches the setting's minimum count and an icon exists at
                    // this item's overall index; otherwise the item falls through to the default
                    // binding below, still on the festival layout when this is page 0.
                    if(jingangFestivalIconsBeans != null && festivalSetting != null && jingangFestivalIconsBeans.size() > 0 && CategoryPagerAdapter.this.data.size() >= festivalSetting.getMinIconCount() && jingangFestivalIconsBeans.size() >= position * 10 + index + 1 && position == 0){ // 加入数量控制， 动态下发的数量不能少于必要性规定的数量
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 43f), DisplayUtil.dip2px(mContext, 43f));
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        viewHolder.getView(R.id.icon_cate).setLayoutParams(layoutParams);
                        // Auto-play lets animated festival icons run, and passing the view's old
                        // controller lets Fresco reuse it for the recycled view.
                        PipelineDraweeControllerBuilder dr = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true);
                        dr.setUri(Uri.parse(jingangFestivalIconsBeans.get(position * 10 + index).getImg()));
                        dr.setOldController(((SimpleDraweeView)viewHolder.getView(R.id.icon_cate)).getController());
                        AbstractDraweeController ref = dr.build();
                        ((SimpleDraweeView) viewHolder.getView(R.id.icon_cate)).setController(ref);
                        viewHolder.setText(R.id.tv_cate_title, bean.getTitle());
                        viewHolder.setImageUrl(R.id.icon_cate, jingangFestivalIconsBeans.get(position * 10 + index).getImg());
                        // The title color is accepted with or without a leading '#'; a missing or
                        // unparsable color is swallowed, leaving the layout's default color.
                        try{
                            ((TextView) viewHolder.getView(R.id.tv_cate_title)).setTextColor(Color.parseColor(festivalSetting.getTitleColor().startsWith("#") ? festivalSetting.getTitleColor() : "#" + festivalSetting.getTitleColor()));
                        }catch (Exception e){}

                        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onItemClick(bean);
                                // Log keys use the 1-based overall index, so on page 1 the item at
                                // index 2 logs category_13.
                                RalsarioLog.logAction(mContext,"HomeFragment", "category_" + (position * 10 + (index + 1)),0);
                            }
                        });
                    } else{
                        // The hot badge shows only when havaRedDot is "1", the key beginDate +
                        // title has not been recorded as shown, and the item's begin and end dates
                        // pass isWithinPeriod.
                        if((!TextUtils.isEmpty(bean.getHavaRedDot()) && bean.getHavaRedDot().equals("1"))
                                && !CheckRedPoint.isRedPointShown(mContext, bean.getBeginDate() + bean.getTitle())
                                && CheckRedPoint.isWithinPeriod(bean.getBeginDate(), bean.getEndDate())){
                            if( viewHolder.getView(R.id.icon_hot) != null)
                                viewHolder.getView(R.id.icon_hot).setVisibility(View.VISIBLE);
                            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    listener.onItemClick(bean);
                                    RalsarioLog.logAction(mContext,"HomeFragment", "category_" + (position * 10 + (index + 1)),0);
                                    // Clicking a badged item records its key and hides the badge
                                    // so it does not return on later binds; with an empty
                                    // beginDate nothing is recorded.
                                    if (!TextUtils.isEmpty(bean.getBeginDate())) {
                                        CheckRedPoint.setRedPointShown(mContext, bean.getBeginDate() + bean.getTitle());
                                    }
                                    if( viewHolder.getView(R.id.icon_hot) != null)
                                        viewHolder.getView(R.id.icon_hot).setVisibility(View.GONE);
                                }
                            });
                        } else {
                            if( viewHolder.getView(R.id.icon_hot) != null)
                                viewHolder.getView(R.id.icon_hot).setVisibility(View.GONE);
                            // A bind within the item's period that does not show the badge still
                            // records it as shown when beginDate is set. A later bind will then not
                            // show it either.
                            if (!TextUtils.isEmpty(bean.getBeginDate()) && CheckRedPoint.isWithinPeriod(bean.getBeginDate(), bean.getEndDate())) {
                                CheckRedPoint.setRedPointShown(mContext, bean.getBeginDate() + bean.getTitle());
                            }
                            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    listener.onItemClick(bean);
                                    RalsarioLog.logAction(mContext,"HomeFragment", "category_" + (position * 10 + (index + 1)),0);
                                }
                            });
                        }

                        // Default binding: a fixed 43dp square icon centred in its cell, loaded
                        // from the category's own image.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 43f), DisplayUtil.dip2px(mContext, 43f));
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        viewHolder.getView(R.id.icon_cate).setLayoutParams(layoutParams);
                        AbstractDraweeController ref = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(bean.getImage())).build();
                        ((SimpleDraweeView) viewHolder.getView(R.id.icon_cate)).setController(ref);
                        viewHolder.setText(R.id.tv_cate_title, bean.getTitle());
                    }
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 43f), DisplayUtil.dip2px(mContext, 43f));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    viewHolder.getView(R.id.icon_cate).setLayoutParams(layoutParams);
                    AbstractDraweeController ref = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(bean.getImage())).build();
                    ((SimpleDraweeView) viewHolder.getView(R.id.icon_cate)).setController(ref);
                    viewHolder.setText(R.id.tv_cate_title, bean.getTitle());
                    if((!TextUtils.isEmpty(bean.getHavaRedDot()) && bean.getHavaRedDot().equals("1"))
                            && !CheckRedPoint.isRedPointShown(mContext, bean.getBeginDate() + bean.getTitle())
                            && CheckRedPoint.isWithinPeriod(bean.getBeginDate(), bean.getEndDate())){
                        if( viewHolder.getView(R.id.icon_hot) != null)
                            viewHolder.getView(R.id.icon_hot).setVisibility(View.VISIBLE);
                        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same badge rule as in festival mode, but here the key is
                                // recorded and the badge hidden before the listener runs.
                                if (!TextUtils.isEmpty(bean.getBeginDate())) {
                                    CheckRedPoint.setRedPointShown(mContext, bean.getBeginDate() + bean.getTitle());
                                }
                                if( viewHolder.getView(R.id.icon_hot) != null)
                                    viewHolder.getView(R.id.icon_hot).setVisibility(View.GONE);

                                listener.onItemClick(bean);
                                RalsarioLog.logAction(mContext,"HomeFragment", "category_" + (position * 10 + (index + 1)),0);

                            }
                        });
                    } else {
                        if( viewHolder.getView(R.id.icon_hot) != null)
                            viewHolder.getView(R.id.icon_hot).setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(bean.getBeginDate()) && CheckRedPoint.isWithinPeriod(bean.getBeginDate(), bean.getEndDate())) {
                            CheckRedPoint.setRedPointShown(mContext, bean.getBeginDate() + bean.getTitle());
                        }
                        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onItemClick(bean);
                                RalsarioLog.logAction(mContext,"HomeFragment", "category_" + (position * 10 + (index + 1)),0);
                            }
                        });
                    }
                }
                //首页曝光
                FragmentTabPager.homeFragmentExpose.put("homepage_category,"+bean.getUrl(),"homepage_category");
            }
        });
        return convertView;
    }

    public void setListener(HomeMenuAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches a page's grid and festival background views in the page view's tag so recycled pages
     * skip findViewById.
     */
    public static class PagerViewHolder {
        private GridView gridView;
        // 动态背景
        private SimpleDraweeView backgroundImage;
    }
}
