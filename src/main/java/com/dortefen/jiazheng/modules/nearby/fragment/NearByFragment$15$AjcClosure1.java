/*
 * Carries the arguments of one NearByFragment$15.onSuccess call into the AspectJ around advice, so
 * the advice can run the real handler later.
 */
package com.dortefen.jiazheng.modules.nearby.fragment;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Runs the body of NearByFragment$15.onSuccess when the around advice proceeds
public class NearByFragment$15$AjcClosure1 extends AroundClosure
{

  public NearByFragment$15$AjcClosure1(Object[] args)
  {
    super(args);
  }

  @Override
  public Object run(Object[] args)
  {
    // The state array keeps the constructor's order: listener, bean, request url, join point.
    Object[] state = this.state;
    NearByFragment$15
        .handleSuccess((NearByFragment$15) state[0],
                       (CommonBean) state[1], (String) state[2],
                       (JoinPoint) state[3]);
    return null;
  }

}
