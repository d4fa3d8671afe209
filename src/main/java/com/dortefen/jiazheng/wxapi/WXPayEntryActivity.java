/*
 * Handles the outcome of a WeChat payment and decides what the app shows next. onCreate and
 * onNewIntent pass the intent to the SDK, which calls onResp with the response. onResp rebuilds
 * the order from values WxPayUtil stored earlier. Widget payments get their outcome at once over
 * EventBus. Other successful payments trigger a server query for the real result, shown behind a
 * loading dialog. ComTaskResult turns the server's answer into a broadcast, a sticky event or a
 * result screen, and re-queries on unclear codes. It relies on payResp, order and retryCount,
 * which onResp sets first.
 */
package com.dortefen.jiazheng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.AppointmentResultActivity;
import com.dortefen.jiazheng.activity.PayResultActivity;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.PayResultBean;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.LogHelp;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PayUtils;
import com.dortefen.jiazheng.utils.WxPayUtil;

import de.greenrobot.event.EventBus;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, CommanTask.ResultCallBack {

    /**
     * Created once in onCreate; onNewIntent reuses it, which works because onCreate always runs
     * first.
     */
    private IWXAPI wxApi;
    /**
     * Set in onResp; ComTaskResult reads its extData to choose a branch, so it expects onResp to
     * have run.
     */
    private PayResp payResp;
    /**
     * Rebuilt on each onResp and used to build the query URL; orderConfirm results also pass it to
     * AppointmentResultActivity.
     */
    private OrderBean order;
    /**
     * Query budget: the first query in onResp lowers it to 2, and ComTaskResult retries while it
     * stays above zero, so at most three queries run per budget.
     */
    private int retryCount = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_pay_result);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one, then routes it
        // through the same handler as onCreate.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelp.log("----------------------------------------------------------");
        Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
        LogHelp.log("微信错误码 > " + resp.errCode);
        payResp = (PayResp) resp;
        WxPayUtil.savePayProcess(this, "end");
        // The order id and type come from values WxPayUtil stored before the payment, not from the
        // response.
        order = new OrderBean();
        order.setOrderId(WxPayUtil.getOrderId(this));
        order.setiOrderType(WxPayUtil.getPayOrderType(this));
        // 5 is the WeChat pay command type
        if (resp.getType() == 5) {
            LogHelp.log("微信支付结果"+String.valueOf(resp.errCode));
            LogHelp.log("支付来源 -> " + WxPayUtil.getPayFrom(this));
            LogHelp.log("真正的订单id -> " + WxPayUtil.getOrderId(this));
            LogHelp.log("extData --> " + payResp.extData);
            // Widget payments skip the server query: the outcome goes straight out on EventBus as
            // a PayResultBean of pay type 2, with result type 2 for cancel (-2), 1 for success (0)
            // and 0 otherwise, and the activity closes.
            if(payResp.extData.equals("CommonPayUtil")||payResp.extData.equals("ThirdPayUtil")){
                Intent intent = new Intent("com.dortefen.jiazheng.pay");
                PayResultBean result = new PayResultBean();
                result.setPayType(2);
                if(payResp.errCode==-2){//用户取消
                    result.setResultType(2);
                    intent.putExtra("result", result);
                    EventBus.getDefault().post(result);
                    finish();
                }else if(resp.errCode==0){//支付成功
                    LogHelp.log("微信支付成功支付控件开始调用");
                    result.setResultType(1);
                    EventBus.getDefault().post(result);
                    finish();
                }else{//支付失败
                    result.setResultType(0);
                    intent.putExtra("result", result);
                    EventBus.getDefault().post(result);
                    finish();
                }
                return;
            }

            // morderid is always the stored trade number; orderid is added only when the source is
            // not member and extData is not web.
            Map<Object, Object> params = new HashMap<Object, Object>();
            params.put("morderid", WxPayUtil.getTradeNo(this));
            LogHelp.log("订单ID -> " + WxPayUtil.getTradeNo(this));
            if (!"member".equals(WxPayUtil.getPayFrom(this)) && !"web".equals(payResp.extData)) {
                params.put("orderid", WxPayUtil.getOrderId(this));
            }
            if ("web".equals(payResp.extData)) {
            }
            if (resp.errCode == 0) {
                LogHelp.log("微信支付成功");
                // Asks the server for the payment result at the URL PayUtils.resolveUrl builds for
                // this order with 8; the listener passes the answer to onResult.
                NetworkProxy.getInstance().getWithParamMap(WXPayEntryActivity.this,
                        PayUtils.resolveUrl(order, APPConfig.URLS.getBaseUrl(), 8), params, null,
                        new WXPayEntryActivity$1(this));
                // This first query spends one try, leaving 2 for retries.
                retryCount--;
                DialogUtil.getInstance().setContext(WXPayEntryActivity.this);
                // The loading dialog cannot be cancelled, so it stays up until a result branch
                // dismisses it.
                DialogUtil.getInstance().showLoadingWithMessage("正在请求支付结果...").setCancelable(false);
            } else if("web".equals(payResp.extData)) {
                // Any failed web payment, cancelled or not, is reported as a sticky CommonBean
                // with code 6, so a subscriber that registers later still receives it.
                CommonBean info = new CommonBean();
                info.setCode(6);
                info.setCodeMsg("用户取消");
                EventBus.getDefault().postSticky(info);
                finish();
            } else if (resp.errCode == -2) {
                MyHelp.showShortToast(this, "微信支付失败");
                finish();
            } else {
                // Remaining failures open PayResultActivity with result false; order and
                // orderConfirm payments also carry the order id and extData as from.
                Intent intent = new Intent(this, PayResultActivity.class);
                if ("order".equals(WxPayUtil.getPayFrom(this)) || "orderConfirm".equals(WxPayUtil.getPayFrom(this))) {
                    intent.setClass(this, PayResultActivity.class);
                    intent.putExtra("orderid", WxPayUtil.getOrderId(this));
                    intent.putExtra("from", payResp.extData);
                }
                intent.putExtra("result", String.valueOf(false));
                intent.putExtra("pay_what", "wx");
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void ComTaskResult(CommonBean result) {
        try {
            if(result!=null){
                if(StringUtils.isEmptyNull(result.getsHttpResult())){
                    LogHelp.log("微信支付结果 > " +result.getsHttpResult());
                }
            }else{
                LogHelp.log("服务端返回结果为空");
            }
            // Widget payments answer by broadcast on com.dortefen.jiazheng.pay: code 0 gives
            // result type 1 with the raw HTTP result, code 31 gives 3, and any other code or a
            // null result gives 4.
            if(payResp.extData.equals("CommonPayUtil")){
                DialogUtil.getInstance().dismissLoading();
                PayResultBean payResult = new PayResultBean();
                payResult.setPayType(2);
                if(result!=null&&result.getCode()==0){
                    payResult.setPayResult(result.getsHttpResult());
                    payResult.setResultType(1);
                }else if(result!=null&&result.getCode()!=0){
                    if(result.getCode()==31){
                        payResult.setResultType(3);
                    }else{
                        payResult.setResultType(4);
                    }
                }else{
                    payResult.setResultType(4);
                }
                LogHelp.log("支付控件：支付结果回调");
                Intent intent = new Intent("com.dortefen.jiazheng.pay");
                intent.putExtra("result", payResult);
                sendBroadcast(intent);
                finish();
                return;
            }
            if ("web".equals(payResp.extData)) {
                // Web payments pass the server result on as a sticky event, then close.
                EventBus.getDefault().postSticky(result);
                DialogUtil.getInstance().dismissLoading();
                finish();
            } else {
                // Other sources build a PayResultActivity intent with from set to the pay source;
                // order payments replace from with extData and add the order id.
                Intent intent = new Intent(this, PayResultActivity.class);
                intent.putExtra("pay_what", "wx");
                intent.putExtra("finalPay", WxPayUtil.getFinalPay(this));
                intent.putExtra("from", WxPayUtil.getPayFrom(this));
                if ("order".equals(WxPayUtil.getPayFrom(this))) {
                    intent.setClass(this, PayResultActivity.class);
                    intent.putExtra("orderid", WxPayUtil.getOrderId(this));
                    intent.putExtra("from", payResp.extData);
                }
                if (result != null && result.getCode() == 0) {
                    DialogUtil.getInstance().dismissLoading();
                    intent.putExtra("result", result.getsHttpResult());
                    // orderConfirm payments go to AppointmentResultActivity instead, carrying the
                    // order. CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and
                    // drops the activities above it.
                    if ("orderConfirm".equals(WxPayUtil.getPayFrom(this))) {
                        intent.setClass(this, AppointmentResultActivity.class);
                        intent.putExtra("order", order);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    // Resets the budget before leaving with the server result.
                    retryCount = 3;
                } else if (result != null && result.getCode() != 0) {
                    if ("member".equals(WxPayUtil.getPayFrom(this))) {
                    } else {
                        // Code 31 is final: there is no retry, and the screen gets result short.
                        if (result.getCode() == 31) {
                            DialogUtil.getInstance().dismissLoading();
                            intent.putExtra("result", "short");
                            retryCount = 3;
                        } else {
                            // Other codes re-query with parameters rebuilt from the stored order,
                            // and the return keeps the dialog and this activity open. From 2,
                            // retries run at 2 and 1; the third failure, at 0, ends with result
                            // none.
                            if (retryCount > 0) {
                                Map<Object, Object> params = new HashMap<Object, Object>();
                                if (!"member".equals(WxPayUtil.getPayFrom(this))) {
                                    params.put("orderid", order.getOrderId());
                                }
                                params.put("morderid", WxPayUtil.getTradeNo(this));
                                NetworkProxy.getInstance().getWithParamMap(WXPayEntryActivity.this,
                                        PayUtils.resolveUrl(order, APPConfig.URLS.getBaseUrl(), 8), params, null,
                                        new WXPayEntryActivity$2(this));
                                retryCount--;
                                return;
                            } else {
                                intent.setClass(this, PayResultActivity.class);
                                DialogUtil.getInstance().dismissLoading();
                                intent.putExtra("result", "none");
                            }
                        }
                    }
                } else {
                    // A null result ends at once with result none and no retry.
                    DialogUtil.getInstance().dismissLoading();
                    intent.putExtra("result", "none");
                }

                // Each branch that reaches here opens the chosen result screen and closes this
                // one.
                startActivity(intent);
                finish();

            }
        } catch (Exception e) {
            DialogUtil.getInstance().dismissLoading();
            MyHelp.showShortToast(this, "解析数据失败");
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            PrintWriter writer = new PrintWriter(sw);
            e.printStackTrace(writer);
            writer.flush();
            LogHelp.log("trace > " + sw.toString());
        }
    }

}
