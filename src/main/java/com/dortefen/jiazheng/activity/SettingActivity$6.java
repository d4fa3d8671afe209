/*
 * Listener for the logout request sent from SettingActivity. onSuccess wraps its empty body in
 * AjcClosure1 together with a join point and hands it to AspWebResponseTime.aroundResponse. The
 * aspect therefore sees the reply, while nothing else is done with it.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SettingActivity$6 implements OnSuccessListener
{
  /**
   * Created once by the static block. Each onSuccess call makes a fresh join point from it.
   */
  private static JoinPoint.StaticPart onSuccessPart = null;
  final SettingActivity activity;

  static
  {
    initStaticParts();
  }

  // Join point metadata for the execution of onSuccess
  private static void initStaticParts()
  {
    Factory factory = new Factory("SettingActivity.java", SettingActivity$6.class);
    onSuccessPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.SettingActivity$6",
        "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 608);
  }
  
  SettingActivity$6(SettingActivity activity)
  {
    this.activity = activity;
  }

  // The logout response needs no handling
  static final void onSuccessBody(SettingActivity$6 listener, CommonBean bean, String requrl, JoinPoint joinPoint)
  {
  }
  
  @Override
  public void onSuccess(CommonBean bean, String requrl)
  {
    try
    {
      JoinPoint joinPoint = Factory.makeJP(onSuccessPart, this, this, bean, requrl);
      AspWebResponseTime.getInstance().aroundResponse(new SettingActivity$6$AjcClosure1(new Object[] { this, bean, requrl, joinPoint }).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable thrown)
    {
      // rethrow passes any throwable out of onSuccess, checked ones too, without declaring it.
      throw rethrow(thrown);
    }
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
