/*
 * Handles the reply to the order-detail request sent by CycleOrderDetailActivity.getOrder. As in
 * the other listeners, onSuccess passes a closure over the listener, bean, request URL and join
 * point to AspWebResponseTime.aroundResponse. When that closure's run is invoked, it calls
 * onOrderLoaded. onOrderLoaded replaces the activity's order with the parsed detail and rebuilds
 * the page through fillContentWithData.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;
import org.json.JSONTokener;

class CycleOrderDetailActivity$6 implements OnSuccessListener {
    /**
     * Set once by the static initializer and shared by all onSuccess calls.
     */
    private static JoinPoint.StaticPart onSuccessStaticPart = null;
    final CycleOrderDetailActivity activity;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("CycleOrderDetailActivity.java", CycleOrderDetailActivity$6.class);
        onSuccessStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.CycleOrderDetailActivity$6",
                        "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 280);
    }

    CycleOrderDetailActivity$6(CycleOrderDetailActivity activity) {
        this.activity = activity;
    }

    static final void onOrderLoaded(CycleOrderDetailActivity$6 listener, CommonBean bean, String requrl,
                                    JoinPoint joinPoint) {
        if (bean != null
                && bean.getCode() == 0) {
            // The loading overlay is hidden before parsing. A parse exception below is only
            // printed, and the previous order and views stay as they were.
            listener.activity.requestLoading.hideLoading();
            String str = bean.getsHttpResult();
            JSONTokener jsonParser = new JSONTokener(str);
            JSONObject person;
            try {
                person = (JSONObject) jsonParser.nextValue();
                // The data field is read as a string and tokenized again into an object, from
                // which getDetailOrderBean builds the new order.
                JSONObject result = (JSONObject) new JSONTokener(
                        person.getString("data")).nextValue();
                listener.activity.order = OrderBean
                        .getDetailOrderBean(result);
                // fillContentWithData reads the order field rather than an argument, so the
                // assignment above must come first.
                listener.activity.fillContentWithData(listener.activity.order.getiOrderState());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null bean or nonzero code puts requestLoading into its error state. Its retry
            // listener in the activity calls bindCard() and getOrder when getState() returns 2.
            listener.activity.requestLoading.showError("获取订单失败！ 请重试！");
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            Object[] state = {this, bean, requrl, joinPoint};
            aspect.aroundResponse(new CycleOrderDetailActivity$6$AjcClosure1(state).linkClosureAndJoinPoint(69648));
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
