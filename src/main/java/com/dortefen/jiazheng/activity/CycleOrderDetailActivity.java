/*
 * Shows one cycle (batch) order and lets the user cancel it, pay, comment, pick a voucher or
 * change the bound member card. initView reads the batch order id, finds the views and wires
 * listeners, then sends two requests: bindCard() for the card row ($16) and getOrder for the order
 * ($6). Each reply goes to a numbered listener class that writes back into the package-private
 * fields order, memberCardBean, requestLoading, changeCard and the card text views. The order
 * reply calls fillContentWithData, which builds the page from order. The voucher, card and
 * batch-cancel replies call getOrder again on success.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.OrderDetialAdapter;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CouponBean;
import com.dortefen.jiazheng.bean.MemberCardBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.OrderDetailBean;
import com.dortefen.jiazheng.helper.OrderHelper;
import com.dortefen.jiazheng.manager.CouponManagerV2;
import com.dortefen.jiazheng.manager.MemberCardManager;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.PhoneButton;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.ScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 周期订单详情页面
 */
public class CycleOrderDetailActivity extends BaseActivity {

    private String TAG = CycleOrderDetailActivity.class.getSimpleName();

    private OrderHelper orderHelper;

    private TextView person, personTitle, textCancle, cycleState;
    private View cycle_line0;
    private PhoneButton call_phone;
    private LinearLayout parent_button, layButton, linearNeartime;
    private ListView listview, sonOrderList;
    /**
     * Package-private so the listener classes can read and replace it. Until the detail reply
     * arrives it is a bare OrderBean holding only the batch order id.
     */
    OrderBean order = null;
    RequestLoadingWeb requestLoading;
    private OrderDetialAdapter adapter;
    private Button callPhone, cancelCycButton, cancleButton;
    private RelativeLayout call, cancelCycOrderBtnRelative,order_coupon_layout;
    /**
     * Package-private, like card_title and card_message, because $16 hides or fills them.
     */
    RelativeLayout changeCard;
    public Button goPay, goComment;
    private JZTextView money_coupon,order_coupon_text,order_coupon_button;

    private CommanNewTask cancleOrderTask;
    private CommanNewTask cancelCycOrderTask;
    private CommanNewTask getOrderTask;

    protected CouponManagerV2 mCouponManager;
    private MemberCardManager manager;
    /**
     * The card currently shown, or null when none is selected. It is set by the card-list callback
     * and by $16. The change-card click preselects its account id, and the voucher click checks
     * its balance.
     */
    MemberCardBean memberCardBean;
	JZTextView card_title, card_message;
    String batchorderid;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_cycleorderdetail);
        initView();

    }

    @Override
    public void onBackPressed() {
        // After the default Back handling, the order list is opened through jumpToOrderList and
        // this page is finished with a slide transition.
        super.onBackPressed();
        PageJumpClass.getInstance().jumpToOrderList(this);
        finish();
        MyHelp.overrideTransition(this, R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        // DialogUtil is a shared instance, so its context is pointed at this page before any
        // dialog is shown here.
        DialogUtil.getInstance().setContext(this);
        orderHelper = OrderHelper.getInstance();

        order = new OrderBean();

		// The batch order id comes from the "order" extra first: the list's order, or the id itself.
		java.io.Serializable extra = getIntent().getSerializableExtra("order");
		order.setBatchorderid(extra instanceof OrderBean ? ((OrderBean) extra).getBatchorderid() : getIntent().getStringExtra("order"));

        // A batchorderid in intentParam, when present, overrides the one taken from the extra.
        if (intentParam != null) {
            if (intentParam.get("batchorderid") != null) {
                order.setBatchorderid(intentParam.get("batchorderid").toString());
            }
        }
        textCancle = (TextView) findViewById(R.id.textCancle);
        cycleState = (TextView) findViewById(R.id.text_statecycle);
        parent_button = (LinearLayout) findViewById(R.id.parent_button);
        money_coupon = (JZTextView) findViewById(R.id.money_coupon);

        call = (RelativeLayout) findViewById(R.id.call);// 联系客户
        personTitle = (TextView) findViewById(R.id.person_txttitle);
        person = (TextView) findViewById(R.id.txtinfo);
        callPhone = (Button) findViewById(R.id.btnCreatOrder);
        cancelCycButton = (Button) findViewById(R.id.cancelCycOrderBtn);

        changeCard = (RelativeLayout) findViewById(R.id.changeCard);
        manager = new MemberCardManager(this);
        // One map is shared across clicks: type 1 and SELECT_MODE 2 are set once, and each click
        // with a card shown adds its account id under SELECT_CARD_IDS plus the from and use_flag
        // keys.
        final Map<Object, Object> cardParams = new HashMap<>();
        cardParams.put("type", 1);
        cardParams.put("SELECT_MODE", 2);
        manager.setSelectParams(cardParams);
        changeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no card shown, keys put by earlier clicks stay in cardParams.
                if (memberCardBean != null) {
                    List<Long> cardids = new ArrayList<Long>();
                    cardids.add(memberCardBean.getAccountId());
                    cardParams.put("SELECT_CARD_IDS", cardids);
                    //含义是启动选卡的上一个界面
                    cardParams.put("from", "cycle");
                    cardParams.put("use_flag", true);
                }
                manager.startSelectCard();
            }
        });
        // Receives the picked cards. A null or empty list clears memberCardBean, resets the labels
        // and binds with no card id. Otherwise the first card becomes memberCardBean and its
        // account id is bound through bindCard(String), whose $15 reply refetches the order.
        manager.setLoadCardCallBack(new MemberCardManager.LoadCardCallBack() {
            @Override
            public void onCardListLoaded(Object data) {
                List<MemberCardBean> list = (List<MemberCardBean>) data;
                if (list == null || list.size() == 0) {
                    memberCardBean = null;
                    card_title.setText("请选择会员卡");
                    card_message.setText("享折扣");

                    if (manager != null) {
                        manager.getSelectParams().remove("SELECT_CARD_IDS");
                    }

                    bindCard("");

                } else {
                    memberCardBean = list.get(0);
                    card_title.setText("使用" + memberCardBean.getCardName());
                    if (memberCardBean != null && memberCardBean.getCardleftdesc() != null) {
                        card_message.setText(memberCardBean.getCardleftdesc());
                    }
                    // card_message is made visible even when the card has no description, keeping
                    // whatever text it held.
                    card_message.setVisibility(View.VISIBLE);

                    bindCard(memberCardBean.getAccountId() + "");
                }
            }

            @Override
            public void onCardItemLoaded(int position, Object data) {

            }
        });

        cancelCycButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancleCycleOrderDialog(CycleOrderDetailActivity.this, order);
            }
        });
        // The retry button reruns both start-up requests only when getState() returns 2.
        requestLoading = new RequestLoadingWeb(getWindow());
        requestLoading.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (requestLoading.getState() == 2) {
                    bindCard();
                    getOrder(order);
                }

            }
        });
        call_phone = (PhoneButton) findViewById(R.id.call_400);

        cancelCycOrderBtnRelative = (RelativeLayout) findViewById(R.id.cancelCycOrderBtnRelative);

        listview = (ScrollListView) findViewById(R.id.contentlist);
        sonOrderList = (ScrollListView) findViewById(R.id.orderlist);

        goPay = (Button) findViewById(R.id.btn_gopay);
        goComment = (Button) findViewById(R.id.btn_gocomment);
        layButton = (LinearLayout) findViewById(R.id.lay_button);
        cycle_line0 = findViewById(R.id.cycle_line0);
        linearNeartime = (LinearLayout) findViewById(R.id.linear_neartime);
        card_title = (JZTextView) findViewById(R.id.tv_title);
        card_message = (JZTextView) findViewById(R.id.tv_info);
        // Both requests are sent last, after every view is found, because their listeners write
        // into these fields; bindCard() is sent before getOrder.
        bindCard();
        getOrder(order);

    }

    /**
     * Cancels through OrderHelper with $5 as the listener. On success $5 opens OrderDetailActivity
     * and finishes this page.
     */
    public void cancleCycOrderClick(View v) {
        orderHelper.init(order, this);
        orderHelper.cancelOrder(new CycleOrderDetailActivity$5(this));
    }

    public void gotocommnet(View v) {

        // States 1 and 2 first ask the user to confirm that the service is done; any other state
        // opens the evaluation page directly. Both paths pass iscycleorder true.
        if (order.getiOrderState() == 1 || order.getiOrderState() == 2) {
            showCommentDialog(this, order);
        } else {
            Intent intent = new Intent(this, EvaluateActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", order);
            bundle.putBoolean("iscycleorder", true);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText(R.string.orderdetail_title);
        // Uses the order type for the tool box, so it reads whatever order holds when it runs.
        MyHelp.setupToolBox(this, toolBox, 1, order.getiOrderType());
    }

    /**
     * Sends only the batch order id and shows the loading overlay. $6 hides the overlay and
     * replaces this.order when the reply arrives; every caller here passes this.order.
     */
    public void getOrder(OrderBean order) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("batchorderid", order.getBatchorderid());

        requestLoading.showLoading();
        NetworkProxy.getInstance().getWithParamMap(this, APPConfig.URLS.getOrderDetailUrl(),
                params, null, new CycleOrderDetailActivity$6(this));
    }


    /**
     * Builds the page from the order field; the batch order state decides the cancel and near-time
     * blocks. State 4 hides both, state 0 shows cancel and hides near-time, and any other value
     * shows near-time while leaving cancel as it was.
     */
    protected void fillContentWithData(int orderState) {

        if (order.getBatchorderState() == 4) {// 已取消的周期订单，将取消订单的按钮显示取消隐藏
            cancelCycOrderBtnRelative.setVisibility(View.INVISIBLE);
            linearNeartime.setVisibility(View.GONE);
        } else if (order.getBatchorderState() == 0) {
            linearNeartime.setVisibility(View.GONE);
            cancelCycOrderBtnRelative.setVisibility(View.VISIBLE);
        } else {
            linearNeartime.setVisibility(View.VISIBLE);
        }
        // Looked up here rather than in initView; its visibility also feeds the button-bar check
        // at the end.
        cancleButton = (Button) findViewById(R.id.canclebtn);
        try {
            cancleButton.setVisibility(order.isShowcanclebtn() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 代金券按钮
        order_coupon_layout = (RelativeLayout) findViewById(R.id.cycle_order_coupon_layout);
        order_coupon_button = (JZTextView) findViewById(R.id.cycle_order_coupon_button);
		order_coupon_text = (JZTextView) findViewById(R.id.cycle_order_coupon_text);
		// The share text is hidden first and shown again only when the voucher row is offered and
		// the order has card-coupon share text.
		order_coupon_text.setVisibility(View.GONE);
        //1代表可以选择代金券，0代表不可选择代金券
        if ( order.getAllowchangediscount() == 0) {
            order_coupon_layout.setVisibility(View.GONE);
        }else if (order.getAllowchangediscount() == 1){
			order_coupon_layout.setVisibility(View.VISIBLE);
			// A youhui ending in 元 is split on the comma. For "X,12元" the button reads "代金券  X"
			// and the amount shows "12" in dark color plus 元. Without a comma, the whole value
			// minus its last character is colored.
			if (order.getYouhui().endsWith("元")) {
				if(order.getYouhui().contains(",")){
					String[] strYouhui = order.getYouhui().split(",");
					String strSmeYouhui = "<font color='#292d33'>" + strYouhui[1].substring(0, strYouhui[1].length() - 1) + "</font>" + "元";
					money_coupon.setText(Html.fromHtml(strSmeYouhui));
					order_coupon_button.setText("代金券  " + strYouhui[0]);
				} else{
					String strSmeYouhui = "<font color='#292d33'>" + order.getYouhui()
							.substring(0, order.getYouhui().length() - 1) + "</font>" + "元";
					money_coupon.setText(Html.fromHtml(strSmeYouhui));
					order_coupon_button.setText("代金券");
				}
				money_coupon.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams btnLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				btnLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
				btnLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				btnLayoutParam.setMargins((int) getResources().getDimension(R.dimen.order_coupon_button_Left),
						(int) getResources().getDimension(R.dimen.order_coupon_button_Top),
						(int) getResources().getDimension(R.dimen.order_coupon_button_Right),
						(int) getResources().getDimension(R.dimen.order_coupon_button_Bottom));
				order_coupon_button.setLayoutParams(btnLayoutParam);
				// With share text, the button drops the vertical centering, takes wrap-content
				// height and text padding, and the share text is shown in red at 14sp.
				if (order != null && !StringUtils.isEmptyNull(order.getCardCoupon_Share())){
					btnLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					order_coupon_button.setPadding((int) getResources().getDimension(R.dimen.order_coupon_text_Left),
							(int) getResources().getDimension(R.dimen.order_coupon_text_Top),
							(int) getResources().getDimension(R.dimen.order_coupon_text_Right),
							(int) getResources().getDimension(R.dimen.order_coupon_text_Bottom));
					btnLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					btnLayoutParam.setMargins((int) getResources().getDimension(R.dimen.order_coupon_button_Left),
							(int) getResources().getDimension(R.dimen.order_coupon_button_Top),
							(int) getResources().getDimension(R.dimen.order_coupon_button_Right),
							(int) getResources().getDimension(R.dimen.order_coupon_button_Bottom));
					order_coupon_button.setLayoutParams(btnLayoutParam);
					order_coupon_text.setVisibility(View.VISIBLE);
					order_coupon_text.setText(order.getCardCoupon_Share());
					order_coupon_text.setTextSize(14);
					order_coupon_text.setTextColor(getResources().getColor(R.color.style_red));
				}
			}else {
				// Without the 元 suffix the raw text is shown, or a prompt to choose a voucher when
				// it is empty.
				money_coupon.setText(StringUtils.isEmptyNull(order.getYouhui()) ? "请选择代金券" : order.getYouhui());
				money_coupon.setVisibility(View.VISIBLE);
				order_coupon_button.setText("代金券");
			}

			order_coupon_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new CouponManagerV2 is made on each click. onCouponSelected ignores
					// position -1, exchanges with id "0" when the selection has no data, and
					// otherwise uses the chosen coupon's id; $14 then refetches the order on
					// success.
					mCouponManager = new CouponManagerV2(CycleOrderDetailActivity.this);
					mCouponManager.setCallback(new CouponManagerV2.LoadConponCallBack() {
						@Override
						public void onCouponLoaded(int response, Object data) {

						}

						@Override
						public void onCouponSelected(int position, Object data) {
							if (position == -1) {
								return;
							}
							if (data == null) {
								exchangeCoupon("0");
							} else {
								CouponBean bean = (CouponBean) data;
								exchangeCoupon(bean.getId() + "");
							}
						}
					});
					Map<Object, Object> businessParams = new HashMap<>();
					businessParams.put("orderid", order.getOrderId());
					businessParams.put("ismodifyorder", true);
					businessParams.put("iscycleorder", true);
					// noshowalert is added only when a card is shown and its balance is zero; with
					// no card shown it is left out.
					if (memberCardBean != null && memberCardBean.getBalancePrice() == 0){
						businessParams.put("noshowalert",true);
					}
					mCouponManager.setBusinessParams(businessParams);
					mCouponManager.openCouponList();
				}
			});
        }

        try {
            adapter = new OrderDetialAdapter(this, order);
            ArrayList<OrderDetailBean> datas = new ArrayList<OrderDetailBean>();
            ArrayList<OrderDetailBean> daydatas = new ArrayList<OrderDetailBean>();
			// keysort is a JSON array of keys that sets the row order. Each key names an object
			// with k (title) and v (value) in the order detail JSON, except service_price, which
			// is read from lastserviceprice.
			if (!StringUtils.isEmptyNull(order.getKeysort())) {
				JSONArray array = new JSONArray(order.getKeysort());
				for (int i = 0; i < array.length(); i++) {

					String key = array.getString(i);

					if ("service_price".equals(key)) {
						key = "lastserviceprice";
					}
					// The detail JSON is parsed again for each key. A key absent from it throws,
					// which ends the loop, and neither list nor the contact row is updated.
					JSONObject object = new JSONObject(order.getOrderDetailJson()).getJSONObject(key);
					OrderDetailBean item = new OrderDetailBean();
					item.setTitle(object.getString("k"));
					item.setValue(object.getString("v"));
					item.setKey(key);
					// Rows with a value whose key is outside this set go to the top list; all
					// others are sorted below.
					if (!StringUtils.isEmptyNull(item.getValue())
							&& !"lastservice".equals(key)
							&& !"total_price".equals(key)
							&& !"lasttotalprice".equals(key)
							&& !"lastservicetime".equals(key)
							&& !"service_price".equals(key)
							&& !"lastservicedetergent".equals(key)
							&& !"lastserviceprice".equals(key)
							&& !"lastcashcoupon".equals(key)
							&& !"service_person".equals(key)
							&& !"mystery_user".equals(key)
							&& !"zhidingfei".equals(key)
							&& !"card_discount".equals(key)
							&& !"attach_service".equals(key)) {

						datas.add(item);

					} else {
						// lastcashcoupon goes to the lower list only when allowchangediscount is
						// not 1, even with an empty value.
						if ("lastcashcoupon".equals(key)) {
                            if (order.getAllowchangediscount() != 1){
								daydatas.add(item);
							}
						}

						else if (!StringUtils.isEmptyNull(item.getValue())
							&& !"total_price".equals(key)
							&& !"lastservice".equals(key)
							&& !"service_price".equals(key)
							&& !"detergent".equals(key)
							&& !"service_person".equals(key)
							&& !"mystery_user".equals(key)
							&& !"customer_phone".equals(key)) {

							// Other excluded keys reach the lower list when they have a value and
							// are outside this second set. For example, lasttotalprice and
							// lastservicetime with values land here, while detergent and
							// customer_phone with values go to the top list because only this set
							// excludes them.
							daydatas.add(item);
						}
					}
				}
			}
            // Each list gets its own adapter over the same order and is disabled, so its rows do
            // not respond to taps.
            adapter.setOrderDetails(datas);
            listview.setAdapter(adapter);
            listview.setEnabled(false);

            adapter = new OrderDetialAdapter(this, order);
            adapter.setOrderDetails(daydatas);
            sonOrderList.setAdapter(adapter);
            sonOrderList.setEnabled(false);

            // The contact row needs a person text. The call button also needs a mobile that is
            // neither empty nor "0"; otherwise it is made invisible but keeps its space.
            if (!StringUtils.isEmptyNull(order.getTxtperson())) {
                call.setVisibility(View.VISIBLE);
                personTitle.setText(order.getTxtpersonTitle());
                person.setText(order.getTxtperson());
                if (!StringUtils.isEmptyNull(order.getTxtMobile())
                        && !"0".equals(order.getTxtMobile())) {
                    callPhone.setVisibility(View.VISIBLE);
                    callPhone.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MyHelp.showCallDialog(CycleOrderDetailActivity.this,
                                    order.getTxtperson(), order.getTxtMobile());
                        }
                    });
                } else {
                    callPhone.setVisibility(View.INVISIBLE);
                }
            } else {
                call.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        goPay.setVisibility(View.GONE);
        // The add-comment flag is checked first and relabels the button; the plain comment flag
        // only makes it visible.
        if (order.isShowAddCommentBtn()) {
            goComment.setText("追加评价");
            goComment.setVisibility(View.VISIBLE);
        } else if (order.isShowCommentBtn()) {
            goComment.setVisibility(View.VISIBLE);
        } else {
            goComment.setVisibility(View.GONE);
        }

        if (order.isShowpaybtn()) {
            goPay.setVisibility(View.VISIBLE);
        } else {
            goPay.setVisibility(View.GONE);
        }

        // The button bar and its divider line hide only when pay, comment and cancel are all gone.
        // This relies on cancleButton having been found above.
        if ((goPay.getVisibility() == View.GONE)
                && goComment.getVisibility() == View.GONE && cancleButton.getVisibility() == View.GONE) {
            parent_button.setVisibility(View.GONE);
            cycle_line0.setVisibility(View.GONE);
        } else {
            parent_button.setVisibility(View.VISIBLE);
            cycle_line0.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 立即支付
     *
     * @param v
     */
    public void gotopay(View v) {
        // OrderHelper is re-initialized with the current order before paying, since it is a shared
        // instance.
        orderHelper.init(order, this);
        orderHelper.pay("orderDetail", null);
    }

    /**
     * The sid comes from the field this.order, while the batch id comes from the parameter; the
     * dialog passes the field, so both match. The $9 reply marks the order cancelled and refetches
     * it.
     */
    public void cancleCycOrder(OrderBean order) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("sid", this.order.getSid());
        params.put("batchOrderId", order.getBatchorderid());
        NetworkProxy.getInstance().getWithParamMap(this, APPConfig.URLS.getCancelBatchOrderUrl(), params,
                null, new CycleOrderDetailActivity$9(this));

    }

    public void showCancleCycleOrderDialog(Context context,
                                           final OrderBean order) {
        // The confirm button cancels this.order, not the order parameter.
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().showCustomDialog("您确定要取消周期订单吗？", null,
                0, "确认取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissDialogs();
                        cancleCycOrder(CycleOrderDetailActivity.this.order);

                    }
                }, "不取消了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissDialogs();
                    }
                });
    }

    /**
     * The evaluate page receives this.order, not the order parameter.
     */
    private void showCommentDialog(Context context,
                                   final OrderBean order) {
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().showCustomDialog("温馨提示",
                "请您确认服务人员已完成服务，再进行服务评价哦~", 0,
                "去评价", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissDialogs();
                        Intent intent = new Intent(
                                CycleOrderDetailActivity.this,
                                EvaluateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order", CycleOrderDetailActivity.this.order);
                        bundle.putBoolean("iscycleorder", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }, "取消评价", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissDialogs();
                    }
                }

        );
    }


    /**
     * 更换代金券
     *
     * @param didcountid
     */
    private void exchangeCoupon(String didcountid) {
        // Sends the voucher id ("0" when none was picked) with the order id and the order's price,
        // or "0" when the price is null; $14 handles the reply.
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("orderid", order.getOrderId());
        params.put("discountid", didcountid);
        params.put("orderpice", order.getPrice() == null ? "0" : order.getPrice());
        NetworkProxy.getInstance().getWithParamMap(this, APPConfig.URLS.getChangeDiscountUrl(), params,
                null, new CycleOrderDetailActivity$14(this));
    }

    //切换选择的会员卡进行绑定
    private void bindCard(String id) {

        // Binds the given card id, or none when id is empty, against the batch order id;
        // callbacktag is sent only by this variant. Its $15 reply refetches the order on success.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", UserUtils.getInstance().getUserId());
        params.put("type", "1");
        params.put("channelid", "36");
        if (!StringUtils.isEmptyNull(id)) {
            params.put("cardidlist", id + "");
        }

        params.put("callbacktag", 1 + "");
        params.put("orderid", order.getBatchorderid());

        NetworkProxy.getInstance().getWithParams(this, params, APPConfig.URLS.getBindCardUrl(), null, new CycleOrderDetailActivity$15(this));

    }

    /**
     * The same request without cardidlist or callbacktag. Its $16 reply fills the card row from
     * the server's first card; it is called at start, on retry and after a batch cancel.
     */
    final void bindCard() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", UserUtils.getInstance().getUserId());
        params.put("type", "1");
        params.put("channelid", "36");

        params.put("orderid", order.getBatchorderid());

        NetworkProxy.getInstance().getWithParams(this, params, APPConfig.URLS.getBindCardUrl(), null, new CycleOrderDetailActivity$16(this));
    }

}
