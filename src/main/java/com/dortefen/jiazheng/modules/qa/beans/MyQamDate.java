/*
 * Bean holding two lists, qanormal of Qanormal entries and qamore of QaMenu entries, each with a
 * plain getter and setter that do no checks.
 */
package com.dortefen.jiazheng.modules.qa.beans;

import com.dortefen.jiazheng.modules.base.BaseBean;

import java.util.ArrayList;

public class MyQamDate extends BaseBean {

    ArrayList<Qanormal> qanormal;

    public ArrayList<Qanormal> getQanormal() {
        return qanormal;
    }

    public void setQanormal(ArrayList<Qanormal> qanormal) {
        this.qanormal = qanormal;
    }

    public ArrayList<QaMenu> getQamore() {
        return qamore;
    }

    public void setQamore(ArrayList<QaMenu> qamore) {
        this.qamore = qamore;
    }

    ArrayList<QaMenu> qamore;
}
