/*
 * Shows one status-filtered page-by-page order list with pull-to-refresh and load-more, fetching
 * pages through a Retrofit and RxJava service and feeding them to NewOrderListAdapter. The host
 * must supply "orderstatus" and "tipstr" arguments, which are read in onActivityCreated before the
 * first fetch. The host may also call setHandler to receive counts from each non-empty first page.
 * Every fetch goes through getOrederList, whose callbacks use pageNum to decide between replacing
 * the list and appending to it, or rolling back after a failure.
 */
package com.dortefen.jiazheng.modules.neworder;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.marshalchen.ultimaterecyclerview.CustomUltimateRecyclerview;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.modules.base.helper.RetrofitHelper;
import com.dortefen.jiazheng.modules.nearby.wiget.RefreshHeader;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class NewOrderFragment extends Fragment {

    /**
     * Inflated once and reused across view recreations, so list state and scroll position survive
     * when the fragment's view is rebuilt.
     */
    private View mRootView;

    private RequestLoadingWeb requestLoading;

    private JZButton emptyButton;

    private CustomUltimateRecyclerview ultimateRecyclerView;
    NewOrderListAdapter newOrderListAdapter;

    /**
     * One-based page to request next: reset to 1 on refresh or retry, incremented by load-more,
     * and decremented again when a later page fails.
     */
    private int pageNum = 1;

    /**
     * 根据返回对象确定是否有下一页
     * 默认没有下一页
     */
    private boolean hasNextPage = false;

    /**
     * Set when the view is first built and cleared in onActivityCreated, so only the first view
     * creation triggers the initial load.
     */
    private boolean isCreated = false;

    private String orderStatus;

    private String tipstr;

    private LinearLayout layoutNoOrder;

    private JZTextView txtTip;

    /**
     * Supplied by the host through setHandler; while it is null, refreshActivityUI forwards
     * nothing.
     */
    private Handler handler;

    /**
     * Holds every request subscription so onDestroy can cancel them all and no callback touches
     * views afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_new_order_list, container, false);
            ultimateRecyclerView = (CustomUltimateRecyclerview) mRootView.findViewById(R.id.rv_order_list);
            requestLoading = new RequestLoadingWeb(mRootView);
            requestLoading.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying from the error view always restarts at the first page.
                    pageNum = 1;
                    getOrederList();
                }
            });
            layoutNoOrder = (LinearLayout) mRootView.findViewById(R.id.noorder_view);
            txtTip = (JZTextView) mRootView.findViewById(R.id.txt_tip);
            emptyButton = (JZButton) mRootView.findViewById(R.id.btn_towork);
            emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exceptions from event tracking or navigation are printed and swallowed, so a
                    // tap cannot crash the fragment.
                    try {
                        APPYOUMENG.trackEvent(getActivity(), "order_ljyj");
                        PageJumpClass.getInstance().jumpToMainDefault(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            setRecyclerView(ultimateRecyclerView);
            isCreated = true;
        }
        // The cached view may still be attached to the previous container, and Android refuses to
        // add a view that already has a parent.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be non-null here; orderStatus filters every later request.
        orderStatus = getArguments().getString("orderstatus");
        tipstr = getArguments().getString("tipstr");
        if (txtTip != null) {
            txtTip.setText(tipstr);
        }
        // The first fetch waits until orderStatus has been read, because onCreateView runs before
        // this method.
        if (isCreated) {
            isCreated = false;
            refreshOrderList();
        }
    }

    private void setRecyclerView(CustomUltimateRecyclerview ultimateRecyclerView) {
        // Vertical smooth-scrolling manager with a 500 argument; returning false from
        // supportsPredictiveItemAnimations makes RecyclerView skip predictive animation passes.
        ScrollSmoothLineaerLayoutManager linearLayoutManager = new ScrollSmoothLineaerLayoutManager(ultimateRecyclerView.getContext(),
                LinearLayoutManager.VERTICAL, false, 500) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        // A transparent background lets the parent background show through.
        ultimateRecyclerView.mRecyclerView.setBackgroundColor(Color.TRANSPARENT);
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        ultimateRecyclerView.setCustomSwipeToRefresh();
        final RefreshHeader header = new RefreshHeader(getActivity());
        ultimateRecyclerView.mPtrFrameLayout.setBackgroundColor(Color.TRANSPARENT);
        ultimateRecyclerView.mPtrFrameLayout.setHeaderView(header);
        ultimateRecyclerView.mPtrFrameLayout.addPtrUIHandler(header);
        ultimateRecyclerView.mPtrFrameLayout.autoRefresh(false);
        // The refresh header stays visible for at least 2190 ms even if the response arrives
        // sooner, then takes 500 ms to close.
        ultimateRecyclerView.mPtrFrameLayout.setLoadingMinTime(2190);
        ultimateRecyclerView.mPtrFrameLayout.setDurationToCloseHeader(500);
        ultimateRecyclerView.mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only while the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always reloads page 1, which replaces the current items when it returns.
                pageNum = 1;
                getOrederList();
            }
        });
        newOrderListAdapter = new NewOrderListAdapter(getActivity());
        ultimateRecyclerView.setAdapter(newOrderListAdapter);
        //加载更多
        ultimateRecyclerView.reenableLoadmore();
        View loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_load_more, null);
        loadMoreView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        loadMoreView.setPadding(MyHelp.dpToPx(getActivity(), 20.0F), 0, 0, MyHelp.dpToPx(getActivity(), 20.0F));
        newOrderListAdapter.setCustomLoadMoreView(loadMoreView);
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Load-more requests are ignored after the server marked the last page, so pageNum
                // cannot run past it.
                if (hasNextPage) {
                    pageNum++;
                    getOrederList();
                }
            }
        });

        ultimateRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void getOrederList() {
        // pageNum can change before the response arrives, so the callbacks use this captured page
        // to choose between replacing and appending.
        final int requestPage = pageNum;
        // Requests ten items per page, reads the static lastOrderType at call time, and passes a
        // fresh Math.random() string so each request's parameters differ.
        disposables.add(RetrofitHelper.create2(NewOrderService.class).
                getOrderList(UserUtils.getInstance().getUserId(), UserUtils.getInstance().getUserPhone(), "" + pageNum, "10", NewOrderListActivity.lastOrderType, orderStatus, "" + Math.random(), MyHelp.buildDefaultHeaders()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<NewOrderBean>() {
                    @Override
                    public void accept(NewOrderBean newOrderBean) throws Exception {
                        // The refresh header is closed on success as well as failure, so the pull
                        // indicator never stays open.
                        if (ultimateRecyclerView.mPtrFrameLayout != null) {
                            ultimateRecyclerView.mPtrFrameLayout.refreshComplete();
                        }
                        requestLoading.hideLoading();
                        if (newOrderBean != null && newOrderBean.getData() != null && newOrderBean.getData().getData() != null) {
                            // A lastpage value of 1 marks the final page and turns load-more off;
                            // any other value turns it back on.
                            if (newOrderBean.getData().getLastpage() == 1) {
                                hasNextPage = false;
                                ultimateRecyclerView.disableLoadmore();
                            } else {
                                hasNextPage = true;
                                ultimateRecyclerView.reenableLoadmore();
                            }
                            // For page 1, a non-empty result replaces the adapter data,
                            // re-attaches the adapter and forwards counts to the host. An empty
                            // result only shows the no-order layout.
                            if (requestPage == 1) {
                                if (newOrderBean.getData().getData().size() > 0) {
                                    newOrderListAdapter.setData(newOrderBean.getData().getData());
                                    ultimateRecyclerView.setAdapter(newOrderListAdapter);
                                    refreshActivityUI(newOrderBean.getData());
                                    layoutNoOrder.setVisibility(View.GONE);
                                } else {
                                    layoutNoOrder.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Later pages are appended, and an empty later page changes
                                // nothing.
                                if (newOrderBean.getData().getData().size() > 0) {
                                    newOrderListAdapter.addData(newOrderBean.getData().getData());
                                }
                            }
                        } else {
                            // A missing body or missing data list shows the error view for any
                            // page, not only page 1.
                            requestLoading.showError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (ultimateRecyclerView.mPtrFrameLayout != null) {
                            ultimateRecyclerView.mPtrFrameLayout.refreshComplete();
                        }
                        // A failed first page shows the retry view. A failed later page is rolled
                        // back only if no newer call has moved pageNum, so the next load-more asks
                        // for the same page again: for example, pageNum 3 fails, drops back to 2,
                        // and the next scroll requests 3 again.
                        if (requestPage == 1) {
                            requestLoading.showError();
                        } else if (pageNum == requestPage) {
                            pageNum--;
                        }
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads page 1 every time the fragment becomes visible. Before the view exists,
        // refreshOrderList does nothing because its view fields are still null.
        if (getUserVisibleHint()) {
            //强制刷新
            refreshOrderList();
        }
    }

    /**
     * 刷新订单列表
     */
    public void refreshOrderList() {
        // While the list is still empty, the full loading screen is shown first. Otherwise page 1
        // reloads quietly while the current items stay on screen until the response replaces them.
        if (requestLoading != null && newOrderListAdapter != null && newOrderListAdapter.getAdapterItemCount() == 0) {
            //第一次item数为0刷新
            requestLoading.showLoading();
            pageNum = 1;
            getOrederList();
            Log.e("orderStatus", orderStatus);
        } else if (ultimateRecyclerView != null) {
            //强制刷新
            pageNum = 1;
            getOrederList();
            Log.e("orderStatus", orderStatus);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any requests still in flight so their callbacks cannot reach views that are
        // being torn down.
        disposables.dispose();
        if (requestLoading != null) {
            requestLoading.destroy();
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Sends three messages in order: what 0 carries the unpaid count under "num", what 1 carries
     * the comment count under "num", and what 2 carries the whole data object serialized under
     * "bean". They are handled on the handler's own thread.
     */
    public void refreshActivityUI(NewOrderBean.DataBeanX dataBeanX) {
        if (handler != null) {
            Message msg1 = handler.obtainMessage(0);
            Bundle data1 = new Bundle();
            data1.putInt("num", dataBeanX.getUnpaycount());
            msg1.setData(data1);
            handler.sendMessage(msg1);

            Message msg2 = handler.obtainMessage(1);
            Bundle data2 = new Bundle();
            data2.putInt("num", dataBeanX.getCommentcount());
            msg2.setData(data2);
            handler.sendMessage(msg2);

            Message msg3 = handler.obtainMessage(2);
            Bundle data3 = new Bundle();
            data3.putSerializable("bean", dataBeanX);
            msg3.setData(data3);
            handler.sendMessage(msg3);
        }
    }
}
