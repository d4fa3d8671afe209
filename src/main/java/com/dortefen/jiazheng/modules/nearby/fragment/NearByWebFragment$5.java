/*
 * Receives the search hot-word response for NearByWebFragment. onSuccess packs itself, the
 * response and a join point into a closure handed to AspWebResponseTime.aroundResponse, so
 * handleSuccess runs only when that aspect invokes the closure. handleSuccess then copies the
 * response's data field into the fragment's nearbyDefaultKey and refreshes the search hint.
 */
package com.dortefen.jiazheng.modules.nearby.fragment;

import android.text.TextUtils;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class NearByWebFragment$5 implements OnSuccessListener {
	final NearByWebFragment fragment;

	NearByWebFragment$5(NearByWebFragment fragment) {
		this.fragment = fragment;
	}

 	static final void handleSuccess(NearByWebFragment$5 listener, CommonBean bean, String requrl, JoinPoint joinpoint) {
		try {
			if (bean != null) {
					// Only code 0 is handled; when the body is empty or lacks data, the fragment
					// keeps its previous key but the hint is still refreshed with it. A JSON parse
					// error is swallowed by the catch below and leaves the hint unchanged.
					if (bean.getCode() == 0) {
						JSONObject jsonObject = null;
						if (!TextUtils.isEmpty(bean.getsHttpResult())) {
							jsonObject = new JSONObject(bean.getsHttpResult());
						}
						Object data = null;
						if (jsonObject != null) {
							data = jsonObject.opt("data");
						}
						if (data != null) {
							listener.fragment.nearbyDefaultKey = data.toString();
						}
						listener.fragment.updateSearchKey(listener.fragment.nearbyDefaultKey);
					}

			}
		} catch (Exception e) {
		}
	}
	private static JoinPoint.StaticPart joinPoint = null;

	static  {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("NearByWebFragment.java",
				NearByWebFragment$5.class);
		joinPoint = factory.makeSJP(
				"method-execution",
				 factory.makeMethodSig("1", "onSuccess",
						"com.dortefen.jiazheng.modules.nearby.fragment.NearByWebFragment$5",
						"com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 315);
	}
	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		try {
			org.aspectj.lang.JoinPoint jpPoint = Factory.makeJP(joinPoint, this,
					this, bean, requrl);
			AspWebResponseTime aspectWebResponseTime = AspWebResponseTime.getInstance();
			 // The order must match the casts in NearByWebFragment$5$AjcClosure1.run.
			 Object[]  arrayOfObject = new Object[]{this,bean,requrl,jpPoint };
			aspectWebResponseTime.aroundResponse(new NearByWebFragment$5$AjcClosure1(
					arrayOfObject).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
