/*
 * Handles the reply to the share-info request. onSuccess builds an AspectJ join point and hands a
 * closure to the response-time aspect's around advice, and that closure runs handleSuccess.
 * handleSuccess reads the reply's JSON into a fresh ShareInfoBean on the owning activity, with one
 * nested JSON string for each share target. It then builds the promotion list adapter from the
 * first entry of the ad array. A null bean, a non-zero code or any parsing failure puts the
 * loading view into its error state, which offers a retry. The static join-point part is built in
 * the class initializer, so it exists before any onSuccess call.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

class InviteActivity$1$1 implements OnSuccessListener {
	final InviteActivity$1 owner;

	static {
		initStaticPart();
	}

	InviteActivity$1$1(InviteActivity$1 owner) {
		this.owner = owner;
	}

	/**
	 * Runs inside the aspect's around advice. The join point is passed only to match the closure's
	 * call and is not read here.
	 */
	static final void handleSuccess(InviteActivity$1$1 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
		try {
			if (bean == null || bean.getCode() != 0) {
				listener.owner.activity.requsetdialogweb.showError();
				return;
			}
			// The loading view returns to normal only after the code check passes. mInfoBean is
			// replaced rather than updated, so fields from an earlier reply never carry over.
			listener.owner.activity.requsetdialogweb.statuesToNormal();
			listener.owner.activity.mInfoBean = new ShareInfoBean();
			listener.owner.activity.mInfoBean.setJson(bean.getsHttpResult());
			JSONObject data = (JSONObject) bean.getData().nextValue();
			listener.owner.activity.mInfoBean.setShareuid(data.getString("58_activity_id"));
			listener.owner.activity.mInfoBean.setMustlogin(data.getBoolean("check_login"));
			String qq = data.getString("qq");
			// Each target's field holds a JSON object encoded as a string, so it is parsed a
			// second time. A value that is not an object throws ClassCastException, which the
			// catch below handles.
			JSONObject object = (JSONObject) new JSONTokener(qq).nextValue();
			listener.owner.activity.mInfoBean.setTitleqq(object.getString("title"));
			listener.owner.activity.mInfoBean.setContentqq(object.getString("desc"));
			listener.owner.activity.mInfoBean.setPicUrlqq(object.getString("thumbnail"));
			String wx = data.getString("weixin");
			JSONObject wxobject = (JSONObject) new JSONTokener(wx).nextValue();
			listener.owner.activity.mInfoBean.setTitlewx(wxobject.getString("title"));
			listener.owner.activity.mInfoBean.setContentwx(wxobject.getString("desc"));
			listener.owner.activity.mInfoBean.setPicUrlwx(wxobject.getString("thumbnail"));
			String wxfriends = data.getString("friends");
			JSONObject wxfriendsobject = (JSONObject) new JSONTokener(wxfriends).nextValue();
			listener.owner.activity.mInfoBean.setTitlewxfriends(wxfriendsobject.getString("title"));
			listener.owner.activity.mInfoBean.setContentwxfriends(wxfriendsobject.getString("desc"));
			listener.owner.activity.mInfoBean.setPicUrlwxfriends(wxfriendsobject.getString("thumbnail"));
			String weibo = data.getString("weibo");
			JSONObject weiboobject = (JSONObject) new JSONTokener(weibo).nextValue();
			listener.owner.activity.mInfoBean.setContentsina(weiboobject.getString("desc"));
			listener.owner.activity.mInfoBean.setPicUrlsina(weiboobject.getString("thumbnail"));
			listener.owner.activity.mInfoBean.setCallback("http://share-callback.example/");
			String ad = data.getString("ad");
			JSONArray aObjects = (JSONArray) new JSONTokener(ad).nextValue();
			ArrayList<InviteActivity.PromotedtweetsItem> list = new ArrayList<InviteActivity.PromotedtweetsItem>();
			// Only the first ad entry is used. An empty array still produces an adapter with zero
			// rows, which empties the list.
			if (aObjects.length() > 0) {
				list.add(listener.owner.activity.new PromotedtweetsItem(aObjects.getJSONObject(0).getString("pic"), aObjects.getJSONObject(0).getString("title"),
						aObjects.getJSONObject(0).getString("url")));
			}
			listener.owner.activity.promot_adapter = listener.owner.activity.new PromotedtweetsViewAdapter(listener.owner.activity, list);
			listener.owner.activity.inviteList.setAdapter(listener.owner.activity.promot_adapter);
		} catch (Exception e) {
			listener.owner.activity.requsetdialogweb.showError();
		}
		
		
	}

	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		try {
			JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
			AspWebResponseTime aspOf = AspWebResponseTime.getInstance();
			Object[] args = {this, bean, requrl, joinPoint};
			// The closure carries all four arguments, so the aspect can wrap the response and then
			// proceed into handleSuccess.
			aspOf.aroundResponse(new InviteActivity$1$1$AjcClosure1(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so a checked throwable from the advice passes out of
		// onSuccess, which cannot declare it.
		throw (T) thrown;
	}
	
	private static void initStaticPart() {
        Factory factory = new Factory("InviteActivity.java", InviteActivity$1$1.class);
        onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.InviteActivity$1$1", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 181);
    }

	private static JoinPoint.StaticPart onSuccessStaticPart;
}
