/*
 * AspectJ around-closure that keeps the listener, response bean, request URL and join point in its
 * state array and, when run, passes them to NewBaseWebActivity$1.handleSuccess.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class  NewBaseWebActivity$1$AjcClosure1 extends AroundClosure {
	
	public  NewBaseWebActivity$1$AjcClosure1(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		NewBaseWebActivity$1.handleSuccess((NewBaseWebActivity$1) state[0], (CommonBean) state[1], (String) state[2], (JoinPoint) state[3]);
		return null;
	}
}
