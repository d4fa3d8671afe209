/*
 * Runs the patch flow. doCheck sends the request and parses the reply: a data code of 0 leads to
 * doDownload, which saves the patch under a derived name, checks its MD5 and hands it to Tinker
 * through doMerge, while a data code of 1 leads to doRollBack. Tinker's merge outcome comes back
 * through onResultReport, which records the state, the failure count and the create time, uploads
 * the result and deletes the patch file. checkBean, data and path are set by the check and
 * download steps and read by the later callbacks, so those steps must have run first. This class
 * also serves as the reporter for RalsaRioTinkerReport and forwards its values to the log
 * collector.
 */
package com.ralsario.tinkerfix.business.present;

import android.content.Context;
import android.text.TextUtils;

import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.ralsario.tinkerfix.TinkerManager;
import com.ralsario.tinkerfix.bean.TinkerCheckBean;
import com.ralsario.tinkerfix.bean.TinkerFixParse;
import com.ralsario.tinkerfix.bean.TinkerFixParseImpl;
import com.ralsario.tinkerfix.bean.TinkerRequestParam;
import com.ralsario.tinkerfix.business.data.TinkerFixDataManager;
import com.ralsario.tinkerfix.daoJiapatch.RalsaRioPatchManager;
import com.ralsario.tinkerfix.daoJiapatch.RalsaRioTinkerReport;
import com.ralsario.tinkerfix.utils.CommonUtils;
import com.ralsario.tinkerfix.utils.FileUtils;
import com.ralsario.tinkerfix.utils.LogContentUtils;
import com.ralsario.tinkerfix.utils.NetUtils;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;

import java.util.HashMap;
import java.util.Map;

/**
 * tinker升级功能的逻辑操作实现类
 */
public class TinkerFixPresenterImpl implements TinkerFixPresenter, RalsaRioTinkerReport.Reporter {

    /**
     * 数据操作对象
     */
    private TinkerFixDataManager.DataManager dataManager;
    /**
     * tinker单例管理对象
     */
    private TinkerManager instance;
    /**
     * 应用上下文对象，此处使用Application上下文对象
     */
    private Context context;
    /**
     * 检测返回的数据实体，来自{@link TinkerCheckBean}
     */
    private TinkerCheckBean checkBean;
    /**
     * 检测返回数据的data字段，来自{@link TinkerCheckBean.DataBean}
     */
    private TinkerCheckBean.DataBean data;

    /**
     * A relative file name set in doDownload; it is used both to resolve the save location and to
     * delete the patch after the merge result arrives.
     */
    private String path;

    /**
     * Holds this same object once the constructor has run.
     */
    RalsaRioTinkerReport.Reporter report;

    /**
     * 上报补丁修复结果码
     * @param date 结果码
     */
    @Override
    public void onReport(int date) {
        Map<String, String> map = new HashMap<>();
        // The numeric code is sent as a string under the key fixresultcode in a Hotfix event.
        map.put("fixresultcode", date + "");
        LogCollector.reportWidgetEvent("Hotfix", map, "-", "-");
    }

    /**
     * 监控代码执行结果
     * @param result 结果
     */
    @Override
    public void onReport(String result) {
        Map<String, String> map = new HashMap<>();
        map.put("fixresult", result);
        LogCollector.reportWidgetEvent("Hotfix", map, "-", "-");
    }

    public TinkerFixPresenterImpl(TinkerFixDataManager.DataManager dataManager, Context context) {
        this.dataManager = dataManager;
        this.context = context;
        this.instance = TinkerManager.getInstance();
        /**
         * 监控tinker热修复
         */
        RalsaRioTinkerReport ralsaRioTinkerReport = new RalsaRioTinkerReport();
        // Registers this presenter so the report class can pass merge results back through the
        // onReport and onResultReport callbacks.
        report = this;
        ralsaRioTinkerReport.setReporter(report);
    }

    /**
     * 监控热修复结果码，处理完成后删除补丁包
     * @param date 返回码，0为成功，1为失败
     */
    @Override
    public void onResultReport(int date) {
        if (this.dataManager != null) {
            // The state is saved for every code, while codes other than 0 and 1 go on to just the
            // upload and the cleanup.
            this.dataManager.saveFixState(date);
        }
        switch (date) {
            case 0:
                if (this.dataManager != null && checkBean != null && checkBean.getData() != null) {
                    // Storing the patch's create time marks it as handled, so the next init()
                    // sends that value as createtime.
                    this.dataManager.saveCreateTime(checkBean.getData().getCreateTime());
                }
                LogContentUtils.addTinkerMergeSuccess();
                break;
            case 1:
                if (this.dataManager != null) {
                    //合成失败时记录失败次数
                    this.dataManager.saveFailureTimes();
                    // For example, the second failure raises the count to 2, which meets this
                    // threshold.
                    if (this.dataManager.getFailureTimes() >= 2) {
                        //将补丁时间版本存储为已处理，表示阻止此轮的更新操作
                        if (checkBean != null && checkBean.getData() != null) {
                            this.dataManager.saveCreateTime(checkBean.getData().getCreateTime());
                        }
                    }
                }
                LogContentUtils.addTinkerMergeFailure();
                break;
        }
        // data comes from the last successful check, and its create time identifies which patch
        // the uploaded result refers to.
        if (data != null) {
            this.dataManager.sendFixResult(data.getCreateTime());
        }
        // The downloaded patch file is removed after each result, whether the merge succeeded or
        // failed.
        FileUtils.deleteUselessPatch(context, path);
    }

    /**
     * 非补丁执行结果码，暂时忽略
     * @param result 返回码
     */
    @Override
    public void onResultReport(String result) {

    }

    /**
     * 检查补丁
     *
     * @param params 参数信息
     */
    @Override
    public void doCheck(TinkerRequestParam params) {
        // Without a network connection the check is skipped, and no check entry is logged.
        if (params == null || !CommonUtils.isNetworkConnected(context)) {
            return;
        }
        this.dataManager.check(params, new TinkerFixDataManager.CheckCB() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    TinkerFixParse parse = new TinkerFixParseImpl();
                    checkBean = parse.parse(result);
                    // A top-level code of 0 is required; the parser's default of -1 for a missing
                    // code stops the flow here.
                    if (checkBean.getCode() == 0) {
                        data = checkBean.getData();
                        if (data != null) {
                            // A data code of 0 starts a download and 1 starts a rollback; any
                            // other value does nothing.
                            if (data.getCode() == 0) {
                                doDownload();
                                LogContentUtils.addTinkerServerDownload();
                            } else if (data.getCode() == 1) {
                                doRollBack();
                                LogContentUtils.addTinkerServerRollBack();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
        // The check is logged right after the request call, before any callback result is used.
        LogContentUtils.addTinkerCheck();
    }

    /**
     * 下载补丁
     */
    @Override
    public void doDownload() {
        String url = data != null ? data.getFixUrl() : null;
        if (data != null && !TextUtils.isEmpty(url)) {
            // The substring keeps the leading slash, e.g. appId "a", version "1.0", create time 5
            // and a URL ending in "/p.apk" give the path "a1.05/p.apk".
            String subUrl = url.substring(url.lastIndexOf("/"));
            path = TextUtils.concat(instance.getAppId(),
                    instance.getAppVersion(),
                    String.valueOf(data.getCreateTime()),
                    subUrl).toString();
            NetUtils.downloadFile(url, FileUtils.getSavePath(context, path), new TinkerFixDataManager.DownloadCB() {
                @Override
                public void onDownloadStart(long fileSize) {

                }

                @Override
                public void onDownloadCompleted() {
                    // An empty MD5 from the server skips verification, and the file is merged as
                    // it is.
                    String md5 = data.getMd5();
                    String mPath = FileUtils.getSavePath(context, path);

                    if (TextUtils.isEmpty(md5) || CommonUtils.verifyMD5(mPath, md5)) {
                        FileUtils.changeFileSuf(mPath);
                        // The merge uses the path returned by checkFileType, not mPath.
                        String realPath = FileUtils.checkFileType(mPath);
                        // The merge result arrives later through onResultReport, which also
                        // deletes the file.
                        doMerge(realPath);
                    } else {
                        /**
                         * 删除无用的补丁包
                         */
                        FileUtils.deleteUselessPatch(context, path);
                    }
                }

                @Override
                public void onDownloadFailure() {
                }
            });
            LogContentUtils.addTinkerDownload();
        }
    }

    /**
     * 合并补丁包
     */
    @Override
    public void doMerge(String mPath) {
        /**
         * 检测有新的patch
         **/
        TinkerInstaller.onReceiveUpgradePatch(context, mPath);
        Tinker.with(context).isTinkerEnabled();
    }

    /**
     * tinker回滚操作，上一次tinker更新后的代码发现有问题，用户端可手动回滚
     */
    @Override
    public void doRollBack() {
        ApplicationLike applicationLike = RalsaRioPatchManager.getTinkerApplicationLike();
        // Without a Tinker application-like object or its application, the rollback is logged as
        // failed.
        if (applicationLike == null || applicationLike.getApplication() == null) {
            LogContentUtils.addTinkerRollBackFailure();
            return;
        }
        // A patch is only cleaned when one is currently loaded.
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            LogContentUtils.addTinkerRollBackFailure();
            return;
        }
        // Tinker's helper removes the installed patch.
        TinkerApplicationHelper.cleanPatch(applicationLike);
        LogContentUtils.addTinkerRollBackSuccess();
    }
}
