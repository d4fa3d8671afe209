/*
 * Handles the user-info response. onSuccess packs itself, the bean, the URL and a join point built
 * from staticPart into a closure and hands it to the response-timing aspect's around method, which
 * reaches handleLoginResponse through that closure. The static initializer fills staticPart when
 * the class loads, before any onSuccess call. handleLoginResponse parses the data object into a
 * UserProfile and sets both member flags from it.
 */
package com.dortefen.jiazheng.service;

import com.google.gson.Gson;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.UserProfile;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.UserUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class UserInfoService$1 implements OnSuccessListener {
  private static JoinPoint.StaticPart staticPart = null;
  final UserInfoService service;

  UserInfoService$1(UserInfoService service) {
    this.service = service;
  }

  @Override
  public void onSuccess(CommonBean bean, String url) {
    try {
      AspWebResponseTime aspect = AspWebResponseTime.getInstance();
      // The array order here must match the casts in the closure's run method, or run fails with a
      // ClassCastException.
      Object[] args = new Object[]{this, bean, url, Factory.makeJP(staticPart, this, this, bean, url)};
      aspect.aroundResponse((new UserInfoService$1$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows a checked Throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static void initStaticPart() {
    Factory factory = new Factory("UserInfoService.java", UserInfoService$1.class);
    staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.service.UserInfoService$1", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 68);
  }

  static {
    initStaticPart();
  }

  static final void handleLoginResponse(UserInfoService$1 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
    // Only a non-null bean with code 0 is parsed; any other response leaves the member flags as
    // they were.
    if (bean != null && bean.getCode() == 0) {
        try {
            // 获取用户信息
            JSONObject root = new JSONObject(
                    bean.getsHttpResult());
            JSONObject data = root.getJSONObject("data");
             UserProfile profile = new Gson().fromJson(data.toString(),
                     UserProfile.class);
            // Both flags come from the same member field: a value of "1" makes both true, and
            // anything else, including null, makes both false.
            UserUtils.getInstance().setMember("1".equals(profile.getMember()));
            UserUtils.getInstance().setHasMemberCard("1".equals(profile.getMember()));
        } catch (Exception e) {
        // Parse failures are printed and swallowed, so a malformed body changes neither flag.
        e.printStackTrace();
        }
    }
  }
}
