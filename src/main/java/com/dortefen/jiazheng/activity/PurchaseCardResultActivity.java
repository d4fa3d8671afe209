/*
 * Shows the outcome of a card purchase whose payment failed or whose result is unknown. initView
 * reads the result, payment type, order id and show-button flag from the launching Intent and
 * fills in the texts. The single button either closes the page or asks the server for the pay
 * status. PurchaseCardResultActivity$1 handles that reply.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.HashMap;

public class PurchaseCardResultActivity extends BaseActivity {
    /**
     * Package-visible so the reply listener can put it into the result page url.
     */
    boolean showButton;
    private int result;//消费结果
    private int payType;//消费类型
    private String mOrderId;
    private JZButton btConnectRefresh;
    private JZTextView txtPayResult;//结果提示
    private JZTextView txtResultDetail;//结果详情
    private ImageView requesterrorImg;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_purchase_card_result);
        initView();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("购买结果");
    }

    private void initView() {
        findViews();
        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing, which falls into the "no result" branch below.
        result = intent.getIntExtra("result_type",-1);
        payType = intent.getIntExtra("pay_type",0);
        mOrderId = intent.getStringExtra("m_orderid");
        showButton = intent.getBooleanExtra("show_button",false);
        if(result == 0){//支付失败
            // payType 3 selects the first payment name. Every other value, including the default
            // 0, selects the second.
            String payName = payType == 3 ? "支付宝":"微信";
            txtPayResult.setText("对不起, 支付失败");
            txtResultDetail.setText("由于您的" + payName + "支付失败, 此次购买未能成功, 建议您选择其他方式支付.");
            btConnectRefresh.setText("重新去支付");
        }else{//未获取支付结果
            txtPayResult.setText("未获取支付结果");
            txtResultDetail.setText("您可以选择刷新结果, 或联系客服查询结果");
            btConnectRefresh.setText("刷新支付结果");
        }
    }

    private void findViews() {
        requesterrorImg = (ImageView) findViewById(R.id.requesterror_img);
        txtPayResult = (JZTextView) findViewById(R.id.txt_pay_result);
        txtResultDetail = (JZTextView) findViewById(R.id.txt_result_detail);
        btConnectRefresh =  (JZButton) findViewById(R.id.bt_connect_refresh);
        btConnectRefresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_connect_refresh:
                // Only 0 and 4 act. For -1 or any other value the screen shows the refresh text,
                // but the button does nothing.
                switch (result) {
                    case 0:// 支付失败,重新去支付
                        finish();
                        break;

                    case 4:// 未获取支付结果
                        getPayState();
                        break;
                }
                break;
        }
    }

    private void getPayState() {
        // The dialog singleton needs this activity as its context before showing. The loading
        // dialog is dismissed in the listener's onSuccessBody.
        DialogUtil.getInstance().setContext(this);
        DialogUtil.getInstance().showLoadingWithMessage("正在查询支付结果");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("morderid", mOrderId);
        //获取支付结果
        NetworkProxy.getInstance().getWithParams(this, params, APPConfig.URLS.getPayStatusUrl(), null, new PurchaseCardResultActivity$1(this));
    }
}
