/*
 * Holds the list of successfully shared panels found in the share result's msgData.
 */
package com.ralsario.sharelib.bean;

import java.util.List;

/**
 * 分享结果回调中已分享成功的面板
 */
public class CbMsgDataBean {
    private List<CbPanelsBean> panels;

    public List<CbPanelsBean> getPanels() {
        return panels;
    }

    public void setPanels(List<CbPanelsBean> panels) {
        this.panels = panels;
    }
}
