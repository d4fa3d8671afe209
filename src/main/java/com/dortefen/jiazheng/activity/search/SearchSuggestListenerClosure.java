/*
 * When the response-time advice proceeds, runs SearchSuggestListener.updateSuggest with the four
 * values captured at construction.
 */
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
    // The args passed to run are ignored; the stored state is cast back in order, and null is
    // returned.
    SearchSuggestListener.updateSuggest((SearchSuggestListener)this.state[0], (CommonBean)this.state[1], (String)this.state[2], (JoinPoint)this.state[3]);
    return null;
  }
}
