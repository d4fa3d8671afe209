/*
 * Handles the server reply to a card-exchange request from ExchangeCardActivity. onSuccess wraps
 * the call in an AspectJ join point and an ExchangeCardActivity$8$AjcClosure1 and passes it to
 * AspWebResponseTime.aroundResponse; the closure's run calls handleExchangeResult with the same
 * values. With code 0, it opens a web page for the returned success URL and account. Otherwise it
 * shows the returned codeMsg either as a toast or as a non-cancelable popup.
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

class ExchangeCardActivity$8 implements OnSuccessListener {
    /**
     * Join-point description, built once in the static initializer and shared by all instances.
     */
    private static JoinPoint.StaticPart staticPart;
    final ExchangeCardActivity activity;

    static {
        initJoinPoints();
    }

    ExchangeCardActivity$8( final ExchangeCardActivity activity) {
        this.activity = activity;
    }

    final static void handleExchangeResult( final ExchangeCardActivity$8 listener, final CommonBean commonBean, final String s, final JoinPoint join) {
        // Dialogs are closed before the null check, so the loading state ends even when no reply
        // arrived.
        DialogUtil.getInstance().dismissDialogs();
        if (commonBean == null) {
            MyHelp.showToastWithIcon(listener.activity, R.drawable.toastfailblack, "\u5151\u6362\u5931\u8d25\n\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
        } else {
            try {
                // A parse failure or a missing key throws JSONException, which the catch below
                // only prints, so the user sees no message in that case.
                final JSONObject jsonObject = new JSONObject(commonBean.getsHttpResult());
                if (jsonObject.getInt("code") == 0) {
                    final JSONObject data = jsonObject.getJSONObject("data");
                    data.getString("cardid");
                    final String accountId = data.getString("accountid");
                    final String successUrl = data.getString("successurl");
                    final Map<String, Object> hashMap = new HashMap<String, Object>();
                    // The activity's from value travels to the web page under the key backfrom.
                    hashMap.put("backfrom", listener.activity.from);
                    // The phone comes from the stored user, not from the reply.
                    PageJumpClass.getInstance().showWebWithAccount(listener.activity, successUrl, accountId, UserUtils.getInstance().getUserPhone(), hashMap);
                } else {
                    final String codeMsg = jsonObject.getString("codeMsg");
                    // Only when codeMsg equals the one string compared here is it shown as a
                    // toast; any other message gets the modal popup.
                    if (codeMsg.equals("\u9a8c\u8bc1\u7801\u9519\u8bef")) {
                        MyHelp.showToastWithIcon(listener.activity, R.drawable.toastfailblack, "\u5151\u6362\u5931\u8d25\n" + codeMsg);
                    } else {
                        // With cancel disabled, only the popup's button, which dismisses the
                        // dialogs, closes it.
                        DialogUtil.getInstance().showPopupDialog("\u5151\u6362\u5931\u8d25", codeMsg, 0, "\u6211\u77e5\u9053\u4e86", new ExchangeCardActivity$8$1(listener), null, null).setCancelable(false);
                    }
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    private static void initJoinPoints() {
        final Factory factory = new Factory("ExchangeCardActivity.java", ExchangeCardActivity$8.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.ExchangeCardActivity$8", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 851);
    }

    @Override
    public void onSuccess(final CommonBean commonBean, final String s) {
        try {
            final JoinPoint joinPoint = Factory.makeJP(ExchangeCardActivity$8.staticPart, this, this, commonBean, s);
            // The state order must match the slots that ExchangeCardActivity$8$AjcClosure1.run
            // casts back.
            AspWebResponseTime.getInstance().aroundResponse(new ExchangeCardActivity$8$AjcClosure1(new Object[] { this, commonBean, s, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows any throwable from the aspect call unwrapped.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable unchanged, without declaring or wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
