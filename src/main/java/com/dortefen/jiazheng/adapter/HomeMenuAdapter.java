/*
 * Drives a RecyclerView home feed from a list of maps, each holding a "type" string and a
 * "content" value. getItemViewType turns the type string into an int view type, for some types
 * also using the content list's size or its first item's type. onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder sends each row to a bind method that fills
 * images, texts, countdowns and click handlers. When the last map has type "homepage_recommend",
 * each of its content items gets its own row, optionally followed by a load-more footer. fillData,
 * fillRecommendData and setLoadStatus change the list, the footer flag and the footer status, then
 * notify the RecyclerView, while countdowns start on bind and attach and stop on detach.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsario.lib.common.util.CommonImageUtils;
import com.ralsario.lib.common.util.CommonSharePreferenceUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.AllCategoryActivityNew;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.BannerBean;
import com.dortefen.jiazheng.bean.BaseMenuBean;
import com.dortefen.jiazheng.bean.CategoryBean;
import com.dortefen.jiazheng.bean.HomeMainbanner;
import com.dortefen.jiazheng.bean.HotChannelBean;
import com.dortefen.jiazheng.bean.OperationBean;
import com.dortefen.jiazheng.bean.RecommendBean;
import com.dortefen.jiazheng.bean.festival.BusineBannerFestival;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.DateUtils;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.AutoScrollViewPager;
import com.dortefen.jiazheng.views.CustomLinearLayout;
import com.dortefen.jiazheng.views.FixedSpeedScroller;
import com.dortefen.jiazheng.views.GridLinearLayout;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.PageMarker;
import com.dortefen.jiazheng.views.ScrollViewPage;
import com.dortefen.jiazheng.views.WithHorizontalScrollRecyclerView;
import com.dortefen.jiazheng.views.mycountdownview.CountdownView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * mData, hasFooter, status and hasMore together decide how many rows exist and how the footer
 * looks. The public fill and status methods change them and then call RecyclerView notify methods,
 * so they belong on the main thread like any adapter update.
 */
public class HomeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "HomeMenuAdapter";

    /**
     * Feed entries in display order; each map is read through its "type" and "content" keys, and
     * the recommend entry also through "title". It stays null until a constructor or fill method
     * supplies it, and getItemCount returns 0 while it is null or empty.
     */
    private List<HashMap<String, Object>> mData;

    private int lastIndex;

    /**
     * Whether one extra last row is the load-more footer. fillData clears it; fillRecommendData
     * and setLoadStatus set it. getItemCount adds 1 for it, and getItemViewType treats the last
     * position as the footer only while it is set.
     */
    private boolean hasFooter;

    /**
     * Footer states read by bindFooter: no more content, loading spinner, error with
     * tap-to-reload, and finished loading whose look then depends on hasMore.
     */
    public final static int STATUS_NO_MORE = 1;

    public final static int STATUS_LOADING = 2;

    public final static int STATUS_ERROR = 3;

    public final static int STATUS_SUCCESS = 4;

    /**
     * Starts as loading; fillRecommendData resets it to loading on every call and setLoadStatus
     * replaces it.
     */
    private int status = STATUS_LOADING;


    /**
     * Together with the global APPConfig.logEnabled, enables the one-time swipe hint on the
     * multi-page category pager in bindCategory; it is set from outside the adapter.
     */
    public boolean webData;

    WithHorizontalScrollRecyclerView recyclerView;

    /**
     * Set only by setLoadStatus; under STATUS_SUCCESS it picks between the pull-up hint and the
     * all-loaded mark in the footer.
     */
    private boolean hasMore;
    /**
     * Taken from the application singleton by every constructor.
     */
    DatabaseUtil databaseUtil;
    /**
     * Used for some layout inflation, every CommonAdapter built here, dp conversions, action
     * logging and opening links; the footer's show-more link also starts an activity from it.
     */
    private Context mContext;


    /**
     * Leaves mData null, so the adapter shows no rows until fillData or fillRecommendData supplies
     * entries.
     */
    public HomeMenuAdapter(Context context) {
        mContext = context;
        databaseUtil = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
    }

    /**
     * Same as the one-argument form, and also keeps the list view the adapter belongs to.
     */
    public HomeMenuAdapter(Context context,
                           WithHorizontalScrollRecyclerView recyclerView) {
        mContext = context;
        this.recyclerView = recyclerView;
        databaseUtil = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later fillData calls clear and
     * refill that same list, and the caller sees those changes.
     */
    public HomeMenuAdapter(Context context, List<HashMap<String, Object>> data) {
        this.mData = data;
        this.mContext = context;
        databaseUtil = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
    }
    /**
     * Replaces the whole feed. An existing list is cleared and refilled in place, so any list
     * object passed in earlier stays shared; otherwise the new list becomes mData. The footer is
     * dropped and every row is redrawn through notifyDataSetChanged.
     */
    public void fillData(List<HashMap<String, Object>> data) {
        if (mData != null) {
            mData.clear();
            mData.addAll(data);
        } else {
            this.mData = data;
        }
        lastIndex = mData.size();
        hasFooter = false;
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the last entry whose value under key equals type, or -1 when nothing
     * matches or mData is empty. The loop does not stop at the first match. Example: types [a, b,
     * a] searched for a give 2.
     */
    public int getItemPosition(String key, String type) {
        int position = -1;
        if (mData != null && mData.size() >= 1) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).get(key).equals(type)) {
                    position = i;
                }
            }
        }
        return position;
    }


    /**
     * Inflates one layout per view type. Types that share a layout (operation even and special,
     * group entry even and time, even-number and time-number, and the three category forms) pass
     * viewType into the holder, so it can pick a grid height or the views of its own form.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_BANNER: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_banner_layout, parent, false);
                holder = new BannerHolder(view);
                break;
            }
            // Even and special operation blocks share one grid layout; OperationHolderEven uses
            // viewType only to choose the grid item height.
            case TYPE_OPERATION_EVEN:
            case TYPE_OPERATION_SPECIAL: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_operation_even, parent, false);
                holder = new OperationHolderEven(view, viewType);
                break;
            }
            case TYPE_OPERATION_ODD: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_operations_odd, parent, false);
                holder = new OperationHolderOdd(view);
                break;
            }
            // Group entry even and time share a layout; the holder sets a 120 dp grid height for
            // time and 60 dp for even.
            case TYPE_GROUPENTRY_EVEN:
            case TYPE_GROUPENTRY_TIME: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_groupentry_even, parent, false);
                holder = new GroupentryEvenHolder(view, viewType);
                break;
            }
            case TYPE_GROUPENTRY_ODD: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_groupentry_odd, parent, false);
                holder = new GroupentryOddHolder(view);
                break;
            }
            case TYPE_GROUPENTRY_EVENNUMB:
            case TYPE_GROUPENTRY_TIMENUMB: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_groupentry_evennumb, parent, false);
                holder = new GroupentryEvenNumberHolder(view, viewType);
                break;
            }
            case TYPE_GROUPENTRY_ODDNUMB: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_groupentry_oddnumb, parent, false);
                holder = new GroupentryOddNumberHolder(view);
                break;
            }
            case TYPE_RECOMMEND: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_recommend_section, parent, false);
                holder = new RecommendHolder(view);
                break;

            }
            // Each category form gets its own layout, but the same CategoryHolder class finds only
            // the views that belong to that form.
            case TYPE_CATEGORY_MULTIPAGE: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_category_multi_page, parent, false);
                holder = new CategoryHolder(view, viewType);
                break;
            }
            case TYPE_CATEGORY_GRID: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_category_single_page, parent, false);
                holder = new CategoryHolder(view, viewType);
                break;
            }
            case TYPE_CATEGORY_LIST: {
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.home_category_list, parent, false);
                holder = new CategoryHolder(view, viewType);
                break;
            }

            // Reached only when getItemViewType maps the last position to load_more, which happens
            // while hasFooter is set.
            case TYPE_FOOTER: {
                View view = LayoutInflater.from(mContext)
                        .inflate(R.layout.load_more_layout, parent, false);
                holder = new FootViewHolder(view);
                break;
            }

            // Festival banner sections 1 to 5 and the main activity banner each have a fixed
            // layout and a holder class of their own.
            case TYPE_busineBannerFestival1: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.businebannerfestival1, parent, false);
                holder = new BannerFestivalHolder1(view);
                break;
            }
            case TYPE_busineBannerFestival2: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.businebannerfestival2, parent, false);
                holder = new BannerFestivalHolder2(view);
                break;
            }
            case TYPE_busineBannerFestival3: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.businebannerfestival3, parent, false);
                holder = new BannerFestivalHolder3(view);
                break;
            }
            case TYPE_busineBannerFestival4: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.businebannerfestival4, parent, false);
                holder = new BannerFestivalHolder4(view);
                break;
            }
            case TYPE_activityBanner: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_main_banner, parent, false);
                holder = new MainBannerHolder(view);
                break;
            }
            case TYPE_busineBannerFestival5: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.businebannerfestival5, parent, false);
                holder = new BannerFestivalHolder5(view);
                break;
            }
        }
        return holder;
    }


    /**
     * Restarts countdowns when a group entry row comes back on screen, because
     * onViewDetachedFromWindow stops them. The start time and duration are read again from the
     * entry's first item, and also its second for the two-tile layouts, so refreshTime recomputes
     * the remaining time against the current clock.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder's position is
        // unknown, for example during a pending data change; such holders are skipped.
        int position = holder.getAdapterPosition();
        if (position >= 0) {
            switch (getItemViewType(position)) {

                case TYPE_GROUPENTRY_ODDNUMB: {
                    List<OperationBean> beanList = (List<OperationBean>) mData.get(position).get("content");
                    // The seconds field must be a decimal string, since Long.parseLong throws on
                    // anything else; the countdown text goes through DateUtils.parseToMillis.
                    Long fristTime = DateUtils.parseToMillis(beanList.get(0).getCountdown());
                    refreshTime(((GroupentryOddNumberHolder) holder).getCountdown(), fristTime,
                            Long.parseLong(beanList.get(0).getSeconds()));

                    break;
                }
                case TYPE_GROUPENTRY_EVENNUMB:
                case TYPE_GROUPENTRY_TIMENUMB: {
                    List<OperationBean> beanList = (List<OperationBean>) mData.get(position).get("content");
                    Long fristTime = DateUtils.parseToMillis(beanList.get(0).getCountdown());
                    refreshTime(((GroupentryEvenNumberHolder) holder).getCountdown(), fristTime,
                            Long.parseLong(beanList.get(0).getSeconds()));
                    break;
                }
                // Even and time layouts share GroupentryEvenHolder, which has a left and a right
                // countdown fed by items 0 and 1 of the content list.
                case TYPE_GROUPENTRY_TIME:
                case TYPE_GROUPENTRY_EVEN: {
                    List<OperationBean> beanList = (List<OperationBean>) mData.get(position).get("content");
                    Long fristTime = DateUtils.parseToMillis(beanList.get(0).getCountdown());
                    refreshTime(((GroupentryEvenHolder) holder).getLeftCountdown(), fristTime,
                            Long.parseLong(beanList.get(0).getSeconds()));
                    Long secondTime = DateUtils.parseToMillis(beanList.get(1).getCountdown());
                    refreshTime(((GroupentryEvenHolder) holder).getRightCountdown(), secondTime,
                            Long.parseLong(beanList.get(1).getSeconds()));
                    break;
                }
                case TYPE_GROUPENTRY_ODD: {
                    List<OperationBean> beanList = (List<OperationBean>) mData.get(position).get("content");
                    Long fristTime = DateUtils.parseToMillis(beanList.get(0).getCountdown());
                    refreshTime(((GroupentryOddHolder) holder).getLeftCountdown(), fristTime,
                            Long.parseLong(beanList.get(0).getSeconds()));
                    Long secondTime = DateUtils.parseToMillis(beanList.get(1).getCountdown());
                    refreshTime(((GroupentryOddHolder) holder).getRightCountdown(), secondTime,
                            Long.parseLong(beanList.get(1).getSeconds()));
                    break;
                }

            }
        }
    }

    /**
     * Stops every countdown in a group entry row as it leaves the screen; onViewAttachedToWindow
     * starts them again. Each cast must match the holder class that onCreateViewHolder made for
     * the same view type.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Uses the same -1 position guard as the attach callback.
        int position = holder.getAdapterPosition();
        if (position >= 0) {
            switch (getItemViewType(position)) {

                case TYPE_GROUPENTRY_ODDNUMB: {
                    ((GroupentryOddNumberHolder) holder).getCountdown().stop();

                    break;
                }
                case TYPE_GROUPENTRY_EVENNUMB:
                case TYPE_GROUPENTRY_TIMENUMB: {
                    ((GroupentryEvenNumberHolder) holder).getCountdown().stop();
                    break;
                }
                case TYPE_GROUPENTRY_TIME:
                case TYPE_GROUPENTRY_EVEN: {
                    ((GroupentryEvenHolder) holder).getLeftCountdown().stop();
                    ((GroupentryEvenHolder) holder).getRightCountdown().stop();
                    break;
                }
                case TYPE_GROUPENTRY_ODD: {
                    ((GroupentryOddHolder) holder).getLeftCountdown().stop();
                    ((GroupentryOddHolder) holder).getRightCountdown().stop();
                    break;
                }

            }
        }
    }

    /**
     * Dispatches on the view type for the position. Most cases cast the entry's "content" to the
     * list type their bind method expects, so the data producer must store matching bean lists.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_BANNER:
                bindBanner((BannerHolder) holder,
                        (List<BannerBean>) mData.get(position).get("content"));
                break;
            case TYPE_OPERATION_EVEN:
            case TYPE_OPERATION_SPECIAL:
                bindOperationEven((OperationHolderEven) holder,
                        (List<OperationBean>) mData.get(position).get("content"), getItemViewType(position));
                break;
            case TYPE_OPERATION_ODD:
                bindOperationOdd((OperationHolderOdd) holder,
                        (List<OperationBean>) mData.get(position).get("content"));
                break;
            case TYPE_GROUPENTRY_ODDNUMB:
                bindGroupentryOddNumber((GroupentryOddNumberHolder) holder,
                        (List<OperationBean>) mData.get(position).get("content"));
                break;
            case TYPE_GROUPENTRY_EVENNUMB:
            case TYPE_GROUPENTRY_TIMENUMB:
                bindGroupentryEvenNumber((GroupentryEvenNumberHolder) holder,
                        (List<OperationBean>) mData.get(position).get("content"), getItemViewType(position));
                break;
            case TYPE_GROUPENTRY_TIME:
            case TYPE_GROUPENTRY_EVEN:
                bindGroupentryEven((GroupentryEvenHolder) holder,
                        (List<OperationBean>) mData.get(position).get("content"), getItemViewType(position));
                break;
            case TYPE_GROUPENTRY_ODD:
                bindGroupentryOdd((GroupentryOddHolder) holder,
                        (List<OperationBean>) mData.get(position).get("content"));
                break;
            case TYPE_THEME_HORIZONTAL:
            case TYPE_THEME_GRID:
            case TYPE_RECOMMEND:
                // Recommend rows always read the last entry of mData, because positions past
                // mData.size() have no entry of their own; bindRecommend turns the position into
                // an index in that entry's content list.
                bindRecommend((RecommendHolder) holder, mData.get(mData.size() - 1), position);
                break;
            case TYPE_CATEGORY_MULTIPAGE:
            case TYPE_CATEGORY_GRID:
            case TYPE_CATEGORY_LIST:
                bindCategory((CategoryHolder) holder,
                        (List<CategoryBean>) mData.get(position).get("content"));
                break;
            case TYPE_FOOTER:
                bindFooter((FootViewHolder) holder);
                break;
            case TYPE_busineBannerFestival1:
                bindFestivalHolder1((BannerFestivalHolder1) holder,
                        (List<BusineBannerFestival>) mData.get(position).get("content"));
                break;
            case TYPE_busineBannerFestival2:
                bindFestivalHolder2((BannerFestivalHolder2) holder,
                        (List<BusineBannerFestival>) mData.get(position).get("content"));
                break;
            case TYPE_busineBannerFestival3:
                bindFestivalHolder3((BannerFestivalHolder3) holder,
                        (List<BusineBannerFestival>) mData.get(position).get("content"));
                break;
            case TYPE_busineBannerFestival4:
                bindFestivalHolder4((BannerFestivalHolder4) holder,
                        (List<BusineBannerFestival>) mData.get(position).get("content"));
                break;
            case TYPE_activityBanner:
                bindMainBanner((MainBannerHolder) holder,
                        (HomeMainbanner)mData.get(position).get("content"));
                break;
            case TYPE_busineBannerFestival5:
                bindFestivalHolder5((BannerFestivalHolder5) holder,
                        (List<BusineBannerFestival>) mData.get(position).get("content"));
                break;


        }
    }

    /**
     * Counts mData entries, plus one row for each recommend item after the first when the last
     * entry is "homepage_recommend" (the entry's own position shows the first item), plus one
     * footer row when hasFooter is set. Example: 5 entries whose last holds 10 recommend items,
     * with a footer, give 5 + 9 + 1 = 15 rows. Positions 4 to 13 are recommend items 0 to 9, and
     * 14 is the footer.
     */
    @Override
    public int getItemCount() {
        if (mData == null || mData.isEmpty()) return 0;
        int countFromData = 0;
        if ("homepage_recommend".equals(mData.get(mData.size() - 1).get("type"))) {
            if (mData.get(mData.size() - 1).get("content") != null) {
                // An empty recommend list yields -1 here, so the recommend entry then has no row
                // at all.
                countFromData = ((List) mData.get(mData.size() - 1).get("content")).size() - 1;
            }
        }
        int footer = hasFooter ? 1 : 0;
        return mData.size() + countFromData + footer;
    }

    /**
     * View-type ids returned by getItemViewType and switched on by onCreateViewHolder and
     * onBindViewHolder, so each id must stay unique across all the groups below.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_CATEGORY = 1;
    private static final int TYPE_HOT_CHANNEL = 2;
    private static final int TYPE_OPERATION = 3;
    private static final int TYPE_THEME = 4;
    private static final int TYPE_RECOMMEND = 5;
    private static final int TYPE_THEME_GRID = 6;
    private static final int TYPE_THEME_HORIZONTAL = 7;
    private static final int TYPE_THEME_VERTICAL = 8;
    private static final int TYPE_CATEGORY_GRID = 9;
    private static final int TYPE_CATEGORY_LIST = 10;
    private static final int TYPE_CATEGORY_MULTIPAGE = 11;
    private static final int TYPE_LAST_USED = 12;
    private static final int TYPE_FOOTER = 13;

    /**
     * Ids from 100 up cover operation blocks, festival and activity banners and other
     * server-driven sections.
     */
    private static final int TYPE_OPERATION_EVEN = 100;
    private static final int TYPE_OPERATION_ODD = 101;
    private static final int TYPE_OPERATION_SPECIAL = 102;
    private static final int TYPE_VIP = 103;
    private static final int TYPE_CONVENIENCESERVICE = 104;
    private static final int TYPE_busineBannerFestival1 = 105;
    private static final int TYPE_busineBannerFestival2 = 106;
    private static final int TYPE_busineBannerFestival3 = 107;
    private static final int TYPE_busineBannerFestival4 = 108;
    private static final int TYPE_activityBanner = 109;
    private static final int TYPE_busineBannerFestival5 = 110;
    private static final int TYPE_nearby = 111;

    /**
     * Group entry ids. The ODD, EVEN, NUMB and TIME suffixes come from getItemViewType's checks on
     * the first item's type and on the list size.
     */
    private static final int TYPE_GROUPENTRY_EVENNUMB = 121;
    private static final int TYPE_GROUPENTRY_ODDNUMB = 120;

    private static final int TYPE_GROUPENTRY_TIME = 122;
    private static final int TYPE_GROUPENTRY_ODD = 123;

    private static final int TYPE_GROUPENTRY_EVEN = 124;

    private static final int TYPE_GROUPENTRY_TIMENUMB = 125;

    /**
     * Maps each adapter position to a view type. Positions below mData.size() use the entry's
     * "type" string. Positions at or past mData.size() have no entry of their own: they are
     * further rows of the expanded recommend list, and the last position counts as the footer
     * when hasFooter is set.
     */
    @Override
    public int getItemViewType(int position) {
        // A null or empty feed returns -1, which matches no case in the create and bind switches.
        if (mData == null || mData.isEmpty()) return -1;
        String type;
        if (position >= mData.size()) {
            // Example with 15 rows and a footer: position 14 is load_more and positions past
            // mData.size() up to 13 are homepage_recommend. Without a footer, every extra position
            // is a recommend row.
            if (!hasFooter || position < getItemCount() - 1) {
                type = "homepage_recommend";
            } else {
                type = "load_more";
            }
        } else {
            // Entry types are read with toString, so every map needs a non-null "type" value.
            type = mData.get(position).get("type").toString();
        }
        if (type.equals("homepage_banner")) {
            return TYPE_BANNER;
        }

        else if (type.equals("homepage_hotChannel")) {
            return TYPE_HOT_CHANNEL;
        }
        else if (type.equals("activityBanner_new")) {
            return TYPE_activityBanner;
        }
        else if (type.equals("homepage_category_new")) {
            // Category sections pick their layout from the item count: under 5 items a vertical
            // list, 5 to 8 a single grid page, more than 8 a multi-page pager. Example: 7 items
            // give TYPE_CATEGORY_GRID, and 12 give TYPE_CATEGORY_MULTIPAGE.
            List<CategoryBean> beanList = (List<CategoryBean>) mData.get(position).get("content");
            if (beanList.size() < 5) {
                for (int i = 0; i < beanList.size(); i++) {
                    // Records an exposure key per category URL for the list and grid forms. This
                    // runs every time the RecyclerView asks for the type, so the same keys are put
                    // again on each call.
                    FragmentTabPager.homeFragmentExpose.put("homepage_category," + beanList.get(i).getUrl(),
                            "homepage_category");
                }
                return TYPE_CATEGORY_LIST;
            } else if (beanList.size() >= 5 && beanList.size() <= 8) {
                for (int i = 0; i < beanList.size(); i++) {
                    FragmentTabPager.homeFragmentExpose.put("homepage_category," + beanList.get(i).getUrl(),
                            "homepage_category");
                }
                return TYPE_CATEGORY_GRID;
            } else {
                return TYPE_CATEGORY_MULTIPAGE;
            }
        } else if (type.equals("homepage_operation")) {

            // Operation sections branch on the type of the first item: 2 selects the group entry
            // layouts with two countdown product tiles, 1 the layouts with one countdown tile, and
            // anything else the plain operation grids. The content list must be non-empty, since
            // get(0) is read before any size check.
            List<OperationBean> beanList = (List<OperationBean>) mData.get(position).get("content");
            if (beanList != null && beanList.get(0).getType() == 2) {
                // Type 2: sizes 2 and 4 use the time layout, other even sizes the even layout and
                // odd sizes the odd layout. Example: 6 items give TYPE_GROUPENTRY_EVEN and 5 give
                // TYPE_GROUPENTRY_ODD.
                if (beanList.size() == 2 || beanList.size() == 4) {
                    return TYPE_GROUPENTRY_TIME;

                } else {
                    if (beanList.size() % 2 == 0) {
                        return TYPE_GROUPENTRY_EVEN;
                    }
                    return TYPE_GROUPENTRY_ODD;

                }
            } else if (beanList != null && beanList.get(0).getType() == 1) {
                // Type 1: only size 4 uses the time-number layout; other even sizes give EVENNUMB
                // and odd sizes ODDNUMB, so 2 items give TYPE_GROUPENTRY_EVENNUMB.
                if (beanList.size() == 4) {
                    return TYPE_GROUPENTRY_TIMENUMB;

                } else {
                    if (beanList.size() % 2 == 0) {
                        return TYPE_GROUPENTRY_EVENNUMB;
                    }
                    return TYPE_GROUPENTRY_ODDNUMB;

                }
            } else {
                // Plain operations: exactly 2 items use the tall special layout and record
                // exposure keys; other even sizes use the two-column grid, and odd sizes use the
                // one-large, two-small layout.
                if (beanList.size() == 2) {
                    for (int i = 0; i < beanList.size(); i++) {
                        FragmentTabPager.homeFragmentExpose.put("homepage_operation," + beanList.get(i).getUrl(),
                                "homepage_operation");
                    }
                    return TYPE_OPERATION_SPECIAL;
                } else if (beanList.size() % 2 == 0) {
                    return TYPE_OPERATION_EVEN;
                } else {
                    return TYPE_OPERATION_ODD;
                }
            }

        } else if (type.equals("homepage_theme_grid")) {
            return TYPE_THEME_GRID;
        } else if (type.equals("homepage_theme_horizontal")) {
            return TYPE_THEME_HORIZONTAL;
        } else if (type.equals("homepage_theme_vertical")) {
            return TYPE_THEME_VERTICAL;
        } else if (type.equals("last_used")) {
            return TYPE_LAST_USED;
        } else if (type.equals("load_more")) {
            return TYPE_FOOTER;
        } else if (type.equals("useroperation")) {

            return TYPE_VIP;

        } else if (type.equals("homepage_convenienceServices")) {

            return TYPE_CONVENIENCESERVICE;
        } else if (type.equals("busineBannerFestival1")) {

            return TYPE_busineBannerFestival1;
        } else if (type.equals("busineBannerFestival2")) {

            return TYPE_busineBannerFestival2;
        } else if (type.equals("busineBannerFestival3")) {

            return TYPE_busineBannerFestival3;
        } else if (type.equals("busineBannerFestival4")) {

            return TYPE_busineBannerFestival4;
        } else if (type.equals("busineBannerFestival5")) {

            return TYPE_busineBannerFestival5;
        } else if (type.equals("dynamic_nearby")) {

            return TYPE_nearby;
        } else {
            // Any unmatched type string, homepage_recommend included, falls through to the
            // recommend row type.
            return TYPE_RECOMMEND;
        }
    }

    /**
     * Skips rebinding when the banner adapter already holds an equal list, so scrolling the row
     * back into view does not call setData and setStartIndex again. Otherwise it hands the list
     * over, passes its size as the pager's start index and starts auto-scroll.
     */
    private void bindBanner(final BannerHolder holder, List<BannerBean> data) {
        if (data.equals(holder.adapter.getData())) return;
        holder.adapter.setData(data);
        holder.viewPager.setStartIndex(data.size());
        holder.viewPager.startAutoScroll();
    }

    /**
     * Fills a category holder according to the form it was built for. Grid and multi-page holders
     * keep their adapter and return early when the data equals what they already show; the list
     * form builds a fresh CommonAdapter on every bind.
     */
    private void bindCategory(final CategoryHolder holder, List<CategoryBean> data) {
        switch (holder.viewType) {
            case TYPE_CATEGORY_GRID: {
                if (data.equals(holder.adapter.getCategories())) return;
                holder.adapter.setCategories(mContext, data);
                break;
            }
            case TYPE_CATEGORY_LIST: {
                // Each list row shows title, description and image. A click logs category_ with
                // the 1-based row number (the third row logs category_3) and then passes the bean
                // to the listener, only while one is set.
                CommonAdapter adapter = new CommonAdapter<CategoryBean>(mContext, data, R.layout.home_category_list_item) {
                    @Override
                    public void convert(CommonViewHolder viewHolder, final CategoryBean item, final int position) {
                        viewHolder.setText(R.id.tv_cate_title, item.getTitle());
                        viewHolder.setText(R.id.tv_cate_info, item.getDesc());
                        viewHolder.setImageUrl(R.id.img_cate, item.getImage());
                        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    RalsarioLog.logAction(mContext, "HomeFragment", "category_" + (position + 1), 0);
                                    clickListener.onItemClick(item);
                                }
                            }
                        });
                    }
                };
                holder.layoutList.setAdapter(adapter);
                break;
            }
            case TYPE_CATEGORY_MULTIPAGE: {
                // Equal data leaves the pager untouched, which also keeps the swipe hint below
                // from running again for the same content.
                if (data.equals(holder.pagerAdapter.getData())) return;
                holder.pagerAdapter.setData(data);
                // The hint runs only when both the global APPConfig.logEnabled and webData are
                // set. It first moves to page 1, then, 100 ms later, swaps in the fixed-speed
                // scroller and returns to page 0.
                if (APPConfig.logEnabled && webData) {
                    //游标滑动展示动画

                        holder.pager.setCurrentItem(1);
                        // Handler() with no argument binds to the looper of the current thread,
                        // which is the main thread that binds views, so the runnable runs there
                        // 100 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // The listener is added before the setCurrentItem(0) below, so
                                    // the move back to page 0 calls doanimation while logEnabled
                                    // is still true. The finally block then clears the flag, so
                                    // later returns to page 0 skip the animation.
                                    holder.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                        @Override
                                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                        }

                                        @Override
                                        public void onPageSelected(int position) {
                                            if (position == 0 && APPConfig.logEnabled) {
                                                holder.pagerAdapter.doanimation();
                                            }
                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int state) {

                                        }
                                    });


                                    //设置viewpager的滚动速度
                                    Field mField;
                                    // Replaces ViewPager's private mScroller field through
                                    // reflection with a FixedSpeedScroller, so programmatic page
                                    // changes use that scroller's timing. If the field is missing
                                    // or inaccessible, the exception is printed and the finally
                                    // block still runs.
                                    mField = ViewPager.class.getDeclaredField("mScroller");
                                    mField.setAccessible(true);
                                    FixedSpeedScroller mScroller = new FixedSpeedScroller(holder.pager.getContext());
                                    mField.set(holder.pager, mScroller);
                                    holder.pager.setCurrentItem(0);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }finally {
                                    // Clearing the global flag in finally makes the hint one-shot
                                    // for every pager that binds afterwards, whether or not the
                                    // reflection succeeded.
                                    APPConfig.logEnabled = false;
                                    // Repeats the move to page 0, so the pager ends on the first
                                    // page even when the try block failed before reaching it.
                                    holder.pager.setCurrentItem(0);
                                }
                            }

                        }, 100);


                }
                break;
            }
        }
    }

    /**
     * bind网络请求到的图片与跳转数据方式
     */
    private void bindFestivalHolder4(final BannerFestivalHolder4 holder, final List<BusineBannerFestival> data) {
        // Images for entries 0 to 3 load without a size check, so the list must hold at least four
        // entries. Each banner opens the href of the entry with the same index through
        // MyHelp.openUrl when clicked.
        ImageLoader.getInstance().displayImage(data.get(0).getImg(), holder.banner1);
        ImageLoader.getInstance().displayImage(data.get(1).getImg(), holder.banner2);
        ImageLoader.getInstance().displayImage(data.get(2).getImg(), holder.banner3);
        ImageLoader.getInstance().displayImage(data.get(3).getImg(), holder.banner4);
        holder.banner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHelp.openUrl(mContext, data.get(0).getHref());
            }
        });
        if (data.size() > 1 && holder.banner2 != null) {
            holder.banner2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHelp.openUrl(mContext, data.get(1).getHref());
                }
            });
        }
        if (data.size() > 2 && holder.banner3 != null) {
            holder.banner3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHelp.openUrl(mContext, data.get(2).getHref());
                }
            });
        }
        if (data.size() > 3 && holder.banner4 != null) {
            holder.banner4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHelp.openUrl(mContext, data.get(3).getHref());
                }
            });
        }
    }


    /**
     * bind网络请求到的图片与跳转数据方式
     */
    private void bindFestivalHolder3(final BannerFestivalHolder3 holder, final List<BusineBannerFestival> data) {
        // Needs at least three entries, since the images for indexes 0 to 2 load without a size
        // check; each banner opens the href of the entry with the same index.
        holder.banner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHelp.openUrl(mContext, data.get(0).getHref());
            }
        });

        ImageLoader.getInstance().displayImage(data.get(0).getImg(), holder.banner1);
        ImageLoader.getInstance().displayImage(data.get(1).getImg(), holder.banner2);
        ImageLoader.getInstance().displayImage(data.get(2).getImg(), holder.banner3);
        if (data.size() > 1 && holder.banner2 != null) {
            holder.banner2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHelp.openUrl(mContext, data.get(1).getHref());
                }
            });
        }
        if (data.size() > 2 && holder.banner3 != null) {
            holder.banner3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHelp.openUrl(mContext, data.get(2).getHref());
                }
            });
        }
    }

    /**
     * bind网络请求到的图片与跳转数据方式
     */
    private void bindFestivalHolder2(final BannerFestivalHolder2 holder, final List<BusineBannerFestival> data) {
        // Needs at least two entries for the two image loads; banner1 opens entry 0's href and
        // banner2 opens entry 1's.
        ImageLoader.getInstance().displayImage(data.get(0).getImg(), holder.banner1);
        ImageLoader.getInstance().displayImage(data.get(1).getImg(), holder.banner2);
        holder.banner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHelp.openUrl(mContext, data.get(0).getHref());
            }
        });
        if (data.size() > 1 && holder.banner2 != null) {
            holder.banner2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHelp.openUrl(mContext, data.get(1).getHref());
                }
            });
        }

    }

    /**
     * bind网络请求到的图片与跳转数据方式
     */
    private void bindFestivalHolder5(final BannerFestivalHolder5 holder, final List<BusineBannerFestival> data) {
        // Same two-banner binding as bindFestivalHolder2, applied to the holder of the fifth
        // festival layout.
        ImageLoader.getInstance().displayImage(data.get(0).getImg(), holder.banner1);
        ImageLoader.getInstance().displayImage(data.get(1).getImg(), holder.banner2);
        holder.banner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHelp.openUrl(mContext, data.get(0).getHref());
            }
        });
        if (data.size() > 1 && holder.banner2 != null) {
            holder.banner2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyHelp.openUrl(mContext, data.get(1).getHref());
                }
            });
        }

    }

    /**
     * bind网络请求到的图片与跳转数据方式
     */
    private void bindFestivalHolder1(final BannerFestivalHolder1 holder, final List<BusineBannerFestival> data) {
        // Only entry 0 is used. Its image loads through CommonImageUtils rather than ImageLoader,
        // matching the SimpleDraweeView type of this holder's banner.
        CommonImageUtils.loadNetImage(holder.banner1, data.get(0).getImg());
        holder.banner1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHelp.openUrl(mContext, data.get(0).getHref());
            }
        });


    }

    /**
     * One listener shared by every main banner controller. Once Fresco sets the final image, an
     * animated image (non-null Animatable) is started; static images arrive with a null Animatable
     * and are left alone.
     */
    ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            if (animatable != null) {
                animatable.start();
            }
        }

    };

    /**
     * bind网络请求到的图片与跳转数据方式
     */
    private void bindMainBanner(final MainBannerHolder holder, final HomeMainbanner data) {
        // A null banner leaves the holder showing whatever it held before.
        if (data != null) {

            try {
                // setOldController hands the view's current controller to the builder so Fresco
                // can reuse it; autoplay and the shared controllerListener both start animated
                // images.
                AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                        .setUri(Uri.parse(data.getImageUrl())).setOldController(holder.mainBanner.getController())
                        .setControllerListener(controllerListener).build();


                holder.mainBanner.setController(draweeController);

                holder.mainBanner.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.mainBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyHelp.openUrl(mContext, data.getDetailUrl());
                    }
                });


                // Posts the banner bean on the default EventBus on every bind, so subscribers
                // receive it again whenever the row is rebound.
                EventBus.getDefault().post(data);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * bind网络请求到的banner数据方式
     */
    private void bindGroupentryEven(GroupentryEvenHolder holder, final List<OperationBean> data, final int vierwType) {
        // Items 0 and 1 fill the left and right product tiles with picture, title, product name,
        // price, unit, struck-through original price and a countdown; items from index 2 on fill
        // the grid below. The list must hold at least two items.
        CommonImageUtils.loadNetImage(holder.leftImage, data.get(0).getPic());
        holder.leftText1.setText(data.get(0).getTitle());
        holder.leftText2.setText(data.get(0).getProductName());
        holder.leftPrice.setText(data.get(0).getPrice());
        holder.leftText3.setText(data.get(0).getUnit());
        holder.leftText4.setText(data.get(0).getOriginalPrice() + data.get(0).getOriginalPriceUnit());
        // setFlags replaces all paint flags with the strike-through flag, which also clears
        // anti-aliasing, so the next line turns anti-aliasing back on.
        holder.leftText4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        holder.leftText4.getPaint().setAntiAlias(true);
        // The countdown start comes from the item's countdown text parsed to millis, and its
        // length from the seconds string; refreshTime derives the remaining time from both.
        refreshTime(holder.leftCountdown, DateUtils.parseToMillis(data.get(0).getCountdown()),
                Long.parseLong(data.get(0).getSeconds()));
        CommonImageUtils.loadNetImage(holder.rightImage, data.get(1).getPic());
        holder.rightText1.setText(data.get(1).getTitle());
        holder.rightText2.setText(data.get(1).getProductName());
        holder.rightPrice.setText(data.get(1).getPrice());
        holder.rightText3.setText(data.get(1).getUnit());
        holder.rightText4.setText(data.get(1).getOriginalPrice() + data.get(1).getOriginalPriceUnit());
        holder.rightText4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        holder.rightText4.getPaint().setAntiAlias(true);
        refreshTime(holder.rightCountdown, DateUtils.parseToMillis(data.get(1).getCountdown()),
                Long.parseLong(data.get(1).getSeconds()));
        // Tile clicks pass the bean to the listener and report a widget event; nothing happens
        // while no listener is set.
        holder.layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(data.get(0));
                    RalsarioLog.reportWidgetEvent("LTActivity_1");
                }
            }
        });
        holder.layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(data.get(1));
                    RalsarioLog.reportWidgetEvent("LTActivity_2");
                }
            }
        });

        // Non-time layouts use the compact item layout and MyHelp.parseColorOrDefault. The time
        // layout uses the taller special item layout and parses colors as # plus the stored hex
        // string; a bad value throws, is caught, and leaves the text color unchanged.
        if (vierwType != TYPE_GROUPENTRY_TIME) {
            // subList is a view over data, so the grid shows items 2 onward without copying; with
            // exactly two items it is empty.
            CommonAdapter adapter = new CommonAdapter<OperationBean>(mContext, data.subList(2, data.size()), R.layout.item_option_layout) {
                @Override
                public void convert(CommonViewHolder holder, final OperationBean item, final int position) {
                    holder.setText(R.id.tv_title, item.getTitle());
                    holder.setText(R.id.tv_info, item.getSubtitle());
                    try {
                        ((JZTextView) holder.getView(R.id.tv_title)).setTextColor(MyHelp.parseColorOrDefault(item.getTitleColor()));
                        ((JZTextView) holder.getView(R.id.tv_info)).setTextColor(MyHelp.parseColorOrDefault(item.getSubColor()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.setImageUrl(R.id.img, item.getImage());
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(item);
                            // Logs doufukuai followed by the cell position, for example doufukuai2
                            // for position 2.
                            RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + position, 0);
                        }
                    });
                }
            };
            holder.grid.setAdapter(adapter);
        } else {
            CommonAdapter adapter = new CommonAdapter<OperationBean>(mContext, data.subList(2, data.size()), R.layout.layout_operation_special) {
                @Override
                public void convert(CommonViewHolder holder, final OperationBean item, final int position) {
                    holder.setText(R.id.tv_title, item.getTitle());
                    holder.setText(R.id.tv_info, item.getSubtitle());
                    try {

                        ((JZTextView) holder.getView(R.id.tv_title)).setTextColor(Color.parseColor("#" + item.getTitleColor()));
                        ((JZTextView) holder.getView(R.id.tv_info)).setTextColor(Color.parseColor("#" + item.getSubColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.setImageUrl(R.id.img, item.getImage());
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(item);
                            RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + position, 0);
                        }
                    });
                }
            };
            holder.grid.setAdapter(adapter);

        }
    }

    /**
     * bind网络请求到的banner数据方式
     */
    private void bindGroupentryEvenNumber(GroupentryEvenNumberHolder holder, final List<OperationBean> data, final int vierwType) {
        // Item 0 fills the left product tile with the row's only countdown. Item 1 fills the right
        // operation tile with image, title, subtitle and its own colors, and items from index 2 on
        // go to the grid, so at least two items are needed.
        CommonImageUtils.loadNetImage(holder.leftImage, data.get(0).getPic());
        holder.leftText1.setText(data.get(0).getTitle());
        holder.leftText2.setText(data.get(0).getProductName());
        holder.leftPrice.setText(data.get(0).getPrice());
        holder.leftText3.setText(data.get(0).getUnit());
        holder.leftText4.setText(data.get(0).getOriginalPrice() + data.get(0).getOriginalPriceUnit());
        holder.leftText4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        holder.leftText4.getPaint().setAntiAlias(true);
        refreshTime(holder.countdown, DateUtils.parseToMillis(data.get(0).getCountdown()),
                Long.parseLong(data.get(0).getSeconds()));
        CommonImageUtils.loadNetImage(holder.rightImage, data.get(1).getImage());
        // The right title keeps at most its first 4 characters: a 6-character title shows
        // characters 0 to 3.
        holder.rightText1.setText(data.get(1).getTitle().length() > 4 ? data.get(1).getTitle().substring(0, 4) : data.get(1).getTitle());
        holder.rightText2.setText(data.get(1).getSubtitle());
        try {

            // A color parse failure skips only the remaining color line of this tile, because the
            // exception is caught here.
            holder.rightText1.setTextColor(MyHelp.parseColorOrDefault(data.get(1).getTitleColor()));
            holder.rightText2.setTextColor(MyHelp.parseColorOrDefault(data.get(1).getSubColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(data.get(0));
                    RalsarioLog.reportWidgetEvent("LTActivity_1");
                }
            }
        });
        holder.layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(data.get(1));
                    // The right tile reports doufukuai1, unlike the left tile's LTActivity_1
                    // event.
                    RalsarioLog.reportWidgetEvent("doufukuai1");
                }
            }
        });

        if (vierwType != TYPE_GROUPENTRY_TIMENUMB) {
            CommonAdapter adapter = new CommonAdapter<OperationBean>(mContext, data.subList(2, data.size()), R.layout.item_option_layout) {
                @Override
                public void convert(CommonViewHolder holder, final OperationBean item, final int position) {
                    holder.setText(R.id.tv_title, item.getTitle());
                    holder.setText(R.id.tv_info, item.getSubtitle());
                    try {
                        ((JZTextView) holder.getView(R.id.tv_title)).setTextColor(MyHelp.parseColorOrDefault(item.getTitleColor()));
                        ((JZTextView) holder.getView(R.id.tv_info)).setTextColor(MyHelp.parseColorOrDefault(item.getSubColor()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.setImageUrl(R.id.img, item.getImage());
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(item);
                            // Grid cells log doufukuai, the position and a trailing 1, so position
                            // 2 logs doufukuai21.
                            RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + position + "1", 0);
                        }
                    });
                }
            };
            holder.grid.setAdapter(adapter);
        } else {
            CommonAdapter adapter = new CommonAdapter<OperationBean>(mContext, data.subList(2, data.size()), R.layout.layout_operation_special) {
                @Override
                public void convert(CommonViewHolder holder, final OperationBean item, final int position) {
                    holder.setText(R.id.tv_title, item.getTitle());
                    holder.setText(R.id.tv_info, item.getSubtitle());
                    try {

                        ((JZTextView) holder.getView(R.id.tv_title)).setTextColor(Color.parseColor("#" + item.getTitleColor()));
                        ((JZTextView) holder.getView(R.id.tv_info)).setTextColor(Color.parseColor("#" + item.getSubColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.setImageUrl(R.id.img, item.getImage());
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(item);
                            RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + position + "1", 0);
                        }
                    });
                }
            };
            holder.grid.setAdapter(adapter);
        }
    }

    /**
     * bind网络请求到的数据方式
     */

    private void bindOperationEven(OperationHolderEven holder, final List<OperationBean> data, final int vierwType) {
        // List.equals compares element by element, so a new but equal list also skips the rebind;
        // holder.items remembers the last bound list for this check.
        if (data.equals(holder.items)) {
            return;
        }
        holder.items = data;
        // EVEN uses the compact item layout with parseColorOrDefault. SPECIAL uses the tall item
        // layout, with raw # color parsing inside try.
        if (vierwType == TYPE_OPERATION_EVEN) {
            CommonAdapter adapter = new CommonAdapter<OperationBean>(mContext, data, R.layout.item_option_layout) {
                @Override
                public void convert(CommonViewHolder holder, final OperationBean item, final int position) {
                    holder.setText(R.id.tv_title, item.getTitle());
                    holder.setText(R.id.tv_info, item.getSubtitle());
                    try {
                        ((JZTextView) holder.getView(R.id.tv_title)).setTextColor(MyHelp.parseColorOrDefault(item.getTitleColor()));
                        ((JZTextView) holder.getView(R.id.tv_info)).setTextColor(MyHelp.parseColorOrDefault(item.getSubColor()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.setImageUrl(R.id.img, item.getImage());
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(item);
                            RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + position + "1", 0);
                        }
                    });
                }
            };
            holder.grid.setAdapter(adapter);
        } else {
            CommonAdapter adapter = new CommonAdapter<OperationBean>(mContext, data, R.layout.layout_operation_special) {
                @Override
                public void convert(CommonViewHolder holder, final OperationBean item, final int position) {
                    holder.setText(R.id.tv_title, item.getTitle());
                    holder.setText(R.id.tv_info, item.getSubtitle());
                    try {

                        ((JZTextView) holder.getView(R.id.tv_title)).setTextColor(Color.parseColor("#" + item.getTitleColor()));
                        ((JZTextView) holder.getView(R.id.tv_info)).setTextColor(Color.parseColor("#" + item.getSubColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.setImageUrl(R.id.img, item.getImage());
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(item);
                            RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + position + "1", 0);
                        }
                    });
                }
            };
            holder.grid.setAdapter(adapter);
        }

    }

    /**
     * Shared listener for every tile, grid cell, recommend row, hot channel and footer reload. It
     * is set through setClickListener; grid and multi-page category holders copy it only at
     * construction.
     */
    private OnItemClickListener clickListener;

    /**
     * bind网络请求到的数据方式
     */

    private void bindOperationOdd(OperationHolderOdd holder, final List<OperationBean> data) {
        // Items 0 to 2 fill one large left tile and two stacked right tiles, so the list needs at
        // least three items; items from index 3 on fill the grid, which is hidden when there are
        // none.
        final OperationBean item1 = data.get(0);
        int size = data.size();
        // Records an exposure key under useroperation for every item, including the ones shown in
        // the grid.
        for (int i = 0; i < size; i++) {
            FragmentTabPager.homeFragmentExpose.put("useroperation," + data.get(i).getUrl(), "useroperation");
        }
        CommonImageUtils.loadNetImage(holder.leftImage, item1.getImage());
        // The left title keeps at most 4 characters; for example, a 5-character title loses its
        // last character.
        holder.leftTitle.setText(item1.getTitle().length() > 4 ? item1.getTitle().substring(0, 4) : item1.getTitle());
        holder.leftSubtitle.setText(item1.getSubtitle());
        try {
            holder.leftTitle.setTextColor(MyHelp.parseColorOrDefault(item1.getTitleColor()));
            holder.leftSubtitle.setTextColor(MyHelp.parseColorOrDefault(item1.getSubColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        final OperationBean item2 = data.get(1);
        final OperationBean item3 = data.get(2);
        CommonImageUtils.loadNetImage(holder.rightTopImage, item2.getImage());
        holder.rightTopTitle.setText(item2.getTitle());
        holder.rightTopSubtitle.setText(item2.getSubtitle());
        try {

            holder.rightTopTitle.setTextColor(MyHelp.parseColorOrDefault(item2.getTitleColor()));
            holder.rightTopSubtitle.setTextColor(MyHelp.parseColorOrDefault(item2.getSubColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        CommonImageUtils.loadNetImage(holder.rightBottomImage, item3.getImage());
        holder.rightBottomTitle.setText(item3.getTitle());
        holder.rightBottomSubtitle.setText(item3.getSubtitle());
        try {

            holder.rightBottomTitle.setTextColor(MyHelp.parseColorOrDefault(item3.getTitleColor()));
            holder.rightBottomSubtitle.setTextColor(MyHelp.parseColorOrDefault(item3.getSubColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.layoutRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item3);
                    // Fixed tiles log by their place in the list: the left tile logs doufukuai1,
                    // right top doufukuai2 and right bottom doufukuai3.
                    RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + 3, 0);
                }
            }
        });
        holder.layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item1);
                    RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + 1, 0);
                }
            }
        });
        holder.layoutRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item2);
                    RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + 2, 0);
                }
            }
        });

        // Example: 5 items show tiles for items 0 to 2 and a grid of items 3 and 4; exactly 3
        // items hide the grid.
        if (data.size() > 3) {
            final List list = data.subList(3, data.size());

            holder.grid.setVisibility(View.VISIBLE);
            CommonAdapter adapter = new CommonAdapter<OperationBean>(mContext, list, R.layout.item_option_layout) {
                @Override
                public void convert(CommonViewHolder holder, final OperationBean item, final int position) {
                    holder.setText(R.id.tv_title, item.getTitle());
                    holder.setText(R.id.tv_info, item.getSubtitle());
                    try {
                        ((JZTextView) holder.getView(R.id.tv_title)).setTextColor(MyHelp.parseColorOrDefault(item.getTitleColor()));
                        ((JZTextView) holder.getView(R.id.tv_info)).setTextColor(MyHelp.parseColorOrDefault(item.getSubColor()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.setImageUrl(R.id.img, item.getImage());
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(item);
                            // Grid cells here log doufukuai, the position and a trailing 4, such
                            // as doufukuai14 for position 1.
                            RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + position + "4", 0);
                        }
                    });
                }
            };
            holder.grid.setAdapter(adapter);
        } else {
            holder.grid.setVisibility(View.GONE);
        }

    }

    /**
     * bind网络请求到的数据方式
     */

    private void bindGroupentryOdd(GroupentryOddHolder holder, final List<OperationBean> data) {
        // Combines the two countdown product tiles of bindGroupentryEven (items 0 and 1) with the
        // three operation tiles of bindOperationOdd (items 2 to 4). The list therefore needs at
        // least five items, and items from index 5 on fill the grid.
        final OperationBean item0 = data.get(0);
        CommonImageUtils.loadNetImage(holder.leftImage, item0.getPic());
        holder.leftText1.setText(item0.getTitle());
        holder.leftText2.setText(item0.getProductName());
        holder.leftPrice.setText(data.get(0).getPrice());
        holder.leftText3.setText(data.get(0).getUnit());
        holder.leftText4.setText(data.get(0).getOriginalPrice() + data.get(0).getOriginalPriceUnit());
        holder.leftText4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        holder.leftText4.getPaint().setAntiAlias(true);
        refreshTime(holder.leftCountdown, DateUtils.parseToMillis(item0.getCountdown()),
                Long.parseLong(item0.getSeconds()));
        CommonImageUtils.loadNetImage(holder.rightImage, data.get(1).getPic());
        holder.rightText1.setText(data.get(1).getTitle());
        holder.rightText2.setText(data.get(1).getProductName());

        holder.rightPrice.setText(data.get(1).getPrice());
        holder.rightText3.setText(data.get(1).getUnit());
        holder.rightText4.setText(data.get(1).getOriginalPrice() + data.get(1).getOriginalPriceUnit());
        holder.rightText4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        holder.rightText4.getPaint().setAntiAlias(true);
        refreshTime(holder.rightCountdown, DateUtils.parseToMillis(data.get(1).getCountdown()),
                Long.parseLong(data.get(1).getSeconds()));
        holder.layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(data.get(0));
                    RalsarioLog.reportWidgetEvent("LTActivity_1");
                }
            }
        });
        holder.layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(data.get(1));
                    RalsarioLog.reportWidgetEvent("LTActivity_2");
                }
            }
        });

        final OperationBean item1 = data.get(2);
        int size = data.size();
        // Exposure keys are recorded for every item, the two product items included.
        for (int i = 0; i < size; i++) {
            FragmentTabPager.homeFragmentExpose.put("useroperation," + data.get(i).getUrl(), "useroperation");
        }

        CommonImageUtils.loadNetImage(holder.downLeftImage, item1.getImage());
        holder.downLeftText1.setText(item1.getTitle().length() > 4 ? item1.getTitle().substring(0, 4) : item1.getTitle());
        holder.downLeftText2.setText(item1.getSubtitle());
        try {
            holder.downLeftText1.setTextColor(MyHelp.parseColorOrDefault(item1.getTitleColor()));
            holder.downLeftText2.setTextColor(MyHelp.parseColorOrDefault(item1.getSubColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        final OperationBean item2 = data.get(3);
        final OperationBean item3 = data.get(4);

        CommonImageUtils.loadNetImage(holder.downRightTopImage, item2.getImage());
        holder.downRightTopText1.setText(item2.getTitle());
        holder.downRightTopText2.setText(item2.getSubtitle());
        try {

            holder.downRightTopText1.setTextColor(MyHelp.parseColorOrDefault(item2.getTitleColor()));
            holder.downRightTopText2.setTextColor(MyHelp.parseColorOrDefault(item2.getSubColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        CommonImageUtils.loadNetImage(holder.downRightBottomImage, item3.getImage());
        holder.downRightBottomText1.setText(item3.getTitle());
        holder.downRightBottomText2.setText(item3.getSubtitle());
        try {

            holder.downRightBottomText1.setTextColor(MyHelp.parseColorOrDefault(item3.getTitleColor()));
            holder.downRightBottomText2.setTextColor(MyHelp.parseColorOrDefault(item3.getSubColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.layoutDownRightBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item3);
                    RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + 3, 0);
                }
            }
        });
        holder.layoutDownLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item1);
                    RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + 1, 0);
                }
            }
        });
        holder.layoutDownRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item2);
                    RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + 2, 0);
                }
            }
        });

        // Example: 7 items give a grid of items 5 and 6; exactly 5 items hide the grid.
        if (data.size() > 5) {
            final List list = data.subList(5, data.size());

            holder.grid.setVisibility(View.VISIBLE);
            CommonAdapter adapter = new CommonAdapter<OperationBean>(mContext, list, R.layout.item_option_layout) {
                @Override
                public void convert(CommonViewHolder holder, final OperationBean item, final int position) {
                    holder.setText(R.id.tv_title, item.getTitle());
                    holder.setText(R.id.tv_info, item.getSubtitle());
                    try {
                        ((JZTextView) holder.getView(R.id.tv_title)).setTextColor(MyHelp.parseColorOrDefault(item.getTitleColor()));
                        ((JZTextView) holder.getView(R.id.tv_info)).setTextColor(MyHelp.parseColorOrDefault(item.getSubColor()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.setImageUrl(R.id.img, item.getImage());
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(item);
                            RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + position + "4", 0);
                        }
                    });
                }
            };
            holder.grid.setAdapter(adapter);
        } else {
            holder.grid.setVisibility(View.GONE);
        }

    }

    /**
     * 刷新倒计时
     */
    private void refreshTime(CountdownView holdercountdown, long countbean, long seconds) {
        // A start time of 0 only hides the view; on this path the countdown view is neither
        // stopped nor reset.
        if (countbean == 0) {
            holdercountdown.setVisibility(View.GONE);
        } else {

            // The stored "time" preference is a millisecond offset added to the device clock,
            // defaulting to "0"; it must hold a parsable long.
            String timeOffset = CommonSharePreferenceUtils.getString(mContext, "time", "0");
            long dis = Long.parseLong(timeOffset);
            Log.e("偏差时间", dis + "");
            long correntTime = (new Date()).getTime() + dis;
            // Remaining time = start + duration - corrected now. Example: start 1,000,000 ms, 60
            // seconds and corrected now 1,030,000 ms give 1,000,000 + 60,000 - 1,030,000 = 30,000
            // ms, so the view shows and counts down 30 seconds.
            long countdown = countbean + seconds * 1000L - correntTime;

            if (countdown > 0) {
                holdercountdown.setVisibility(View.VISIBLE);
                holdercountdown.start(dis, countbean, countdown);
            } else {
                // Expired or zero remaining time hides the view, then stops and resets it, so a
                // recycled holder does not keep counting for an earlier item.
                holdercountdown.setVisibility(View.GONE);
                holdercountdown.stop();
                holdercountdown.reset();
            }
        }
    }

    /**
     * bind网络请求到的数据方式
     */

    private void bindGroupentryOddNumber(GroupentryOddNumberHolder holder, final List<OperationBean> data) {
        // Item 0 fills the left product tile with the row's only countdown, items 1 and 2 fill the
        // stacked right tiles, and items from index 3 on fill the grid. At least three items are
        // needed.
        final OperationBean item0 = data.get(0);
        CommonImageUtils.loadNetImage(holder.leftImage, item0.getPic());
        holder.leftText1.setText(item0.getTitle());
        holder.leftText2.setText(item0.getProductName());
        holder.leftPrice.setText(data.get(0).getPrice());
        holder.leftText3.setText(data.get(0).getUnit());
        holder.leftText4.setText(item0.getOriginalPrice() + item0.getOriginalPriceUnit());
        holder.leftText4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        holder.leftText4.getPaint().setAntiAlias(true);
        refreshTime(holder.countdown, DateUtils.parseToMillis(data.get(0).getCountdown()), Long.parseLong(data.get(0).getSeconds()));


        final OperationBean item1 = data.get(1);

        CommonImageUtils.loadNetImage(holder.rightTopImage, item1.getImage());
        holder.rightTopText1.setText(item1.getTitle());
        holder.rightTopText2.setText(item1.getSubtitle());
        try {
            holder.rightTopText1.setTextColor(MyHelp.parseColorOrDefault(item1.getTitleColor()));
            holder.rightTopText2.setTextColor(MyHelp.parseColorOrDefault(item1.getSubColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        final OperationBean item2 = data.get(2);
        CommonImageUtils.loadNetImage(holder.rightBottomImage, item2.getImage());
        holder.rightBottomText1.setText(item2.getTitle());
        holder.rightBottomText2.setText(item2.getSubtitle());
        try {
            holder.rightBottomText1.setTextColor(MyHelp.parseColorOrDefault(item2.getTitleColor()));
            holder.rightBottomText2.setTextColor(MyHelp.parseColorOrDefault(item2.getSubColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The lower right tile logs doufukuai2 and the upper right tile doufukuai1; the left
        // product tile reports LTActivity_1 instead.
        holder.layoutRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item2);
                    RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + 2, 0);
                }
            }
        });
        holder.layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(data.get(0));
                    RalsarioLog.reportWidgetEvent("LTActivity_1");
                }
            }
        });
        holder.layoutRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item1);
                    RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + 1, 0);
                }
            }
        });
        if (data.size() > 3) {
            final List list = data.subList(3, data.size());
            holder.grid.setVisibility(View.VISIBLE);
            CommonAdapter adapter = new CommonAdapter<OperationBean>(mContext, list, R.layout.item_option_layout) {
                @Override
                public void convert(CommonViewHolder holder, final OperationBean item, final int position) {
                    holder.setText(R.id.tv_title, item.getTitle());
                    holder.setText(R.id.tv_info, item.getSubtitle());
                    try {
                        ((JZTextView) holder.getView(R.id.tv_title)).setTextColor(MyHelp.parseColorOrDefault(item.getTitleColor()));
                        ((JZTextView) holder.getView(R.id.tv_info)).setTextColor(MyHelp.parseColorOrDefault(item.getSubColor()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.setImageUrl(R.id.img, item.getImage());
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(item);
                            // Grid cells log doufukuai, the position and a trailing 3, such as
                            // doufukuai03 for position 0.
                            RalsarioLog.logAction(mContext, "HomeFragment", "doufukuai" + position + "3", 0);
                        }
                    });
                }
            };
            holder.grid.setAdapter(adapter);
        } else {
            holder.grid.setVisibility(View.GONE);
        }

    }

    /**
     * bind推荐数据
     */
    private void bindRecommend(RecommendHolder holder, HashMap<String, Object> data, final int position) {
        // data is always the last feed entry; the index into its content list is the position
        // minus that entry's own position. Example: with 5 entries, position 4 is item 0 and
        // position 7 is item 3.
        List list = (List) data.get("content");
        int index = position - (mData == null ? 0 : mData.size() - 1);
        // The cast requires the recommend content to hold only RecommendBean objects.
        final RecommendBean item = (RecommendBean) list.get(index);
        // Only the first recommend row shows the section title layout, with the entry's "title"
        // text when it is non-empty; later rows hide the layout.
        if (index == 0) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(data.get("title").toString())) {
                holder.labelText.setText(data.get("title").toString());
            }
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }
        // An empty image URL skips the load, leaving whatever image the view already holds.
        if (!StringUtils.isEmpty(item.getImg())) {
            CommonImageUtils.loadNetImage(holder.image, item.getImg());
        }
        holder.titleText.setText(item.getName());
        holder.subjectText.setText(item.getDesc());
        // Price and unit each hide when empty, so rows without a price show neither blank text nor
        // spacing from it.
        if (!StringUtils.isEmpty(item.getPrice())) {
            holder.priceText.setText(item.getPrice());
            holder.priceText.setVisibility(View.VISIBLE);
        } else {
            holder.priceText.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(item.getPriceUnit())) {
            holder.unitText.setText(item.getPriceUnit());
            holder.unitText.setVisibility(View.VISIBLE);
        } else {
            holder.unitText.setVisibility(View.GONE);
        }
        // With a service type label shown, the title is limited to 10 ems; without it, to 20 ems.
        if (!StringUtils.isEmpty(item.getServiceType())) {
            holder.typeText.setVisibility(View.VISIBLE);
            holder.typeText.setText(item.getServiceType());
            holder.titleText.setMaxEms(10);
        } else {
            holder.typeText.setVisibility(View.GONE);
            holder.titleText.setMaxEms(20);
        }
        // Tags of type 1 are joined into tag1, which is struck through, and tags of type 0 into
        // tag2; other types are ignored. Example: tags (1,A), (0,B), (0,C) show A in tag1 and BC
        // in tag2.
        if (item.getTaginfos() != null && item.getTaginfos().size() > 0) {
            String tag1 = "";
            String tag2 = "";
            for (int i = 0; i < item.getTaginfos().size(); i++) {
                if (item.getTaginfos().get(i).getType() == 1) {
                    tag1 += item.getTaginfos().get(i).getTag();
                }
                if (item.getTaginfos().get(i).getType() == 0) {
                    tag2 += item.getTaginfos().get(i).getTag();
                }
            }
            if (!StringUtils.isEmpty(tag1)) {
                holder.tag1Text.setText(tag1);
                holder.tag1Text.setVisibility(View.VISIBLE);
                holder.tag1Text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            } else {
                holder.tag1Text.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(tag2)) {
                holder.tag2Text.setText(tag2);
                holder.tag2Text.setVisibility(View.VISIBLE);
            } else {
                holder.tag2Text.setVisibility(View.GONE);
            }
        } else {
            holder.tag1Text.setVisibility(View.GONE);
            holder.tag2Text.setVisibility(View.GONE);
        }
        // Puts an exposure key for the recommend URL on every bind of the row.
        FragmentTabPager.homeFragmentExpose.put("homepagerecommend," + item.getUrl(), "homepagerecommend");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(item);
                    // Logs the item name, an underscore and the 1-based adapter position, not the
                    // index in the recommend list; adapter position 6 logs name_7.
                    RalsarioLog.logAction(mContext, "HomeFragment", item.getName() + "_" + (position + 1), 0);
                }
            }
        });
    }

    /**
     * 加载完成所有,点击加载更多和没有更多内容
     */
    private void bindFooter(FootViewHolder holder) {
        // Sets the footer background on each bind, then shows the set of views that belongs to the
        // current status.
        holder.itemView.setBackgroundColor(Color.parseColor("#F1F2F6"));
        switch (status) {
            case STATUS_NO_MORE:
                // All loaded: the spinner image stops animating, and the done mark and show-more
                // link appear.
                holder.loadImage.clearAnimation();
                holder.layoutLoading.setVisibility(View.GONE);
                holder.loadError.setVisibility(View.GONE);
                holder.loadSuccess.setVisibility(View.VISIBLE);
                holder.showMore.setVisibility(View.VISIBLE);

                break;
            case STATUS_LOADING:
                // Loading: only the spinner layout shows, and its image starts rotating through
                // MyHelp.
                holder.layoutLoading.setVisibility(View.VISIBLE);
                holder.loadError.setVisibility(View.GONE);
                holder.loadSuccess.setVisibility(View.GONE);
                holder.showMore.setVisibility(View.GONE);
                MyHelp.startRotateAnimation(holder.loadImage);
                break;
            // Error: the error view gets the retry message and a click that calls reloadClick on
            // the listener, only while one is set.
            case STATUS_ERROR:
                ((JZTextView) holder.loadError).setText("网络不给力哦, 请重试...");
                holder.layoutLoading.clearAnimation();
                holder.loadError.setVisibility(View.VISIBLE);
                holder.loadSuccess.setVisibility(View.GONE);
                holder.showMore.setVisibility(View.GONE);
                holder.layoutLoading.setVisibility(View.GONE);
                holder.loadError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.reloadClick();
                        }
                    }
                });
                break;
            // Finished: with more pages, the error view is reused for a hint message and its
            // reload click is removed; otherwise the done mark shows. The show-more link ends up
            // visible in both branches.
            case STATUS_SUCCESS:
                holder.layoutLoading.clearAnimation();
                holder.layoutLoading.setVisibility(View.GONE);
                if (hasMore) {
                    ((JZTextView) holder.loadError).setText("上拉加载更多");
                    holder.loadError.setVisibility(View.VISIBLE);
                    holder.loadSuccess.setVisibility(View.GONE);
                    holder.showMore.setVisibility(View.GONE);

                    holder.showMore.setVisibility(View.VISIBLE);
                    holder.loadError.setOnClickListener(null);
                } else {
                    holder.loadError.setVisibility(View.GONE);
                    holder.loadSuccess.setVisibility(View.VISIBLE);

                    holder.showMore.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Adds recommend items. Without a trailing homepage_recommend entry, the whole map is appended
     * as that entry; otherwise its content is merged into the existing entry's list in place. When
     * isLoadMore is true, that list is emptied first, so the new items replace the old ones.
     * Duplicates are then removed using the beans' equals and hashCode.
     */
    public void fillRecommendData(HashMap<String, Object> data, Boolean isLoadMore) {
        // Row count before the change; one insertion is reported at this position, and the footer
        // row is redrawn afterwards.
        int position = getItemCount();
        if (mData == null || mData.isEmpty() || !mData.get(mData.size() - 1).get("type").equals("homepage_recommend")) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            mData.add(data);
        } else {
            // The new ArrayList is replaced at once by the entry's own content list, so every edit
            // below changes the list stored in mData.
            List newData = new ArrayList<>();
            newData = (List) mData.get(mData.size() - 1).get("content");
            if (isLoadMore) {
                newData.clear();
            }
            newData.addAll((List) data.get("content"));
            // LinkedHashSet keeps the first occurrence of each equal bean in the original order;
            // for example, A, B, A, C becomes A, B, C.
            Set set = new LinkedHashSet();
            set.addAll(newData);
            newData.clear();
            newData.addAll(set);
        }
        // Any call here turns the footer on and puts it back into the loading state.
        hasFooter = true;
        status = STATUS_LOADING;
        notifyItemInserted(position);
        if (hasFooter) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Records the footer status and whether more pages exist. With a footer already present, only
     * its row is redrawn; otherwise the footer is switched on and an insertion is reported.
     */
    public void setLoadStatus(int status, boolean hasMore) {
        this.status = status;
        this.hasMore = hasMore;
        if (hasFooter) {
            notifyItemChanged(getItemCount() - 1);
        } else {
            hasFooter = true;
            notifyItemInserted(getItemCount());
        }
    }

    /**
     * Nested adapter for a horizontal list of hot channels, where each row is a SimpleDraweeView
     * built in code. It reaches the outer adapter's context and click listener through
     * homeAdapter, which has to be set before any row is created or bound.
     */
    private class HotChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        HomeMenuAdapter homeAdapter;
        private List<HotChannelBean> hotChannels;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each image view gets an overlay drawable and a placeholder through a
            // GenericDraweeHierarchy, and a fixed size of 93 by 110 dp converted with
            // MyHelp.dpToPxSafe.
            SimpleDraweeView imageView = new SimpleDraweeView(homeAdapter.mContext);
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(homeAdapter.mContext.getResources());
            builder.setOverlay(ContextCompat.getDrawable(homeAdapter.mContext, R.drawable.overlay_img_10));
            GenericDraweeHierarchy hierarchy = builder.build();
            hierarchy.setPlaceholderImage(R.drawable.discovery_default);
            imageView.setHierarchy(hierarchy);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    MyHelp.dpToPxSafe(homeAdapter.mContext,93),
                    MyHelp.dpToPxSafe(homeAdapter.mContext,110)));
            return new HomeMenuAdapter.HotChannelAdapter.ItemViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final HotChannelBean channel = hotChannels.get(position);
            SimpleDraweeView channelView = (SimpleDraweeView) ((HomeMenuAdapter.HotChannelAdapter.ItemViewHolder) holder).itemView;
            CommonImageUtils.loadNetImage(channelView, channel.getImage());
            channelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeAdapter.clickListener != null) {
                        // Logs fxfw_ with the 1-based position, such as fxfw_1 for the first
                        // channel, before passing the channel to the listener.
                        RalsarioLog.logAction(homeAdapter.mContext, "HomeFragment", "fxfw_" + (position + 1), 0);
                        homeAdapter.clickListener.onItemClick(channel);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null channel list counts as empty.
            return hotChannels == null ? 0 : hotChannels.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            public ItemViewHolder(SimpleDraweeView itemView) {
                super(itemView);
            }
        }

    }

    /**
     * Builds the banner pager once per holder: an infinitely looping InfinitViewPagerAdapter that
     * is given the page marker and also registered as the pager's page-change listener, with the
     * scroll factor set to 1.5.
     */
    class BannerHolder extends RecyclerView.ViewHolder {
        public AutoScrollViewPager viewPager;
        public PageMarker pageMarker;
        public InfinitViewPagerAdapter adapter;

        public BannerHolder(View itemView) {
            super(itemView);
            viewPager = (AutoScrollViewPager) itemView.findViewById(R.id.viewPager);
            pageMarker = (PageMarker) itemView.findViewById(R.id.page_mark);
            pageMarker.setSelectedRes(R.drawable.solid_circle_2x);
            pageMarker.setUnSelectedRes(R.drawable.hollow_circle_2x);
            adapter = new InfinitViewPagerAdapter(mContext, false);
            adapter.setInfiniteLoop(true);
            adapter.setPageMarker(pageMarker);
            viewPager.addOnPageChangeListener(adapter);
            viewPager.setAdapter(adapter);
            viewPager.setScrollFactor(1.5f);
            // Every new banner holder overwrites the outer autoScrollViewPager, so startAutoScroll
            // and stopAutoScroll act on the most recently created banner pager.
            autoScrollViewPager = viewPager;
        }
    }

    /**
     * Null until the first BannerHolder is created; both public scroll controls check for that.
     */
    private AutoScrollViewPager autoScrollViewPager;


    /**
     * Holder for the two-product group entry layout, used by both the EVEN and TIME types. Its
     * grid has two stretched, bordered columns, with an item height of 120 dp for TIME and 60 dp
     * otherwise, matching the tall or compact item layout that bindGroupentryEven chooses.
     */
    class GroupentryEvenHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout1;
        private RelativeLayout layout2;
        private JZTextView leftText1;
        private JZTextView leftText2;
        private JZTextView leftText3;
        private JZTextView leftText4;
        private JZTextView leftPrice;
        private JZTextView rightPrice;

        private CountdownView leftCountdown, rightCountdown;
        private JZTextView rightText1;
        private JZTextView rightText2;
        private JZTextView rightText3;
        private JZTextView rightText4;
        private SimpleDraweeView leftImage;
        private SimpleDraweeView rightImage;
        private GridLinearLayout grid;

        public GroupentryEvenHolder(View itemView, int viewtype) {
            super(itemView);
            layout1 = (RelativeLayout) itemView.findViewById(R.id.layout_1);
            layout2 = (RelativeLayout) itemView.findViewById(R.id.layout_2);
            leftText1 = (JZTextView) itemView.findViewById(R.id.tv_left_1);
            leftText2 = (JZTextView) itemView.findViewById(R.id.tv_left_2);
            leftText3 = (JZTextView) itemView.findViewById(R.id.tv_left_3);
            leftText4 = (JZTextView) itemView.findViewById(R.id.tv_left_4);
            leftPrice = (JZTextView) itemView.findViewById(R.id.tv_left_price);
            rightPrice = (JZTextView) itemView.findViewById(R.id.tv_right_price);
            leftCountdown = (CountdownView) itemView.findViewById(R.id.cv_countdown_left);
            rightCountdown = (CountdownView) itemView.findViewById(R.id.cv_countdown_right);
            rightText1 = (JZTextView) itemView.findViewById(R.id.tv_right_1);
            rightText2 = (JZTextView) itemView.findViewById(R.id.tv_right_2);
            rightText3 = (JZTextView) itemView.findViewById(R.id.tv_right_3);
            rightText4 = (JZTextView) itemView.findViewById(R.id.tv_right_4);
            leftImage = (SimpleDraweeView) itemView.findViewById(R.id.img_left);
            rightImage = (SimpleDraweeView) itemView.findViewById(R.id.img_right);
            grid = (GridLinearLayout) itemView.findViewById(R.id.grid);
            grid.setColumnCount(2);
            grid.setShowBorder(true);
            grid.setStretch(true);
            if (viewtype == TYPE_GROUPENTRY_TIME) {
                grid.setItemHeight(DisplayUtil.dpToPx(mContext, 120.0F));

            } else {
                grid.setItemHeight(DisplayUtil.dpToPx(mContext, 60.0F));
            }
        }


        /**
         * Exposed for the attach and detach callbacks, which start and stop this countdown.
         */
        public CountdownView getLeftCountdown() {
            return leftCountdown;
        }

        public CountdownView getRightCountdown() {
            return rightCountdown;
        }
    }

    /**
     * Holder for the five-tile group entry layout: two countdown product tiles on top, one large
     * and two stacked operation tiles below, and a 60 dp grid for the remaining items.
     */
    class GroupentryOddHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout1;
        private RelativeLayout layout2;
        private JZTextView leftText1;
        private JZTextView leftText2;
        private JZTextView leftText3;
        private JZTextView leftText4;
        private JZTextView leftPrice;
        private JZTextView rightPrice;
        private RelativeLayout layoutDownLeft;
        private RelativeLayout layoutDownRightTop;
        private RelativeLayout layoutDownRightBottom;
        private CountdownView leftCountdown, rightCountdown;
        private JZTextView rightText1;
        private JZTextView rightText2;
        private JZTextView rightText3;
        private JZTextView rightText4;
        private JZTextView downLeftText1;
        private JZTextView downLeftText2;
        private JZTextView downRightTopText1;
        private JZTextView downRightTopText2;
        private JZTextView downRightBottomText1;
        private JZTextView downRightBottomText2;
        private SimpleDraweeView leftImage;
        private SimpleDraweeView rightImage;
        private SimpleDraweeView downLeftImage;
        private SimpleDraweeView downRightTopImage;
        private SimpleDraweeView downRightBottomImage;
        private GridLinearLayout grid;

        public GroupentryOddHolder(View itemView) {
            super(itemView);
            layout1 = (RelativeLayout) itemView.findViewById(R.id.layout_1);
            layout2 = (RelativeLayout) itemView.findViewById(R.id.layout_2);
            layoutDownLeft = (RelativeLayout) itemView.findViewById(R.id.layout_down_left);
            layoutDownRightTop = (RelativeLayout) itemView.findViewById(R.id.layout_down_right_top);
            layoutDownRightBottom = (RelativeLayout) itemView.findViewById(R.id.layout_down_right_bottom);
            leftText1 = (JZTextView) itemView.findViewById(R.id.tv_left_1);
            leftText2 = (JZTextView) itemView.findViewById(R.id.tv_left_2);
            leftText3 = (JZTextView) itemView.findViewById(R.id.tv_left_3);
            leftText4 = (JZTextView) itemView.findViewById(R.id.tv_left_4);
            leftPrice = (JZTextView) itemView.findViewById(R.id.tv_left_price);
            rightPrice = (JZTextView) itemView.findViewById(R.id.tv_right_price);
            leftCountdown = (CountdownView) itemView.findViewById(R.id.cv_countdown_left);
            rightCountdown = (CountdownView) itemView.findViewById(R.id.cv_countdown_right);

            rightText1 = (JZTextView) itemView.findViewById(R.id.tv_right_1);
            rightText2 = (JZTextView) itemView.findViewById(R.id.tv_right_2);
            rightText3 = (JZTextView) itemView.findViewById(R.id.tv_right_3);
            rightText4 = (JZTextView) itemView.findViewById(R.id.tv_right_4);

            downLeftText1 = (JZTextView) itemView.findViewById(R.id.tv_down_left_1);
            downLeftText2 = (JZTextView) itemView.findViewById(R.id.tv_down_left_2);
            downRightTopText1 = (JZTextView) itemView.findViewById(R.id.tv_down_right_top_1);
            downRightTopText2 = (JZTextView) itemView.findViewById(R.id.tv_down_right_top_2);
            downRightBottomText1 = (JZTextView) itemView.findViewById(R.id.tv_down_right_bottom_1);
            downRightBottomText2 = (JZTextView) itemView.findViewById(R.id.tv_down_right_bottom_2);

            leftImage = (SimpleDraweeView) itemView.findViewById(R.id.img_left);
            rightImage = (SimpleDraweeView) itemView.findViewById(R.id.img_right);
            downLeftImage = (SimpleDraweeView) itemView.findViewById(R.id.img_down_left);
            downRightTopImage = (SimpleDraweeView) itemView.findViewById(R.id.img_down_right_top);
            downRightBottomImage = (SimpleDraweeView) itemView.findViewById(R.id.img_down_right_bottom);
            grid = (GridLinearLayout) itemView.findViewById(R.id.grid);
            grid.setColumnCount(2);
            grid.setShowBorder(true);
            grid.setStretch(true);
            grid.setItemHeight(DisplayUtil.dpToPx(mContext, 60.0F));
        }

        public CountdownView getLeftCountdown() {
            return leftCountdown;
        }

        public CountdownView getRightCountdown() {
            return rightCountdown;
        }
    }

    /**
     * Holder for one countdown product tile beside one operation tile, used by EVENNUMB and
     * TIMENUMB; the grid height is 120 dp for TIMENUMB and 60 dp otherwise.
     */
    class GroupentryEvenNumberHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout1;
        private RelativeLayout layout2;
        private JZTextView leftText1;
        private JZTextView leftText2;
        private JZTextView leftText3;
        private JZTextView leftText4;
        private JZTextView leftPrice;
        private CountdownView countdown;
        private JZTextView rightText1;
        private JZTextView rightText2;
        private SimpleDraweeView leftImage;
        private SimpleDraweeView rightImage;
        private GridLinearLayout grid;

        public GroupentryEvenNumberHolder(View itemView, int viewType) {
            super(itemView);
            layout1 = (RelativeLayout) itemView.findViewById(R.id.layout_1);
            layout2 = (RelativeLayout) itemView.findViewById(R.id.layout_2);
            leftText1 = (JZTextView) itemView.findViewById(R.id.tv_left_1);
            leftText2 = (JZTextView) itemView.findViewById(R.id.tv_left_2);
            leftText3 = (JZTextView) itemView.findViewById(R.id.tv_left_3);
            leftText4 = (JZTextView) itemView.findViewById(R.id.tv_left_4);
            leftPrice = (JZTextView) itemView.findViewById(R.id.tv_left_price);

            // The single countdown is found under the left countdown view id.
            countdown = (CountdownView) itemView.findViewById(R.id.cv_countdown_left);
            rightText1 = (JZTextView) itemView.findViewById(R.id.tv_right_1);
            rightText2 = (JZTextView) itemView.findViewById(R.id.tv_right_2);
            leftImage = (SimpleDraweeView) itemView.findViewById(R.id.img_left);
            rightImage = (SimpleDraweeView) itemView.findViewById(R.id.img_right);
            grid = (GridLinearLayout) itemView.findViewById(R.id.grid);
            grid.setColumnCount(2);
            grid.setShowBorder(true);
            grid.setStretch(true);
            if (viewType == TYPE_GROUPENTRY_TIMENUMB) {
                grid.setItemHeight(DisplayUtil.dpToPx(mContext, 120.0F));

            } else {
                grid.setItemHeight(DisplayUtil.dpToPx(mContext, 60.0F));
            }
        }

        public CountdownView getCountdown() {
            return countdown;
        }
    }

    /**
     * Holder for one countdown product tile on the left, two stacked operation tiles on the right
     * and a 60 dp grid for further items.
     */
    class GroupentryOddNumberHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout1;
        private JZTextView leftText1;
        private JZTextView leftText2;
        private JZTextView leftText3;
        private JZTextView leftText4;
        private JZTextView leftPrice;
        private CountdownView countdown;
        private SimpleDraweeView leftImage;
        private RelativeLayout layoutRight1;
        private JZTextView rightTopText1;
        private JZTextView rightTopText2;
        private SimpleDraweeView rightTopImage;
        private RelativeLayout layoutRight2;
        private JZTextView rightBottomText1;
        private JZTextView rightBottomText2;
        private SimpleDraweeView rightBottomImage;
        private GridLinearLayout grid;

        public GroupentryOddNumberHolder(View itemView) {
            super(itemView);
            layout1 = (RelativeLayout) itemView.findViewById(R.id.layout_1);
            leftText1 = (JZTextView) itemView.findViewById(R.id.tv_left_1);
            leftText2 = (JZTextView) itemView.findViewById(R.id.tv_left_2);
            leftText3 = (JZTextView) itemView.findViewById(R.id.tv_left_3);
            leftText4 = (JZTextView) itemView.findViewById(R.id.tv_left_4);
            leftPrice = (JZTextView) itemView.findViewById(R.id.tv_left_price);
            countdown = (CountdownView) itemView.findViewById(R.id.cv_countdown_left);
            leftImage = (SimpleDraweeView) itemView.findViewById(R.id.img_left);
            layoutRight1 = (RelativeLayout) itemView.findViewById(R.id.layout_right_1);

            rightTopText1 = (JZTextView) itemView.findViewById(R.id.tv_right_top_1);
            rightTopText2 = (JZTextView) itemView.findViewById(R.id.tv_right_top_2);
            rightTopImage = (SimpleDraweeView) itemView.findViewById(R.id.img_right_top);
            layoutRight2 = (RelativeLayout) itemView.findViewById(R.id.layout_right_2);
            rightBottomText1 = (JZTextView) itemView.findViewById(R.id.tv_right_bottom_1);
            rightBottomText2 = (JZTextView) itemView.findViewById(R.id.tv_right_bottom_2);
            rightBottomImage = (SimpleDraweeView) itemView.findViewById(R.id.img_right_bottom);
            grid = (GridLinearLayout) itemView.findViewById(R.id.grid);
            grid.setColumnCount(2);
            grid.setShowBorder(true);
            grid.setStretch(true);
            grid.setItemHeight(DisplayUtil.dpToPx(mContext, 60.0F));
        }

        public CountdownView getCountdown() {
            return countdown;
        }

    }

    /**
     * Grid-only holder for even and special operation blocks; items keeps the last bound list so
     * bindOperationEven can skip equal data.
     */
    class OperationHolderEven extends RecyclerView.ViewHolder {
        private GridLinearLayout grid;
        private List<OperationBean> items;

        public OperationHolderEven(View itemView, int viewtype) {
            super(itemView);
            grid = (GridLinearLayout) itemView.findViewById(R.id.grid);
            grid.setColumnCount(2);
            grid.setShowBorder(true);
            grid.setStretch(true);
            // Grid item height is 70 dp for TYPE_VIP, 120 dp for TYPE_OPERATION_SPECIAL and 60 dp
            // for anything else.
            if (viewtype == TYPE_VIP) {
                grid.setItemHeight(DisplayUtil.dpToPx(mContext, 70.0F));

            } else if (viewtype == TYPE_OPERATION_SPECIAL) {
                grid.setItemHeight(DisplayUtil.dpToPx(mContext, 120.0F));

            } else {
                grid.setItemHeight(DisplayUtil.dpToPx(mContext, 60.0F));
            }

        }
    }

    /**
     * Holder for one large left tile, two stacked right tiles and a 60 dp two-column grid for
     * further items.
     */
    class OperationHolderOdd extends RecyclerView.ViewHolder {
        private GridLinearLayout grid;
        private RelativeLayout layout1;
        private RelativeLayout layoutRight1;
        private RelativeLayout layoutRight2;
        private JZTextView leftTitle;
        private JZTextView leftSubtitle;
        private JZTextView rightTopTitle;
        private JZTextView rightTopSubtitle;
        private JZTextView rightBottomTitle;
        private JZTextView rightBottomSubtitle;
        private SimpleDraweeView leftImage;
        private SimpleDraweeView rightTopImage;
        private SimpleDraweeView rightBottomImage;

        public OperationHolderOdd(View itemView) {
            super(itemView);
            layout1 = (RelativeLayout) itemView.findViewById(R.id.layout_1);
            leftTitle = (JZTextView) itemView.findViewById(R.id.tv_left_1);
            leftSubtitle = (JZTextView) itemView.findViewById(R.id.tv_left_2);
            leftImage = (SimpleDraweeView) itemView.findViewById(R.id.img_left);
            layoutRight1 = (RelativeLayout) itemView.findViewById(R.id.layout_right_1);

            rightTopTitle = (JZTextView) itemView.findViewById(R.id.tv_right_top_1);
            rightTopSubtitle = (JZTextView) itemView.findViewById(R.id.tv_right_top_2);
            rightTopImage = (SimpleDraweeView) itemView.findViewById(R.id.img_right_top);
            layoutRight2 = (RelativeLayout) itemView.findViewById(R.id.layout_right_2);
            rightBottomTitle = (JZTextView) itemView.findViewById(R.id.tv_right_bottom_1);
            rightBottomSubtitle = (JZTextView) itemView.findViewById(R.id.tv_right_bottom_2);
            rightBottomImage = (SimpleDraweeView) itemView.findViewById(R.id.img_right_bottom);
            grid = (GridLinearLayout) itemView.findViewById(R.id.grid);
            grid.setColumnCount(2);
            grid.setShowBorder(true);
            grid.setStretch(true);
            grid.setItemHeight(DisplayUtil.dpToPx(mContext, 60.0F));
        }
    }

    /**
     * Views of one recommend row; titleLayout carries the section header, which bindRecommend
     * shows only on the first row.
     */
    class RecommendHolder extends RecyclerView.ViewHolder {
        private View titleLayout;
        private JZTextView labelText;
        private JZTextView typeText;
        private JZTextView subjectText;
        private JZTextView priceText;
        private JZTextView unitText;
        private JZTextView titleText;
        private SimpleDraweeView image;
        private JZTextView tag1Text;
        private JZTextView tag2Text;

        public RecommendHolder(View itemView) {
            super(itemView);
            labelText = (JZTextView) itemView.findViewById(R.id.tv_recommend_label);
            typeText = (JZTextView) itemView.findViewById(R.id.tv_type);
            image = (SimpleDraweeView) itemView.findViewById(R.id.img_recommend);
            titleText = (JZTextView) itemView.findViewById(R.id.tv_recommend);
            subjectText = (JZTextView) itemView.findViewById(R.id.tv_recommend_subject);
            priceText = (JZTextView) itemView.findViewById(R.id.tv_recommend_price);
            unitText = (JZTextView) itemView.findViewById(R.id.tv_recommend_unit);
            titleLayout = itemView.findViewById(R.id.layout_title);
            tag1Text = (JZTextView) itemView.findViewById(R.id.tv_recommend_tag1);
            tag2Text = (JZTextView) itemView.findViewById(R.id.tv_recommend_tag2);
        }
    }

    /**
     * Finds only the views of its own category form, so fields for the other forms stay null;
     * bindCategory therefore switches on the stored viewType before touching them.
     */
    class CategoryHolder extends RecyclerView.ViewHolder {
        private int viewType;
        public GridView gridView;
        public CategoryAdapter adapter;
        public ScrollViewPage pager;
        public PageMarker pageMarker;
        public CategoryPagerAdapter pagerAdapter;
        public CustomLinearLayout layoutList;

        public CategoryHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            switch (viewType) {
                case TYPE_CATEGORY_GRID:
                    gridView = (GridView) itemView.findViewById(R.id.grid_category);
                    // The grid form has 5 columns, so the 5 to 8 categories routed here fill one
                    // or two rows.
                    gridView.setNumColumns(5);
                    adapter = new CategoryAdapter(R.layout.home_item_category_pager);
                    gridView.setAdapter(adapter);
                    // The listener is copied only at this point, so a listener set after this
                    // holder was created never reaches this adapter.
                    if (clickListener != null) {
                        adapter.setOnItemClickListener(clickListener);
                    }
                    break;
                case TYPE_CATEGORY_LIST:
                    layoutList = (CustomLinearLayout) itemView.findViewById(R.id.layout_list);
                    break;
                case TYPE_CATEGORY_MULTIPAGE:
                    pager = (ScrollViewPage) itemView.findViewById(R.id.pager_category);
                    pageMarker = (PageMarker) itemView.findViewById(R.id.page_mark);
                    pageMarker.setSelectedRes(R.drawable.solid_circle_3x);
                    pageMarker.setUnSelectedRes(R.drawable.hollow_circle_3x);
                    pagerAdapter = new CategoryPagerAdapter(mContext, pageMarker);
                    pager.setAdapter(pagerAdapter);
                    pager.setNestedpParent((ViewGroup) pager.getParent());
                    pager.addOnPageChangeListener(pagerAdapter);
                    // Same one-time copy of the listener as the grid form, here into the pager
                    // adapter.
                    if (clickListener != null) {
                        pagerAdapter.setListener(clickListener);
                    }
                    break;
            }
        }
    }

    /**
     * Holds the footer's loading, done and error views; the show-more link opens
     * AllCategoryActivityNew from mContext on every tap, whatever the status.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        private View layoutLoading;
        private View loadSuccess;
        private View loadError;
        private ImageView loadImage;
        private JZTextView showMore;

        public FootViewHolder(final View itemView) {
            super(itemView);
            layoutLoading = itemView.findViewById(R.id.layout_loading);
            loadError = itemView.findViewById(R.id.tv_load_error);
            loadSuccess = itemView.findViewById(R.id.img_load_success);
            loadImage = (ImageView) itemView.findViewById(R.id.img_load);
            showMore = (JZTextView) itemView.findViewById(R.id.tv_show_more_items);
            showMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AllCategoryActivityNew.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * 广告Banner
     */

    class MainBannerHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView mainBanner;

        public MainBannerHolder(View itemView) {
            super(itemView);
            mainBanner = (SimpleDraweeView) itemView.findViewById(R.id.main_banner);
        }
    }

    /**
     * 主活动Banner
     */

    class BannerFestivalHolder1 extends RecyclerView.ViewHolder {
        /**
         * A SimpleDraweeView here, unlike the ImageView banners of the other festival holders, so
         * bindFestivalHolder1 loads it through CommonImageUtils.
         */
        private SimpleDraweeView banner1;

        public BannerFestivalHolder1(View itemView) {
            super(itemView);
            banner1 = (SimpleDraweeView) itemView.findViewById(R.id.activity_banner1);

        }
    }

    /**
     * 主活动Banner
     */

    class BannerFestivalHolder2 extends RecyclerView.ViewHolder {


        private ImageView banner1;
        private ImageView banner2;

        public BannerFestivalHolder2(View itemView) {
            super(itemView);

            banner1 = (ImageView) itemView.findViewById(R.id.activity_banner1);
            banner2 = (ImageView) itemView.findViewById(R.id.activity_banner2);

        }
    }

    /**
     * 主活动Banner
     */

    class BannerFestivalHolder5 extends RecyclerView.ViewHolder {


        private ImageView banner1;
        private ImageView banner2;

        public BannerFestivalHolder5(View itemView) {
            super(itemView);

            banner1 = (ImageView) itemView.findViewById(R.id.activity_banner1);
            banner2 = (ImageView) itemView.findViewById(R.id.activity_banner2);

        }
    }

    /**
     * 主活动Banner
     */

    class BannerFestivalHolder3 extends RecyclerView.ViewHolder {


        private ImageView banner1;
        private ImageView banner2;
        private ImageView banner3;

        public BannerFestivalHolder3(View itemView) {
            super(itemView);

            banner1 = (ImageView) itemView.findViewById(R.id.activity_banner1);
            banner2 = (ImageView) itemView.findViewById(R.id.activity_banner2);
            banner3 = (ImageView) itemView.findViewById(R.id.activity_banner3);

        }
    }

    /**
     * 主活动Banner
     */

    class BannerFestivalHolder4 extends RecyclerView.ViewHolder {


        private ImageView banner1;
        private ImageView banner2;
        private ImageView banner3;
        private ImageView banner4;

        public BannerFestivalHolder4(View itemView) {
            super(itemView);

            banner1 = (ImageView) itemView.findViewById(R.id.activity_banner1);
            banner2 = (ImageView) itemView.findViewById(R.id.activity_banner2);
            banner3 = (ImageView) itemView.findViewById(R.id.activity_banner3);
            banner4 = (ImageView) itemView.findViewById(R.id.activity_banner4);

        }
    }

    /**
     * Handlers that read the field at click time pick up a new listener at once. Grid and
     * multi-page category holders built earlier keep whatever they copied, so call this before the
     * list is first laid out.
     */
    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Resumes auto-scroll of the most recently created banner pager; does nothing before any
     * banner holder exists.
     */
    public void startAutoScroll() {
        if (autoScrollViewPager != null) autoScrollViewPager.startAutoScroll();
    }

    /**
     * Pauses the same pager; also a no-op before any banner holder exists.
     */
    public void stopAutoScroll() {
        if (autoScrollViewPager != null) autoScrollViewPager.stopAutoScroll();
    }

    /**
     * Callbacks for the hosting screen. onItemClick receives whichever bean was tapped (category,
     * operation, recommend or hot channel bean), and reloadClick receives a tap on the footer's
     * error message.
     */
    public interface OnItemClickListener {
        void onItemClick(BaseMenuBean item);

        void reloadClick();
    }
}
