/*
 * Handles a time response through the aspect-wrapped closure path: onSuccess wraps the call in a
 * closure for the response-timing aspect. saveSyncTime stores the data string of a successful
 * response under the key time with CommonSharePreferenceUtils, using the service as context.
 */
package com.dortefen.jiazheng.service;

import com.ralsario.lib.common.util.CommonSharePreferenceUtils;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class UserInfoService$5 implements OnSuccessListener {
  private static JoinPoint.StaticPart staticPart = null;
  UserInfoService service;

  @Override
  public void onSuccess(CommonBean bean, String url) {
    try {
      AspWebResponseTime aspect = AspWebResponseTime.getInstance();
      Object[] args = new Object[]{this, bean, url, Factory.makeJP(staticPart, this, this, bean, url)};
      aspect.aroundResponse((new UserInfoService$5$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows a checked Throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static void initStaticPart() {
    Factory factory = new Factory("UserInfoService.java", UserInfoService$5.class);
    staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.service.UserInfoService$5", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 207);
  }

  static {
    initStaticPart();
  }

  static final void saveSyncTime(UserInfoService$5 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
    try {
      // A null bean or a non-zero code skips the write and keeps the previously stored time.
      if (bean != null && bean.getCode() == 0) {
        JSONObject root = new JSONObject(bean.getsHttpResult());
        // getString throws when data is absent; the catch then skips the write, keeping the
        // previous time value.
        String result = root.getString("data");
        CommonSharePreferenceUtils.putString(listener.service, "time", result);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
