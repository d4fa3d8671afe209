/*
 * Shows a paged list of workers near an address taken from the host activity, loaded from one of
 * two endpoints chosen by the activity's isPer flag. onCreateView inflates the view once, reads
 * the arguments and the activity's address, and initview wires the list and loads page 1.
 * Pull-to-refresh, load-more and the retry button all go through getDriveList. Its callback either
 * builds a fresh adapter or appends to the current one. Outside isPer, the first filled page also
 * starts getMyWorkerList, whose result toggles the activity's tab. Tapping a valid row slides it
 * open to show detail and choose actions. At most one row is open at a time, tracked by the
 * adapter's mSelectedPosition, and any scroll finishes running slides.
 */
package com.dortefen.jiazheng.fragment;

import android.animation.ObjectAnimator;
import com.dortefen.jiazheng.utils.DisplayUtil;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.WorkerListFrameActivity;
import com.dortefen.jiazheng.adapter.AyiListAdapter;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.manager.AddressManager;
import com.dortefen.jiazheng.parses.WorkerParser;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 附近阿姨列表
 */
@SuppressLint("ValidFragment")
public class NearWorkerFragment extends RalsarioFragment implements
        XListView.IXListViewListener, AbsListView.OnScrollListener{
    /**
     * Passed to AddressManager as its identifier when the manager is created.
     */
    private String TAG = "NearWorkerFragment";
    /**
     * Set by casting getActivity() in onCreateView, so the fragment must be hosted by
     * WorkerListFrameActivity or that cast throws ClassCastException.
     */
    protected WorkerListFrameActivity mContext;
    /**
     * Cached across onCreateView calls so the list, adapter and listeners survive when the
     * fragment's view is recreated.
     */
    protected View mRootView;
    protected XListView ayiList;// 上拉加载的listview
    CommanNewTask listTask;
    protected AyiListAdapter listAdapter;
    /**
     * In isPer mode this wraps the fragment's own loading_view; otherwise it falls back to the
     * activity's mViewLoading until parseMyWorkerNetResult swaps in a fragment-local one.
     */
    protected RequestLoadingWeb mFrameLoading;// 第二个界面辅助loading
    Bundle bundle;
    /**
     * lat and lng come from the address GPS string, longitude first. date is sent with ":00"
     * appended.
     */
    protected String lat, lng, date;
    private String address;
    /**
     * Sent as "cityid" only when it is neither empty nor the literal string "null".
     */
    protected String cityId = "";
    /**
     * 服务时长
     */
    protected float duration;
    private Button system_choose_worker;
    /**
     * Overwritten by the "jinpai" argument; Bundle.getInt yields 0 when that key is absent.
     */
    private int cleanType = 1;
    private AddressManager mAddressManager;
    /**
     * Sent as "meijiaid" only when non-empty.
     */
    private String manicureId = "";
    /**
     * Read from the "type" argument; it picks the button label and decides whether "xiejia" or
     * "jinpai" are sent.
     */
    protected int type;

    protected boolean isXiejia = false;
    /**
     * Looked up only in isPer mode and stays null otherwise, which is why every use is
     * null-checked.
     */
    private View no_ayi_list;

    /**
     * 定义选中项的动画对象数组,数组内索引0,代表item左滑的动画,索引1,代表item右滑的动画
     */
    private ObjectAnimator[] animators = new ObjectAnimator[2];
    private String youmeng;

    /**
     * No-argument constructor the framework uses when it recreates the fragment; youmeng then
     * stays null.
     */
    public NearWorkerFragment() {

    }

    /**
     * The value is kept only in the field, not in the arguments Bundle.
     */
    public NearWorkerFragment(String youmengtype) {
        youmeng = youmengtype;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate and initialize only on the first call. mContext is assigned before getIntentdata
        // because that method reads mContext.addressBean.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.activity_naer_aunt, container,
                    false);
            mContext = (WorkerListFrameActivity) getActivity();
            getIntentdata();
            initview();
        }
        // A cached view may still be attached to a previous container; a view can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    protected void initview() {
        ayiList = (XListView) mRootView.findViewById(R.id.ayi_list);
        system_choose_worker = (Button) mRootView
                .findViewById(R.id.system_choose_worker_btn);
        // isPer mode gets its own address header, divider views, loading view and empty view, and
        // hides the system-choose layout. updateAddressManager also overwrites lat, lng, cityId
        // and address.
        if (mContext.isPer) {
            ayiList.setPadding(0, 0, 0, 0);
            try {
                updateAddressManager(mContext.addressBean);
            } catch (AddressManager.CantFindAddressViewException e) {
                e.printStackTrace();
            }
            mRootView.findViewById(R.id.near_address_fenge1).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.near_address_fenge2).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.system_choose_worker_layout).setVisibility(View.GONE);
            mFrameLoading = new RequestLoadingWeb(
                    mRootView.findViewById(R.id.loading_view));
            no_ayi_list = mRootView.findViewById(R.id.no_ayi_list);
        }
        // Outside isPer mode nothing above created a loading helper, so the activity's shared one
        // is used.
        if (mFrameLoading == null) {
            mFrameLoading = mContext.mViewLoading;
        }
        // Types not listed here keep the label from the layout.
        if (type == 26 || type == 29
                || type == 34) {
            system_choose_worker.setText("到家推荐美甲师");
        } else if (type == 28) {
            system_choose_worker.setText("到家推荐美睫师");
        } else if (type == 1) {
            system_choose_worker.setText("到家推荐保洁师");
        }

        ayiList.setXListViewListener(this);
        ayiList.setPullLoadEnable(true);
        ayiList.setPullRefreshEnable(true);
        ayiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 当点击 列表中的某个item触发的事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                dealOnItemClick(parent, view, position, id);
            }
        });
        ayiList.setOnScrollListener(this);
        // Clicks arrive in onClick, which handles the system choose button by calling chooseWorker
        // with null.
        system_choose_worker.setOnClickListener(this);
        // Retry runs only from the failed state (status 2). Clearing listAdapter makes the next
        // result build a new adapter instead of appending to stale rows.
        mFrameLoading.setAgainListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 状态2为加载失败
                if (mFrameLoading.getStatus() == 2) {
                    mFrameLoading.statuesToInLoading();
                    listAdapter = null;
                    getDriveList(1);
                }
            }
        });
        mFrameLoading.statuesToInLoading();
        getDriveList(1);
    }

    /**
     * 处理列表item的点击事件
     */
    private void dealOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position counts header views, so it is shifted to an adapter index; with one
        // header, list position 3 becomes item 2.
        if ((listAdapter != null)) {
            // 过滤XListView的header
            int headCount = ((XListView) parent).getHeaderViewsCount();
            position = position - headCount;
            // 得到的Item 的Position
            WorkerBean worker = (WorkerBean) listAdapter.getItem(position);
            // 判断该Item 的可用性
            if (worker.getIssupportarea() != 0) {
                if (mContext.isPer) {
                    mContext.mRedicWrapper.gotoPeriodicWorkerDetail(worker);
                    return;
                } else {
                    // Workers with valid other than 1 open their detail page directly after any
                    // open row is slid back. Valid workers instead toggle the sliding row.
                    if (worker.getValid() != 1) {
                        RalsarioLog.logAction(getActivity(), getActivity()
                                .getClass().getSimpleName(), getString(R.string.tag_reservationWork), type);
                        dealOldSelectedPosition(parent, headCount);
                        // 设置选中的Position为-1
                        listAdapter.mSelectedPosition = -1;
                        mContext.mRedicWrapper.startWorkerDetail(worker);
                    } else {
                        // Running slides are first snapped to their end state. The new slide opens
                        // (true) when a different row is tapped and closes (false) when the
                        // already-open row is tapped again.
                        if (view != null) {
                            // 关闭所有动画
                            stopAnimation();
                            // new 一个动画对象，true是向左滑，false 是向右滑
                            initAnimation(listAdapter.mSelectedPosition != position, view);
                            AyiListAdapter.ViewHolder viewHolder = (AyiListAdapter.ViewHolder) view.getTag();
                            if (viewHolder != null) {
                                // 当前点中的selected 等于Position
                                if (listAdapter.mSelectedPosition == position) {
                                    viewHolder.ayi_item_detail_layout
                                            .setOnClickListener(null);
                                    viewHolder.ayi_item_choose_layout
                                            .setOnClickListener(null);
                                    listAdapter.mSelectedPosition = -1;
                                    return;
                                } else {
                                    // The opened row's action layouts report to this fragment's
                                    // onClick, which uses mSelectedPosition to find the worker.
                                    viewHolder.ayi_item_detail_layout
                                            .setOnClickListener(this);
                                    viewHolder.ayi_item_choose_layout
                                            .setOnClickListener(this);
                                }
                            }
                            // This must run before mSelectedPosition is reassigned, because it
                            // reads the old value to find and close the previously open row.
                            dealOldSelectedPosition(parent, headCount);
                            listAdapter.mSelectedPosition = position;
                        }
                    }
                }
            }

        }
    }

    /**
     * 将上一个选中的可见Item滑回原位
     */
    private void dealOldSelectedPosition(View parent, int headCount) {
        // Only a previously opened row that is still on screen is slid back. Its child index is
        // the selection minus the first visible position plus headCount; with headCount 1,
        // firstVisible 3 and selection 4, the check passes when lastVisible is at least 5, and
        // child 2 is used.
        int firstVisiblePosition = ((XListView) parent).getFirstVisiblePosition();
        int lastVisiblePosition = ((XListView) parent).getLastVisiblePosition();
        if (listAdapter.mSelectedPosition >= 0
                && ((listAdapter.mSelectedPosition <= lastVisiblePosition - headCount))
                && (listAdapter.mSelectedPosition >= firstVisiblePosition - headCount)) {
            View preView = ((XListView) parent).getChildAt(listAdapter
                    .mSelectedPosition
                    - firstVisiblePosition + headCount);
            // 设置动画
            initAnimation(false, preView);
            AyiListAdapter.ViewHolder preViewHolder = (AyiListAdapter.ViewHolder) preView.getTag();
            if (preViewHolder != null) {
                preViewHolder.ayi_item_detail_layout
                        .setOnClickListener(null);
                preViewHolder.ayi_item_choose_layout
                        .setOnClickListener(null);
            }
        }
    }

    /**
     * Item点击效果， 停止所有Item的动画
     */
    @SuppressLint("NewApi")
    public void stopAnimation() {
        // Each running animator is snapped to its end state and then cancelled: slot 0 (opening)
        // jumps to the 160dp offset, and slot 1 (closing) jumps back to 0. Finished animators are
        // left in their slots.
        for (int i = 0; i < 2; i++) {
            if (animators[i] != null) {
                Object obj = animators[i].getTarget();
                if (animators[i].isRunning()) {
                    if (i == 1) {
                        ((View) obj).scrollTo(0, 0);
                    } else if (i == 0) {
                        int scrollOffset = DisplayUtil.dip2px(mContext, 160);
                        ((View) obj).scrollTo(scrollOffset, 0);
                    }
                    animators[i].cancel();
                    animators[i] = null;
                }
            }
        }
    }

    /**
     * 设置Item的动画效果
     */
    @SuppressLint("NewApi")
    private void initAnimation(boolean isStart, View v) {
        // The slide runs from the view's current scrollX by plus or minus the pixel value of 160dp
        // over 300 ms. An opening slide goes into slot 0 and a closing one into slot 1, replacing
        // whatever animator was there.
        if (v != null) {
            int curScrollX = v.getScrollX();
            float offset = DisplayUtil.dip2px(mContext, 160);
            // 根据传入的Boolean值来判断左滑或者右滑
            if (!isStart) {
                offset = -offset;
            }
            ObjectAnimator animator = ObjectAnimator.ofInt(v, "scrollX",
                    curScrollX, (int) offset + curScrollX).setDuration(300);
            // 根据传入的boolean值来设置上一次滑动和此次滑动的两个Item的滑动方向
            if (isStart) {
                animators[0] = animator;
            } else {
                animators[1] = animator;
            }
            animator.start();
        }
    }

    //更新地址管理器
    public void updateAddressManager(AddressBean addressBean) throws AddressManager.CantFindAddressViewException {
        // The manager is built once, with this fragment's type and TAG. Later calls only swap in
        // the new address.
        if (mAddressManager == null) {
            mAddressManager = new AddressManager(mContext, type, TAG);
            mAddressManager.initAddress(mRootView, false);
            mAddressManager.setIsGotoNearWorkList(true);
        }
        mAddressManager.setAddress(addressBean);
        // The GPS string is split on a comma with longitude first; for "116.4,39.9", lng becomes
        // 116.4 and lat becomes 39.9.
        lat = addressBean.getGps().split(",")[1];
        lng = addressBean.getGps().split(",")[0];
        cityId = addressBean.getCity();
        address = addressBean.getAddressDetail();
    }

    private void getIntentdata() {
        // getArguments() must not be null here; missing numeric keys fall back to 0 and missing
        // strings to null.
        bundle = getArguments();
        address = mContext.addressBean.getAddressDetail();
        lat = mContext.addressBean.getGps().split(",")[1];
        lng = mContext.addressBean.getGps().split(",")[0];
        cityId = mContext.addressBean.getCity();
        type = bundle.getInt("type");
        cleanType = bundle.getInt("jinpai");
        date = bundle.getString("date");
        duration = bundle.getFloat("duration");
        manicureId = bundle.getString("meijiaid");
        isXiejia = bundle.getBoolean("isXiejia");
    }

    /**
     * 附近阿姨刷新事件
     */
    @Override
    public void onRefresh() {
        // Dropping the adapter makes the page-1 result rebuild the list instead of appending
        // duplicates.
        if (listAdapter != null) {
            listAdapter = null;
        }
        mFrameLoading.statuesToInLoading();
        getDriveList(1);
    }

    /**
     * 附近阿姨加载更多事件
     */
    @Override
    public void onLoadMore() {
        // Further load-more stays disabled until a result re-enables it. The next page comes from
        // counts of 10: with a list count of 20 and an adapter count of 20, nPageCount is 2 and
        // page 3 is requested.
        ayiList.setPullLoadEnable(false);
        ayiList.showFoot();
        int nPageCount = (ayiList.getCount() / 10);
        if (listAdapter.getCount() % 10 > 0) {
            ++nPageCount;
        }
        int nPage = nPageCount + 1;
        getDriveList(nPage);// 获取阿姨列表
    }

    /**
     * 刷新加载完成处理
     */
    private void StopLoad() {

        // Clears both the pull-refresh header and the load-more footer states after any response.
        if (ayiList != null) {
            ayiList.stopRefresh();
            ayiList.stopLoadMore();
            ayiList.setRefreshTime("刚刚");

        }

    }

    /**
     * 获取附近阿姨列表
     */
    protected void getDriveList(int npage) {
        // Location is sent only when both coordinates are present. isPer mode queries the periodic
        // endpoint with the user id; otherwise the nearby endpoint also gets date, duration,
        // jinpai and optional meijiaid/xiejia.
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("page", npage);
        paramMap.put("pagesize", 10);
        paramMap.put("address", address);

        paramMap.put("type", type);
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            paramMap.put("lat", lat);
            paramMap.put("lng", lng);
        }
        if (!TextUtils.isEmpty(cityId) && !"null".equals(cityId)) {
            paramMap.put("cityid", MyHelp.switchingCityId(getActivity(), cityId.toString()));
        }
        String url;
        if (mContext.isPer) {
            url = "api/guest/cyclicalbaojie";
            paramMap.put("bid", UserUtils.getInstance().getUserid());
        } else {
            url = "api/guest/workersnearby";
            paramMap.put("date", date + ":00");
            paramMap.put("duration", duration);
            paramMap.put("jinpai", cleanType);
            if (!TextUtils.isEmpty(manicureId)) {
                paramMap.put("meijiaid", manicureId);
            }

            if (type == 26 || type == 34) {
                paramMap.put("xiejia", isXiejia ? 1 : 0);
            }
        }
        getDataFromServer(paramMap, url);
    }

    /**
     * 获取我的阿姨列表
     */
    protected void getMyWorkerList(int npage) {
        // Shows the loading state, then builds mostly the same query as getDriveList, sent to the
        // "my workers" endpoint.
        mFrameLoading.statuesToInLoading();
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("page", npage);
        paramMap.put("pagesize", 10);
        paramMap.put("bid", UserUtils.getInstance().getUserid());
        paramMap.put("type", type);
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            paramMap.put("lat", lat);
            paramMap.put("lng", lng);
        }
        if (!TextUtils.isEmpty(cityId) && !"null".equals(cityId)) {
            paramMap.put("cityid", MyHelp.switchingCityId(getActivity(), cityId.toString()));
        }
        // A date is made to end in seconds: "09:30" splits into two parts and becomes "09:30:00",
        // while "09:30:00" splits into three parts and is sent unchanged. A date without a colon
        // is sent as is.
        if ((date != null) && (date.indexOf(":") >= 0)) {
            String[] dates = date.split(":");
            if (dates.length <= 2) {
                paramMap.put("date", date + ":00");
            } else {
                paramMap.put("date", date);
            }
        } else {
            paramMap.put("date", date);
        }

        paramMap.put("duration", duration);
        if (!TextUtils.isEmpty(manicureId)) {
            paramMap.put("meijiaid", manicureId);
        }
        // jinpai is sent only for type 1, and only when cleanType is 1 or 2.
        if ((type == 26) || (type == 34)) {
            paramMap.put("xiejia", isXiejia ? 1 : 0);
        } else if (type == 1) {
            if (cleanType == 1) {
                paramMap.put("jinpai", 1);
            } else if (cleanType == 2) {
                paramMap.put("jinpai", 2);
            }
        }
        getDataFromServer(paramMap, "api/guest/findMyWorkers");
    }

    /**
     * HTTP 请求
     */
    protected void getDataFromServer(Map<Object, Object> paramMap, final String url) {
        listTask = new CommanNewTask(getActivity(), paramMap, url,
                new CommanTask.ResultCallBack() {

                    @Override
                    public void ComTaskResult(CommonBean commBean) {

                        // A null bean or a non-zero code puts the loader into the error state,
                        // which arms the retry listener.
                        if ((commBean != null)
                                && (commBean.getCode() == 0)) {
                            mFrameLoading.statuesToNormal();
                            StopLoad();
                            String sHttpresult = commBean.getsHttpResult();
                            // The "data" field is cast to a JSONArray first; if it is not an
                            // array, the cast throws, and the catch only stops the refresh, so
                            // that response adds nothing.
                            JSONTokener jsonParser = new JSONTokener(sHttpresult);
                            try {
                                JSONObject temp = (JSONObject) jsonParser.nextValue();
                                JSONTokener temp2 = new JSONTokener(
                                        temp.getString("data"));
                                JSONArray array = (JSONArray) temp2.nextValue();
                                // The parser variant follows the endpoint: mode 1 for my workers,
                                // mode 3 for isPer, the default otherwise.
                                if (url.equals("api/guest/findMyWorkers"))
                                    parseMyWorkerNetResult(WorkerParser.parserString(sHttpresult, 1));
                                else {
                                    parseNearWorkerNetResult(mContext.isPer ? WorkerParser.parserString(sHttpresult, 3) :
                                            WorkerParser.parserString(sHttpresult));
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                                StopLoad();

                            }
                        } else {
                            StopLoad();
                            mFrameLoading
                                    .statuesToError();

                        }
                    }
                });
        listTask.execute();
    }

    /**
     * An empty page with rows already shown means the end of the list. An empty first page marks
     * success, and in isPer mode shows the empty view.
     */
    private void parseNearWorkerNetResult(ArrayList<WorkerBean> workerBeans) {
        ayiList.setVisibility(View.VISIBLE);
        if (no_ayi_list != null) no_ayi_list.setVisibility(View.GONE);
        if (workerBeans.size() == 0) {
            if (listAdapter != null && listAdapter.getCount() > 0) {
                MyHelp.showToast(mContext, "没有更多了");
                ayiList.setPullLoadEnable(false);
            } else {
                mFrameLoading.statuesToSuccess();
                if (mContext.isPer) {
                    ayiList.setVisibility(View.GONE);
                    if (no_ayi_list != null) {
                        no_ayi_list.setVisibility(View.VISIBLE);
                    }
                }

            }
        } else {
            // Load-more stays enabled only after a full page of 10, since a short page means no
            // more data.
            if (workerBeans.size() < 10) {
                ayiList.setPullLoadEnable(false);
            } else {
                ayiList.setPullLoadEnable(true);
            }
            if (listAdapter == null) {
                if (!mContext.isPer) {
                    listAdapter = new AyiListAdapter(mContext, type, ayiList);
                } else {
                    // In isPer mode each row also shows a "serviced" badge when getHaveService is
                    // true.
                    listAdapter = new AyiListAdapter(mContext, type, ayiList) {
                        @Override
                        protected void setRightTopImage(WorkerBean tempbean, View mConvertView, ViewHolder mViewHolder) {
                            super.setRightTopImage(tempbean, mConvertView, mViewHolder);
                            if (tempbean.getHaveService()) {
                                mViewHolder.invalid.setVisibility(View.VISIBLE);
                                mViewHolder.invalid.setImageDrawable(mContext.getResources().getDrawable(R.drawable.worker_serviced));
                            } else {
                                mViewHolder.invalid.setVisibility(View.INVISIBLE);
                            }
                        }
                    };
                }

                // The condition returns a class index, or -1 for none. Outside isPer, workers with
                // valid other than 1 get class 0; in isPer mode, workers with issupportarea other
                // than 1 get class 1.
                listAdapter.resetClassIndex(2, new AyiListAdapter.ClassIndex() {
                    @Override
                    public int condition(WorkerBean tempBean) {
                        // 返回-1表示不归入任何分类
                        return !mContext.isPer ?
                                (tempBean.getValid() != 1 ? 0 : -1) :
                                (tempBean.getIssupportarea() != 1 ? 1 : -1);
                    }
                });
                listAdapter.addjson(workerBeans);
                ayiList.setAdapter(listAdapter);// 设置List.
                // 获取我的阿姨列表
                if (!mContext.isPer) {
                    getMyWorkerList(1);
                }
            } else {
                listAdapter.addjson(workerBeans);
                listAdapter.notifyDataSetChanged();

            }
        }
    }

    protected void parseMyWorkerNetResult(ArrayList<WorkerBean> workerBeans) {

        // The activity's tab is shown only when the user has at least one worker.
        if (workerBeans != null && workerBeans.size() > 0) {
            mContext.isShowTab(true);
        } else {
            mContext.isShowTab(false);
        }
        // From here on, loading and retry use a helper bound to this fragment's loading_view, and
        // retry reloads page 1.
        mFrameLoading = new RequestLoadingWeb(mRootView.findViewById(R.id.loading_view));
        mFrameLoading.setAgainListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mFrameLoading.getStatus() == 2) {
                    mFrameLoading.statuesToInLoading();
                    getDriveList(1);
                }
            }
        });
    }

    public void onClick(View v) {
        // Falls back to -1 when there is no adapter, so the bounds checks below skip navigation.
        int selectPosition = listAdapter != null ? listAdapter.mSelectedPosition : -1;
        switch (v.getId()) {
            case R.id.system_choose_worker_btn:
                mContext.mRedicWrapper.chooseWorker(null);
                break;
            case R.id.ayi_item_detail_layout:
                if (selectPosition >= 0 && selectPosition < listAdapter.getCount())
                    mContext.mRedicWrapper.startWorkerDetail((WorkerBean) listAdapter.getItem(selectPosition));
                break;
            case R.id.ayi_item_choose_layout:
                if (selectPosition >= 0 && selectPosition < listAdapter.getCount())
                    mContext.mRedicWrapper.chooseWorker((WorkerBean) listAdapter.getItem(selectPosition));
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Any scroll callback snaps running row slides to their end, so recycled views don't keep
        // animating.
        stopAnimation();
    }
}
