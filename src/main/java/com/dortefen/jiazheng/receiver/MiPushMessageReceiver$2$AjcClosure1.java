/*
 * A closure that, when run, unpacks its saved state array and calls
 * MiPushMessageReceiver$2.traceSuccess with the listener, the bean, the request URL and, from the
 * last element, the join point.
 */
package com.dortefen.jiazheng.receiver;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MiPushMessageReceiver$2$AjcClosure1 extends AroundClosure {

	public MiPushMessageReceiver$2$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		MiPushMessageReceiver$2.traceSuccess((MiPushMessageReceiver$2) state[0], ((CommonBean) state[1]), ((String) state[2]), (JoinPoint) state[(state.length - 1)]);
		return null;
	}

}
