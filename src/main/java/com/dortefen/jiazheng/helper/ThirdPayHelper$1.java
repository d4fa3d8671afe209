/*
 * Handles the pay service's reply to ThirdPayHelper.payMethod, which sets payType and helper
 * before the request is sent. It closes the loading dialog, then branches on the reply code. Code
 * 36 shows an already-paid dialog, code 0 starts the pay app chosen by payType, and anything else,
 * including a null reply, shows a failure toast. For WeChat, the reply data becomes a PayReq sent
 * through helper.wxApi; for Alipay, a worker thread runs PayTask and hands the result string to
 * helper.resultHandler.
 */
package com.dortefen.jiazheng.helper;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.dortefen.ralsario.http.CommonBeanInLib;
import com.dortefen.ralsario.pay.RalsarioPay;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.LogHelp;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.WxPayUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ThirdPayHelper$1 implements RalsarioPay.PayResultCallBack {
    int payType;
    ThirdPayHelper helper;

    @Override
    public void PayTaskResult(CommonBeanInLib httpResult)
    {
        // Dismissed first, so the spinner closes on every path, including when the parsing below
        // throws.
        DialogUtil.getInstance().dismissLoading();
        try {
            if ((httpResult != null) && (36 == httpResult.getCode())) {

                helper.showPayResult(helper.context, "订单已经支付，请勿重复支付订单");

            } else if ((httpResult != null) && (0 == httpResult.getCode())) {
                switch (payType) {
                    case 2:
                        RalsaRioApplicationBs.appVersion = "begin";
                        Map map = new HashMap();
                        // data must be a JSON array of objects with name and value strings,
                        // flattened here into map; a key missing from the array leaves the
                        // matching PayReq field null.
                        JSONArray ls = (JSONArray) httpResult.getData().nextValue();
                        for (int i = 0; i < ls.length(); i++) {
                            JSONObject jsonObject = ls.getJSONObject(i);
                            String name = jsonObject.getString("name");
                            String value = jsonObject.getString("value");
                            map.put(name, value);
                        }

                        RalsaRioApplicationBs.pushToken = "order";
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WECHAT_APP_ID";
                        req.partnerId = ((String) map.get("partnerid")); //商户号
                        req.prepayId = ((String) map.get("prepayid"));
                        req.nonceStr = ((String) map.get("noncestr"));
                        req.timeStamp = ((String) map.get("timestamp"));
                        req.packageValue = "Sign=WXPay";
                        req.sign = ((String) map.get("sign"));
                        req.extData = "web";
                        WxPayUtil.saveTradeNo(helper.context, (String) map.get("out_trade_no"));
                        helper.wxApi.registerApp("YOUR_WECHAT_APP_ID");

                        helper.wxApi.sendReq(req);

                        LogHelp.log("微信加密串 > ");
                        break;
                    case 3:

                        // Alipay reads the raw response text rather than getData: the text's data
                        // field is the order string handed to PayTask.pay.
                        JSONObject res = new JSONObject(httpResult.getsHttpResult());
                        final String payload = res.getString("data");

                        // PayTask.pay blocks until the user leaves the Alipay flow, so it runs on
                        // its own thread. helper.context must be an Activity for the cast, and an
                        // exception here is not caught by the outer try.
                        new Thread() {
                            public void run() {
                                PayTask alipay = new PayTask((Activity) helper.context);

                                System.out.println(payload);
                                // 调用支付接口，获取支付结果
                                String result = alipay.pay(payload, true);

                                // 100 is the only what value resultHandler acts on; the result
                                // string travels as msg.obj.
                                Message msg = new Message();
                                msg.what = 100;
                                msg.obj = result;
                                helper.resultHandler.sendMessage(msg);
                            }
                        }.start();

                        break;

                    default:
                        break;
                }
            } else {
                MyHelp.showShortToast(helper.context, "请求支付失败！请稍后再试");

            }
        } catch (Exception e) {
            // JSON and cast errors are only printed, so after the dialog closes the user sees no
            // message.
            e.printStackTrace();
        }
    }

}
