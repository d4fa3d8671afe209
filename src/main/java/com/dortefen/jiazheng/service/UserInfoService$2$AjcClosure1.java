/*
 * Around-advice closure whose run method takes the listener, response bean, request URL and join
 * point from its state array, in that order, and calls applyHomeConfig, returning null.
 */
package com.dortefen.jiazheng.service;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserInfoService$2$AjcClosure1 extends AroundClosure {
  public UserInfoService$2$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] params) {
    Object[] state = this.state;
    UserInfoService$2.applyHomeConfig((UserInfoService$2 ) state[0], (CommonBean) state[1], (String) state[2], (JoinPoint) state[3]);
    return null;
  }
}
