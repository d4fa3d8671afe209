/*
 * Receives the first payment-result query answer for WXPayEntryActivity and routes it through the
 * AspWebResponseTime around advice. onSuccess packs itself, the bean, the URL and a join point
 * into a PayResultQueryClosure and hands that to aroundResponse. The closure later calls
 * proceedOnSuccess, which passes the bean to the activity's onResult. The join point's static part
 * is built once, when the class loads.
 */
package com.dortefen.jiazheng.wxapi;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class WXPayEntryActivity$1 implements OnSuccessListener {
	final WXPayEntryActivity activity;

	WXPayEntryActivity$1(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		try {
			// The join point pairs the shared static description with this call's own target and
			// arguments.
			JoinPoint jp = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
			AspWebResponseTime.getInstance().aroundResponse(
					new PayResultQueryClosure(new Object[] { this, bean,
							requrl, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// rethrows any Throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	// body of onSuccess, run through the around advice
	static final void proceedOnSuccess(WXPayEntryActivity$1 listener,
			CommonBean bean, String requrl, JoinPoint joinPoint) {
		listener.activity.onResult(bean);
	}

	private static void initStaticPart() {
		Factory factory = new Factory("WXPayEntryActivity.java",
				WXPayEntryActivity$1.class);
		onSuccessStaticPart = factory
				.makeSJP("method-execution",
						factory
								.makeMethodSig("1",
										"onSuccess",
										"com.dortefen.jiazheng.wxapi.WXPayEntryActivity$1",
										"com.dortefen.jiazheng.bean.CommonBean:java.lang.String",
										"bean:requrl", "", "void"), 153);
	}

	/**
	 * Static initializers run in textual order, so this null assignment runs before the static
	 * block fills the field.
	 */
	private static JoinPoint.StaticPart onSuccessStaticPart = null;

	static {
		initStaticPart();
	}
}
