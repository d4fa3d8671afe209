/*
 * One shared panel from the share result, which may hold nested panels of the same type.
 */
package com.ralsario.sharelib.bean;

import java.util.List;

/**
 * 分享成功的一个面板；share_qrcode 面板下还有它的子面板。同一 panelKey 的面板视为同一个
 */
public class CbPanelsBean {
    private String panelKey;
    private List<CbPanelsBean> panels;

    public String getPanelKey() {
        return panelKey;
    }

    public void setPanelKey(String panelKey) {
        this.panelKey = panelKey;
    }

    public List<CbPanelsBean> getPanels() {
        return panels;
    }

    public void setPanels(List<CbPanelsBean> panels) {
        this.panels = panels;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CbPanelsBean)) {
            return false;
        }
        String key = ((CbPanelsBean) o).panelKey;
        // Child panels play no part in equality, and two beans that both have a null key are
        // equal.
        return panelKey == null ? key == null : panelKey.equals(key);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal keys give equal hashes and a null key hashes to 0, so these
        // beans work as HashSet members and HashMap keys.
        return panelKey == null ? 0 : panelKey.hashCode();
    }
}
