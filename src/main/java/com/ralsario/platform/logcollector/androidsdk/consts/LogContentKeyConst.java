package com.ralsario.platform.logcollector.androidsdk.consts;

/**
 * Field names used in the key=value pairs of each log record and of the common-info line. Keys
 * must stay lower case.
 */
public class LogContentKeyConst {

    // key 限定是 小写
    public static final String EVENT_TYPE = "event_type";// 日志类型
    public static final String UUID = "uuid";// uuid
    public static final String APPID = "app_id";// 全局唯一性标识，一般是 APP的简写名称
    public static final String UID = "user_id";// 保存用户id
    public static final String IMEI = "app_imei";// 设备IMEI号，该字段主要用于标注用户唯一标识符
    public static final String MAC = "app_mac";// 手机的mac地址，如无法获取，则上传-
    public static final String OS = "os";// 系统类型,IOS或者Android
    public static final String OSV = "os_version";// 系统版本号
    public static final String APPVERSION = "app_version";// 应用版本号
    public static final String CHANNELID = "channel_id";// 渠道标识,各个客户端自行定义,如果无则上传默认值 -
    public static final String SDKVER = "log_sdk_ver";// 日志sdk版本号
    public static final String RES = "res";// 分辨率：iphone如320*480,ipad如1024*768
    public static final String UA = "dev_type";// 设备型号
    public static final String IDFA = "app_idfa";// 广告标识idfa，如无法获取，则上传-
    /**
     * CommonLogManager.init fills DEVICE_ID from device_id_cal (getUniquePsuedoID) and
     * DEVICE_ID_OLD from the IMEI-based device_id.
     */
    public static final String DEVICE_ID = "device_id";// 设备号,新算法
    public static final String DEVICE_ID_OLD = "device_id_old";// 设备号,老算法
    public static final String APP_IDFV = "app_idfv";// idfv，iphone必须上传。其他系统，上传 –
    public static final String APP_IDFV_REAL = "app_idfa_real";// iphone实际获取到的idfa，android或者其他系统全部填写-
    public static final String APN = "apn";// 网络类型
    public static final String LAT = "lat";// 纬纬的浮点类型的文本值
    public static final String LON = "lon";// 经度的浮点类型的文本值
    public static final String CLIENTIP = "client_ip";// 客户端 ip

    /**
     * The constant names and values cross over. CommonLogManager puts gpscity_id under CITY_ID and
     * chosencity_id under GPSCITY_ID, so the sent key still matches the value's meaning.
     */
    public static final String CITY_ID = "city_id_gps";// city_id_gps 当前城市 id、城市 id(gps)
    public static final String GPSCITY_ID = "city_id_select";// city_id_select 工作城市、城市id(选择),
    public static final String EVENT_ID = "event_id";// 行为或者事件
    public static final String USER_AGENT = "user_agent";// 请求的 useragent信息
    public static final String EXTRA_PARAMETER = "extra_parameter";// 扩展参数
    public static final String APP_LIST = "app_list";// 已安装应用列表数据
    public static final String EVENT_TIMESTAMP = "event_timestamp";// 事件产生的 Unix时间戳
    public static final String USER_GROUP = "user_group"; //新老用户
}
