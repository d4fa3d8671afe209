/*
 * Packs the arguments of a coupon response so that the response-time advice can later invoke the
 * real handler through run, which unpacks them in order.
 */
package com.dortefen.jiazheng.manager;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CouponManagerV2$2$AjcClosure1 extends AroundClosure
 {

	public CouponManagerV2$2$AjcClosure1 (Object[] args) {
		super(args);
	}


	@Override
	public Object run(Object[] state) {
		Object[] args = this.state;
		CouponManagerV2$2.handleResponse((CouponManagerV2$2) args[0],(CommonBean) args[1],(String) args[2], (JoinPoint) args[3]);
		return null;
	}
}
