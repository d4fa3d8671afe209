/*
 * AspectJ around-closure that keeps the listener, response bean, request URL and join point in its
 * state array and, when run, passes them in that order to
 * MemberPayRecordsActivity$2.handleSuccess.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class  MemberPayRecordsActivity$2$AjcClosure1 extends AroundClosure {
	
	public  MemberPayRecordsActivity$2$AjcClosure1(Object[] args) {
		super(args);
	}
	
	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		MemberPayRecordsActivity$2.handleSuccess((MemberPayRecordsActivity$2) state[0], (CommonBean) state[1], (String) state[2], (JoinPoint) state[3]);
		return null;
	}
}
