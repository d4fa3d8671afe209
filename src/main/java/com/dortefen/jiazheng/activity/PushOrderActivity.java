/*
 * Shows the payment page for one order and drives the payment. Loading takes two chained requests:
 * getOrderDetail, whose handler fills payOrderBean and then calls bindCard, whose handler fills
 * the card discount fields and pay methods and ends the loading state. Those handlers write the
 * package-private fields directly. The member-card listener, otherMethodClicked, collectData and
 * setPayBtnState then read those fields. Paying goes through showAlert or straight to collectData,
 * which fills configBean for CommonPayUtil. payCallback turns the result into a PayResultActivity
 * launch or a dialog.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.PayDetailAdapter;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CardInfo;
import com.dortefen.jiazheng.bean.CardParam;
import com.dortefen.jiazheng.bean.ConsumeConfigBean;
import com.dortefen.jiazheng.bean.MemberCardBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.PayAlertBean;
import com.dortefen.jiazheng.bean.PayMethodBean;
import com.dortefen.jiazheng.bean.PayOrderBean;
import com.dortefen.jiazheng.bean.PayResultBean;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.manager.MemberCardManager;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.CommonPayUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.CommonBottomLayout;
import com.dortefen.jiazheng.views.CustomLinearLayout;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.PayWidgetV34;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushOrderActivity extends BaseActivity implements CommonPayUtil.PayResultCallback, PayWidgetV34.OnPayMethodChangedListener {
    private OrderBean order;

    private JZButton btnRefresh;

    RequestLoadingWeb loading;

    private CommonPayUtil payUtil;//支付控制工具

    PayOrderBean payOrderBean;

    PayDetailAdapter payDetailAdapter;

    private RelativeLayout layoutOrderDetail;

    JZTextView tvTypeName;//订单服务类型

    CustomLinearLayout layoutPayDetail;//费用明细

    RelativeLayout layoutFreeCycle;

    JZTextView tvFreeName;

    JZTextView tvFreeMoney;

    private RelativeLayout layoutPayed;//实付

    private JZTextView tvPayedName;

    private JZTextView tvPayedMoney;

    CommonBottomLayout layoutBottom;//底部布局

    PayWidgetV34 layoutPayMethod;//支付方式选择器

    /**
     * Stays -1 until a card selection returns. It then becomes 1, is never reset, and every later
     * bindCard sends it as callbacktag.
     */
    private int callback = -1;

    ConsumeConfigBean configBean;

    List<CardParam> cardsParam;//会员卡支付的卡参数

    float discount = 0;//会员卡折扣率,1表示无折扣

    float discountPay = 0;//会员卡支付费用

    float couponPay;//优惠卷支付费用

    boolean useCoupon = true;

    /**
     * When true, onResume reloads the order. It is cleared before paying or leaving for card
     * pages, so coming back does not reload. The bind-card handler and payCallback set it again.
     */
    boolean needRefresh = true;

    private boolean showDialog = true;

    /**
     * Positive only when a card entry carried freecycleprice. It controls whether the free-cycle
     * row shows.
     */
    float freeCyclePrice = 0;

    float discountPrice = 0;//会员卡折扣金额

    /**
     * Taken from canusecards in the bind-card response. It picks the selector's SELECT_MODE in
     * onCardClick.
     */
    boolean multiChoice;

    String vipcardparprice;

    String couponparprice;

    private boolean isFirst = true;

    /**
     * Comma-separated account ids sent as cardidlist. When built from the card selector, the list
     * ends with a trailing comma.
     */
    private String cardsId;//选中的卡

    /**
     * Rebuilt on each bind-card response from the first result entry. It decides whether pay first
     * shows a dialog, and the discount row also opens that dialog.
     */
    PayAlertBean alertBean;

    /**
     * The views are found before configBean exists. CommonPayUtil gets this activity as its result
     * callback, so outcomes arrive in payCallback.
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_push_order);
        findViews();
        configBean = new ConsumeConfigBean();

        // order stays null without extras. getOrderDetail and bindCard both read order's ids, so
        // the page needs an "order" extra.
        if (getIntent().getExtras() != null) {
            order = (OrderBean) getIntent().getSerializableExtra("order");
        }

        payUtil = new CommonPayUtil(this);
        payUtil.setPayResultCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume while needRefresh is true, the first resume included. Only the
        // first resume leaves showDialog untouched.
        if (needRefresh) {
            if (!isFirst) {
                showDialog = false;
            }
            loadData();
        }
        if (isFirst) {
            isFirst = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with extras counts as a return from a card page. Its cardId becomes the
        // selection, callback is set to 1, and the whole page reloads.
        if (intent.getExtras() != null) {
            cardsId = JumpManager.getInstance().getJumpParams(intent).get("cardId").toString();
            callback = 1;
            loadData();
        }
    }

    private void findViews() {
        loading = new RequestLoadingWeb(getWindow());
        layoutOrderDetail = (RelativeLayout) findViewById(R.id.layout_order_detail);
        tvTypeName = (JZTextView) findViewById(R.id.tv_type_name);
        layoutPayDetail = (CustomLinearLayout) findViewById(R.id.layout_pay_detail);
        layoutPayed = (RelativeLayout) findViewById(R.id.layout_payed);
        tvPayedName = (JZTextView) findViewById(R.id.tv_payed_name);
        tvPayedMoney = (JZTextView) findViewById(R.id.tv_payed_money);
        layoutBottom = (CommonBottomLayout) findViewById(R.id.layout_bottom);
        btnRefresh = (JZButton) findViewById(R.id.btn_refresh);
        layoutPayMethod = (PayWidgetV34) findViewById(R.id.layout_pay_method);
        layoutFreeCycle = (RelativeLayout) findViewById(R.id.layout_free_cycle);
        tvFreeName = (JZTextView) findViewById(R.id.tv_free_cycle_name);
        tvFreeMoney = (JZTextView) findViewById(R.id.tv_free_cycle_money);


        // onClick below dispatches on the view id for clicks from these views.
        btnRefresh.setOnClickListener(this);
        layoutBottom.setListener(this);
        loading.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //出错状态下点击重新加载
                if (loading.getStatus() == 2) {
                    loadData();
                }
            }
        });
        layoutPayMethod.setMemberClickListener(this);
        layoutPayMethod.setOnMemberCheckedListener(onCheckedListener);
        layoutPayMethod.setOnChangeListener(this);
    }

    /**
     * The loading overlay is shown first. The order-detail handler then calls bindCard, which
     * finishes the overlay.
     */
    private void loadData() {
        loading.startLoading();

        getOrderDetail();
    }

    /**
     * channelid and ordertype are fixed values. orderid, billid and cardidlist are added only when
     * non-empty, and callbacktag only after a card selection has set callback to 1.
     * PushOrderActivity$3 handles the response.
     */
    final void bindCard() {//绑定会员卡并获取支付方式
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserUtils.getInstance().getUserId());
        params.put("channelid", "16");
        params.put("ordertype", "2");
        if (!TextUtils.isEmpty(order.getOrderId())) {
            params.put("orderid", order.getOrderId());
        }
        if (!TextUtils.isEmpty(order.getBillId())) {
            params.put("billid", order.getBillId());
        }
        if (!TextUtils.isEmpty(cardsId)) {
            params.put("cardidlist", cardsId);
        }
        if (callback > 0) {
            params.put("callbacktag", "" + callback);
        }

        NetworkProxy.getInstance().getWithParams(this, params, APPConfig.URLS.getBindCardUrl(), null, new PushOrderActivity$3(this));
    }

    final void getOrderDetail() {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(order.getOrderId())) {
            params.put("orderid", order.getOrderId());
        }
        if (!TextUtils.isEmpty(order.getBillId())) {
            params.put("billid", order.getBillId());
        }
        // The new PayOrderBean is the parse target handed to NetworkProxy. PushOrderActivity$4
        // handles the response.
        NetworkProxy.getInstance().getWithParams(this, params, APPConfig.URLS.getV42ToPayOrderUrl(), new PayOrderBean(), new PushOrderActivity$4(this));
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("支付订单");
        MyHelp.setupToolBox(this, toolBox, 6, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_refresh:
                loadData();
                break;
            case R.id.btn_pay:
                // Cleared so that resuming after the payment step does not reload. payCallback
                // sets it again.
                needRefresh = false;
                // When the alert bean asks for it, the dialog decides whether payment starts.
                // Otherwise the data is collected and payment starts at once, and exceptions from
                // pay are only logged.
                if (alertBean != null && alertBean.isNeedalert()) {
                    showAlert(false);
                } else {
                    collectData();
                    try {
                        payUtil.pay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.layout_user_info://没卡跳会员卡web,有卡切换会员卡选中状态
                if (!layoutPayMethod.hasCards) {//没卡的情况
                    needRefresh = false;
                    Map<String, Object> params = new HashMap<>();
                    params.put("isUsed", true);
                    params.put("from", "push");
                    PageJumpClass.getInstance().showDisCardWebWithParams(this,
                            UserUtils.getInstance().getUserPhone(),
                            UserUtils.getInstance().getAddressCityId(),
                            params);
                } else {
                    layoutPayMethod.setMemberCheck(
                            layoutPayMethod.isMemberChecked() ? false : true);
                }
                break;
        }
    }

    /**
     * Does nothing when desc is empty. With no right-button text, a single-button dialog is shown.
     * Otherwise a two-button dialog also lists the coupon and card savings, and its right button
     * drops the coupon through unBindCoupon. With skipPay true, as from the discount row, the left
     * button only closes the dialog. With false, it collects the data and pays.
     */
    final void showAlert(final boolean skipPay) {
        if (!StringUtils.isEmptyNull(alertBean.getDesc())) {
            DialogUtil.getInstance().setContext(PushOrderActivity.this);
            if (StringUtils.isEmptyNull(alertBean.getAlert_right())) {
                String desc = alertBean.getDesc();
                DialogUtil.getInstance().showSingleButtonDialog("", desc, alertBean.getAlert_left(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissDialogs();
                        if (!skipPay) {
                            collectData();
                            try {
                                payUtil.pay();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                // For example, a coupon saving of 5 and a card saving of 10 append 代金券省: 5元
                // 会员卡最多省10元 after a blank line.
                String message = String.format("%s\n\n代金券省: %s元  会员卡最多省%s元", alertBean.getDesc(), alertBean.getCouponparprice(), alertBean.getVipcardparprice());
                DialogUtil.getInstance().showTitledConfirmDialog(
                        ""
                        , message, 0
                        , alertBean.getAlert_left()
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.getInstance().dismissDialogs();
                                if (!skipPay) {
                                    collectData();
                                    try {
                                        payUtil.pay();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        , alertBean.getAlert_right()
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.getInstance().dismissDialogs();
                                unBindCoupon();
                            }
                        });
            }
        }
    }

    private void collectData() {//支付之前数据收集
        if (layoutPayMethod != null) {
            PayMethodBean target = layoutPayMethod.getCheckedMethod();
            // With neither a method nor the member card checked, only a toast is shown and payUtil
            // keeps its previous config.
            if (target == null && !layoutPayMethod.isMemberChecked()) {
                MyHelp.showShortToast(this, "请选中支付方式");
            } else {
                // The member card alone pays: discountPay and couponPay, both from the latest
                // responses, go into the config.
                if (target == null && layoutPayMethod.isMemberChecked()) {//会员卡支付
                    configBean.setStartPayUrl(APPConfig.URLS.getCardPayUrl());
                    configBean.setPayMembers(discountPay);
                    configBean.setPayCoupon(couponPay);
                    configBean.setPayChannel(1);
                    configBean.setPayType(1);
                } else if (target.getPayType() == 2) {//微信,
                    configBean.setStartPayUrl(APPConfig.URLS.getWxpayOrderPayUrl());
                    // With the card also checked, the third-party part is the widget's
                    // still-need-pay amount and the card part is discountPay. Without the card,
                    // the third party pays the whole unpaid amount. Pay type becomes 5 or 2 for
                    // WeChat, and 6 or 3 for Alipay.
                    if (layoutPayMethod.isMemberChecked()) {
                        configBean.setPayWx(layoutPayMethod.getStillNeedPay());
                        configBean.setPayMembers(discountPay);
                    } else {
                        configBean.setPayWx(payOrderBean.getUnpay());
                        configBean.setPayMembers(0.0f);
                    }
                    configBean.setPayChannel(2);
                    configBean.setPayType(layoutPayMethod.isMemberChecked() ? 5 : 2);
                } else if (target.getPayType() == 1) {//支付宝,
                    configBean.setStartPayUrl(APPConfig.URLS.getAlipayOrderPayUrl());
                    if (layoutPayMethod.isMemberChecked()) {
                        configBean.setPayAli(layoutPayMethod.getStillNeedPay());
                        configBean.setPayMembers(discountPay);
                    } else {
                        configBean.setPayAli(payOrderBean.getUnpay());
                        configBean.setPayMembers(0.0f);
                    }
                    configBean.setPayChannel(3);
                    configBean.setPayType(layoutPayMethod.isMemberChecked() ? 6 : 3);
                } else if (target.getPayType() == 4) {//现金,
                    configBean.setStartPayUrl(APPConfig.URLS.getCardPayUrl());
                    if (layoutPayMethod.isMemberChecked()){
                        configBean.setPayCash(layoutPayMethod.getStillNeedPay());
                        configBean.setPayMembers(discountPay);
                    }
                    configBean.setPayChannel(7);
                    configBean.setPayType(7);
                }

                // The card parameters from the last bind-card response are serialized as a JSON
                // array string, one object per CardParam. The value is an empty string when the
                // card is unchecked.
                if (layoutPayMethod.isMemberChecked()) {
                    Gson gson = new Gson();
                    JsonElement arr = gson.toJsonTree(cardsParam, new TypeToken<List<CardParam>>() {
                    }.getType());
                    configBean.setCardsInfo(arr.getAsJsonArray().toString());
                } else {
                    configBean.setCardsInfo("");
                }

                // collectData runs right before each pay call, so pay gets the choice the user
                // currently has on screen.
                payUtil.setPayConfig(configBean);
            }
        }
    }

    /**
     * Reacts to the member-card check changing. When checked, the card amounts are shown, and if
     * the cards cover everything (still-need-pay is 0), other methods are cleared. When unchecked
     * with a real discount, the user must confirm: keep checks the card again, while change
     * restores the unpaid total and hides the card-only rows. Without a discount it switches back
     * at once. Both paths refresh the pay button right away.
     */
    CompoundButton.OnCheckedChangeListener onCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (layoutPayMethod.getStillNeedPay() == 0) {
                    layoutPayMethod.clearOtherMethod();
                }
                layoutBottom.setFinalPay(layoutPayMethod.getStillNeedPay());//更新底部金额
                layoutBottom.setMemberPay(discountPay);
                layoutPayMethod.updateMemberState(true);
                if (discountPrice > 0) {
                    // A discount of 0.8 shows 8.0折 next to the discount amount.
                    payDetailAdapter.updateDiscount(discount * 10 + "折", String.format("-%.2f元", discountPrice), false);
                }
                if (freeCyclePrice > 0) {
                    layoutFreeCycle.setVisibility(View.VISIBLE);
                }
                layoutPayMethod.setCashMethodVisible(true);

            } else {
                // A discount of 1 means the card gives no discount, so dropping it loses nothing
                // and needs no confirmation.
                if (discount < 1f) {
                    DialogUtil.getInstance().setContext(PushOrderActivity.this);
                    DialogUtil.getInstance().showConfirmDialog("不使用会员卡,将不能享受折扣,确定更换支付方式?", "不换了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.getInstance().dismissDialogs();
                            layoutPayMethod.setMemberCheck(true);
                            if (layoutPayMethod.getStillNeedPay() == 0) {
                                layoutPayMethod.clearOtherMethod();
                            }
                        }
                    }, "更换", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layoutPayMethod.updateMemberState(false);
                            layoutBottom.setFinalPay(payOrderBean.getUnpay());//更新底部金额
                            layoutBottom.setMemberPay(0f);
                            DialogUtil.getInstance().dismissDialogs();
                            payDetailAdapter.updateDiscount("", "-0元", false);
                            layoutPayMethod.setCashMethodVisible(false);
                            layoutFreeCycle.setVisibility(View.GONE);
                            setPayBtnState();
                        }
                    }).setCancelable(false);
                } else {
                    layoutPayMethod.setCashMethodVisible(false);
                    layoutFreeCycle.setVisibility(View.GONE);
                    layoutBottom.setFinalPay(payOrderBean.getUnpay());//更新底部金额
                    layoutBottom.setMemberPay(0f);
                    layoutPayMethod.updateMemberState(false);
                }
            }
            showDialog = true;
            setPayBtnState();
        }
    };

    /**
     * Opens the card selector with the order id, bill, total and the account ids of the cards in
     * use. SELECT_MODE 1 allows several cards when multiChoice is set. When the list comes back,
     * the chosen ids become cardsId and the order detail loads again, which binds the cards with
     * callbacktag 1.
     */
    @Override
    public void onCardClick(List<CardInfo> oldCards, CardInfo currClickCard) {//此处需要传当前已选卡的ID
        MemberCardManager manager = new MemberCardManager(PushOrderActivity.this);
        Map<Object, Object> params = new HashMap<>();
        if (order.getiOrderType() > 0) {
            params.put("type", order.getiOrderType());
        }
        params.put("ORDER_ID", payOrderBean.getOrderId());
        params.put("bill_id", payOrderBean.getBillId());
        params.put("ORDER_TYPE", 2);
        params.put("CURR_USE_MONEY", payOrderBean.getTotalfee());
        List<Long> cardIds = new ArrayList<>();
        for (CardInfo item : oldCards) {
            cardIds.add(item.getAccountId());
        }
        params.put("SELECT_CARD_IDS", cardIds);
        params.put("SELECT_MODE", multiChoice ? 1 : 0);
        params.put("use_flag", true);
        params.put("from", "push");
        manager.setSelectParams(params);
        manager.startSelectCard();
        // Cleared so that resuming after the selector starts no second reload. The callback
        // reloads by itself.
        needRefresh = false;
        manager.setLoadCardCallBack(new MemberCardManager.LoadCardCallBack() {
            @Override
            public void onCardListLoaded(Object list) {//获取已选卡的accountid
                String cardIds = "";
                if (list != null) {
                    List<MemberCardBean> cards = (List<MemberCardBean>) list;
                    for (MemberCardBean selectCard : cards) {
                        // Ids are joined with a trailing comma, e.g. 11 and 12 give "11,12,". A
                        // null list clears the selection to an empty string.
                        cardIds += selectCard.getAccountId() + ",";
                    }
                }
                cardsId = cardIds;
                callback = 1;
                getOrderDetail();
                needRefresh = false;
            }

            @Override
            public void onCardItemLoaded(int position, Object item) {
            }
        });
    }

    /**
     * A still-need-pay of 0 means the cards covered the whole bill, so picking another method puts
     * the total back to the unpaid amount and clears the card values. Otherwise the bottom bar
     * shows what is left with the card checked, or the whole unpaid amount without it.
     */
    @Override
    public void otherMethodClicked(int position) {
        if (layoutPayMethod.getStillNeedPay() == 0) {
            layoutBottom.setFinalPay(payOrderBean.getUnpay());
            layoutBottom.setMemberPay(0.0f);
            payDetailAdapter.updateDiscount("", "-0元", false);

        } else if (layoutPayMethod.isMemberChecked()) {
            layoutBottom.setFinalPay(layoutPayMethod.getStillNeedPay());
        } else {
            layoutBottom.setFinalPay(payOrderBean.getUnpay());
        }

        layoutBottom.showLoadingThenRestore();
    }

    private void unBindCoupon() {//发接口切换为不使用优惠券
        HashMap<String, String> params = new HashMap<>();
        params.put("orderid", order.getOrderId());
        params.put("discountid", "0");

        // On success, PushOrderActivity$10 reloads the order detail and so rebinds the cards.
        NetworkProxy.getInstance().getWithParams(this, params, APPConfig.URLS.getChangeDiscountUrl(), null, new PushOrderActivity$10(this));
    }

    /**
     * Turns the pay result into PayResultActivity extras. Pay type 2 maps to wx, 3 to alipay, and
     * 1 or 7 to member; other types add no pay_what. Result types 2, 5 and 6 return without
     * launching: 2 shows a cancel toast, and 5 and 6 go to payAlert. Only a success releases
     * payUtil. An unknown result type still launches, with no result extra.
     */
    @Override
    public void payCallback(PayResultBean bean) {
        needRefresh = true;
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("finalPay", bean.getFinalPay());
        intent.putExtra("from", "orderDetail");
        intent.putExtra("msg", bean.getResultMsg());
        switch (bean.getPayType()) {
            case 2:
                intent.putExtra("pay_what", "wx");
                break;
            case 3:
                intent.putExtra("pay_what", "alipay");
                break;
            case 1:
            case 7:
                intent.putExtra("pay_what", "member");
                break;
        }
        // The order passed on takes the id from the order-detail response.
        order.setOrderId(payOrderBean.getOrderId());
        intent.putExtra("order", order);
        switch (bean.getResultType()) {
            case 1:
                intent.putExtra("result", "success");
                payUtil.release();
                break;
            case 0:
                intent.putExtra("result", "false");
                break;
            case 2:
                MyHelp.showShortToast(this, "取消支付");
                return;
            case 3:
                intent.putExtra("result", "short");
                break;
            case 4:
                intent.putExtra("result", "none");
                break;
            case 5:
            case 6:
                payAlert(bean.getResultMsg(), bean.getResultType());
                return;
        }

        startActivity(intent);
    }

    /**
     * Result type 6 shows an acknowledgement that returns to OrderDetailActivity, reusing an
     * instance already in the stack through CLEAR_TOP with SINGLE_TOP. Any other type reloads this
     * page. The dialog is set to not be cancellable.
     */
    private void payAlert(String msg, final int resultType) {
        DialogUtil.getInstance().setContext(this);
        DialogUtil.getInstance().showTitledSingleButtonDialog("温馨提示", msg, 0, resultType == 6 ? "我知道了" : "刷新账单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();
                if (resultType == 6) {
                    Intent intent = new Intent();
                    intent.setClass(PushOrderActivity.this, OrderDetailActivity.class);
                    intent.putExtra("order", order);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    loadData();
                }
            }
        }).setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        // payUtil is released before leaving, but only while a result callback is still
        // registered.
        if (payUtil.getPayResultCallback() != null) {
            payUtil.release();
        }
        super.onBackPressed();
    }

    /**
     * Clears the values that handleCardResult adds to or may leave unset. It must run before each
     * parse, because discountPay is summed with +=. discount and alertBean are not touched here.
     */
    final void reset() {
        discountPay = 0;
        freeCyclePrice = 0;
        multiChoice = false;
        discountPrice = 0;
        vipcardparprice = "";
        couponparprice = "";
        useCoupon = false;
    }

    /**
     * Pay is enabled when the member card or any method is checked. These are the cases that
     * collectData accepts without showing a toast.
     */
    final void setPayBtnState() {
        if (layoutPayMethod.isMemberChecked() || layoutPayMethod.getCheckedMethod() != null) {
            layoutBottom.setBtnEnabled(true);
        } else {
            layoutBottom.setBtnEnabled(false);
        }
    }
}
