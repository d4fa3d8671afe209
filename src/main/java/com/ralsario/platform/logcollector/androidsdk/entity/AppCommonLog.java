/*
 * Collects the common client fields attached to logs. The constructor takes user and channel ids
 * from its arguments, device details from MobileInfoUtil, and app id, app version, city ids and
 * user group from the static LogCollectorConfig; CommonLogManager.init then copies these fields
 * into its key/value list. The device model, OS version, screen size and user agent lookups are
 * wrapped so that an exception there yields the "-" placeholder instead of stopping construction.
 * app_mac, uploadtime, client_ip and apn are not set by the constructor and keep their empty
 * initial value unless a setter is called.
 */
package com.ralsario.platform.logcollector.androidsdk.entity;

import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;
import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.enums.AppEnum;
import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;
import com.ralsario.platform.logcollector.androidsdk.util.MobileInfoUtil;

import java.util.UUID;

/**
 * 应用公共字段
 */
public class AppCommonLog {

//  32位16进制字符
    public String uuid = "";
//	设备IMEI号，该字段主要用于标注用户唯一标识符
    public String app_imei = "";
//  手机的mac地址，如无法获取，则上传-
    public String app_mac = "";
//  应用id
    public String app_id = "";
//  系统类型,IOS或者Android
    public String os = "";
//  分辨率：iphone如320*480,ipad如1024*768
    public String res = "";
// 广告标识idfa，如无法获取，则上传-
    public String app_idfa = "";
// 设备号,使用IMEI
    public String device_id = "";
//  idfv，iphone必须上传。其他系统，上传 –
    public String app_idfv = "";
//  系统版本号
    public String os_version = "";
//  日志上传时间
    public String uploadtime = "";
//  客户端 ip
    public String client_ip = "";
//  应用版本号
    public String app_version = "";
//  定位城市id
    public String gpscity_id = "";
//  选择的城市的id
    public String chosencity_id = "";
//  请求的 useragent信息
    public String user_agent = "";
//  设备型号
    public String dev_type = "";
//  保存用户id
    public String user_id = "";
//  新老用户 0老 1新
    public String user_group = "";
//  日志sdk版本号
    public String log_sdk_ver = "";
//  网络类型
    public String apn = "";
//  渠道标识,各个客户端自行定义,如果无则上传默认值 -
    public String channel_id = "";
//    计算设备号
    public String device_id_cal="";

    /**
     * The IMEI, screen size and user agent lookups all receive
     * LogCollectorConfig.LogCollectorContext as it stands at this moment; the results are stored
     * in fields, so later logs reuse them instead of asking the device again.
     */
    public AppCommonLog(String uid, String channelId) {
        this.setUser_id(uid);
        // A channel id that fails isNotEmpty leaves channel_id at its initial empty string, which
        // CommonLogManager.append later writes as "-".
        if (CheckNullUtil.isNotEmpty(channelId)) {
            this.setChannel_id(channelId);
        }

        //程序初始化的时候加载的数据
        //应用id imei
        this.setApp_imei(MobileInfoUtil.getImei(LogCollectorConfig.LogCollectorContext));
        this.setApp_idfa(app_imei);
        //应用id
        if (LogCollectorConfig.App instanceof AppEnum) {
            this.setApp_id(((AppEnum) LogCollectorConfig.App).getCode());
        } else if (LogCollectorConfig.App instanceof String) {
            this.setApp_id((String) LogCollectorConfig.App);
        }
        //应用版本号
        this.setApp_version(LogCollectorConfig.AppVersion);
        //设备型号
        try {
            this.setDev_type(MobileInfoUtil.getDeviceModel());
        } catch (Exception MobModelEx) {
            this.setDev_type(GlobalConsts.BLANK_PLACEHOLDER);
        }
        //日志sdk版本号
        this.setLog_sdk_ver(GlobalConsts.SDK_VERSION);
        //系统类型,IOS或者Android
        this.setOs("Android");
        //系统版本号
        try {
            this.setOs_version(MobileInfoUtil.getVersionRelease());
        } catch (Exception versionReleaseEx) {
            this.setOs_version(GlobalConsts.BLANK_PLACEHOLDER);
        }
        //分辨率：iphone如320*480,ipad如1024*768
        try {
            // Example: a width of 1080 and a height of 1920 give res "1080*1920"; if either lookup
            // throws, the whole value becomes "-".
            this.setRes(MobileInfoUtil.getWidth(LogCollectorConfig.LogCollectorContext) + "*" +
                    MobileInfoUtil.getHeight(LogCollectorConfig.LogCollectorContext));
        } catch (Exception MobWHEx) {
            this.setRes(GlobalConsts.BLANK_PLACEHOLDER);
        }
        //总的唯一id
        this.setUuid(UUID.randomUUID().toString().replaceAll("\\-", ""));
        //idfa,Android上传-
        this.setApp_idfa(GlobalConsts.BLANK_PLACEHOLDER);
        //iphone必须上传。其他系统，上传 –
        this.setApp_idfv(GlobalConsts.BLANK_PLACEHOLDER);
        //设备号,使用IMEI
        this.setDevice_id(this.getApp_imei());
//            设备号,新算法
        this.setDevice_id_cal(MobileInfoUtil.getUniquePsuedoID());
        //请求的 useragent信息
        try {
            this.setUser_agent(MobileInfoUtil.getuser_agent(LogCollectorConfig.LogCollectorContext));
        } catch (Exception uaEx) {
            this.setUser_agent(GlobalConsts.BLANK_PLACEHOLDER);
        }
        //选择城市id
        this.setChosencity_id(LogCollectorConfig.chosecityid);
        //是否为新用户1新用户0 老用户
        this.setUser_group(LogCollectorConfig.User_group);
        //定位城市Id
        this.setGpscity_id(LogCollectorConfig.gpscityid);
    }

    public String getChosencity_id() {
        return chosencity_id;
    }

    public void setChosencity_id(String chosencity_id) {
        this.chosencity_id = chosencity_id;

    }

    public String getDevice_id_cal() {
        return device_id_cal;
    }

    public void setDevice_id_cal(String device_id_cal) {
        this.device_id_cal = device_id_cal;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_imei() {
        return app_imei;
    }

    public void setApp_imei(String app_imei) {
        this.app_imei = app_imei;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_mac() {
        return app_mac;
    }

    public void setApp_mac(String app_mac) {
        this.app_mac = app_mac;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getApp_idfa() {
        return app_idfa;
    }

    public void setApp_idfa(String app_idfa) {
        this.app_idfa = app_idfa;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getApp_idfv() {
        return app_idfv;
    }

    public void setApp_idfv(String app_idfv) {
        this.app_idfv = app_idfv;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    /**
     * Neither the constructor nor CommonLogManager.init reads or writes uploadtime, client_ip or
     * app_mac.
     */
    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getClient_ip() {
        return client_ip;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    public String getGpscity_id() {
        return gpscity_id;
    }

    public void setGpscity_id(String gpscity_id) {
        this.gpscity_id = gpscity_id;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public String getDev_type() {
        return dev_type;
    }

    public void setDev_type(String dev_type) {
        this.dev_type = dev_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_group() {
        return user_group;
    }

    public void setUser_group(String user_group) {
        this.user_group = user_group;
    }

    public String getLog_sdk_ver() {
        return log_sdk_ver;
    }

    public void setLog_sdk_ver(String log_sdk_ver) {
        this.log_sdk_ver = log_sdk_ver;
    }

    /**
     * CommonLogManager.init takes the network type from NetUtil directly, not from this field.
     */
    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }
}
