package com.ralsario.updatelib.bean;

/**
 * The version check's answer as {@link UpdateParse} gives it: code 0 is a valid answer; update
 * tells whether a newer version exists, and the rest describe it and where to download it.
 */
public class DownloadConfig {

    private int code;
    private String codeMsg;
    private boolean update;
    private UpdateType updateType;
    private String downloadUrl;
    private String updateTitle;
    private String updateContent;
    private String version;
    /** MD5 of the APK; empty when the download isn't checked. */
    private String fileVerify;
    private String apkName;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    public void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public void setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFileVerify() {
        return fileVerify;
    }

    public void setFileVerify(String fileVerify) {
        this.fileVerify = fileVerify;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }
}
