/*
 * Listener for a repeated payment-status query that ComTaskResult sends while retries remain.
 * onSuccess wraps its arguments and an AspectJ join point in a PayUtils$4$AjcClosure1 and hands it
 * to AspWebResponseTime.aroundResponse. The advice reaches doOnSuccess, which passes the bean to
 * onResult on the owning PayUtils. The static join point part is created once in the static
 * initializer.
 */
package com.dortefen.jiazheng.utils;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 重新查询支付状态的回调
 */
class PayUtils$4 implements OnSuccessListener {
    // Hold a reference to the outer class to allow access to its members
    final PayUtils payUtils;

    PayUtils$4(PayUtils payUtils) {
        this.payUtils = payUtils;
    }
    private static JoinPoint.StaticPart onSuccessStaticPart = null;

    private static void initStaticParts() {
        Factory factory = new Factory("PayUtils.java", PayUtils$4.class);
        onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.utils.PayUtils$4", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 322);
    }

    /**
     * The closure runs this; requrl and the join point are accepted but not read.
     */
    static final void doOnSuccess(PayUtils$4 payUtils$4, CommonBean commonBean, String requrl, JoinPoint joinPoint) {
        payUtils$4.payUtils.onResult(commonBean);
    }

    static {
        initStaticParts();
    }

    @Override
    public void onSuccess(CommonBean commonBean, String str) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, commonBean, str);
            AspWebResponseTime aspWebResponseTime = AspWebResponseTime.getInstance();
            // Element positions 0 to 3 are what PayUtils$4$AjcClosure1.run casts back, so their
            // order must not change.
            Object[] objArr = new Object[]{this, commonBean, str, joinPoint};
            aspWebResponseTime.aroundResponse(new PayUtils$4$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever the advice throws without wrapping, so the caller sees the
            // original exception type.
            throw sneakyThrow(throwable);
        }
    }

    // 不经包装地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
