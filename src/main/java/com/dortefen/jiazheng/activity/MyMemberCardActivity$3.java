/*
 * Handles the reply to a request that checks whether the user owns any member card, so the
 * first-time tip can be shown. onSuccess routes through the response-time aspect in the same way
 * as the list callback, and the closure calls handleResponse. The reply must succeed with a
 * non-empty card list, and the tip must not have been shown before. In that case handleResponse
 * stores the shown flag and makes the tip overlay visible.
 */
package com.dortefen.jiazheng.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.MemberCardBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.SharedPreferenceUtil;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

class MyMemberCardActivity$3 implements OnSuccessListener {
    private static JoinPoint.StaticPart methodExecutionPoint;
    final MyMemberCardActivity activity;

    /**
     * Tip flag as read from preferences when the request started, not when the reply arrives.
     */
    final boolean tipShown;

    static {
        initStaticPart();
    }

    MyMemberCardActivity$3(MyMemberCardActivity activity, boolean tipShown) {
        this.activity = activity;
        this.tipShown = tipShown;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("MyMemberCardActivity.java", MyMemberCardActivity$3.class);
        methodExecutionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.MyMemberCardActivity$3", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 1160);
    }

    /**
     * Unlike the list callback it touches no loader view; a failed or unparsable reply only prints
     * a stack trace.
     */
    final static void handleResponse(MyMemberCardActivity$3 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
        if (bean != null && bean.getCode() == 0) {
            String sHttpResult = bean.getsHttpResult();
            try {
                JSONObject jsonObject = new JSONObject(sHttpResult);
                ArrayList<MemberCardBean> cards = null;
                if (!jsonObject.isNull("data") && !jsonObject.getJSONObject("data").isNull("result")) {
                    cards = MemberCardBean.createByJson(jsonObject.getJSONObject("data").getJSONArray("result"));
                }
                // The flag is stored true before the overlay is shown, so later checks of the flag
                // skip the tip.
                if (cards != null && !cards.isEmpty() && !listener.tipShown) {
                    SharedPreferences.Editor editor = SharedPreferenceUtil.getInstance().getPreferences(listener.activity).edit();
                    editor.putBoolean("isshowmembercardtip", true);
                    editor.apply();
                    listener.activity.tipBgView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            JoinPoint joinPoint = Factory.makeJP(methodExecutionPoint, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            Object[] args = new Object[]{this, bean, requrl, joinPoint};
            // handleResponse runs only if the aspect proceeds with the closure.
            aspect.aroundResponse((new MyMemberCardActivity$3$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
