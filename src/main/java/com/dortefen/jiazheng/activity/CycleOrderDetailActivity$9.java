/*
 * Handles the reply to the batch-cancel request that CycleOrderDetailActivity.cancleCycOrder sends
 * after the user confirms the cancel dialog. onSuccess passes a closure over the listener, bean,
 * request URL and join point to AspWebResponseTime.aroundResponse. When that closure's run is
 * invoked, it calls onBatchOrderCancelled.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.MyHelp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CycleOrderDetailActivity$9 implements OnSuccessListener {
    /**
     * Set once by the static initializer and shared by all onSuccess calls.
     */
    private static JoinPoint.StaticPart onSuccessStaticPart = null;
    final CycleOrderDetailActivity activity;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("CycleOrderDetailActivity.java", CycleOrderDetailActivity$9.class);
        onSuccessStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.CycleOrderDetailActivity$9",
                        "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 569);
    }

    CycleOrderDetailActivity$9(CycleOrderDetailActivity activity) {
        this.activity = activity;
    }

    static final void onBatchOrderCancelled(CycleOrderDetailActivity$9 listener, CommonBean bean, String requrl,
                                            JoinPoint joinPoint) {
        if (bean != null
                && bean.getCode() == 0) {
            // State 4 is the cancelled case in fillContentWithData and is set locally first. The
            // card query and the order refetch then run, and the refetch replaces order with the
            // server's copy when its reply arrives.
            listener.activity.order.setBatchorderState(4);
            listener.activity.bindCard();
            listener.activity.getOrder(listener.activity.order);
        } else {
            // Failure, or a null bean, leaves the page unchanged apart from the toast.
            MyHelp.showToast(listener.activity, "订单取消失败！");
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            Object[] state = {this, bean, requrl, joinPoint};
            aspect.aroundResponse(new CycleOrderDetailActivity$9$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Always throws; the return type only lets onSuccess rethrow a checked Throwable without
     * declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
