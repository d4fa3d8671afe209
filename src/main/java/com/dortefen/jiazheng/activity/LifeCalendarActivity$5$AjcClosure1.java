/*
 * Adapts an AspectJ around-closure so that running it calls LifeCalendarActivity$5.handleSuccess
 * with the listener, bean, request URL and join point stored, in that order, in its state array.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LifeCalendarActivity$5$AjcClosure1 extends AroundClosure {
    public LifeCalendarActivity$5$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] closureArgs) {
        Object[] stateArgs = this.state;
        LifeCalendarActivity$5.handleSuccess((LifeCalendarActivity$5)stateArgs[0], (CommonBean)stateArgs[1], (String)stateArgs[2], (JoinPoint)stateArgs[3]);
        return null;
    }
}
