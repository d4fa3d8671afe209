package com.dortefen.jiazheng.modules.neworder;

/**
 * One action of an order row's "more" popup: its title, and the id of the row button that it
 * stands for (the popup's item click switches on that id).
 */
public class NewOrderMoreBean {

    private String title;
    private int id;

    public NewOrderMoreBean(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
