/*
 * Starts a payment for an order by balance (type 1), WeChat (type 2) or Alipay (type 3) through
 * RalsarioPay.Paymembership, then routes the server's answer. Codes 36 and 31 and balance answers
 * go straight to a dialog or a result screen. A WeChat answer becomes a PayReq, and an Alipay
 * answer runs the SDK on a worker thread whose result comes back through payHandler. setOrder and
 * setFrom should be called before pay, since several branches read order and from. ComTaskResult
 * turns a payment-status answer into a result screen, re-querying through PayUtils$4 while
 * retryCount is above zero; resolveUrl picks older endpoints for some order types.
 */
package com.dortefen.jiazheng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortefen.ralsario.http.CommonBeanInLib;
import com.dortefen.ralsario.pay.RalsarioPay;
import com.dortefen.ralsario.utils.PayData;
import com.dortefen.jiazheng.activity.AppointmentResultActivity;
import com.dortefen.jiazheng.activity.PayResultActivity;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.toolbox.DialogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayUtils implements CommanTask.ResultCallBack{
    /**
     * Re-queries ComTaskResult may still make; it starts at 0 and is set to 3 only on the success
     * and code 31 paths, so a first non-31 failure opens the "none" result without re-querying.
     */
    private int retryCount=0;
    private IWXAPI wxApi;
    private CommanNewTask task;

    /**
     * The Alipay result handler copies this into RalsaRioApplicationBs.channel.
     */
    String outTradeNo;
    /**
     * Amount actually charged: total minus coupon, clamped at 0, for example 50 - 60 gives 0; it
     * is sent to result screens as finalPay and saved for WeChat.
     */
    private float payAmount;
    /**
     * Package-private, as is order, so the PayUtils$3 handler can toast, query and show dialogs
     * with them.
     */
    Context context;
    OrderBean order;
    /**
     * Source screen; it is compared with "orderConfirm" to choose AppointmentResultActivity, so a
     * null value throws on a balance success or in ComTaskResult.
     */
    private String from;
    public PayUtils(Context context) {
        this.context=context;
        // Each instance gets its own WeChat API object, which is used both for the install check
        // and for sending the request.
        wxApi = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER");
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * type selects the channel (1 balance, 2 WeChat, 3 Alipay); map is the caller's request
     * parameter map and is changed here.
     */
    public void pay(String url, Map<Object,Object> map, final PayData payData, final int type){
        // WeChat payment stops here with a toast when wxApi.isWXAppInstalled() returns false. No dialog is shown
        // and no request is sent.
        if(type==2&&!wxApi.isWXAppInstalled()){
            MyHelp.showShortToast(context, "支付前请安装微信");
      }else {
      // Computed before the request so every result branch reads the same value.
      payAmount= Math.max(payData.getPay_allmoney()-payData.getPay_coupon(),0);
      DialogUtil.getInstance().setContext(context);
      DialogUtil.getInstance().showLoadingWithMessage("正在进行支付...").setCancelable(false);
      // Writes cityid into the caller's map, so that map changes after the call.
      map.put("cityid", UserUtils.getInstance().getAddressCityId());
            RalsarioPay.Paymembership(context,url, map, payData, MyHelp.buildDefaultHeaders(),new RalsarioPay.PayResultCallBack() {
                @Override
                public void PayTaskResult(CommonBeanInLib result) {
                    // The loading dialog is closed first, so every branch below starts with no
                    // dialog showing.
                    DialogUtil.getInstance().dismissLoading();
                    try {
                        // Code 36 shows a dialog saying the order is already paid instead of
                        // opening a result screen.
                        if(result!=null &&result.getCode()==36) {//返回支付状态
                            showPayResult("订单已经支付，请勿重复支付订单");

                        } else if(result!=null &&result.getCode()==31) {
                            Intent intent = new Intent(context, PayResultActivity.class);
                            intent.putExtra("pay_what", "none");
                            intent.putExtra("from", from);
                            intent.putExtra("order", order);
                            intent.putExtra("result", "short");
                            context.startActivity(intent);
                        }else {
                            // Balance payment has no third-party step, so the server answer alone
                            // decides the screen.
                            if (type == 1) {//余额支付跳转
                                Intent intent = new Intent();
                                intent.putExtra("pay_what", "member");
                                intent.putExtra("from", from);
                                intent.putExtra("order", order);
                                if (result != null&&result.getCode()==0) {
                                    if (from.equals("orderConfirm")) {
                                        intent.setClass(context, AppointmentResultActivity.class);
                                    } else {
                                        intent.setClass(context, PayResultActivity.class);
                                    }
                                    // Reads the response body as JSON; a missing "data" key or a
                                    // value that is not an object throws JSONException, which the
                                    // catch below only prints, so no screen opens.
                                    JSONObject jsonObject = new JSONObject(result.getsHttpResult());
                                    if(!TextUtils.isEmpty(jsonObject.getString("data"))){
                                        intent.putExtra("result", jsonObject.getJSONObject("data").toString());
                                    }
                                    System.out.println(jsonObject);
                                } else if (result != null&&result.getCode()!=0) {
                                    intent.setClass(context, PayResultActivity.class);
                                    if(result.getCode()==31){
                                        intent.putExtra("result", "short");
                                    }else {
                                        intent.putExtra("result", "false");
                                    }
                                    System.out.println("支付失败");
                                }else {
                                    // With a null result, no target class is set on this intent.
                                    intent.putExtra("result", "none");
                                }
                                intent.putExtra("finalPay",payAmount);
                                context.startActivity(intent);
                            }else {
                                // For WeChat and Alipay, only code 0 carries usable payment
                                // parameters; any other code gets the toast below.
                                if(result != null&&result.getCode()==0){
                                    switch (type) {
                                        case 2:
                                            Map<String, String> map = new HashMap<>();
                                            // getData is expected to give a JSON array of objects
                                            // with name and value fields, which are flattened into
                                            // a map keyed by name.
                                            JSONArray jsonArray = (JSONArray) result.getData().nextValue();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                map.put(jsonObject.getString("name"), jsonObject.getString("value"));
                                            }
                                            // Request fields are taken from that map by key
                                            // (partnerid, prepayid, noncestr, timestamp, sign); a
                                            // missing key leaves the field null.
                                            PayReq request = new PayReq();
                                            request.appId = "WECHAT_APP_ID_PLACEHOLDER";
                                            request.partnerId = map.get("partnerid");
                                            request.prepayId = map.get("prepayid");
                                            request.nonceStr = map.get("noncestr");
                                            request.timeStamp = map.get("timestamp");
                                            request.packageValue = "Sign=WXPay";
                                            request.sign = map.get("sign");
                                            request.extData = from;
                                            // Source, step, order id, trade number, amount and
                                            // order type are saved before sendReq, so they are
                                            // already stored when the request leaves.
                                            WxPayUtil.savePayFrom(context,from);//保存支付来源
                                            WxPayUtil.savePayProcess(context,"begin");//保存支付流程
                                            WxPayUtil.saveOrderId(context,order.getOrderId());
                                            WxPayUtil.saveTradeNo(context,map.get("out_trade_no"));
                                            WxPayUtil.saveFinalPay(context,payAmount);
                                            WxPayUtil.savePayOrderType(context,order.getiOrderType());
                                            wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
                                            wxApi.sendReq(request);//开始微信支付
                                            break;
                                        case 3:
                                            JSONObject jsonObject2 = new JSONObject(result.getsHttpResult());
                                            // The "data" string is the signed order info handed to
                                            // the Alipay SDK unchanged.
                                            final String payInfo = jsonObject2.getString("data");
                                            Runnable payRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The cast requires context to be an Activity for
                                                    // Alipay payments; otherwise the worker thread
                                                    // throws ClassCastException outside this try.
                                                    PayTask alipay = new PayTask((Activity) context);
                                                    System.out.println(payInfo);
                                                    // pay blocks until the user finishes or cancels,
                                                    // which is why it runs off the calling thread.
                                                    String result = alipay.pay(payInfo, true);
                                                    Message msg = new Message();
                                                    // what 100 is the only value PayUtils$3 acts on, and
                                                    // obj must be the SDK's result string.
                                                    msg.what = 100;
                                                    msg.obj = result;
                                                    payHandler.sendMessage(msg);
                                                }
                                            };
                                            // 必须异步调用
                                            Thread payThread = new Thread(payRunnable);
                                            payThread.start();
                                            break;
                                        default:
                                            break;
                                    }
                                }else {
                                    MyHelp.showShortToast(context, "请求支付失败！请稍后再试");
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Errors are only printed; the loading dialog was already dismissed above.
                        e.printStackTrace();
                    }

                }
            });
  }
    }
    /**
     * Confirming closes the dialog and opens AppointmentResultActivity for the order; CLEAR_TOP
     * with SINGLE_TOP reuses an existing instance on the back stack and removes the screens above
     * it instead of stacking a new copy.
     */
    private void showPayResult(String message) {
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().showDialogWithIcon("支付结果", message,0, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();
                Intent intent=new Intent(context, AppointmentResultActivity.class);
                intent.putExtra("order",order);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        });
    }
    /**
     * 旧支付接口地址
     */
    public static String resolveUrl(OrderBean order,String baseUrl,int type){
        // Only order types 2, 20 and 16 switch; for them, type 1, 2, 3 or 8 selects the old
        // balance, WeChat parameters, Alipay or status URL, and every other case returns baseUrl
        // unchanged, for example order type 2 with type 5.
        if(order.getiOrderType()==2||order.getiOrderType()==20||order.getiOrderType()==16){
            switch(type){
                case 1:
                    baseUrl= APPConfig.URLS.getOldBalancePayUrl();
                    break;
                case 2:
                    baseUrl= APPConfig.URLS.getOldWxPayParamsUrl();
                    break;
                case 3:
                    baseUrl= APPConfig.URLS.getOldAlipayUrl();
                    break;
                case 8:
                    baseUrl= APPConfig.URLS.getOldPayStatusUrl();
                    break;
                default:
                    break;
            }
        }
        return baseUrl;
    }
    public interface   PayCallbackListener{

    }
    /**
     * Built during construction, so it binds to the constructing thread's Looper; creating a
     * PayUtils on a thread without one throws.
     */
    Handler payHandler=new PayUtils$3(this);
    @Override
    public void ComTaskResult(CommonBean result) {
        try {
            Intent intent = new Intent();
            // Unlike pay, this match ignores case, so "OrderConfirm" also leads to
            // AppointmentResultActivity.
            if (from.equalsIgnoreCase("orderConfirm")) {
                intent.setClass(context, AppointmentResultActivity.class);
            } else {
                intent.setClass(context, PayResultActivity.class);
            }
            intent.putExtra("order", order);
            intent.putExtra("from", from);
            intent.putExtra("pay_what","alipay");
            intent.putExtra("finalPay",payAmount);
            if (result != null&&result.getCode()==0) {
               DialogUtil.getInstance().dismissLoading();
                intent.putExtra("result", result.getsHttpResult());
                // Success resets the retry budget to 3 for later failures on this instance.
                retryCount=3;
            } else if (result != null&&result.getCode()!=0){
                if(result.getCode()==31) {
                    intent.putExtra("result", "short");
                    DialogUtil.getInstance().dismissLoading();
                    retryCount=3;
                }else {
                    // Each retry sends a new status query answered through PayUtils$4, uses up one
                    // count and returns without dismissing the loading dialog or opening a screen;
                    // with a budget of 3, three more queries run before "none" is shown.
                    if(retryCount>0){
                        if (task != null) {
                            task.cancel(true);
                        }
                        Map<Object, Object> map = new HashMap<Object, Object>();
                        map.put("orderid", order.getOrderId());
                        NetworkProxy.getInstance().getWithParamMap(context, APPConfig.URLS.getPayStatusUrl(), map, null, new PayUtils$4(this));
                        retryCount--;
                        return;
                    }
                    // Retries are used up, so the loading dialog closes and the screen shows
                    // "none".
                    DialogUtil.getInstance().dismissLoading();
                    intent.putExtra("result", "none"); }
            }else {
                DialogUtil.getInstance().dismissLoading();
               intent.putExtra("result", "none");

            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Closes the loading dialog so it does not stay up after a failure here, for example
            // when startActivity throws.
            DialogUtil.getInstance().dismissLoading();
            e.printStackTrace();
        }
    }
}
