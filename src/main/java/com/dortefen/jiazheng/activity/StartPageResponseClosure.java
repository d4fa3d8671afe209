/*
 * Adapts the start-page handler to AspectJ's AroundClosure: run ignores its argument and calls
 * handleStartPageResponse with the state entries in the order listener, bean, url, join point.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartPageResponseClosure extends AroundClosure {
    public StartPageResponseClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        StartPageResponseListener.handleStartPageResponse((StartPageResponseListener)this.state[0], (CommonBean)this.state[1], (String)this.state[2], (JoinPoint)this.state[3]);
        return null;
    }
}
