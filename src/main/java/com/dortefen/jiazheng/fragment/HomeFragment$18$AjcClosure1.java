/*
 * Keeps listener, bean, request URL and join point in its state array and, when run, passes them
 * to HomeFragment$18.handleRefreshTokenResponse, returning null for the void handler.
 */
package com.dortefen.jiazheng.fragment;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeFragment$18$AjcClosure1 extends AroundClosure {
   public HomeFragment$18$AjcClosure1(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      HomeFragment$18.handleRefreshTokenResponse((HomeFragment$18)state[0], (CommonBean)state[1], (String)state[2], (JoinPoint)state[3]);
      return null;
   }
}
