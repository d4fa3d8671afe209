/*
 * Handles a successful member card request, running the response handling inside the
 * AspWebResponseTime around advice. onSuccess builds a join point from the static part made once
 * in the static block. It packs this, the bean, the URL and the join point into
 * MemberCardManager$2$AjcClosure1 and passes that to aroundResponse, which invokes handleResponse.
 * Results go to the owning manager's callBack.
 */
package com.dortefen.jiazheng.manager;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.MemberCardBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

class MemberCardManager$2 implements OnSuccessListener {
   MemberCardManager manager;
   private static JoinPoint.StaticPart staticPart;

   static {
      initPointcut();
   }

   /**
    * Acts only when the bean code is 0. With a data object, it reports the first card of alldto as
    * type 1, and nothing if that list is empty. Null data or a JSON error reports null, and other
    * codes report nothing.
    */
   static final void handleResponse(MemberCardManager$2 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
      if(bean != null && bean.getCode() == 0) {
         String result = bean.getsHttpResult();
         try {
            JSONObject json = new JSONObject(result);
            if(!json.isNull("data")) {
               ArrayList<MemberCardBean> cardList = MemberCardBean.createByJson(json.getJSONObject("data").getJSONArray("alldto"));
               if(bean != null && !cardList.isEmpty() && listener.manager.callBack != null) {
                  listener.manager.callBack.onCardItemLoaded(1, cardList.get(0));
               }
            } else if(listener.manager.callBack != null) {
               listener.manager.callBack.onCardItemLoaded(1, null);
            }
         } catch (JSONException e) {
            e.printStackTrace();
            if(listener.manager.callBack != null) {
               listener.manager.callBack.onCardItemLoaded(1, null);
            }
         }
      }
   }

   private static void initPointcut() {
      Factory factory = new Factory("MemberCardManager.java", MemberCardManager$2.class);
      staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.manager.MemberCardManager$2", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 519);
   }

   @Override
   public void onSuccess(CommonBean bean, String requrl) {
      try {
         // 经AspWebResponseTime切面环绕执行handleResponse
         JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, bean, requrl);
         AspWebResponseTime aspect = AspWebResponseTime.getInstance();
         Object[] args = {this, bean, requrl, joinPoint};
         aspect.aroundResponse(new MemberCardManager$2$AjcClosure1(args).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
