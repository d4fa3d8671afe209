/*
 * Holds the arguments for an AspectJ around advice. run unpacks listener, bean, request URL and
 * join point in that order, calls MemberCardManager$2.handleResponse and returns null.
 */
package com.dortefen.jiazheng.manager;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MemberCardManager$2$AjcClosure1 extends AroundClosure {
   public MemberCardManager$2$AjcClosure1(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] closureState = this.state;
      MemberCardManager$2.handleResponse((MemberCardManager$2)closureState[0], (CommonBean)closureState[1], (String)closureState[2], (JoinPoint)closureState[3]);
      return null;
   }
}
