package com.dortefen.jiazheng.activity.search;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchSuggestListenerClosure extends AroundClosure
{
  public SearchSuggestListenerClosure(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    // State order is listener, response bean, request URL, join point. It must match the array
    // built in SearchSuggestListener.onSuccess.
    Object[] arrayOfObject = this.state;
    SearchSuggestListener.updateSuggest((SearchSuggestListener)arrayOfObject[0], (CommonBean)arrayOfObject[1], (String)arrayOfObject[2], (JoinPoint)arrayOfObject[3]);
    return null;
  }
}
