/*
 * Packages the arguments of the bind-card response as an AspectJ around-closure. run unpacks the
 * state array in the order listener, bean, request URL, join point and passes them to
 * handleCardResult.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PushOrderActivity$3$AjcClosure1 extends  AroundClosure {
  public PushOrderActivity$3$AjcClosure1(Object[] args) {
    super(args);
  }
  
  @Override
  public Object  run(Object[] args) {
    Object[] state = this.state;
    PushOrderActivity$3.handleCardResult(
     (PushOrderActivity$3) state[0],
     (CommonBean) state[1],
     (String) state[2],
     (JoinPoint) state[3] );
    return null;
   }
}
