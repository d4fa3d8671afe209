/*
 * Fills ExchangeCardActivity's three message text views from a server reply. onSuccess goes
 * through an AspectJ join point and an ExchangeCardActivity$9$AjcClosure1 passed to
 * AspWebResponseTime.aroundResponse, and the closure's run ends in handleShowMessage. Texts are
 * set only when the reply has code 0 and data.show equals "1".
 */
package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.APPYOUMENG;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class ExchangeCardActivity$9 implements OnSuccessListener
{
    private static JoinPoint.StaticPart staticPart;
    final ExchangeCardActivity activity;
    
    static {
        initJoinPoints();
    }
    
    ExchangeCardActivity$9( final ExchangeCardActivity activity) {
        this.activity = activity;
    }
    
    final static void handleShowMessage( final ExchangeCardActivity$9 listener, final CommonBean commonBean, final String s, final JoinPoint join) {
        // A null bean leaves the views unchanged, with no message to the user.
        if (commonBean != null) {
            try {
                final JSONObject jsonObject = new JSONObject(commonBean.getsHttpResult());
                if (jsonObject.getInt("code") == 0) {
                    final JSONObject data = jsonObject.getJSONObject("data");
                    // The show flag is compared as the string "1", and any other value leaves the
                    // views untouched.
                    if (data.getString("show").equals("1")) {
                        final String text1 = data.getString("text1");
                        final String text2 = data.getString("text2");
                        listener.activity.msgTv1.setText(text1);
                        listener.activity.msgTv2.setText(text1);
                        listener.activity.msgTv3.setText(text2);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                APPYOUMENG.reportError(listener.activity, e);
            }
        }
    }
    
    private static void initJoinPoints() {
        final Factory factory = new Factory("ExchangeCardActivity.java", ExchangeCardActivity$9.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.ExchangeCardActivity$9", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 1055);
    }
    
    @Override
    public void onSuccess(final CommonBean commonBean, final String s) {
        try {
            final JoinPoint joinPoint = Factory.makeJP(ExchangeCardActivity$9.staticPart, this, this, commonBean, s);
            // The state order must match the slots that ExchangeCardActivity$9$AjcClosure1.run
            // casts back.
            AspWebResponseTime.getInstance().aroundResponse(new ExchangeCardActivity$9$AjcClosure1(new Object[] { this, commonBean, s, joinPoint }).linkClosureAndJoinPoint(69648));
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
