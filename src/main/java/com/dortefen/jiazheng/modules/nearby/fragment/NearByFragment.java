/*
 * Drives a nearby-services screen: a city button, a search box hinted with a fetched hot word,
 * category tabs with a grid that slides down to show all categories, and a paged service list with
 * pull-to-refresh and load-more. onCreateView wires the views, then loadData asks NearByPresenter
 * for the categories and the first page, and the NearByView overrides put the results into the
 * tabs and the list. cityId, typeList, currentPage and hasMore are shared by the tab, refresh,
 * retry, load-more and city-change paths and decide each request. City changes arrive through
 * EventBus between onCreate and onDestroy, and each onResume fetches the hot word again.
 */
package com.dortefen.jiazheng.modules.nearby.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.lib.common.fragment.RalsarioBaseFragment;
import com.marshalchen.ultimaterecyclerview.CustomUltimateRecyclerview;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.search.SearchActivity;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.nearby.activity.CityListActivity;
import com.dortefen.jiazheng.modules.nearby.adapter.AllCategoryAdapter;
import com.dortefen.jiazheng.modules.nearby.adapter.DividerGridItemDecoration;
import com.dortefen.jiazheng.modules.nearby.adapter.ServiceListAdapter;
import com.dortefen.jiazheng.modules.nearby.logic.model.CategoryModel;
import com.dortefen.jiazheng.modules.nearby.logic.model.CityListModel;
import com.dortefen.jiazheng.modules.nearby.logic.model.ServiceListModel;
import com.dortefen.jiazheng.modules.nearby.presenter.NearByPresenter;
import com.dortefen.jiazheng.modules.nearby.presenter.impl.NearByPresenterImpl;
import com.dortefen.jiazheng.modules.nearby.view.NearByView;
import com.dortefen.jiazheng.modules.nearby.wiget.RefreshHeader;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZEditText;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearByFragment extends RalsarioBaseFragment implements NearByView {

    public static final String DEFAULT_CITY_ID = "";
    /**
     * Page sent with every first-page request; currentPage is reset to the same 1 on tab change
     * and refresh, so load-more goes on from page 2.
     */
    public static final String DEFAULT_PAGE_NUM = "1";
    public static final String DEFAULT_PAGE_SIZE = "20";
    /**
     * Empty type list used for the first service request in loadData, before any tab has supplied
     * a typeList.
     */
    public static final List<Integer> DEFAULT_TYPE_LIST = new ArrayList<>();
    private View rootView;
    /**
     * True while the all-category grid is pulled down. This flag is the only record of that,
     * because hiding the grid only moves it up by its height and leaves it VISIBLE.
     */
    private boolean isVisible = false;
    private JZTextView btnCity;
    private JZEditText etSearch;
    private RelativeLayout rlTabLayout;
    private TabLayout tabCategory;
    private ImageView ivLoadMore;
    private CustomUltimateRecyclerview rvServiceList;
    private RecyclerView rvAllCategory;
    private AllCategoryAdapter allCategoryAdapter;
    private ServiceListAdapter serviceListAdapter;
    private ScrollSmoothLineaerLayoutManager linearLayoutManager;
    private NearByPresenter nearByPresenter;
    private RequestLoadingWeb requestLoading;
    /**
     * Current city, built from the saved address in loadData and replaced by onEvent; its id and
     * name go into the city-list and search intents.
     */
    private CityListModel.DataBeanX.DataBean.CitySetBean cityBean;
    /**
     * City id as a string, sent with every presenter request.
     */
    private String cityId;
    private String cityName;
    /**
     * Page of the last list request: reset to 1 on tab change and refresh, and raised by one
     * before each load-more, so after page 1 the next load-more asks for "2".
     */
    private int currentPage = 1;
    /**
     * Copy of the last response's isHasMore(); the load-more listeners ask for another page only
     * while it is true.
     */
    private boolean hasMore = true;
    /**
     * Category types of the selected tab, read from the tab's tag in onTabSelected and reused by
     * refresh, retry, load-more and city changes.
     */
    private List<Integer> typeList;
    /**
     * Last hot word. It is package-private so NearByFragment$15 can store the server value here
     * before calling updateSearchKey; it starts empty, which gives the default hint.
     */
    String nearbyDefaultKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onEvent receive city beans; it must stay paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        Log.d("nearby", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_near_by, container, false);
        // The order matters: initEvent attaches listeners to the views and adapter created here,
        // and loadData needs the presenter and btnCity.
        initViewAndPresenter();
        initEvent();
        loadData();
        Log.d("nearby", "onCreateView");
        RalsarioLog.reportWidgetEvent("app_liebao_page");
        // The second page event is reported only for logged-in users.
        if (UserUtils.getInstance().isLoggedIn()) {
            RalsarioLog.reportWidgetEvent("app_liebao_page_uv");
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("nearby", "onResume");
        // Runs on every resume, so the hint follows the city saved in UserUtils; the reply arrives
        // later in NearByFragment$15.
        requestNearbyDefaultKey();

    }

    private void initEvent() {

        // Opens the city list with the current city id and name, sliding it in from the bottom.
        btnCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NearByFragment.this.getContext(), CityListActivity.class);
                intent.putExtra("cityId", cityBean.getCityid());
                intent.putExtra("cityName", cityBean.getName());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
            }
        });

        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("cityid", cityBean.getCityid());
                startActivity(intent);
            }
        });

        ivLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles the grid, with isVisible choosing between showing and hiding;
                // only the show path is reported.
                if (!isVisible) {
                    RalsarioLog.reportWidgetEvent("app_liebiao_gengduo");
                    setCategoryAppearAnimation();
                } else {
                    setCategoryDisappearAnimation();
                }
            }
        });

        tabCategory.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A new adapter per tab drops the previous tab's cards and re-arms load-more
                // before the new first page arrives.
                initRecyclerView();
                TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.text1);
                //让TextView选中
                tabTextView.setSelected(true);
                if (tabTextView.isSelected()) {
                    tabTextView.setTextColor(getResources().getColor(R.color.red));
                }
                // The tag is the category bean stored by setAllCategoryData, so every tab built
                // there carries its type list.
                CategoryModel.DataBeanX.DataBean dataBean = (CategoryModel.DataBeanX.DataBean) tab.getTag();
                typeList = dataBean.getTypeList();
                // Paging restarts here: page 1 is requested, and more pages are assumed until a
                // response's hasMore says otherwise.
                currentPage = 1;
                hasMore = true;
                Log.d("nearby", "onTabSelected");
                requestLoading.showLoading();
                nearByPresenter.loadServiceList(cityId, typeList, DEFAULT_PAGE_NUM, DEFAULT_PAGE_SIZE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The old tab's text goes back to the hint color, so only one tab looks selected.
                TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.text1);
                //让TextView未选中
                tabTextView.setSelected(false);
                if (!tabTextView.isSelected()) {
                    tabTextView.setTextColor(getResources().getColor(R.color.add_address_text_hint));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        allCategoryAdapter.setOnMoreBtnClickListener(new AllCategoryAdapter.OnMoreBtnClickListener() {
            @Override
            public void onMoreClick() {
                setCategoryDisappearAnimation();
            }
        });

        allCategoryAdapter.setOnItemCategoryClickListener(new AllCategoryAdapter.OnItemCategoryClickListener() {
            @Override
            public void onCategoryClick(CategoryModel.DataBeanX.DataBean data, int position) {

                setCategoryDisappearAnimation();
                RalsarioLog.reportWidgetEvent("app_tab_" + data.getTitle());
                // The grid and the tabs are built from the same list in the same order, so the
                // grid position is also the tab index. Selecting a different tab runs
                // onTabSelected and its reload. Choosing the tab that is already selected only
                // hides the grid, since onTabReselected is empty.
                TabLayout.Tab tab = tabCategory.getTabAt(position);
                tab.select();
            }
        });

        rvAllCategory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the grid starts hiding it; returning false lets the touch go on to
                // the grid's own handling, such as item clicks.
                setCategoryDisappearAnimation();
                return false;
            }
        });
    }

    /**
     * Slides the grid down from one measured height above its place to 0 over 500 ms and dims the
     * list to 0.3; a 600 px grid, for example, moves from -600 to 0.
     */
    private void setCategoryAppearAnimation() {
        float translation = -rvAllCategory.getMeasuredHeight();
        ObjectAnimator translateUp = ObjectAnimator.ofFloat(rvAllCategory, "translationY", translation, 0f);
        translateUp.setDuration(500).start();
        rvAllCategory.setVisibility(View.VISIBLE);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rvServiceList, "alpha", 1, 0.3f);
        alphaAnimator.setDuration(500).start();
        isVisible = true;
    }

    private void setCategoryDisappearAnimation() {
        // Runs only while the grid is shown, so repeated calls from touches and clicks don't
        // replay the slide and fade. It moves the grid back up by its height and brings the list's
        // alpha back to 1.
        if (isVisible && rvAllCategory.getVisibility() == View.VISIBLE) {
            float translationY2 = -rvAllCategory.getMeasuredHeight();
            ObjectAnimator translateHome = ObjectAnimator.ofFloat(rvAllCategory, "translationY", 0f, translationY2);
            translateHome.setDuration(500).start();

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rvServiceList, "alpha", 0.3f, 1f);
            alphaAnimator.setDuration(500).start();
            isVisible = false;
        }
    }

    /**
     * Reads the saved city and builds cityBean for the button and the intents. It then requests
     * the categories and the first page with DEFAULT_TYPE_LIST; the loading view is shown before
     * the list request and hidden by setLoadingProgressGone.
     */
    private void loadData() {
        cityId = UserUtils.getInstance().getAddressCityId();
        cityName = UserUtils.getInstance().getAddressCityName();
        if (TextUtils.isEmpty(cityId)) {
            cityId = DEFAULT_CITY_ID;
        }

        cityBean = new CityListModel.DataBeanX.DataBean.CitySetBean();
        // An empty id becomes 0 in the bean; a non-numeric id makes Integer.valueOf throw
        // NumberFormatException.
        cityBean.setCityid(TextUtils.isEmpty(cityId) ? 0 : Integer.valueOf(cityId));
        cityBean.setName(cityName);
        btnCity.setText(cityBean.getName());
        nearByPresenter.loadCategories(cityId);
        requestLoading.showLoading();
        nearByPresenter.loadServiceList(cityId, DEFAULT_TYPE_LIST, DEFAULT_PAGE_NUM, DEFAULT_PAGE_SIZE);
    }

    /**
     * 初始化控件和Presenter
     */
    private void initViewAndPresenter() {
        btnCity = (JZTextView) rootView.findViewById(R.id.btn_city);
        etSearch = (JZEditText) rootView.findViewById(R.id.et_search);
        rlTabLayout = (RelativeLayout) rootView.findViewById(R.id.rl_tab_layout_category);
        tabCategory = (TabLayout) rootView.findViewById(R.id.tab_layout_category);
        ivLoadMore = (ImageView) rootView.findViewById(R.id.iv_load_more);
        rvServiceList = (CustomUltimateRecyclerview) rootView.findViewById(R.id.rv_service_list);
        rvAllCategory = (RecyclerView) rootView.findViewById(R.id.rv_all_category);

        // The presenter takes this fragment as its NearByView.
        nearByPresenter = new NearByPresenterImpl(this);
        requestLoading = new RequestLoadingWeb(rootView);
        requestLoading.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads page 1 only when the loading view is in its error state.
                if (requestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                    requestLoading.showLoading();
                    nearByPresenter.loadServiceList(cityId, typeList, DEFAULT_PAGE_NUM, DEFAULT_PAGE_SIZE);
                }
            }
        });
        // 默认为空
        updateSearchKey(nearbyDefaultKey);

        allCategoryAdapter = new AllCategoryAdapter();
        // Three-column vertical grid for all categories, full width and wrapping its content
        // height.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        rvAllCategory.setLayoutParams(params);
        rvAllCategory.addItemDecoration(new DividerGridItemDecoration(rvAllCategory.getContext()));
        rvAllCategory.setLayoutManager(layoutManager);
        rvAllCategory.setAdapter(allCategoryAdapter);

        linearLayoutManager = new ScrollSmoothLineaerLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false, 500);
        rvServiceList.mRecyclerView.setBackgroundColor(Color.TRANSPARENT);
        rvServiceList.setLayoutManager(linearLayoutManager);
        rvServiceList.setEmptyView(R.layout.layout_nearby_service_list_empty, UltimateRecyclerView.EMPTY_CLEAR_ALL);
        rvServiceList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // On each scroll every visible card is first reset to full alpha and scale,
                // because a card that was last may now be fully shown or reused.
                // calculateAlphaAndScale then fades and shrinks only the card at the bottom edge.
                Log.d("nearby", dx + "---" + dy);
                Log.d("nearby", "dy:" + dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int count = layoutManager.getChildCount();
                for (int i = 0; i < count; i++) {
                    layoutManager.getChildAt(i).setAlpha(1f);
                    layoutManager.getChildAt(i).setScaleY(1f);
                    layoutManager.getChildAt(i).setScaleX(1f);
                    Log.d("nearby", "getScaleX" + recyclerView.getChildAt(i).getScaleX());
                    Log.d("nearby", "getScaleY" + recyclerView.getChildAt(i).getScaleY());
                }
                calculateAlphaAndScale(layoutManager);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        rvServiceList.setCustomSwipeToRefresh();
        RefreshHeader header = new RefreshHeader(getContext());
        rvServiceList.mPtrFrameLayout.setBackgroundColor(Color.TRANSPARENT);
        rvServiceList.mPtrFrameLayout.setHeaderView(header);
        rvServiceList.mPtrFrameLayout.addPtrUIHandler(header);
        rvServiceList.mPtrFrameLayout.autoRefresh(false);
        rvServiceList.mPtrFrameLayout.setLoadingMinTime(2190);
        rvServiceList.mPtrFrameLayout.setDurationToCloseHeader(500);

        // 刷新
        rvServiceList.mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the list content can be pulled down, as decided
                // by the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh swaps in a new adapter and asks for page 1 with the current types.
                initRecyclerView();
                //下拉刷新时currentPage应该为第一页
                currentPage = 1;
                nearByPresenter.loadServiceList(cityId, typeList, DEFAULT_PAGE_NUM, DEFAULT_PAGE_SIZE);
            }
        });
        // The list gets an adapter here, so showEmptyView and the list callbacks have one before
        // any data arrives.
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Replaces the service adapter with an empty one and re-arms load-more. It is called at
        // setup, on tab change and on refresh, while refreshServiceListData only re-attaches
        // whichever adapter is current.
        serviceListAdapter = new ServiceListAdapter(getContext());
        rvServiceList.setAdapter(serviceListAdapter);
        rvServiceList.hideEmptyView();
        serviceListAdapter.setOnItemClickListener(new ServiceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ServiceListModel.DataBeanX.DataBean dateBean, int position) {
                // Item clicks report an event and open the card's detail URL.
                RalsarioLog.reportWidgetEvent("app_liebiao_fuwu");
                MyHelp.openUrl(getContext(), dateBean.getDetailUrl());
            }
        });
        rvServiceList.reenableLoadmore();
        View customLoadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.layout_load_more, null);
        customLoadMoreView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        customLoadMoreView.setPadding(MyHelp.dpToPx(getContext(), 20f), 0, 0, MyHelp.dpToPx(getContext(), 20f));
        serviceListAdapter.setCustomLoadMoreView(customLoadMoreView);
        rvServiceList.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // currentPage is raised before the request, so page 1 is followed by page "2";
                // once hasMore is false, the list stops offering load-more.
                if (hasMore) {
                    currentPage++;
                    nearByPresenter.loadMoreServices(cityId, typeList, String.valueOf(currentPage), DEFAULT_PAGE_SIZE);
                } else {
                    hasMore = false;
                    rvServiceList.disableLoadmore();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("nearby", "onDetach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("nearby", "onDestroy");
        // Unregistering stops EventBus from delivering city events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        // requestLoading is created inside onCreateView, so it is null if the view was never made.
        if (requestLoading != null) {
            requestLoading.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("nearby", "onDestroyView");
    }

    @Override
    public void setAllCategoryData(CategoryModel categoryModel) {
        // Rebuilds the tabs from the category list; a null model or an empty list leaves the
        // current tabs as they are.
        if (categoryModel != null) {
            final List<CategoryModel.DataBeanX.DataBean> categoryList = categoryModel.getData().getData();
            if (categoryList != null && categoryList.size() > 0) {
                rlTabLayout.setVisibility(View.VISIBLE);
                // The expand button appears only with more than five categories: 5 hides it, 6
                // shows it.
                if (categoryList.size() <= 5) {
                    ivLoadMore.setVisibility(View.GONE);
                } else {
                    ivLoadMore.setVisibility(View.VISIBLE);
                }
                // Old tabs are removed first, so a reload for a new city doesn't add duplicates.
                tabCategory.removeAllTabs();
                for (int i = 0; i < categoryList.size(); i++) {

                    TabLayout.Tab tabView = tabCategory.newTab().setCustomView(LayoutInflater.from(getContext()).inflate(R.layout.nearby_tablayout_tab, null));
                    JZTextView tabTextView = (JZTextView) tabView.getCustomView().findViewById(R.id.text1);

                    if (!TextUtils.isEmpty(categoryList.get(i).getTitle())) {
                        tabTextView.setText(categoryList.get(i).getTitle());
                    }
                    // The first tab starts selected and red, the same look onTabSelected gives a
                    // chosen tab.
                    if (i == 0) {
                        //让TextView选中
                        tabTextView.setSelected(true);
                        if (tabTextView.isSelected()) {
                            tabTextView.setTextColor(getResources().getColor(R.color.red));
                        }
                    }
                    // The tag carries the bean that onTabSelected reads for its type list.
                    tabView.setTag(categoryList.get(i));
                    tabCategory.addTab(tabView);
                }
                // The grid gets the same list, which keeps its positions equal to the tab indexes.
                allCategoryAdapter.setData(categoryList);
            }
        }
    }

    @Override
    public void refreshServiceListData(ServiceListModel serviceListModel) {
        // Replaces the list with a first page; a null model, data or list leaves it unchanged.
        if (serviceListModel != null) {
            ServiceListModel.DataBeanX data = serviceListModel.getData();
            if (data != null) {
                List<ServiceListModel.DataBeanX.DataBean> serviceList = serviceListModel.getData().getData();
                if (serviceList != null) {
                    rvServiceList.setAdapter(serviceListAdapter);
                    serviceListAdapter.setData(serviceList);
                    // setAdapter shows the empty text while the adapter is empty, and the list
                    // hides it again only on the first data change it ever sees: this page has cards.
                    rvServiceList.hideEmptyView();
                    // Applies the bottom-card fade at once, since no scroll event has run yet for
                    // the new cards.
                    calculateAlphaAndScale(linearLayoutManager);
                    rvServiceList.mRecyclerView.scrollToPosition(0);

                    // With more pages, a fresh load-more view and listener are installed, built
                    // from the application context; otherwise load-more is turned off.
                    if (data.isHasMore()) {
                        hasMore = true;
                        View customLoadMoreView = LayoutInflater.from(RalsaRioApplicationBs.context).inflate(R.layout.layout_load_more, null);
                        customLoadMoreView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        customLoadMoreView.setPadding(MyHelp.dpToPx(RalsaRioApplicationBs.context, 20f), 0, 0, MyHelp.dpToPx(RalsaRioApplicationBs.context, 20f));
                        serviceListAdapter.setCustomLoadMoreView(customLoadMoreView);
                        rvServiceList.reenableLoadmore();
                        rvServiceList.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                            @Override
                            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                                if (hasMore) {
                                    currentPage++;
                                    nearByPresenter.loadMoreServices(cityId, typeList, String.valueOf(currentPage), DEFAULT_PAGE_SIZE);
                                } else {
                                    rvServiceList.disableLoadmore();
                                }
                            }
                        });
                    } else {
                        hasMore = false;
                        rvServiceList.disableLoadmore();
                    }
                }
            }
        }
    }

    @Override
    public void addLoadMoreServiceListData(ServiceListModel serviceListModel) {
        // Appends a further page to the current adapter. The null checks and hasMore handling
        // match refreshServiceListData, without the jump to the top.
        if (serviceListModel != null) {
            ServiceListModel.DataBeanX data = serviceListModel.getData();
            if (data != null) {
                List<ServiceListModel.DataBeanX.DataBean> serviceList = serviceListModel.getData().getData();
                if (serviceList != null) {
                    serviceListAdapter.addData(serviceList);
                    if (data.isHasMore()) {
                        hasMore = true;
                        View customLoadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.layout_load_more, null);
                        customLoadMoreView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        customLoadMoreView.setPadding(MyHelp.dpToPx(getContext(), 20f), 0, 0, MyHelp.dpToPx(getContext(), 20f));
                        serviceListAdapter.setCustomLoadMoreView(customLoadMoreView);
                        rvServiceList.reenableLoadmore();
                        rvServiceList.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                            @Override
                            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                                if (hasMore) {
                                    currentPage++;
                                    nearByPresenter.loadMoreServices(cityId, typeList, String.valueOf(currentPage), DEFAULT_PAGE_SIZE);
                                } else {
                                    rvServiceList.disableLoadmore();
                                }
                            }
                        });
                    } else {
                        hasMore = false;
                        rvServiceList.disableLoadmore();
                    }
                }
            }
        }
    }

    @Override
    public void setLoadingProgressVisible() {
        if (rvServiceList.mPtrFrameLayout != null) {

        }
    }

    @Override
    public void setLoadingProgressGone() {
        // Ends both loading indicators: the pull-to-refresh header and the full-view loading
        // overlay.
        if (rvServiceList.mPtrFrameLayout != null) {
            rvServiceList.mPtrFrameLayout.refreshComplete();
        }
        requestLoading.hideLoading();
    }

    @Override
    public void setLoadingProgressError() {
        // Puts the overlay into its error state, the only state in which the retry listener
        // reloads.
        requestLoading.showError();
    }

    @Override
    public void showEmptyView() {
        serviceListAdapter.clearData();
        rvServiceList.showEmptyView();
    }

    /**
     * Fades and shrinks the last visible card by how much of it is inside the list. Child indexes
     * start at the first visible item, so the last card is child last minus first. Take a 1000 px
     * list and a 200 px card whose top is at 900: 100 px show, so the ratio is 0.5, alpha 0.5 and
     * scale 0.8 + 0.5 × 0.2 = 0.9. A card wholly below the bottom, or fully shown (ratio above 1),
     * is left alone.
     */
    private void calculateAlphaAndScale(LinearLayoutManager layoutManager) {
        float startFraction = 0.8f;
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        //一屏内最后一个子View
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        Log.d("nearby", "lastItemPosition:" + lastItemPosition);
        Log.d("nearby", "getPaddingBottom():" + rvServiceList.getPaddingBottom());
        View lastView = layoutManager.getChildAt(lastItemPosition - firstItemPosition);
        Log.d("nearby", "lastView:" + lastView);
        if (lastView == null) {
            return;
        }
        int itemHeight = lastView.getHeight();
        Log.d("nearby", "itemHeight:" + itemHeight);
        Log.d("nearby", "getHeight:" + rvServiceList.getHeight() + "---getMeasuredHeight:" + rvServiceList.getMeasuredHeight());
        Log.d("nearby", "getTop:" + lastView.getTop());
        int visibleHeight = rvServiceList.getHeight() - lastView.getTop();
        Log.d("nearby", "visibleHeight:" + visibleHeight);
        if (visibleHeight < 0) {
            return;
        }
        float ratio = visibleHeight * 1.0f / itemHeight;
        if (ratio > 1.0) {
            return;
        }
        Log.d("nearby", "ratio:" + ratio);
        lastView.setAlpha(ratio);
        //计算比例系数,将它的范围映射到[startFraction,1]
        float scaleFraction = startFraction + ratio * (1f - startFraction);
        //同时设置ScaleX和ScaleY
        lastView.setScaleX(scaleFraction);
        lastView.setScaleY(scaleFraction);
    }

    /**
     * EventBus delivers a chosen city here by this method's name and parameter type. The fragment
     * takes the city's id and name, then reloads the categories and page 1 with the current type
     * list.
     */
    public void onEvent(CityListModel.DataBeanX.DataBean.CitySetBean citySetBean) {
        if (citySetBean != null) {
            cityBean = citySetBean;
            Log.d("nearby", "cityId:" + citySetBean.getCityid());
            cityId = String.valueOf(citySetBean.getCityid());
            Log.d("nearby", "cityId:" + cityId);
            btnCity.setText(citySetBean.getName());
            nearByPresenter.loadCategories(cityId);
            nearByPresenter.loadServiceList(cityId, typeList, DEFAULT_PAGE_NUM, DEFAULT_PAGE_SIZE);
        }
    }

    /**
     * 从线上获取附近默认热词
     */
    private void requestNearbyDefaultKey() {
        // Builds the hot word query from the saved city, device token, user id and app info; uid
        // is sent only when a user id exists.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("cityid", UserUtils.getInstance().getAddressCityId());
        hashMap.put("deviceToken", UserUtils.getInstance().getToken());
        if (!TextUtils.isEmpty(UserUtils.getInstance().getUserId())) {
            hashMap.put("uid", UserUtils.getInstance().getUserId());
        }
        hashMap.put("appCode", "101");
        hashMap.put("configVersion", UserUtils.getInstance().getCachedUserValue());
        hashMap.put("appVersion", UserUtils.getInstance().getAppVersion());
        hashMap.put("stage", "android");

        // The reply goes to NearByFragment$15, which holds this fragment and writes
        // nearbyDefaultKey before updating the hint.
        NetworkProxy.getInstance().getWithParams(RalsaRioApplicationBs.context, hashMap, "https://service-api.example/api/guest/discovery/service/searchWord", null, new NearByFragment$15(this));
    }

    /**
     * Chooses the search hint: null, empty or blank keys give the default text, and other keys are
     * trimmed into the hot word format, so "  cleaning " fills it with "cleaning".
     */
    final void updateSearchKey(String key) {
        if (TextUtils.isEmpty(key)) {
            etSearch.setHint(getResources().getString(R.string.nearby_search_default_word));
        } else {
            etSearch.setHint(TextUtils.isEmpty(key.trim())
                    ? getResources().getString(R.string.nearby_search_default_word)
                    : getResources().getString(R.string.nearby_search_hotword, key.trim()));
        }
    }


}
