/*
 * Shows the signed-in user's orders as a paged list, with status tabs, a sliding tab indicator and
 * a drop-down filter by order type. Each fetch goes through getDataFromService, which sends a
 * tagged request, rebuilds the tabs and type list from the reply, and posts the order array as a
 * sticky EventBus event. onEventMainThread receives that event and appends the orders to the
 * current adapter. Page 1 swaps in a fresh adapter before posting, and later pages append to it.
 * Opening a plain order's detail sets isRefresh, so the next onResume patches one row from
 * newOrderBean instead of reloading the list.
 */
package com.dortefen.jiazheng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.DeviceInfoUtils;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.CycleOrderDetailActivity;
import com.dortefen.jiazheng.activity.OrderDetailActivity;
import com.dortefen.jiazheng.activity.ThirdOrderDetailWebActivity;
import com.dortefen.jiazheng.adapter.OrderListAdapter;
import com.dortefen.jiazheng.adapter.OrderStatusAdapter;
import com.dortefen.jiazheng.adapter.OrderTypeAdapter;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.OrderStateBean;
import com.dortefen.jiazheng.bean.OrderTypeBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.helper.ToolBox;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.LogHelp;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.OrderRadioGroup;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.XListView;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends RalsarioFragment implements AnimationListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private View mRootView;
    /**
     * Set true when a refresh or load-more starts and back to false in stopLoadMore.
     */
    private Boolean brefreshing = false;
    private boolean isLogin = false;
    OrderListAdapter orderListAdapter;// 订单列表
    /**
     * Static, so it can be filled while the detail screen is in front; onResume reads it when
     * isRefresh is set and then clears it to null.
     */
    public static OrderBean newOrderBean = null;
    OrderTypeAdapter orderTypeListAdatper;// 订单类型
    ArrayList<OrderTypeBean> orderTypeList = new ArrayList<OrderTypeBean>();
    ListView OrderTypeListView;// 下滑列表
    XListView xlistView;
    ImageView downImage;
    TextView textTitle;
    LinearLayout titleChoose;
    /**
     * Order type sent as "ordertype"; "-1" goes with the "全部分类" title and is replaced by the id
     * picked in the type drop-down.
     */
    String orderType = "-1";
    /**
     * When true, the next request sets isreturntypes to 1 and the reply's "types" array rebuilds
     * the drop-down; it drops to false after a successful first page with orders.
     */
    boolean startRe = true;
    TextView txt_tip;
    private Button btn_towork;
    View linerView;
    ArrayList<OrderStateBean> orderStateList = new ArrayList<OrderStateBean>();// 订单状态
    OrderStatusAdapter orderStatusAdapter;// 订单状态
    OrderRadioGroup orderStatusRadio;// 上顶layou
    String statusValue;
    private Bundle bundle;
    private ToolBox toolBox;
    private View empty;
    private RelativeLayout title;
    LinearLayout layout_noOrder;
    View orderStateView;
    /**
     * True while the type drop-down is collapsed; each title or overlay tap flips it, and picking
     * a type sets it back to true.
     */
    boolean isclick = true;
    RequestLoadingWeb requestLoading;
    private Animation mPullAnim;
    private Animation mEmputAnim;//透明度动画
    private Animation mRotateUpAnim;//列表显示的时候 下拉 图标向上旋转180度
    private Animation mRotatedowmAnim;//默认的  箭头指向为下方
    private LinearLayout bottomLiner;
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    final int DISTANT = 200;

    /**
     * Server value of the selected status tab, sent as "orderstatus"; the default 1 matches the
     * "value" of the first entry in the built-in tab list.
     */
    int statusKey = 1;
    /**
     * Stays 0 until the user taps a status tab, then stays 1.
     */
    private int isdefaulttag = 0;

    /**
     * The order as it was when its detail screen opened; onResume compares its comment state with
     * newOrderBean.
     */
    public OrderBean oldOrderBean = null;
    public boolean isRefresh = false;

    @Override
    public void onResume() {
        super.onResume();
        // An application-wide flag forces the "3252" type with its matching title, and is cleared
        // here so it applies only once; startRe makes the next request return the type list again.
        if (RalsaRioApplicationBs.foreground) {
            orderType = "3252";
            textTitle.setText("日常保洁");
            RalsaRioApplicationBs.foreground = false;
            startRe = true;
        }
        // isRefresh is true only after opening a plain order's detail, so that return skips the
        // full reload.
        if (!isRefresh) {
            startRefresh();
        } else {
            isRefresh = false;
            try {
                //仅当在订单详情已经评价，但是评价摁钮不再显示的时候，角标个数减一
                if (newOrderBean != null) {
                    // The badge on the status tabs drops by one only if the order was open for
                    // comment (state 1) before and the updated order no longer shows the comment
                    // button.
                    if (oldOrderBean.getCommentstate() == 1) {
                        if (!newOrderBean.isShowCommentBtn() && orderStatusAdapter != null && orderStatusRadio != null) {
                            orderStatusAdapter.setBadgeCount(orderStatusAdapter.getBadgeCount() - 1);
                            orderStatusRadio.refreshAdapter(orderStatusAdapter);
                        }

                    }

                    // Replaces the old row with the updated order for the current status; if that
                    // empties the list, page 1 is fetched again with goRefresh.
                    orderListAdapter.updateOrder(newOrderBean, oldOrderBean, statusKey);
                    newOrderBean = null;
                    if (orderListAdapter.getOrders().size() == 0) {
                        goRefresh();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unread count is requested only when a user id is present.
        if (toolBox != null && !TextUtils.isEmpty(UserUtils.getInstance().getUserId())) {
            toolBox.getUnreadNum();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so inflation, the sticky EventBus registration
        // and all listener setup run only once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.layout_fragment_orderlist2, container, false);
            EventBus.getDefault().registerSticky(this);
            bundle = getArguments();

            if (bundle != null) {
                // The "type" argument chooses the first status tab; a value that is not an integer
                // throws NumberFormatException here.
                statusKey = Integer.parseInt(bundle.getString("type"));
            }
            xlistView = (XListView) mRootView.findViewById(R.id.order_list);
            title = (RelativeLayout) mRootView.findViewById(R.id.title);
            txt_tip = (TextView) mRootView.findViewById(R.id.txt_tip);
            mRootView.findViewById(R.id.layout_back).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            mRootView.findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();

                }
            });

            orderListAdapter = new OrderListAdapter(getActivity(), OrderFragment.this);
            orderStatusRadio = (OrderRadioGroup) mRootView.findViewById(R.id.order_status);
            orderStatusRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // checkedId is used as the position in orderStatusAdapter, so the group's
                    // child ids must equal their indexes.
                    statusKey = ((OrderStateBean) orderStatusAdapter.getItem(checkedId)).getOrderStateKey();
                    statusValue = ((OrderStateBean) orderStatusAdapter.getItem(checkedId)).getOrderStateText();
                    isdefaulttag = 1;
                    checkId = checkedId;
                    // Only the child whose index equals checkedId moves the indicator, so an id at
                    // or past the child count moves nothing but still fetches.
                    for (int i = 0; i < group.getChildCount(); i++) {
                        if (i == checkedId) {

                            linerView.clearAnimation();
                            // Indicator x offset is tab width times index, e.g. a 270 px wide
                            // indicator on tab 2 slides to 540.
                            final int targetX = linerView.getWidth() * i;
                            TranslateAnimation animation = new TranslateAnimation(lastX, targetX, 0, 0);
                            animation.setDuration(300);
                            animation.setFillAfter(true);
                            animation.setAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // lastX is updated only when the slide ends, so a slide cut
                                    // short by clearAnimation leaves lastX at its earlier value.
                                    lastX = targetX;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            linerView.startAnimation(animation);
                        }
                    }
                    // A tab change always restarts at page 1 with 10 orders.
                    getDataFromService(UserUtils.getInstance().getUserPhone(), 1, 10, isdefaulttag);
                }
            });

            String ss = PreferenceUtil.getString(getActivity(), "orderStatus");
            if (StringUtils.isEmptyNull(ss)) {
                // Built-in tab list used when no tab list is stored; each entry gives a display
                // "name" and an integer "value" used as the status key.
                ss = "[{\"name\":\"未完成\",\"value\":\"1\"},{\"name\":\"已完成\",\"value\":\"0\"},{\"name\":\"待评价\",\"value\":\"2\"},{\"name\":\"全部\",\"value\":\"-1\"}]";
            } else {
                ss = PreferenceUtil.getString(getActivity(), "orderStatus");
            }

            // If parsing fails, the exception is only printed and orderStatusAdapter stays unset;
            // checkOrderState later reads it without a null check.
            try {
                orderStateList.clear();
                JSONArray orderStatusArray = new JSONArray(ss);
                for (int i = 0; i < orderStatusArray.length(); i++) {
                    OrderStateBean orderStateBean = new OrderStateBean();
                    orderStateBean.setOrderStateKey(orderStatusArray.getJSONObject(i).getInt("value"));
                    orderStateBean.setOrderStateText(orderStatusArray.getJSONObject(i).getString("name"));
                    orderStateList.add(orderStateBean);
                }
                orderStatusAdapter = new OrderStatusAdapter(getActivity(), orderStateList, statusKey);
                orderStatusRadio.setAdapter(orderStatusAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            xlistView.setAdapter(orderListAdapter);
            xlistView.setXListViewListener(this);
            xlistView.setOnItemClickListener(this);
            textTitle = (TextView) mRootView.findViewById(R.id.title_listmove);
            textTitle.setText("全部分类");
            titleChoose = (LinearLayout) mRootView.findViewById(R.id.title_chose);
            // The type chooser stays disabled until a reply brings more than one order type.
            titleChoose.setEnabled(false);
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the current type in the drop-down before it opens or closes.
                    orderTypeListAdatper.selectType(orderType);
                    // Collapsed (isclick true): flip to expanded, turn the arrow up and slide the
                    // list in; otherwise flip back, turn the arrow down and slide the list out.
                    if (isclick) {

                        isclick = !isclick;
                        downImage.startAnimation(mRotateUpAnim);
                    } else {
                        isclick = !isclick;
                        downImage.startAnimation(mRotatedowmAnim);
                    }

                    setAnim(isclick);
                }
            };
            titleChoose.setOnClickListener(clickListener);
            empty = mRootView.findViewById(R.id.empty);
            // The dimmed overlay shares the title's listener, so tapping outside the list closes
            // it.
            empty.setOnClickListener(clickListener);
            OrderTypeListView = (ListView) mRootView.findViewById(R.id.orderTypeList);
            OrderTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    isclick = true;
                    OrderTypeListView.setVisibility(View.GONE);
                    downImage.startAnimation(mRotatedowmAnim);
                    // The picked type's id becomes the order type for later requests and its name
                    // becomes the title; startRe is not changed, so the type list is not requested
                    // again.
                    orderType = ((OrderTypeBean) parent.getItemAtPosition(position)).getOrderTypeId();
                    textTitle.setText(((OrderTypeBean) parent.getItemAtPosition(position)).getOrderTypeName());
                    startRefresh();
                    empty.setVisibility(View.GONE);
                }
            });
            downImage = (ImageView) mRootView.findViewById(R.id.downimage);
            //箭头朝上  旋转180度
            mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // With setFillAfter the arrow stays at the end angle; the down animation starts from
            // -180 so it undoes the up turn.
            mRotateUpAnim.setDuration(180);
            mRotateUpAnim.setFillAfter(true);

            mRotatedowmAnim = new RotateAnimation(-180.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            mRotatedowmAnim.setDuration(180);
            mRotatedowmAnim.setFillAfter(true);

            requestLoading = new RequestLoadingWeb(mRootView);
            requestLoading.setNoDataImage(R.drawable.noorder);

            requestLoading.initState();
            layout_noOrder = (LinearLayout) mRootView.findViewById(R.id.noorder_view);
            requestLoading.setOnReloadClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying from the loading view refreshes only when the view reports status
                    // 2.
                    if (requestLoading.getStatus() == 2) {
                        startRefresh();
                    }
                }
            });
            btn_towork = (Button) mRootView.findViewById(R.id.btn_towork);
            btn_towork.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    APPYOUMENG.onEvent(getActivity(),
                            "order_ljyj");
                    // Logs an analytics event, then jumps to the main screen.
                    PageJumpClass.getInstance().jumpToMainDefault(getActivity());
                }
            });

        }
        // The cached root may still be attached to the container of a previous view creation;
        // Android refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        bottomLiner = (LinearLayout) mRootView.findViewById(R.id.bottomRootView);
        linerView = mRootView.findViewById(R.id.linerView);
        orderStateView = mRootView.findViewById(R.id.orderStateView);
        // Checks the tab that matches statusKey. This runs on every view creation, so the tabs
        // follow the current key.
        checkOrderState();

        toolBox = (ToolBox) mRootView.findViewById(R.id.tool);
        MyHelp.setupToolBox(getActivity(),toolBox, 2,0);

        return mRootView;
    }


    /**
     * Finds the first tab whose key equals statusKey and checks it; with no match, tab 0 is
     * checked.
     */
    private void checkOrderState() {
        int checkIndex = 0;
        for (int i = 0; i < orderStatusAdapter.getStates().size(); i++) {
            OrderStateBean bean = orderStatusAdapter.getStates().get(i);
            if (statusKey == bean.getOrderStateKey()) {
                checkIndex = i;
                break;
            }
        }
        orderStatusRadio.check(checkIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the sticky registration made in the first onCreateView.
        EventBus.getDefault().unregister(this);
        if (requestLoading != null) {
            requestLoading.release();
        }
    }

    /**
     * greenrobot EventBus calls this on the main thread for each posted JSONArray, including the
     * sticky one posted after each page loads. Each element becomes an OrderBean appended to the
     * current adapter. A bad element throws part way, leaving earlier elements already added.
     */
    public void onEventMainThread(JSONArray data) throws JSONException {
        // A posted array that arrives before the adapter exists is ignored.
        if (orderListAdapter == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            OrderBean orderBean = new OrderBean(data.getJSONObject(i));
            orderListAdapter.addOrder(orderBean);
        }
        orderListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again. The foreground flag selects the
        // "3252" type; otherwise the debugMode flag resets to all types and hides the chooser.
        // Both flags are cleared once used.
        if (hidden == false) {
            if (RalsaRioApplicationBs.foreground) {
                orderType = "3252";
                textTitle.setText("日常保洁");
                RalsaRioApplicationBs.foreground = false;
                startRe = true;
            } else if (RalsaRioApplicationBs.debugMode) {
                orderType = "-1";
                textTitle.setText("全部分类");
                RalsaRioApplicationBs.debugMode = false;
                downImage.setVisibility(View.GONE);
                titleChoose.setEnabled(false);
                startRe = true;
            }

            // Refreshes on every show, whether or not a flag was set.
            startRefresh();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
	public void onRefresh() {
		// Pull-to-refresh: load-more is turned off during the request, and startRe asks for the
		// type list again with page 1.
		brefreshing = true;
		final String phone = UserUtils.getInstance().getUserPhone();
		xlistView.setPullLoadEnable(false);
		startRe = true;
		getDataFromService(phone, 1, 10, isdefaulttag);

	}

	@Override
	public void onLoadMore() {
		xlistView.setPullLoadEnable(false);
		xlistView.startLoadMore();
		brefreshing = true;
		// Next page is the number of pages already shown plus one, with a partial page counted as
		// a full one. For example 20 orders gives page 3 and 25 orders gives page 4.
		int size = orderListAdapter.getCount() / 10;
		if (orderListAdapter.getCount() % 10 > 0) {
			size++;
		}
		int pageNum = size + 1;
		final String phone = UserUtils.getInstance().getUserPhone();
		getDataFromService(phone, pageNum, 10, isdefaulttag);
	}

    /**
     * Reloads page 1 with the current type and status, without the loading view or a new type
     * list.
     */
    public void goRefresh() {
        final String phone = UserUtils.getInstance().getUserPhone();
        getDataFromService(phone, 1, 10, isdefaulttag);
    }

    /**
     * Fetches one page of orders for the current orderType and statusKey. page decides what the
     * reply does: 1 replaces the list, and higher pages append or report the end.
     */
    private void getDataFromService(String phone, final int page, int pageSize,int isdefault) {
			// When not logged in, no request is sent and the loading view just returns to normal.
			if (!UserUtils.getInstance().isLoggedIn()) {
				requestLoading.statusToNormal();
			} else {
				layout_noOrder.setVisibility(View.GONE);
				xlistView.setVisibility(View.VISIBLE);
				String url = APPConfig.URLS.getOrderListUrl();
				HashMap<Object, Object> params = new HashMap<Object, Object>();
				params.put("mobile", phone);
				params.put("page", page);
				params.put("pagesize", pageSize);
				params.put("ordertype", orderType);
				if (startRe) {
					params.put("isreturntypes", 1);
				} else {
					params.put("isreturntypes", 0);
				}
				// The server is always sent isdefault 1, whatever argument is passed.
				params.put("isdefault", 1);
				params.put("orderstatus", statusKey);

                // Each request gets a fresh random tag stored in UserUtils; a reply that carries a
                // different tag is dropped. When requests overlap, only the latest one's reply is
                // applied.
                final String token = Math.random()+"";
                UserUtils.getInstance().setRandom(token);
				params.put("randomtag", token);
				params.put("uid", UserUtils.getInstance().getUserId());

				NetworkProxy.getInstance().getWithParamMap(getActivity(), url, params, null, new OnSuccessListener() {

					@Override
					public void onSuccess(CommonBean bean, String requrl) {
						try {
							// The refresh and load-more spinners stop before any checks, so even a
							// dropped stale reply ends them.
							stopLoadMore();
                            if (bean != null) {
                                LogHelp.log(bean.getsHttpResult());
                            }
							JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
							int errcode = jsonObject.getInt("code");
							JSONObject data = jsonObject.getJSONObject("data");
							// Only code 0 is handled as success; any other code goes to the
							// failure branch below.
							if (bean != null && errcode == 0) {
                                String randomtag = null;
                                if (data.has("randomtag")) {
                                    randomtag = data.getString("randomtag");
                                }
                                // A reply with no "randomtag" field is accepted.
                                if (randomtag != null && !randomtag.equals(UserUtils.getInstance().getRandom())) {
                                    return;
                                }

								JSONArray statuses = data.getJSONArray("statuslist");
								JSONArray datas=data.getJSONArray("data");
								int checkIndexInt = 0;
								// An empty "statuslist" keeps the current tabs; a non-empty one
								// replaces them.
								if (statuses.length() != 0) {
									orderStateList.clear();
								}
								for (int i = 0; i < statuses.length(); i++) {
									OrderStateBean orderStateBean = new OrderStateBean();
									orderStateBean.setOrderStateKey(statuses.getJSONObject(i).getInt("value"));
									orderStateBean.setOrderStateText(statuses.getJSONObject(i).getString("name"));
									// 解析后台返回当前选择的是哪个
									if (data.getInt("orderstatus") == orderStateBean.getOrderStateKey()) {
										statusValue = orderStateBean.getOrderStateText();
										checkIndexInt = i;
									}
									orderStateList.add(orderStateBean);
								}
								// A new tab adapter is built each time; its badge carries
								// "commentcount".
								orderStatusAdapter = new OrderStatusAdapter(getActivity(), orderStateList, statusKey);
								orderStatusAdapter.setBadgeCount(data.getInt("commentcount"));// 对应后台的“待评价”个数
								orderStatusRadio.refreshAdapter(orderStatusAdapter);
								orderStatusRadio.setVisibility(View.VISIBLE);
								orderStateView.setVisibility(View.VISIBLE);;

								if (orderStateList != null && orderStateList.size() > 0) {
									linerView.setVisibility(View.VISIBLE);
									LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linerView.getLayoutParams();
									// Indicator width is screen width split evenly across the
									// tabs, e.g. 1080 px over 4 tabs gives 270 px.
									lp.width = DeviceInfoUtils.getScreenWidth(getActivity()) / orderStateList.size();
								} else {
									linerView.setVisibility(View.VISIBLE);
								}

                                // Uses the width just set in the layout params, because the view
                                // may not be laid out again before the slide starts.
                                final int targetX = linerView.getLayoutParams().width * checkIndexInt;
								TranslateAnimation animation = new TranslateAnimation(lastX, targetX, 0, 0);
								animation.setDuration(300);
								animation.setFillAfter(true);
								animation.setAnimationListener(new AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        lastX = targetX;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
								linerView.startAnimation(animation);

								if (datas.length() == 0) {
									// An empty page 1 shows the "no orders" panel named after the
									// selected status; an empty later page means the end of the
									// list.
									if(page==1) {
                                        requestLoading.statusToNormal();
                                        layout_noOrder.setVisibility(View.VISIBLE);
                                        txt_tip.setText("还没有" + statusValue + "订单，赶快下个单吧");
                                        xlistView.setVisibility(View.GONE);
                                    }else
                                    {
                                        MyHelp.showToast(getActivity(),  "没有更多订单了");
                                        xlistView.setPullLoadEnable(false);
                                    }

								} else {
                                    requestLoading.statusToNormal();
                                    if(page==1) {
                                        // Page 1 gets a fresh adapter, so the orders posted below
                                        // replace the old list instead of being added to it.
                                        orderListAdapter = new OrderListAdapter(getActivity(), OrderFragment.this);
                                        xlistView.setAdapter(orderListAdapter);
                                    }

									// "lastpage" equal to 1 turns load-more off; any other value
									// turns it on.
									if (data.getInt("lastpage") == 1) {
										xlistView.setPullLoadEnable(false);
									} else {
										xlistView.setPullLoadEnable(true);
									}
									if (startRe) {
										try {
                                            JSONArray array = data.getJSONArray("types");
                                            if (array.length() != 0) {
                                                if (orderTypeListAdatper != null) {
                                                    orderTypeListAdatper.clearTypes();
                                                }
                                                orderTypeList.clear();
                                            }

                                            for (int i = 0; i < array.length(); i++) {
                                                OrderTypeBean orderTypeBean = new OrderTypeBean();
                                                // Each type's "name" field becomes its id and its
                                                // "value" field becomes the shown name.
                                                orderTypeBean.setOrderTypeId(((JSONObject) array.get(i)).getString("name"));
                                                orderTypeBean.setOrderTypeName(((JSONObject) array.get(i)).getString("value"));
                                                orderTypeList.add(orderTypeBean);

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // A malformed types array returns before the orders
                                            // are posted, so this page is not shown and startRe
                                            // stays true.
                                            return;
                                        }

                                        // The drop-down and arrow are offered only when there is
                                        // more than one type.
                                        if (orderTypeList.size() > 1) {
                                            orderTypeListAdatper = new OrderTypeAdapter(getActivity(),
                                                    orderTypeList);
                                            OrderTypeListView.setAdapter(orderTypeListAdatper);
                                            downImage.setVisibility(View.VISIBLE);
                                            orderTypeListAdatper.selectType(orderType);
                                            titleChoose.setEnabled(true);
                                        } else {
                                            downImage.setVisibility(View.GONE);
                                            titleChoose.setEnabled(false);
                                        }
										startRe = false;
									}

									// Orders reach the list only through this sticky event,
									// handled by onEventMainThread.
									EventBus.getDefault().postSticky(datas);

								}
							} else {
								// A failed first page shows the reload state; a failed later page
								// shows a toast and turns load-more back on for a retry.
								if(page==1)
								requestLoading.statusToReload();
                                else {
                                    MyHelp.showToast(getActivity(), "获取更多订单失败\n请检查网络连接");
								    xlistView.setPullLoadEnable(true);
                                }
							}
						} catch (Exception ex) {
                            //异常后，取消下拉刷新状态，显示失败页
                            Observable.create(new ObservableOnSubscribe<Integer>() {
                                @Override
                                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                                    e.onNext(0);
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Integer o) {
                                    onResult(o);
                                }

                                public void onResult(Integer i) {
                                    stopLoadMore();
                                    requestLoading.statusToReload();
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onComplete() {
                                }
                            });


				}
			}
		});
		}
	}

	/**
	 * 开始下拉加载，显示刷新View
	 */
	public void startRefresh() {
        // Shows the loading state and starts the list's refresh header; exceptions, for example
        // from views not yet created, are only printed.
        try {
            requestLoading.statusToInLoading();

                    if (xlistView != null) {
                        xlistView.startRefresh();
                    }
                    xlistView.setVisibility(View.VISIBLE);
                    layout_noOrder.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * 停止下拉加载
	 */
	final void stopLoadMore() {
		// Ends both the pull-refresh and load-more indicators and sets the refresh time text to
		// "刚刚".
		brefreshing = false;
		if (xlistView != null) {
			xlistView.stopRefresh();
			xlistView.stopLoadMore();
			xlistView.setRefreshTime("刚刚");
		}


	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows whose item is null do nothing.
		OrderBean orderBean = (OrderBean) parent.getItemAtPosition(position);
		if (orderBean != null) {
			// Orders with a third-party URL open in a web screen, cycle orders open their own
			// detail screen, and all other orders open the normal detail screen.
			if (!StringUtils.isEmptyNull(orderBean.getDiandaoOrderurl())) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ThirdOrderDetailWebActivity.class);
				WebBundleBean webbean = new WebBundleBean("", orderBean.getDiandaoOrderurl());
				webbean.setType(orderBean.getiOrderType());
				intent.putExtra("webkey", webbean);
				startActivity(intent);
			} else {
                if (orderBean.isCycleOrder()) {
                    Intent intent = new Intent(getActivity(), CycleOrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", orderBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    oldOrderBean = orderBean;
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", orderBean);
                    // Marks the return so onResume updates this one order from newOrderBean
                    // instead of reloading the list.
                    isRefresh = true;
                    //为了便于对比数据
                    oldOrderBean = orderBean;
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
		}
    }

	// 显示动画开始
	@Override
	public void onAnimationStart(Animation animation) {
		// 第一次拉出的时候ListView的visibility值为GONE
		if (animation.equals(mPullAnim) && OrderTypeListView.getVisibility() == View.GONE && !isclick) {
			OrderTypeListView.setVisibility(View.VISIBLE);
			empty.setAnimation(mEmputAnim);
		} else if (animation.equals(mPullAnim) && isclick) {
			empty.setAnimation(mEmputAnim);
		}
	}

	// 显示动画结束
	@Override
	public void onAnimationEnd(Animation animation) {
		// 收起动画结束之后ListView的visibility为VISIBLE
		if (animation.equals(mPullAnim) && OrderTypeListView.getVisibility() == View.VISIBLE && isclick) {
			// After the slide-out, both the list and the overlay are hidden; after the slide-in,
			// the overlay stays visible.
			OrderTypeListView.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
		} else if (animation.equals(mPullAnim) && !isclick) {
			empty.setVisibility(View.VISIBLE);
		} else if (animation.equals(mPullAnim) && isclick) {
			empty.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * 显示或收起下拉列表
	 * ShowTop:true(收起)  false(显示）
	 *
	 */
	public void setAnim(boolean ShowTop) {
		//控制动画的高度是ListView的高度
        if(OrderTypeListView==null) {
            // Does nothing if the drop-down list has not been found yet.
            return;
        }
        // Slide distance is the list's last measured height, so it moves exactly its own height.
        int height = OrderTypeListView.getMeasuredHeight();

		// true slides the list up out of view and fades the overlay out; false slides it down from
		// above and fades the overlay in, both over 300 ms.
		if (ShowTop) {
			mPullAnim = new TranslateAnimation(0, 0, 0, -height);
			mEmputAnim = new AlphaAnimation(1, 0);
		} else {
			mPullAnim = new TranslateAnimation(0, 0, -height, 0);
			mEmputAnim = new AlphaAnimation(0, 1);
		}
		mPullAnim.setDuration(300);
		mEmputAnim.setDuration(300);
		// The fragment's own start and end callbacks set the list and overlay visibility around
		// this slide.
		mPullAnim.setAnimationListener(this);
		// Any unfinished slide is cancelled before the new one starts.
		OrderTypeListView.clearAnimation();
		OrderTypeListView.startAnimation(mPullAnim);
	}

	//记录上次位置
	int lastX = 0;
	/**
	 * Index of the last checked status tab, written in the tab listener.
	 */
	private int checkId;

}
