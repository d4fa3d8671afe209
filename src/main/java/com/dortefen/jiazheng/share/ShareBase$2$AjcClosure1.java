/*
 * Runs the deferred onSuccess step for ShareBase$2: run takes self, bean, URL and join point from
 * the saved state array, casts them back and calls traceOnSuccess.
 */
package com.dortefen.jiazheng.share;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShareBase$2$AjcClosure1  extends AroundClosure {
	public ShareBase$2$AjcClosure1(Object[] args) { super(args); }
	@Override
	public Object run(Object[] args) { Object[] state = this.state; ShareBase$2.traceOnSuccess((ShareBase$2) state[0],(CommonBean) state[1],(String) state[2],(JoinPoint) state[3]); return null; }
}
