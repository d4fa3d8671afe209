/*
 * Shows the user's system messages as a paged list with pull-to-refresh and load-more. loadData
 * requests page currentPage. A refresh resets to page 1 and replaces the adapter's items, while a
 * normal load appends them. The response's hasMore flag turns load-more on or off and, once the
 * list has been scrolled, adds a "no more" item. When page 1 returns items, the first item's id is
 * saved under LAST_SYS_ID in the private "news" preferences. An empty view replaces the list when
 * the first page has nothing or the device is offline, and parse errors switch the loading view to
 * its error state with a retry.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralsario.lib.common.util.CommonNetUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.CustomUltimateRecyclerview;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.DjSystemMsgAdapter;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.DJSystemBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.modules.nearby.wiget.RefreshHeader;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 系统消息页
 */
public class SystemMsgActivity extends BaseActivity{


    CustomUltimateRecyclerview systemMsgList;
    /**
     * 1-based page number sent as "currentpage". Refresh and retry reset it to 1, and loadMoreList
     * increments it.
     */
    int currentPage = 1;
    DjSystemMsgAdapter adapter;
    /**
     * Holds only the last fetched page, not the whole list shown by the adapter.
     */
    List<DJSystemBean> data;
    /**
     * Set from the last parsed response (hasMore == 1). It gates loadMoreList and the early return
     * in loadData.
     */
    boolean hasMore;
    RequestLoadingWeb loadView;
    View emptyView;
    /**
     * Preference key for the id of the newest message seen on page 1.
     */
    public static final String LAST_SYS_ID = "last_sys_id";
    SharedPreferences pf1;
    RefreshHeader header;
    private String topTitle;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_system_msg);
        topTitle = getIntent().getStringExtra("title");
        // The "news" preferences file receives LAST_SYS_ID each time page 1 returns items.
        pf1 = getSharedPreferences("news", Activity.MODE_PRIVATE);
        findViews();
        init();
    }

    private void findViews(){

        systemMsgList = (CustomUltimateRecyclerview) findViewById(R.id.list);
        loadView = new RequestLoadingWeb(getWindow());
        emptyView = findViewById(R.id.empty);
        loadView.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads page 1 as a normal load, so new items are appended rather than
                // replacing the adapter's contents.
                currentPage = 1;
                loadData(false);
            }
        });

    }

    private void initUltimateRecyclerView(CustomUltimateRecyclerview customUltimateRecyclerview){

        customUltimateRecyclerview.setLayoutManager(new ScrollSmoothLineaerLayoutManager(this, LinearLayoutManager.VERTICAL, false, 500));
        // The adapter must already exist here; init creates it before calling this method.
        customUltimateRecyclerview.setAdapter(adapter);

        View loadMoreView = LayoutInflater.from(this).inflate(R.layout.layout_load_more,null);
        loadMoreView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Load-more footer with 20dp left and bottom padding, matched to the list's full width.
        loadMoreView.setPadding(MyHelp.dpToPxSafe(SystemMsgActivity.this,20.0f),0,0,MyHelp.dpToPxSafe(SystemMsgActivity.this,20.0f));


        adapter.setCustomLoadMoreView(loadMoreView);

        customUltimateRecyclerview.setCustomSwipeToRefresh();

        customUltimateRecyclerview.mRecyclerView.setBackgroundColor(0xFFF1F2F6);
        // Bottom padding combined with setClipToPadding(false) lets the last item scroll into the
        // padded space instead of being clipped.
        customUltimateRecyclerview.mRecyclerView.setPadding(0,0,0,MyHelp.dpToPxSafe(SystemMsgActivity.this,20.0f));
        customUltimateRecyclerview.mRecyclerView.setClipToPadding(false);

        //自定义刷新头
        header = new RefreshHeader(SystemMsgActivity.this);

        customUltimateRecyclerview.mPtrFrameLayout.setBackgroundColor(Color.TRANSPARENT);
        // The custom header is both the visible header and a UI handler, so it receives the
        // frame's pull and refresh callbacks.
        customUltimateRecyclerview.mPtrFrameLayout.setHeaderView(header);
        customUltimateRecyclerview.mPtrFrameLayout.addPtrUIHandler(header);

        customUltimateRecyclerview.mPtrFrameLayout.autoRefresh(false);
        customUltimateRecyclerview.mPtrFrameLayout.setLoadingMinTime(2190);
        customUltimateRecyclerview.mPtrFrameLayout.setDurationToCloseHeader(500);

        customUltimateRecyclerview.mPtrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only when the content can be pulled down, as judged
                // by the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reRreshData();
            }
        });

        customUltimateRecyclerview.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                loadMoreList();
            }
        });

        customUltimateRecyclerview.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Becomes true on the first scroll callback and never resets; loadData uses it to
                // decide whether to append the "no more" item.
                canScroll = true;
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    boolean canScroll = false;

    private void reRreshData(){
        currentPage = 1;
        loadData(true);
    }

    private void init() {
        // The adapter is created before the list is configured, because initUltimateRecyclerView
        // sets it and attaches the load-more view to it.
        adapter = new DjSystemMsgAdapter(this);
        initUltimateRecyclerView(systemMsgList);

        // The loading state stays until a response with code 0 arrives or parsing fails.
        loadView.statuesToInLoading();
        loadData(false);
    }

    @Override
    protected void initTitle() {
        if (TextUtils.isEmpty(topTitle)) {
            mTitleTextView.setText("系统消息");
        } else {
            mTitleTextView.setText(topTitle);
        }

    }

    public void loadMoreList() {
        // The page advances even when hasMore is false, but a request is sent only while more
        // pages are expected.
        currentPage++;
        if (hasMore) {
            loadData(false);
        }
    }

    private void loadData(final Boolean refresh) {
        // Offline on a first, non-refresh load shows the empty view at once, yet the request below
        // is still sent.
        if (!CommonNetUtils.isConnected(getApplicationContext())&&currentPage==1&&!refresh){
            emptyView.setVisibility(View.VISIBLE);
            systemMsgList.setVisibility(View.GONE);
        }
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("currentpage", currentPage + "");
        param.put("uid", UserUtils.getInstance().getUserId());
        NetworkProxy.getInstance().getWithParams(this, param, APPConfig.URLS.getSystemListUrl(),null, new OnSuccessListener() {
            @Override
            public void onSuccess( final CommonBean result, final String requrl) {
                // Only refresh loads close the pull header; the loading view and list are
                // untouched for any result other than code 0.
                if (refresh) {
                    systemMsgList.mPtrFrameLayout.refreshComplete();
                }
                if (result != null && result.getCode() == 0) {
                    loadView.statuesToNormal();
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result.getsHttpResult());
                        // While more pages are expected, an empty or null "data" ends handling
                        // early and leaves hasMore and the views as they were.
                        if (hasMore&&StringUtils.isEmptyNull(jsonObject.getString("data"))) {
                            return;
                        }
                        if (!StringUtils.isEmptyNull(jsonObject.getString("data"))) {
                            jsonObject = jsonObject.getJSONObject("data");
                            // optJSONArray yields null when "systemList" is missing or is not an
                            // array, so both cases fall through to the empty-page check.
                            if (jsonObject.optJSONArray("systemList") != null && jsonObject.optJSONArray("systemList").length() > 0){

                                emptyView.setVisibility(View.GONE);
                                systemMsgList.setVisibility(View.VISIBLE);

                                // A TypeToken keeps the generic List<DJSystemBean> type so Gson
                                // can build typed elements.
                                Type listType = new TypeToken<List<DJSystemBean>>() {
                                }.getType();
                                data = new Gson().fromJson(jsonObject.getString("systemList"),
                                        listType);
                                // A refresh replaces the adapter's items with this page; other
                                // loads append the page and notify.
                                if (refresh){
                                    adapter.refreshData(data);
                                }else {
                                    adapter.addData(data);
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (!hasMore&&currentPage==1){
                                emptyView.setVisibility(View.VISIBLE);
                                systemMsgList.setVisibility(View.GONE);
                            }

                            // getInt throws if "hasMore" is absent, which the catch below turns
                            // into the error state.
                            hasMore = jsonObject.getInt("hasMore") == 1;
                            if (!hasMore){
                                systemMsgList.disableLoadmore();
                                //添加没有更多信息
                                if (canScroll){
                                    // The "no more" item is added only after the user has
                                    // scrolled.
                                    adapter.addNoMoreItem();
                                }
                            }else {
                                systemMsgList.reenableLoadmore();
                            }
                            // Page 1 holds the newest messages, so its first id is stored. For
                            // example, a refresh returning ids [9, 8] saves "9".
                            if (data != null&&!data.isEmpty()&&currentPage==1) {
                                pf1.edit().putString(LAST_SYS_ID, data.get(0).getId()).apply();
                            }
                        }else {
                            emptyView.setVisibility(View.VISIBLE);
                            systemMsgList.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any JSON or parsing failure switches the loading view to its error
                        // state; its retry listener reloads page 1.
                        loadView.statuesToError();
                    }
                }
            }
        } );

    }
}
