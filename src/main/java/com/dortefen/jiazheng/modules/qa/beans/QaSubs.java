package com.dortefen.jiazheng.modules.qa.beans;

import java.io.Serializable;

/**
 * One question of a help topic and its answer; isshow is whether the answer is open in the list.
 */
public class QaSubs implements Serializable {

    private String qu;
    private String ans;
    private boolean isshow;

    public String getQu() {
        return qu;
    }

    public String getAns() {
        return ans;
    }

    public boolean isshow() {
        return isshow;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }
}
