/*
 * Holds the nearby city list answer as nested Serializable beans: the root's data wraps an md5 and
 * a list of letter groups, and each group holds its cities. Setters on the root, on the wrapper
 * and on each city let code replace the groups and build rows such as letter headers from the same
 * city class. The toString methods nest, so printing the root prints every group and every city in
 * a short form.
 */
package com.dortefen.jiazheng.modules.nearby.logic.model;

import java.io.Serializable;
import java.util.List;

/**
 * The nearOpenCityList answer, read from its root: code, codeMsg and data {md5, data: letter groups
 * {index, citySet: cities}}. A city is also a row of the nearby city list, where a letter header
 * is a city bean with only firstLetter and isLetter set.
 */
public class CityListModel implements Serializable {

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

    /**
     * Replaces the whole data wrapper, md5 included, not only the groups.
     */
    public void setData(DataBeanX data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CityListModel{code=" + code + ", codeMsg=" + codeMsg + ", data=" + data + "}";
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

        /**
         * Stores the given list as it is, so later changes to that list show through getData.
         */
        public void setData(List<DataBean> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "DataBeanX{md5=" + md5 + ", data=" + data + "}";
        }

        public static class DataBean implements Serializable {

            private String index;
            private List<CitySetBean> citySet;

            public String getIndex() {
                return index;
            }

            public List<CitySetBean> getCitySet() {
                return citySet;
            }

            @Override
            public String toString() {
                return "DataBean{index=" + index + ", citySet=" + citySet + "}";
            }

            /**
             * For a letter header, cityid stays 0 and name and alias stay null, so code that reads
             * a row should test isLetter before it uses the city fields.
             */
            public static class CitySetBean implements Serializable {

                private int cityid;
                private String name;
                private String alias;
                private String firstLetter;
                private boolean isLetter;

                public int getCityid() {
                    return cityid;
                }

                public void setCityid(int cityid) {
                    this.cityid = cityid;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getAlias() {
                    return alias;
                }

                public void setAlias(String alias) {
                    this.alias = alias;
                }

                public String getFirstLetter() {
                    return firstLetter;
                }

                public void setFirstLetter(String firstLetter) {
                    this.firstLetter = firstLetter;
                }

                public boolean isLetter() {
                    return isLetter;
                }

                public void setLetter(boolean letter) {
                    isLetter = letter;
                }

                @Override
                public String toString() {
                    // A header prints only its letter; a city prints its id and name, so cityid 12
                    // with name "X" gives "12:X". A header whose firstLetter was never set prints
                    // "null".
                    return isLetter ? firstLetter : cityid + ":" + name;
                }
            }
        }
    }
}
