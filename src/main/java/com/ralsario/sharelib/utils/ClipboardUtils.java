/*
 * Copies a share item's link to the system clipboard and reports success through CallBackUtils.
 */
package com.ralsario.sharelib.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.ralsario.sharelib.bean.PanelBean;
import com.ralsario.sharelib.bean.PanelDataBean;
import com.ralsario.sharelib.bean.ShareItem;

/**
 * 复制分享链接
 */
public class ClipboardUtils {

    /**
     * 把分享项的链接复制到剪贴板并通知分享结果；没有链接时什么都不做
     */
    public static void copyLink(Activity activity, ShareItem item) {
        if (activity == null || item == null) {
            return;
        }
        PanelBean panelBean = item.getPanelBean();
        // Any link in the chain item, panelBean, panelData, linkUrl may be null. A null anywhere
        // ends as an empty link and an early return, so nothing is copied and no success is
        // reported.
        PanelDataBean panelData = panelBean == null ? null : panelBean.getPanelData();
        String linkUrl = panelData == null ? null : panelData.getLinkUrl();
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "link" and its text is the URL itself.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", linkUrl));
        CallBackUtils.handleCopyLinkSuccess(activity);
    }
}
