package com.dortefen.jiazheng.bean;

import java.util.List;

/**
 * A group of the all-categories menu: its name and icon on the left, its services on the right.
 */
public class ClassifyDataBaseBean {
    private String name;
    private String image;
    private List<ClassifyDataBean> data;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<ClassifyDataBean> getData() {
        return data;
    }
}
