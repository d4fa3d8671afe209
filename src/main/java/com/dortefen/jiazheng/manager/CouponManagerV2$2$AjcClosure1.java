package com.dortefen.jiazheng.manager;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for the around advice; it unpacks state as (listener, bean, url, join point) and calls
 * handleResponse.
 */
public class CouponManagerV2$2$AjcClosure1 extends AroundClosure
 {

	public CouponManagerV2$2$AjcClosure1 (Object[] args) {
		super(args);
	}


	@Override
	public Object run(Object[] state) {
		Object[] args = this.state;
		Object this2 = args[0];
		Object arg1 = args[1];
		Object arg2 = args[2];
		CouponManagerV2$2.handleResponse((CouponManagerV2$2) this2,(CommonBean) arg1,(String) arg2, (JoinPoint) args[3]);
		return null;
	}
}
