/*
 * Handles the reply to getDataFromService, the usable coupon list. onSuccess wraps handleSuccess
 * in a closure for AspWebResponseTime.aroundResponse. handleSuccess records the show-share flag
 * and pokeUrls and fills couponAdapter while choosing which coupon starts highlighted. It then
 * switches the visible list to coupon_list and calls initCouponView(false) for the empty state.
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

class MyCouponActivity$9 implements OnSuccessListener {
    final MyCouponActivity activity;

    MyCouponActivity$9(MyCouponActivity activity) {
        this.activity = activity;
    }

    static final void handleSuccess(MyCouponActivity$9 callback, CommonBean bean, String requrl, JoinPoint joinPoint) {
        if (bean != null && bean.getCode() == 0) {
            try {
                callback.activity.requestLoading.showContent();
                // The first value of getData() must be a JSON object. Otherwise the cast throws
                // into the catch below, and the content view stays with no rows.
                JSONObject json = (JSONObject) bean.getData().nextValue();
                // "show" is read before pokeUrls here, the reverse of the history handler, so a
                // missing "show" key throws before pokeUrls and the rows are updated.
                callback.activity.isShowShare = json.getInt("show");
                if (json.has("pokeUrls")) {
                    callback.activity.pokeUrls = callback.activity.getPokeImageUrlMap(json.getJSONObject("pokeUrls"));
                }
                if (json.isNull("discounts")) {
                    //暂无可用优惠券!
                } else {

                    JSONArray couponArray = json.getJSONArray("discounts");
                    for (int i = 0; i < couponArray.length(); i++) {
                        CouponBean temBean = new CouponBean(couponArray.getJSONObject(i));
                        // Both checks run for each coupon, so the last match in reply order wins.
                        // Example in modify mode: discountId 7 and orderId 100, with coupons [id
                        // 7, id 9 whose orderid is 100], ends with selectedId 9.
                        if (callback.activity.discountId > 0 && callback.activity.discountId == temBean.getId()) {
                            callback.activity.couponAdapter.selectedId = callback.activity.discountId;
                        }
                        if (callback.activity.isModity && callback.activity.orderId == temBean.getOrderid()) {
                            callback.activity.couponAdapter.selectedId = temBean.getId();
                        }

                        // Rows keep reply order. getDataFromService cleared the adapter before
                        // sending.
                        callback.activity.couponAdapter.addCoupon(temBean);
                    }
                }
                callback.activity.historyListView.setVisibility(View.GONE);
                callback.activity.coupon_list.setVisibility(View.VISIBLE);
                callback.activity.couponAdapter.notifyDataSetChanged();
                // Called after notifyDataSetChanged so the adapter's count already includes the
                // new rows when the empty state is decided.
                callback.activity.initCouponView(false);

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
            // The JoinPoint carries this call's target and arguments for the aspect. Failures pass
            // through rethrow unchanged.
            JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            Object[] state = {this, bean, requrl, joinPoint};
            aspect.aroundResponse(new MyCouponActivity$9$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked, erased cast lets a checked Throwable escape onSuccess without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final JoinPoint.StaticPart pointcut;

    static {
        Factory factory = new Factory("MyCouponActivity.java", MyCouponActivity$9.class);
        pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.MyCouponActivity$9", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 842);
    }

}
