/*
 * Carries the arguments of one ResponseListener.onSuccess call into the aspect. When run, it
 * passes them from its state array to ResponseListener.handleSuccess, ignores the args given to
 * run and returns null.
 */
package com.dortefen.jiazheng.views.utils;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ResponseListenerClosure extends AroundClosure {

    public ResponseListenerClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ResponseListener listener = (ResponseListener) this.state[0];
        CommonBean bean = (CommonBean) this.state[1];
        String requrl = (String) this.state[2];
        JoinPoint joinPoint = (JoinPoint) this.state[3];
        ResponseListener.handleSuccess(listener, bean, requrl, joinPoint);
        return null;
    }

}
