package com.dortefen.jiazheng.bean;

import java.util.List;

/**
 * The merchant menu of one page: the page it belongs to (type, a view source such as "homepage")
 * and its entries.
 */
public class AttractBean {
    private String type;
    private List<MenuItem> data;

    public String getType() {
        return type;
    }

    public List<MenuItem> getData() {
        return data;
    }
}
