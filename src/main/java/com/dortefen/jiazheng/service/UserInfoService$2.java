/*
 * Handles the city home-configuration response through the same aspect-wrapped closure path as the
 * other listeners: onSuccess builds the join point and closure, and the aspect's around method
 * reaches applyHomeConfig. A successful response with a non-zero action stores its data object for
 * the current address city. The festival settings are then read back from the database into
 * AppHomeUtils, and the app-monitor debug flag is set from the stored switch_config column.
 */
package com.dortefen.jiazheng.service;

import android.util.Log;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.aop.AspectLogManager;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.AppHomeUtils;
import com.dortefen.jiazheng.utils.LogHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class UserInfoService$2 implements OnSuccessListener {
  private static JoinPoint.StaticPart staticPart = null;
  UserInfoService service;

  @Override
  public void onSuccess(CommonBean bean,String  url) {
    try {
      AspWebResponseTime aspect = AspWebResponseTime.getInstance();
      Object[] args = new Object[]{this, bean, url, Factory.makeJP(staticPart, this, this, bean, url)};
      aspect.aroundResponse((new UserInfoService$2$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows a checked Throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static void initStaticPart() {
    Factory factory = new Factory("UserInfoService.java", UserInfoService$2.class);
    staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.service.UserInfoService$2", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 116);
  }

  static {
    initStaticPart();
  }

  static final void applyHomeConfig(UserInfoService$2 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
      // Logged before any check, so failed and null responses are logged too.
      Log.e("jdoe","requrl:" + requrl + " |" + bean);

      if (bean != null && bean.getCode() == 0) {
          try {
              JSONObject root = new JSONObject(bean.getsHttpResult());
              JSONObject data = root.getJSONObject("data");
              // getInt throws if action is missing or not numeric; that lands in the catch and
              // skips every update below.
              if (data.getInt("action") != 0) {
                  // action为0表明无需响应本次请求

                  // Written at once, so the reads below see it; the asynchronous update still
                  // rebuilds and posts the home sections.
                  listener.service.databaseUtil.applyCityConfig(UserUtils.getInstance().getAddressCityId(), data.toString());
                  listener.service.databaseUtil.updateCityDataAsync(UserUtils.getInstance().getAddressCityId(), data.toString());

                  // The festival values are read back from the database rather than from data, so
                  // they depend on applyCityConfig having written first.
                  AppHomeUtils.getInstance().setFestivalMod(listener.service,listener.service.databaseUtil.getEnableFestival(UserUtils.getInstance().getAddressCityId()).getEnableFestivalMod());
                  AppHomeUtils.getInstance().setUserBannerFestival(listener.service,listener.service.databaseUtil.getEnableFestival(UserUtils.getInstance().getAddressCityId()).getUserBannerFestival());
                  // If the stored switch_config isn't valid JSON, the catch skips the branch below
                  // and AspectLogManager.debugEnabled keeps its previous value.
                  JSONObject object = new JSONObject(listener.service.databaseUtil.getCityColumn(UserUtils.getInstance().getAddressCityId(),"switch_config"));

                  LogHelp.debug("jdoe","object:" + object);
                  // Only the string "1" turns monitoring on; a missing key gives optString's empty
                  // string and turns it off.
                  if ("1".equals(object.optString("open_app_monitor"))){
                      AspectLogManager.debugEnabled = true;
                  }else {
                      AspectLogManager.debugEnabled = false;
                  }

              }
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
  }
}
