/*
 * Handles the start-page reply. onSuccess builds a join point and a StartPageResponseClosure and
 * passes them to AspWebResponseTime.aroundResponse; the closure's run calls
 * handleStartPageResponse. That handler parses the "data" array into StartPageBean objects and
 * stores the first one on the WelcomeActivity reached through fetchThread. It starts
 * StartPageDownLoadService when that bean's image url differs from the one saved under
 * "startPageImgUrl". The static join-point part is built once in the static initializer and is
 * reused by every onSuccess.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.StartPageBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.service.StartPageDownLoadService;
import com.dortefen.jiazheng.toolbox.SharedPreferenceUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

class StartPageResponseListener implements OnSuccessListener {
    final StartPageFetchThread fetchThread;

    StartPageResponseListener(StartPageFetchThread fetchThread) {
        this.fetchThread = fetchThread;
    }

    /**
     * Every failure is caught and only printed, and startPageBean then keeps its earlier value.
     * This covers invalid JSON, a missing "data" key (org.json's get throws) and a Gson mismatch.
     */
    static final void handleStartPageResponse(StartPageResponseListener startPageResponseListener, CommonBean bean, String requrl, JoinPoint joinPoint) {
        try {
            if (bean != null) {

                JSONObject json = new JSONObject(bean.getsHttpResult());
                Object startPageListObj = json.get("data");
                if (startPageListObj != null) {
                    // The value's text is parsed again as an array, so a "data" that is not a JSON
                    // array throws and ends in the catch.
                    JSONArray data = new JSONArray(startPageListObj.toString());

                    // The TypeToken subclass carries the generic List<StartPageBean> type, so Gson
                    // builds typed beans and not raw maps.
                    Type type = new StartPageTypeToken(startPageResponseListener).getType();
                    List<StartPageBean> startPageInfoList = new Gson().fromJson(data.toString(), type);
                    if (startPageInfoList != null && startPageInfoList.size() != 0) {
                        // Only the first entry is used, and an empty list leaves startPageBean
                        // unchanged. WelcomeActivity.StartMainActivity later reads this field to
                        // choose the next screen.
                        startPageResponseListener.fetchThread.activity.startPageBean = startPageInfoList.get(0);
                        // The saved url defaults to empty. With nothing saved, any non-null image
                        // url differs from it and starts a download; an identical url skips the
                        // service.
                        String startPageImgUrl = SharedPreferenceUtil.getInstance().getPreferences(startPageResponseListener.fetchThread.activity).getString("startPageImgUrl", "");
                        if (startPageResponseListener.fetchThread.activity.startPageBean.getImgurl() != null
                                && !startPageResponseListener.fetchThread.activity.startPageBean.getImgurl().equals(startPageImgUrl)) {
                            //下载图片
                            Intent intent2 = new Intent();
                            intent2.setClass(startPageResponseListener.fetchThread.activity, StartPageDownLoadService.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("imgUrl", startPageResponseListener.fetchThread.activity.startPageBean.getImgurl());
                            intent2.putExtras(bundle2);
                            startPageResponseListener.fetchThread.activity.startService(intent2);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static part of a method-execution join point for onSuccess(CommonBean bean, String requrl)
     * returning void, set by initJoinPoints from the static block.
     */
    private static JoinPoint.StaticPart joinPointPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("WelcomeActivity.java", StartPageResponseListener.class);
        joinPointPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.WelcomeActivity$4$1",
                        "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"),
                444);

    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            // A fresh join point per call binds this listener as both this and target, plus the
            // two arguments.
            JoinPoint joinPoint = Factory.makeJP(joinPointPart, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            Object[] argsResp = new Object[]{this, bean, requrl, joinPoint};
            // The array order must match the casts in StartPageResponseClosure.run; reordering
            // argsResp makes those casts fail.
            aspect.aroundResponse(new StartPageResponseClosure(argsResp).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow passes any Throwable from aroundResponse on unchanged, including checked
            // ones that onSuccess does not declare.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates. The
        // RuntimeException return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
