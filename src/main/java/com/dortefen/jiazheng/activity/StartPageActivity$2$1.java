/*
 * Handles the reply to the start-page click counter request. onSuccess does not act directly: it
 * builds a join point for itself and packs its arguments into a closure. It passes that closure to
 * the AspWebResponseTime aspect, whose around advice runs handleSuccess. handleSuccess always
 * opens the main screen and also opens the ad link when the reply code is 0. It then frees the
 * start image and finishes the start page through the parent's activity.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.MyHelp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class StartPageActivity$2$1 implements OnSuccessListener {
	private static JoinPoint.StaticPart onSuccessStaticPart = null;
	final StartPageActivity$2 parent;

	static {
		initStaticParts();
	}

	private static void initStaticParts() {
		Factory factory = new Factory("StartPageActivity.java", StartPageActivity$2$1.class);
		// Built once when the class loads; it describes onSuccess, so every join point made in
		// onSuccess shares it.
		onSuccessStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.StartPageActivity$2$1",
						"com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 81);
	}

	StartPageActivity$2$1(StartPageActivity$2 parent) {
		this.parent = parent;
	}

	static final void handleSuccess(StartPageActivity$2$1 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
		// A null reply or a nonzero code still leaves the start page; only the link jump is
		// skipped.
		if ((bean == null) || (bean.getCode() != 0)) {
			listener.parent.activity.jumpToMain();
		} else {
			//跳转广告页面
			listener.parent.activity.jumpToMain();
			MyHelp.jumpToPage(listener.parent.activity, "",
					listener.parent.activity.startPageBean.getLinkurl());
		}
		if (listener.parent.activity.bitmap != null) {
			listener.parent.activity.bitmap.recycle();
		}
		listener.parent.activity.finish();
	}

	// Runs the success handler through the response-time aspect.
	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		try {
			JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
			AspWebResponseTime aspect = AspWebResponseTime.getInstance();
			Object[] state = {this, bean, requrl, joinPoint};
			aspect.aroundResponse(new StartPageActivity$2$1$AjcClosure1(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Rethrows whatever the advice throws, checked exceptions included, without wrapping,
			// since onSuccess declares none.
			throw sneakyThrow(throwable);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
