/*
 * Handles the toolbox response through the aspect-wrapped closure path: onSuccess wraps the call
 * in a closure for the response-timing aspect. saveToolboxContent stores the response's data
 * string under toolbox_content in the service's preferences.
 */
package com.dortefen.jiazheng.service;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class UserInfoService$4 implements OnSuccessListener {
  private static JoinPoint.StaticPart staticPart = null;
  final UserInfoService service;

  UserInfoService$4(UserInfoService service) {
    this.service = service;
  }

  @Override
  public void onSuccess(CommonBean bean, String url) {
    try {
      AspWebResponseTime aspect = AspWebResponseTime.getInstance();
      Object[] args = new Object[]{this, bean, url, Factory.makeJP(staticPart, this, this, bean, url)};
      aspect.aroundResponse((new UserInfoService$4$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows a checked Throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static void initStaticPart() {
    Factory factory = new Factory("UserInfoService.java", UserInfoService$4.class);
    staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.service.UserInfoService$4", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 185);
  }

  static {
    initStaticPart();
  }

  static final void saveToolboxContent(UserInfoService$4 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
    // A null bean or a non-zero code leaves the stored toolbox content as it was.
    if (bean != null && bean.getCode() == 0) {
      try {
        // The preferences field is assigned in onHandleIntent before fetchToolboxContent sends
        // this request; getString throws if data is missing, so nothing is written.
        listener.service.preferences.edit().putString("toolbox_content", (new JSONObject(bean.getsHttpResult())).getString("data")).apply();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }
}
