/*
 * Handles the pay-status reply for the purchase result page. onSuccess does not handle the reply
 * itself: it builds a join point, packs itself and its arguments into AjcClosure1, and passes that
 * to AspWebResponseTime.aroundResponse. The closure's run then calls onSuccessBody. For a reply
 * with code 0, the body reads accountId from the response JSON and builds a result page url from
 * the user's phone and the activity's showButton flag. It then opens that url in a titled web page
 * and closes the activity.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class PurchaseCardResultActivity$1 implements OnSuccessListener
{
  /**
   * Built once in the static block and reused for every join point created in onSuccess.
   */
  private static JoinPoint.StaticPart onSuccessPart = null;
  final PurchaseCardResultActivity activity;

  static
  {
    initStaticParts();
  }

  // Join point metadata for the execution of onSuccess
  private static void initStaticParts()
  {
    Factory factory = new Factory("PurchaseCardResultActivity.java", PurchaseCardResultActivity$1.class);
    onSuccessPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.PurchaseCardResultActivity$1",
        "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 126);
  }
  
  PurchaseCardResultActivity$1(PurchaseCardResultActivity activity)
  {
    this.activity = activity;
  }

  // Handles the pay state response: on success opens the purchase result page
  static final void onSuccessBody(PurchaseCardResultActivity$1 listener, CommonBean bean, String requrl, JoinPoint joinPoint)
  {
    DialogUtil.getInstance().dismissDialogs();
    // Dialogs are dismissed first, so the loading dialog from getPayState closes even when the
    // bean is null or its code is nonzero. Only code 0 goes on to open the page.
    if(bean != null && bean.getCode() == 0){
      // Stays empty when the body has no data.accountId, and the page still opens with an empty
      // accountId.
      String accountId = "";
      try {
        JSONObject data = new JSONObject(bean.getsHttpResult()).getJSONObject("data");
        accountId = data.getString("accountId");
      } catch (Exception e) {
        e.printStackTrace();
      }

      List<BasicNameValuePair> pairs = new ArrayList<>();
      pairs.add(new BasicNameValuePair("phone", UserUtils.getInstance().getUserPhone()));//号码
      pairs.add(new BasicNameValuePair("accountId", accountId));//帐号ID
      pairs.add(new BasicNameValuePair("buyType", "buy"));//购买
      // String concatenation turns the boolean into "true" or "false".
      pairs.add(new BasicNameValuePair("showButton", listener.activity.showButton + ""));
      String url = MyHelp.resolveUrl(listener.activity,"exchangeDisCard");
      url = UrlUtils.appendParams(url,pairs);
      PageJumpClass.getInstance().showWebWithTitle(listener.activity,"购买结果",url);
      // Finishing here means pressing back on the web page does not return to this result screen.
      listener.activity.finish();
    }
  }
  
  @Override
  public void onSuccess(CommonBean bean, String requrl)
  {
    try
    {
      JoinPoint joinPoint = Factory.makeJP(onSuccessPart, this, this, bean, requrl);
      AspWebResponseTime.getInstance().aroundResponse(new PurchaseCardResultActivity$1$AjcClosure1(new Object[] { this, bean, requrl, joinPoint }).linkClosureAndJoinPoint(69648));
    }
    catch (Throwable thrown)
    {
      // Any throwable from the advice or the body leaves onSuccess unchanged, checked ones
      // included, because T is inferred as RuntimeException.
      throw rethrow(thrown);
    }
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
