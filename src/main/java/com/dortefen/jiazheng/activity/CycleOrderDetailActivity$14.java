/*
 * Handles the reply to the voucher-change request sent by CycleOrderDetailActivity.exchangeCoupon.
 * onSuccess does not handle the reply directly. It builds an AspectJ join point for the call,
 * packs listener, bean, request URL and join point into a state array, and passes a closure over
 * them to AspWebResponseTime.aroundResponse. When that closure's run is invoked, it calls
 * onCouponExchanged, which reports the result and reloads the order on success.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CycleOrderDetailActivity$14 implements OnSuccessListener {
    /**
     * Set once by the static initializer, so every onSuccess call reuses the same static part.
     */
    private static JoinPoint.StaticPart onSuccessStaticPart = null;
    final CycleOrderDetailActivity activity;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("CycleOrderDetailActivity.java", CycleOrderDetailActivity$14.class);
        onSuccessStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.CycleOrderDetailActivity$14",
                        "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 662);
    }

    CycleOrderDetailActivity$14(CycleOrderDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Code 0 shows a success toast and refetches the order through getOrder, so the page is
     * rebuilt from the server's copy. Code 51 first closes any open dialogs, then shows a
     * non-cancelable dialog with the server's message. Any other code, or a null bean, only gets a
     * failure toast.
     */
    static final void onCouponExchanged(CycleOrderDetailActivity$14 listener, CommonBean bean, String requrl,
                                        JoinPoint joinPoint) {
        if (bean != null
                && bean.getCode() == 0) {
            MyHelp.showToast(listener.activity, "代金券操作成功");

            listener.activity.getOrder(listener.activity.order);

        } else if (bean != null
                && bean.getCode() == 51) {// 代金券错误
            DialogUtil.getInstance().setContext(listener.activity);
            DialogUtil.getInstance().dismissDialogs();
            String msg = bean.getCodeMsg();
            DialogUtil
                    .getInstance()
                    .showSimpleMessageDialog("代金券操作失败", msg, "我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.getInstance().dismissDialogs();
                        }
                    })
                    .setCancelable(false);
        } else {
            MyHelp.showToast(listener.activity, "代金券操作失败");
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            Object[] state = {this, bean, requrl, joinPoint};
            aspect.aroundResponse(new CycleOrderDetailActivity$14$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Always throws. The RuntimeException return type only lets onSuccess write throw
     * rethrowUnchecked(...), so a checked Throwable caught there leaves the method without being
     * declared.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
