/*
 * Receives the success callback for the news list request and routes it through the response-time
 * around advice, which reaches handleResponse by way of NewsActivity$2$AjcClosure1. handleResponse
 * reads the JSON body of the bean. It then updates the owning NewsActivity's loading view, empty
 * view, list, adapter, hasMore flag and saved last id. The static join point part is built once,
 * when the class loads, and is reused for every callback.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.News;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import java.lang.reflect.Type;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class NewsActivity$2 implements OnSuccessListener {
  private static JoinPoint.StaticPart onSuccessJoinPoint;
  
  final NewsActivity activity;
  
  static {
    initJoinPoint();
  }
  
  private static void initJoinPoint() {
    Factory factory = new Factory("NewsActivity.java", NewsActivity$2.class);
    onSuccessJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.NewsActivity$2", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 123);
  }
  
  NewsActivity$2(NewsActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Only responses with code 0 are handled. Other responses switch the screen to the error view.
   */
  static final void handleResponse(NewsActivity$2 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
    if (null != bean && bean.getCode() == 0) {
      listener.activity.loadView.statuesToNormal();
      try {
        JSONObject json = new JSONObject(bean.getsHttpResult());
        // While hasMore is false, the body is processed even when data is empty; this is always
        // the case for the first response. Once hasMore is true, an empty data string is ignored
        // so the pages already shown stay visible. A missing data key throws and ends in the catch
        // below.
        if (!listener.activity.hasMore || !StringUtils.isEmptyNull(json.getString("data"))) {
          if (StringUtils.isEmptyNull(json.getString("data"))) {
            listener.activity.emptyView.setVisibility(View.VISIBLE);
            listener.activity.list.setVisibility(View.GONE);
          } else {
            JSONObject result = json.getJSONObject("data");
            if (result.optJSONArray("activityList") != null && result.optJSONArray("activityList").length() > 0) {
              listener.activity.emptyView.setVisibility(View.GONE);
              listener.activity.list.setVisibility(View.VISIBLE);
              Type type = new TypeToken<List<News>>() {
                
                }.getType();
              // The data field is replaced by this page's items only, while the adapter appends
              // them to the rows it already holds.
              listener.activity.data = (List<News>)(new Gson()).fromJson(result.getString("activityList"), type);
              listener.activity.adapter.addAll(listener.activity.data);
            } else if (!listener.activity.hasMore) {
              listener.activity.emptyView.setVisibility(View.VISIBLE);
              listener.activity.list.setVisibility(View.GONE);
            } 
            listener.activity.hasMore = result.getInt("hasMore") == 1;
            // Saves the id of the first item of the most recently parsed page under the last_id
            // key in the news preferences.
            if (listener.activity.data != null && !listener.activity.data.isEmpty())
              listener.activity.pf1.edit().putString("last_id", listener.activity.data.get(0).getId()).apply(); 
          } 
        } 
      } catch (Exception e) {
        e.printStackTrace();
        listener.activity.loadView.showError();
      } 
    } else {
      listener.activity.loadView.showError();
    } 
  }
  
  @Override
  public void onSuccess(CommonBean bean, String requrl) {
    try {
      JoinPoint joinPoint = Factory.makeJP(onSuccessJoinPoint, this, this, bean, requrl);
      AspWebResponseTime aspWebResponseTime = AspWebResponseTime.getInstance();
      Object[] arrayOfObject = new Object[4];
      arrayOfObject[0] = this;
      arrayOfObject[1] = bean;
      arrayOfObject[2] = requrl;
      arrayOfObject[3] = joinPoint;
      // the response is handled inside the response-time around advice
      NewsActivity$2$AjcClosure1 closure = new NewsActivity$2$AjcClosure1(arrayOfObject);
      aspWebResponseTime.aroundResponse(closure.linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }
  
  /**
   * Rethrows any Throwable from the advice unchanged, checked ones included, and the generic cast
   * lets this happen without a throws clause on onSuccess.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
