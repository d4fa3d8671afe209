/*
 * AspectJ around closure for UserProfileActivity$10.onSuccess: run unpacks the stored state array
 * (listener, bean, request URL, join point) and calls handleSuccess with it.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserProfileActivity$10$AjcClosure1 extends AroundClosure {
  public UserProfileActivity$10$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args){
    Object[] state = this.state;
    UserProfileActivity$10.handleSuccess((UserProfileActivity$10)state[0], (CommonBean)state[1], (String)state[2], (JoinPoint)state[3]);
    return null;
  }
}
