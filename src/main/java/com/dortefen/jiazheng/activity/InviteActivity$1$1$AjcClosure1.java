/*
 * AspectJ around-closure: when the aspect proceeds, it unpacks its state array (listener, bean,
 * request URL, join point) and passes them to InviteActivity$1$1.handleSuccess, then returns null.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InviteActivity$1$1$AjcClosure1 extends AroundClosure {
	public InviteActivity$1$1$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		InviteActivity$1$1.handleSuccess((InviteActivity$1$1) state[0], (CommonBean) state[1], (String) state[2], (JoinPoint) state[3]);
		return null;
	}
}
