/*
 * Receives the result of the contacts sync that NewBaseWebActivity starts after a permission
 * grant. onSuccess builds an AspectJ join point and closure and passes them to
 * AspWebResponseTime's around advice, which runs handleSuccess through the closure. handleSuccess
 * dismisses dialogs whenever the activity has a web fragment. On code 0 it also reports the state
 * through TxlFriendActionsCreator to the fragment's Cordova plugin and callback context.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.flux.friend.TxlFriendActionsCreator;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NewBaseWebActivity$1 implements OnSuccessListener {
	
	final NewBaseWebActivity outer;
	
	/**
	 * Built once when the class loads and shared by every onSuccess call.
	 */
	private static JoinPoint.StaticPart executionPoint = null;
	 
     static {
    	NewBaseWebActivity$1.initJoinPoints();
     }
     
     private static void initJoinPoints() {
     	Factory factory = new Factory("NewBaseWebActivity.java", NewBaseWebActivity$1.class);
     	executionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.NewBaseWebActivity$1", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 120);
     }
    
	NewBaseWebActivity$1(NewBaseWebActivity listener) {
		outer = listener;
	}
	
	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		try {
            JoinPoint joinPoint = Factory.makeJP(executionPoint, this, this, bean, requrl);
            
            // The state order must match the indexes the closure reads: 0 listener, 1 bean, 2 URL,
            // 3 join point.
            AspWebResponseTime.getInstance().aroundResponse(new NewBaseWebActivity$1$AjcClosure1(new Object[] {
                this, bean, requrl, joinPoint 
            }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Lets checked throwables from the advice leave onSuccess without being declared.
            throw rethrow(throwable);
        }
	}
	
	final static void handleSuccess(NewBaseWebActivity$1 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
		// A null bean still dismisses dialogs but reports nothing to the web page.
		if (bean != null) {
			if (listener.outer.baseWebFragment != null) {
				// DialogUtil is a shared instance, so its context is pointed at this activity
				// before dialogs are dismissed.
				DialogUtil.getInstance().setContext(listener.outer);
				DialogUtil.getInstance().dismissDialogs();
				if (bean.getCode() == 0) {
					// The state is reported only when the fragment, its web manager and its
					// Cordova plugin all exist.
					if (listener.outer.baseWebFragment != null && listener.outer.baseWebFragment.webManager != null && 
							listener.outer.baseWebFragment.webManager.getCordovaPlugin() != null) {
						TxlFriendActionsCreator.setTxlState(listener.outer.baseWebFragment.webManager.getCordovaPlugin(), 
								listener.outer.baseWebFragment.webManager.getCallbackContext());
					}
				}
			}
		} else {
			if (listener.outer.baseWebFragment != null) {
				DialogUtil.getInstance().setContext(listener.outer);
				DialogUtil.getInstance().dismissDialogs();
			}
		}
	}
	/**
	 * The unchecked cast to T lets any Throwable escape, and the return type lets callers write
	 * throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
