/*
 * Deferred call to MyCouponActivity$12.handleSuccess, handed to AspWebResponseTime.aroundResponse
 * so that the wrapping code decides when the change-discount reply is processed.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyCouponActivity$12$AjcClosure1 extends AroundClosure {
  public MyCouponActivity$12$AjcClosure1(Object[] args) { super(args); }

  @Override
  public Object run(Object[] args) {
  	Object[] state = this.state;
  	    // The slots follow the array built in MyCouponActivity$12.onSuccess: callback, bean,
  	    // requrl, joinPoint.
  	    MyCouponActivity$12.handleSuccess((MyCouponActivity$12)state[0],(CommonBean)state[1],(String)state[2],(JoinPoint)state[3]);
              return null;
  }
}
