/*
 * AspectJ around-closure for ExchangeCardActivity$8.onSuccess: run ignores its argument, casts the
 * saved state slots 0–3 to the listener, reply bean, request URL and join point, calls
 * handleExchangeResult, then returns null.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExchangeCardActivity$8$AjcClosure1 extends AroundClosure {
    public ExchangeCardActivity$8$AjcClosure1(final Object[] state) {
        super(state);
    }

    @Override
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        ExchangeCardActivity$8.handleExchangeResult((ExchangeCardActivity$8)state[0], (CommonBean)state[1], (String)state[2], (JoinPoint)state[3]);
        return null;
    }
}
