/*
 * Holds the listener, bean, request URL and join point so AspectJ around advice can run
 * handleOrderResult with them.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AppointmentResultActivity$7$AjcClosure1 extends AroundClosure {
	public AppointmentResultActivity$7$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] objects) {
		Object[] state = this.state;
		// Slots are read in the order onSuccess builds the array.
		AppointmentResultActivity$7.handleOrderResult((AppointmentResultActivity$7) state[0],
				(CommonBean) state[1], (String) state[2],
				(JoinPoint) state[3]);
		return null;
	}
}
