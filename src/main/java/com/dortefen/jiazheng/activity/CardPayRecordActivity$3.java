/*
 * Handles the consume-list response for one requested page of CardPayRecordActivity. Each success
 * callback goes through AspWebResponseTime's around handling before the real work in handleSuccess
 * is done. onSuccess builds a join point from the static part prepared once in the class
 * initializer. It packs this, the bean, the URL and that join point into a
 * CardPayRecordActivity$3$AjcClosure1 and hands it to the aspect singleton, so handleSuccess runs
 * only when that closure is run. handleSuccess writes straight into the activity's package-visible
 * fields (datas, list, adapter, header and empty-state views), and Android lets only the thread
 * that created those views touch them.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CardPayRecordBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class CardPayRecordActivity$3 implements OnSuccessListener {
	
	/**
	 * Describes the onSuccess execution join point; the static initializer fills it once so every
	 * callback reuses it.
	 */
	private static JoinPoint.StaticPart joinPointStatic = null;
	
	final CardPayRecordActivity activity;

	/**
	 * The page this request asked for: 1 means a refresh that replaces the list, and any other
	 * value appends.
	 */
	final int page;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("CardPayRecordActivity.java",
				CardPayRecordActivity$3.class);
		joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1",
				"onSuccess",
				"com.dortefen.jiazheng.activity.CardPayRecordActivity$3",
				"com.dortefen.jiazheng.bean.CommonBean:java.lang.String",
				"bean:requrl", "", "void"), 122);
	}
	
	
	
	CardPayRecordActivity$3(
			final CardPayRecordActivity cardpayrecordactivity, final int page) {
		this.activity = cardpayrecordactivity;
		this.page = page;
	}
	
	/**
	 * A non-null bean with code 0 counts as success; anything else stops the list's refresh and
	 * load-more indicators and shows the error view. A missing cardname, balance or consumelist
	 * key throws JSONException and takes the same error path through the catch.
	 */
	final static void handleSuccess(CardPayRecordActivity$3 listener, CommonBean bean, String requrl,JoinPoint joinPoint) {
		if (bean != null && bean.getCode() == 0) {
            try {
                listener.activity.stopLoadMore();
                listener.activity.loadView.hideLoading();
                JSONObject json = new JSONObject(bean.getsHttpResult()).getJSONObject("data");
                String cardname = json.getString("cardname");
                String balance = json.getString("balance");
                if(json.has("businessline")){
                    long businessline = json.getLong("businessline");
                    listener.activity.setHeadViewState(businessline);
                }
                List<CardPayRecordBean> beans = CardPayRecordBean.createByJson(json.getJSONArray("consumelist"));
                // A first page with no records shows the empty-state view. A later page that
                // returns nothing leaves the list and its pull-load setting untouched.
                if (beans == null && listener.page == 1) {
                    listener.activity.loadView.hideLoading();
                    listener.activity.noRecordView.setVisibility(View.VISIBLE);
                    return;
                }
                if (beans == null || beans.size() == 0) {
                    if (listener.page == 1) {
                        listener.activity.loadView.hideLoading();
                        listener.activity.noRecordView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                if (beans != null) {
                    // A short page is treated as the last one: a first page of 7 rows turns
                    // pull-to-load off, while a page of exactly 10 keeps it on.
                    if (listener.page == 1) {
                        if (beans.size() < 10) {
                            listener.activity.list.setPullLoadEnable(false);
                        } else {
                            listener.activity.list.setPullLoadEnable(true);
                        }
                        // Clearing only on page 1 makes a refresh replace the list while later
                        // pages append to it.
                        listener.activity.datas.clear();
                    } else {
                        listener.activity.list.setPullLoadEnable(beans.size() >= 10);

                    }
                }
                listener.activity.datas.addAll(beans);
                listener.activity.tvMoney.setText(balance);
                listener.activity.cardNameTv.setText(cardname);
                // Every response builds a new adapter over the shared datas list, and its
                // constructor resets the expanded-state map, so any open detail rows close after
                // each load.
                listener.activity.adapter = listener.activity.new ConsumeAdapter(listener.activity, listener.activity.datas, R.layout.item_membercard_pay_record);
                listener.activity.list.setAdapter(listener.activity.adapter);
                listener.activity.list.setOnItemClickListener(listener.activity);
            } catch (Exception e) {
                listener.activity.stopLoadMore();
                listener.activity.loadView.showError();
                e.printStackTrace();
            }
        } else {
            listener.activity.stopLoadMore();
            listener.activity.loadView.showError();
        }
	}


	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		try {
			// The join point records this as both this and target, with bean and requrl as its
			// arguments.
			JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this,this, bean, requrl);
			AroundClosure closure = new CardPayRecordActivity$3$AjcClosure1(new Object[]{this,bean,requrl,joinPoint});
			AspWebResponseTime responseTime = AspWebResponseTime.getInstance();
			responseTime.aroundResponse(closure.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			// rethrowUnchecked never returns; the throw keyword here only satisfies the compiler's
			// flow check.
			throw rethrowUnchecked(t);
		}
	}

	//不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so a checked Throwable passes
		// through without being wrapped.
		throw (T) thrown;
	}

}
