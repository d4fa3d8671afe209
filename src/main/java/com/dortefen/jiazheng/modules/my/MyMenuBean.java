/*
 * Holds a key string and an instance of the inner MyMenuChileBean, which declares no members.
 * Because that inner class is non-static, each instance needs an enclosing MyMenuBean.
 */
package com.dortefen.jiazheng.modules.my;

public class MyMenuBean {
    private String key;
    private MyMenuChileBean myMenuChileBean;
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public MyMenuChileBean getMyMenuChileBean() {
        return myMenuChileBean;
    }

    public void setMyMenuChileBean(MyMenuChileBean myMenuChileBean) {
        this.myMenuChileBean = myMenuChileBean;
    }

    public class MyMenuChileBean {

    }
}
