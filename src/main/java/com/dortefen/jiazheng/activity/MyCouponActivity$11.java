/*
 * Handles the reply to the coupon-exchange POST sent by onClickCouponExchange. onSuccess wraps
 * handleSuccess in a closure for AspWebResponseTime.aroundResponse. On success it shows the
 * server's "data" text in a dialog whose button reloads the usable list. On failure it picks a
 * message by result code and shows either a toast or a failure dialog. The activity's isTask flag
 * keeps a second one of these dialogs from opening until a dialog button clears it.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class MyCouponActivity$11 implements OnSuccessListener {
    final MyCouponActivity activity;

    MyCouponActivity$11(MyCouponActivity activity) {
        this.activity = activity;
    }

    static final void handleSuccess(MyCouponActivity$11 callback, CommonBean bean, String requrl, JoinPoint joinPoint) {
        if (bean != null && bean.getCode() == 0) {
            // Code 0 with a null data part does nothing at all: no toast and no dialog.
            if (bean.getData() != null) {
                try {
                    // The whole raw reply is parsed, so the top-level "data" string can be used as
                    // the dialog body.
                    JSONObject json = new JSONObject(bean.getsHttpResult());
                    // isTask is set before the dialog is shown, so a reply arriving while it is up
                    // shows nothing. Only the dialog buttons in MyCouponActivity$11$1 and $11$2
                    // reset the flag.
                    if (!callback.activity.isTask) {
                        callback.activity.isTask = true;
                        DialogUtil.getInstance().setContext(callback.activity);
                        DialogUtil.getInstance().dismissDialogs();
                        DialogUtil.getInstance().showSimpleDialog("", json.getString("data"), new MyCouponActivity$11$2(callback));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (null != bean && bean.getCode() == 22) {
            // Code 22 and a null bean only show a toast and never touch isTask.
            MyHelp.showToastWithIcon(callback.activity, R.drawable.toastfailblack, "请重新输入\n兑换码或邀请码输入错误");
        } else if (null == bean) {
            MyHelp.showToastWithIcon(callback.activity, R.drawable.toastfailblack, "网络错误\n请检查网络!");
        } else {
            // Example: code 23 fills both lines, and code 24 fills only the first line. An
            // unlisted code with an empty server message leaves both lines empty, so the dialog
            // shows only the coupon_exchange_fail title.
            String noCoupon = "";
            String exchange_fail = "";
            if (bean.getCode() == 23) {
                noCoupon = "主人您来晚了一步，";
                exchange_fail = "您的代金券已过期，下次早点来哦:）";
            } else if (bean.getCode() == 24) {
                noCoupon = "您只能参加一次邀请码兑换活动!";
            } else if (bean.getCode() == 26) {
                noCoupon = "您不能使用自己的邀请码进行兑换!";
            } else if (bean.getCode() == 27) {
                noCoupon = "您输入的兑换码已经被使用!";
            } else if (!StringUtils.isEmpty(bean.getCodeMsg())) {
                noCoupon = bean.getCodeMsg();
            }

            if (!callback.activity.isTask) {
                callback.activity.isTask = true;
                DialogUtil.getInstance().setContext(callback.activity);
                DialogUtil.getInstance().dismissDialogs();
                DialogUtil.getInstance().showCompletionDialog(false, noCoupon, exchange_fail, callback.activity.getResources().getString(R.string.coupon_exchange_fail), new MyCouponActivity$11$1(callback));
            }
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            // Packs the call into a closure with its JoinPoint. What runs, and when, is up to
            // AspWebResponseTime.aroundResponse.
            JoinPoint joinPoint = Factory.makeJP(pointcut, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            Object[] state = {this, bean, requrl, joinPoint};
            aspect.aroundResponse(new MyCouponActivity$11$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked, erased cast rethrows any Throwable unchanged, checked or not, although
     * onSuccess declares none.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final JoinPoint.StaticPart pointcut;

    static {
        Factory factory = new Factory("MyCouponActivity.java", MyCouponActivity$11.class);
        pointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.MyCouponActivity$11", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 1127);
    }

}
