/*
 * Handles the reply to the order-cancel request that CycleOrderDetailActivity.cancleCycOrderClick
 * sends through OrderHelper.cancelOrder. onSuccess hands a closure over the listener, bean,
 * request URL and join point to AspWebResponseTime.aroundResponse. When that closure's run is
 * invoked, it calls onOrderCancelled, which either leaves for the order detail page or shows a
 * failure toast.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CycleOrderDetailActivity$5 implements OnSuccessListener {
    /**
     * Set once by the static initializer and shared by all onSuccess calls.
     */
    private static JoinPoint.StaticPart onSuccessStaticPart = null;
    final CycleOrderDetailActivity activity;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("CycleOrderDetailActivity.java", CycleOrderDetailActivity$5.class);
        onSuccessStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.CycleOrderDetailActivity$5",
                        "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 228);
    }

    CycleOrderDetailActivity$5(CycleOrderDetailActivity activity) {
        this.activity = activity;
    }

    static final void onOrderCancelled(CycleOrderDetailActivity$5 listener, CommonBean bean, String requrl,
                                       JoinPoint joinPoint) {
        // The loading dialog is dismissed before the branch, so it closes on both success and
        // failure.
        DialogUtil.getInstance().dissmisLoading();
        if (bean != null
                && bean.getCode() == 0) {
            MyHelp.showToast(listener.activity, "订单取消成功！");
            // On success, the activity's current order goes to OrderDetailActivity as the "order"
            // extra. This page then finishes, so it is not left behind the new page.
            Intent intent = new Intent(
                    listener.activity,
                    OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", listener.activity.order);
            intent.putExtras(bundle);
            listener.activity.startActivity(intent);
            listener.activity.finish();
        } else { // 取消失败
            // A null bean also takes this branch.
            MyHelp.showToast(listener.activity, "订单取消失败！");
        }
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            Object[] state = {this, bean, requrl, joinPoint};
            aspect.aroundResponse(new CycleOrderDetailActivity$5$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Always throws; the return type only lets onSuccess rethrow a checked Throwable without
     * declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
