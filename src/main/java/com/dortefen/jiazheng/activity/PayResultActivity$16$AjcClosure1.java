/*
 * Around-closure that the timing aspect uses to run PayResultActivity$16.handleResponse with one
 * callback's arguments.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PayResultActivity$16$AjcClosure1 extends AroundClosure {
   public PayResultActivity$16$AjcClosure1(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] state) {
      // Uses the stored state, not the parameter; slot 0 is the listener, then bean, URL and join
      // point.
      Object[] args = this.state;
      PayResultActivity$16.handleResponse((PayResultActivity$16)args[0], (CommonBean)args[1], (String)args[2], (JoinPoint)args[3]);
      return null;
   }
}
