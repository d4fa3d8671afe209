/*
 * Handles the order detail reply that PayResultActivity.getOrderDetail requests. After the aspect
 * proceeds through AjcClosure1, handleResponse hides the page loader, replaces the activity's
 * order with one built from data, and calls getIntegral. The pay-success page info is therefore
 * requested only once the order detail has arrived.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class PayResultActivity$18 implements OnSuccessListener {
   private static JoinPoint.StaticPart onSuccessStaticPart = null;
   final PayResultActivity activity;

   static {
      initStaticPart();
   }

   PayResultActivity$18(PayResultActivity activity) {
      this.activity = activity;
   }

   private static void initStaticPart() {
      Factory factory = new Factory("PayResultActivity.java", PayResultActivity$18.class);
      onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.PayResultActivity$18", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 991);
   }

   static final void handleResponse(PayResultActivity$18 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
      try {
         // Hidden before the code check, so a non-zero code leaves neither the spinner nor the
         // error view showing.
         listener.activity.requestLoading.hideLoading();
         if(bean != null && bean.getCode() == 0) {
            if(bean != null && bean.getCode() == 0) {
               JSONObject result = new JSONObject(bean.getsHttpResult());
               // Replacing order here makes later requests, such as getIntegral and comment
               // submission, use the server's copy instead of the intent extra.
               listener.activity.order = OrderBean.getDetailOrderBean(result.getJSONObject("data"));
               listener.activity.getIntegral();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         // A parse failure shows the error view, whose retry listener calls getOrderDetail again.
         listener.activity.requestLoading.showError();
      }

   }

   @Override
   public void onSuccess(CommonBean bean, String requrl) {
      try {
         JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
         AspWebResponseTime aspect = AspWebResponseTime.getInstance();
         Object[] args = new Object[]{this, bean, requrl, joinPoint};
         aspect.aroundResponse((new PayResultActivity$18$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
