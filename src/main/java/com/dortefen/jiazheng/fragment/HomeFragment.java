/*
 * Drives the home tab: a pull-to-refresh list of sections filled from the per-city database and
 * then a config request, a paged recommendation feed, a search box that resizes with scrolling,
 * city picking, location lookup and token refresh. Replies arrive in the HomeFragment$9, $10, $13,
 * $17 and $18 listeners, which read and write this class's package-private fields and call its
 * package methods. MyHandler brings results onto the main looper; MSG_RESULT_OK from configHome
 * fills cached sections and then starts getRecommend and getHomeDataFromWeb. A location fix leads
 * to getLocCity, whose reply calls getPrepayOrderCount, which may end in showPaytip.
 */
package com.dortefen.jiazheng.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ralsario.lib.common.util.CommonConvertUtils;
import com.ralsario.lib.common.util.CommonStringUtils;
import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.google.gson.GsonBuilder;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.commons.ThreadPoolManager;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.activity.MyOrderActivity;
import com.dortefen.jiazheng.activity.PushOrderActivity;
import com.dortefen.jiazheng.activity.search.SearchActivity;
import com.dortefen.jiazheng.adapter.HomeMenuAdapter;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.AddressPointBean;
import com.dortefen.jiazheng.bean.BaseMenuBean;
import com.dortefen.jiazheng.bean.CategoryBean;
import com.dortefen.jiazheng.bean.CityBean;
import com.dortefen.jiazheng.bean.HomeMainbanner;
import com.dortefen.jiazheng.bean.HotChannelBean;
import com.dortefen.jiazheng.bean.LastUsedBean;
import com.dortefen.jiazheng.bean.NewMenuBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.RefreshTabpager;
import com.dortefen.jiazheng.bean.search.SearchConfigBean;
import com.dortefen.jiazheng.helper.ToolBox;
import com.dortefen.jiazheng.listener.ILocationConverseListener;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.address.citylist.NewCityListActivity;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.AddressConverseUtil;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.ForwardHelper;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.utils.WebCacheUtils;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.RefreshHeaderJump;
import com.dortefen.jiazheng.views.ViewWrapper;
import com.dortefen.jiazheng.views.WithHorizontalScrollRecyclerView;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.djptr.FixPtrFrameLayout;
import in.srain.cube.views.djptr.PtrFrameLayout;
import in.srain.cube.views.djptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends RalsarioFragment implements View.OnClickListener, HomeMenuAdapter.OnItemClickListener {

    /**
     * Request code for the city list. onActivityResult reacts only to this code.
     */
    public static final int REQUEST_CODE_CITY = 0xC8; // 城市
    public static final int REQUEST_CODE_SIGN = 0xC9;


    private JZButton btnCity;

    /**
     * Merchants entry in the title bar. It is hidden with INVISIBLE while the search box opens and
     * shown again when it closes.
     */
    private ToolBox ivMerchants;
    private AMapLocationListener mAmapLocationListener;
    /**
     * Screen width in pixels. The search box animates between 67%, 96% and 92% of this width.
     */
    private int screenWidth;
    /**
     * Global right edge of the city button, measured after layout by setSearchViewWidth, like
     * ivMerchantsLeft for the merchants icon.
     */
    private int btnCityRight;
    private View layoutTitle;
    private FrameLayout frame_layout;
    private int ivMerchantsLeft;
    public static final String TAG = "HomeFragment";

    /**
     * The application's shared location client, assigned in InitLocation only when location
     * permission is already granted.
     */
    public AMapLocationClient mLocationClientGd = null;

    private FixPtrFrameLayout ptrMain;
    private WithHorizontalScrollRecyclerView rvMenu;
    private LinearLayout searchView;
    private JZTextView searchText;
    /**
     * Package-private so the response listeners can fill sections and set load status. It is
     * created in initView, so every lifecycle method that touches it needs the view to exist.
     */
    HomeMenuAdapter adapter;
    /**
     * 1-based recommendation page sent by getRecommend. Pull refresh, a user change and
     * MSG_RESULT_OK set it to 1, and only loadMore raises it.
     */
    int currentPage = 1;
    /**
     * Set by a pull refresh or a city change so that MyHandler closes the refresh header.
     * onActivityCreated resets it to false.
     */
    private boolean userAction = false;
    private View rootView;

    /**
     * Dynamic URL map of the address city. onCreate loads it, and onResume reloads it when it is
     * null.
     */
    private HashMap<String, String> urls;
    /**
     * Count of consecutive failed recommendation replies, stepped by HomeFragment$10$2 between 0
     * and 2.
     */
    int RecommendRetry = 0;
    private boolean loadingActivity = false;
    /**
     * Database access from the application object. The response listeners also use it to cache and
     * read per-city data.
     */
    DatabaseUtil dbUtil;
    private FragmentTabPager fragmentTabPager;
    /**
     * Created in onCreate on the main thread, so HomeFragment$9 and configHome's pool thread can
     * send it messages that are handled on the main looper.
     */
    MyHandler handler;
    /**
     * msg.what values for MyHandler. NO_UPDATE refills from msg.obj when present, RESULT_OK loads
     * cached sections and starts both web requests, and ERROR shows a toast.
     */
    public static final int MSG_NO_UPDATE = 0x1;
    public static final int MSG_RESULT_OK = 0x2;
    public static final int MSG_NONE = 0x3;// 接口数据错误或者无数据
    public static final int MSG_ERROR = 0x4;
    //搜索相关
    private Animator openEditTextAnimate;
    /**
     * Running animators. Each field is set back to null in its own onAnimationEnd, and the scroll
     * logic tests these fields before starting or cancelling.
     */
    private Animator closeEditTextAnimate;
    /**
     * Search box state set by the animator listeners: 0 closed, 1 opening, 2 closing, 3 open.
     */
    private int searchViewStatus = 0;
    /**
     * Wraps searchView so that ObjectAnimator's "width" animations can set its width through the
     * wrapper.
     */
    private ViewWrapper wrapper;
    public static final int TYPE_HORIZONTAL = 1;
    public static final int TYPE_GRID = 2;
    public static final int TYPE_VERTICAL = 3;
    public static final int TYPE_NERLAYOUT = 4;
    /**
     * Parsed search_config of the address city, set by setSearchText. It keeps its last value when
     * the column is empty or cannot be read.
     */
    public SearchConfigBean searchConfigBean = null;
    /**
     * Whether the server reports more recommendation pages. HomeFragment$10 writes it and loadMore
     * reads it.
     */
    boolean hasMore;

    /**
     * Set by HomeFragment$13 just before it calls showPaytip.
     */
    boolean isPrepayDialogShowed = false;
    private boolean isSingedIn = false;
    /**
     * Set true by the first MSG_RESULT_OK.
     */
    private boolean homeLoad;
    private boolean isCityChangeShowed = false;
    private boolean ismerchantshowing = false;

    /**
     * 150dp in pixels, the scroll distance over which changeTitle's rate goes from 0 to 1.
     */
    private int defaultHeaderHeight = 0;

    /**
     * 26dp in pixels, the scroll in one direction needed before the search box opens or closes.
     */
    private int distance = 0;

    /**
     * Pixels scrolled since the last change of direction. direct holds that direction: 1 for
     * positive dy, -1 for negative dy, 0 before any scroll.
     */
    private int currentOffset = 0;
    private int direct = 0;

    /**
     * Coordinates returned by the address conversion in InitLocation. getLocCity sends these
     * values.
     */
    private double lat;
    private double lon;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before getUrl below, which reads the database.
        dbUtil = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
        handler = new MyHandler(HomeFragment.this);
        // Registers the onEventMainThread methods below, and onDestroy unregisters them.
        EventBus.getDefault().register(this);
        defaultHeaderHeight = DisplayUtil.dp2px(getActivity(), 150f);
        distance = DisplayUtil.dp2px(getActivity(), 26f);
        getUrl();
        // The host activity must be a FragmentTabPager, or this cast throws ClassCastException.
        fragmentTabPager = (FragmentTabPager) getActivity();
        // Remembered so that onResume can detect a change of user and reload recommendations.
        myUserid = UserUtils.getInstance().getUserId();
    }

    private String myUserid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // configHome runs before the view exists. Its pool task only sends MSG_RESULT_OK to the
        // main-looper handler, which cannot handle the message until this method returns, and by
        // then initView has created adapter.
        configHome();
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initView();
        // Location setup errors are logged rather than thrown, so the view is still returned.
        try {
            InitLocation();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //检查搜索框状态并修改
        checkSearchViewStatus();
        checkRefreshtoken();
        checkWebCache();
        return rootView;

    }

    /**
     * Marks the web cache for clearing once more than key_clearcacheduration seconds have passed
     * since clearWebCacheTime. Example: a duration of "3600" and a stored time two hours old give
     * 7,200,000 ms > 3,600,000 ms, so the cache is marked. A duration of zero or less skips the
     * check, and a non-numeric one throws and is caught below.
     */
    private void checkWebCache() {
        try {
            if (!CommonStringUtils.isEmptyNull(PreferenceUtil.getString2(getActivity(), "key_clearcacheduration")) &&
                    Integer.parseInt(PreferenceUtil.getString2(getActivity(), "key_clearcacheduration")) > 0) {
                if ((System.currentTimeMillis() - PreferenceUtil.getLong2(getActivity(), "clearWebCacheTime")) > (Long.parseLong(PreferenceUtil.getString2(getActivity(), "key_clearcacheduration")) * 1000L)) {
                    WebCacheUtils.markNeedClearCache(getActivity());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner auto-scroll runs between onResume and onPause and is also toggled by
        // onHiddenChanged.
        adapter.startAutoScroll();
        if (homeLoad) {

        }
        if (urls == null) {
            getUrl();
        }
        // Resets the search box to 67% width unless it is fully open.
        if (searchViewStatus != 3) {
            setSearchViewWidth();
        }
        // A user id that differs from the one last seen, after a login, logout or switch, reloads
        // recommendations from page 1.
        if (!myUserid.equals(UserUtils.getInstance().getUserId())) {
            myUserid = UserUtils.getInstance().getUserId();
            currentPage = 1;
            getRecommend();
        }
    }


    private void getUrl() {
        urls = dbUtil.getDynamicUrl(UserUtils.getInstance().getAddressCityId());
    }


    /**
     * A tab switch hides and shows the fragment without pausing it, so auto-scroll is stopped and
     * started here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            adapter.stopAutoScroll();
        } else {
            adapter.startAutoScroll();
        }
    }


    /**
     * Binds the views, creates the adapter and installs the pull-to-refresh and scroll logic.
     * Anything that touches adapter, ptrMain or rvMenu depends on this having run.
     */
    private void initView() {
        ptrMain = (FixPtrFrameLayout) rootView.findViewById(R.id.ptr_main);
        RefreshHeaderJump header = new RefreshHeaderJump(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rvMenu = (WithHorizontalScrollRecyclerView) rootView.findViewById(R.id.rv_menu);
        layoutTitle = rootView.findViewById(R.id.layout_title);
        btnCity = (JZButton) rootView.findViewById(R.id.btn_city);
        ivMerchants = (ToolBox) rootView.findViewById(R.id.icon_merchants);
        frame_layout = (FrameLayout) rootView.findViewById(R.id.frame_layout);
        searchView = (LinearLayout) rootView.findViewById(R.id.search_view);
        searchText = (JZTextView) rootView.findViewById(R.id.search_text);
        btnCity.setOnClickListener(this);
        ivMerchants.setOnClickListener(this);
        searchView.setOnClickListener(this);
        wrapper = new ViewWrapper(searchView);
        screenWidth = DisplayUtil.getScreenWidth(getContext());
        setSearchText();
        rvMenu.setLayoutManager(manager);
        adapter = new HomeMenuAdapter(getActivity(), rvMenu);
        adapter.setClickListener(this);
        rvMenu.setHasFixedSize(true);
        rvMenu.setAdapter(adapter);
        // The title starts in its scrolled style, with rate 1.
        changeTitle(1);
        ptrMain.setBackgroundColor(getResources().getColor(R.color.cf1f2f6));
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        // The refresh header stays up at least 2190 ms and takes 500 ms to close.
        ptrMain.setLoadingMinTime(2190);
        ptrMain.setDurationToCloseHeader(500);
        // Horizontal swipes inside the list do not start a pull.
        ptrMain.disableWhenHorizontalMove(true);
        ptrMain.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // A pull can start only on the menu list and only when item 0 is fully visible,
                // that is, when the list is at its top.
                if (view instanceof WithHorizontalScrollRecyclerView) {

                    WithHorizontalScrollRecyclerView list = (WithHorizontalScrollRecyclerView) view;
//					判断recyclerview是否可以在垂直方向继续滚动
                    if (((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull starts the config request and page 1 of recommendations together.
                // userAction then makes MyHandler close the header when the config reply is
                // handled.
                getHomeDataFromWeb();
                currentPage = 1;
                getRecommend();

                //刷新底栏
                EventBus.getDefault().post(new RefreshTabpager());
                userAction = true;

                //上报刷新
                RalsarioLog.reportWidgetEvent("home_pull_to_refresh");
            }
        });
        rvMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {


            // Item count at the last loadMore trigger, so one item count triggers at most once.
            private int lastItemCount = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                // loadMore fires when the last fully visible item is 6 from the end. With 30 items
                // this happens at position 24, and only once per item count.
                if (lastItemCount != layoutManager.getItemCount() && lastVisibleItem == layoutManager.getItemCount() - 6) {
                    lastItemCount = layoutManager.getItemCount();   //防止多次增加footview
                    loadMore();
                }

                int actualFirtPos = layoutManager.findFirstVisibleItemPosition();
                // Positive dy after a negative one resets the offset, so only movement in one
                // direction adds up. With distance at 78 px (26dp at density 3), three scrolls of
                // 30 reach 90 and open the box.
                if (dy > 0) {
                    if (direct == -1) {
                        currentOffset = 0;
                    }
                    direct = 1;
                    currentOffset += dy;
                    Log.i("scrolldebug", "currentOffset:" + currentOffset);
                    // Opens only from closed (0) with no open animation running, or reverses a
                    // running close (2). States 1 and 3 are left alone.
                    if (dy > distance || currentOffset > distance) {
                        switch (searchViewStatus) {
                            case 0:
                                //还没打开状态
                                if (openEditTextAnimate == null) {
                                    startOpenSearchViewAnimation();
                                }
                                break;
                            case 2:
                                //正在关闭，则取消动画，重新打开
                                if (closeEditTextAnimate != null) {
                                    closeEditTextAnimate.cancel();
                                    startOpenSearchViewAnimation();
                                }
                                break;
                        }
                    }
                }
                // Mirror case for negative dy: it reverses an opening (1) or closes a fully open
                // box (3).
                if (dy < 0) {
                    if (direct == 1) {
                        currentOffset = 0;
                    }
                    direct = -1;
                    currentOffset += -dy;
                    Log.i("scrolldebug", "currentOffset:" + currentOffset);
                    if (-dy > distance || currentOffset > distance) {
                        switch (searchViewStatus) {
                            case 1:
                                //正在打开，取消打开，再关闭
                                if (openEditTextAnimate != null) {
                                    openEditTextAnimate.cancel();
                                    startCloseSearchViewAnimation();
                                }
                                break;
                            case 3:
                                if (closeEditTextAnimate == null) {
                                    startCloseSearchViewAnimation();
                                }
                                break;
                        }
                    }
                }

                // While item 0 is on screen, rate is the pixels scrolled divided by
                // defaultHeaderHeight; 225 px of 450 px (150dp at density 3) gives 0.5. Past item
                // 0 the rate is 1, and with no items (position -1) it is 0.
                if (actualFirtPos == 0) {
                    View firstview = recyclerView.getChildAt(0);
                    int maxMove = firstview.getHeight() - layoutTitle.getHeight();
                    int move = -firstview.getTop();

                    // Offsets outside 0 to defaultHeaderHeight leave the title as it was.
                    if (move <= defaultHeaderHeight && move >= 0) {
                        Log.d("scrolldebug", "defaultHeaderHeight:" + defaultHeaderHeight);
                        float rate = (float) move / (float) defaultHeaderHeight;
                        changeTitle(rate);
                    }
                } else if (actualFirtPos > 0) {
                    changeTitle(1);
                } else {
                    changeTitle(0);
                }
            }
        });

    }


    private void startCloseSearchViewAnimation() {
        // Narrows from the measured width to 67% of the screen over 400 ms, which is 723 px on a
        // 1080 px screen. On start the side buttons return with a 12dp left padding, and on end
        // the status is 0.
        closeEditTextAnimate = ObjectAnimator.ofInt(wrapper, "width",
                searchView.getMeasuredWidth(), (int) (0.67 * screenWidth));
        closeEditTextAnimate.removeAllListeners();
        closeEditTextAnimate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                searchViewStatus = 2;
                btnCity.setVisibility(View.VISIBLE);
                ivMerchants.setVisibility(View.VISIBLE);
                frame_layout.setPadding(CommonConvertUtils.dp2px(getActivity(), 12.0F), 0, 0, 0);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                searchViewStatus = 0;
                closeEditTextAnimate = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        closeEditTextAnimate.setDuration(400).start();
    }

    private void startOpenSearchViewAnimation() {
        // Widens to 96% of the screen and then settles at 92% over 500 ms, which is 1036 and then
        // 993 px on a 1080 px screen.
        openEditTextAnimate = ObjectAnimator.ofInt(wrapper, "width",
                searchView.getMeasuredWidth(), (int) (screenWidth * 0.96),
                (int) (screenWidth * 0.92));
        openEditTextAnimate.removeAllListeners();
        openEditTextAnimate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                searchViewStatus = 1;
                // INVISIBLE keeps the space of the city button and the merchants icon, while the
                // zero padding lets the box use the full frame.
                btnCity.setVisibility(View.INVISIBLE);
                ivMerchants.setVisibility(View.INVISIBLE);
                frame_layout.setPadding(0, 0, 0, 0);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                searchViewStatus = 3;
                openEditTextAnimate = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        openEditTextAnimate.setDuration(500).start();
    }

    private void setSearchViewWidth() {
        int sc = DisplayUtil.getScreenWidth(getContext());
        // Posted runnables run after the views are laid out, so the global rects hold real screen
        // positions.
        btnCity.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                btnCity.getGlobalVisibleRect(rect);
                btnCityRight = rect.right;
            }
        });

        ivMerchants.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                ivMerchants.getGlobalVisibleRect(rect);
                ivMerchantsLeft = rect.left;
            }
        });

        searchView.post(new Runnable() {
            @Override
            public void run() {
                // Width 67% of the screen, height MATCH_PARENT (-1). This matches the end width of
                // the close animation.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (0.67 * screenWidth), -1);
                searchView.setLayoutParams(params);

                Rect rect = new Rect();
                searchView.getGlobalVisibleRect(rect);
            }
        });
    }


    /**
     * 设置导航栏的文字信息
     */
    public void setSearchText() {
        // Takes the address city's search_config JSON from the database and sets the hint:
        // search_notice first, then default_search, then the default string. Database errors leave
        // configStr empty, and an empty string changes neither the hint nor searchConfigBean.
        String configStr = "";
        try {
            configStr = RalsaRioApplicationBs.getInstance().getDatabaseUtil().getCityColumn(UserUtils.getInstance().getAddressCityId(), "search_config");
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(configStr)) {
            searchConfigBean = new GsonBuilder().setPrettyPrinting()
                    .serializeNulls().create()
                    .fromJson(configStr, SearchConfigBean.class);
            if (searchConfigBean != null && (!TextUtils.isEmpty(searchConfigBean.search_notice) ||
                    !TextUtils.isEmpty(searchConfigBean.default_search))) {
                String text = "";
                text = TextUtils.isEmpty(searchConfigBean.search_notice) ? searchConfigBean.default_search : searchConfigBean.search_notice;
                searchText.setHint(text);
            } else {
                searchText.setHint(getResources().getString(R.string.search_default_word));
            }
        }
    }

    /**
     * Requests the next page only when the server said more exist and no request is running.
     * Otherwise the footer shows status 1 with hasMore false.
     */
    private void loadMore() {
        // 上拉加载更多
        if (hasMore && !loading) {
            currentPage++;
            getRecommend();
            //上报刷新
            RalsarioLog.reportWidgetEvent("home_pull_to_load");
        } else {
            adapter.setLoadStatus(1, false);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userAction = false;
        String cityName = UserUtils.getInstance().getAddressCityName();
        // A name longer than 2 characters keeps its first 2 plus "...", so a 3-character name
        // becomes 2 characters and an ellipsis.
        if (cityName.length() > 2) {
            cityName = TextUtils.substring(cityName, 0, 2);
            cityName = cityName + "...";
        }
        btnCity.setText(cityName);
    }

    /**
     * Section lists posted through EventBus arrive here on the main thread.
     */
    public void onEventMainThread(List<HashMap<String, Object>> list) {
        if (list != null) {
            adapter.fillData(list);
        }
        // Only the first section's type decides the styling. Unless it is activityBanner_new, the
        // title gets a left-to-right gradient of two colour resources and the list background is
        // reset.
        if (list != null && list.get(0) != null && !list.get(0).get("type").equals("activityBanner_new")) {
            int[] colors = {getResources().getColor(R.color.cE6454A), getResources().getColor(R.color.cFF884C)};
            GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            layoutTitle.setBackgroundDrawable(bg);
            ptrMain.setBackgroundColor(getResources().getColor(R.color.cf1f2f6));
        }
    }

    public void onEventMainThread(HomeMainbanner mainbanner) {
        if (mainbanner != null) {
            // Both colours come from the banner as strings for Color.parseColor, such as #RRGGBB.
            layoutTitle.setBackgroundColor(Color.parseColor(mainbanner.getNaviColor()));
            ptrMain.setBackgroundColor(Color.parseColor(mainbanner.getBgColor()));
        }
    }

    /**
     * A CityBean event reloads cached sections through configHome and updates the city button and
     * the application's default city name.
     */
    public void onEventMainThread(CityBean clickCity) {
        configHome();
        //设置城市信息等
        String cityName = UserUtils.getInstance().getAddressCityName();
        if (cityName.length() > 2) {
            cityName = TextUtils.substring(cityName, 0, 2);
            cityName = cityName + "...";
        }
        btnCity.setText(cityName);
        RalsaRioApplicationBs.defaultCity = UserUtils.getInstance().getAddressCityName();
    }

    private void configHome() {
        // Only an open address city loads anything here. A pool thread reads its cached sections
        // and sends MSG_RESULT_OK, and MyHandler then fills them and starts both web requests.
        if (UserUtils.getInstance().isAddressCityOpen()) {
            //如果开通城市先加载数据库数据
            ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
                @Override
                public void run() {
                    List<HashMap<String, Object>> list = dbUtil.getHomeData(UserUtils.getInstance().getAddressCityId());
                    Message msg = handler.obtainMessage();
                    msg.obj = list;
                    msg.what = MSG_RESULT_OK;
                    handler.sendMessage(msg);
                    if (adapter != null) {
                        // Marks the shown data as not from the web. HomeFragment$9 sets the flag
                        // back to true after handling a config reply.
                        adapter.webData = false;
                    }

                }
            });
        }
    }


    /**
     * 根据状态设置搜索框状态
     */
    private void checkSearchViewStatus() {
        // Any state other than closed starts a close unless one is already running. The call from
        // onCreateView therefore brings a recreated view back to the narrow box.
        switch (searchViewStatus) {
            case 1:
            case 2:
            case 3:
                if (closeEditTextAnimate == null) {
                    startCloseSearchViewAnimation();
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops location only if InitLocation got past the permission check and created the
        // listener.
        if (mLocationClientGd != null && mAmapLocationListener != null) {
            mLocationClientGd.stopLocation();
            mLocationClientGd.unRegisterLocationListener(mAmapLocationListener);
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        adapter.stopAutoScroll();
    }

    /**
     * Requests the config-center data for the address city, and HomeFragment$9 handles the reply.
     * uid is sent only for a non-empty user id.
     */
    public void getHomeDataFromWeb() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cityid", UserUtils.getInstance().getAddressCityId());
        params.put("deviceToken", UserUtils.getInstance().getToken());
        if (!TextUtils.isEmpty(UserUtils.getInstance().getUserId())) {
            params.put("uid", UserUtils.getInstance().getUserId());
        }
        params.put("appCode", "101");
        // configVersion is "1" when logging is enabled. Otherwise it is the cached value from
        // UserUtils, which changeCity clears to an empty string.
        if (APPConfig.logEnabled) {
            params.put("configVersion", "1");
        } else {
            params.put("configVersion", UserUtils.getInstance().getCachedUserValue());
        }
        params.put("stage", "android");
        MyHelp.bindAttractToolBox(getActivity(), ivMerchants, "homepage", "home", true);
        NetworkProxy.getInstance().getWithParams(getActivity(), params, APPConfig.URLS
                .getConfigCenterUrl(), null, new HomeFragment$9(this));
    }

    /**
     * Static nested class holding a weak reference, so queued messages do not keep the fragment
     * alive. A message that arrives after the fragment is collected is ignored.
     */
    static class MyHandler extends Handler {
        private final WeakReference<HomeFragment> fragmentRef;

        public MyHandler(HomeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    // Fills the cached sections, then starts page 1 of recommendations and the web
                    // config request, so a configHome run is followed by fresh web data.
                    case MSG_RESULT_OK:
                        if (msg.obj != null) {
                            fragment.adapter.fillData((List<HashMap<String, Object>>) msg.obj);
                        }
                        fragment.currentPage = 1;
                        fragment.getRecommend();
                        fragment.getHomeDataFromWeb();
                        fragment.homeLoad = true;
                        fragment.setSearchText();
                        break;
                    case MSG_NO_UPDATE:
                        if (msg.obj != null) {
                            fragment.adapter.fillData((List<HashMap<String, Object>>) msg.obj);
                        }
                        break;
                    case MSG_ERROR:
                        MyHelp.showShortToast(fragment.getActivity(), "获取数据失败!");
                        break;
                }

                // Runs after the switch for every code while userAction is true.
                if (fragment.userAction) {
                    fragment.ptrMain.refreshComplete();
                }
            }

        }
    }

    /**
     * True while a recommendation request is out. getRecommend sets it and HomeFragment$10's
     * handler clears it.
     */
    boolean loading;

    /**
     * Setting loading first keeps loadMore from starting a second request. Footer status 2 is
     * shown while the page is fetched.
     */
    private void getRecommend() {
        loading = true;
        adapter.setLoadStatus(2, hasMore);
        HashMap<String, String> map = new HashMap<>();
        String cityid = UserUtils.getInstance().getAddressCityId();
        map.put("cityid", cityid);
        map.put("deviceToken", UserUtils.getInstance().getToken());
        map.put("cookieId", UserUtils.getInstance().getCookieId());
        if (!TextUtils.isEmpty(UserUtils.getInstance().getUserId())) {
            map.put("uid", UserUtils.getInstance().getUserId());
        }
        map.put("currentPage", currentPage + "");
        // Sends page currentPage for the address city with device token and cookie id, and uid
        // only for a logged-in user. HomeFragment$10 handles the reply.
        NetworkProxy.getInstance().getWithParams(getActivity(), map, APPConfig.URLS
                .getHomePageRecommendUrl(), null, new HomeFragment$10(this));


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search_view://点击搜索按钮
                RalsarioLog.logSearch(RalsaRioApplicationBs.context, TAG, "search_btn_entrance", 0, "");
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", 0);
                // Scene transitions exist only from Lollipop (API 21) on, so older versions start
                // the search screen without one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions option = ActivityOptions.makeSceneTransitionAnimation(
                            getActivity());
                    startActivity(intent, option.toBundle());
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.btn_city://切换城市
                cityClick();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the city list for a result handled in onActivityResult. The slide-in transition has to
     * be set right after startActivityForResult to apply to it.
     */
    public void cityClick() {
        Intent intent = new Intent(getActivity(), NewCityListActivity.class);

        RalsarioLog.logAction(getActivity(), TAG, "city", 0);

        startActivityForResult(intent, REQUEST_CODE_CITY);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CITY) {
            if (resultCode == Activity.RESULT_OK) {
                // A closed city updates the UI and requests web data directly, because configHome
                // loads nothing for a closed city. An open city that differs from defaultCity
                // calls changeCity after 500 ms, and its configHome leads to the web request
                // through MSG_RESULT_OK.
                if (!UserUtils.getInstance().isAddressCityOpen()) {
                    changeCity();
                    getHomeDataFromWeb();
                } else {
                    //如果开通城市先加载数据库数据
                    if (!RalsaRioApplicationBs.defaultCity.equals(UserUtils.getInstance().getAddressCityName())) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                changeCity();
                            }
                        }, 500);
                    }
                }
            }

        }
    }

    /**
     * Clears the cached config version so that the next config request sends an empty one. It sets
     * userAction so the header closes and scrolls the list back to the top.
     */
    private void changeCity() {
        UserUtils.getInstance().setCachedUserValue("");
        userAction = true;
        String cityName = UserUtils.getInstance().getAddressCityName();
        String shownName = cityName;
        // Here only names of 4 or more characters are shortened, so a 3-character name is shown in
        // full.
        if (cityName.length() > 3) {
            shownName = TextUtils.substring(cityName, 0, 2);
            shownName = shownName + "...";
        }
        LogCollector.setchosenCityid(UserUtils.getInstance().getAddressCityId());
        btnCity.setText(shownName);
        configHome();
        RalsaRioApplicationBs.defaultCity = UserUtils.getInstance().getAddressCityName();
        ((LinearLayoutManager) rvMenu.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    /**
     * Turns a clicked menu bean into a NewMenuBean and forwards it. Category and hot channel beans
     * copy logic id, key, phone and URL. Last-used beans need a logged-in user and a non-zero uid.
     * Any other bean opens its URL.
     */
    @Override
    public void onItemClick(BaseMenuBean menu) {
        if (menu instanceof CategoryBean) {
            CategoryBean categoryBean = (CategoryBean) menu;

            NewMenuBean actualBean = new NewMenuBean();
            // An empty logic id leaves the three type fields unset. A non-numeric one throws
            // NumberFormatException.
            if (!(TextUtils.isEmpty(categoryBean.getLogicId()))) {
                actualBean.setCategoryType(Integer.parseInt(categoryBean.getLogicId()));
                actualBean.setClassification(Integer.parseInt(categoryBean.getLogicId()));
                actualBean.setLogicId(Integer.parseInt(categoryBean.getLogicId()));
            }

            actualBean.setEncryptkey(categoryBean.getEncryKey());
            actualBean.setPhone(categoryBean.getDm());
            actualBean.setJumpUrl(categoryBean.getUrl());

            ForwardHelper.openUrl(getActivity(), actualBean, "");

        } else if (menu instanceof HotChannelBean) {
            HotChannelBean hotChannelBean = (HotChannelBean) menu;
            NewMenuBean channelBean = new NewMenuBean();
            channelBean.setEncryptkey(hotChannelBean.getEncryKey());


            if (!(TextUtils.isEmpty(hotChannelBean.getLogicId()))) {
                channelBean.setCategoryType(Integer.parseInt(hotChannelBean.getLogicId()));
                channelBean.setClassification(Integer.parseInt(hotChannelBean.getLogicId()));
                channelBean.setLogicId(Integer.parseInt(hotChannelBean.getLogicId()));
            }

            channelBean.setPhone(hotChannelBean.getDm());
            channelBean.setJumpUrl(hotChannelBean.getUrl());
            ForwardHelper.openUrl(getActivity(), channelBean, "");
        } else if (menu instanceof LastUsedBean) {
            // The uid is parsed only after the current user id is known to be non-empty, and a uid
            // of 0 is ignored.
            if (!TextUtils.isEmpty(UserUtils.getInstance().getUserId())
                    && Long.parseLong(((LastUsedBean) menu).getUid()) != 0) {
                LastUsedBean lastBean = (LastUsedBean) menu;
                // An issupport of 0 only shows the bean's content in a notice dialog that closes
                // on its button.
                if (lastBean.getIssupport() == 0) {
                    DialogUtil.getInstance().setContext(getActivity());
                    DialogUtil.getInstance().showMessageDialog("温馨提示", lastBean
                                    .getContent(),
                            "我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    DialogUtil.getInstance().dismissDialogs();
                                }
                            });
                } else {
                    NewMenuBean actualBean = new NewMenuBean();
                    actualBean.setLogicId(lastBean.getKey());
                    actualBean.setClassification(2);
                    actualBean.setName(lastBean.getValue());
                    if (!TextUtils.isEmpty(lastBean
                            .getEncryptkey())) {
                        actualBean.setEncryptkey(lastBean
                                .getEncryptkey());
                    }
                    if (!TextUtils.isEmpty(lastBean
                            .getPhone())) {
                        actualBean.setPhone(lastBean
                                .getPhone());
                    }
                    if (!TextUtils.isEmpty(lastBean.getJump())) {
                        actualBean.setJumpType(Integer.parseInt(lastBean
                                .getJump()));
                    }
                    if (!TextUtils.isEmpty(lastBean.getJumpurl())) {
                        actualBean.setJumpUrl(lastBean
                                .getJumpurl());
                    }
                    if (!TextUtils.isEmpty(lastBean.getServicetypetitle())) {
                        actualBean.setServiceTypeTitle(lastBean.getServicetypetitle());
                    }
                    ForwardHelper.openUrl(getActivity(),
                            actualBean, "HomeFragment");
                }
            }
        } else {
            String url = menu.getUrl();
            MyHelp.openUrlQuietly(getActivity(), url);
        }
    }

    public void onMoreClick(String url) {
        MyHelp.openUrlQuietly(getActivity(), url);
    }

    /**
     * Requests the current page again without changing currentPage and without checking loading.
     */
    @Override
    public void reloadClick() {
        getRecommend();
    }


    /**
     * 修改标题栏的样式
     *
     * @param rate 滚动比率 0-1
     */
    private void changeTitle(float rate) {
        // Above 0.3 the title becomes clickable and the search box selected. The city button and
        // merchants icon are deselected either way.
        if (rate > 0.3f) {
            btnCity.setSelected(false);
            ivMerchants.setSelected(false);
            layoutTitle.setClickable(true);
            searchView.setSelected(true);
        } else {
            btnCity.setSelected(false);
            ivMerchants.setSelected(false);
            layoutTitle.setClickable(false);
            searchView.setSelected(false);
        }
    }

    /**
     * Requests the unpaid-order count for the current user id, and HomeFragment$13 handles the
     * reply. It is called from HomeFragment$17 and from the location listener when the fix is
     * unusable.
     */
    final void getPrepayOrderCount() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", UserUtils.getInstance().getUserId());
        NetworkProxy.getInstance().getWithParams(getActivity(), map,
                APPConfig.URLS.getBillCountUrl(), null, new HomeFragment$13(this));

    }

    /**
     * Shows a reminder that count orders need payment, with a pay button and a cancel button that
     * both call setContext before dismissing.
     */
    final void showPaytip(final int count, final String url, final String oid) {
        //弹出提示框
        DialogUtil.getInstance().setContext(getActivity());
        DialogUtil.getInstance().showTwoButtonDialog("您有" + count
                        + "笔订单需要进行支付，请尽快支付", "去支付",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        DialogUtil.getInstance().setContext(getActivity());
                        DialogUtil.getInstance().dismissDialogs();
                        // One order with a URL opens the URL. One order without a URL opens
                        // PushOrderActivity with an OrderBean for oid. Any other count, such as 3,
                        // opens the order list.
                        if (count == 1 && !StringUtils.isEmptyNull(url)) {
                            MyHelp.openUrl(getActivity(), url);
                        } else if (count == 1 && StringUtils.isEmptyNull(url)) {
                            Intent intent = new Intent(getActivity(), PushOrderActivity.class);
                            OrderBean orderBean = new OrderBean();
                            orderBean.setOrderId(oid);
                            intent.putExtra("order", orderBean);
                            startActivity(intent);
                        } else {
                            MyOrderActivity.startOrderListActivity(getActivity());
                        }

                    }
                },
                "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        DialogUtil.getInstance().setContext(getActivity());
                        DialogUtil.getInstance().dismissDialogs();
                    }
                });
    }


    /**
     * Without fine-location permission it only requests it, with request code 2. With permission
     * it takes the application's shared client, sets a 60-second interval and listens for fixes.
     */
    private void InitLocation() throws Exception {
        try {
            Log.i("locationdebug", "enter InitLocation");
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},2);
            } else {
                mLocationClientGd = RalsaRioApplicationBs.getInstance().locationClient;
//        高德初始化
                final AMapLocationClientOption LocationOption = new AMapLocationClientOption();
                LocationOption.setInterval(60 * 1000);
                mLocationClientGd.setLocationOption(LocationOption);

                mAmapLocationListener = new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation amapLocation) {
                        try {
                            double mGdLat = amapLocation.getLatitude();
                            double mGdLon = amapLocation.getLongitude();
                            // A latitude or longitude of exactly 0, or a location type of 63 or
                            // 162 to 167, counts as unusable. The unpaid-order check then runs
                            // without a located city, and the listener stays registered.
                            if (amapLocation != null && (mGdLat == 0 || mGdLon == 0) || 63 == amapLocation.getLocationType()
                                    || (amapLocation.getLocationType() >= 162 && amapLocation.getLocationType() <= 167)) {
                                getPrepayOrderCount();
                            } else {

                                // The raw fix goes to setLat and setGdLon, and the converted
                                // values go to setGdLat and setLon below.
                                UserUtils.getInstance().setLat(mGdLat + "");
                                UserUtils.getInstance().setGdLon(mGdLon + "");

                                AddressConverseUtil.requestLocationConvert(mGdLat, mGdLon, 0, new ILocationConverseListener() {
                                    @Override
                                    public void onResponse(AddressPointBean pointBean) {

                                        lat = pointBean.getLat();
                                        lon = pointBean.getLng();

                                        // getLocCity reads the lat and lon fields set just above.
                                        // The listener is then removed, so no further fixes reach
                                        // it.
                                        getLocCity();
                                        //定位成功
                                        UserUtils.getInstance().setGdLat(lat + "");
                                        UserUtils.getInstance().setLon(lon + "");
                                        mLocationClientGd.stopLocation();

                                        mLocationClientGd.unRegisterLocationListener(mAmapLocationListener);
                                    }


                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                };
                //将监听加入到客户端中
                mLocationClientGd.setLocationListener(mAmapLocationListener);

                mLocationClientGd.startLocation();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }


    }


    /**
     * Sends the converted coordinates. HomeFragment$17 stores the located city and then requests
     * the unpaid-order count.
     */
    private void getLocCity() {
        HashMap<String, String> params = new HashMap<>();
        params.put("lat", lat + "");
        params.put("lng", lon + "");

        NetworkProxy.getInstance().getWithParams(getActivity(), params, APPConfig.URLS
                .getWorkerLocateUrl(), null, new HomeFragment$17(this));

    }

    /*检查user token*/
    private void checkRefreshtoken() {
        // Only a logged-in user triggers the request, which posts an empty parameter map.
        // HomeFragment$18 stores the new token or logs out on code 1.
        if (UserUtils.getInstance().isLoggedIn()) {
            NetworkProxy.getInstance().requestPost(getActivity(), new HashMap<String, String>(), "https://user.homeservice.example/refreshtoken",
                    null, new HomeFragment$18(this));
        }

    }


}
