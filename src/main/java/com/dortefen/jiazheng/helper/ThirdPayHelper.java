/*
 * Starts third-party payments and reports Alipay outcomes. One shared instance from getInstance
 * holds the latest context, a WeChat IWXAPI and resultHandler, which the ThirdPayHelper$1 callback
 * created by payMethod reads through its helper field. Alipay results arrive at resultHandler,
 * which either shows a result-query dialog or posts a sticky CommonBean on EventBus. showPayResult
 * is the dialog the callback shows when an order is already paid.
 */
package com.dortefen.jiazheng.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortefen.jiazheng.activity.OrderDetailActivity;
import com.dortefen.jiazheng.alipay.Result;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.ralsario.pay.RalsarioPay;
import com.dortefen.ralsario.utils.PayData;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ThirdPayHelper {
    Context context;
    public static ThirdPayHelper instance;
    IWXAPI wxApi;


    private ThirdPayHelper(Context context) {
        this.context = context;
        EventBus.getDefault().registerSticky(this);
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    }


    /**
     * Only the first call creates the instance. Later calls get the same instance, and their context
     * replaces the stored one.
     */
    public static ThirdPayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdPayHelper(context);
        } else {
            instance.context = context;
        }
        return instance;
    }


    public void onEventMainThread(long data) {

    }

    public void onEvent() {


    }


    private int requestType = 3;
    private String orderId="";

    /**
     * Asks the pay service (url) for the payment of a web page's order and pays it in the pay app
     * of payType (2 WeChat, 3 Alipay); ThirdPayHelper$1 takes the answer, and Alipay's outcome
     * comes back to resultHandler.
     */
    public void payMethod(String url, Map<Object, Object> params, PayData payData, int payType) {
        requestType = payType;
        // The dialog singleton is pointed at the current context before showing, because the same
        // helper serves whichever screen last called getInstance.
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().showLoadingWithMessage("正在发起支付...");
        ThirdPayHelper$1 callback = new ThirdPayHelper$1();
        callback.payType = payType;
        callback.helper = this;
        RalsarioPay.Paymembership(context, url, params, payData, MyHelp.buildDefaultHeaders(), callback);
    }

    /**
     * 根据第三方支付返回结果回调支付
     */


    Handler resultHandler = new Handler() {
        // The Handler is built without a Looper, so it runs on the looper of the thread that
        // created this instance; the Alipay worker thread depends on this to get back to that
        // thread.
        @Override
        public void handleMessage(Message msg) {
            // Result parses msg.obj before what is checked, so every message sent here must carry
            // a String.
            Result resultObj = new Result((String) msg.obj);
            System.out.println("result: " + msg.obj);
            switch (msg.what) {
                case 100: {


                    // Only status 9000 stores the out trade number in orderId and shows a
                    // non-cancelable query dialog.
                    if (resultObj.getResultStatus() == 9000) {

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("morderid", resultObj.getOutTradeNo());
                        orderId = resultObj.getOutTradeNo();


                        DialogUtil.getInstance().setContext(context);
                        DialogUtil.getInstance().showLoadingWithMessage("正在查询支付结果...").setCancelable(false);


                    } else {
                        CommonBean comm = new CommonBean();

                        // Any other status posts a sticky CommonBean with code 6 and Alipay's
                        // message; because it is sticky, subscribers that register after the post
                        // also receive it.
                        comm.setCode(6);
                        comm.setCodeMsg(resultObj.getMessage());

                        EventBus.getDefault().postSticky(comm);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    final void showPayResult(final Context context, String msg) {

        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().
                showDialogWithIcon("支付结果", msg, 0, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.getInstance().dismissDialogs();
                        Intent status = new Intent(context, OrderDetailActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an OrderDetailActivity already in the
                        // task and finishes the screens above it, instead of stacking a new copy.
                        status.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(status);

                    }
                });
    }


}
