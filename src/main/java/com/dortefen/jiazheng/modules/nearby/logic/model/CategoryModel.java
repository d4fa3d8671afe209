package com.dortefen.jiazheng.modules.nearby.logic.model;

import java.io.Serializable;
import java.util.List;

/**
 * The getallservicetype answer, read from its root: code, codeMsg and data {md5, data: categories
 * {title, typeList: the service type ids a category covers}}. Cached per city as a Serializable.
 */
public class CategoryModel implements Serializable {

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

        private String md5;
        private List<DataBean> data;

        public String getMd5() {
            return md5;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {

            private String title;
            private List<Integer> typeList;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<Integer> getTypeList() {
                return typeList;
            }

            public void setTypeList(List<Integer> typeList) {
                this.typeList = typeList;
            }
        }
    }
}
