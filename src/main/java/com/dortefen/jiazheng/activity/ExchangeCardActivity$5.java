/*
 * Handles the server reply to a phone-number login started from ExchangeCardActivity. onSuccess
 * packs the listener, the reply bean, the request URL and an AspectJ join point into a closure and
 * passes it to AspWebResponseTime.aroundResponse, while the static handleLoginResult takes those
 * same four values and does the work. On a reply with code 0 and a non-empty uid, it stores the
 * session in the UserUtils and CookieUtil singletons, binds push, posts a LoginSuccessEvent,
 * starts the chat logins and signals the activity's handler. Otherwise it shows a failure toast,
 * and it dismisses the loading dialog first.
 */
package com.dortefen.jiazheng.activity;

import com.ralsario.onlineservice.manager.OnlineCustomerServiceChatManager;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.manager.LoginSuccessEvent;
import com.dortefen.jiazheng.receiver.PushMessageReceiver;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.CookieUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;
import org.json.JSONTokener;

class ExchangeCardActivity$5 implements OnSuccessListener {
	/**
	 * Static join-point description, built once by the static initializer and reused by every
	 * onSuccess call.
	 */
	private static JoinPoint.StaticPart staticPart = null;
    final ExchangeCardActivity activity;
    /**
     * Number the login was requested for; it, not any value from the reply, is stored as the
     * user's phone.
     */
    final String phone;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        final Factory factory = new Factory("ExchangeCardActivity.java", ExchangeCardActivity$5.class);
        // Describes the execution of public onSuccess(CommonBean bean, String requrl) returning
        // void, which makeJP in onSuccess combines with the runtime values.
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.ExchangeCardActivity$5", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 549);
    }

    ExchangeCardActivity$5(final ExchangeCardActivity activity, final String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    final static void handleLoginResult(final ExchangeCardActivity$5 listener, final CommonBean commonBean, final String s, final JoinPoint join) {
        try {
            DialogUtil.getInstance().dismissLoading();

            try {
                // A null bean means no reply arrived; after the toast, the bare exception jumps to
                // the inner catch, which only dismisses loading, so nothing is reported.
                if (commonBean == null) {
                    MyHelp.showToastWithIcon(listener.activity, R.drawable.toastfailblack, "\u767b\u5f55\u5931\u8d25\n\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                    throw new Exception();
                }

                // A reply that is not a JSON object fails the cast, and parse errors or missing
                // keys throw too; all of these land silently in the inner catch.
                final JSONObject jsonObject = (JSONObject) new JSONTokener(commonBean.getsHttpResult()).nextValue();
                final int code = jsonObject.getInt("code");
                final String desc = jsonObject.getString("desc");
                // A non-zero code shows the reply's desc and aborts through the same inner catch.
                if (code != 0) {
                    MyHelp.showToast(listener.activity, "\u767b\u5f55\u5931\u8d25\n" + desc);
                    throw new Exception();
                }
                final String phone = listener.phone;
                // getString throws on a missing key, so all seven keys must be present before uid
                // is even checked.
                final String uid = jsonObject.getString("uid");
                final String token = jsonObject.getString("token");
                final String uidMi = jsonObject.getString("uidmi");
                final String nickname = jsonObject.getString("nickname");
                final String refreshToken = jsonObject.getString("djfrttok");
                final String refreshExpire = jsonObject.getString("djfrtexp");
                final String refreshUid = jsonObject.getString("djfrtuid");
                // An empty uid shows the bean's getCodeMsg rather than the reply's desc.
                if (!StringUtils.isEmptyNull(uid)) {
                    UserUtils.getInstance().setUserId(uid);
                    UserUtils.getInstance().setUserPhone(phone);
                    UserUtils.getInstance().setToken(token);
                    UserUtils.getInstance().setUidMi(uidMi);
                    UserUtils.getInstance().setUserNickname(nickname);
                    // Persists the refresh token, its uid and its expiry together through
                    // CookieUtil.
                    CookieUtil.getInstance().saveLogin(refreshToken, refreshUid, refreshExpire);
                    DialogUtil.getInstance().dismissLoading();
                    PushMessageReceiver.bindPush(listener.activity);
                    EventBus.getDefault().post(new LoginSuccessEvent());
                    RalsaRioApplicationBs.getInstance().initIm();
                    // Logs the uid into the online customer-service chat with the value 1, and
                    // ExchangeCardActivity$5$1 wraps this listener as the callback.
                    OnlineCustomerServiceChatManager.getInstance().login(uid, 1, new ExchangeCardActivity$5$1(listener));
                    // What message 0 does is decided by the activity's own handler.
                    listener.activity.mHander.sendEmptyMessage(0);
                } else {
                    DialogUtil.getInstance().dismissLoading();
                    MyHelp.showToast(listener.activity, "\u767b\u5f55\u5931\u8d25\n" + commonBean.getCodeMsg());
                }
            } catch (Exception ex) {
                DialogUtil.getInstance().dismissLoading();
            }

        } catch (Exception e) {
            // Reached only if something in the inner catch itself throws, because the inner catch
            // takes every Exception raised above.
            APPYOUMENG.reportError(listener.activity, e);
        }

    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            // Builds the runtime join point with this as both caller and target, plus the two call
            // arguments.
            final JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, bean, requrl);
            // The state array's order (listener, bean, URL, join point) must match the slots that
            // the closure's run casts back.
            AspWebResponseTime.getInstance().aroundResponse(new ExchangeCardActivity$5$AjcClosure1(new Object[]{this, bean, requrl, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Checked throwables from the aspect call pass out unwrapped, although onSuccess
            // declares none.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable unchanged, without declaring or wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
