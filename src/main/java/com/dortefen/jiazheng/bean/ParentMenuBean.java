package com.dortefen.jiazheng.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of a service page's menu: its name, how its items are laid out (spreadstyle) and its
 * items.
 */
public class ParentMenuBean {
    private String name;
    private int spreadStyle;
    private List<NewMenuBean> children = new ArrayList<NewMenuBean>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSpreadStyle() {
        return spreadStyle;
    }

    public void setSpreadStyle(int spreadStyle) {
        this.spreadStyle = spreadStyle;
    }

    public List<NewMenuBean> getChildren() {
        return children;
    }
}
