/*
 * Handles the reply to the home recommendation request that HomeFragment.getRecommend sends.
 * onSuccess builds a join point and hands a closure to AspWebResponseTime.aroundResponse, and in
 * this code handleRecommendResponse runs only when that closure's run is invoked. The handler
 * parses the data object, fills the adapter's recommendation section and caches page 1 per city in
 * the database. It reads and writes the fragment's package-private fields hasMore, currentPage,
 * RecommendRetry and loading directly, and it clears loading at the end so the next page can be
 * requested.
 */
package com.dortefen.jiazheng.fragment;

import com.google.gson.Gson;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.UserUtils;

import android.app.Activity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

class HomeFragment$10 implements OnSuccessListener {
   /**
    * Static part of the onSuccess join point. initJoinPoint builds it once in the static
    * initializer, before any instance can receive a reply.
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
			// Each reply gets its own join point, which combines the static part with this
			// listener as this and target and with the bean and URL as arguments.
			JoinPoint point = Factory.makeJP(methodJoinPoint, this, this,bean, requrl);
			AspWebResponseTime time = AspWebResponseTime.getInstance();
			Object[] args = new Object[]{this,bean, requrl, point};
			// The state order must match the casts in HomeFragment$10$AjcClosure1.run: listener,
			// bean, requrl, join point.
			time.aroundResponse((new HomeFragment$10$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Whatever aroundResponse throws, checked or not, leaves onSuccess unchanged even
			// though the override declares no checked exceptions.
			throw sneakyThrow(throwable);
		}
    }

   /**
    * Unchecked generic cast. At the call site T is inferred as RuntimeException, so the compiler
    * accepts rethrowing a checked Throwable, and because of erasure the original object is what
    * gets thrown. The return type only lets callers write throw sneakyThrow(...).
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   /**
    * Describes onSuccess of this class for the join point: parameters CommonBean bean and String
    * requrl, void return, and HomeFragment.java as the source file.
    */
   private static void initJoinPoint() {
      Factory factory = new Factory("HomeFragment.java", HomeFragment$10.class);
      methodJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.fragment.HomeFragment$10", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 928);
   }

   HomeFragment$10(HomeFragment fragment) {
      this.homeFragment = fragment;
   }

   /**
    * Only a non-null bean with code 0 is parsed. Any other reply goes to HomeFragment$10$2 on the
    * UI thread, which steps the retry counter.
    */
   static final void handleRecommendResponse(HomeFragment$10 listener, CommonBean bean, String requrl, JoinPoint point) {
      if(bean != null && bean.getCode() == 0) {
         try {
            // Expects data to hold title, icon, hasMore and a nested data field. A missing key
            // throws JSONException, and the footer then shows status 3.
            JSONObject data = (new JSONObject(bean.getsHttpResult())).getJSONObject("data");
            // Section map handed to fillRecommendData. It is tagged homepage_recommend and carries
            // the title, the icon and the parsed list under content.
            HashMap objectdata = new HashMap();
            objectdata.put("type", "homepage_recommend");
            objectdata.put("title", data.getString("title"));
            objectdata.put("icon", data.getString("icon"));
            // hasMore is stored before the list is checked, so even an empty page decides whether
            // loadMore may ask again.
            listener.homeFragment.hasMore = data.getBoolean("hasMore");
            Type listType = (new HomeFragment$10$1(listener)).getType();
            // getString returns the nested data as JSON text, and Gson parses that text with the
            // TypeToken's type into RecommendBean objects.
            List list = (List)(new Gson()).fromJson(data.getString("data"), listType);
            objectdata.put("content", list);
            if(list != null && !list.isEmpty()) {
               // Page 1 is also cached in the database for the address city under
               // homepageRecommend, then filled with true and a full notifyDataSetChanged. Later
               // pages are filled with false and get no notify here.
               if(listener.homeFragment.currentPage == 1) {
                  listener.homeFragment.dbUtil.updateCityField(UserUtils.getInstance().getAddressCityId(), data.toString(), "homepageRecommend");
                  listener.homeFragment.adapter.fillRecommendData(objectdata, true);
                  listener.homeFragment.adapter.notifyDataSetChanged();
               } else {
                  listener.homeFragment.adapter.fillRecommendData(objectdata, false);
               }
            } else {
               // A null or empty list only sets footer status 1 with the current hasMore.
               listener.homeFragment.adapter.setLoadStatus(1, listener.homeFragment.hasMore);
            }
         } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures show status 3 directly and leave RecommendRetry untouched.
            listener.homeFragment.adapter.setLoadStatus(3, listener.homeFragment.hasMore);
         }
      } else {
         // getActivity is null while the fragment is detached. In that case no status is set, but
         // loading is still cleared below.
         Activity activity = listener.homeFragment.getActivity();
         if(activity != null) {
            activity.runOnUiThread(new HomeFragment$10$2(listener));
         }
      }

      // Reached on every path unless an exception other than JSONException escapes, so afterwards
      // loadMore may start the next page.
      listener.homeFragment.loading = false;
   }
}
