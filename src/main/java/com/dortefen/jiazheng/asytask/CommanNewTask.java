/*
 * Requests a CommonBean through AppHttpApiV1.getCommonBeanList with the parameter map and url, and
 * tags it with this task's tag. If the raw reply is JSON holding a non-empty "token", that token
 * is stored in UserUtils. Next it queues a Runnable on ThreadPoolManager that runs on a pool
 * thread after requestData may already have returned. The Runnable adds uid to the parameter map,
 * rebuilds the full query URL and collects device and user details, with the URLs Base64-encoded.
 * The bean reaches the callback through CommanTask.handleResult.
 */
package com.dortefen.jiazheng.asytask;

import android.app.Activity;
import android.os.Build;
import android.util.Base64;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.commons.ThreadPoolManager;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommanNewTask extends CommanTask {
    private Map<Object, Object> params;
    private String url;
    /**
     * Copied onto each result by setTag.
     */
    private String tag;
    @Override
    protected Object doInBackground(Object[] objs) {
        return requestData();
    }

    @Override
    protected CommonBean requestData(final String... args) {
        CommonBean result = null;
        try {
            result = new AppHttpApiV1(APPConfig.getBaseUrl(), UserUtils.getInstance().getAppVersion(), false,
                    activity != null ? activity : JiaZhengApplication.getAppContext()).getCommonBeanList(params, url);
            // A null bean from getCommonBeanList makes this line throw; the catch then returns
            // null.
            result.setTag(tag);
            // A reply body that is not JSON throws here. The result is already assigned, so it is
            // still returned, but the background step below is not queued.
            JSONObject object = new JSONObject(result.getsHttpResult());
            if (object.has("token")) {
                // Only a present, non-empty token replaces the stored one; a missing or blank
                // token keeps the current one.
                if (!StringUtils.isEmptyNull(object.getString("token"))) {
                    UserUtils.getInstance().setToken(object.getString("token"));
                }
            }
            ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A map created here is stored in the field, so the field is no longer
                        // null afterwards.
                        if (params == null) {
                            params = new HashMap<>();
                        }
                        String os_version = "-1";
                        try {
                            os_version = Build.VERSION.RELEASE;
                        } catch (Exception e) {

                        }
                        String os_model = "-1";
                        try {
                            os_model = Build.MODEL;
                        } catch (Exception e) {

                        }
                        String urlAll = url + "?";
                        // Writes uid into the same map object the caller passed, unless a uid key
                        // is already there.
                        if (!params.containsKey("uid")) {
                            params.put("uid", UserUtils.getInstance().getUserId());
                        }
                        for (Map.Entry<Object, Object> entry : params.entrySet()) {
                            // With {a=1, uid=7} this builds "url?a=1&uid=7&". If every value is
                            // empty, it stays "url?", and the substring below strips the "?" and
                            // leaves the plain url.
                            urlAll += StringUtils.isEmpty(entry.getValue() + "") ? "" : entry.getKey().toString() + "=" + (entry.getValue().toString()) + "&";
                        }
                        String queryStrings = urlAll.substring(0, urlAll.length() - 1);
                        // This local map shadows the field, so the puts below fill a new map and
                        // leave the field unchanged.
                        Map<Object, Object> params = new HashMap();
                        // Base64.CRLF ends each line break in the encoding with CR LF.
                        params.put("url", Base64.encodeToString(url.getBytes("UTF-8"), Base64.CRLF));
                        params.put("version", UserUtils.getInstance().getAppVersion());
                        params.put("imei", APPConfig.userName);
                        params.put("useid", UserUtils.getInstance().getUserId());
                        params.put("mobile", UserUtils.getInstance().getUserPhone());
                        params.put("mobile_version", os_version);
                        params.put("mobile_board", os_model);
                        params.put("requesturl", Base64.encodeToString(queryStrings.getBytes("UTF-8"), Base64.CRLF));
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * GET of the path (relative to the API host, or a whole URL) with the parameters; the answer
     * goes to the callback on the main thread.
     */
    public CommanNewTask(Activity activity, Map<Object, Object> params, String url, ResultCallBack callBack) {
        super(activity, callBack);
        this.params = params;
        this.url = url;
    }

    /**
     * Leaves activity, callback, params and url all null.
     */
    protected CommanNewTask() {
        super(null, null);
    }
}
