/*
 * Stores patch bookkeeping (the create time of the last patch handled, the last fix state and a
 * merge failure count) in the app's default SharedPreferences, and sends the check and
 * result-upload requests through NetUtils. In every getter, -1 stands for never stored.
 * sendFixResult reads the identifiers back from the TinkerManager instance and includes the stored
 * fix state, so saveFixState must run before it for the upload to carry the current result.
 */
package com.ralsario.tinkerfix.business.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.ralsario.tinkerfix.TinkerManager;
import com.ralsario.tinkerfix.bean.TinkerContants;
import com.ralsario.tinkerfix.bean.TinkerRequestParam;
import com.ralsario.tinkerfix.utils.NetUtils;

/**
 * tinker升级的数据层操作实现类
 */
public class TinkerFixDataManagerImpl implements TinkerFixDataManager.DataManager {

    private Context context;
    private SharedPreferences sp;

    /**
     * TinkerFixDataManagerImpl的构造方法
     *
     * @param context 上下文对象
     */
    public TinkerFixDataManagerImpl(Context context) {
        this.context = context;
        // Uses the app-wide default preferences file, with key names taken from TinkerContants.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 保存tinker打补丁的时间版本信息
     *
     * @param createTime 打补丁时间版本
     */
    @Override
    public void saveCreateTime(long createTime) {
        if (this.sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(TinkerContants.TINKER_CREATE_TIME, createTime);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a getter called right after sees the new value.
            editor.apply();
        }
    }

    /**
     * 获取tinker打补丁的时间版本信息
     *
     * @return 返回补丁时间版本信息
     */
    @Override
    public long getCreateTime() {
        // Returns -1 when no patch has been recorded, and init() then sends "-1" as createtime.
        return this.sp != null ? sp.getLong(TinkerContants.TINKER_CREATE_TIME, -1L) : -1L;
    }

    /**
     * 保存当前流程执行结果的结果码
     *
     * @param resultCode 当前流程执行结果的结果码
     */
    @Override
    public void saveFixState(int resultCode) {
        if (this.sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(TinkerContants.TINKER_Fix_STATE, resultCode);
            editor.apply();
        }
    }

    /**
     * 保存合成失败的次数
     */
    @Override
    public void saveFailureTimes() {
        if (this.sp != null) {
            // The counter starts at -1, so the first failure stores 1 and the second stores 2;
            // nothing here resets it.
            int times = sp.getInt(TinkerContants.TINKER_FIX_FAILURE_TIMES,-1);
            times = times == -1 ? 1 : times+1;
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(TinkerContants.TINKER_FIX_FAILURE_TIMES, times);
            editor.apply();
        }
    }

    /**
     * 获取当前合成流程重试的次数
     *
     * @return 返回当前重试次数
     */
    @Override
    public int getFailureTimes() {
        return this.sp != null ? sp.getInt(TinkerContants.TINKER_FIX_FAILURE_TIMES, -1) : -1;
    }

    /**
     * 获取当前合成流程执行结果的结果码
     *
     * @return 返回当前合成流程执行结果的结果码，-1是初始状态
     */
    @Override
    public int getFixState() {
        return this.sp != null ? sp.getInt(TinkerContants.TINKER_Fix_STATE, -1) : -1;
    }

    /**
     * 检测是否有新补丁以及补丁的相关信息
     *
     * @param tinkerRequestParam 请求参数，来自{@link TinkerRequestParam}实例类
     * @param checkCB 检测请求回调函数
     * @see com.ralsario.tinkerfix.bean.TinkerRequestParam
     */
    @Override
    public void check(TinkerRequestParam tinkerRequestParam, TinkerFixDataManager.CheckCB checkCB) {
        if (tinkerRequestParam == null) {
            // A null parameter reports failure straight away without making a request.
            checkCB.onFailure();
        } else {
            NetUtils.request(TinkerContants.CHECK_URL, tinkerRequestParam, checkCB);
        }
    }


    /**
     * 此方法的作用：上传patch的打入结果数据至服务器
     *
     * @param createTimeVar 当前patch的生成时间版本，用作区分patch版本
     */
    @Override
    public void sendFixResult(long createTimeVar) {
        // Unlike init(), every identifier here goes into the body map and none into the headers.
        TinkerRequestParam param = new TinkerRequestParam();
        param.setRqParam("imei", TinkerManager.getInstance().getImei());
        param.setRqParam("channelid", TinkerManager.getInstance().getChannelId());
        param.setRqParam("mobile_version", Build.VERSION.RELEASE);
        param.setRqParam("mobile_board", Build.MODEL);

        param.setRqParam("appid", TinkerManager.getInstance().getAppId());
        param.setRqParam("curver", TinkerManager.getInstance().getAppVersion());
        param.setRqParam("createtime", String.valueOf(createTimeVar));
        param.setRqParam("cityid", TinkerManager.getInstance().getCityId());
        // The result field is the fix state saved last, e.g. "0" after onResultReport(0).
        param.setRqParam("result", String.valueOf(getFixState()));
        // The null callback means the upload response is not handled.
        NetUtils.request(TinkerContants.UPLOAD_URL, param, null);
    }


}
