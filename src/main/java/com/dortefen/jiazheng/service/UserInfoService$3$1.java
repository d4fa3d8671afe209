/*
 * Handles the check-data response through the aspect-wrapped closure path and copies the user's
 * uid, uidmi and mobile from its data object into UserUtils. Unlike the other handlers, it checks
 * only that the bean is non-null, not the response code. Each field is written only when its key
 * is present and its value isn't empty, so any other value leaves what UserUtils already held.
 */
package com.dortefen.jiazheng.service;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.UserUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class UserInfoService$3$1 implements OnSuccessListener {
  private static JoinPoint.StaticPart staticPart = null;
  /**
   * The starting thread; kept by the constructor but not read by the shown methods.
   */
  final UserInfoService$3 parent;
  UserInfoService$3$1(UserInfoService$3 parent) {
  this.parent = parent;
  }

  @Override
  public void onSuccess(CommonBean bean, String url) {
    try {
      AspWebResponseTime aspect = AspWebResponseTime.getInstance();
      Object[] args = new Object[]{this, bean, url, Factory.makeJP(staticPart, this, this, bean, url)};
      aspect.aroundResponse((new UserInfoService$3$1$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows a checked Throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static void initStaticPart() {
    Factory factory = new Factory("UserInfoService.java", UserInfoService$3$1.class);
    staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.service.UserInfoService$3$1", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 155);
  }

  static {
    initStaticPart();
  }

  static final void saveUserIdentity(UserInfoService$3$1 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
    try {
      if (bean != null) {
        JSONObject root = new JSONObject(
                bean.getsHttpResult());

        // get throws when data is missing, and a non-object value fails the cast; both end in the
        // catch with nothing saved.
        JSONObject data = (JSONObject)root.get("data");
        if(data != null){
          // Example: a data object of {"uid":"42"} sets the user id to 42, while uidmi and mobile
          // fail has and stay unchanged.
          if(data.has("uid")&&!StringUtils.isEmptyNull(data.optString("uid"))){
            UserUtils.getInstance().setUserId(data.optString("uid"));//uid
          }
          if(data.has("uidmi")&&!StringUtils.isEmptyNull(data.optString("uidmi"))){
            UserUtils.getInstance().setUidMi(data.optString("uidmi"));//uidmi
          }
          if(data.has("mobile")&&!StringUtils.isEmptyNull(data.optString("mobile"))){
            UserUtils.getInstance().setUserPhone(data.optString("mobile"));//mobile
          }
        }

      }
    } catch (Exception e) {
      // Exceptions are printed and swallowed, so fields written before the failure stay set.
      e.printStackTrace();
    }
  }
}
