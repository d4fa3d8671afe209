/*
 * Handles the reply to validateCardAndCoupon. That request is sent in a cycle order when the
 * chosen coupon's iscoexistwithdk() is false and noshowalert is not set. onSuccess wraps
 * handleSuccess in a closure for AspWebResponseTime.aroundResponse. A null "data" part makes the
 * coupon be taken directly. Otherwise the user sees both savings amounts and chooses through
 * MyCouponActivity$13$1 or $13$2. Each path posts a SelectCouponEvent and finishes.
 */
package com.dortefen.jiazheng.activity;

import android.text.Html;
import android.text.Spanned;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.CouponBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.manager.SelectCouponEvent;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.DecimalUtils;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

class MyCouponActivity$13 implements OnSuccessListener {
    final MyCouponActivity activity;
    final CouponBean coupon;

    MyCouponActivity$13(MyCouponActivity activity, CouponBean bean) {
        this.activity = activity;
        coupon = bean;
    }

    static final void handleSuccess(MyCouponActivity$13 callback, CommonBean bean, String requrl, JoinPoint joinPoint) {
        // The loading state is cleared first for every reply. The error branch below then switches
        // it to the error view.
        callback.activity.requestLoading.showContent();
        if (bean != null && bean.getCode() == 0) {
            String json = bean.getsHttpResult();
            try {
                JSONObject jsonObject = new JSONObject(json);
                // With no "data" the coupon is accepted as it is: dialogs are closed, the event
                // carries the coupon, and the screen finishes.
                if (jsonObject.isNull("data")) {
                    DialogUtil.getInstance().dismissDialogs();

                    EventBus.getDefault().post(new SelectCouponEvent(callback.activity.managerHashCode, callback.coupon));
                    callback.activity.finish();
                } else {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String desc = dataObject.getString("desc");

                    // getDouble throws JSONException on a missing or non-numeric field. That is
                    // caught below, and no dialog appears.
                    double disdiscountmoney = dataObject.getDouble("disdiscountmoney");
                    double carddiscountmoney = dataObject.getDouble("carddiscountmoney");

                    String msg = desc + "\n代金券省:" +
                            DecimalUtils.formatTwoDecimals(disdiscountmoney) + "元" + " 会员卡最多省" +
                            DecimalUtils.formatTwoDecimals(carddiscountmoney) + "元";
                    // The two amounts are formatted by DecimalUtils.formatTwoDecimals and wrapped
                    // in red font tags, each on its own line after desc and a blank line.
                    Spanned message = Html.fromHtml(desc + "<br/><br/>代金券省:<font color='#e6454a'>" +
                            DecimalUtils.formatTwoDecimals(disdiscountmoney) + "元</font> <br/>会员卡最多省:<font color='#e6454a'>" +
                            DecimalUtils.formatTwoDecimals(carddiscountmoney) + "元</font> ");
                    DialogUtil.getInstance().setContext(callback.activity);
                    // The dialog is not cancelable, so it closes only through one of its two
                    // buttons, and both of them finish the activity.
                    DialogUtil.getInstance().showSpannedDialog("", message, 0,
                            "使用代金券", new MyCouponActivity$13$1(callback), "不使用代金券",
                            new MyCouponActivity$13$2(callback)).setCancelable(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            callback.activity.requestLoading.showError();
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            Object[] state = {this, bean, requrl, joinPoint};
            aspect.aroundResponse(new MyCouponActivity$13$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final JoinPoint.StaticPart pointcut;

    static {
        Factory factory = new Factory("MyCouponActivity.java", MyCouponActivity$13.class);
        pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.MyCouponActivity$13", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 2138);
    }

}
