/*
 * Processes the token refresh reply that HomeFragment.checkRefreshtoken requests for a logged-in
 * user when the view is created. As in the other listeners, onSuccess builds a join point and
 * hands a closure to AspWebResponseTime.aroundResponse, and the closure calls
 * handleRefreshTokenResponse. Code 0 stores the new token, expiry and uid through CookieUtil. Code
 * 1 logs the user out and shows a dialog whose button opens login through HomeFragment$18$1.
 */
package com.dortefen.jiazheng.fragment;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.CookieUtil;
import com.dortefen.jiazheng.utils.UserUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;
import org.json.JSONTokener;

class HomeFragment$18 implements OnSuccessListener {
   /**
    * Static join point part for onSuccess, built once in the static initializer.
    */
   private static JoinPoint.StaticPart methodJoinPoint = null;
   final HomeFragment homeFragment;

   static {
      initJoinPoint();
   }


	/**
	 * 获取数据回调
	 */
	@Override

    public void onSuccess(CommonBean bean,String requrl) {
		try {
			// Per-reply join point with this listener and the two arguments.
			JoinPoint point = Factory.makeJP(methodJoinPoint, this, this,bean, requrl);
			AspWebResponseTime time = AspWebResponseTime.getInstance();
			Object[] args = new Object[]{this,bean, requrl, point};
			// The state order must match the casts in HomeFragment$18$AjcClosure1.run.
			time.aroundResponse((new HomeFragment$18$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
    }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   private static void initJoinPoint() {
      Factory factory = new Factory("HomeFragment.java", HomeFragment$18.class);
      methodJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.fragment.HomeFragment$18", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 1593);
   }

   HomeFragment$18(HomeFragment fragment) {
      this.homeFragment = fragment;
   }

   static final void handleRefreshTokenResponse(HomeFragment$18 listener, CommonBean bean, String requrl, JoinPoint point) {
      // A null bean does nothing, and unlike the other listeners the code is read from the body,
      // not from bean.getCode.
      if(bean != null) {
         try {
            // nextValue is cast to JSONObject, so a body that is an array or a plain value throws
            // ClassCastException. The empty catch swallows that like any parse error.
            JSONObject jsonObject = (JSONObject)(new JSONTokener(bean.getsHttpResult())).nextValue();
            // optInt yields 0 when code is missing or not numeric, so such a body takes the code 0
            // branch.
            int code = jsonObject.optInt("code");
            if(code == 0) {
               // The three fields are read from the top level of the body. optString yields an
               // empty string for any that is missing.
               String frtok = jsonObject.optString("djfrttok");
               String frtexp = jsonObject.optString("djfrtexp");
               String frtuid = jsonObject.optString("djfrtuid");
               // They are saved only if the token is non-empty and the user is still logged in
               // when the reply arrives.
               if(!StringUtils.isEmptyNull(frtok) && UserUtils.getInstance().isLoggedIn()) {
                  CookieUtil.getInstance().saveLogin(frtok, frtuid, frtexp);
               }
            } else if(code == 1) {
               // Logout runs before the dialog, so the login state is already cleared when the
               // user sees the message. Other codes change nothing.
               UserUtils.getInstance().logout();
               DialogUtil.getInstance().setContext(listener.homeFragment.getActivity());
               // The message says the login has expired and asks the user to log in again, and the
               // button reads go to login. setContext is called first, as every DialogUtil use in
               // this code does.
               DialogUtil.getInstance().showDialogWithIcon("", "登录状态已过期，小主请重新登录~", 0, "去登录", new HomeFragment$18$1(listener));
            }
         } catch (Exception e) {
         }
      }

   }
}
