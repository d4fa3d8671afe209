/*
 * Turns the reply to the fragment's coordinate lookup (getLocCity) into the located city.
 * onSuccess routes the call through a join point and AspWebResponseTime.aroundResponse to the
 * closure, whose run calls handleLocCityResponse. The handler writes the located city id and name
 * to UserUtils and CookieUtil and then hands over to HomeFragment.getPrepayOrderCount. This chains
 * the location flow into the unpaid-order check in HomeFragment$13.
 */
package com.dortefen.jiazheng.fragment;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.CookieUtil;
import com.dortefen.jiazheng.utils.UserUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONObject;

class HomeFragment$17 implements OnSuccessListener {
   /**
    * Static join point part for onSuccess, filled once by the static initializer.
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
			// Per-reply join point holding this listener, the bean and the URL.
			JoinPoint point = Factory.makeJP(methodJoinPoint, this, this,bean, requrl);
			AspWebResponseTime time = AspWebResponseTime.getInstance();
			Object[] args = new Object[]{this,bean, requrl, point};
			// The state order must match the casts in HomeFragment$17$AjcClosure1.run.
			time.aroundResponse((new HomeFragment$17$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
    }

   /**
    * Lets onSuccess rethrow a checked Throwable unchanged: T is inferred as RuntimeException and
    * the cast is erased.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   private static void initJoinPoint() {
      Factory factory = new Factory("HomeFragment.java", HomeFragment$17.class);
      methodJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.fragment.HomeFragment$17", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 1512);
   }

   HomeFragment$17(HomeFragment fragment) {
      this.homeFragment = fragment;
   }

   /**
    * The last entry of data is taken as the located city and saved in UserUtils and the cookie,
    * together with the stored coordinates. The prepay count is requested after success, a
    * non-zero code, or when parsing throws; an empty data array throws on index -1.
    */
   static final void handleLocCityResponse(HomeFragment$17 listener, CommonBean bean, String requrl, JoinPoint point) {
      try {
         if(bean != null && bean.getCode() == 0) {
            JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
            // getJSONArray throws when data is missing or is not an array, and that ends in the
            // catch.
            JSONArray dataArray = jsonObject.getJSONArray("data");
            String cityNAme = "";

            // Joins the areaname values from the last entry back to the first, so entries A then B
            // give "BA".
            for(int i = dataArray.length() - 1; i >= 0; --i) {
               cityNAme = cityNAme + dataArray.getJSONObject(i).getString("areaname");
            }

            String areaName = dataArray.getJSONObject(dataArray.length() - 1).getString("areaname");
            // The id and the name are both read from the same final entry, so the stored pair
            // matches.
            String areaid = dataArray.getJSONObject(dataArray.length() - 1).getString("areaid");
            UserUtils.getInstance().setLocCityId(areaid);
            UserUtils.getInstance().setLocCityName(areaName);
            // The coordinates saved with the city come from getGdLon and getLat, which
            // InitLocation filled with the raw fix values before conversion.
            CookieUtil.getInstance().saveLocation(areaid, areaName, UserUtils.getInstance().getGdLon(), UserUtils.getInstance().getLat());
            listener.homeFragment.getPrepayOrderCount();
         } else {
            listener.homeFragment.getPrepayOrderCount();
         }
      } catch (Exception e) {
         e.printStackTrace();
         listener.homeFragment.getPrepayOrderCount();
      }

   }
}
