/*
 * Receives the comment tag list that PayResultActivity.getCommentTag asks for. The call goes
 * through the response-timing aspect and AjcClosure1, and handleResponse then passes the data.name
 * and data.id arrays to setupCommentTag, which draws one check box per name, tagged with the
 * matching id.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

class PayResultActivity$16 implements OnSuccessListener {
   /**
    * Shared static join point part, created once at class load.
    */
   private static JoinPoint.StaticPart onSuccessStaticPart = null;
   final PayResultActivity activity;

   static {
      initStaticPart();
   }

   PayResultActivity$16(PayResultActivity activity) {
      this.activity = activity;
   }

   private static void initStaticPart() {
      Factory factory = new Factory("PayResultActivity.java", PayResultActivity$16.class);
      onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.PayResultActivity$16", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 930);
   }

   /**
    * Ignores error replies; a malformed body is logged and no tags are drawn, so the tag area
    * keeps its previous state.
    */
   static final void handleResponse(PayResultActivity$16 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
      if(bean != null && bean.getCode() == 0) {
         try {
            JSONArray names = (new JSONObject(bean.getsHttpResult())).getJSONObject("data").getJSONArray("name");
            // The body is parsed a second time for the ids; name and id are parallel arrays that
            // setupCommentTag reads by the same index.
            JSONArray ids = (new JSONObject(bean.getsHttpResult())).getJSONObject("data").getJSONArray("id");
            listener.activity.setupCommentTag(names, ids);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public void onSuccess(CommonBean bean, String requrl) {
      try {
         JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
         AspWebResponseTime aspect = AspWebResponseTime.getInstance();
         Object[] args = new Object[]{this, bean, requrl, joinPoint};
         aspect.aroundResponse((new PayResultActivity$16$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
         // Any throwable from the aspect is rethrown as it is.
         throw sneakyThrow(throwable);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
