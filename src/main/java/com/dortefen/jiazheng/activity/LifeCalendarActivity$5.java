/*
 * Handles the result of the life-calendar weather request. onSuccess wraps its arguments in a join
 * point and a closure and hands them to the response-time aspect's around advice, and that closure
 * calls handleSuccess. When the result has code 0 and its body parses as JSON, handleSuccess
 * caches the body's "data" member and the current time in preferences. It then marks the loading
 * view as successful and redraws the weather from that cache. Any other result keeps whatever
 * weather is cached: an error view appears only when none is cached, and otherwise a
 * network-timeout toast is shown.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.AppSharePreference;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class LifeCalendarActivity$5
        implements OnSuccessListener {
    private static JoinPoint.StaticPart onSuccessStaticPart = null;
    final LifeCalendarActivity activity;

    static {
      initStaticPart();
    }

    private static void initStaticPart() {
        // Built once when the class loads; it describes onSuccess (CommonBean and String
        // parameters named bean and requrl, void return) for every join point made in onSuccess.
        Factory factory = new Factory("LifeCalendarActivity.java", LifeCalendarActivity$5.class);
        onSuccessStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.LifeCalendarActivity$5",
                "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 536);
    }

    LifeCalendarActivity$5(LifeCalendarActivity activity) {
        this.activity = activity;
    }

    static final void handleSuccess(LifeCalendarActivity$5 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
        if ((bean != null) && (bean.getCode() == 0)) {
            try {
                JSONObject json = new JSONObject(bean.getsHttpResult());
                if (json != null) {
                        // The cache must be written before initWeather runs, because initWeather
                        // reads the weather back from these preferences rather than from json.
                        PreferenceUtil.putString(listener.activity,
                                AppSharePreference.getWeatherKey(), json.optString("data"));
                        PreferenceUtil.putLong(listener.activity,
                                AppSharePreference.getWeatherTimeKey(), Long.valueOf(System.currentTimeMillis()));
                        listener.activity.requestLoading.statuesToSuccess();
                        listener.activity.initWeather();
                }
            } catch (Exception e) {
                // A body that is not valid JSON lands here; cached weather, if there is any, stays
                // on screen.
                if (StringUtils.isEmptyNull(PreferenceUtil.getString2(listener.activity, AppSharePreference.getWeatherKey()))) {
                    listener.activity.requestLoading.statuesToError();
                } else {
                    MyHelp.showToast(listener.activity, "连接超时，请检查您的手机是否联网");
                }
            }
        } else {
            if (StringUtils.isEmptyNull(PreferenceUtil.getString2(listener.activity, AppSharePreference.getWeatherKey()))) {
            listener.activity.requestLoading.statuesToError();
            } else {
            MyHelp.showToast(listener.activity, "连接超时，请检查您的手机是否联网");
            }
        }
    }

    // Runs the callback body through the response-time aspect
    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            // The order here must match the indices that the closure casts in run: listener, bean,
            // request URL, join point.
            Object[] args = {this, bean, requrl, joinPoint};
            // The aspect's around advice decides when the closure runs handleSuccess.
            aspect.aroundResponse(new LifeCalendarActivity$5$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked cast lets a checked Throwable pass out undeclared. Returning RuntimeException
     * lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
