/*
 * Wraps one pending order-info reply so the response-time aspect decides when its handler runs.
 */
package com.dortefen.jiazheng.helper;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrderHelper$13$AjcClosure1 extends AroundClosure {
    public OrderHelper$13$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        // Slots 0 to 3 follow the array order built in OrderHelper$13.onSuccess.
        OrderHelper$13.handleResponse((OrderHelper$13) closureState[0], (CommonBean) closureState[1], (String) closureState[2], (JoinPoint) closureState[3]);
        return null;
    }
}
