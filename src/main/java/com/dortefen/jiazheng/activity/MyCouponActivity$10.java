/*
 * Handles the reply to the expired-and-used coupon request sent by getDataFromService4History.
 * onSuccess does not parse anything itself. It packs its arguments into
 * MyCouponActivity$10$AjcClosure1 and passes that to AspWebResponseTime.aroundResponse, and the
 * closure's run calls handleSuccess. handleSuccess fills historyCouponAdapter, swaps the visible
 * list to historyListView and lets initCouponView(true) settle the empty-state views.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.CouponBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

class MyCouponActivity$10 implements OnSuccessListener {
    final MyCouponActivity activity;

    MyCouponActivity$10(MyCouponActivity activity) {
        this.activity = activity;
    }

    static final void handleSuccess(MyCouponActivity$10 callback, CommonBean bean, String requrl, JoinPoint joinPoint) {
        // Code 0 is the only success. A null bean or any other code switches the loading overlay
        // to its error view.
        if (bean != null && bean.getCode() == 0) {
            try {
                callback.activity.requestLoading.showContent();
                JSONObject json = null;
                // getData() is read as a tokenizer whose first value must be a JSON object. Any
                // other value fails the cast, lands in the catch below, and leaves the content
                // view shown with no rows added.
                json = (JSONObject) bean.getData().nextValue();
                if (json.has("pokeUrls")) {
                    callback.activity.pokeUrls = callback.activity.getPokeImageUrlMap(json.getJSONObject("pokeUrls"));
                }
                // A missing "show" key throws here, so no rows are added. pokeUrls has already
                // been stored above by then.
                callback.activity.isShowShare = json.getInt("show");
                if (!json.isNull("discounts")) {
                    JSONArray couponArray = json.getJSONArray("discounts");
                    // Rows are appended in reply order. getDataFromService4History cleared this
                    // adapter before sending, so rows from an earlier load do not pile up.
                    for (int i = 0; i < couponArray.length(); i++) {
                        CouponBean temBean = new CouponBean(couponArray.getJSONObject(i));
                        callback.activity.historyCouponAdapter.addCoupon(temBean);
                    }
                }

                callback.activity.historyListView.setVisibility(View.VISIBLE);
                callback.activity.coupon_list.setVisibility(View.GONE);
                callback.activity.historyCouponAdapter.notifyDataSetChanged();
                callback.activity.initCouponView(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            callback.activity.requestLoading.showError();
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            // The JoinPoint carries this call's target and its two arguments for the aspect.
            // pointcut is the static description built once in the static block.
            JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            Object[] state = {this, bean, requrl, joinPoint};
            aspect.aroundResponse(new MyCouponActivity$10$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable leaves unchanged, checked or not,
     * even though onSuccess declares none. The RuntimeException return type only lets callers
     * write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final JoinPoint.StaticPart pointcut;

    static {
        Factory factory = new Factory("MyCouponActivity.java", MyCouponActivity$10.class);
        pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.MyCouponActivity$10", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 948);
    }

}
