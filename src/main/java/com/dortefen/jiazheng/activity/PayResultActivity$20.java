/*
 * Handles the pay-success popup data that PayResultActivity.getPayResultDialog requests when the
 * page opens. Through the response-timing aspect and AjcClosure1, handleResponse passes the data
 * object to showPayDialog when the reply has code 0 and a non-null data field.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class PayResultActivity$20 implements OnSuccessListener {
   /**
    * Static join point part shared by every instance.
    */
   private static JoinPoint.StaticPart onSuccessStaticPart = null;
   final PayResultActivity activity;

   static {
      initStaticPart();
   }

   PayResultActivity$20(PayResultActivity activity) {
      this.activity = activity;
   }

   private static void initStaticPart() {
      Factory factory = new Factory("PayResultActivity.java", PayResultActivity$20.class);
      onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.PayResultActivity$20", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 1211);
   }

   static final void handleResponse(PayResultActivity$20 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
      try {
         if(bean != null && bean.getCode() == 0) {
            JSONObject result = new JSONObject(bean.getsHttpResult());
            // isNull is true both for a missing key and for a JSON null, so either case shows no
            // dialog.
            if(!result.isNull("data")) {
               // data is read with getString and parsed again, so it can arrive either as an
               // object or as a string holding JSON.
               JSONObject data = new JSONObject(result.getString("data"));
               listener.activity.showPayDialog(data);
            }
         }
      } catch (Exception e) {
         // Parse failures are logged and no popup appears.
         e.printStackTrace();
      }

   }

   @Override
   public void onSuccess(CommonBean bean, String requrl) {
      try {
         JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
         AspWebResponseTime aspect = AspWebResponseTime.getInstance();
         Object[] args = new Object[]{this, bean, requrl, joinPoint};
         aspect.aroundResponse((new PayResultActivity$20$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
