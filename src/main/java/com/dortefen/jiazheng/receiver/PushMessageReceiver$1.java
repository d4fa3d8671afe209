/*
 * Receives the reply to the bind request that PushMessageReceiver.bindPush sends, and passes each
 * onSuccess call through AspWebResponseTime's around advice. onSuccess packs itself, the bean, the
 * URL and a join point into a PushMessageReceiver$1$AjcClosure1. If the advice calls run on that
 * closure, control reaches the empty recordResponse. staticPart is set by the static block when
 * the class loads, before makeJP in onSuccess reads it.
 */
package com.dortefen.jiazheng.receiver;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class PushMessageReceiver$1 implements OnSuccessListener { 
	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		try {
			JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, bean, requrl);
			AspWebResponseTime aspect = AspWebResponseTime.getInstance();
			Object[] state = {this, bean, requrl, joinPoint};
			aspect.aroundResponse(new PushMessageReceiver$1$AjcClosure1(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			// Since onSuccess declares no checked exceptions, this lets any throwable from the
			// advice, checked ones included, leave the method as it is.
			throw sneakyThrow(t);
		}
	}
	/**
	* Rethrows any throwable without wrapping it.
	*/
	private static <T extends java.lang.Throwable> RuntimeException sneakyThrow(java.lang.Throwable throwable) throws T {
		throw (T)throwable;
	}
	/**
	* Body of the listener callback; it does nothing.
	*/
	 static final void recordResponse(PushMessageReceiver$1 thiz, CommonBean bean, String requrl, JoinPoint thisJoinPoint)   {
	}
	static {
		initStaticPart();
	}
	private static void initStaticPart(){
		Factory factory = new Factory("PushMessageReceiver.java", PushMessageReceiver$1.class);
		// Describes onSuccess as a public method taking a CommonBean and a String and returning
		// void; every join point built in onSuccess carries this description to the advice.
		staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.receiver.PushMessageReceiver$1", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 116);
	}

	private static JoinPoint.StaticPart staticPart;
}
