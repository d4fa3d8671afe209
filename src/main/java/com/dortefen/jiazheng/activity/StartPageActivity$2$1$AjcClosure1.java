/*
 * Wraps a call to StartPageActivity$2$1.handleSuccess so an around advice can run it; run unpacks
 * the saved state in the order onSuccess filled it: listener, bean, request URL, join point.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartPageActivity$2$1$AjcClosure1 extends AroundClosure {
  public StartPageActivity$2$1$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    StartPageActivity$2$1.handleSuccess((StartPageActivity$2$1) state[0], (CommonBean) state[1], (String) state[2], (JoinPoint) state[3]);
    return null;
  }
}
