/*
 * Wraps a response envelope holding an int code, a message and a nested DataBean payload, all set
 * and read through plain accessors with no parsing or validation here. DataBean is a static nested
 * class, so it can be created and passed around without an outer instance. The outer object only
 * keeps a reference to it.
 */
package com.dortefen.jiazheng.bean;

public class DiscoveryBean {

    private int code;
    private String message;
    /**
     * Null until setData is called, so callers chaining getData() into a DataBean getter must
     * handle that case.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int articleStatus;
        private int activityStatus;
        private int userStatus;
        /**
         * Typed as Object, so whatever value is stored comes back unconverted and callers must
         * check and cast it themselves; activityData below works the same way.
         */
        private Object articleData;
        private Object activityData;
        private int forceUpdateStatus;
        /**
         * Held as an int, while articleVersion and activityVersion are Strings.
         */
        private int forceUpdateVersion;
        private String articleVersion;
        private String activityVersion;
        /**
         * Kept as a raw String; nothing here parses it further.
         */
        private String userDynamicData;
        /**
         * Like the status fields, an int that stays 0 until its setter is called.
         */
        private int newFlag;


        public String getArticleVersion() {
            return articleVersion;
        }

        public void setArticleVersion(String articleVersion) {
            this.articleVersion = articleVersion;
        }

        public int getForceUpdateVersion() {
            return forceUpdateVersion;
        }

        public void setForceUpdateVersion(int forceUpdateVersion) {
            this.forceUpdateVersion = forceUpdateVersion;
        }

        public String getActivityVersion() {
            return activityVersion;
        }

        public void setActivityVersion(String activityVersion) {
            this.activityVersion = activityVersion;
        }

        public int getForceUpdateStatus() {
            return forceUpdateStatus;
        }

        public void setForceUpdateStatus(int forceUpdateStatus) {
            this.forceUpdateStatus = forceUpdateStatus;
        }

        public int getArticleStatus() {
            return articleStatus;
        }

        public void setArticleStatus(int articleStatus) {
            this.articleStatus = articleStatus;
        }

        public int getActivityStatus() {
            return activityStatus;
        }

        public void setActivityStatus(int activityStatus) {
            this.activityStatus = activityStatus;
        }

        public int getUserStatus() {
            return userStatus;
        }

        public void setUserStatus(int userStatus) {
            this.userStatus = userStatus;
        }

        public Object getArticleData() {
            return articleData;
        }

        public void setArticleData(Object articleData) {
            this.articleData = articleData;
        }

        public Object getActivityData() {
            return activityData;
        }

        public void setActivityData(Object activityData) {
            this.activityData = activityData;
        }



        public String getUserDynamicData() {
            return userDynamicData;
        }

        public void setUserDynamicData(String userDynamicData) {
            this.userDynamicData = userDynamicData;
        }

        public int getNewFlag() {
            return newFlag;
        }

        public void setNewFlag(int newFlag) {
            this.newFlag = newFlag;
        }
    }
}
