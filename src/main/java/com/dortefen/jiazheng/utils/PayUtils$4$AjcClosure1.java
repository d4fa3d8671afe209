/*
 * AspectJ around closure that unpacks the listener, bean, URL string and join point from its state
 * array and calls PayUtils$4.doOnSuccess; the order must match the array built in
 * PayUtils$4.onSuccess.
 */
package com.dortefen.jiazheng.utils;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PayUtils$4$AjcClosure1 extends AroundClosure {

    public PayUtils$4$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PayUtils$4.doOnSuccess((PayUtils$4) state[0], (CommonBean) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
