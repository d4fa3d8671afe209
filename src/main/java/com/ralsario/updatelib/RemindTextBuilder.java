/*
 * Holds caller-chosen text for the update library's dialogs: titles, button labels and messages
 * for the download-progress, storage, network, download-failure, existing-APK and update-choice
 * prompts, plus a download file name. Each field starts as null and is filled by a setter, and
 * most setters return this so the calls can be chained. The values are only stored here.
 * RemindTextControler copies them through the getters and replaces any null or empty text with a
 * packaged default string.
 */
package com.ralsario.updatelib;

/**
 * 文本提示配置类
 */
public class RemindTextBuilder {

	// =================== 下载进度对话框内容 =================
	/** 更新提示标题文本  */
	private String commonTitle = null;
	/** 更新提示确定按钮文本  */
	private String commonSureBtn = null;
	/** 更新提示取消按钮文本  */
	private String commonCancelBtn = null;
	/** 仅有一个按钮时,按钮上显示的文本  */
	private String commonOnlySureBtn = null;

	// ================= SDCard 状态提示对话框内容 ===================
	/** SDCard异常提示标题文本  */
	private String sdcardRemindTitle = null;
	/** SDCard异常提示内容文本  */
	private String sdcardRemindContent = null;

	// =============== 网络类型提示对话框内容 ====================
	/** 网络类型提示标题文本  */
	private String netWorkRemindTitle = null;
	/** 无网络提示内容文本  */
	private String noNetworkContent = null;
	/** 非WIFI提示内容文本  */
	private String unSafeNetworkContent = null;
	/** 无WIFI提示内容文本  */
	private String noWifiContent = null;

	// ============= 其他提示对话框内容 ====================
	/** 下载失败提示内容文本  */
	private String downloadFailedContent = null;
	/** 已经有本地更新APK提示内容文本  */
	private String usableApkContent = null;

    /**
     * Title of the update prompt. It stays null unless setUpdateTitle is called, and then the
     * controller shows its default update title instead.
     */
    private String updateTitle;
	/** 自主更新提示对话框确定按钮文本  */
	private String chooseUpdateSureBtn = null;
	/** 自主更新提示对话框取消按钮文本  */
	private String chooseUpdateCancelBtn = null;

	/** 强制更新确认按钮文本  */
	private String forceUpdateSurelBtn = null;

    /**
     * Name for the downloaded file. Unlike the text fields, the controller passes this value
     * through unchanged, so null stays null.
     */
    private String downloadApkName;

    public String getDownloadApkName() {
        return downloadApkName;
    }

    /**
     * Returns nothing, so it cannot sit inside a chain of setters and must be called as its own
     * statement.
     */
    public void setDownloadApkName(String downloadApkName) {
        this.downloadApkName = downloadApkName;
    }

    public String getForceUpdateSurelBtn() {
        return forceUpdateSurelBtn;
    }

    /**
     * Label for the single confirm button of a forced update. Passing null or an empty string
     * makes the controller fall back to its default confirm label.
     */
    public RemindTextBuilder setForceUpdateSurelBtn(String forceUpdateSurelBtn) {
        this.forceUpdateSurelBtn = forceUpdateSurelBtn;
        return this;
    }

    /**
     * Cancel label for the dialog that lets the user choose whether to update. Its default differs
     * from the one behind setCommonCancelBtn.
     */
    public RemindTextBuilder setChooseUpdateCancelBtn(String chooseUpdateCancelBtn) {
		this.chooseUpdateCancelBtn = chooseUpdateCancelBtn;
		return this;
	}

	public RemindTextBuilder setChooseUpdateSureBtn(String chooseUpdateSureBtn) {
		this.chooseUpdateSureBtn = chooseUpdateSureBtn;
		return this;
	}

    public RemindTextBuilder setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
        return this;
    }

	public RemindTextBuilder setCommonCancelBtn(String commonCancelBtn) {
		this.commonCancelBtn = commonCancelBtn;
		return this;
	}

	/**
	 * Used when a dialog shows just one button. Its default is a different resource from the
	 * two-button confirm label set by setCommonSureBtn.
	 */
	public RemindTextBuilder setCommonOnlySureBtn(String commonOnlySureBtn) {
		this.commonOnlySureBtn = commonOnlySureBtn;
		return this;
	}

	public RemindTextBuilder setCommonSureBtn(String commonSureBtn) {
		this.commonSureBtn = commonSureBtn;
		return this;
	}

	public RemindTextBuilder setCommonTitle(String commonTitle) {
		this.commonTitle = commonTitle;
		return this;
	}

	public RemindTextBuilder setDownloadFailedContent(String downloadFailedContent) {
		this.downloadFailedContent = downloadFailedContent;
		return this;
	}

	public RemindTextBuilder setNetWorkRemindTitle(String netWorkRemindTitle) {
		this.netWorkRemindTitle = netWorkRemindTitle;
		return this;
	}

	public RemindTextBuilder setNoNetworkContent(String noNetworkContent) {
		this.noNetworkContent = noNetworkContent;
		return this;
	}

	public RemindTextBuilder setNoWifiContent(String noWifiContent) {
		this.noWifiContent = noWifiContent;
		return this;
	}

	public RemindTextBuilder setSdcardRemindContent(String sdcardRemindContent) {
		this.sdcardRemindContent = sdcardRemindContent;
		return this;
	}

	public RemindTextBuilder setSdcardRemindTitle(String sdcardRemindTitle) {
		this.sdcardRemindTitle = sdcardRemindTitle;
		return this;
	}

	public RemindTextBuilder setUnSafeNetworkContent(String unSafeNetworkContent) {
		this.unSafeNetworkContent = unSafeNetworkContent;
		return this;
	}

	/**
	 * Like setDownloadApkName, this returns nothing, so it has to be called apart from a chain of
	 * setters.
	 */
	public void setUsableApkContent(String usableApkContent) {
		this.usableApkContent = usableApkContent;
	}

    /**
     * The getters return the stored value as it is, possibly null. Defaults are applied only by
     * RemindTextControler, never here.
     */
    public String getUpdateTitle() {
        return updateTitle;
    }

	public String getCommonCancelBtn() {
		return commonCancelBtn;
	}

	public String getCommonOnlySureBtn() {
		return commonOnlySureBtn;
	}

	public String getCommonSureBtn() {
		return commonSureBtn;
	}

	public String getCommonTitle() {
		return commonTitle;
	}

	public String getDownloadFailedContent() {
		return downloadFailedContent;
	}

	public String getNetWorkRemindTitle() {
		return netWorkRemindTitle;
	}

	public String getNoNetworkContent() {
		return noNetworkContent;
	}

	public String getNoWifiContent() {
		return noWifiContent;
	}

	public String getSdcardRemindContent() {
		return sdcardRemindContent;
	}

	public String getSdcardRemindTitle() {
		return sdcardRemindTitle;
	}

	public String getUnSafeNetworkContent() {
		return unSafeNetworkContent;
	}

	public String getUsableApkContent() {
		return usableApkContent;
	}

	public String getChooseUpdateCancelBtn() {
		return chooseUpdateCancelBtn;
	}

	public String getChooseUpdateSureBtn() {
		return chooseUpdateSureBtn;
	}
}
