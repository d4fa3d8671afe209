/*
 * Turns the reply from the latest-promotion request into one promotion row for the contacts
 * screen. onSuccess does not handle the reply itself: it packs its arguments and a join point into
 * an AjcClosure1 and passes that closure to AspWebResponseTime.aroundResponse. Running the closure
 * is what reaches handleSuccess. handleSuccess parses the JSON, posts the row to the activity's
 * handler as message 2, and updates the activity's promotion count and the IM manager's extra
 * number.
 */
package com.dortefen.jiazheng.activity;

import android.os.Message;

import com.google.gson.Gson;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.News;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.managers.JZIMManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

class ContactsActivity$4 implements OnSuccessListener {
  private static JoinPoint.StaticPart joinPointStatic = null;
  final ContactsActivity activity;

  
  private static void initJoinPoint() {
  Factory factory = new Factory("ContactsActivity.java", ContactsActivity$4.class);
  // The static part describes onSuccess's signature and is built once in the static initialiser,
  // so each call only needs makeJP.
  joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.ContactsActivity$4", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 299);
  }
  static {
      initJoinPoint();
  }

  ContactsActivity$4(ContactsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(CommonBean bean, String requrl) {
      try {
          JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, bean, requrl);
          AspWebResponseTime responseTime = AspWebResponseTime.getInstance();
          // The order listener, bean, URL, join point must match the casts in AjcClosure1.run.
          Object[] state = new Object[]{this, bean, requrl, joinPoint};
          responseTime.aroundResponse((new ContactsActivity$4$AjcClosure1(state)).linkClosureAndJoinPoint(69648));
      } catch (Throwable thrown) {
          // Any throwable from the advice, checked or not, leaves onSuccess unchanged through
          // rethrow.
          throw rethrow(thrown);
      }
  }

  static final void handleSuccess(ContactsActivity$4 listener, CommonBean bean, String requrl, JoinPoint joinPoint) {
      // A null bean or a nonzero code resets the promotion count, so the IM extra number falls
      // back to system notices alone.
      if(bean != null && bean.getCode() == 0) {
          try {
              // A JSONException from a missing "data", "lastactivity" or "newCounts" field is only
              // printed. It is raised before sendMessage, so no row is posted and the counts stay
              // as they were.
              JSONObject data = (new JSONObject(bean.getsHttpResult())).getJSONObject("data");
              News lastActivity = (new Gson()).fromJson(data.getString("lastactivity"), News.class);
              // When Gson yields no News object, nothing is posted and the counts are left
              // unchanged.
              if(lastActivity != null) {
                  ContactBean contactBean = new ContactBean();
                  contactBean.setUname("优惠活动");
                  contactBean.setCount(data.getInt("newCounts"));
                  contactBean.setLastContent(lastActivity.getContentAndr());
                  contactBean.setLastSendTime(lastActivity.getPushTime());
                  // 2 must equal MSG_LOAD_ACTIVITY.
                  contactBean.setAppcode(ContactsActivity.CODE_ACTIVITY);
                  // MyHandler stores this row under message code 2 and rebuilds the whole list, so
                  // only the latest promotion row is shown.
                  Message message = listener.activity.myHandler.obtainMessage();
                  message.what = 2;
                  message.obj = contactBean;
                  listener.activity.myHandler.sendMessage(message);
                  listener.activity.activity_count = contactBean.getCount();
                  // The extra number is the sum of both unread counts. For example, newCounts 3
                  // with sysnotify_count 2 gives setExtraNum(5).
                  JZIMManager.getInstance().setExtraNum(listener.activity.sysnotify_count + listener.activity.activity_count);
              }
          } catch(JSONException e) {
              e.printStackTrace();
          }

      } else {
          listener.activity.activity_count = 0;
          JZIMManager.getInstance().setExtraNum(listener.activity.sysnotify_count);
      }
  }

  // Rethrows any throwable from the around advice without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is erased, so the cast checks nothing and the original throwable propagates as it is.
      throw (T) thrown;
  }
}
