/*
 * Lets the customer check and pay for the hourly order passed in the intent under "order". On
 * start it asks the server for the hourly and cleanser prices. A PayBean is then kept in step with
 * the hour picker, the cleanser choice made in a bottom dialog and any coupon on the order, and
 * setupPayDetail redraws every price label from it. Pressing pay first sends any change in hours
 * or cleanser to the server. It then either submits a zero final amount as a balance payment
 * through RalsarioPay or passes the amount to the payment method screen.
 */
package com.dortefen.jiazheng.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.ralsario.http.CommonBeanInLib;
import com.dortefen.ralsario.pay.RalsarioPay;
import com.dortefen.ralsario.utils.PayData;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.PayBean;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.DateUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.ModifiedWidget;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 钟点-在线支付页
 */
public class HourlyPayOnlineActivity extends BaseActivity {
    private ModifiedWidget wdModify;
    private TextView tvUnitPrice;
    private TextView tvClean;
    private TextView tvTotalMoney;
    private RelativeLayout layoutCoupon;
    private TextView tvCoupon;
    private TextView tvFinalPay;
    private Button btnPay;
    private CommanNewTask task;
    private CommanNewTask priceTask;
    /**
     * Holds the hours, unit price and coupon, and gives back the service and final amounts, so
     * each price change goes through its setters before setupPayDetail redraws.
     */
    private PayBean payBean;

    /**
     * initView reads this without a null check, so the starting intent must carry an order.
     */
    private OrderBean order;

    /**
     * Raw hourly price from the last successful price request, kept apart from cleanPrice so the
     * dialog can switch the unit price between the two choices without a new request; it stays 0
     * until that request succeeds.
     */
    private double unitPrice = 0;
    private double cleanPrice = 0;
    /**
     * Current cleanser choice, changed by the dialog; it drives the cleanser label, the dialog's
     * selected row and the cleaner flag sent by updateOrder.
     */
    private boolean isUseClean = false;
    private RelativeLayout layoutUnitPrice;
    /**
     * Cleanser state the order had when prices loaded; only the price request writes it, so
     * shouldUpdate compares it with isUseClean to spot a change.
     */
    private boolean useClean = false;
    private RequestLoadingWeb requestLoading;

    private void findViews() {
        wdModify = (ModifiedWidget) findViewById(R.id.wd_modify);
        tvUnitPrice = (TextView) findViewById(R.id.tv_unit_price);
        tvClean = (TextView) findViewById(R.id.tv_clean);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        layoutCoupon = (RelativeLayout) findViewById(R.id.layout_coupon);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        tvFinalPay = (TextView) findViewById(R.id.tv_final_pay);
        btnPay = (Button) findViewById(R.id.btn_pay);
        layoutUnitPrice = (RelativeLayout) findViewById(R.id.layout_unit_price);
    }

    /**
     * findViews must run before initView, which sets listeners and text on the views it finds.
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_hourly_pay_online);
        findViews();
        initView();
    }

    private void initView() {
        order = (OrderBean) getIntent().getSerializableExtra("order");
        payBean = new PayBean();
        layoutUnitPrice.setOnClickListener(this);

        btnPay.setOnClickListener(this);

        // Seeding the hours from the order keeps shouldUpdate false until the customer moves the
        // picker.
        payBean.setTime(order.getHour());

        // The picker is bounded to 2 and 6 with a step of 0.5 and starts at the ordered hours;
        // each change reaches mdListener.
        wdModify.setMin(2); wdModify.setMax(6); wdModify.setSpan(0.5d); wdModify.setInitValue(order.getHour());
        wdModify.setOnNumberChangeListener(mdListener);

        // The coupon is recorded in payBean only when the fee is positive, so the final amount can
        // subtract it; a zero or negative fee hides the row and records nothing.
        if (order.getCouponFee() > 0) {
            //大于零 说明有优惠券
            layoutCoupon.setVisibility(View.VISIBLE);
            tvCoupon.setText("-" + order.getCouponFee() + "元");
            payBean.setCoupon(order.getCouponFee());
        } else {
            layoutCoupon.setVisibility(View.GONE);
        }
        requestLoading = new RequestLoadingWeb(getWindow());
        // Retry reloads prices only when the loading view reports status 2, so other taps on it do
        // nothing.
        requestLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestLoading.getStatus() == 2) {
                    getUnitprice();
                }

            }
        });
        // Nothing sets a unit price before this request answers, so the labels stay empty until it
        // succeeds.
        getUnitprice();
    }

    /**
     * 获取单价，判断是否使用清洁剂
     */
    private void getUnitprice() {
        requestLoading.statuesToInLoading();
        Map<Object, Object> params = new HashMap<>();
        params.put("type", order.getiOrderType());
        params.put("orderid", order.getOrderId());
        // The city id is looked up by the order's city name with every "市" character removed.
        params.put("cityid", RalsaRioApplicationBs.getInstance().getDatabaseUtil().getCityIdByName(order.getCity().replace("市", "")));
        priceTask = new CommanNewTask(this, params, "api/guest/getPrice", new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {
                if (bean != null && bean.getCode() == 0)//成功
                {
                    try {
                        requestLoading.statuesToNormal();
                        JSONObject json = new JSONObject(bean.getsHttpResult());
                        // When the order's cleanser value is "1" or "678313", the unit price is
                        // hourprice plus cleanprice and both flags become true; with any other
                        // value only hourprice is used and both flags become false.
                        if ("1".equals(order.getCleanser()) || "678313".equals(order.getCleanser())) {
                            payBean.setUnitPrice(json.getJSONObject("data").getDouble("cleanprice") + json.getJSONObject("data").getDouble("hourprice"));
                            isUseClean = true;
                            useClean = true;
                        } else {
                            payBean.setUnitPrice(json.getJSONObject("data").getDouble("hourprice"));
                            isUseClean = false;
                            useClean = false;
                        }
                        // Both raw prices are stored whichever branch ran, so the dialog can offer
                        // either choice later.
                        unitPrice = json.getJSONObject("data").getDouble("hourprice");
                        cleanPrice = json.getJSONObject("data").getDouble("cleanprice");
                        setupPayDetail();
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestLoading.statuesToError();
                    }
                } else {
                    // A null result or a nonzero code also shows the error state.
                    requestLoading.statuesToError();

                }
            }
        });
        priceTask.execute();

    }

    private void setupPayDetail() {
        tvUnitPrice.setText(payBean.getUnitPrice() + "元/小时");
        // The bracket shows hours times unit price; for example 3 hours at 45 per hour shows a
        // total of "135.00" in front.
        tvTotalMoney.setText(formatText(payBean.getServicePay()) + "元(" + payBean.getTime() + "X" + payBean.getUnitPrice() + "元)");
        tvFinalPay.setText(formatText(payBean.getFinalPay()) + "元");//抵用优惠券
        btnPay.setText("确认支付" + formatText(payBean.getFinalPay()) + "元");
        tvClean.setText(isUseClean ? "使用58到家清洁剂" : "未使用58到家清洁剂");
    }

    private String formatText(double text) {
        // The value is cast to float and rounded to two decimals, so 67.5 becomes "67.50".
        String stringText = String.format("%.2f", (float) text);
        return stringText;
    }

    @Override
    protected void creatLog() {
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("在线支付");
        rightTip.setVisibility(View.VISIBLE);
        rightTip.setText("支付帮助");
        rightTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the payment help page in the app's web screen.
                MyHelp.showWebActivity(HourlyPayOnlineActivity.this, "http://api.example/api/guest/payOnline");
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_unit_price:
                showDialogBottom();
                break;
            case R.id.btn_pay:
                // Any change in hours or cleanser choice is saved to the server first; updateOrder
                // then takes the same zero-or-not branch once the update succeeds.
                if (shouldUpdate()) {//与原先的预约时间、家政工具不一致时更新订单
                    updateOrder();
                } else {
                    // A final amount of exactly zero skips the payment method screen and goes
                    // straight to the balance payment in payCoupon.
                    if (payBean.getFinalPay() == 0) {
                        payCoupon();
                    } else {
                        Intent i = new Intent(HourlyPayOnlineActivity.this, PayMethodV23Activity.class);
                        // The amount travels as a float under "input_money", along with the order
                        // and the caller's "from" value.
                        i.putExtra("input_money", (float) payBean.getFinalPay());
                        i.putExtra("order", order);
                        i.putExtra("from", getIntent().getStringExtra("from"));
                        startActivity(i);
                    }
                }
                break;
        }
    }

    public void showDialogBottom() {
        final Dialog mDialog = new Dialog(this, R.style.bottom_dialog);
        mDialog.setCanceledOnTouchOutside(false);
        View v = LayoutInflater.from(this).inflate(
                R.layout.layout_pay_bottom, null);
        // Width and gravity are set on the shown dialog's window so it spans the screen width and
        // sits at the bottom.
        mDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = mDialog.getWindow(); /* 获取Window */
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        mDialog.setContentView(v);
        TextView tvCleanUnitPrice = (TextView) v.findViewById(R.id.tv_clean_unit_price);
        TextView tvUnitPrice = (TextView) v.findViewById(R.id.tv_unit_price);
        View useClean = v.findViewById(R.id.layout_clean_use);
        View noUseClean = v.findViewById(R.id.layout_clean_no_use);
        Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        final ImageView ivCleanUse = (ImageView) v.findViewById(R.id.iv_clean_use);
        final ImageView ivNoUseClean = (ImageView) v.findViewById(R.id.iv_no_clean);
        // Marks the row that matches the current choice, not the one the order started with.
        if (isUseClean) {
            ivCleanUse.setSelected(true);
            ivNoUseClean.setSelected(false);
        } else {
            ivCleanUse.setSelected(false);
            ivNoUseClean.setSelected(true);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // 整数单价不显示小数位
        if ((unitPrice + cleanPrice) % 1 == 0) {
            tvCleanUnitPrice.setText(Html.fromHtml(String.format(getString(R.string.d_unit_price, (int) (unitPrice + cleanPrice)))));
        } else {
            tvCleanUnitPrice.setText(Html.fromHtml(String.format(getString(R.string.f_unit_price, unitPrice + cleanPrice))));
        }
        if (unitPrice % 1 == 0) {
            tvUnitPrice.setText(Html.fromHtml(String.format(getString(R.string.d_unit_price, (int) unitPrice))));
        } else {
            tvUnitPrice.setText(Html.fromHtml(String.format(getString(R.string.f_unit_price, unitPrice))));
        }
        // Picking the cleanser sets the unit price to the hourly plus cleanser price and redraws;
        // useClean is left alone so shouldUpdate can still see the change.
        useClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUseClean = true;
                ivCleanUse.setSelected(true);
                ivNoUseClean.setSelected(false);
                payBean.setUnitPrice(unitPrice + cleanPrice);
                setupPayDetail();
                mDialog.dismiss();
            }
        });
        // Picking no cleanser drops the unit price back to the plain hourly price.
        noUseClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUseClean = false;
                ivCleanUse.setSelected(false);
                ivNoUseClean.setSelected(true);
                payBean.setUnitPrice(unitPrice);
                setupPayDetail();
                mDialog.dismiss();
            }
        });
    }

    /**
     * Each picker change stores the new hours and redraws the totals at once; nothing reaches the
     * server until pay is pressed.
     */
    ModifiedWidget.OnNumberChangeListener mdListener = new ModifiedWidget.OnNumberChangeListener() {
        @Override
        public void onChange(double num) {
            payBean.setTime(num);
            setupPayDetail();
        }
    };
    /**
     * Sends a balance payment for an order whose final amount is zero, passing the full service
     * amount and the coupon separately in PayData.
     */
    private void payCoupon() {

        Map<Object, Object> params = new HashMap<>();
        params.put("pay_for", "1");
        params.put("type", order.getiOrderType());
        params.put("bid", UserUtils.getInstance().getUserid());
        params.put("orderid", order.getOrderId());
        params.put("cityid", UserUtils.getInstance().getCurrentCityID());
        PayData payParam = new PayData();
        payParam.setPayFor(1);
        payParam.setPay_allmoney((float) payBean.getServicePay());
        payParam.setOrderID(order.getOrderId());
        // The order's creation time string is parsed and sent as epoch milliseconds in text form.
        String datelong = String.valueOf(DateUtils.StringtoDate(order.getOrder_careatetime()).getTime());
        payParam.setOrderTime(datelong);
        payParam.setPay_soure("android");
        payParam.setUserID(UserUtils.getInstance().getUserid());
        payParam.setPay_type(1);
        payParam.setPay_coupon((float) payBean.getCoupon());// 若有优惠券使用
        DialogUtil.getInstance().setContext(this);
        // The wait dialog cannot be cancelled, so it stays until the payment callback dismisses
        // it.
        DialogUtil.getInstance().createLoginWaitting("正在进行支付...").setCancelable(false);
        RalsarioPay.Paymembership(this,
                "http://api.example//api/guest/pay/balancepay",
                params, payParam, MyHelp.buildDefaultHeaders(), new RalsarioPay.PayResultCallBack() {
                    @Override
                    public void PayTaskResult(CommonBeanInLib bean) {
                        DialogUtil.getInstance().dissmissLoginWaittingDialog();
                        try {
                            Intent i = new Intent(HourlyPayOnlineActivity.this, PayResultActivity.class);
                            i.putExtra("pay_what", "member");
                            i.putExtra("from", getIntent().getStringExtra("from"));
                            i.putExtra("order", order);
                            // The result screen gets the response data JSON on code 0, "short" on
                            // code 31, "false" on any other code and "none" when no response came.
                            if (bean != null && bean.getCode() == 0) {
                                JSONObject data = (JSONObject) bean.getData().nextValue();
                                i.putExtra("result", data.toString());
                                System.out.println(data);
                            } else if (bean != null && bean.getCode() != 0) {
                                if (bean.getCode() == 31) {
                                    i.putExtra("result", "short");
                                } else {
                                    i.putExtra("result", "false");
                                }
                                System.out.println("支付失败");
                            } else {
                                i.putExtra("result", "none");
                            }
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 更新订单时间 工具
     */
    private void updateOrder() {
        // Shows a wait dialog that the callback dismisses whether the update succeeds or fails.
        DialogUtil.getInstance().setContext(this);
        DialogUtil.getInstance().createLoginWaitting("正在为您更新订单状态，请稍候");
        Map<Object, Object> params = new HashMap<>();
        params.put("orderid", order.getOrderId());
        // Sends the picker's current hours and the current cleanser choice as 1 or 0.
        params.put("servertimelong", payBean.getTime());
        params.put("cleaner", isUseClean ? 1 : 0);
        task = new CommanNewTask(this, params, "api/guest/updateBaojieOrder", new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {
                //隐藏Loading框
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                // After a successful update, a zero final amount goes to payCoupon and any other
                // amount opens the payment method screen.
                if (bean != null && bean.getCode() == 0) {
                    if (payBean.getFinalPay() == 0) {
                        payCoupon();
                    } else {
                        Intent i = new Intent(HourlyPayOnlineActivity.this, PayMethodV23Activity.class);
                        i.putExtra("input_money", (float) payBean.getFinalPay());
                        i.putExtra("order", order);
                        i.putExtra("from", getIntent().getStringExtra("from"));
                        startActivity(i);
                    }
                } else {
                    // On failure the customer stays on this page and sees an alert, and nothing is
                    // paid.
                    MyHelp.showcustomAlert(HourlyPayOnlineActivity.this, "更新订单失败，请稍后再试");
                }
            }
        });
        task.execute();
    }

    /**
     * 预约时间或家政工具有变动时更新订单
     */
    private boolean shouldUpdate() {
        // True when the hours differ from the order or the cleanser choice differs from the loaded
        // state; for example an order of 3 hours with the picker moved to 3.5 returns true.
        return order.getHour() != Float.parseFloat(payBean.getTime()) || useClean != isUseClean;
    }
}
