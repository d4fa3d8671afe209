/*
 * Holds the payment prompt: a title, a text and a list of buttons, each with an id, a label and a
 * tag.
 */
package com.dortefen.jiazheng.order.Bean;

import java.util.List;

public class OrderPayBean {

    private String paytitle;
    private List<ButtonBean> btnlist;

    public String getPaytitle() {
        return paytitle;
    }

    public void setPaytitle(String paytitle) {
        this.paytitle = paytitle;
    }

    public String getPaytext() {
        return paytext;
    }

    public void setPaytext(String paytext) {
        this.paytext = paytext;
    }

    /**
     * Declared after its accessors; field order has no effect on behaviour.
     */
    private String paytext;

    public List<ButtonBean> getBtnlist() {
        return btnlist;
    }

    public void setBtnlist(List<ButtonBean> btnlist) {
        this.btnlist = btnlist;
    }

    /**
     * ButtonBean is a non-static inner class, so each instance is tied to an enclosing
     * OrderPayBean and must be created through one, as in outer.new ButtonBean().
     */
    public class ButtonBean{
        private String id;
        private String btntext;
        private String tag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBtntext() {
            return btntext;
        }

        public void setBtntext(String btntext) {
            this.btntext = btntext;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
