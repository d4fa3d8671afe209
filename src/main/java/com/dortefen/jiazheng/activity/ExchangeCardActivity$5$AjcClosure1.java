package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure for the login listener. The state order (listener, bean, url, join point) must
 * match the order built in onSuccess.
 */
public class ExchangeCardActivity$5$AjcClosure1 extends AroundClosure {
    public ExchangeCardActivity$5$AjcClosure1(final Object[] state) {
        super(state);
    }

    @Override
    public Object run(final Object[] array) {
        final Object[] state = this.state;
        ExchangeCardActivity$5.handleLoginResult((ExchangeCardActivity$5) state[0], (CommonBean) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
