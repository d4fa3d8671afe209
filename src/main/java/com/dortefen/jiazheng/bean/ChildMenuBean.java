package com.dortefen.jiazheng.bean;

/**
 * A service under a category: its id (pid), name ("name" or "name,badge"), note, price
 * ("amount,unit"), state (1 offered) and logic id (type).
 */
public class ChildMenuBean {
    private String pid;
    private String name;
    private String info;
    private String price;
    private int state;
    private int type;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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
}
