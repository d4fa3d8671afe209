/*
 * Holds the saved listener, bean, request URL and join point so that around advice can resume
 * ContactsActivity$5's success handler. run unpacks them in that order and returns null.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContactsActivity$5$AjcClosure1 extends AroundClosure {
    public ContactsActivity$5$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ContactsActivity$5.handleSuccess((ContactsActivity$5) state[0], (CommonBean) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
