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
        Object[] state = this.state;
        StartPageResponseListener.handleStartPageResponse((StartPageResponseListener)state[0], (CommonBean)state[1], (String)state[2], (JoinPoint)state[3]);
        return null;
    }
}
