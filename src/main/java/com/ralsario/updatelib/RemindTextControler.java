/*
 * Resolves the text shown in update dialogs. It takes a one-time copy of each value from a
 * RemindTextBuilder, and each text getter then returns the copied string or, when that is null or
 * empty, a default string from the library's resources. Defaults are looked up through the
 * supplied Context at the time of each call. Because the values were copied, later changes to the
 * builder are not seen by an existing controller. The download file name is the one value passed
 * through with no default.
 */
package com.ralsario.updatelib;

import android.content.Context;
import android.text.TextUtils;

/**
 * 文本控制类
 */
public class RemindTextControler {

	// ======= 下载进度对话框内容文本 ==========
	/** 更新提示标题文本  */
	private String commonTitle;
	/** 更新提示确定按钮文本  */
	private String commonSureBtn;
	/** 更新提示取消按钮文本  */
	private String commonCancelBtn;
	/** 仅有一个按钮时,按钮上显示的文本  */
	private String commonOnlySureBtn;
	// =========== SDCard 状态提示对话框内容文本 ===========
	/** SDCard异常提示标题文本  */
	private String sdcardRemindTitle;
	/** SDCard异常提示内容文本  */
	private String sdcardRemindContent;
	// ========= 网络类型提示对话框内容文本 ==========
	/** 网络类型提示标题文本  */
	private String netWorkRemindTitle;
	/** 无网络提示内容文本  */
	private String noNetworkContent;
	/** 非WIFI网络提示内容文本  */
	private String unSafeNetworkContent;
	/** 无WIFI网络提示内容文本  */
	private String noWifiContent;
	/** 下载失败提示内容文本  */
	private String downloadFailedContent;
	/** 已经有本地更新APK提示内容文本  */
	private String usableApkContent;
    /** 更新提示标题文本  */
	private String updateTitle;
	/** 自主更新提示对话框确定按钮文本  */
	private String chooseUpdateSureBtn;
	/** 自主更新提示对话框取消按钮文本  */
	private String chooseUpdateCancelBtn;
	/** 强制更新确认按钮文本  */
	private String forceUpdateSurelBtn;
    /** 下载文件名称  */
    private String downloadApkName;

	/**
	 * Used only to load default strings. When it is null, every default becomes an empty string.
	 */
	private Context context;

	/**
	 * A null builder skips the copy and leaves all fields null. Each text getter then returns its
	 * resource default, and getDownloadApkName returns null.
	 */
	public RemindTextControler(RemindTextBuilder builder, Context context) {
		this.context = context;
		if (null != builder) {
			this.commonTitle = builder.getCommonTitle();
			this.commonSureBtn = builder.getCommonSureBtn();
			this.commonCancelBtn = builder.getCommonCancelBtn();
			this.commonOnlySureBtn = builder.getCommonOnlySureBtn();
			this.sdcardRemindTitle = builder.getSdcardRemindTitle();
			this.sdcardRemindContent = builder.getSdcardRemindContent();
			this.netWorkRemindTitle = builder.getNetWorkRemindTitle();
			this.noNetworkContent = builder.getNoNetworkContent();
			this.unSafeNetworkContent = builder.getUnSafeNetworkContent();
			this.noWifiContent = builder.getNoWifiContent();
			this.downloadFailedContent = builder.getDownloadFailedContent();
			this.usableApkContent = builder.getUsableApkContent();
            this.updateTitle = builder.getUpdateTitle();
			this.chooseUpdateSureBtn = builder.getChooseUpdateSureBtn();
			this.chooseUpdateCancelBtn = builder.getChooseUpdateCancelBtn();
			this.forceUpdateSurelBtn = builder.getForceUpdateSurelBtn();
             this.downloadApkName =  builder.getDownloadApkName();
		}
	}

    /**
     * No fallback here: it returns whatever the builder held, which may be null.
     */
    public String getDownloadApkName() {
        return downloadApkName;
    }

    /**
     * Example: with forceUpdateSurelBtn set to an empty string, TextUtils.isEmpty is true, so the
     * updatelib_dialog_btn_sure_normal text is returned. getCommonSureBtn falls back to that same
     * resource.
     */
    public String getForceUpdateSurelBtn() {
        return TextUtils.isEmpty(forceUpdateSurelBtn)
                ? getDefaultString(R.string.updatelib_dialog_btn_sure_normal)
                : forceUpdateSurelBtn;
    }

    /**
     * TextUtils.isEmpty treats null and a zero-length string alike, so either one selects the
     * default. A string made only of spaces is not empty and is returned as given.
     */
    public String getChooseUpdateCancelBtn() {
        return TextUtils.isEmpty(chooseUpdateCancelBtn)
                ? getDefaultString(R.string.updatelib_dialog_btn_cancel_later)
                : chooseUpdateCancelBtn;
    }

	public String getChooseUpdateSureBtn() {
        return TextUtils.isEmpty(chooseUpdateSureBtn)
                ? getDefaultString(R.string.updatelib_dialog_btn_sure_update)
                : chooseUpdateSureBtn;
    }

    public String getUpdateTitle() {
        return TextUtils.isEmpty(updateTitle)
                ? getDefaultString(R.string.updatelib_dialog_update_title)
                : updateTitle;
    }

	/**
	 * The two-button cancel label falls back to updatelib_dialog_btn_cancel_normal. The
	 * choose-update cancel falls back to updatelib_dialog_btn_cancel_later, so the two defaults
	 * can read differently.
	 */
	public String getCommonCancelBtn() {
        return TextUtils.isEmpty(commonCancelBtn)
                ? getDefaultString(R.string.updatelib_dialog_btn_cancel_normal)
                : commonCancelBtn;
    }

	/**
	 * The one-button label falls back to updatelib_dialog_btn_sure_know, not to the two-button
	 * confirm text.
	 */
	public String getCommonOnlySureBtn() {
		return TextUtils.isEmpty(commonOnlySureBtn)
                ? getDefaultString(R.string.updatelib_dialog_btn_sure_know)
                : commonOnlySureBtn;
    }

	public String getCommonSureBtn() {
        return TextUtils.isEmpty(commonSureBtn)
                ? getDefaultString(R.string.updatelib_dialog_btn_sure_normal)
                : commonSureBtn;
    }

	public String getCommonTitle() {
        return TextUtils.isEmpty(commonTitle)
                ? getDefaultString(R.string.updatelib_dialog_common_title)
                : commonTitle;
    }

	public String getDownloadFailedContent() {
        return TextUtils.isEmpty(downloadFailedContent)
                ? getDefaultString(R.string.updatelib_dialog_download_failure)
                : downloadFailedContent;
    }

	public String getNetWorkRemindTitle() {
		return TextUtils.isEmpty(netWorkRemindTitle)
                ? getDefaultString(R.string.updatelib_dialog_network_remind_title)
                : netWorkRemindTitle;
    }

	/**
	 * Each network message (no network, no Wi-Fi, unsafe network) is resolved separately with its
	 * own default resource.
	 */
	public String getNoNetworkContent() {
		return TextUtils.isEmpty(noNetworkContent)
                ? getDefaultString(R.string.updatelib_dialog_no_network)
                : noNetworkContent;
    }

	public String getNoWifiContent() {
		return TextUtils.isEmpty(noWifiContent)
                ? getDefaultString(R.string.updatelib_dialog_network_nowifi_remind_content)
                : noWifiContent;
	}

	public String getSdcardRemindContent() {
		return TextUtils.isEmpty(sdcardRemindContent)
                ? getDefaultString(R.string.updatelib_dialog_sdcard_remind_content)
                : sdcardRemindContent;
	}

	public String getSdcardRemindTitle() {
        return TextUtils.isEmpty(sdcardRemindTitle)
                ? getDefaultString(R.string.updatelib_dialog_sdcard_remind_title)
                : sdcardRemindTitle;
    }

	public String getUnSafeNetworkContent() {
		return TextUtils.isEmpty(unSafeNetworkContent)
                ? getDefaultString(R.string.updatelib_dialog_network_unsafe_remind_content)
                : unSafeNetworkContent;
	}

	public String getUsableApkContent() {
        return TextUtils.isEmpty(usableApkContent)
                ? getDefaultString(R.string.updatelib_dialog_has_apk_remind_content)
                : usableApkContent;
    }

    /**
     * Shared fallback for every text getter. With a null context it returns an empty string rather
     * than calling getString on null, so a dialog shows blank text instead of failing.
     */
    private String getDefaultString(int resId) {
        return null == context ? "" : context.getString(resId);
    }
}
