/*
 * Handles the server reply to a coupon request for its CouponManagerV2. onSuccess wraps the reply
 * in a join point and passes a closure holding it to AspWebResponseTime's aroundResponse;
 * handleResponse runs only when that closure's run is called. handleResponse parses the first
 * discount, stores it on the manager, notifies the callback and posts a redraw to the manager's
 * handler. The static join point description is built in the static initializer, so it exists
 * before any onSuccess call.
 */
package com.dortefen.jiazheng.manager;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.CouponBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

class CouponManagerV2$2 implements OnSuccessListener {
			/**
			 * Never assigned in this class; it must be set before a reply arrives, because
			 * handleResponse dereferences it on every path.
			 */
			CouponManagerV2 couponManager;
			static {
				initStaticPart();
			}

			private static void initStaticPart() {
				org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory(
						"CouponManagerV2.java", CouponManagerV2$2.class);
				onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1",
						"onSuccess", "com.dortefen.jiazheng.manager.CouponManagerV2$2",
						"com.dortefen.jiazheng.bean.CommonBean:java.lang.String",
						"bean:requrl", "", "void"), 442);
			}

			@Override
			public void onSuccess(CommonBean bean, String requrl) {
				try {
					JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
					AspWebResponseTime.getInstance().aroundResponse(new CouponManagerV2$2$AjcClosure1 (new Object[]{ this, bean, requrl, joinPoint}).linkClosureAndJoinPoint(69648));
				} catch (Throwable throwable) {
					// sneakyThrow lets a checked Throwable pass through onSuccess, which cannot
					// declare one.
					throw sneakyThrow(throwable);
				}
			}

			// Rethrows whatever the advice throws without wrapping it
			private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
				throw (T) thrown;
			}
			
			final static void handleResponse(CouponManagerV2$2 listener,CommonBean bean, String requrl,JoinPoint joinPoint) {
				// Success means a non-null bean with code 0; anything else keeps the current
				// coupon, redraws it and reports status 0 with no coupon.
				if (bean != null && bean.getCode() == 0) {
					try {
						String result = bean.getsHttpResult();
						JSONObject rootObj = new JSONObject(result);
						JSONObject dataObj = rootObj.getJSONObject("data");
						// Only the first entry of a non-empty discounts array is used; an absent,
						// null or empty array keeps the old coupon, just redraws, and tells the
						// callback nothing.
						if (!dataObj.isNull("discounts")
								&& dataObj.getJSONArray("discounts").length() > 0) {
							JSONArray discountArray = dataObj
									.getJSONArray("discounts");
							if (discountArray.length() > 0) {
								listener.couponManager.coupon = new CouponBean(discountArray.getJSONObject(0));
								listener.couponManager.couponId = listener.couponManager.coupon.getId();
								// Status 1 with the coupon is reported only when a coupon was
								// parsed.
								if (listener.couponManager.callback != null) {
									listener.couponManager.callback
											.onCouponLoaded(1,listener.couponManager.coupon);
								}
							}
							listener.couponManager.handler.sendEmptyMessage(0);
						} else {
							listener.couponManager.handler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						// A malformed reply or missing data object lands here, with no redraw and
						// no callback, though the price step below still runs.
						e.printStackTrace();
					}

					// Reapplying the stored price recomputes discountPrice for the new coupon when
					// its type is 2 and posts another redraw; it is skipped while no positive
					// price is known.
					if (listener.couponManager.orderPrice > 0) {
						listener.couponManager.setOrderPrice(listener.couponManager.orderPrice);
					}
				} else {
					listener.couponManager.handler.sendEmptyMessage(0);
					if (listener.couponManager.callback != null) {
						listener.couponManager.callback.onCouponLoaded(0, null);
					}
				}

			}
			private static JoinPoint.StaticPart onSuccessStaticPart;
}
