/*
 * Lets the user pay for the order passed in the intent extra "order", split between member balance
 * and WeChat Pay, Alipay or offline cash. onResume fetches the account balance, and its callback
 * runs initPayState, which derives the field money and shows or hides each payment option; edits
 * in either amount field rerun it. The pay button builds a PayData from money, couponMoney and the
 * checked options, then calls payMethod, which opens a result page or launches the WeChat or
 * Alipay SDK. WeChat results are queried in onResume through the shared
 * JiaZhengApplication.wxPayProgress flag, while Alipay results come through handler and then
 * ComTaskResult, which retries the status query.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortefen.ralsario.http.CommonBeanInLib;
import com.dortefen.ralsario.pay.RalsarioPay;
import com.dortefen.ralsario.utils.PayData;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.alipay.Result;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.DateUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZRatingBar;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新支付界面
 *
 */
public class NewPayMethodActivity extends BaseActivity implements CommanTask.ResultCallBack {
    /**
     * Log tag, written out by creatLog together with the order type.
     */
    private String TAG = "NewPayMethodActivity";
    /**
     * TYPE_MEMBER, TYPE_WX and TYPE_ALIPAY are passed to payMethod to choose how its response is
     * handled; the numbers 1, 2, 3, 5, 6 and 7 also appear as literal pay types set on PayData in
     * onClick.
     */
    private static final int TYPE_MEMBER = 1;// 会员
    private static final int TYPE_WX = 2;// 微信
    private static final int TYPE_ALIPAY = 3;// 支付宝
    private static final int TYPE_CASH = 4;// 现金
    private static final int TYPE_REMAIN_WX = 5;// 剩余金额微信支付
    private static final int TYPE_REMAIN_ALIPAY = 6;// 剩余金额支付宝支付
    private static final int TYPE_REMAIN_CASH = 7;// 剩余金额现金支付

    /**
     * The what value of the Message that the Alipay thread posts to handler.
     */
    private static final int REQ_PAY = 100;
    private RelativeLayout layoutInfo;
    private Button btnToPay;// 支付按钮
    private Button btnRecharge;// 充值
    /**
     * Checkbox for using the whole balance as part of a split payment; shown when the balance is
     * below the amount due.
     */
    private CheckBox checkMember;// 会员余额支付
    private ImageView imageAvatar;// 头像
    private JZRatingBar jzRatingBar;
    private LinearLayout layoutPayTip;
    private RadioButton checkWeixin, checkAli, checkOffline;// 微信，支付宝，线下
    private RelativeLayout layoutPayMore;// 选择方式支付
    private RelativeLayout layoutWx, layoutAli, layoutOffline;// 微信，支付宝，线下
    private RelativeLayout memberPay;// 会员余额支付
    /**
     * Radio button for paying the whole amount from the balance; used when the balance covers it.
     */
    private RadioButton checkMember1;// 会员余额支付
    private TextView txtTip, txtMember, txtMember1, txtLack, txtOtherTip;
    private RelativeLayout layoutMemberPay;
    private LinearLayout layoutPayMethod;// 支付方式布局
    private EditText etMoney;// 最终需支付金额
    private RelativeLayout layoutOtherPay;// 其它支付方式

    /**
     * Set only for members in initPayState, rounded to two decimals; stays 0.0 for non-members
     * unless an earlier call set it.
     */
    private float myMoney = 0.0f;// 我的余额
    /**
     * Amount to pay now, after the coupon. initContentView seeds it for some order types and
     * initPayState recomputes it; onClick reads this field, not the text fields.
     */
    private float money = 0.0f;// 此次需要支付的金额
    /**
     * Whole-yuan coupon from the order; subtracted from the price for fixed-price orders and added
     * back to the entered amount when the total is shown.
     */
    private int couponMoney = 0; // 抵用券
    private boolean isFirst = true;
    private OrderBean order;
    private IWXAPI api;
    /**
     * Latest payment-status query, kept so onStop can cancel it and ComTaskResult can replace it
     * on a retry.
     */
    private CommanNewTask resultTask;
    private LinearLayout layoutServiceFee;
    private TextView tvServiceFee;
    private LinearLayout layoutCoupon;
    private TextView tvCoupon;

    private LinearLayout layoutFinalPayDisable;
    private TextView tvFinalPay;

    private LinearLayout layoutFinalPayEnable;
    private EditText etFinalPay;

    /**
     * Loading overlay wrapped around the balance fetch in getMemberMoney.
     */
    private RequestLoadingWeb requestLoading;

    /**
     * Retries left for the Alipay status query in ComTaskResult; put back to 3 when a query
     * sequence ends.
     */
    private int getPayResultCount = 3;

    /**
     * Order id from the Alipay result, saved so that retried status queries can reuse it.
     */
    private String aliOrderId = "";

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_new_pay_method);
        // Created before any payment so payMethod can check isWXAppInstalled and send the request
        // through the same instance.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        findViews();
        setlistener();
        // Cleared on entry so a "begin" left by an earlier payment does not make onResume query a
        // stale WeChat result.
        JiaZhengApplication.wxPayProgress = "";
        Intent intent = getIntent();
        // Must be present: the rest of the class reads it without a null check.
        order = (OrderBean) intent.getSerializableExtra("order");
        requestLoading = new RequestLoadingWeb(getWindow());
        requestLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry tap refetches the balance only when the overlay reports status 2.
                if (requestLoading.getStatus() == 2) {
                    requestLoading.statuesToInLoading();
                    getMemberMoney();
                }
            }
        });
        // A null price counts as 0 wherever it is parsed below.
        couponMoney = order.getCouponFee();
        // Types 26, 28, 29 and 34, and type 19 unless its price is -2.0, start with money equal to
        // the order price; for example price "120.5" gives 120.5 before the coupon is applied.
        if (order.getiOrderType() == 26 || order.getiOrderType() == 28
                || order.getiOrderType() == 29
                || order.getiOrderType() == 34
                || (order.getiOrderType() == 19 && (order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice())) != -2.0)) {
            money = (float) (order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice()));
        }
        // For the editable-amount types the field is prefilled with price minus coupon, never
        // below zero: price 100 and coupon 20 give "80.00"; price 10 and coupon 20 give "0.00".
        // Since setlistener already attached onChange, this setText runs initPayState at once.
        if (order.getiOrderType() == 26 || order.getiOrderType() == 28
                || order.getiOrderType() == 29
                || order.getiOrderType() == 34) {
            if ((order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice())) > couponMoney) {
                etFinalPay.setText(String.format("%.2f", (float) ((order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice())) - couponMoney)));
            } else {
                etFinalPay.setText(String.format("%.2f", 0.0f));
            }
            // Moves the cursor to the end so the user edits after the prefilled digits.
            etFinalPay.setSelection(etFinalPay.getText().toString().length());
        }
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("在线支付");
        rightTip.setVisibility(View.VISIBLE);
        rightTip.setText("支付帮助");
        // The "help" action opens the payment help page in the app's web activity.
        rightTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHelp.showWebActivity(NewPayMethodActivity.this, "http://jzt.example/api/guest/payOnline");
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() keeps returning the launching intent whose
        // "from" extra the result pages receive.
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume so a balance changed by a recharge screen is shown, and
        // initPayState runs again with it.
        getMemberMoney();
        System.out.println("微信进程 > " + JiaZhengApplication.wxPayProgress);
        // payMethod sets "begin" just before handing off to WeChat, so this fires when the user
        // comes back; clearing it right after keeps the query to one per payment.
        if (JiaZhengApplication.wxPayProgress.equals("begin")) {
            getPayState();
            JiaZhengApplication.wxPayProgress = "";
        }
    }

    private void findViews() {
        // Must run before setlistener and before initContentView writes any field.
        layoutInfo = (RelativeLayout) findViewById(R.id.layout_info);
        txtTip = (TextView) findViewById(R.id.txt_tip);
        btnToPay = (Button) findViewById(R.id.btn_to_pay);
        btnRecharge = (Button) findViewById(R.id.btn_recharge);
        checkMember = (CheckBox) findViewById(R.id.check_member);
        imageAvatar = (ImageView) findViewById(R.id.image_avatar);
        jzRatingBar = (JZRatingBar) findViewById(R.id.evaluate_ratingshow);
        layoutPayTip = (LinearLayout) findViewById(R.id.layout_pay_tip);
        checkWeixin = (RadioButton) findViewById(R.id.check_wx);
        checkAli = (RadioButton) findViewById(R.id.check_ali);
        checkOffline = (RadioButton) findViewById(R.id.check_offline);
        layoutPayMore = (RelativeLayout) findViewById(R.id.layout_pay_more);
        layoutWx = (RelativeLayout) findViewById(R.id.layout_wx);
        layoutAli = (RelativeLayout) findViewById(R.id.layout_ali);
        layoutOffline = (RelativeLayout) findViewById(R.id.layout_offline);
        memberPay = (RelativeLayout) findViewById(R.id.layout_member_to_pay);
        checkMember1 = (RadioButton) findViewById(R.id.check_member1);
        txtMember = (TextView) findViewById(R.id.txt_member);
        txtMember1 = (TextView) findViewById(R.id.txt_member1);
        txtOtherTip = (TextView) findViewById(R.id.txt_other_pay);
        layoutMemberPay = (RelativeLayout) findViewById(R.id.layout_member_pay);
        txtLack = (TextView) findViewById(R.id.txt_lack);
        layoutPayMethod = (LinearLayout) findViewById(R.id.layout_pay_method);
        etMoney = (EditText) findViewById(R.id.et_money);
        layoutOtherPay = (RelativeLayout) findViewById(R.id.layout_other_pay);
        tvServiceFee = (TextView) findViewById(R.id.tv_service_fee);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        layoutFinalPayDisable = (LinearLayout) findViewById(R.id.layout_final_pay_disable);
        tvFinalPay = (TextView) findViewById(R.id.tv_final_pay);
        layoutFinalPayEnable = (LinearLayout) findViewById(R.id.layout_final_pay_enable);
        etFinalPay = (EditText) findViewById(R.id.et_final_pay);
        layoutServiceFee = (LinearLayout) findViewById(R.id.layout_service_fee);
        layoutCoupon = (LinearLayout) findViewById(R.id.layout_coupon_fee);
    }

    /**
     * @descript 初始化各种状态
     */
    private void initPayState() {
        // Recomputes money and the visible options from the order type, the entered amount and the
        // balance. Rounding through a Locale.US string keeps a dot decimal separator that
        // parseFloat can read; a balance of 35.456 becomes 35.46.
        if (UserUtils.getInstance().getIsMember()) {
            myMoney = UserUtils.getInstance().getMemberMoney().floatValue();
            myMoney = Float.parseFloat(String.format(Locale.US, "%.2f", myMoney));
        }
        // Every option is made visible first so each call starts from the same state before the
        // branches below hide what does not apply.
        layoutPayMethod.setVisibility(View.VISIBLE);
        layoutPayMore.setVisibility(View.VISIBLE);
        layoutMemberPay.setVisibility(View.VISIBLE);
        txtOtherTip.setVisibility(View.VISIBLE);
        txtTip.setVisibility(View.VISIBLE);
        layoutOffline.setVisibility(View.VISIBLE);
        memberPay.setVisibility(View.VISIBLE);
        // Fixed-price type 19 orders show a read-only total. Price 150 with coupon 20 shows
        // "150.00元" as the fee and 130.00 as the final amount, and money becomes 130; unlike
        // initContentView, no floor at zero is applied.
        if (order.getiOrderType() == 19 && (order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice())) != -2.0) {
            layoutInfo.setVisibility(View.GONE);
            layoutOtherPay.setVisibility(View.VISIBLE);
            layoutFinalPayDisable.setVisibility(View.VISIBLE);
            layoutFinalPayEnable.setVisibility(View.GONE);
            if (couponMoney > 0) {
                layoutCoupon.setVisibility(View.VISIBLE);
                tvCoupon.setText("-" + couponMoney + "元");
            } else {
                layoutCoupon.setVisibility(View.GONE);
            }
            tvServiceFee.setText(String.format("%.2f", (float) (order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice()))) + "元");
            tvFinalPay.setText(Html.fromHtml(String.format(getString(R.string.final_pay),
                    (float) ((order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice())) - couponMoney))));
            money = (float) ((order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice())) - couponMoney);
        } else if (order.getiOrderType() == 26
                || order.getiOrderType() == 28
                || order.getiOrderType() == 29
                || order.getiOrderType() == 34) {
            layoutInfo.setVisibility(View.GONE);
            layoutOtherPay.setVisibility(View.VISIBLE);
            layoutFinalPayDisable.setVisibility(View.GONE);
            layoutFinalPayEnable.setVisibility(View.VISIBLE);
            // A zero or negative price hides the service-fee row.
            if ((order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice())) <= 0) {
                layoutServiceFee.setVisibility(View.GONE);
            }
            if (couponMoney > 0) {
                layoutCoupon.setVisibility(View.VISIBLE);
                tvCoupon.setText("-" + couponMoney + "元");
            } else {
                layoutCoupon.setVisibility(View.GONE);
            }
            // This local shadows the field; the field is written through this.money below.
            String money = etFinalPay.getText().toString();
            // Empty input, a lone "." or anything below 0.01 hides the split and cash choices,
            // preselects the full-balance option for members or WeChat otherwise, and returns,
            // leaving money at its previous value.
            if (TextUtils.isEmpty(money) || money.trim().equals(".") || Float.parseFloat(money) < 0.01f) {
                layoutPayMore.setVisibility(View.GONE);
                if (!UserUtils.getInstance().getIsMember()) {
                    memberPay.setVisibility(View.GONE);
                    checkWeixin.setChecked(true);
                } else {
                    checkMember1.setChecked(true);
                }
                layoutMemberPay.setVisibility(View.GONE);
                txtMember1.setText("会员余额支付");
                layoutOffline.setVisibility(View.GONE);
                txtOtherTip.setVisibility(View.GONE);
                // With no usable input the fee line shows only the coupon value.
                tvServiceFee.setText(String.format("%.2f", (float) couponMoney) + "元");
                return;
            }
            // Entering "80" with a 20 coupon sets money to 80 and shows the fee as "100.00元".
            this.money = Float.parseFloat(money);
            tvServiceFee.setText(String.format("%.2f", Float.parseFloat(money) + couponMoney) + "元");
        } else { // 其他
            // All other order types take the amount from etMoney and hide the service-fee panel.
            layoutInfo.setVisibility(View.VISIBLE);
            layoutOtherPay.setVisibility(View.GONE);
            String money = etMoney.getText().toString();
            // Same empty-or-tiny check as above, again returning before the balance comparisons.
            if (TextUtils.isEmpty(money) || money.trim().equals(".") || Float.parseFloat(money) < 0.01f) {
                if (!UserUtils.getInstance().getIsMember()) {
                    memberPay.setVisibility(View.GONE);
                    checkWeixin.setChecked(true);
                } else {
                    checkMember1.setChecked(true);
                }
                layoutPayMore.setVisibility(View.GONE);
                layoutMemberPay.setVisibility(View.GONE);
                txtMember1.setText("会员余额支付");
                layoutOffline.setVisibility(View.GONE);
                txtOtherTip.setVisibility(View.GONE);
                return;
            }
            this.money = Float.parseFloat(money);
            // Rounded to two decimals so it compares cleanly with the rounded balance; "12.346"
            // becomes 12.35.
            this.money = Float.parseFloat(String.format(Locale.US, "%.2f", this.money));
        }
        // Balance covers the amount (for example balance 100, amount 80): only the full-balance
        // option stays, preselected and labelled with the amount.
        if (myMoney >= money && UserUtils.getInstance().getIsMember()) {// 余额充足
            layoutPayMore.setVisibility(View.GONE);
            layoutMemberPay.setVisibility(View.GONE);
            txtTip.setVisibility(View.VISIBLE);
            txtOtherTip.setVisibility(View.GONE);
            layoutOffline.setVisibility(View.GONE);
            checkMember1.setChecked(true);
            txtMember1.setText(Html.fromHtml("会员余额支付：<font color='#e6454a'><b>"
                    + String.format("%.2f", money) + "</b></font>元"));
        }
        // Balance short (for example balance 30, amount 80): the balance part is shown as 30.00
        // and the remainder 50.00 goes to another method, WeChat by default. Checking checkMember
        // runs onCheck, which also shows the offline option.
        if (myMoney < money && UserUtils.getInstance().getIsMember()) {
            txtTip.setVisibility(View.GONE);
            checkMember.setChecked(true);
            txtLack.setText("您的会员余额不足");
            memberPay.setVisibility(View.GONE);
            txtMember.setText(Html.fromHtml("会员余额支付：<font color='#e6454a'><b>"
                    + String.format("%.2f", myMoney) + "</b></font>元"));
            txtOtherTip.setText(Html.fromHtml("选择其他方式支付：<font color='#e6454a'><b>"
                    + String.format("%.2f", money - myMoney) + "</b></font>元"));
            checkWeixin.setChecked(true);
        }
        // Runs after the two checks above and overrides them for non-members and members with no
        // balance. Unchecking checkMember, when it was checked, runs onCheck, which clears the
        // full-balance option and checks WeChat, so WeChat becomes the default.
        if ((!UserUtils.getInstance().getIsMember()) || (UserUtils.getInstance().getIsMember() && myMoney <= 0)) {
            txtTip.setVisibility(View.GONE);
            if (UserUtils.getInstance().getIsMember()) {
                txtLack.setText(Html.fromHtml("您的会员余额为<b>0</b>!"));
            } else {
                txtLack.setText("开通会员，尊享更多服务优惠和特权!");
            }
            memberPay.setVisibility(View.GONE);
            txtOtherTip.setVisibility(View.GONE);
            layoutMemberPay.setVisibility(View.GONE);
            layoutOffline.setVisibility(View.GONE);
            checkMember.setChecked(false);
            checkMember1.setChecked(false);
        }
    }

    private void setlistener() {
        // Clicks go to this activity's onClick and check changes to onCheck, which makes those two
        // methods the dispatch points for the screen.
        btnToPay.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
        layoutWx.setOnClickListener(this);
        layoutAli.setOnClickListener(this);
        layoutOffline.setOnClickListener(this);
        memberPay.setOnClickListener(this);
        layoutMemberPay.setOnClickListener(this);
        checkMember.setOnCheckedChangeListener(onCheck);
        checkAli.setOnCheckedChangeListener(onCheck);
        checkWeixin.setOnCheckedChangeListener(onCheck);
        checkOffline.setOnCheckedChangeListener(onCheck);
        checkMember1.setOnCheckedChangeListener(onCheck);
        // Any edit in either amount field reruns initPayState with the new text.
        etMoney.addTextChangedListener(onChange);
        etFinalPay.addTextChangedListener(onChange);
    }

    TextWatcher onChange = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after the text has changed, so initPayState reads the complete new value.
            initPayState();
        }
    };

    /**
     * Keeps the payment options mutually exclusive by unchecking the others when one is checked;
     * calling setChecked on another button re-enters this listener only when that button's state
     * actually changes.
     */
    CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.check_member:
                    // Dropping the balance share moves the whole amount to WeChat and shows it in
                    // full; keeping it shows only money minus myMoney, e.g. 80 - 30 = 50.00.
                    if (!isChecked) {
                        checkMember1.setChecked(false);
                        checkWeixin.setChecked(true);
                        txtOtherTip.setText(Html.fromHtml("选择其他方式支付：<font color='#e6454a'><b>"
                                + String.format("%.2f", money) + "</b></font>元"));
                    } else {
                        txtOtherTip.setText(Html.fromHtml("选择其他方式支付：<font color='#e6454a'><b>"
                                + String.format("%.2f", money - myMoney) + "</b></font>元"));
                    }
                    // Offline cash is only offered together with a partial balance payment.
                    layoutOffline.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    break;
                case R.id.check_ali:
                    if (isChecked) {
                        checkWeixin.setChecked(false);
                        checkOffline.setChecked(false);
                        checkMember1.setChecked(false);
                    }
                    break;
                case R.id.check_wx:
                    if (isChecked) {
                        checkAli.setChecked(false);
                        checkOffline.setChecked(false);
                        checkMember1.setChecked(false);
                    }
                    break;
                case R.id.check_offline:
                    if (isChecked) {
                        checkAli.setChecked(false);
                        checkWeixin.setChecked(false);
                    }
                    break;
                case R.id.check_member1:
                    if (isChecked) {
                        checkAli.setChecked(false);
                        checkWeixin.setChecked(false);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The base class handles its own views first, such as the title bar.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_to_pay:
                // A connection type of 0 stops the payment with an alert before anything is built.
                if (NetworkUtils.getConnectionType(this) == 0) {
                    MyHelp.ShowAlertMsg(NewPayMethodActivity.this, "当前网络未连接，请检查后再试");
                    break;
                }
                // Editable-amount types must have a final amount of at least 0.01 in etFinalPay.
                if (order.getiOrderType() == 26
                        || order.getiOrderType() == 28
                        || order.getiOrderType() == 29
                        || order.getiOrderType() == 34) {
                    String money = etFinalPay.getText().toString();
                    if (TextUtils.isEmpty(money) || money.trim().equals(".") || Float.parseFloat(money) < 0.01f) {
                        MyHelp.ShowAlertMsg(NewPayMethodActivity.this, "请输入最终应付金额!");
                        break;
                    }
                } else if ((order.getiOrderType() == 19 && (order.getPrice() == null ? 0 : Double.parseDouble(order.getPrice())) == -2.0)
                        || order.getiOrderType() != 19) {
                    String money = etMoney.getText().toString();
                    if (TextUtils.isEmpty(money) || money.trim().equals(".") || Float.parseFloat(money) < 0.01f) {
                        MyHelp.ShowAlertMsg(NewPayMethodActivity.this, "请输入最终应付金额!");
                        break;
                    }
                }
                PayData payData = new PayData();
                payData.setPayFor(1);
                // money here is the field, not the local strings above; money 80 with coupon 20
                // reports a total of 100.
                payData.setPay_allmoney(money + couponMoney);
                payData.setOrderID(order.getOrderId());
                String orderTime = String
                        .valueOf(DateUtils.StringtoDate(order.getOrder_careatetime()).getTime());
                payData.setOrderTime(orderTime);
                payData.setPay_soure("android");
                payData.setUserID(UserUtils.getInstance().getUserid());
                if (couponMoney > 0) {
                    payData.setPay_coupon(couponMoney);
                }
                // With enough balance the single checked option takes the whole amount. With
                // balance 30 and amount 80, a checked balance share sends 30 as members plus 50 as
                // WeChat (type 5), Alipay (type 6) or cash (type 7); without it, the full 80 goes
                // to WeChat or Alipay.
                if (myMoney >= money) {// 余额充足
                    if (checkMember1.isChecked()) {
                        payData.setPay_members(money);
                        payData.setPay_type(1);
                    }
                    if (checkWeixin.isChecked()) {
                        payData.setPay_wx(money);
                        payData.setPay_type(2);
                    }
                    if (checkAli.isChecked()) {
                        payData.setPay_zfb(money);
                        payData.setPay_type(3);
                    }
                } else if (myMoney < money) {
                    if (checkMember.isChecked()) {
                        payData.setPay_members(myMoney);
                        if (checkWeixin.isChecked()) {
                            payData.setPay_wx(money - myMoney);
                            payData.setPay_type(5);
                        }
                        if (checkAli.isChecked()) {
                            payData.setPay_zfb(money - myMoney);
                            payData.setPay_type(6);
                        }
                        if (checkOffline.isChecked()) {
                            payData.setPay_cash(money - myMoney);
                            payData.setPay_type(7);
                        }
                    } else {
                        if (checkWeixin.isChecked()) {
                            payData.setPay_wx(money);
                            payData.setPay_type(2);
                        }
                        if (checkAli.isChecked()) {
                            payData.setPay_zfb(money);
                            payData.setPay_type(3);
                        }
                    }

                } else {
                    payData.setPay_type(1);
                }
                System.out.println(payData.toJson());
                // Server-side parameters of the payment request, sent alongside the PayData.
                Map<Object, Object> payParams = new HashMap<Object, Object>();
                payParams.put("pay_for", "1");
                payParams.put("type", order.getiOrderType());
                payParams.put("bid", UserUtils.getInstance().getUserid());
                payParams.put("orderid", order.getOrderId());
                if (checkWeixin.isChecked()) {
                    // A missing WeChat app stops the whole click through break, so no other
                    // payment request is sent.
                    if (!api.isWXAppInstalled()) {
                        MyHelp.ShowAlertMsg(this, "请安装微信后再进行支付！");
                        break;
                    }
                    payMethod("https://jzt.example//api/guest/pay/wxpayparams", payParams, payData, TYPE_WX);
                }
                if (checkAli.isChecked()) {
                    payMethod("https://jzt.example//api/guest/pay/alipayurl", payParams, payData, TYPE_ALIPAY);
                }
                // The balance endpoint handles a full balance payment or a balance share paid
                // together with offline cash; a balance share with WeChat or Alipay goes to those
                // endpoints, carrying pay_members in the PayData.
                if ((checkMember.isChecked() && checkOffline.isChecked()) || checkMember1.isChecked()) {
                    payMethod("https://jzt.example//api/guest/pay/balancepay", payParams, payData, TYPE_MEMBER);
                }
                break;
            case R.id.layout_wx:
                checkWeixin.setChecked(true);
                break;
            case R.id.layout_ali:
                checkAli.setChecked(true);
                break;
            case R.id.btn_recharge:
                // More than one stored member package opens the package choice; otherwise the open
                // screen is shown directly. onResume refetches the balance when the user returns.
                int packCount = PreferenceUtil.getInt2(NewPayMethodActivity.this,
                        "member_package_count");
                Intent rechargeIntent = new Intent();
                if (packCount > 1) {
                    rechargeIntent.setClass(NewPayMethodActivity.this, MemberChoiceActivity.class);
                } else {
                    rechargeIntent.setClass(NewPayMethodActivity.this, MemberOpenFragmentActivity.class);
                }
                if (UserUtils.getInstance().getIsMember()) {
                    rechargeIntent.putExtra("rechargeType", "recharge");
                } else {
                    rechargeIntent.putExtra("rechargeType", "open");
                }
                rechargeIntent.putExtra("fromOrder", true);
                startActivity(rechargeIntent);
                break;
            case R.id.layout_member_pay:
                // Tapping the row toggles the balance-share checkbox, which runs onCheck.
                checkMember.setChecked(!checkMember.isChecked());
                break;
            case R.id.layout_member_to_pay:
                checkMember1.setChecked(true);
                break;
            case R.id.layout_offline:
                checkOffline.setChecked(true);
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (resultTask != null) {
            resultTask.cancel(true);
        }
    }

    /**
     * Shows a non-cancelable waiting dialog and sends the request through
     * RalsarioPay.Paymembership; the callback always dismisses the dialog first. Code 36 shows the
     * repeat-payment alert and code 31 opens the result page with "short" for any type. Balance
     * payments always open the result page; WeChat and Alipay continue only on code 0 and
     * otherwise show a failure alert.
     */
    private void payMethod(String url, Map<Object, Object> params, PayData payData, final int type) {
        DialogUtil.getInstance().setContext(NewPayMethodActivity.this);
        DialogUtil.getInstance().createLoginWaitting("正在进行支付...").setCancelable(false);
        RalsarioPay.Paymembership(this, url, params, payData, MyHelp.buildDefaultHeaders(), new RalsarioPay.PayResultCallBack() {

            @Override
            public void PayTaskResult(CommonBeanInLib cb) {
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                try {
                    if (cb != null && cb.getCode() == 36) {
                        repeatPayAlert("订单已经支付，请勿重复支付订单");
                    } else if(cb != null && cb.getCode() == 31) {
                        Intent intent = new Intent(NewPayMethodActivity.this, PayResultActivity.class);
                        intent.putExtra("pay_what", "none");
                        intent.putExtra("from", getIntent().getStringExtra("from"));
                        intent.putExtra("order", order);
                        intent.putExtra("result", "short");
                        startActivity(intent);
                    } else if (type == TYPE_MEMBER) {
                        Intent intent = new Intent(NewPayMethodActivity.this, PayResultActivity.class);
                        intent.putExtra("pay_what", "member");
                        intent.putExtra("from", getIntent().getStringExtra("from"));
                        intent.putExtra("order", order);
                        if (cb != null && cb.getCode() == 0) {
                            // For balance payments the success data is a JSON object, passed on as
                            // text.
                            JSONObject job = (JSONObject) cb.getData().nextValue();
                            intent.putExtra("result", job.toString());
                            System.out.println(job);
                        } else if (cb != null && cb.getCode() != 0) {
                            if(cb.getCode() == 31) {
                                intent.putExtra("result", "short");
                            } else {
                                intent.putExtra("result", "false");
                            }
                            System.out.println("支付失败");
                        } else {
                            intent.putExtra("result", "none");
                        }
                        startActivity(intent);
                    } else if (cb != null && cb.getCode() == 0) {
                        switch (type) {
                            case TYPE_WX:
                                // wx
                                JiaZhengApplication.wxPayProgress = "begin";
                                Map<String, String> map = new HashMap<String, String>();
                                // The WeChat parameters arrive as an array of name/value objects,
                                // flattened into a map keyed by name.
                                JSONArray jsonArr = (JSONArray) cb.getData().nextValue();
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject temp = jsonArr.getJSONObject(i);
                                    map.put(temp.getString("name"), temp.getString("value"));
                                }
                                // 微信支付来源订单
                                JiaZhengApplication.wxFrom = "order";
                                PayReq req = new PayReq();
                                req.appId = "YOUR_WX_APP_ID";
                                req.partnerId = map.get("partnerid");
                                req.prepayId = map.get("prepayid");
                                req.nonceStr = map.get("noncestr");
                                req.timeStamp = map.get("timestamp");
                                req.packageValue = "Sign=WXPay";
                                req.sign = map.get("sign");
                                // The launching "from" extra rides along in extData.
                                req.extData = getIntent().getStringExtra("from");
                                // Stored in application statics: getPayState queries by wxTradeNo
                                // after the user returns.
                                JiaZhengApplication.order = order;
                                JiaZhengApplication.wxTradeNo = map.get("out_trade_no");
                                // The app is registered with the SDK right before the request is
                                // sent.
                                api.registerApp("YOUR_WX_APP_ID");
                                api.sendReq(req);
                                break;
                            case TYPE_ALIPAY:
                                // ali
                                JSONObject json = new JSONObject(cb.getsHttpResult());
                                final String orderInfo = json.getString("data");
                                // alipay.pay runs off the main thread, and the result string
                                // reaches handler through a Message with what set to REQ_PAY.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {// 构造PayTask 对象
                                        PayTask alipay = new PayTask(NewPayMethodActivity.this);
                                        System.out.println(orderInfo);// 调用支付接口，获取支付结果
                                        String result = alipay.pay(orderInfo);
                                        Message msg = new Message();
                                        msg.what = REQ_PAY;
                                        msg.obj = result;
                                        handler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                                break;
                            default:
                                break;
                        }
                    } else {
                        MyHelp.ShowAlertMsg(NewPayMethodActivity.this, "请求支付失败！请稍后再试");
                    }
                } catch (Exception e) {
                    // Errors while parsing the response are only printed; the waiting dialog has
                    // already been dismissed.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation; only the confirm button calls the real back action.
        DialogUtil.getInstance().setContext(this);
        DialogUtil.getInstance().showTwoButtonDialog("订单尚未支付,确定要离开吗?", getString(R.string.quit_dialog_ok), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DialogUtil.getInstance().dismissAlertDialog();
                NewPayMethodActivity.super.onBackPressed();
            }
        }, getString(R.string.quit_dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DialogUtil.getInstance().dismissAlertDialog();
            }
        });
    }

    private void getPayState() {
        // Queries the WeChat payment state by the trade number saved in payMethod and always opens
        // the result page with pay_what "wx": code 0 passes the data text, code 31 passes "short",
        // and anything else, including a null result, passes "none". Unlike the Alipay path there
        // is no retry.
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("orderid", JiaZhengApplication.wxTradeNo);
        resultTask = new CommanNewTask(this, params, "/api/guest/pay/getpaystat", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean result) {
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                try {
                    if (result != null) {
                        System.out.println("回调接口: " + result.getsHttpResult());
                    }
                    Intent intent = new Intent(NewPayMethodActivity.this, PayResultActivity.class);
                    intent.putExtra("order", order);
                    intent.putExtra("from", getIntent().getStringExtra("from"));
                    if (result != null && result.getCode() == 0) {
                        intent.putExtra("result", result.getData().nextValue().toString());
                    } else if (result != null && result.getCode() != 0) {
                        if(result.getCode() == 31) {
                            intent.putExtra("result", "short");
                        } else {
                            intent.putExtra("result", "none");
                        }
                    } else {
                        intent.putExtra("result", "none");
                    }
                    intent.putExtra("pay_what", "wx");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The waiting dialog is created after the task starts; the callback dismisses it when the
        // reply arrives.
        resultTask.execute();
        DialogUtil.getInstance().setContext(this);
        DialogUtil.getInstance().createLoginWaitting("正在查询支付结果...").setCancelable(false);
    }

    private void getMemberMoney() {
        // Shows the loading overlay while the balance is fetched; its retry button calls this
        // again.
        requestLoading.statuesToInLoading();
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", UserUtils.getInstance().getUserid());
        CommanNewTask resultTask = new CommanNewTask(this, params, "/api/guest/pay/accountinfo", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean result) {
                if (result != null && result.getCode() == 0) {
                    try {
                        JSONObject json = (JSONObject) result.getData().nextValue();
                        // Balance and membership are stored in UserUtils before initPayState,
                        // which reads them back from there.
                        UserUtils.getInstance().setMemberMoney(json.getDouble("accountmoney"));
                        UserUtils.getInstance().setIsMember(json.getBoolean("hasaccount"));
                        initPayState();
                        requestLoading.statuesToNormal();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply that cannot be parsed sets the overlay to its error state, as
                        // does a null or nonzero reply below.
                        requestLoading.statuesToError();
                    }
                } else {
                    requestLoading.statuesToError();
                }
            }
        });
        // This task is held only in a local variable, so onStop does not cancel it.
        resultTask.execute();
    }

    private void repeatPayAlert(final String msg) {
        DialogUtil.getInstance().setContext(this);
        // The single button returns to the order detail; CLEAR_TOP with SINGLE_TOP reuses an
        // existing detail screen on the stack and removes the screens above it.
        DialogUtil.getInstance().createAlertDiaog("支付结果", msg, 0,
                "确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        DialogUtil.getInstance().dismissAlertDialog();
                        Intent i = new Intent(NewPayMethodActivity.this,
                                OrderDetailActivity.class);
                        i.putExtra("order", order);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                    }
                });
    }

    /**
     * Created as a field on the main thread, so it runs on the main looper and can update the UI
     * with the Alipay result.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Result parses the string that PayTask returned.
            Result resultObj = new Result((String) msg.obj);
            System.out.println("result: " + msg.obj);
            switch (msg.what) {
                case REQ_PAY:
                    // The Alipay message is always shown; only status 9000 goes on to query the
                    // server.
                    MyHelp.ShowAlertMsg(NewPayMethodActivity.this, resultObj.getMessage());
                    if (resultObj.getStatus() == 9000) {
                        Map<Object, Object> params = new HashMap<Object, Object>();
                        params.put("orderid", resultObj.getOrderID());
                        // Saved so retries in ComTaskResult reuse the same order id; passing this
                        // activity as callback routes the reply to ComTaskResult.
                        aliOrderId = resultObj.getOrderID();
                        resultTask = new CommanNewTask(NewPayMethodActivity.this, params, "/api/guest/pay/getpaystat", NewPayMethodActivity.this);
                        resultTask.execute();
                        DialogUtil.getInstance().setContext(NewPayMethodActivity.this);
                        DialogUtil.getInstance().createLoginWaitting("正在查询支付结果...").setCancelable(false);
                    }
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Handles the payment-status query after an Alipay payment. A nonzero code other than 31 is
     * retried with the same Alipay order id while getPayResultCount is above 0, so one query plus
     * up to three retries run before the page opens with result "none". The count is put back to 3
     * after code 0 or 31 and once the retries run out.
     */
    @Override
    public void ComTaskResult(CommonBean result) {
        try {
            // The intent is built first but started only when no retry is scheduled; a retry
            // returns before startActivity.
            Intent intent = new Intent(this, PayResultActivity.class);
            intent.putExtra("order", order);
            intent.putExtra("from", getIntent().getStringExtra("from"));
            intent.putExtra("pay_what", "alipay");
            if (result != null && result.getCode() == 0) {
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                intent.putExtra("result", result.getData().nextValue().toString());
                getPayResultCount = 3;
            } else if (result != null && result.getCode() != 0) {
                if(result.getCode() == 31) {
                    intent.putExtra("result", "short");
                    DialogUtil.getInstance().dissmissLoginWaittingDialog();
                    getPayResultCount = 3;
                } else {
                    if (getPayResultCount > 0) {
                        // The finished task is cancelled and replaced, so resultTask always points
                        // at the query still pending for onStop.
                        resultTask.cancel(true);
                        Map<Object, Object> params = new HashMap<Object, Object>();
                        params.put("orderid", aliOrderId);
                        resultTask = new CommanNewTask(this, params, "/api/guest/pay/getpaystat", this);
                        resultTask.execute();
                        getPayResultCount--;
                        return;
                    }
                    getPayResultCount = 3;
                    DialogUtil.getInstance().dissmissLoginWaittingDialog();
                    intent.putExtra("result", "none");
                }
            } else {
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                intent.putExtra("result", "none");
            }
            if (result != null) {
                System.out.println("回调接口: " + result.getsHttpResult());
            }
            startActivity(intent);
        } catch (Exception e) {
            // The dialog is dismissed here too, because an exception skips the dismiss calls in
            // the branches.
            DialogUtil.getInstance().dissmissLoginWaittingDialog();
            e.printStackTrace();
        }
    }

    @Override
    protected void creatLog() {
        // Logs this screen with its tag and the order type; it reads order, so the order must be
        // loaded first.
        RalsarioLog.writeLogFor22(this, TAG, order.getiOrderType());
    }
}
