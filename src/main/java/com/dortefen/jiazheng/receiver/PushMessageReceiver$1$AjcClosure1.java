/*
 * Holds the arguments of one PushMessageReceiver$1.onSuccess call in an AspectJ AroundClosure, so
 * the around advice can later run the callback body through run.
 */
package com.dortefen.jiazheng.receiver;

import com.dortefen.jiazheng.bean.CommonBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PushMessageReceiver$1$AjcClosure1 extends AroundClosure { 

	public PushMessageReceiver$1$AjcClosure1(Object[] args) {
		super(args);
	}



	@Override
	public Object run(Object[] params)  { 
		Object[] state = this.state;
		// The state slots follow the array order built in onSuccess: listener, bean, request URL,
		// join point; any change there breaks these casts.
		PushMessageReceiver$1 thiz = (PushMessageReceiver$1) state[0];
		CommonBean bean = (CommonBean) state[1];
		String requrl = (String) state[2];
		PushMessageReceiver$1.recordResponse(thiz, bean, requrl, (JoinPoint) state[3]); 
		return null;
	}

}
