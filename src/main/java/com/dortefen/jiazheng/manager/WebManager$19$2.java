/*
 * Answers a POST request started by WebManager$19. onSuccess builds a join point and packs its
 * arguments into a closure. It hands that closure to AspWebResponseTime.aroundResponse, which runs
 * handleSuccess. handleSuccess parses the raw HTTP body as JSON and sends it to the callback
 * context, or reports a failure through the parent's plugin.
 */
package com.dortefen.jiazheng.manager;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.apache.cordova.PluginResult;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class WebManager$19$2 implements OnSuccessListener {
   /**
    * Static description of onSuccess, filled once by the static initializer and reused for every
    * join point that onSuccess builds.
    */
   private static JoinPoint.StaticPart onSuccessStaticPart = null;
   final WebManager$19 parent;

   static {
      initStaticPart();
   }

   WebManager$19$2(WebManager$19 parent) {
      this.parent = parent;
   }

   private static void initStaticPart() {
      Factory factory = new Factory("WebManager.java", WebManager$19$2.class);
      onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.manager.WebManager$19$2", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 3523);
   }

   // Body of onSuccess, run by the around advice
   static final void handleSuccess(WebManager$19$2 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
      // A null bean is reported as a network failure. A body that is not a JSON object makes the
      // JSONObject constructor throw, and that is reported as EXCEPTION instead.
      if(bean != null) {
         try {
            JSONObject result = new JSONObject(bean.getsHttpResult());
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            listener.parent.context.sendPluginResult(pluginResult);
         } catch (Exception e) {
            e.printStackTrace();
            listener.parent.plugin.errorWithMSG(listener.parent.context, "requestfailed", "EXCEPTION");
         }
      } else {
         listener.parent.plugin.errorWithMSG(listener.parent.context, "requestfailed", "network");
      }

   }

   @Override
   public void onSuccess(CommonBean bean, String requrl) {
      try {
         JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
         AspWebResponseTime aspect = AspWebResponseTime.getInstance();
         Object[] state = new Object[]{this, bean, requrl, joinPoint};
         // The state order (this, bean, requrl, joinPoint) must match the indices that
         // WebManager$19$2$AjcClosure1.run reads back.
         aspect.aroundResponse((new WebManager$19$2$AjcClosure1(state)).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   // Rethrows whatever the advice threw without wrapping it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
