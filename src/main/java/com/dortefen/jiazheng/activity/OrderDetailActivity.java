/*
 * Shows one order's details and the actions open to it. readOrder takes the order from the opening
 * intent or a new one, then getOrder fetches the details, replaces the order with the server's
 * version and calls showOrder, which rebuilds the rows and sets the buttons. Until an answer
 * arrives the loading view covers the screen; an error state lets the user retry, which repeats
 * getOrder. Pay, cancel and evaluate go through the shared OrderHelper, set up with the current
 * order on each tap.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.helper.OrderHelper;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An order's details: its state, service, time, address, phone and worker, loaded from the order
 * detail request, with what can be done to it now (pay, cancel, evaluate). The order comes as the
 * "order" extra (an OrderBean) or as its id ("orderid"); a screen that opens it again with
 * CLEAR_TOP|SINGLE_TOP hands it a new order through onNewIntent. Back goes to the order list.
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Package-private; null until readOrder accepts an order, then replaced by each detail answer.
     */
    OrderBean order;
    private RequestLoadingWeb requestLoading;
    private TextView stateText;
    private LinearLayout rows;
    private Button payButton, cancelButton, commentButton;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_orderdetail);
        stateText = (TextView) findViewById(R.id.order_detail_state);
        rows = (LinearLayout) findViewById(R.id.order_detail_rows);
        payButton = (Button) findViewById(R.id.btn_gopay);
        cancelButton = (Button) findViewById(R.id.canclebtn);
        commentButton = (Button) findViewById(R.id.btn_gocomment);
        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        requestLoading = new RequestLoadingWeb(getWindow());
        requestLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the loading view outside its error state do nothing.
                if (requestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                    getOrder();
                }
            }
        });
        // May finish the screen when the intent names no order.
        readOrder(getIntent());
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText(R.string.orderdetail_title);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls return this intent rather than the first one.
        setIntent(intent);
        readOrder(intent);
    }

    /** Takes the order of the intent, or keeps the one shown when the intent names none. */
    private void readOrder(Intent intent) {
        // A full order beats an id: with both extras the "orderid" is ignored. With neither, a new
        // intent keeps and reloads the order shown, while a first intent leaves order null and
        // closes the screen.
        OrderBean given = (OrderBean) intent.getSerializableExtra("order");
        String orderId = intent.getStringExtra("orderid");
        if (given != null) {
            order = given;
        } else if (!TextUtils.isEmpty(orderId)) {
            order = new OrderBean();
            order.setOrderId(orderId);
        }
        // Also rejects an OrderBean that carries no id.
        if (order == null || TextUtils.isEmpty(order.getOrderId())) {
            MyHelp.showToast(this, "订单不存在");
            finish();
            return;
        }
        // The details are requested even when a full OrderBean was given, since the shown fields
        // come from the answer.
        getOrder();
    }

    /** Asks for the order's details; the answer's data is the order, read as the other detail screens read it. */
    void getOrder() {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("orderid", order.getOrderId());
        // The loading state is shown before sending, covering any earlier content.
        requestLoading.statuesToInLoading();
        NetworkProxy.getInstance().getWithParamMap(this, APPConfig.URLS.getOrderDetailUrl(), params, null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean bean, String requrl) {
                        // An answer that comes back after the screen began closing is dropped.
                        if (isFinishing()) {
                            return;
                        }
                        if (bean == null || bean.getCode() != 0) {
                            // The server's message is shown when it has one, otherwise the generic
                            // retry text.
                            requestLoading.showError(bean == null || TextUtils.isEmpty(bean.getCodeMsg())
                                    ? "获取订单失败！ 请重试！" : bean.getCodeMsg());
                            return;
                        }
                        try {
                            // Parsed from the raw HTTP result, not from getBean; a missing "data"
                            // object or bad JSON lands in the catch and shows the error state.
                            JSONObject data = new JSONObject(bean.getsHttpResult()).getJSONObject("data");
                            // Later actions work on the server's copy, not the one the intent
                            // carried.
                            order = OrderBean.getDetailOrderBean(data);
                            requestLoading.statuesToNormal();
                            showOrder();
                        } catch (Exception e) {
                            requestLoading.showError("获取订单失败！ 请重试！");
                        }
                    }
                });
    }

    void showOrder() {
        stateText.setText(order.getStateValue());
        // Cleared first so a reload after cancelling does not stack a second set of rows.
        rows.removeAllViews();
        addRow("服务项目", order.getOrderTypeValue());
        addRow("服务时间", order.getTxtOrderTime());
        addRow("服务地址", order.getTxtStartAdd());
        addRow("联系电话", order.getOrderUserMobile());
        addRow("服务人员", order.getTxtperson());
        addRow("订单编号", order.getOrderId());
        // Each button follows the order's own flag; evaluation shows only for comment states 1 and
        // 2, and any other value hides it.
        payButton.setVisibility(order.isShowpaybtn() ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(order.isShowcanclebtn() ? View.VISIBLE : View.GONE);
        commentButton.setVisibility(order.getCommentstate() == 1 || order.getCommentstate() == 2
                ? View.VISIBLE : View.GONE);
    }

    /** A row of the details; an empty value has none. */
    private void addRow(String title, String value) {
        // Null or empty values leave no row, so an order with no worker yet has no worker row.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Inflated against rows for its layout params but not attached; addView attaches it.
        View row = LayoutInflater.from(this).inflate(R.layout.item_order_detail_row, rows, false);
        ((TextView) row.findViewById(R.id.tv_title)).setText(title);
        ((TextView) row.findViewById(R.id.tv_info)).setText(value);
        rows.addView(row);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap with no order loaded does nothing.
        if (order == null) {
            return;
        }
        OrderHelper helper = OrderHelper.getInstance();
        // The helper is a shared instance, so it is bound to this order and screen on every tap
        // before use.
        helper.init(order, this);
        if (v == payButton) {
            // The prepay type is passed as its decimal string.
            helper.pay(String.valueOf(order.getPrepaytype()), null);
        } else if (v == cancelButton) {
            helper.cancelOrder(new OnSuccessListener() {
                @Override
                public void onSuccess(CommonBean bean, String requrl) {
                    DialogUtil.getInstance().dissmisLoading();
                    if (bean != null && bean.getCode() == 0) {
                        MyHelp.showToast(OrderDetailActivity.this, "订单取消成功！");
                        // A successful cancel reloads the order so its state and buttons refresh.
                        getOrder();
                    } else {
                        MyHelp.showToast(OrderDetailActivity.this, "订单取消失败！");
                    }
                }
            });
        } else if (v == commentButton) {
            helper.evaluate(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens the order list instead of returning to the previous screen, then
        // closes this one.
        PageJumpClass.getInstance().jumpToOrderList(this);
        finish();
    }
}
