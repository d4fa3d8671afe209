/*
 * Lets the response-time advice run MyMemberCardFragment$3.handleSuccess by unpacking the
 * listener, bean, request URL and join point stored in the closure state.
 */
package com.dortefen.jiazheng.fragment;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyMemberCardFragment$3$AjcClosure1 extends AroundClosure {
   public MyMemberCardFragment$3$AjcClosure1(Object[] args) {
       super(args);
   }

   @Override
   public Object run(Object[] args) {
       Object[] state = this.state;
       MyMemberCardFragment$3.handleSuccess((MyMemberCardFragment$3) state[0], (CommonBean) state[1], (String) state[2], (JoinPoint) state[3]);
       return null;
   }
}
