/*
 * Handles the response to one page request of the member consumption-record list. onSuccess wraps
 * the real work in an AspectJ join point and closure and hands them to AspWebResponseTime's around
 * advice, which reaches handleSuccess through the closure. handleSuccess ends the list's refresh
 * state, writes the record count and total amount into the title, and then does one of three
 * things: shows the empty view, shows a toast, or fills the outer activity's shared list and
 * adapter. The page number captured at construction decides whether results replace the list (page
 * 1) or are appended to it.
 */
package com.dortefen.jiazheng.activity;

import android.text.Html;
import android.view.View;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.ConsumeBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.MyHelp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

class MemberPayRecordsActivity$2 implements OnSuccessListener {
	
	/**
	 * Activity whose list, adapter, title, empty view and loading view are updated directly by
	 * handleSuccess.
	 */
	final MemberPayRecordsActivity outer;
	/**
	 * Page that was requested; 1 marks a fresh load, and any other value marks a load-more.
	 */
	final int page;
	/**
	 * Built once when the class loads, in initJoinPoints, and reused for every onSuccess call.
	 */
	private  static JoinPoint.StaticPart executionPoint = null;
	 
     static {
    	initJoinPoints();
     }
     
     private static void initJoinPoints() {
     	Factory factory = new Factory("MemberPayRecordsActivity.java", MemberPayRecordsActivity$2.class);
     	executionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.MemberPayRecordsActivity$2", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 186);
     }
    
     MemberPayRecordsActivity$2(MemberPayRecordsActivity listener, int pageIndex) {
		outer = listener;
		page = pageIndex;
	}
	
	
	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		 try {
             // The join point records this listener as both this and target, plus both call
             // arguments.
             JoinPoint joinPoint = Factory.makeJP(executionPoint, this, this, bean, requrl);
             
             // The state order must match the indexes the closure reads: 0 listener, 1 bean, 2
             // URL, 3 join point.
             AspWebResponseTime.getInstance().aroundResponse(new MemberPayRecordsActivity$2$AjcClosure1(new Object[] {
                 this, bean, requrl, joinPoint 
             }).linkClosureAndJoinPoint(69648));
         } catch (Throwable throwable) {
             // Lets checked throwables from the advice leave onSuccess without being declared.
             throw rethrow(throwable);
         }
	}
	
    final static void handleSuccess(MemberPayRecordsActivity$2 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
		try {
			// 停止刷新
			listener.outer.stopLoadMore();
			// Only code 0 counts as success; a null bean or any other code goes to the failure
			// branch below.
			if (bean != null && bean.getCode() == 0) {
				// 获取列表
				JSONObject jsonObject = (JSONObject) bean
						.getData().nextValue();
				JSONArray jsonArray = jsonObject
						.getJSONArray("consumelist");
				String count = jsonObject.getString("consumecount");
				Double consumeamount = jsonObject.getDouble("consumeamount");
				// The amount is shown with two decimals, for example 12.5 becomes 12.50.
				listener.outer.tvTitle.setText(Html.fromHtml("一共消费"+count+"笔 共计:<font color='#f06065'><b>"
				+String.format("%.2f", consumeamount)+"</b></font>元"));
				
				// An empty page 1 means the member has no records at all, while an empty later
				// page only means the list has been exhausted.
				if (jsonArray.length() == 0) {
					if (listener.page == 1) {
						listener.outer.requestLoading.showContent();
						// 显示无订单
						listener.outer.noRecordView.setVisibility(View.VISIBLE);
					} else {
						MyHelp.showToast(
								listener.outer,
								"没有更多消费记录了");
					}

				} else {
					listener.outer.requestLoading.showContent();

					if (listener.page == 1) {
						// Fewer than 10 items on page 1 means no further page exists, so
						// pull-to-load is turned off; 10 is the page size that loadData requests.
						if (jsonArray.length() < 10) {
							listener.outer.listRecord.setPullLoadEnable(false);
						} else {
							listener.outer.listRecord.setPullLoadEnable(true);
						}
						// Clearing before the loop makes a refresh replace the earlier rows
						// instead of appending to them.
						listener.outer.list.clear();
						listener.outer.noRecordView.setVisibility(View.GONE);
					} else {
						listener.outer.listRecord.setPullLoadEnable(true);
					}

					for (int i = 0; i < jsonArray.length(); i++) {
						ConsumeBean consumeBean = new ConsumeBean();
						JSONObject item = jsonArray
								.getJSONObject(i);
						consumeBean.setTypeValue(item
								.getString("ordertypevalue"));
						consumeBean.setBalanceFee(item
								.getString("balance_pay"));
						consumeBean.setCouponsFee(item
								.getString("discount_fee"));
						consumeBean.setOrderID(item
								.getInt("id"));
						consumeBean.setRecordDate(item
								.getString("consume_date"));
						consumeBean.setType(item
								.getInt("type"));
						consumeBean.setTotalFee(item
								.getString("total_fee"));
						consumeBean.setStartAddress(item
								.getString("banjia_address"));
						consumeBean.setServicePerson(item
								.getString("service_person"));
						consumeBean.setServiceAddress(item
								.getString("consume_address"));
						// Only coupon_count is optional; a missing required field throws
						// JSONException, stops the loop and shows the error view.
						consumeBean.setCouponCount(item.optString("coupon_count"));

						listener.outer.list.add(consumeBean);
					}
					// The adapter always receives the whole accumulated list, not just this page.
					listener.outer.adapter.setConsumeBeans(listener.outer.list);
				}
				
			} else {
				// On failure, page 1 replaces the screen with the error view, while a failed
				// load-more keeps the current rows and only shows a toast.
				if (listener.page == 1) {
					listener.outer.requestLoading.showError();
				} else {
					MyHelp.showToast(
							listener.outer,
							"获取更多消费记录失败\n请检查网络连接");
				}
			}
		} catch (Exception e) {
			// Any parse or UI exception stops refreshing and shows the error view, whatever the
			// page.
			listener.outer.stopLoadMore();
			listener.outer.requestLoading.showError();
			e.printStackTrace();
		}
	}
    
    /**
     * The unchecked cast to T lets any Throwable escape, and the RuntimeException return type lets
     * callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
