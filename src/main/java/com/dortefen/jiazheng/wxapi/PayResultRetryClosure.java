/*
 * Carries the arguments of a retry-path onSuccess call into the around advice; if the advice
 * proceeds, run unpacks the listener, bean, URL and join point from state and runs the listener's
 * real body.
 */
package com.dortefen.jiazheng.wxapi;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PayResultRetryClosure extends AroundClosure {
	public PayResultRetryClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] temp = this.state;
		WXPayEntryActivity$2.proceedOnSuccess((WXPayEntryActivity$2) temp[0],
				(CommonBean) temp[1], (String) temp[2], (JoinPoint) temp[3]);
		return null;
	}
}
