/*
 * Describes one pop-up campaign for Java serialization: an Android class name, an alert ID, and
 * three nested parts for the show rule, the dialog content and the jump target. Each part is an
 * inner, non-static class. An instance of a part can therefore only be created through an outer
 * instance, as in bean.new AlertRule().
 */
package com.dortefen.jiazheng.bean;

import java.io.Serializable;

public class OperationActivityBean implements Serializable {
    /**
     * Stored as a plain String through setAndroidClass; nothing in this class loads or checks the
     * named class.
     */
    private String androidClass;
    private String alertID;

    /**
     * The three parts stay null until their setters are called, so getters can return null.
     */
    private AlertRule alertRule;
    private AlertMod alertMod;
    private AlertJump alertJump;


    public AlertMod getAlertMod() {
        return alertMod;
    }

    public void setAlertMod(AlertMod alertMod) {
        this.alertMod = alertMod;
    }

    public AlertJump getAlertJump() {
        return alertJump;
    }

    public void setAlertJump(AlertJump alertJump) {
        this.alertJump = alertJump;
    }

    public AlertRule getAlertRule() {
        return alertRule;
    }

    public void setAlertRule(AlertRule alertRule) {
        this.alertRule = alertRule;
    }

    public String getAndroidClass() {
        return androidClass;
    }

    public void setAndroidClass(String androidname) {
        this.androidClass = androidname;
    }

    public String getAlertID() {
        return alertID;
    }

    public void setAlertID(String alertID) {
        this.alertID = alertID;
    }


    /**
     * Both values are kept as strings; nothing here parses them, so a show count of "3" stays
     * text.
     */
    public class AlertRule implements Serializable { // 弹窗活动规则模块
        private String repeat; // 是否每次进入都弹出的标志
        private String showcount; // 宿主要累计展示几次才开始弹

        public String getRepeat() {
            return repeat;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }

        /**
         * getShowCount and setShowcount both use the field showcount, despite their different
         * capitalisation.
         */
        public String getShowCount() {
            return showcount;
        }

        public void setShowcount(String showcount) {
            this.showcount = showcount;
        }

    }

    public class AlertJump implements Serializable {
        private String androidUrl;
        private String iosUrl;

        public String getAndroidUrl() {
            return androidUrl;
        }

        public void setAndroidUrl(String url) {
            this.androidUrl = url;
        }

        public String getIosUrl() {
            return iosUrl;
        }

        /**
         * Despite its name, setUrl stores iosUrl; the Android address is set only through
         * setAndroidUrl.
         */
        public void setUrl(String url) {
            this.iosUrl = url;
        }

    }

    public class AlertMod implements Serializable {
        private String modekey; // 界面标识
        private String title; // 弹窗标题
        private String img; // 弹窗图片地址

        /**
         * Returns modekey; the matching setter is setModekey.
         */
        public String getModeKey() {
            return modekey;
        }

        public void setModekey(String modekey) {
            this.modekey = modekey;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

}
