/*
 * Handles the bind-card response, which arrives after the order detail has loaded. As in the other
 * listeners, onSuccess passes a closure to AspWebResponseTime.aroundResponse, and the closure
 * calls handleCardResult. That method parses data.result into card entries and data.paymentinfo
 * into pay methods. It writes the activity's shared discount, card and free-cycle fields and
 * pushes them into the pay-method widget, the bottom bar and the detail adapter, then ends the
 * loading state. It reads payOrderBean and payDetailAdapter, which the order-detail handler has
 * already set.
 */
package com.dortefen.jiazheng.activity;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CardInfo;
import com.dortefen.jiazheng.bean.CardParam;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.PayAlertBean;
import com.dortefen.jiazheng.bean.PayMethodBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

class PushOrderActivity$3 implements OnSuccessListener {
    final PushOrderActivity activity;
    
    private static void initPointcut() {
    	Factory factory = new Factory("PushOrderActivity.java",
                com.dortefen.jiazheng.activity.PushOrderActivity$3.class);
    	pointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess",
                    "com.dortefen.jiazheng.activity.PushOrderActivity$3" ,
                    "com.dortefen.jiazheng.bean.CommonBean:java.lang.String",
                    "bean:requrl", "", "void" ), 270 );
    }

    static final void handleCardResult(PushOrderActivity$3 listener,
    		CommonBean bean,
    		String requrl,
    		JoinPoint joinPoint) {
		// needRefresh is set so the next onResume reloads. alertBean is replaced on every call,
		// even when the response fails.
		listener.activity.needRefresh = true;
		listener.activity.alertBean = new PayAlertBean();

		if (bean != null && bean.getCode() == 0) {
			try {
				JSONObject dataJson = new JSONObject(bean.getsHttpResult()).getJSONObject("data");
				List<CardInfo> cardInfos = new ArrayList();
				listener.activity.cardsParam = new ArrayList();
				String fc = "";// freecycleStr
				float leftPay = 0;//剩余费用
				// reset zeroes the accumulated values first. discountPay is summed with += below,
				// so without reset a second load would count card payments twice.
				listener.activity.reset();
				if (dataJson.has("result")) {
					JSONArray cardArr = dataJson.getJSONArray("result");
					if (cardArr.length() > 0) {
						// The alert settings come from the first array entry only.
						listener.activity.alertBean = new Gson().fromJson(cardArr.getString(0), PayAlertBean.class);
						for (int i = 0; i < cardArr.length(); i++) {
							// Entries that are only {} are skipped, because removing "{}" leaves
							// them empty.
							if (!TextUtils.isEmpty(cardArr.getString(i).replace("{}", ""))) {
								CardInfo info = new CardInfo();
								info.parseJson(cardArr.getString(i));
								// Per-card values overwrite each other, so leftPay, discount,
								// discountPrice and the par prices end up holding the last
								// non-empty card's values. discountPay sums NeedPay across all
								// cards, e.g. cards needing 30 and 20 give 50.
								leftPay = info.getStillneedpay();
								// The server sends the discount in tenths: 8 becomes 0.8. A
								// discount of 0 means no discount and becomes 1.
								listener.activity.discount = info.getDiscount() == 0 ? 1 : info.getDiscount() / 10f;

								listener.activity.useCoupon = info.getCannotusetag() != 1;

								listener.activity.discountPay += info.getNeedPay();
								listener.activity.discountPrice = info.getDiscountprice();

								CardParam param = new CardParam();
								param.setCardDiscount(listener.activity.discount);
								param.setDisCardCut(info.getNeedPay());
								param.setDisCardId(info.getAccountId());

								listener.activity.cardsParam.add(param);
								cardInfos.add(info);

								listener.activity.vipcardparprice = info.getVipcardparprice() + "";
								listener.activity.couponparprice = info.getCouponparprice() + "";

								if (cardArr.getJSONObject(i).has("canusecards")) {
									// multiChoice is true only when canusecards is 1. It later
									// sets SELECT_MODE in the card selector.
									listener.activity.multiChoice = cardArr.getJSONObject(i).getInt("canusecards") == 1;
								}

								if (cardArr.getJSONObject(i).has("freecycleprice")) {
									listener.activity.freeCyclePrice = ((float) cardArr.getJSONObject(i).getDouble("freecycleprice"));
									// fc is read only from entries that carry freecycleprice, and
									// it becomes the free-cycle label.
									fc = cardArr.getJSONObject(i).getString("hasfreecycle");
								}
							}
						}
					}
				} else {
					// With no result array there is no card discount, so discount falls back to 1.
					listener.activity.discount = 1;
				}

				listener.activity.layoutPayMethod.setCardInfo(cardInfos);
				listener.activity.layoutPayMethod.setStillNeedPay(leftPay);

				Type type = new PushOrderActivity$3$1(listener).getType();
				// getString throws when paymentinfo is missing. The catch then shows the error
				// state.
				List<PayMethodBean> methodBeans = new Gson().fromJson(dataJson.getString("paymentinfo"), type);
				listener.activity.layoutPayMethod.setPayMethods(methodBeans);

				// A positive free-cycle price shows the row, e.g. 12.5 renders as -12.50元, and is
				// passed to the config as the periodic cut. Otherwise the cut is 0.
				if (listener.activity.freeCyclePrice > 0) {
					listener.activity.layoutFreeCycle.setVisibility(View.VISIBLE);
					listener.activity.tvFreeName.setText(fc);
					listener.activity.tvFreeMoney.setText(String.format("-%.2f元", listener.activity.freeCyclePrice));

					listener.activity.configBean.setPeriodicCut(listener.activity.freeCyclePrice);
				} else {
					listener.activity.layoutFreeCycle.setVisibility(View.GONE);
					listener.activity.configBean.setPeriodicCut(0);
				}
				//根据会员卡选中状态更新折扣和金额
				if (listener.activity.layoutPayMethod.isMemberChecked()) {
					// With the card checked, a discount of 1 means there is no rate to show, so
					// the row reads 无折扣 only when the alert reports a discount. A discount of 0.8
					// shows 8.0折 and the discount amount.
					if (listener.activity.discount == 1) {
						if (listener.activity.alertBean != null && listener.activity.alertBean.isHasdiscount()) {
							if (listener.activity.payDetailAdapter != null) {
								listener.activity.payDetailAdapter.updateDiscount(" ", "无折扣", true);
							}
						} else {
							listener.activity.payDetailAdapter.hideDiscountRow();
						}
					} else {
						if (listener.activity.payDetailAdapter != null) {
							listener.activity.payDetailAdapter.updateDiscount(listener.activity.discount * 10 + "折",
									String.format("-%.2f元", listener.activity.discountPrice),
									false);
						}
					}
					// The final amount is what is still owed after the cards. With the card
					// unchecked, it is the order's whole unpaid amount.
					listener.activity.layoutBottom.setFinalPay(leftPay);
					listener.activity.layoutBottom.setMemberPay(listener.activity.discountPay);
					listener.activity.layoutPayMethod.setMemberMoney(listener.activity.discountPay);
				} else {
					listener.activity.layoutBottom.setFinalPay(listener.activity.payOrderBean.getUnpay());
					listener.activity.payDetailAdapter.hideDiscountRow();
				}
				listener.activity.setPayBtnState();

				listener.activity.payDetailAdapter.getDiscountRow().setOnClickListener(new PushOrderActivity$3$2(listener));

				listener.activity.loading.finishLoading();
			} catch (Exception e) {
				e.printStackTrace();
				listener.activity.loading.showError();
			}
		} else {
			listener.activity.loading.showError();
		}

    }

    private static JoinPoint.StaticPart pointcut;

    static {
    	initPointcut();
    }

    PushOrderActivity$3(PushOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            AspWebResponseTime.getInstance()
                .aroundResponse( new PushOrderActivity$3$AjcClosure1(
                  new Object[] {
                    this ,
                    bean ,
                    requrl,
                    Factory.makeJP(pointcut , this , this,
                            bean , requrl)
                   }
                ).linkClosureAndJoinPoint( 69648 ));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    //将异常原样抛出,不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
