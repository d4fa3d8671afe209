/*
 * Listener for the payment-status query sent after a successful Alipay result. onSuccess builds an
 * AspectJ join point, packs its arguments into a PayUtils$3$1$AjcClosure1 and passes it to
 * AspWebResponseTime.aroundResponse. Through the closure, the advice reaches doOnSuccess, which
 * gives the bean to onResult on the PayUtils held by the handler. The static join point part is
 * built once in the static initializer, before any instance can call onSuccess.
 */
package com.dortefen.jiazheng.utils;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 支付结果处理
 * @see PayUtils$3
 */
class PayUtils$3$1 implements OnSuccessListener {

    // Hold a reference to the outer class to allow access its members
    private PayUtils$3 handler;

    PayUtils$3$1(PayUtils$3 handler) {
        this.handler = handler;
    }
    private static JoinPoint.StaticPart onSuccessStaticPart = null;

    private static void initStaticParts() {
        Factory factory = new Factory("PayUtils.java", PayUtils$3$1.class);
        onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.utils.PayUtils$3$1", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 272);
    }

    /**
     * Body that the closure runs; the URL string and join point are passed in but not read.
     */
    static final void doOnSuccess(PayUtils$3$1 payUtils$3$1, CommonBean commonBean, String url, JoinPoint joinPoint) {
        payUtils$3$1.handler.payUtils.onResult(commonBean);
    }

    static {
        initStaticParts();
    }

    @Override
    public void onSuccess(CommonBean commonBean, String str) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, commonBean, str);
            AspWebResponseTime aspWebResponseTime = AspWebResponseTime.getInstance();
            // The order here (this, bean, string, join point) is what the closure's run reads back
            // as state[0] to state[3].
            Object[] objArr = new Object[]{this, commonBean, str, joinPoint};
            aspWebResponseTime.aroundResponse(new PayUtils$3$1$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice, checked or not, is rethrown as is; the
            // RuntimeException return type only lets the call follow throw.
            throw sneakyThrow(throwable);
        }
    }

    // 不经包装地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
