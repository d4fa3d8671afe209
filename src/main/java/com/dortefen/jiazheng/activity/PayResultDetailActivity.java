/*
 * Shows a payment breakdown built from the JSON string in the result intent extra. Each amount is
 * read as a string and parsed to a float. Rows for the total, the voucher discount and the amount
 * paid are added in that order; the discount row appears only when it is above zero. They are
 * followed by one row joining every payment method with a positive amount. setText appends each
 * row with a one-pixel divider under it.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

import org.json.JSONObject;

/**
 * 支付详情
 */
public class PayResultDetailActivity extends BaseActivity {

    private LinearLayout layoutDetail;
    private float totalMoney;
    private float totalFee;

    private float alipay;
    private float wxPay;
    private float cash;
    private float balancePay;
    private float coupon;

    private String TAG = "PayResultDetailActivity";

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_pay_result_detail);
        layoutDetail = (LinearLayout) findViewById(R.id.layout_detail);
        Intent intent = getIntent();
        String result = intent.getStringExtra("result");
        // A missing key or a non-numeric amount throws, is printed, and leaves only the rows added
        // before the failure.
        try {
            JSONObject jsonObject = new JSONObject(result);
            totalMoney = Float.parseFloat(jsonObject.getString("total_money"));
            totalFee = Float.parseFloat(jsonObject.getString("ac_money"));
            balancePay = Float.parseFloat(jsonObject.getString("balance_pay"));
            coupon = Float.parseFloat(jsonObject.getString("discountmoney"));
            wxPay = Float.parseFloat(jsonObject.getString("wx_pay"));
            alipay = Float.parseFloat(jsonObject.getString("alipay"));
            cash = Float.parseFloat(jsonObject.getString("moneypay"));
            // Amounts are shown with two decimals, so 12.5 becomes "12.50元".
            setText("服 务 总 价:", String.format("%.2f", totalMoney) + "元");
            if (coupon > 0) {
                setText("代金券抵扣:", String.format("%.2f", coupon) + "元");
            }
            setText("服务支付金额:", String.format("%.2f", totalFee) + "元");

            // Parts are joined with no separator, so a balance of 10 and WeChat 5.5 give
            // "余额支付10.00元微信支付5.50元". If no method is above zero, the row text is empty.
            StringBuffer sbResult = new StringBuffer();
            if (balancePay > 0) {
                sbResult.append("余额支付" + String.format("%.2f", balancePay) + "元");
            }
            if (wxPay > 0) {
                sbResult.append("微信支付" + String.format("%.2f", wxPay) + "元");
            }
            if (alipay > 0) {
                sbResult.append("支付宝支付" + String.format("%.2f", alipay) + "元");
            }
            if (cash > 0) {
                sbResult.append("现金支付" + String.format("%.2f", cash) + "元");
            }
            setText("支 付 方 式:", sbResult.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("支付明细");
    }

    /**
     * 添加每一行的内容
     *
     * @param name 名称
     * @param info  值
     */
    private void setText(String name, String info) {
        // The row is inflated without a parent, so the root's layout attributes from XML are not
        // applied and addView gives it default params.
        View itemView = LayoutInflater.from(this).inflate(R.layout.layout_pay_detail_item, null);
        TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tvInfo = (TextView) itemView.findViewById(R.id.tv_info);
        tvName.setText(name);
        tvInfo.setText(info);

        View view = new View(PayResultDetailActivity.this);
        // A full-width divider, one pixel high, is added right after each row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        view.setBackgroundColor(Color.parseColor("#dce0e6"));
        view.setLayoutParams(lp);
        layoutDetail.addView(itemView);
        layoutDetail.addView(view);
    }
}
