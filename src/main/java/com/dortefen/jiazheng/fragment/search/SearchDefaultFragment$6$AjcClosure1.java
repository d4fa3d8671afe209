/*
 * Keeps the listener, response bean, request URL and join point in its state array; run casts them
 * back in that order, passes them to the listener's static handleSuccess and returns null.
 */
package com.dortefen.jiazheng.fragment.search;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchDefaultFragment$6$AjcClosure1 extends AroundClosure {
   public SearchDefaultFragment$6$AjcClosure1(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      SearchDefaultFragment$6 listener = (SearchDefaultFragment$6)this.state[0];
      CommonBean bean = (CommonBean)this.state[1];
      String requrl = (String)this.state[2];
      SearchDefaultFragment$6.handleSuccess(listener, bean, requrl, (JoinPoint)this.state[3]);
      return null;
   }
}
