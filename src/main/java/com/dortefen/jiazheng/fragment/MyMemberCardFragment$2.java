/*
 * Handles the member-card list response for one loadData call. onSuccess wraps the real handler in
 * a closure and passes it to AspWebResponseTime.aroundResponse, which runs handleSuccess through
 * that closure. handleSuccess parses the JSON body and writes cardDatas and hashistory on the
 * owning fragment, which are the same fields the adapter reads to count rows. It then switches
 * between the list and the no-card view and hands the type and cards to the adapter. A failed
 * request or bad JSON ends in the loading view's error state.
 */
package com.dortefen.jiazheng.fragment;

import android.view.View;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.MemberCardBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network callback for loadData. type is the requested list type and becomes the adapter mode.
 */
class MyMemberCardFragment$2 implements OnSuccessListener {

    /**
     * Built once in the static initializer when the class loads, so it is already set when
     * onSuccess passes it to makeJP.
     */
    private static JoinPoint.StaticPart staticPart = null;
    final MyMemberCardFragment fragment;
    final int type;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MyMemberCardFragment.java", MyMemberCardFragment$2.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.fragment.MyMemberCardFragment$2",
                "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 663);
    }

    MyMemberCardFragment$2(MyMemberCardFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    static final void handleSuccess(MyMemberCardFragment$2 listener, CommonBean bean, String requrl, JoinPoint jp) {
        // The loading state is cleared before the result is checked, so on a failed response the
        // error view replaces it.
        listener.fragment.requestLoading.statusToNormal();
        if (bean == null || bean.getCode() != 0) {
            listener.fragment.requestLoading.showError();
            return;
        }
        String data = bean.getsHttpResult();
        JSONObject dataJson;
        try {
            dataJson = new JSONObject(data);

            // A missing or null data object, or a null result array, counts as an empty list
            // rather than an error, so the empty-card check below sees size 0.
            if (dataJson.isNull("data")
                    || dataJson.getJSONObject("data")
                    .isNull("result")) {
                listener.fragment.cardDatas = new ArrayList<MemberCardBean>();
            } else {
                JSONObject memberJson = dataJson
                        .getJSONObject("data");
                // hashistory is true only when the field is present and equals 1. A missing field
                // resets it to false, so a flag from an earlier response does not carry over.
                if (memberJson.has("hashistory")) {
                    listener.fragment.hashistory = memberJson.getInt("hashistory") == 1;
                } else {
                    listener.fragment.hashistory = false;
                }

                listener.fragment.cardDatas = MemberCardBean
                        .createByJson(dataJson.getJSONObject(
                                "data").getJSONArray(
                                "result"));

            }
            // Only the usable-cards list swaps to the no-card view when it is empty. An empty
            // history list still shows the RecyclerView, where the adapter adds its leading link
            // row.
            if (listener.type == MyMemberCardFragment.STATE_USE && listener.fragment.cardDatas != null
                    && listener.fragment.cardDatas.size() == 0) {
                listener.fragment.mRecyclerView.setVisibility(View.GONE);
                listener.fragment.nocardRootView.setVisibility(View.VISIBLE);
            } else {
                listener.fragment.mRecyclerView.setVisibility(View.VISIBLE);
                listener.fragment.nocardRootView.setVisibility(View.GONE);
            }
            // The mode must be set before setCards, because setCards calls notifyDataSetChanged
            // and the adapter reads mode when it recounts rows.
            listener.fragment.mMemberCardAdapter.setMode(listener.type);
            listener.fragment.mMemberCardAdapter.setCards(listener.fragment.cardDatas);
            listener.fragment.mRecyclerView.scrollToPosition(0);

            listener.fragment.requestLoading.statusToNormal();
            listener.fragment.setOkBtnState();
        } catch (JSONException e) {
            e.printStackTrace();
            listener.fragment.requestLoading.showError();
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        // The handler runs inside the response-time around advice
        try {
            JoinPoint jp = Factory.makeJP(staticPart, this, this, bean, requrl);
            AspWebResponseTime aspWebResponseTime = AspWebResponseTime.getInstance();
            Object[] args = {this, bean, requrl, jp};
            aspWebResponseTime.aroundResponse(new MyMemberCardFragment$2$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
