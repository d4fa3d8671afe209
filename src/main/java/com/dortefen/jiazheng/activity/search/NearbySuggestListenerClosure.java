/*
 * Lets the response-time advice proceed into NearbySuggestListener.updateSuggest, using the four
 * values captured at construction.
 */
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
    // The args passed to run are ignored; only the stored state is used, and null is returned
    // because updateSuggest returns nothing.
    NearbySuggestListener.updateSuggest((NearbySuggestListener)this.state[0], (CommonBean)this.state[1], (String)this.state[2], (JoinPoint)this.state[3]);
    return null;
  }
}
