/*
 * Handles the reply to the unpaid-order count request that HomeFragment.getPrepayOrderCount sends.
 * onSuccess wraps the call in a join point and passes a closure to
 * AspWebResponseTime.aroundResponse, and the closure's run calls handlePrepayResponse. That
 * handler counts the keys of the reply's data object. When there is at least one key, it marks the
 * fragment's prepay dialog as shown and calls showPaytip with the count and the first entry.
 */
package com.dortefen.jiazheng.fragment;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class HomeFragment$13 implements OnSuccessListener {
   /**
    * Static join point part for onSuccess, set once by the static initializer.
    */
   private static JoinPoint.StaticPart methodJoinPoint = null;
   final HomeFragment homeFragment;

   static {
      initJoinPoint();
   }


	/**
	 * 获取数据回调
	 */
	@Override

    public void onSuccess(CommonBean bean,String requrl) {
		try {
			// A fresh join point per reply records this listener together with the bean and URL
			// arguments.
			JoinPoint point = Factory.makeJP(methodJoinPoint, this, this,bean, requrl);
			AspWebResponseTime time = AspWebResponseTime.getInstance();
			Object[] args = new Object[]{this,bean, requrl, point};
			// The state order listener, bean, requrl, join point matches the casts in
			// HomeFragment$13$AjcClosure1.run.
			time.aroundResponse((new HomeFragment$13$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
    }

   /**
    * Rethrows any Throwable without declaring it. The cast to T is unchecked and erased, so the
    * thrown object is the original one.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   private static void initJoinPoint() {
      Factory factory = new Factory("HomeFragment.java", HomeFragment$13.class);
      methodJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.fragment.HomeFragment$13", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 1329);
   }

   HomeFragment$13(HomeFragment fragment) {
      this.homeFragment = fragment;
   }

   /**
    * A null bean or a non-zero code does nothing: no tip is shown and no state changes.
    */
   static final void handlePrepayResponse(HomeFragment$13 listener, CommonBean bean, String requrl, JoinPoint point) {
      if(bean != null && bean.getCode() == 0) {
         List strings = new ArrayList();

         try {
            JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
            // get throws when data is absent, and getJSONObject throws when data is not an object.
            // Both land in the catch, and nothing is shown.
            if(jsonObject.get("data") != null) {
               // Key order is whatever keys() yields. The first key becomes the order id and its
               // value becomes the URL.
               Iterator iterator = jsonObject.getJSONObject("data").keys();

               while(iterator.hasNext()) {
                  strings.add(iterator.next().toString());
               }

               if(strings.size() > 0) {
                  // Example: data {"A1":"u1","B2":"u2"} gives count 2, url "u1" and oid "A1". With
                  // a count of 2, the pay button in showPaytip opens the order list.
                  listener.homeFragment.isPrepayDialogShowed = true;
                  listener.homeFragment.showPaytip(strings.size(), jsonObject.getJSONObject("data").getString((String)strings.get(0)), (String)strings.get(0));
               }
            }
         } catch (Exception e) {
            // Any failure here, including one inside showPaytip, is only logged.
            e.printStackTrace();
         }
      }

   }
}
