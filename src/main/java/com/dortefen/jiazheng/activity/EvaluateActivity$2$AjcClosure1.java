/*
 * Carries one intercepted onSuccess call for AspWebResponseTime's around advice: run ignores its
 * argument, reads the captured listener, bean, URL and join point, and calls handleWorkerInfo.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EvaluateActivity$2$AjcClosure1 extends AroundClosure {
    public EvaluateActivity$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        EvaluateActivity$2.handleWorkerInfo((EvaluateActivity$2) state[0], (CommonBean) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
