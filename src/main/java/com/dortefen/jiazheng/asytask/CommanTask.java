/*
 * Forms the base of the request tasks on the library AsyncTask. doInBackground calls requestData,
 * which subclasses override; here it returns null. onPostExecute casts the value to CommonBean and
 * hands it to handleResult on the main thread. handleResult does nothing once the task is
 * cancelled. For code -1 it first logs the user out, then, when an Activity is set, shows a dialog
 * that opens the login screen with ishome set. Finally it passes the bean, which may be null, to
 * the callback.
 */
package com.dortefen.jiazheng.asytask;

import android.app.Activity;
import android.view.View;

import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.UserUtils;

/**
 * 此任务可验证是否登陆
 */
public class CommanTask extends AsyncTask {
    /**
     * May be null. Subclasses fall back to the application context for the HTTP client, and
     * handleResult then skips the dialog.
     */
    protected Activity activity;

    @Override
    protected Object doInBackground(Object[] objs) {
        // No task reads execute arguments; a plain execute() passes an Object[], not a String[].
        return requestData();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((CommonBean) result);
    }

    protected ResultCallBack resultCallBack;

    /**
     * Implementors supply ComTaskResult; handleResult calls onResult, which forwards to it.
     */
    public interface ResultCallBack {
        void ComTaskResult(CommonBean result);

        /** The same callback under its other name. */
        default void onResult(CommonBean result) {
            ComTaskResult(result);
        }
    }

    public CommanTask(Activity actiivty, ResultCallBack callBack) {
        resultCallBack = callBack;
        activity = actiivty;
    }

    protected CommonBean requestData(String... strings) {
        CommonBean result = null;
        return result;
    }

    protected void handleResult(CommonBean result) {
        // After cancel the callback is not called at all.
        if (!isCancelled()) {
            // A null result skips this branch, but the callback below still receives the null.
            if (result != null && result.getCode() == -1) {
                UserUtils.getInstance().logout();
                // The instanceof test is false for a null activity, so no dialog appears; the
                // logout above has already run.
                if (activity instanceof Activity) {
                    DialogUtil.getInstance().setContext(activity);
                    DialogUtil.getInstance().showDialogWithIcon("", result.getCodeMsg(), 0, "我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginBundleBean loginBundleBean = LoginBundleBean.getLoginBundleBean();
                            // The login screen receives this bundle with ishome set to true.
                            loginBundleBean.setIshome(true);
                            NewLoginPhoneActivity.startLogin(activity, loginBundleBean, new LoginListener() {

                                @Override
                                public void loginSuccess() {

                                }

                                @Override
                                public void loginFail() {

                                }
                            });
                        }
                    });
                }
            }
            resultCallBack.onResult(result);
        }
    }
}
