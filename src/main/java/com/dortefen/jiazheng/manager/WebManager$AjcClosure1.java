/*
 * Holds a WebManager and a URL so the around advice can call loadUrl with those captured values.
 */
package com.dortefen.jiazheng.manager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebManager$AjcClosure1 extends AroundClosure {
   public WebManager$AjcClosure1(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      ((WebManager)state[0]).loadUrl((String)state[1]);
      return null;
   }
}
