package com.dortefen.jiazheng.activity.search;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NearbySuggestListenerClosure extends AroundClosure
{
  public NearbySuggestListenerClosure(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    // State order is listener, response bean, request URL, join point. It must match the array
    // built in NearbySuggestListener.onSuccess.
    Object[] arrayOfObject = this.state;
    NearbySuggestListener.updateSuggest((NearbySuggestListener)arrayOfObject[0], (CommonBean)arrayOfObject[1], (String)arrayOfObject[2], (JoinPoint)arrayOfObject[3]);
    return null;
  }
}
