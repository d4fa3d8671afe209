package com.dortefen.jiazheng.fragment;

import android.os.Message;

import com.ralsario.lib.common.util.CommonStringUtils;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.EnableFestivalBean;
import com.dortefen.jiazheng.bean.WebCacheControlBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.AppHomeUtils;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.utils.WebCacheUtils;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 * Config-center response listener for getHomeDataFromWeb. It wraps the handling in
 * AspWebResponseTime.aroundResponse.
 */
class HomeFragment$9 implements OnSuccessListener {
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
			JoinPoint point = Factory.makeJP(methodJoinPoint, this, this,bean, requrl);
			AspWebResponseTime time = AspWebResponseTime.getInstance();
			Object[] args = new Object[]{this,bean, requrl, point};
			time.aroundResponse((new HomeFragment$9$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
    }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   private static void initJoinPoint() {
      Factory factory = new Factory("HomeFragment.java", HomeFragment$9.class);
      methodJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.fragment.HomeFragment$9", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 857);
   }

   HomeFragment$9(HomeFragment fragment) {
      this.homeFragment = fragment;
   }

   /**
    * msg.what starts at 0. When action is non-zero the data is stored at once and the home
    * sections are rebuilt asynchronously, and the 0 message only closes a pull header in
    * MyHandler. An action of 0 sends 1 (no update), a bad code sends 3, which MyHandler has no
    * case for, and an exception sends 4, which shows a toast.
    */
   static final void handleHomeDataResponse(HomeFragment$9 listener, CommonBean bean, String requrl, JoinPoint point) {
      Message msg = listener.homeFragment.handler.obtainMessage();

      try {
         if(bean != null && bean.getCode() == 0) {
            JSONObject objectdata = (new JSONObject(bean.getsHttpResult())).getJSONObject("data");
            if(objectdata.getInt("action") != 0) {
               // Written at once, so the reads below see it; the asynchronous update still
               // rebuilds and posts the home sections.
               listener.homeFragment.dbUtil.applyCityConfig(UserUtils.getInstance().getAddressCityId(), objectdata.toString());
               listener.homeFragment.dbUtil.updateCityDataAsync(UserUtils.getInstance().getAddressCityId(), objectdata.toString());
               listener.homeFragment.setSearchText();
            } else {
               msg.what = HomeFragment.MSG_NO_UPDATE;
            }
         } else {
            msg.what = HomeFragment.MSG_NONE;
         }

         // A separate try, so festival or cache-config errors do not turn a good response into
         // code 4. These settings are read from the database even after a failed request.
         try {
            AppHomeUtils.getInstance().setFestivalMod(listener.homeFragment.getActivity(), listener.homeFragment.dbUtil.getEnableFestival(UserUtils.getInstance().getAddressCityId()).getEnableFestivalMod());
            AppHomeUtils.getInstance().setUserBannerFestival(listener.homeFragment.getActivity(), listener.homeFragment.dbUtil.getEnableFestival(UserUtils.getInstance().getAddressCityId()).getUserBannerFestival());
            if(AppHomeUtils.getInstance().isFestivalMod(listener.homeFragment.getContext())) {
               EventBus.getDefault().post(new EnableFestivalBean());
            }

            WebCacheControlBean cacheControlBean = listener.homeFragment.dbUtil.getCacheConfig(UserUtils.getInstance().getAddressCityId());
            if(cacheControlBean != null) {
               // Stores the duration that HomeFragment.checkWebCache reads.
               PreferenceUtil.putString(listener.homeFragment.getActivity(), "key_clearcacheduration", cacheControlBean.getClearcacheduration());
               String oldcleartime = PreferenceUtil.getString2(listener.homeFragment.getActivity(), "key_clearcachetime");
               // The cache is marked for clearing and the new time stored when a stored clear time
               // exists, a new time is present and the times differ. It also happens when no time
               // is stored yet and the server sends one.
               if(!CommonStringUtils.isEmpty(oldcleartime) && cacheControlBean.getClearcachetime() != null && !oldcleartime.equals(cacheControlBean.getClearcachetime())) {
                  WebCacheUtils.markNeedClearCache(listener.homeFragment.getActivity());
                  PreferenceUtil.putString(listener.homeFragment.getActivity(), "key_clearcachetime", cacheControlBean.getClearcachetime());
               } else if(CommonStringUtils.isEmpty(oldcleartime) && cacheControlBean.getClearcachetime() != null) {
                  WebCacheUtils.markNeedClearCache(listener.homeFragment.getActivity());
                  PreferenceUtil.putString(listener.homeFragment.getActivity(), "key_clearcachetime", cacheControlBean.getClearcachetime());
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         // Set before the message is sent, so MyHandler sees the data marked as from the web.
         listener.homeFragment.adapter.webData = true;
         listener.homeFragment.handler.sendMessage(msg);
      } catch (Exception e) {
         e.printStackTrace();
         msg.what = HomeFragment.MSG_ERROR;
         listener.homeFragment.handler.sendMessage(msg);
      }

   }
}
