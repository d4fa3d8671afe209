/*
 * Receives the hot-word response for nearby search and runs its handling through the
 * AspWebResponseTime aspect. onSuccess packs itself, the bean, the URL and a join point into a
 * closure and gives it to aroundResponse, which decides when the closure runs. When it runs,
 * handleSuccess parses the response and passes the word list to the owning fragment. The static
 * part that describes onSuccess is built once, when the class loads.
 */
package com.dortefen.jiazheng.fragment.search;

import com.google.gson.GsonBuilder;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.search.SearchHotBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

class SearchDefaultFragment$6 implements OnSuccessListener {
   private static JoinPoint.StaticPart onSuccessStaticPart;
   final SearchDefaultFragment fragment;

   static {
      initStaticPart();
   }

   SearchDefaultFragment$6(SearchDefaultFragment fragment) {
      this.fragment = fragment;
   }

   private static void initStaticPart() {
      Factory factory = new Factory("SearchDefaultFragment.java", SearchDefaultFragment$6.class);
      onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.fragment.search.SearchDefaultFragment$6", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 274);
   }

   /**
    * Only a bean with code 0 is parsed: its raw HTTP result is read as a SearchHotBean, and just
    * its data list goes to updateHotWord, with null for the regular list. Any exception while
    * parsing or updating is caught, so the hot section stays as it was.
    */
   static final void handleSuccess(SearchDefaultFragment$6 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
      try {
         if (bean != null && bean.getCode() == 0) {
            SearchHotBean hotBean = (new GsonBuilder()).setPrettyPrinting().serializeNulls().create().fromJson(bean.getsHttpResult(), SearchHotBean.class);
            if (hotBean != null) {
               listener.fragment.updateHotWord(null, hotBean.data);
            }
         }
      } catch (Exception e) {
      }

   }

   @Override
   public void onSuccess(CommonBean bean, String requrl) {
      try {
         AroundClosure closure = new SearchDefaultFragment$6$AjcClosure1(new Object[]{this, bean, requrl, Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl)});
         AspWebResponseTime aspect = AspWebResponseTime.getInstance();
         aspect.aroundResponse(closure.linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
         // The aspect's aroundResponse may throw any Throwable; rethrow passes it on unchanged
         // even though onSuccess declares no checked exceptions.
         throw rethrow(throwable);
      }
   }

   // Rethrows a checked throwable from the advice without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
