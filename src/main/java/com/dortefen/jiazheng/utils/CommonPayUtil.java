/*
 * Runs one payment from a PayConfigBean. pay posts the order's fields to the config's start URL
 * through RalsarioPay, and onStartPayResult then branches on the channel captured at that moment.
 * Channel 2 hands the prepay parameters to the WeChat app and waits for its answer on the
 * EventBus. Channel 3 runs the Alipay SDK on a worker thread. Any other channel finishes with the
 * server's reply. When a third party reports success, queryPayState asks the server before the
 * callback hears of it. payConfig and tradeNo are shared across these steps, so the config must
 * stay set until the result arrives.
 */
package com.dortefen.jiazheng.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortefen.ralsario.http.CommonBeanInLib;
import com.dortefen.ralsario.pay.RalsarioPay;
import com.dortefen.ralsario.utils.PayData;
import com.dortefen.jiazheng.alipay.Result;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.ConsumeConfigBean;
import com.dortefen.jiazheng.bean.PayConfigBean;
import com.dortefen.jiazheng.bean.PayResultBean;
import com.dortefen.jiazheng.bean.RechargeConfigBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付控件：按 PayConfigBean 发起支付。支付渠道 1（会员卡）与 7（现金加会员卡）由服务端直接扣款；
 * 2 微信、3 支付宝先向服务端取预支付信息交给第三方，第三方答复支付成功后再向服务端查询支付状态。
 * 结果以 PayResultBean 交给 PayResultCallback（resultType 见 PayResultBean，payType 为支付渠道）。
 * 微信的答复经 WXPayEntryActivity（extData "CommonPayUtil"）以 EventBus 送回。
 */
public class CommonPayUtil {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private Activity context;
    private PayConfigBean payConfig;
    private PayResultCallback payResultCallback;
    private IWXAPI wxApi;
    /**
     * 第三方支付的商户订单号，查询支付状态时一并发送，也记在支付配置上（结果页以它再查）
     */
    private String tradeNo;
    /**
     * This handler runs on the main looper; the Alipay thread posts its result here so that
     * onAlipayResult and the callback run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CommonPayUtil(Activity context) {
        this.context = context;
        wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        // From here until release, onEventMainThread receives every PayResultBean posted on the
        // default bus; it filters them itself by payType and by whether a config is set.
        EventBus.getDefault().register(this);
    }

    public interface PayResultCallback {
        void payCallback(PayResultBean bean);
    }

    public PayResultCallback getPayResultCallback() {
        return payResultCallback;
    }

    public void setPayResultCallback(PayResultCallback payResultCallback) {
        this.payResultCallback = payResultCallback;
    }

    public PayConfigBean getPayConfig() {
        return payConfig;
    }

    public void setPayConfig(PayConfigBean payConfig) {
        this.payConfig = payConfig;
    }

    /**
     * 不再接收支付结果
     */
    public void release() {
        // The callback is cleared, so any start, Alipay or status reply still in flight after
        // release is dropped by callback().
        payResultCallback = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 按当前配置发起支付；未设置配置或起始地址时不做任何事
     */
    public void pay() {
        final PayConfigBean config = payConfig;
        // A null config or an empty start URL returns without calling back, so the caller hears
        // nothing at all.
        if (config == null || TextUtils.isEmpty(config.getStartPayUrl())) {
            return;
        }
        final int channel = config.getPayChannel();
        // The WeChat check comes before any request, so no payment is started on the server when
        // the app is missing; the toast is the only feedback and no callback fires.
        if (channel == 2 && !wxApi.isWXAppInstalled()) {
            MyHelp.showShortToast(context, "支付前请安装微信");
            return;
        }
        // These are the server's form fields: pay_for is sent as a string and paychannel as an
        // int, and payfrom is added only when it is non-empty.
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("pay_for", String.valueOf(config.getPayFor()));
        map.put("type", config.getOrderType());
        map.put("bid", UserUtils.getInstance().getUserId());
        map.put("paytype", config.getPayType());
        map.put("paychannel", channel);
        map.put("source", config.getSource());
        map.put("cityid", UserUtils.getInstance().getAddressCityId());
        if (!TextUtils.isEmpty(config.getPayFrom())) {
            map.put("payfrom", config.getPayFrom());
        }
        // PayData carries the user and the amount split by means (cash, coupon, membership,
        // WeChat, Alipay) for RalsarioPay.
        PayData payData = new PayData();
        payData.setUserID(UserUtils.getInstance().getUserId());
        payData.setUserPhone(UserUtils.getInstance().getUserPhone());
        payData.setPayFor(config.getPayFor());
        payData.setPay_type(config.getPayType());
        payData.setPay_soure(config.getSource());
        payData.setPay_allmoney(config.getPayAllMoney());
        payData.setPay_cash(config.getPayCash());
        payData.setPay_coupon(config.getPayCoupon());
        payData.setPay_members(config.getPayMembers());
        payData.setPay_wx(config.getPayWx());
        payData.setPay_zfb(config.getPayAli());
        // Consume orders add their order, bill, update time and cards, with "" in place of null so
        // every key is present. Recharges add the batch and the phone, falling back to the user's
        // phone, and use outTradeNo as the order id.
        if (config instanceof ConsumeConfigBean) {
            ConsumeConfigBean consume = (ConsumeConfigBean) config;
            map.put("orderid", consume.getOrderId());
            map.put("billid", consume.getBillId() == null ? "" : consume.getBillId());
            map.put("lastupdatetime", consume.getLastUpdateTime() == null ? "" : consume.getLastUpdateTime());
            map.put("cardsinfo", consume.getCardsInfo() == null ? "" : consume.getCardsInfo());
            payData.setOrderID(consume.getOrderId());
            payData.setOrderTime(consume.getOrderCreateTime());
        } else if (config instanceof RechargeConfigBean) {
            RechargeConfigBean recharge = (RechargeConfigBean) config;
            map.put("batchid", recharge.getBatchId());
            map.put("phone", TextUtils.isEmpty(recharge.getPhone()) ? UserUtils.getInstance().getUserPhone() : recharge.getPhone());
            payData.setOrderID(config.getOutTradeNo());
        }
        DialogUtil.getInstance().setContext(context);
        // The dialog cannot be cancelled, so the loading state lasts until the start reply
        // arrives; the dialog is dismissed before that reply is handled.
        DialogUtil.getInstance().showLoadingWithMessage("正在进行支付...").setCancelable(false);
        RalsarioPay.Paymembership(context, config.getStartPayUrl(), map, payData, MyHelp.buildDefaultHeaders(),
                new RalsarioPay.PayResultCallBack() {
                    @Override
                    public void PayTaskResult(CommonBeanInLib result) {
                        DialogUtil.getInstance().dismissLoading();
                        onStartPayResult(channel, result);
                    }
                });
    }

    /**
     * Maps the start reply to a result. A null reply gives RESULT_NONE. A nonzero code gives
     * RESULT_LESS_MONEY for 31, RESULT_PAYED for 36 and RESULT_FAIL otherwise, each carrying the
     * server's message. Code 0 on a channel other than 2 or 3 is a final success, with the raw
     * reply as payResult.
     */
    private void onStartPayResult(int channel, CommonBeanInLib result) {
        PayResultBean bean = new PayResultBean();
        bean.setPayType(channel);
        if (result == null) {
            bean.setResultType(PayResultBean.RESULT_NONE);
            callback(bean);
            return;
        }
        if (result.getCode() != 0) {
            bean.setResultMsg(result.getCodeMsg());
            if (result.getCode() == 31) {
                bean.setResultType(PayResultBean.RESULT_LESS_MONEY);
            } else if (result.getCode() == 36) {
                bean.setResultType(PayResultBean.RESULT_PAYED);
            } else {
                bean.setResultType(PayResultBean.RESULT_FAIL);
            }
            callback(bean);
            return;
        }
        try {
            // For channels 2 and 3 no callback is made here, because the outcome comes later from
            // the third party. A parse error, such as a missing "data" field, falls into the catch
            // and reports RESULT_FAIL.
            if (channel == 2) {
                startWxPay(result);
            } else if (channel == 3) {
                startAlipay(new JSONObject(result.getsHttpResult()).getString("data"));
            } else {
                bean.setResultType(PayResultBean.RESULT_SUCCESS);
                bean.setPayResult(result.getsHttpResult());
                callback(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bean.setResultType(PayResultBean.RESULT_FAIL);
            bean.setResultMsg("请求支付失败！请稍后再试");
            callback(bean);
        }
    }

    /**
     * data 为 [{name, value}] 形式的微信预支付参数
     */
    private void startWxPay(CommonBeanInLib result) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // Flattens the name/value pairs into a map, where a repeated name keeps its last value. If
        // data is not an array, the cast throws and the caller reports RESULT_FAIL.
        JSONArray array = (JSONArray) result.getData().nextValue();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            params.put(item.getString("name"), item.getString("value"));
        }
        // The trade number goes on this object and on the config, and is stored through WxPayUtil
        // before the request is sent, because the WeChat answer arrives later and queryPayState
        // needs it.
        tradeNo = params.get("out_trade_no");
        payConfig.setOutTradeNo(tradeNo);
        PayReq request = new PayReq();
        request.appId = WX_APP_ID;
        request.partnerId = params.get("partnerid");
        request.prepayId = params.get("prepayid");
        request.nonceStr = params.get("noncestr");
        request.timeStamp = params.get("timestamp");
        request.packageValue = "Sign=WXPay";
        request.sign = params.get("sign");
        request.extData = "CommonPayUtil";
        WxPayUtil.saveTradeNo(context, tradeNo);
        WxPayUtil.saveFinalPay(context, payConfig.getPayWx());
        if (payConfig instanceof ConsumeConfigBean) {
            WxPayUtil.saveOrderId(context, ((ConsumeConfigBean) payConfig).getOrderId());
        }
        // The app is registered with the WeChat API right before the request is sent.
        wxApi.registerApp(WX_APP_ID);
        wxApi.sendReq(request);
    }

    /**
     * PayTask.pay 会阻塞，在子线程中调用，结果回到主线程
     */
    private void startAlipay(final String orderInfo) {
        // Each Alipay payment gets its own thread; the only way back is the post to the
        // main-looper handler.
        new Thread() {
            @Override
            public void run() {
                final String raw = new PayTask(context).pay(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAlipayResult(new Result(raw));
                    }
                });
            }
        }.start();
    }

    private void onAlipayResult(Result result) {
        // The trade number is taken from Alipay's result even when the payment failed, which
        // replaces the one on the config.
        tradeNo = result.getOutTradeNo();
        payConfig.setOutTradeNo(tradeNo);
        // Status 9000 asks the server for the real state. Status 6001 becomes RESULT_CANCEL, and
        // any other status becomes RESULT_FAIL with Alipay's message.
        if (result.getResultStatus() == 9000) {
            queryPayState(3);
            return;
        }
        PayResultBean bean = new PayResultBean();
        bean.setPayType(3);
        bean.setResultMsg(result.getMessage());
        bean.setResultType(result.getResultStatus() == 6001 ? PayResultBean.RESULT_CANCEL : PayResultBean.RESULT_FAIL);
        callback(bean);
    }

    /**
     * 微信支付的答复（WXPayEntryActivity 发出）：成功时向服务端查询支付状态，其余直接回调
     */
    public void onEventMainThread(PayResultBean result) {
        // The bus is shared, so every registered instance with a config reacts to a channel-2
        // event, not only the one that started the payment.
        if (payConfig == null || result.getPayType() != 2) {
            return;
        }
        if (result.getResultType() == PayResultBean.RESULT_SUCCESS) {
            queryPayState(2);
        } else {
            // Answers that are not a success, such as a cancel, are forwarded with WeChat's own
            // resultType.
            callback(result);
        }
    }

    /**
     * 第三方答复支付成功后，以服务端的支付状态为准
     */
    private void queryPayState(final int channel) {
        HashMap<String, String> params = new HashMap<String, String>();
        // orderid is the consume order's id, or else the trade number, and morderid is the trade
        // number when one is known. For example, a recharge paid by Alipay with trade number T1
        // sends orderid=T1 and morderid=T1.
        if (payConfig instanceof ConsumeConfigBean) {
            params.put("orderid", ((ConsumeConfigBean) payConfig).getOrderId());
        } else if (!TextUtils.isEmpty(tradeNo)) {
            params.put("orderid", tradeNo);
        }
        if (!TextUtils.isEmpty(tradeNo)) {
            params.put("morderid", tradeNo);
        }
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().showLoadingWithMessage("正在查询支付结果...").setCancelable(false);
        NetworkProxy.getInstance().getWithParams(context, params, APPConfig.URLS.getPayStatusUrl(), null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean result, String requrl) {
                        DialogUtil.getInstance().dismissLoading();
                        PayResultBean bean = new PayResultBean();
                        bean.setPayType(channel);
                        // Code 0 is a success with the raw reply, and 31 is RESULT_LESS_MONEY. Any
                        // other code, or a null reply, gives RESULT_NONE: the state is unknown,
                        // which is not reported as a failure even though the third party said it
                        // succeeded.
                        if (result != null && result.getCode() == 0) {
                            bean.setResultType(PayResultBean.RESULT_SUCCESS);
                            bean.setPayResult(result.getsHttpResult());
                        } else if (result != null && result.getCode() == 31) {
                            bean.setResultType(PayResultBean.RESULT_LESS_MONEY);
                            bean.setResultMsg(result.getCodeMsg());
                        } else {
                            bean.setResultType(PayResultBean.RESULT_NONE);
                            bean.setResultMsg(result == null ? null : result.getCodeMsg());
                        }
                        callback(bean);
                    }
                });
    }

    /**
     * Every outcome passes through here, so results that arrive before setPayResultCallback or
     * after release are silently dropped.
     */
    private void callback(PayResultBean bean) {
        if (payResultCallback != null) {
            payResultCallback.payCallback(bean);
        }
    }
}
