/*
 * Handles the share-info reply that PayResultActivity.getShareInfo requests. onSuccess routes the
 * call through AspWebResponseTime with an AjcClosure1 carrying its arguments. When data.isshare is
 * 1, handleResponse builds a new ShareInfoBean on the activity from the weixin and friends objects
 * and opens the share dialog with data.title and data.desc.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class PayResultActivity$11 implements OnSuccessListener {
   /**
    * Join point static part for onSuccess, set once when the class loads.
    */
   private static JoinPoint.StaticPart onSuccessStaticPart = null;
   final PayResultActivity activity;

   static {
      initStaticPart();
   }

   PayResultActivity$11(PayResultActivity activity) {
      this.activity = activity;
   }

   private static void initStaticPart() {
      Factory factory = new Factory("PayResultActivity.java", PayResultActivity$11.class);
      onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.PayResultActivity$11", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 805);
   }

   static final void handleResponse(PayResultActivity$11 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
      if(bean != null && bean.getCode() == 0) {
         try {
            JSONObject result = new JSONObject(bean.getsHttpResult());
            // getInt throws when data or isshare is absent; the catch below logs it and leaves
            // shareInfo as it was.
            int isShare = result.getJSONObject("data").getInt("isshare");
            if(isShare == 1) {
               // A fresh bean replaces any earlier one, so a second reply does not mix fields from
               // two responses.
               listener.activity.shareInfo = new ShareInfoBean();
               // Keeps the whole raw reply; showBottomDialog later passes it to ShareMainActivity.
               listener.activity.shareInfo.setJson(bean.getsHttpResult());
               JSONObject data = result.getJSONObject("data");
               JSONObject weixin = data.getJSONObject("weixin");
               listener.activity.shareInfo.setTitlewx(weixin.getString("title"));
               listener.activity.shareInfo.setPicUrlwx(weixin.getString("thumbnail"));
               listener.activity.shareInfo.setContentwx(weixin.getString("desc"));
               JSONObject friends = data.getJSONObject("friends");
               listener.activity.shareInfo.setTitlewxfriends(friends.getString("title"));
               listener.activity.shareInfo.setPicUrlwxfriends(friends.getString("thumbnail"));
               listener.activity.shareInfo.setContentwxfriends(friends.getString("desc"));
               // Called last, so the dialog opens only after every share field was read without
               // error.
               listener.activity.showShareDialog(data.getString("title"), data.getString("desc"));
            }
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
         aspect.aroundResponse((new PayResultActivity$11$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
         // Lets any throwable from the aspect escape without wrapping.
         throw sneakyThrow(throwable);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
