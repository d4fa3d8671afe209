/*
 * Handles the reply to a member-card list request made for one display type. onSuccess builds a
 * join point and packs itself, the bean, the URL and the join point into a closure. It then hands
 * the closure to the response-time aspect's around advice, and the closure's run calls
 * handleResponse. handleResponse hides the loader and parses the JSON body. It then stores the
 * cards on the activity, switches between the list and the empty-card view, and feeds the adapter.
 * It reads and writes package-visible fields and views of the activity directly.
 */
package com.dortefen.jiazheng.activity;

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

class MyMemberCardActivity$2 implements OnSuccessListener {
    /**
     * Static description of the onSuccess execution. It is built once by the static initializer
     * and reused for every join point made in onSuccess.
     */
    private static JoinPoint.StaticPart methodExecutionPoint;
    final MyMemberCardActivity activity;

    /**
     * The list type the request was made for, one of the activity's STATE_ constants; it picks the
     * empty-view rules and the adapter mode.
     */
    final int type;

    static {
        initStaticPart();
    }

    MyMemberCardActivity$2(MyMemberCardActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("MyMemberCardActivity.java", MyMemberCardActivity$2.class);
        // The signature strings name onSuccess with its two parameter types and names and a void
        // return; this is what the aspect sees.
        methodExecutionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.MyMemberCardActivity$2", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 866);
    }

    /**
     * Body of onSuccess, reached through the closure when the aspect proceeds.
     */
    final static void handleResponse(MyMemberCardActivity$2 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
        listener.activity.requestLoading.hideLoading();
        // Only code 0 counts as success. The body is then parsed as JSON, and a parse failure
        // shows the error view instead of the list.
        if (bean != null && bean.getCode() == 0) {
            String sHttpResult = bean.getsHttpResult();
            try {
                JSONObject jsonObject = new JSONObject(sHttpResult);
                // Cards are read only when data and data.result are both present and non-null.
                // Otherwise the list becomes an empty list rather than null, so the checks below
                // see size 0.
                if (!jsonObject.isNull("data") && !jsonObject.getJSONObject("data").isNull("result")) {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    // hashistory is only set to true here and never reset, so once a reply reports
                    // history the usable list keeps its history row.
                    if (dataJson.has("hashistory") && dataJson.getInt("hashistory") == 1) {
                        listener.activity.hashistory = true;
                    }
                    listener.activity.cardDatas = MemberCardBean.createByJson(jsonObject.getJSONObject("data").getJSONArray("result"));
                    // The tip overlay appears while the stored flag is false. The flag is written
                    // true when the tip is dismissed or a key is pressed while it shows.
                    if (!SharedPreferenceUtil.getInstance().getPreferences(listener.activity).getBoolean("isshowmembercardtip", false)) {
                        listener.activity.tipBgView.setVisibility(View.VISIBLE);
                    }
                } else {
                    listener.activity.cardDatas = new ArrayList<>();
                }
                // The empty view replaces the list only for the usable and select types. The
                // history type always shows the list, whose first row leads back to usable cards.
                // In select mode the no-card view's history button is hidden as well.
                if ((listener.type == MyMemberCardActivity.STATE_USE || listener.type == MyMemberCardActivity.STATE_SELECT)
                        && listener.activity.cardDatas != null && listener.activity.cardDatas.size() == 0) {
                    listener.activity.mRecyclerView.setVisibility(View.GONE);
                    listener.activity.nocardRootView.setVisibility(View.VISIBLE);
                    if (listener.type == MyMemberCardActivity.STATE_SELECT) {
                        listener.activity.noCardToHistoryBtn.setVisibility(View.GONE);
                    }
                } else {
                    listener.activity.mRecyclerView.setVisibility(View.VISIBLE);
                    listener.activity.nocardRootView.setVisibility(View.GONE);
                }
                // Mode must be set before setCards, because setCards calls notifyDataSetChanged,
                // and the item count and view types read the mode.
                listener.activity.mMemberCardAdapter.setMode(listener.type);
                listener.activity.mMemberCardAdapter.setCards(listener.activity.cardDatas);
                listener.activity.mRecyclerView.scrollToPosition(0);
                listener.activity.requestLoading.hideLoading();
                // bringFront runs after setCards, so the preselected positions go into the fresh
                // empty selection that setCards just created.
                listener.activity.bringFront(listener.activity.cardDatas);
                listener.activity.setOkBtnState();
            } catch (JSONException e) {
                e.printStackTrace();
                listener.activity.requestLoading.showError();
            }
        } else {
            // A null bean or non-zero code shows the error view, whose reload retries the list of
            // currType.
            listener.activity.requestLoading.showError();
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            JoinPoint joinPoint = Factory.makeJP(methodExecutionPoint, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            Object[] args = new Object[]{this, bean, requrl, joinPoint};
            // handleResponse runs only when the aspect's around advice proceeds with this closure.
            aspect.aroundResponse((new MyMemberCardActivity$2$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Rethrows any throwable, checked ones included, without wrapping it.
            throw rethrow(undeclared$);
        }
    }

    /**
     * The unchecked cast to T lets a checked throwable be thrown from a method that declares none;
     * the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
