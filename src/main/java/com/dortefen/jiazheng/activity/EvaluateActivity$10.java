/*
 * Handles the order-detail response that EvaluateActivity.getOrder requests. onSuccess builds an
 * AspectJ join point from the static part created once in the class initializer. It then passes a
 * closure to AspWebResponseTime's aroundResponse, and that closure calls handleOrderResult with
 * the same arguments. handleOrderResult parses the order from nested JSON, stores it on the
 * activity, and then builds the views and requests worker data, in that order.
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

class EvaluateActivity$10 implements OnSuccessListener {
    EvaluateActivity$10(EvaluateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        JoinPoint makeJP;
        try {
            makeJP = Factory.makeJP(joinPoint, this, this, bean, requrl);
            AspWebResponseTime.getInstance().aroundResponse(new EvaluateActivity$10$AjcClosure1(new Object[]{this, bean, requrl, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // The unchecked generic cast lets any Throwable from the advice, checked or not, leave
            // onSuccess, whose signature declares no exceptions.
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static final void handleOrderResult(EvaluateActivity$10 listener, CommonBean bean, String requrl, JoinPoint joinpoint) {
        if (bean != null && bean.getCode() == 0) {
            // The content is shown before parsing, so a parse failure replaces it with the error
            // message.
            listener.activity.requestLoading.showContent();
            String request = bean.getsHttpResult();
            JSONTokener jsonTokener = new JSONTokener(request);
            try {
                JSONObject jsonObj = (JSONObject) jsonTokener.nextValue();
                // The order object is stored as a JSON string under the top-level "data" key, so
                // it is tokenized a second time. A missing key, a non-object value or bad JSON
                // throws, and the catch shows the retry message.
                jsonTokener = new JSONTokener(jsonObj.getString("data"));

                JSONObject obj = (JSONObject) jsonTokener.nextValue();
                // initview reads order.getiOrderType() and inithttpdate reads the order id, so the
                // assignment must happen before both calls.
                listener.activity.order = OrderBean.getDetailOrderBean(obj);
                listener.activity.initview();
                listener.activity.inithttpdate();
            } catch (Exception e1) {
                listener.activity.requestLoading.showErrorMessage("获取订单失败！ 请重试！");
                e1.printStackTrace();
            }
        } else
            listener.activity.requestLoading.showErrorMessage("获取订单失败！ 请重试！");
    }

    static {
        createJoinPoint();
    }

    private static void createJoinPoint() {
        Factory factory = new Factory("EvaluateActivity.java", EvaluateActivity$10.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.EvaluateActivity$10", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 556);
    }

    final EvaluateActivity activity;
    private static JoinPoint.StaticPart joinPoint;
}
