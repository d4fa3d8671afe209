/*
 * Around-closure that lets AspWebResponseTime run the logout reply handler of SettingActivity$6
 * with its stored arguments.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SettingActivity$6$AjcClosure1
  extends AroundClosure
{
  public SettingActivity$6$AjcClosure1(Object[] state)
  {
    super(state);
  }
  
  @Override
  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // Reads the state in the order onSuccess stored it: listener, bean, url, join point.
    SettingActivity$6.onSuccessBody((SettingActivity$6)closureState[0], (CommonBean)closureState[1], (String)closureState[2], (JoinPoint)closureState[3]);
    return null;
  }
}
