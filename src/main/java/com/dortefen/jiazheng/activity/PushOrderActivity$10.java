/*
 * Handles the response to the request that switches the order to using no coupon. onSuccess does
 * not handle the response itself. It builds a join point from the static part that the static
 * initializer prepares once, wraps this, the bean, the URL and that join point in
 * PushOrderActivity$10$AjcClosure1, and hands the closure to AspWebResponseTime.aroundResponse.
 * The closure's run then calls handleUnbindResult. Any throwable from that chain is rethrown
 * unchanged.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.MyHelp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PushOrderActivity$10 implements OnSuccessListener {

    private static void initPointcut() {
    	Factory factory = new Factory("PushOrderActivity.java",
            com.dortefen.jiazheng.activity.PushOrderActivity$10.class);
    	pointcut = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onSuccess",
                "com.dortefen.jiazheng.activity.PushOrderActivity$10" ,
                    "com.dortefen.jiazheng.bean.CommonBean:java.lang.String" ,
                    "bean:requrl" ,  "" ,
                    "void" ), 733 );
    }

    static final void handleUnbindResult(PushOrderActivity$10 listener, 
    		CommonBean bean, 
    		String requrl, 
    		JoinPoint joinPoint) {
		// Code 0 is the only success case. On success the page shows loading and requests the
		// order detail again, and that handler calls bindCard, so every amount is rebuilt from
		// fresh data.
		if (bean != null && bean.getCode() == 0) {
			MyHelp.showToast(listener.activity, "解绑优惠券成功");
			listener.activity.loading.startLoading();
			listener.activity.getOrderDetail();
		} else {
			MyHelp.showToast(listener.activity, "切换支付方式失败");
			listener.activity.layoutPayMethod.setMemberCheck(true);
		}
    }
    
    final PushOrderActivity activity;

    private static JoinPoint.StaticPart pointcut = null;

    static {
    	initPointcut();
    }
    
    PushOrderActivity$10(PushOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            AspWebResponseTime.getInstance()
                .aroundResponse( new PushOrderActivity$10$AjcClosure1(
                    new Object[] {
                        this ,
                        bean ,
                        requrl ,
                        Factory.makeJP(pointcut , this , this ,
                                bean , requrl)
                        }
                ).linkClosureAndJoinPoint( 69648 ));
        } catch (Throwable throwable) {
            // rethrow never returns. Writing throw here only satisfies the compiler's flow
            // analysis.
            throw rethrow(throwable);
        }
    }

    //将异常原样抛出,不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to the generic T lets checked throwables leave onSuccess, which
        // declares none, without being wrapped.
        throw (T) thrown;
    }
}
