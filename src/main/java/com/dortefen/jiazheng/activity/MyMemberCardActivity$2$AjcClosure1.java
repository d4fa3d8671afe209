/*
 * Wraps one response callback as an AspectJ around-closure. The state array holds the listener,
 * the response bean, the request URL and the join point, in that order, and run passes them to the
 * static handler.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyMemberCardActivity$2$AjcClosure1 extends AroundClosure {
    public MyMemberCardActivity$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        MyMemberCardActivity$2 listener = (MyMemberCardActivity$2) this.state[0];
        CommonBean commonBean = (CommonBean) this.state[1];
        String requestURL = (String) this.state[2];
        MyMemberCardActivity$2.handleResponse(listener, commonBean, requestURL, (JoinPoint) this.state[3]);
        return null;
    }
}
