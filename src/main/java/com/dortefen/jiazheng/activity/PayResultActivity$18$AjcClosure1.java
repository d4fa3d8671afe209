/*
 * Around-closure through which the timing aspect runs PayResultActivity$18.handleResponse with a
 * callback's saved arguments.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PayResultActivity$18$AjcClosure1 extends AroundClosure {
   public PayResultActivity$18$AjcClosure1(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] state) {
      // Reads the saved state array, ignoring the parameter; the casts follow the order onSuccess
      // used.
      Object[] args = this.state;
      PayResultActivity$18.handleResponse((PayResultActivity$18)args[0], (CommonBean)args[1], (String)args[2], (JoinPoint)args[3]);
      return null;
   }
}
