/*
 * Holds one page of the nearby service list answer as nested Serializable beans: the root's data
 * carries hasMore and the cards, and each card carries a publisher and a tag list. Most card
 * fields have only getters and are filled when the answer is read. The four show flags and
 * sesameCredit have setters so that other code can set them from the tags afterwards. The beans
 * hold values only and contain no rules of their own.
 */
package com.dortefen.jiazheng.modules.nearby.logic.model;

import java.io.Serializable;
import java.util.List;

/**
 * The getservicelist answer, read from its root: code, codeMsg and data {hasMore, data: service
 * cards}. A card shows a service near the user (title, picture, description, price, distance), its
 * publisher (the worker: nickname, head image), its tags, and opens detailUrl; the show flags are
 * set from the tags after parsing.
 */
public class ServiceListModel implements Serializable {

    private int code;
    private String codeMsg;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {

        private boolean hasMore;
        private List<DataBean> data;

        public boolean isHasMore() {
            return hasMore;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {

            private String title;
            private String titleImg;
            private String desc;
            /**
             * Price and distance are kept as the text the answer gives; nothing in these beans
             * parses or formats them.
             */
            private String price;
            private String distance;
            private String detailUrl;
            private PublisherBean publisher;
            /**
             * Null unless the answer sets it, so code that loops over the tags should check for
             * null first.
             */
            private List<TagListBean> tagList;
            /**
             * The show flags default to false and sesameCredit defaults to 0, so a card whose
             * flags are never set from its tags shows none of these marks.
             */
            private boolean showRealName;
            private boolean showSesameCredit;
            private int sesameCredit;
            private boolean showSafeEnough;
            private boolean showQualificationCertification;

            public String getTitle() {
                return title;
            }

            public String getTitleImg() {
                return titleImg;
            }

            public String getDesc() {
                return desc;
            }

            public String getPrice() {
                return price;
            }

            public String getDistance() {
                return distance;
            }

            public String getDetailUrl() {
                return detailUrl;
            }

            public PublisherBean getPublisher() {
                return publisher;
            }

            public List<TagListBean> getTagList() {
                return tagList;
            }

            public boolean isShowRealName() {
                return showRealName;
            }

            public void setShowRealName(boolean showRealName) {
                this.showRealName = showRealName;
            }

            public boolean isShowSesameCredit() {
                return showSesameCredit;
            }

            public void setShowSesameCredit(boolean showSesameCredit) {
                this.showSesameCredit = showSesameCredit;
            }

            public int getSesameCredit() {
                return sesameCredit;
            }

            public void setSesameCredit(int sesameCredit) {
                this.sesameCredit = sesameCredit;
            }

            public boolean isShowSafeEnough() {
                return showSafeEnough;
            }

            public void setShowSafeEnough(boolean showSafeEnough) {
                this.showSafeEnough = showSafeEnough;
            }

            public boolean isShowQualificationCertification() {
                return showQualificationCertification;
            }

            public void setShowQualificationCertification(boolean showQualificationCertification) {
                this.showQualificationCertification = showQualificationCertification;
            }

            /**
             * Only getters: the publisher's nickname and head image come from the answer and are
             * not changed afterwards.
             */
            public static class PublisherBean implements Serializable {

                private String nickName;
                private String headImg;

                public String getNickName() {
                    return nickName;
                }

                public String getHeadImg() {
                    return headImg;
                }
            }

            /**
             * Holds only a tag's type number and its text; these beans keep no rule that links a
             * type to one of the card's show flags.
             */
            public static class TagListBean implements Serializable {

                private String desc;
                private int type;

                public String getDesc() {
                    return desc;
                }

                public int getType() {
                    return type;
                }
            }
        }
    }
}
