package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderResultBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Success listener for the order result request. It drives the loading view and fills the page.
 */
class AppointmentResultActivity$7 implements OnSuccessListener {
	final AppointmentResultActivity activity;

	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, bean, requrl);
			// The closure array order must match what AjcClosure1.run reads.
			AspWebResponseTime.getInstance().aroundResponse(
					new AppointmentResultActivity$7$AjcClosure1(new Object[] {
							this, bean, requrl, joinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			// Rethrows any Throwable unchanged, checked ones included.
			throw rethrow(t);
		}
	}

	static final void handleOrderResult(
			AppointmentResultActivity$7 ajc$this,
			CommonBean bean, String requrl,
			JoinPoint ajc$tjp_0) {
		// On success the activity's bean is replaced, and the normal view is shown before
		// setResult fills it. Any other outcome shows the error view, whose retry calls getData
		// again.
		if (bean != null && 0 == bean.getCode()) {
			ajc$this.activity.orderResultBean = (OrderResultBean) bean
					.getBean();
			ajc$this.activity.requsetdialogweb.statuesToNormal();
			ajc$this.activity.setResult();
		} else {
			ajc$this.activity.requsetdialogweb.showError();
		}
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory(
				"AppointmentResultActivity.java",
				AppointmentResultActivity$7.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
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

	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}
}
