/*
 * Holds the arguments of one $6 onSuccess call and, when run, hands them to the static handler
 * onOrderLoaded.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CycleOrderDetailActivity$6$AjcClosure1 extends AroundClosure {
  public CycleOrderDetailActivity$6$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    // Slot order must match the array built in onSuccess: listener, bean, request URL, join point;
    // null is returned for the void handler.
    Object[] state = this.state;
    CommonBean bean = (CommonBean) state[1];
    String requrl = (String) state[2];
    CycleOrderDetailActivity$6.onOrderLoaded((CycleOrderDetailActivity$6) state[0], bean, requrl, (JoinPoint) state[3]);
    return null;
  }
}
