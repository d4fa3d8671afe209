/*
 * Carries the arguments of a query-path onSuccess call into the around advice; if the advice
 * proceeds, run unpacks the listener, bean, URL and join point from state and runs the listener's
 * real body.
 */
package com.dortefen.jiazheng.wxapi;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PayResultQueryClosure extends AroundClosure {
	public PayResultQueryClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] temp = this.state;
		WXPayEntryActivity$1.proceedOnSuccess((WXPayEntryActivity$1) temp[0],
				(CommonBean) temp[1], (String) temp[2], (JoinPoint) temp[3]);
		return null;
	}
}
