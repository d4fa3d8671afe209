/*
 * Handles the order-detail response. onSuccess goes through AspWebResponseTime.aroundResponse with
 * a closure that calls handleOrderDetail, and anything that escapes is rethrown unchanged. On code
 * 0, the parsed PayOrderBean becomes the activity's payOrderBean. It fills the title, the detail
 * adapter, the pay widget and the consume config, and then bindCard starts the second request,
 * whose handler needs these values. A null bean, a non-zero code or any exception shows the
 * loading error state instead.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.adapter.PayDetailAdapter;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.PayOrderBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PushOrderActivity$4 implements OnSuccessListener {
    final PushOrderActivity activity;
    
    private static void initPointcut() {
    	Factory factory = new Factory("PushOrderActivity.java",
                com.dortefen.jiazheng.activity.PushOrderActivity$4.class);
    	pointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess",
                    "com.dortefen.jiazheng.activity.PushOrderActivity$4" ,
                    "com.dortefen.jiazheng.bean.CommonBean:java.lang.String" ,
                    "bean:requrl" ,  "" ,  "void" ),  415 );
    }

    static final void handleOrderDetail(PushOrderActivity$4 listener, 
    		CommonBean bean, 
    		String requrl, 
    		JoinPoint joinPoint) {
    	if (bean != null && bean.getCode() == 0) {
			try {
				// getOrderDetail passes a new PayOrderBean as the parse target, so getBean is cast
				// back to that type. A ClassCastException would be caught below.
				listener.activity.payOrderBean = (PayOrderBean) bean.getBean();
				listener.activity.tvTypeName.setText(listener.activity.payOrderBean.getTitle());
				// The adapter is replaced only when the detail list is non-empty. Otherwise the
				// adapter from an earlier load stays in place.
				if (listener.activity.payOrderBean.getData() != null && !listener.activity.payOrderBean.getData().isEmpty()) {
					listener.activity.payDetailAdapter = new PayDetailAdapter(listener.activity.payOrderBean.getData());
					listener.activity.layoutPayDetail.setAdapter(listener.activity.payDetailAdapter);
				}

				// couponPay is reset to 0 when no coupon applies, so a value from an earlier load
				// does not reach collectData.
				if (listener.activity.payOrderBean.getCouponValue() > 0) {//优惠券金额
					listener.activity.configBean.setPayCoupon(listener.activity.payOrderBean.getCouponValue());
					listener.activity.couponPay = listener.activity.payOrderBean.getCouponValue();
				} else {
					listener.activity.couponPay = 0;
				}

				listener.activity.layoutPayMethod.setPayMoney(listener.activity.payOrderBean.getTotalfee());//总费用
				listener.activity.layoutPayMethod.setCouponMoney(listener.activity.payOrderBean.getCouponValue());//优惠券金额

				listener.activity.configBean.setOrderId(listener.activity.payOrderBean.getOrderId());
				listener.activity.configBean.setBillId(listener.activity.payOrderBean.getBillId() + "");
				listener.activity.configBean.setOrderCreateTime(listener.activity.payOrderBean.getCreateTime());
				listener.activity.configBean.setPayFor(1);
				listener.activity.configBean.setPayAllMoney(listener.activity.payOrderBean.getTotalfee());
				listener.activity.configBean.setLastUpdateTime(listener.activity.payOrderBean.getUpdateTime());

				// bindCard runs only after every field above is set, because the card handler
				// reads payOrderBean and payDetailAdapter. The loading view stays up until that
				// handler finishes it.
				listener.activity.bindCard();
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
    
    PushOrderActivity$4(PushOrderActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            AspWebResponseTime.getInstance()
                .aroundResponse( new PushOrderActivity$4$AjcClosure1(
                   new Object[] {
                     this ,
                     bean ,
                     requrl ,
                     Factory.makeJP(pointcut , this , this,
                             bean , requrl )
                   }
                ).linkClosureAndJoinPoint( 69648 ));
        } catch (Throwable throwable) {
            // rethrow never returns. The throw keyword only satisfies flow analysis, while checked
            // throwables pass through unwrapped.
            throw rethrow(throwable);
        }
    }

    //将异常原样抛出,不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
