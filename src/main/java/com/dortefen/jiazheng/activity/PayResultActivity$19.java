/*
 * Handles the pay-success page info that PayResultActivity.getIntegral requests and chooses which
 * lower-page layout the activity shows. Through the response-timing aspect and AjcClosure1,
 * handleResponse reads data.template. Any non-empty value hides the comment, people, tip and
 * bottom views. "102" may then show a web page from data.commenturl inside the activity's web
 * container, and "103" loads the comment tags and worker data for the native comment form.
 */
package com.dortefen.jiazheng.activity;

import android.os.Bundle;
import android.view.View;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.manager.WebManager;
import com.dortefen.jiazheng.utils.UrlUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class PayResultActivity$19 implements OnSuccessListener {
   private static JoinPoint.StaticPart onSuccessStaticPart = null;
   final PayResultActivity activity;

   static {
      initStaticPart();
   }

   PayResultActivity$19(PayResultActivity activity) {
      this.activity = activity;
   }

   private static void initStaticPart() {
      Factory factory = new Factory("PayResultActivity.java", PayResultActivity$19.class);
      onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.PayResultActivity$19", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 1145);
   }

   static final void handleResponse(PayResultActivity$19 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
      try {
         if(bean != null && bean.getCode() == 0) {
            // A missing or non-object data field throws, and the outer catch logs it, leaving the
            // views as laid out.
            JSONObject data = (new JSONObject(bean.getsHttpResult())).getJSONObject("data");
            if(data != null) {
               String template = data.optString("template");
               // When isEmptyNull reports the template empty, every view stays as laid out.
               if(!StringUtils.isEmptyNull(template)) {
                  listener.activity.layoutComment.setVisibility(View.GONE);
                  listener.activity.btnSure.setVisibility(View.GONE);
                  listener.activity.txtTip.setVisibility(View.GONE);
                  listener.activity.layoutPeople.setVisibility(View.GONE);
                  listener.activity.layoutBottom.setVisibility(View.GONE);
                  // Template 102 switches to a web comment page; values other than 102 and 103
                  // only leave the sections hidden.
                  if("102".equals(template)) {
                     String commentUrl = "";
                     if(data.has("commenturl")) {
                        commentUrl = data.getString("commenturl");
                     }

                     listener.activity.btnComment.setVisibility(View.GONE);
                     listener.activity.layoutComment.setVisibility(View.GONE);
                     listener.activity.layoutBottom.setVisibility(View.GONE);
                     listener.activity.findViewById(R.id.layout_bottom).setVisibility(View.GONE);
                     listener.activity.findViewById(R.id.txt_tip).setVisibility(View.GONE);
                     listener.activity.findViewById(R.id.layout_people).setVisibility(View.GONE);
                     listener.activity.findViewById(R.id.layout_comment).setVisibility(View.GONE);
                     // Without a commenturl the page keeps its comment sections hidden and shows
                     // no web view.
                     if(!StringUtils.isEmptyNull(commentUrl)) {
                        listener.activity.web.setVisibility(View.VISIBLE);
                        // The WebManager is kept on the activity so onDestroy can call its
                        // onDestroy instead of destroying the plain webview.
                        listener.activity.webManager = new WebManager(listener.activity);
                        View decorView = listener.activity.getWindow().getDecorView();
                        listener.activity.webManager.setRootView(decorView);
                        Bundle bundle = new Bundle();
                        // Adds the req_clien=android parameter before the URL is wrapped in a
                        // WebBundleBean under the "webkey" key for init.
                        String url = UrlUtils.appendParam(commentUrl, "req_clien=android");
                        bundle.putSerializable("webkey", new WebBundleBean("", url));
                        listener.activity.webManager.init(bundle);
                        listener.activity.webManager.hideTitleBar();
                     }
                  } else if("103".equals(template)) {
                     // Requests the tags first; fillData then starts the worker request and shows
                     // again the comment, people, tip and bottom views hidden above.
                     listener.activity.getCommentTag();
                     listener.activity.fillData();
                  }
               }
            }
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
         aspect.aroundResponse((new PayResultActivity$19$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
