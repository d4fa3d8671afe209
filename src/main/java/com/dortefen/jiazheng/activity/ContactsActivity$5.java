package com.dortefen.jiazheng.activity;

import android.os.Message;

import com.google.gson.Gson;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.SystemMsgBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.managers.JZIMManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for the latest system-notice request. It builds the notice row and updates the shared
 * unread badge.
 */
class ContactsActivity$5 implements OnSuccessListener {
  private static JoinPoint.StaticPart joinPointStatic = null;
  final ContactsActivity activity;

  
  private static void initJoinPoint() {
  Factory factory = new Factory("ContactsActivity.java", ContactsActivity$5.class);
  joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.ContactsActivity$5", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 339);
  }
  static {
      initJoinPoint();
  }

  ContactsActivity$5(ContactsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(CommonBean bean, String requrl) {
      try {
          JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, bean, requrl);
          AspWebResponseTime responseTime = AspWebResponseTime.getInstance();
          Object[] state = new Object[]{this, bean, requrl, joinPoint};
          // The body runs through the closure handed to AspWebResponseTime.aroundResponse together
          // with the join point.
          responseTime.aroundResponse((new ContactsActivity$5$AjcClosure1(state)).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
          throw rethrow(thrown);
      }
  }

  static final void handleSuccess(ContactsActivity$5 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
      // A null bean or non-zero code zeroes the notice count, so the badge keeps only promotions.
      if(bean != null && bean.getCode() == 0) {
          try {
              JSONObject data = (new JSONObject(bean.getsHttpResult())).getJSONObject("data");
              SystemMsgBean systemMsgbean = (new Gson()).fromJson(data.getString("lastSystem"), SystemMsgBean.class);
              // A row is built only when the notice has content; otherwise the counts stay
              // unchanged.
              if(systemMsgbean.getContent() != null) {
                  ContactBean contactBean = new ContactBean();
                  contactBean.setUname("系统消息");
                  contactBean.setCount(data.getInt("newCounts"));
                  contactBean.setLastContent(systemMsgbean.getContent());
                  contactBean.setLastSendTime(systemMsgbean.getPushTime());
                  // 3 must equal MSG_LOAD_SYSNOTIFY.
                  contactBean.setAppcode(ContactsActivity.CODE_STYSNOTIFY);
                  Message message = listener.activity.myHandler.obtainMessage();
                  message.what = 3;
                  message.obj = contactBean;
                  listener.activity.myHandler.sendMessage(message);
                  listener.activity.sysnotify_count = contactBean.getCount();
                  // Badge is the sum of both counts, e.g. 2 notices plus 3 promotions gives 5.
                  JZIMManager.getInstance().setExtraNum(listener.activity.sysnotify_count + listener.activity.activity_count);
              }
          } catch(JSONException e) {
              // Missing or malformed fields are only logged; no row is posted and counts stay as
              // they were.
              e.printStackTrace();
          }

      } else {
          listener.activity.sysnotify_count = 0;
          JZIMManager.getInstance().setExtraNum(listener.activity.activity_count);
      }
  }

  // Rethrows any throwable from the around advice without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
  }
}
