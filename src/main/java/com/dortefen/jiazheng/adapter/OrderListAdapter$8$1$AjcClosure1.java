/*
 * Carries the callback, response bean, request URL and join point that onSuccess captured into
 * AspectJ's around advice, and when run passes them to handleResponse in that order.
 */
package com.dortefen.jiazheng.adapter;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrderListAdapter$8$1$AjcClosure1 extends AroundClosure {
    public OrderListAdapter$8$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        OrderListAdapter$8$1.handleResponse((OrderListAdapter$8$1) this.state[0], (CommonBean) this.state[1], (String) this.state[2], (JoinPoint) this.state[3]);
        return null;
    }
}
