/*
 * Wraps the pay-state success handler as an AspectJ around-closure so that AspWebResponseTime is
 * handed the call instead of it running directly.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PurchaseCardResultActivity$1$AjcClosure1
  extends AroundClosure
{
  public PurchaseCardResultActivity$1$AjcClosure1(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The state order (listener, bean, url, join point) must match the array built in onSuccess.
    // The args passed to run are ignored.
    PurchaseCardResultActivity$1.onSuccessBody((PurchaseCardResultActivity$1)closureState[0], (CommonBean)closureState[1], (String)closureState[2], (JoinPoint)closureState[3]);
    return null;
  }
}
