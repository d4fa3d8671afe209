/*
 * Handles the reply to the card-binding request sent by CycleOrderDetailActivity.bindCard(String).
 * onSuccess routes the call through AspWebResponseTime.aroundResponse with a closure over the
 * listener, bean, request URL and join point. When that closure's run is invoked, it calls
 * onCardChanged.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.MyHelp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CycleOrderDetailActivity$15 implements OnSuccessListener {
    /**
     * Set once by the static initializer and shared by all onSuccess calls.
     */
    private static JoinPoint.StaticPart onSuccessStaticPart = null;
    final CycleOrderDetailActivity activity;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("CycleOrderDetailActivity.java", CycleOrderDetailActivity$15.class);
        onSuccessStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.CycleOrderDetailActivity$15",
                        "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 731);
    }

    CycleOrderDetailActivity$15(CycleOrderDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Only code 0 has an effect: a success toast and a refetch of the activity's order. A null
     * bean or any other code is ignored without a message.
     */
    static final void onCardChanged(CycleOrderDetailActivity$15 listener, CommonBean bean, String requrl,
                                    JoinPoint joinPoint) {
        if (bean != null
                && bean.getCode() == 0) {
            MyHelp.showToast(listener.activity, "更换成功");
            listener.activity.getOrder(listener.activity.order);
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            Object[] state = {this, bean, requrl, joinPoint};
            aspect.aroundResponse(new CycleOrderDetailActivity$15$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Always throws. The return type only makes throw rethrowUnchecked(...) compile, so a checked
     * Throwable can leave onSuccess without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
