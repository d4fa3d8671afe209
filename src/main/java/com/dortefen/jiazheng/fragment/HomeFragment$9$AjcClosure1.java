/*
 * Keeps listener, bean, request URL and join point in its state array and, when run, passes them
 * to HomeFragment$9.handleHomeDataResponse, returning null for the void handler.
 */
package com.dortefen.jiazheng.fragment;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeFragment$9$AjcClosure1 extends AroundClosure {
   public HomeFragment$9$AjcClosure1(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      HomeFragment$9.handleHomeDataResponse((HomeFragment$9)state[0], (CommonBean)state[1], (String)state[2], (JoinPoint)state[3]);
      return null;
   }
}
