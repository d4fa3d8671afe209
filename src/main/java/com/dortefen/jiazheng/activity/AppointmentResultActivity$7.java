/*
 * Handles the order-result response for AppointmentResultActivity. onSuccess wraps its arguments
 * in a closure and passes it, with a join point, to AspWebResponseTime.aroundResponse; the
 * closure's run calls handleOrderResult. On success the activity's orderResultBean is replaced
 * with the parsed bean, the loading view is returned to normal and setResult fills the page.
 * Otherwise the loading view shows its error state.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderResultBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AppointmentResultActivity$7 implements OnSuccessListener {
	final AppointmentResultActivity activity;

	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		try {
			JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
			AspWebResponseTime.getInstance().aroundResponse(
					new AppointmentResultActivity$7$AjcClosure1(new Object[] {
							this, bean, requrl, joinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	static final void handleOrderResult(
			AppointmentResultActivity$7 listener,
			CommonBean bean, String requrl,
			JoinPoint joinPoint) {
		if (bean != null && 0 == bean.getCode()) {
			// setResult reads this field, so it must be assigned before setResult runs.
			listener.activity.orderResultBean = (OrderResultBean) bean
					.getBean();
			listener.activity.requsetdialogweb.statuesToNormal();
			listener.activity.setResult();
		} else {
			// Covers both a null bean and a non-zero code; the activity's retry listener then
			// calls getData again when the loading view's status is 2.
			listener.activity.requsetdialogweb.showError();
		}
	}

	private static void initStaticPart() {
		Factory factory = new Factory(
				"AppointmentResultActivity.java",
				AppointmentResultActivity$7.class);
		onSuccessStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onSuccess",
						"com.dortefen.jiazheng.activity.AppointmentResultActivity$7",
						"com.dortefen.jiazheng.bean.CommonBean:java.lang.String",
						"bean:requrl", "", "void"), 191);
	}

	AppointmentResultActivity$7(
			AppointmentResultActivity appointmentresultactivity) {
		activity = appointmentresultactivity;
	}

	// 不声明地重新抛出受检异常
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static JoinPoint.StaticPart onSuccessStaticPart;

	static {
		initStaticPart();
	}
}
