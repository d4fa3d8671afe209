/*
 * Handles the share-info response for AppointmentResultActivity. onSuccess builds a join point
 * from the static part and passes a closure holding its arguments to
 * AspWebResponseTime.aroundResponse; the closure's run calls parseShareInfo with those arguments.
 * parseShareInfo reads the JSON body. When data.isshare is 1, it fills the activity's shareInfo
 * from the weixin and friends objects and opens the share dialog. onSuccessStaticPart is set in
 * the static initializer, before any onSuccess can use it.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class AppointmentResultActivity$2 implements OnSuccessListener {
	/**
	 * Owning activity; parseShareInfo writes its shareInfo and calls its showShareDialog.
	 */
	final AppointmentResultActivity activity;

	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		try {
			JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
			AspWebResponseTime.getInstance().aroundResponse(
					new AppointmentResultActivity$2$AjcClosure1(new Object[] {
							this, bean, requrl, joinPoint })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	static final void parseShareInfo(
			AppointmentResultActivity$2 listener,
			CommonBean bean, String requrl,
			JoinPoint joinPoint) {
		// A null bean or a non-zero code ends here with no dialog.
		if (bean != null && bean.getCode() == 0) {
			try {
				JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
				// A missing data, isshare, weixin or friends key throws JSONException, which is
				// caught below, so shareInfo may already be replaced and only partly filled.
				if (jsonObject.getJSONObject("data").getInt("isshare") == 1) {
					listener.activity.shareInfo = new ShareInfoBean();
					// The whole response body is kept, because the share buttons later start
					// ShareMainActivity with it.
					listener.activity.shareInfo.setJson(bean.getsHttpResult());

					JSONObject data = jsonObject.getJSONObject("data");
					JSONObject wx = data.getJSONObject("weixin");
					listener.activity.shareInfo.setTitlewx(wx.getString("title"));
					listener.activity.shareInfo.setPicUrlwx(wx.getString("thumbnail"));
					listener.activity.shareInfo.setContentwx(wx.getString("desc"));
					JSONObject friends = data.getJSONObject("friends");
					listener.activity.shareInfo.setTitlewxfriends(friends.getString("title"));
					listener.activity.shareInfo
							.setPicUrlwxfriends(friends.getString("thumbnail"));
					listener.activity.shareInfo
							.setContentwxfriends(friends.getString("desc"));
					listener.activity.showShareDialog(data.getString("title"),
							data.getString("desc"));
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	private static void initStaticPart() {
		Factory factory = new Factory(
				"AppointmentResultActivity.java",
				AppointmentResultActivity$2.class);
		onSuccessStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onSuccess",
						"com.dortefen.jiazheng.activity.AppointmentResultActivity$2",
						"com.dortefen.jiazheng.bean.CommonBean:java.lang.String",
						"bean:requrl", "", "void"), 101);
	}

	AppointmentResultActivity$2(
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
