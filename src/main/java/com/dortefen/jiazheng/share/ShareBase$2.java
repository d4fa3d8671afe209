/*
 * Handles the success callback of reportOrderShare's request by routing it through
 * AspWebResponseTime's around advice. onSuccess packs itself, its arguments and an AspectJ join
 * point into ShareBase$2$AjcClosure1, and proceeding through that closure runs traceOnSuccess with
 * the same values.
 */
package com.dortefen.jiazheng.share;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class ShareBase$2 implements OnSuccessListener {
	private static JoinPoint.StaticPart onSuccessStaticPart = null;

	static {
		initStaticParts();
	}

	ShareBase$2() {
		super();
	}

	private static void initStaticParts() {
		Factory factory = new Factory("ShareBase.java", ShareBase$2.class);
		onSuccessStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig(
						"1",
						"onSuccess",
						"com.dortefen.jiazheng.share.ShareBase$2",
						"com.dortefen.jiazheng.bean.CommonBean:java.lang.String",
						"bean:requrl", "", "void"), 250);
	}

	static final void traceOnSuccess(
			final com.dortefen.jiazheng.share.ShareBase$2 self,
			final CommonBean commonBean, final String reqUrl, JoinPoint joinPoint) {
	}

	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		try {
			JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
			AspWebResponseTime responseTime = AspWebResponseTime.getInstance();
			// The order must match the casts in ShareBase$2$AjcClosure1.run.
			Object[] state = { this, bean, requrl, joinPoint };
			responseTime.aroundResponse(
					new ShareBase$2$AjcClosure1(
							state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The unchecked cast lets any Throwable, checked ones too, leave onSuccess unwrapped; the
	 * return type only lets the call site be written as a throw.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
