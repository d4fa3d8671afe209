/*
 * Handles the reply to the change-discount request that exchangeCoupon sends for one coupon.
 * onSuccess wraps handleSuccess in a closure for AspWebResponseTime.aroundResponse. Every path
 * returns RESULT_OK to the caller with couponId and couponFee extras, so only the couponId value
 * tells success from failure.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.CouponBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MyCouponActivity$12 implements OnSuccessListener {
    final MyCouponActivity activity;
    final CouponBean coupon;

    MyCouponActivity$12(MyCouponActivity activity, CouponBean bean) {
        this.activity = activity;
        coupon = bean;
    }

    static final void handleSuccess(MyCouponActivity$12 callback, CommonBean bean, String requrl, JoinPoint joinPoint) {
        // The intent is built before the result check, so every branch, including the dialog
        // button, returns the same extras.
        Intent intent = new Intent();
        intent.putExtra("couponId", callback.coupon.getId());
        intent.putExtra("couponFee", callback.coupon.getFee());
        if (bean != null && bean.getCode() == 0) {
            callback.activity.setResult(Activity.RESULT_OK, intent);
            callback.activity.finish();
        } else {
            // Overwrites the coupon id put above. couponFee keeps the coupon's fee even on
            // failure.
            intent.putExtra("couponId", -1L);
            // Only code 51 waits for the user, with a non-cancelable dialog showing the server
            // message that finishes when its button is pressed. A null bean or any other code
            // finishes at once.
            if (null != bean && bean.getCode() == 51) {
                DialogUtil.getInstance().setContext(callback.activity);
                DialogUtil.getInstance().dismissDialogs();
                String msg = bean.getCodeMsg();
                DialogUtil.getInstance().showSimpleMessageDialog("代金券操作失败", msg, "我知道了",
                        new MyCouponActivity$12$1(callback, intent)).setCancelable(false);
            } else {
                callback.activity.setResult(Activity.RESULT_OK, intent);
                callback.activity.finish();
            }
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            // The JoinPoint carries this call's target and arguments for the aspect. Any Throwable
            // from aroundResponse is rethrown unchanged through rethrow.
            JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            Object[] state = {this, bean, requrl, joinPoint};
            aspect.aroundResponse(new MyCouponActivity$12$AjcClosure1(state).linkClosureAndJoinPoint(69648));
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
        Factory factory = new Factory("MyCouponActivity.java", MyCouponActivity$12.class);
        pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.MyCouponActivity$12", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 1307);
    }

}
