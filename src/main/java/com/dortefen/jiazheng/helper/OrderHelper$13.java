/*
 * Receives the reply to the request made by OrderHelper.requestOrderInfo. onSuccess packs itself,
 * the reply and a join point into OrderHelper$13$AjcClosure1 and hands it to
 * AspWebResponseTime.aroundResponse. When the closure runs, handleResponse forwards the bean
 * unchanged to the stored callback.
 */
package com.dortefen.jiazheng.helper;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OrderHelper$13 implements OnSuccessListener {
    private static JoinPoint.StaticPart onSuccessStaticPart = null;
    final OrderHelper orderHelper;
    final CommanTask.ResultCallBack callback;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("OrderHelper.java", OrderHelper$13.class);
        // Made once in the static block and reused for the join point of every onSuccess call.
        onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.helper.OrderHelper$13", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 809);
    }

    OrderHelper$13(OrderHelper orderHelper, CommanTask.ResultCallBack resultCallBack) {
        this.orderHelper = orderHelper;
        this.callback = resultCallBack;
    }

    static final void handleResponse(OrderHelper$13 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
        // A null callback skips forwarding; a null bean is still forwarded, leaving the callback
        // to deal with it.
        if (listener.callback != null) {
            listener.callback.onResult(bean);
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String str) {
        try {
            JoinPoint pjp = Factory.makeJP(onSuccessStaticPart, this, this, bean, str);
            // 经由 AspWebResponseTime 切面执行回调
            AspWebResponseTime.getInstance().aroundResponse(new OrderHelper$13$AjcClosure1(new Object[]{this, bean, str, pjp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable th) {
            // Rethrows anything from the aspect or handler as-is, checked exceptions included,
            // even though onSuccess declares none.
            throw sneakyThrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
