/*
 * Describes one order-list response as Gson reads it: a top-level token and a DataBeanX payload
 * that carries counts, type options and a list of DataBean orders. Each order may hold button,
 * share and param sub-objects. Gson fills every field by matching its name, or its @SerializedName
 * value, against the JSON key, so renaming a field changes which key is read. Every class here
 * implements Serializable, so the whole tree can go through Java serialization as long as the list
 * instances can too. A key missing from the JSON leaves a reference field null and a primitive
 * field at 0 or false.
 */
package com.dortefen.jiazheng.modules.neworder;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewOrderBean implements Serializable{

    /**
     * Gson reads the JSON key "token" into this field. Because it is typed as Object, it accepts
     * any JSON shape and yields a String, Double, Boolean, list or map depending on the value, so
     * callers must check the runtime type before casting.
     */
    @SerializedName("token")
    private Object tokenX;
    /**
     * There is no annotation, so the JSON key is "data". The field stays null when that key is
     * absent or null, and callers must check it before reading counts or orders.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public Object getTokenX() {
        return tokenX;
    }

    public void setTokenX(Object tokenX) {
        this.tokenX = tokenX;
    }

    /**
     * This is the payload object. Its own field named data is the order list, so the orders are
     * reached through getData().getData() on the response.
     */
    public static class DataBeanX implements Serializable {

        /**
         * The counts are primitives, so a missing key reads as 0 and cannot be told apart from a
         * real zero sent by the server.
         */
        private int commentcount;
        private int orderstatus;
        private int lastpage;
        private int unpaycount;
        /**
         * Both lists are null, not empty, when their key is missing, so loops over them need a
         * null check first.
         */
        private List<TypesBean> types;
        private List<DataBean> data;

        public int getCommentcount() {
            return commentcount;
        }

        public void setCommentcount(int commentcount) {
            this.commentcount = commentcount;
        }

        public int getOrderstatus() {
            return orderstatus;
        }

        public void setOrderstatus(int orderstatus) {
            this.orderstatus = orderstatus;
        }

        public int getLastpage() {
            return lastpage;
        }

        public void setLastpage(int lastpage) {
            this.lastpage = lastpage;
        }

        public int getUnpaycount() {
            return unpaycount;
        }

        public void setUnpaycount(int unpaycount) {
            this.unpaycount = unpaycount;
        }

        public List<TypesBean> getTypes() {
            return types;
        }

        public void setTypes(List<TypesBean> types) {
            this.types = types;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Holds a name and a value, both kept as strings. Gson reads a JSON number in either field
         * as its text, so value may hold digits that callers must parse themselves.
         */
        public static class TypesBean implements Serializable{

            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        /**
         * One order entry. The JSON keys must match these field names exactly and
         * case-sensitively, including camel-case names such as serviceTime, totalPrice and
         * showFinishBtn that sit beside all-lowercase ones.
         */
        public static class DataBean implements Serializable {

            private String orderid;
            private int type;
            /**
             * state and orderState are separate JSON keys. Because Gson matches names
             * case-sensitively, each field is filled only from its own key.
             */
            private int state;
            private String batchorderid;
            private String ordertypevalue;
            private String statevalue;
            private String targetaddress;
            private String dateperiod;
            /**
             * Null when the order has no param key; otherwise the ParamBean entries appear in the
             * same order as in the JSON array.
             */
            private List<ParamBean> param;
            private String serviceTime;
            private String payurl;
            private String cancelurl;
            /**
             * Kept as text, so the price arrives exactly as the server formatted it, and any
             * arithmetic needs an explicit parse.
             */
            private String totalPrice;
            private String rebookurl;
            private String desc;
            private String provider;
            private String commenturl;
            private String location;
            private String executeTime;
            /**
             * An int, unlike the boolean show flags around it, so this key must carry a JSON
             * number. A true or false value here makes Gson fail the whole parse.
             */
            private int showrebookbtn;
            private int orderState;
            /**
             * These boolean flags need JSON true or false, or those words as strings. A numeric 0
             * or 1 makes Gson throw, and a missing key leaves the flag false.
             */
            private boolean showFinishBtn;
            private boolean showpaybtn;
            private String clientlocal;
            /**
             * Nested button objects. Each stays null when its key is absent, so check it before
             * calling getTitle or getUrl.
             */
            private ImBtnBean imBtn;
            private ShareBtnBean shareBtn;
            private String providerType;
            /**
             * Underscore names are read with the underscores exactly as written, since no naming
             * policy or annotation renames them.
             */
            private String diandao_orderurl;
            private String fuwushijian_qujian;
            private int btn_order_create;
            private int commentstate;
            private boolean showdeletebtn;
            private boolean showcanclebtn;
            private boolean showredbagbtn;
            private String createtime;
            private int template;

            public int getBtn_order_create() {
                return btn_order_create;
            }

            public void setBtn_order_create(int btn_order_create) {
                this.btn_order_create = btn_order_create;
            }

            public String getBatchorderid() {
                return batchorderid;
            }

            public void setBatchorderid(String batchorderid) {
                this.batchorderid = batchorderid;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(String totalPrice) {
                this.totalPrice = totalPrice;
            }

            public String getProviderType() {
                return providerType;
            }

            public void setProviderType(String providerType) {
                this.providerType = providerType;
            }

            public int getTemplate() {
                return template;
            }

            public void setTemplate(int template) {
                this.template = template;
            }

            public ImBtnBean getImBtn() {
                return imBtn;
            }

            public void setImBtn(ImBtnBean imBtn) {
                this.imBtn = imBtn;
            }

            public ShareBtnBean getShareBtn() {
                return shareBtn;
            }

            public void setShareBtn(ShareBtnBean shareBtn) {
                this.shareBtn = shareBtn;
            }

            public String getClientlocal() {
                return clientlocal;
            }

            public void setClientlocal(String clientlocal) {
                this.clientlocal = clientlocal;
            }

            public int getCommentstate() {
                return commentstate;
            }

            public void setCommentstate(int commentstate) {
                this.commentstate = commentstate;
            }

            public String getCommenturl() {
                return commenturl;
            }

            public void setCommenturl(String commenturl) {
                this.commenturl = commenturl;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getDateperiod() {
                return dateperiod;
            }

            public void setDateperiod(String dateperiod) {
                this.dateperiod = dateperiod;
            }

            public String getDiandao_orderurl() {
                return diandao_orderurl;
            }

            public void setDiandao_orderurl(String diandao_orderurl) {
                this.diandao_orderurl = diandao_orderurl;
            }

            public String getExecuteTime() {
                return executeTime;
            }

            public void setExecuteTime(String executeTime) {
                this.executeTime = executeTime;
            }

            public String getFuwushijian_qujian() {
                return fuwushijian_qujian;
            }

            public void setFuwushijian_qujian(String fuwushijian_qujian) {
                this.fuwushijian_qujian = fuwushijian_qujian;
            }

            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }

            public String getOrdertypevalue() {
                return ordertypevalue;
            }

            public void setOrdertypevalue(String ordertypevalue) {
                this.ordertypevalue = ordertypevalue;
            }

            public String getPayurl() {
                return payurl;
            }

            public void setPayurl(String payurl) {
                this.payurl = payurl;
            }

            public String getStatevalue() {
                return statevalue;
            }

            public void setStatevalue(String statevalue) {
                this.statevalue = statevalue;
            }

            public String getTargetaddress() {
                return targetaddress;
            }

            public void setTargetaddress(String targetaddress) {
                this.targetaddress = targetaddress;
            }

            public String getServiceTime() {
                return serviceTime;
            }

            public void setServiceTime(String serviceTime) {
                this.serviceTime = serviceTime;
            }

            public String getCancelurl() {
                return cancelurl;
            }

            public void setCancelurl(String cancelurl) {
                this.cancelurl = cancelurl;
            }

            public String getRebookurl() {
                return rebookurl;
            }

            public void setRebookurl(String rebookurl) {
                this.rebookurl = rebookurl;
            }

            /**
             * Boolean getters use the "is" prefix. Gson ignores accessors and reads the field
             * showdeletebtn directly, so renaming this method does not affect parsing.
             */
            public boolean isShowdeletebtn() {
                return showdeletebtn;
            }

            public void setShowdeletebtn(boolean showdeletebtn) {
                this.showdeletebtn = showdeletebtn;
            }

            public int getShowrebookbtn() {
                return showrebookbtn;
            }

            public void setShowrebookbtn(int showrebookbtn) {
                this.showrebookbtn = showrebookbtn;
            }

            public boolean isShowFinishBtn() {
                return showFinishBtn;
            }

            public void setShowFinishBtn(boolean showFinishBtn) {
                this.showFinishBtn = showFinishBtn;
            }

            public boolean isShowpaybtn() {
                return showpaybtn;
            }

            public void setShowpaybtn(boolean showpaybtn) {
                this.showpaybtn = showpaybtn;
            }

            public boolean isShowcanclebtn() {
                return showcanclebtn;
            }

            public void setShowcanclebtn(boolean showcanclebtn) {
                this.showcanclebtn = showcanclebtn;
            }

            public boolean isShowredbagbtn() {
                return showredbagbtn;
            }

            public void setShowredbagbtn(boolean showredbagbtn) {
                this.showredbagbtn = showredbagbtn;
            }

            public int getOrderState() {
                return orderState;
            }

            public void setOrderState(int orderState) {
                this.orderState = orderState;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getProvider() {
                return provider;
            }

            public void setProvider(String provider) {
                this.provider = provider;
            }

            public List<ParamBean> getParam() {
                return param;
            }

            public void setParam(List<ParamBean> param) {
                this.param = param;
            }

            /**
             * Holds the same two string fields as ShareBtnBean but is a separate type. Gson picks
             * the class from the declared type of the field, imBtn or shareBtn.
             */
            public static class ImBtnBean implements Serializable {

                private String title;
                private String url;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            public static class ShareBtnBean implements Serializable{

                private String title;
                private String url;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            public static class ParamBean implements Serializable{

                // Field names match the JSON keys read by Gson
                private int I;
                private String V;

                public int getI() {
                    return I;
                }

                public void setI(int i) {
                    I = i;
                }

                public String getV() {
                    return V;
                }

                public void setV(String v) {
                    V = v;
                }
            }
        }
    }
}
