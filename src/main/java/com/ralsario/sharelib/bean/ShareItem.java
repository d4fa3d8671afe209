/*
 * One entry of a share panel: an int shareType, whether the app can handle that channel, and the
 * PanelBean carrying its data. ClipboardUtils reads the link to copy from panelBean.
 */
package com.ralsario.sharelib.bean;

/**
 * 分享面板中的一项：shareType 1朋友圈，2微信好友，3微博，4二维码，5复制链接，6保存相册
 */
public class ShareItem {
    private int shareType;
    /**
     * Stays false until set.
     */
    private boolean appSupported;
    private PanelBean panelBean;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public boolean isAppSupported() {
        return appSupported;
    }

    public void setAppSupported(boolean appSupported) {
        this.appSupported = appSupported;
    }

    public PanelBean getPanelBean() {
        return panelBean;
    }

    public void setPanelBean(PanelBean panelBean) {
        this.panelBean = panelBean;
    }
}
