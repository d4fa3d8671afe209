package com.dortefen.jiazheng.bean;

/**
 * The number of unread online-service messages, posted to the web pages that show it.
 */
public class SetUnreadNumBean extends BaseBean {
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
