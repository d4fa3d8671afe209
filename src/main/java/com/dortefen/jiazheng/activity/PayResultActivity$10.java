/*
 * Handles the reply to the pay-status query that PayResultActivity.getPayState sends. onSuccess
 * builds a join point and passes an AjcClosure1 holding its arguments to
 * AspWebResponseTime.aroundResponse; the closure's run calls handleResponse when the aspect
 * proceeds. handleResponse closes the loading dialog, then either marks the payment a success and
 * hides resultLayout, or shows a failure message in it.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.toolbox.NetworkUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class PayResultActivity$10 implements OnSuccessListener {
   /**
    * Static description of the onSuccess execution, built once in the static initializer and
    * shared by every instance.
    */
   private static JoinPoint.StaticPart onSuccessStaticPart = null;
   final PayResultActivity activity;

   static {
      initStaticPart();
   }

   PayResultActivity$10(PayResultActivity activity) {
      this.activity = activity;
   }

   private static void initStaticPart() {
      Factory factory = new Factory("PayResultActivity.java", PayResultActivity$10.class);
      onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.PayResultActivity$10", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 739);
   }

   static final void handleResponse(PayResultActivity$10 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
      // Dismissed first so the spinner that getPayState shows closes on every path, failures
      // included.
      DialogUtil.getInstance().dismissLoading();

      try {
         if(bean != null && bean.getCode() == 0) {
            listener.activity.fillResult();
            listener.activity.getShareInfo();
            // With "success", the refresh button and the back key no longer take the
            // finish-on-failure paths in PayResultActivity.
            listener.activity.resultType = "success";
            listener.activity.resultLayout.hide();
         } else if(NetworkUtils.getConnectionType(listener.activity) == 0) {
            // Code 0 from getConnectionType is treated as no network; resultType becomes "false",
            // so back and refresh then close the page.
            listener.activity.resultType = "false";
            listener.activity.resultLayout.showPayFailure("您的网络有异常，此次未能成功支付。小主可稍后再\n重新尝试支付哦~");
         } else {
            String message = "";
            try {
               // A missing or unparsable body leaves the message empty instead of stopping the
               // failure display.
               message = (new JSONObject(bean.getsHttpResult())).optString("codeMsg");
            } catch (Exception e) {
               e.printStackTrace();
            }
            listener.activity.resultLayout.showPayFailure(message);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onSuccess(CommonBean bean, String requrl) {
      try {
         JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
         AspWebResponseTime aspect = AspWebResponseTime.getInstance();
         Object[] args = new Object[]{this, bean, requrl, joinPoint};
         aspect.aroundResponse((new PayResultActivity$10$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
         // Rethrows any throwable from the aspect unchanged, checked or not, through sneakyThrow.
         throw sneakyThrow(throwable);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
