/*
 * Shows a checkout screen for one order and launches its payment through Alipay or WeChat.
 * initContentView binds the views, fills the price summary from the launching Intent and shows a
 * one-time hint. The Intent's amounts are stored in fields that both the display and payMethod
 * read, so the charged amount matches what is shown. The two radio buttons behave as a single
 * choice, and that choice decides the fields set on PayData, the server URL and the type code
 * passed to PayUtils.pay.
 */
package com.dortefen.jiazheng.activity;

import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dortefen.ralsario.utils.PayData;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.toolbox.SharedPreferenceUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.DateUtils;
import com.dortefen.jiazheng.utils.PayUtils;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付选择页面
 */
public class CommonPayActivity extends BaseActivity {

    private JZTextView tvCategory;
    private JZTextView tvOrderPrice;
    private JZTextView tvCoupon;
    private JZTextView tvBalance;
    private JZTextView tvFinalPay;
    private LinearLayout layoutPayMethod;
    private RelativeLayout layoutWx;
    private JZTextView txtWx;
    private JZTextView txtSmall;
    private RadioButton checkWx;
    private RelativeLayout layoutAli;
    private JZTextView txtAli;
    private JZTextView txtSmall1;
    private RadioButton checkAli;
    private JZButton btnToPay;
    private OrderBean order;
    private PayUtils payUtils;

    private float totalMoney;
    private float couponMoney;
    private float memberMoney;
    private View tip;
    private SharedPreferences pf;

    /**
     * The two RadioButtons are wired separately rather than through a group, so checking one
     * clears the other here. Unchecking fires no change, so nothing else is touched.
     */
    CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {

            switch (button.getId()) {
                case R.id.check_wx:
                    if (isChecked) {
                        checkAli.setChecked(false);
                    }
                    break;
                case R.id.check_ali:
                    if (isChecked) {
                        checkWx.setChecked(false);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void initContentView() {
        // findViews must run before initView and showTip, because both use the views it binds and
        // the click listeners it attaches.
        setContentView(R.layout.activity_common_pay);
        findViews();
        initView();
        showTip();
    }

    private void showTip() {
        pf = SharedPreferenceUtil.getInstance().getPreferences(this);
        tip = findViewById(R.id.layout_tip);

        // The flag defaults to false, so the hint shows on every visit until it has been tapped
        // once. After that the saved true keeps it hidden.
        if (!pf.getBoolean("show_tip_pay", false)) {
            tip.setVisibility(View.VISIBLE);
            tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // apply() writes the flag asynchronously, and the view is hidden at once
                    // without waiting for the write.
                    pf.edit().putBoolean("show_tip_pay", true).apply();
                    tip.setVisibility(View.GONE);
                }
            });
        } else {
            tip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("支付收银台");
    }

    private void findViews() {
        tvCategory = (JZTextView) findViewById(R.id.tv_category);
        tvOrderPrice = (JZTextView) findViewById(R.id.tv_order_price);
        tvCoupon = (JZTextView) findViewById(R.id.tv_coupon);
        tvBalance = (JZTextView) findViewById(R.id.tv_balance);
        tvFinalPay = (JZTextView) findViewById(R.id.tv_final_pay);
        layoutPayMethod = (LinearLayout) findViewById(R.id.layout_pay_method);
        layoutWx = (RelativeLayout) findViewById(R.id.layout_wx);
        txtWx = (JZTextView) findViewById(R.id.txt_wx);
        txtSmall = (JZTextView) findViewById(R.id.txt_small);
        checkWx = (RadioButton) findViewById(R.id.check_wx);
        layoutAli = (RelativeLayout) findViewById(R.id.layout_ali);
        txtAli = (JZTextView) findViewById(R.id.txt_ali);
        txtSmall1 = (JZTextView) findViewById(R.id.txt_small1);
        checkAli = (RadioButton) findViewById(R.id.check_ali);
        btnToPay = (JZButton) findViewById(R.id.btn_to_pay);
        // This activity handles these clicks in onClick. The radio buttons get their own listener,
        // onCheck.
        btnToPay.setOnClickListener(this);
        layoutWx.setOnClickListener(this);
        layoutAli.setOnClickListener(this);
        checkAli.setOnCheckedChangeListener(onCheck);
        checkWx.setOnCheckedChangeListener(onCheck);

    }


    private void initView() {
        // The Intent must carry a serialized OrderBean under "order", because order is used below
        // and again in payMethod. The three amounts fall back to 0 when absent.
        order = (OrderBean) getIntent().getSerializableExtra("order");
        totalMoney = getIntent().getFloatExtra("total_money", 0);
        couponMoney = getIntent().getFloatExtra("coupon_money", 0);
        memberMoney = getIntent().getFloatExtra("member_money", 0);
        tvOrderPrice.setText(formatStr(totalMoney, "#e6454a"));
        tvCoupon.setText(formatStr(couponMoney, "#6bb346"));
        tvBalance.setText(formatStr(memberMoney, "#6bb346"));
        // For example, total 100, coupon 10 and member balance 20 show "70.00元". The same
        // expression is what payMethod charges through the chosen channel.
        tvFinalPay.setText(String.format("%.2f", totalMoney - memberMoney - couponMoney) + "元");

        payUtils = new PayUtils(this);
        // PayUtils receives the caller's "from" extra and the order before any pay call, since
        // payMethod only supplies the URL, params and PayData.
        payUtils.setFrom(getIntent().getStringExtra("from"));
        payUtils.setOrder(order);
        tvCategory.setText(order.getOrderTypeValue());
    }

    private Spanned formatStr(float money, String color) {
        // The amount is wrapped in a font tag so only the number is coloured, followed by the unit
        // in the default colour.
        return Html.fromHtml("<font color='" + color + "'>" + String.format("%.2f", money) + "</font>" + "元");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_wx:
                // Tapping the whole row checks its button, and onCheck then clears the other one.
                checkWx.setChecked(true);
                break;
            case R.id.layout_ali:
                checkAli.setChecked(true);
                break;
            case R.id.btn_to_pay:
                payMethod();
                break;

        }

    }

    private void payMethod() {
        PayData data = new PayData();
        data.setPayFor(1);
        data.setPay_allmoney(totalMoney);

        data.setOrderID(order.getOrderId());
        System.out.println(order.getOrder_careatetime());
        // The creation time string is parsed, and the value from its getTime() is sent as a
        // decimal string.
        data.setOrderTime(String.valueOf(DateUtils.parseDateTime(order.getOrder_careatetime()).getTime()));
        data.setPay_soure("android");
        data.setUserID(UserUtils.getInstance().getUserId());
        data.setPay_coupon(couponMoney);
        // If Alipay is not checked, including when neither button is checked, the WeChat branch
        // runs. Using member balance switches the type code to 6 or 5 and records pay_members.
        // Otherwise the type is 3 or 2, and the channel amount is the total minus the coupon only.
        // With memberMoney 0, both formulas give the same amount.
        if (checkAli.isChecked()) {
            if (memberMoney > 0) {
                data.setPay_type(6);
                data.setPay_zfb(totalMoney - memberMoney - couponMoney);
                data.setPay_members(memberMoney);
            } else {
                data.setPay_type(3);
                data.setPay_zfb(totalMoney - couponMoney);
            }

        } else {
            if (memberMoney > 0) {
                data.setPay_type(5);
                data.setPay_wx(totalMoney - memberMoney - couponMoney);
                data.setPay_members(memberMoney);
            } else {
                data.setPay_type(2);
                data.setPay_wx(totalMoney - couponMoney);
            }
        }

        String path;
        // These request parameters go to the selected payment URL, alongside the PayData built
        // above.
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("pay_for", "1");
        params.put("type", order.getiOrderType());
        params.put("bid", UserUtils.getInstance().getUserId());
        params.put("uid", UserUtils.getInstance().getUserId());
        params.put("orderid", order.getOrderId());
        params.put("billid", order.getBillId());
        if (checkAli.isChecked()) {
            path = APPConfig.URLS.getAlipayUrl();
        } else {
            path = APPConfig.URLS.getWxPayParamsUrl();
        }
        // The last argument repeats the channel choice as 3 for Alipay or 2 for WeChat, the same
        // codes used for pay_type when no member balance is applied.
        payUtils.pay(path, params, data, checkAli.isChecked() ? 3 : 2);
    }
}
