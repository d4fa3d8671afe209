package com.dortefen.jiazheng.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.dortefen.jiazheng.alipay.Result;
import com.dortefen.jiazheng.bean.PayResultBean;
import com.dortefen.jiazheng.bean.ThirdPayBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Pays an order that a web page made (the "paysdk" jump: its orderinfo and type) in the pay app
 * that the type names, WeChat ("wx") or Alipay ("ali"), and hands the outcome back to the web
 * page as a ThirdPayBean: code "0" paid, "1" failed, "2" cancelled, with a message.
 */
public class ThirdPayUtil {

    public static final String CODE_SUCCESS = "0";
    public static final String CODE_FAIL = "1";
    public static final String CODE_CANCEL = "2";

    private final Context context;

    public ThirdPayUtil(Context context) {
        this.context = context;
    }

    public void startPay(String orderInfo, String type) {
        if ("wx".equals(type) || "weixin".equals(type) || "2".equals(type)) {
            payWithWeChat(orderInfo);
        } else if ("ali".equals(type) || "alipay".equals(type) || "3".equals(type)) {
            payWithAlipay(orderInfo);
        } else {
            MyHelp.showToast(context, "支付调起失败");
        }
    }

    /** orderinfo is WeChat's prepay order: appid, partnerid, prepayid, noncestr, timestamp, sign. */
    private void payWithWeChat(String orderInfo) {
        try {
            JSONObject order = new JSONObject(orderInfo);
            PayReq req = new PayReq();
            req.appId = order.optString("appid", "YOUR_WECHAT_APP_ID");
            req.partnerId = order.optString("partnerid");
            req.prepayId = order.optString("prepayid");
            req.nonceStr = order.optString("noncestr");
            req.timeStamp = order.optString("timestamp");
            req.packageValue = order.optString("package", "Sign=WXPay");
            req.sign = order.optString("sign");
            // WXPayEntryActivity answers a payment of this extData with a PayResultBean
            req.extData = "ThirdPayUtil";
            IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
            api.registerApp(req.appId);
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (!api.sendReq(req)) {
                EventBus.getDefault().unregister(this);
                post(CODE_FAIL, "微信支付调起失败");
            }
        } catch (Exception e) {
            post(CODE_FAIL, "支付信息有误");
        }
    }

    /** WeChat's answer, as WXPayEntryActivity posts it. */
    public void onEventMainThread(PayResultBean result) {
        EventBus.getDefault().unregister(this);
        if (result.getResultType() == PayResultBean.RESULT_SUCCESS) {
            post(CODE_SUCCESS, "支付成功");
        } else if (result.getResultType() == PayResultBean.RESULT_CANCEL) {
            post(CODE_CANCEL, "支付取消");
        } else {
            post(CODE_FAIL, "支付失败");
        }
    }

    /** orderinfo is Alipay's signed order text; the pay call blocks, so it runs on its own thread. */
    private void payWithAlipay(final String orderInfo) {
        if (!(context instanceof Activity)) {
            post(CODE_FAIL, "支付调起失败");
            return;
        }
        final Activity activity = (Activity) context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = new Result(new PayTask(activity).pay(orderInfo, true));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getResultStatus() == 9000) {
                            post(CODE_SUCCESS, "支付成功");
                        } else if (result.getResultStatus() == 6001) {
                            post(CODE_CANCEL, "支付取消");
                        } else {
                            post(CODE_FAIL, result.getMessage());
                        }
                    }
                });
            }
        }).start();
    }

    private void post(String code, String msg) {
        ThirdPayBean bean = new ThirdPayBean();
        bean.setCode(code);
        bean.setMsg(msg);
        // sticky: the web page's manager registers sticky and takes it when it comes back
        EventBus.getDefault().postSticky(bean);
    }
}
