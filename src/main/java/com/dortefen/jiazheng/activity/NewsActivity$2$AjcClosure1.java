/*
 * Holds the listener, response bean, request URL and join point captured by onSuccess, and on run
 * passes them unchanged to NewsActivity$2.handleResponse, returning null.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewsActivity$2$AjcClosure1 extends AroundClosure {
  public NewsActivity$2$AjcClosure1(Object[] args) {
    super(args);
  }
  
  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    NewsActivity$2.handleResponse((NewsActivity$2)state[0], (CommonBean)state[1], (String)state[2], (JoinPoint)state[3]);
    return null;
  }
}
