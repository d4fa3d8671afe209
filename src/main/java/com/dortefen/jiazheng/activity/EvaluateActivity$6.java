/*
 * Handles the comment-submission response that EvaluateActivity.updatecomment requests. onSuccess
 * wraps the call in a closure for AspWebResponseTime's aroundResponse, which runs
 * handleCommentResult. On success the handler advances the order's comment state, closes open
 * dialogs and shows one of two follow-up dialogs. On failure it closes the loading dialog and
 * shows a toast.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EvaluateActivity$6 implements OnSuccessListener {
    EvaluateActivity$6(EvaluateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        JoinPoint makeJP;
        try {
            makeJP = Factory.makeJP(joinPoint, this, this, bean, requrl);
            AspWebResponseTime.getInstance().aroundResponse(new EvaluateActivity$6$AjcClosure1(new Object[]{this, bean, requrl, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static final void handleCommentResult(EvaluateActivity$6 listener, CommonBean bean, String requrl, JoinPoint joinpoint) {
        if (bean != null && bean.getCode() == 0) {
            DialogUtil.getInstance().dismissLoading();
            // Comment state 1 becomes 2 and state 2 becomes 3, and the order state is set to 6 in
            // both cases. Any other comment state leaves both values unchanged. The follow-up
            // dialogs pass this updated order on to the order detail screen.
            if (listener.activity.order.getCommentstate() == 1) {
                listener.activity.order.setCommentstate(2);
                listener.activity.order.setiOrderState(6);
            } else if (listener.activity.order.getCommentstate() == 2) {
                listener.activity.order.setCommentstate(3);
                listener.activity.order.setiOrderState(6);
            }
            DialogUtil.getInstance().dismissDialogs();
            // A score of 4 or 5 gets the plain success dialog; a score of 1 to 3 gets the dialog
            // that offers a complaint route.
            if (listener.activity.appraiselevel > 3)
                listener.activity.showfiveCommentDialog(listener.activity.mcontext);
            else
                listener.activity.showoneCommentDialog(listener.activity.mcontext);

        } else {
            DialogUtil.getInstance().dismissLoading();
            MyHelp.showToast(listener.activity, "很遗憾！评价失败！");
        }
    }

    static {
        createJoinPoint();
    }

    private static void createJoinPoint() {
        Factory factory = new Factory("EvaluateActivity.java", EvaluateActivity$6.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.EvaluateActivity$6", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 385);
    }

    final EvaluateActivity activity;
    private static JoinPoint.StaticPart joinPoint;
}
