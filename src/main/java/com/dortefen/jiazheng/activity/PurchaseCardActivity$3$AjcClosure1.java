/*
 * AspectJ around-closure whose run unpacks four saved arguments (listener, bean, request URL, join
 * point) by position and forwards them to PurchaseCardActivity$3.applyResult, returning null
 * because that method is void.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PurchaseCardActivity$3$AjcClosure1 extends AroundClosure {
    public PurchaseCardActivity$3$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PurchaseCardActivity$3.applyResult((PurchaseCardActivity$3) state[0], (CommonBean) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
