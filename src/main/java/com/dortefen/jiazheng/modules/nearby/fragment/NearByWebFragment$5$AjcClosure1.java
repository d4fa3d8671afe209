/*
 * Wraps a pending NearByWebFragment$5.handleSuccess call so an AspectJ around advice can run it;
 * run ignores its argument and reads listener, bean, url and join point from state slots 0 to 3.
 */
package com.dortefen.jiazheng.modules.nearby.fragment;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NearByWebFragment$5$AjcClosure1 extends org.aspectj.runtime.internal.AroundClosure {
  public NearByWebFragment$5$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    NearByWebFragment$5.handleSuccess((NearByWebFragment$5) this.state[0], (CommonBean) this.state[1], (String) this.state[2], (JoinPoint) this.state[3]);
    return null;
  }
}
