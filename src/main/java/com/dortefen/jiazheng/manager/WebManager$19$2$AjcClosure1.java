/*
 * Holds the listener, bean, request URL and join point so the around advice can run the real
 * onSuccess body by calling handleSuccess with them.
 */
package com.dortefen.jiazheng.manager;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebManager$19$2$AjcClosure1 extends AroundClosure {
   public WebManager$19$2$AjcClosure1(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      WebManager$19$2.handleSuccess((WebManager$19$2)state[0], (CommonBean)state[1], (String)state[2], (JoinPoint)state[3]);
      return null;
   }
}
