/*
 * Receives the reply to the cancel-eligibility request sent by OrderHelper.cancelOrder. onSuccess
 * packs itself, the reply and a join point into OrderHelper$1$AjcClosure1 and hands it to
 * AspWebResponseTime.aroundResponse. When that closure runs, handleCancelResponse opens one of
 * OrderHelper's two cancel dialogs. It passes on the stored listener for the later cancel request.
 */
package com.dortefen.jiazheng.helper;

import com.dortefen.android.lib.network.NetUtils;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.MyHelp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OrderHelper$1 implements OnSuccessListener {
    private static JoinPoint.StaticPart onSuccessStaticPart = null;
    final OrderHelper orderHelper;
    final OnSuccessListener listener;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("OrderHelper.java", OrderHelper$1.class);
        onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.helper.OrderHelper$1", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 132);
    }

    OrderHelper$1(OrderHelper orderHelper, OnSuccessListener onSuccessListener) {
        this.orderHelper = orderHelper;
        this.listener = onSuccessListener;
    }

    static final void handleCancelResponse(OrderHelper$1 callback, CommonBean bean, String requrl, JoinPoint joinPoint) {
        // A null bean means the request gave no reply; a toast appears only when the network is
        // down, otherwise the user sees nothing.
        if (bean == null) {
            if (!NetUtils.isNetworkAvailable(callback.orderHelper.context)) {
                MyHelp.showToast(callback.orderHelper.activity, "网络连接失败，请联网后重试");
            }
        } else {
            try {
                // Code 0 allows cancelling and shows the plain confirm dialog. Any other code
                // shows the server's message in the second dialog, whose button still cancels.
                // Exceptions raised here are printed and swallowed.
                if (bean.getCode() == 0) {
                    callback.orderHelper.showConfirmCancelDialog("确定要取消订单吗？", "", callback.orderHelper.context, callback.listener);
                } else if (bean != null) {
                    callback.orderHelper.showWhimCancelDialog("温馨提示", bean.getCodeMsg(), callback.orderHelper.context, callback.listener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String str) {
        try {
            JoinPoint pjp = Factory.makeJP(onSuccessStaticPart, this, this, bean, str);
            // 经由 AspWebResponseTime 切面执行回调
            AspWebResponseTime.getInstance().aroundResponse(new OrderHelper$1$AjcClosure1(new Object[]{this, bean, str, pjp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            // Rethrows whatever the aspect or handler throws, checked or not, without wrapping,
            // since onSuccess declares no exceptions.
            throw sneakyThrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
