/*
 * Around-advice closure that holds the listener, response bean, request URL and join point in its
 * state array; when run, it passes them to CardPayRecordActivity$3.handleSuccess and returns null.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CardPayRecordActivity$3$AjcClosure1 extends AroundClosure
{

	public CardPayRecordActivity$3$AjcClosure1(Object[] args)
	{
		super(args);
	}

	@Override
	public Object run(Object[] parameterArray) {
		Object[] state = this.state;
		CardPayRecordActivity$3.handleSuccess((CardPayRecordActivity$3) state[0], (CommonBean) state[1], (String) state[2], (JoinPoint)state[3]);
		return null;
	}

}
