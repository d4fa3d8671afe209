/*
 * Handles the comment-tag list response that EvaluateActivity.getCommentTag requests. onSuccess
 * sends the call through AspWebResponseTime's aroundResponse as a closure that runs
 * handleCommentTags. That method reads the name and id arrays under "data" and passes them to
 * setupCommentTag.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EvaluateActivity$12 implements OnSuccessListener {
    EvaluateActivity$12(EvaluateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        JoinPoint makeJP;
        try {
            makeJP = Factory.makeJP(joinPoint, this, this, bean, requrl);
            AspWebResponseTime.getInstance().aroundResponse(new EvaluateActivity$12$AjcClosure1(new Object[]{this, bean, requrl, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static final void handleCommentTags(EvaluateActivity$12 listener, CommonBean bean, String requrl, JoinPoint joinpoint) {
        // On a null bean or a nonzero code nothing happens, and the tag area stays as it was.
        if (null != bean && bean.getCode() == 0) {
            try {
                // The two arrays come from separate parses of the same body and are paired by
                // index in setupCommentTag. Any parse error is only logged, so no tag rows appear.
                org.json.JSONArray jaTagName = new org.json.JSONObject(bean.getsHttpResult()).getJSONObject("data").getJSONArray("name");
                org.json.JSONArray jaTagId = new org.json.JSONObject(bean.getsHttpResult()).getJSONObject("data").getJSONArray("id");

                listener.activity.setupCommentTag(jaTagName, jaTagId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static {
        createJoinPoint();
    }

    private static void createJoinPoint() {
        Factory factory = new Factory("EvaluateActivity.java", EvaluateActivity$12.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.EvaluateActivity$12", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 697);
    }

    final EvaluateActivity activity;
    private static JoinPoint.StaticPart joinPoint;
}
