/*
 * Fills the worker card from the reply to the worker request that PayResultActivity.fillData
 * sends. After the response-timing aspect proceeds through AjcClosure1, handleResponse reads the
 * worker object from the bean's data and sets the name, star rating, service count, birthplace,
 * age and avatar, then hides the page loader. A missing field or an error reply shows the loader's
 * error view instead.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class PayResultActivity$2 implements OnSuccessListener {
   private static JoinPoint.StaticPart onSuccessStaticPart = null;
   final PayResultActivity activity;

   static {
      initStaticPart();
   }

   PayResultActivity$2(PayResultActivity activity) {
      this.activity = activity;
   }

   private static void initStaticPart() {
      Factory factory = new Factory("PayResultActivity.java", PayResultActivity$2.class);
      onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.PayResultActivity$2", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 263);
   }

   static final void handleResponse(PayResultActivity$2 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
      JSONObject worker;
      // An error code or a missing data payload goes straight to the error view.
      if(bean != null && bean.getCode() == 0 && bean.getData() != null) {
         try {
            // nextValue parses the first value of the payload; a non-object there fails the cast
            // and lands in the catch.
            worker = (JSONObject)bean.getData().nextValue();
            listener.activity.txtName.setText(worker.getString("name"));
            String avatar = worker.getString("pic");
            // The bar is configured even for a zero score; the check below then decides whether
            // the bar or the evaluate_ratingshow_text view is shown.
            listener.activity.jzRatingBar.configure(listener.activity, 6, worker.getDouble("starV21"));
            if(worker.getDouble("starV21") > 0.0D) {
               listener.activity.jzRatingBar.setVisibility(View.VISIBLE);
               listener.activity.findViewById(R.id.evaluate_ratingshow_text).setVisibility(View.GONE);
            } else {
               listener.activity.jzRatingBar.setVisibility(View.GONE);
               listener.activity.findViewById(R.id.evaluate_ratingshow_text).setVisibility(View.VISIBLE);
            }

            listener.activity.txtServiceNum.setText("最近服务：" + worker.getInt("servicecount") + "次");
            // A missing province gives an empty string from optString, which hides the row instead
            // of throwing.
            if(StringUtils.isEmptyNull(worker.optString("province"))) {
               listener.activity.txtBirthplace.setVisibility(View.GONE);
            } else {
               listener.activity.txtBirthplace.setVisibility(View.VISIBLE);
               listener.activity.txtBirthplace.setText("籍贯：" + worker.getString("province"));
            }

            listener.activity.txtAge.setText("年龄：" + worker.getString("age") + "岁");
            // The avatar loads asynchronously; on failure getImage picks a fallback drawable by
            // order type.
            listener.activity.getImage(listener.activity.imageAvatar, avatar);
            // Hiding the loader is the last step, so it happens only once every required field was
            // read.
            listener.activity.requestLoading.hideLoading();
         } catch (Exception e) {
            e.printStackTrace();
            listener.activity.requestLoading.showError();
         }
      } else {
         listener.activity.requestLoading.showError();
      }

   }

   @Override
   public void onSuccess(CommonBean bean, String requrl) {
      try {
         JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
         AspWebResponseTime aspect = AspWebResponseTime.getInstance();
         Object[] args = new Object[]{this, bean, requrl, joinPoint};
         aspect.aroundResponse((new PayResultActivity$2$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
