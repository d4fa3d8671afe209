package com.dortefen.jiazheng.bean;

import java.util.List;

/**
 * One section of the city picker: its type ("location", the hot cities, the opened cities) and its
 * content (a CityBean or a list of them), with the index letters of an
 * opened-city section.
 */
public class CityListBean {
    private String type;
    private Object content;
    private List<String> alphabetColumnList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public List<String> getAlphabetColumnList() {
        return alphabetColumnList;
    }

    public void setAlphabetColumnList(List<String> alphabetColumnList) {
        this.alphabetColumnList = alphabetColumnList;
    }
}
