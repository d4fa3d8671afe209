package com.dortefen.jiazheng.bean;

/**
 * A district or business circle of a city: its id, name, and the name of the list of circles
 * that belongs to it.
 */
public class BusinessCircle {
    private String id;
    private String name;
    private String listname;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getListname() {
        return listname;
    }
}
