/*
 * Lists the apps that use the log collector, each with its upload code and the name of its log
 * root directory.
 */
package com.ralsario.platform.logcollector.androidsdk.enums;

/**
 * 接入日志收集的应用：code 是上传时的应用编号(appId)，logRootPath 是日志文件的根目录名
 */
public enum AppEnum {

    /**
     * The single app: code jiazhenguser, log directory jiazheng.
     */
    JiaZhengUserClient("jiazhenguser", "jiazheng");

    private final String code;
    private final String logRootPath;

    AppEnum(String code, String logRootPath) {
        this.code = code;
        this.logRootPath = logRootPath;
    }

    public String getCode() {
        return code;
    }

    public String getLogRootPath() {
        return logRootPath;
    }
}
