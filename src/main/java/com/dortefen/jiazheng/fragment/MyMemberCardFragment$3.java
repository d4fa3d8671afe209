/*
 * Handles the member-card list response requested by hasMemberCard. onSuccess routes the call
 * through AspWebResponseTime.aroundResponse with a closure, and handleSuccess parses the body into
 * a list of MemberCardBean. Unlike the loadData callback, it changes no fragment view or field and
 * reports no errors.
 */
package com.dortefen.jiazheng.fragment;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.MemberCardBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

class MyMemberCardFragment$3 implements OnSuccessListener {

    /**
     * Built once when the class loads; onSuccess passes it to makeJP for each response.
     */
    private static JoinPoint.StaticPart staticPart = null;
    final MyMemberCardFragment fragment;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MyMemberCardFragment.java", MyMemberCardFragment$3.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.fragment.MyMemberCardFragment$3",
                "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 804);
    }

    MyMemberCardFragment$3(MyMemberCardFragment fragment) {
        this.fragment = fragment;
    }

    static final void handleSuccess(MyMemberCardFragment$3 listener, CommonBean bean, String requrl, JoinPoint jp) {
        // A null bean or a non-zero code ends the handler silently, with no loading or error state
        // shown.
        if (bean == null || bean.getCode() != 0) {
            return;
        }
        String data = bean.getsHttpResult();
        JSONObject dataJson;
        try {
            dataJson = new JSONObject(data);
            ArrayList<MemberCardBean> datas = null;
            // A null data object or a null result array leaves datas null; the array is converted
            // only when both are present.
            if (!dataJson.isNull("data")
                    && !dataJson.getJSONObject("data")
                    .isNull("result")) {
                datas = MemberCardBean.createByJson(dataJson
                        .getJSONObject("data")
                        .getJSONArray("result"));
            }

            if (datas != null) {
                datas.isEmpty();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        // The handler runs inside the response-time around advice
        try {
            JoinPoint jp = Factory.makeJP(staticPart, this, this, bean, requrl);
            AspWebResponseTime aspWebResponseTime = AspWebResponseTime.getInstance();
            Object[] args = {this, bean, requrl, jp};
            aspWebResponseTime.aroundResponse(new MyMemberCardFragment$3$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    /**
     * Throws the Throwable through an unchecked generic cast, so checked exceptions from the
     * advice leave onSuccess unwrapped even though it declares none.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
