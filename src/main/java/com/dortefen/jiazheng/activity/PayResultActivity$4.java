/*
 * Handles the reply to the comment submission from PayResultActivity.submitComment. After
 * AspWebResponseTime proceeds through AjcClosure1, handleResponse, on code 0, advances the
 * in-memory order's comment state. It then shows the high-score dialog for scores above 3 and the
 * low-score dialog otherwise; any other reply closes the loader and shows a failure toast.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PayResultActivity$4 implements OnSuccessListener {
   private static JoinPoint.StaticPart onSuccessStaticPart = null;
   final PayResultActivity activity;

   static {
      initStaticPart();
   }

   PayResultActivity$4(PayResultActivity activity) {
      this.activity = activity;
   }

   private static void initStaticPart() {
      Factory factory = new Factory("PayResultActivity.java", PayResultActivity$4.class);
      onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.PayResultActivity$4", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 459);
   }

   static final void handleResponse(PayResultActivity$4 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
      if(bean != null && bean.getCode() == 0) {
         DialogUtil.getInstance().dismissLoading();
         // commentstate 1 becomes 2 and 2 becomes 3, each also setting order state 6; other values
         // are left unchanged.
         if(listener.activity.order.getCommentstate() == 1) {
            listener.activity.order.setCommentstate(2);
            listener.activity.order.setiOrderState(6);
         } else if(listener.activity.order.getCommentstate() == 2) {
            listener.activity.order.setCommentstate(3);
            listener.activity.order.setiOrderState(6);
         }

         // Closes any open dialog before the result dialog opens.
         DialogUtil.getInstance().dismissDialogs();
         // evaluate holds the whole-star score from the rating bar: 4 or 5 gives
         // showfiveCommentDialog, and 1 to 3 gives showoneCommentDialog.
         if(listener.activity.evaluate > 3) {
            listener.activity.showfiveCommentDialog(listener.activity);
         } else {
            listener.activity.showoneCommentDialog(listener.activity);
         }
      } else {
         // The loader shown while the comment was being submitted is closed on this branch too.
         DialogUtil.getInstance().dismissLoading();
         MyHelp.showToast(listener.activity, "很遗憾！评价失败！");
      }

   }

   @Override
   public void onSuccess(CommonBean bean, String requrl) {
      try {
         JoinPoint joinPoint = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
         AspWebResponseTime aspect = AspWebResponseTime.getInstance();
         Object[] args = new Object[]{this, bean, requrl, joinPoint};
         aspect.aroundResponse((new PayResultActivity$4$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
