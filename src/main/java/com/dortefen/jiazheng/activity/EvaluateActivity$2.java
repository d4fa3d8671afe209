/*
 * Handles the worker-info response that EvaluateActivity.inithttpdate requests. onSuccess sends
 * the call through AspWebResponseTime's aroundResponse as a closure that runs handleWorkerInfo.
 * That method parses a WorkerBean from the bean's data tokener and fills the activity's worker
 * card. It then shows either the star bar or a text label, depending on the worker's star count,
 * before revealing the page content.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.parses.WorkerParser;
import com.dortefen.jiazheng.toolbox.DialogUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;
import org.json.JSONTokener;

class EvaluateActivity$2 implements OnSuccessListener {
    EvaluateActivity$2(EvaluateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        JoinPoint makeJP;
        try {
            makeJP = Factory.makeJP(joinPoint, this, this, bean, requrl);
            AspWebResponseTime.getInstance().aroundResponse(new EvaluateActivity$2$AjcClosure1(new Object[]{this, bean, requrl, makeJP}).linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static final void handleWorkerInfo(EvaluateActivity$2 listener, CommonBean bean, String requrl, JoinPoint joinpoint) {
        // The rating text is hidden first, so it stays hidden on both error paths; only a
        // successful parse shows it again.
        listener.activity.mWorkerInfoViewUtils.getRatingText().setVisibility(View.GONE);
        if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
            JSONTokener jsonTokener = bean.getData();
            try {
                JSONObject obj = (JSONObject) jsonTokener.nextValue();
                WorkerBean wBean = WorkerParser.parseWorker(obj, 0);
                listener.activity.mWorkerInfoViewUtils.setWorker(wBean);
                // The bar is configured before the branch, so it holds the worker's star count
                // whichever visibility is chosen.
                listener.activity.bar_noclick.configure(listener.activity, 6, wBean.getStart_num());
                // A positive star count shows the bar and its parent and hides the placeholder
                // label. A count of zero or less hides the bar and shows the label plus the rating
                // text "暂无评价" (no ratings yet).
                if (wBean.getStart_num() > 0) {
                    listener.activity.bar_noclick.setVisibility(View.VISIBLE);
                    ((View) listener.activity.bar_noclick.getParent()).setVisibility(View.VISIBLE);
                    listener.activity.findViewById(R.id.evaluate_ratingshow_text).setVisibility(View.GONE);
                } else {
                    listener.activity.bar_noclick.setVisibility(View.GONE);
                    listener.activity.findViewById(R.id.evaluate_ratingshow_text).setVisibility(View.VISIBLE);
                    listener.activity.mWorkerInfoViewUtils.getRatingText().setVisibility(View.VISIBLE);
                    listener.activity.mWorkerInfoViewUtils.getRatingText().setText("暂无评价");
                }
                // This runs after both branches, so the rating text is visible after every
                // successful parse.
                listener.activity.mWorkerInfoViewUtils.getRatingText().setVisibility(View.VISIBLE);
                listener.activity.requestLoading.showContent();
            } catch (Exception e) {
                listener.activity.requestLoading.showError();
                e.printStackTrace();
            }
        } else {
            // Only this branch dismisses the shared loading dialog; a parse failure in the catch
            // only switches to the error state.
            listener.activity.requestLoading.showError();
            DialogUtil.getInstance().dismissLoading();
        }
    }

    static {
        createJoinPoint();
    }

    private static void createJoinPoint() {
        Factory factory = new Factory("EvaluateActivity.java", EvaluateActivity$2.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.EvaluateActivity$2", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 173);
    }

    final EvaluateActivity activity;
    private static JoinPoint.StaticPart joinPoint;
}
