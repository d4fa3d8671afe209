/*
 * Keeps the app and device identifiers on one process-wide instance, set through chained setters,
 * then starts a patch check from init(). init() goes ahead only when the context, appId,
 * appVersion and imei are all set, so the setters must be called first. It builds the data
 * manager, then the presenter that wraps it, and hands the presenter a request built from these
 * fields. The same fields are read back through getInstance() when a merge result is uploaded, so
 * they act as shared state for the whole patch flow. manualRollback() does nothing until an init()
 * call has got past its check.
 */
package com.ralsario.tinkerfix;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.ralsario.tinkerfix.bean.TinkerRequestParam;
import com.ralsario.tinkerfix.business.data.TinkerFixDataManager;
import com.ralsario.tinkerfix.business.data.TinkerFixDataManagerImpl;
import com.ralsario.tinkerfix.business.present.TinkerFixPresenter;
import com.ralsario.tinkerfix.business.present.TinkerFixPresenterImpl;
import com.ralsario.tinkerfix.utils.LogContentUtils;

/**
 * tinker管理类，用于tinker的更新、管理等功能
 **/
public class TinkerManager {

    /**
     * Created on the first getInstance() call and then reused, so every caller and the data layer
     * see the same identifiers.
     */
    private static TinkerManager instance = null;
    private TinkerFixDataManager.DataManager dataManager;
    public TinkerFixPresenter presenter;

    private Application context;
    private String appId;
    private String appVersion;
    private String imei;
    private String cityId;
    private String channelId;

    /**
     * @return 返回TinkerManager单例
     */
    public static TinkerManager getInstance() {
        // The instance is built lazily on the first call, and each later call returns that same
        // object.
        if (instance == null) {
            instance = new TinkerManager();
        }
        return instance;
    }

    /**
     * The constructor is private, so getInstance() is the only way to get an instance.
     */
    private TinkerManager() {

    }


    /**
     * 获取上下文对象
     *
     * @return 返回上下文对象
     */
    public Application getContext() {
        return context;
    }

    /**
     * 设置上下文对象
     *
     * @param context 上下文对象，此处使用Application上下文，防止内存泄露问题
     */
    public TinkerManager setContext(Application context) {
        // Each setter returns this so calls can be chained, e.g.
        // getInstance().setContext(app).setAppId(id).setAppVersion(v).setImei(i).init().
        this.context = context;
        return this;
    }

    /**
     * 获取应用标识ID
     *
     * @return 返回应用标识ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 设置应用标识ID
     *
     * @param appId 应用标识ID
     */
    public TinkerManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * 获取当前应用的版本号
     *
     * @return 返回应用版本号
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 设置应用的版本号
     *
     * @param appVersion 应用版本号
     */
    public TinkerManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    /**
     * 获取设备唯一标识, Ods: IMEI
     */
    public String getImei() {
        return imei;
    }

    /**
     * 设置设备唯一标识IMEI
     *
     * @param imei 设备唯一标识
     */
    public TinkerManager setImei(String imei) {
        this.imei = imei;
        return this;
    }

    /**
     * 获取城市Id
     *
     * @return 返回城市Id值
     */
    public String getCityId() {
        return cityId;
    }

    /**
     * 设置城市Id值
     *
     * @param cityId 城市Id值
     */
    public TinkerManager setCityId(String cityId) {
        this.cityId = cityId;
        return this;
    }

    /**
     * 返回渠道id
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * 设置渠道Id
     */
    public TinkerManager setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }


    /**
     * 初始化TinkerManager对象的数据
     */
    public void init() {
        try {
            // cityId and channelId are not checked here, so they may be null and are put into the
            // maps as null values.
            if (context != null && !TextUtils.isEmpty(appId)
                    && !TextUtils.isEmpty(appVersion) && !TextUtils.isEmpty(imei)) {
                TinkerRequestParam tinkerRequestParam = new TinkerRequestParam();
                // The data manager must exist before the presenter, because the presenter takes it
                // in its constructor and calls it for checks and persistence.
                dataManager = new TinkerFixDataManagerImpl(context);

                presenter = new TinkerFixPresenterImpl(dataManager, context);

                // Device identity goes into the header map and app or patch identity into the body
                // map; the result upload later sends all of them in the body instead.
                tinkerRequestParam.setHeaderParam("imei", imei);
                tinkerRequestParam.setHeaderParam("channelid", channelId);
                tinkerRequestParam.setHeaderParam("mobile_version", Build.VERSION.RELEASE);
                tinkerRequestParam.setHeaderParam("mobile_board", Build.MODEL);

                tinkerRequestParam.setRqParam("appid", appId);
                tinkerRequestParam.setRqParam("curver", appVersion);
                // Sends the create time of the last patch recorded as handled, or -1 if none has
                // been stored, so the server can tell which patch the device already has.
                tinkerRequestParam.setRqParam("createtime", String.valueOf(dataManager.getCreateTime()));
                tinkerRequestParam.setRqParam("cityid", cityId);

                // doCheck returns without requesting anything when there is no network connection.
                presenter.doCheck(tinkerRequestParam);
                // Logs the body parameters of the request that was just issued.
                LogContentUtils.addTinkerInit(tinkerRequestParam.getRqParam());
            }
        } catch (Exception e) {
            // Any exception during setup is printed and swallowed, so init() never throws;
            // presenter may then stay null and rollback becomes a no-op.
            e.printStackTrace();
        }
    }

    /**
     * 手动回滚tinker已经更新的代码
     */
    public void manualRollback() {
        // presenter is null until init() passes its field check.
        if (presenter != null) {
            presenter.doRollBack();
        }
    }
}
