package com.dortefen.jiazheng.modules.qa.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A help topic of the help page ("qamore"): its name, a line under it (the icon's address for a
 * common topic), the service phone to offer on its page, and its questions.
 */
public class QaMenu implements Serializable {

    private String name;
    private String desc;
    private String needphone;
    private ArrayList<QaSubs> qasubs;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getNeedphone() {
        return needphone;
    }

    public ArrayList<QaSubs> getQasubs() {
        return qasubs;
    }
}
