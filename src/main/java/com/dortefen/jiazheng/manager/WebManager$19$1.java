/*
 * Forwards an HTTP reply to the Cordova callback that the parent WebManager$19 holds in its
 * context field. onSuccess builds a join point and hands a WebManager$19$1$AjcClosure1 to
 * AspWebResponseTime.aroundResponse, and the closure's run calls handleResponse. handleResponse
 * sends the raw body from getsHttpResult as an OK PluginResult when it parses as a JSON object.
 * Otherwise it replies "requestfailed" with "EXCEPTION" after a parse or send error, or with
 * "network" when the bean is null.
 */
package com.dortefen.jiazheng.manager;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.apache.cordova.PluginResult;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class WebManager$19$1 implements OnSuccessListener {
    private static JoinPoint.StaticPart onSuccessStaticPart = null;
    final WebManager$19 parent;
    
    static {
        // Runs once at class load, so onSuccessStaticPart is ready before makeJP reads it.
        initStaticPart();
    }
    
    WebManager$19$1(final WebManager$19 parent) {
        this.parent = parent;
    }
    
    private static void initStaticPart() {
        final Factory factory = new Factory("WebManager.java", WebManager$19$1.class);
        onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.manager.WebManager$19$1", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 3504);
    }
    
    static final void handleResponse(final WebManager$19$1 listener, final CommonBean commonBean, final String s, final JoinPoint joinPoint) {
        // The bean's code is not checked here, unlike in WebManager$13$3, so the body of any
        // non-null bean is forwarded.
        if (commonBean != null) {
            try {
                // Example: a body of "[1]" is a JSON array, not an object, so the JSONObject
                // constructor throws and the caller gets requestfailed with "EXCEPTION".
                listener.parent.context.sendPluginResult(new PluginResult(PluginResult.Status.OK, new JSONObject(commonBean.getsHttpResult())));
            }
            catch (Exception ex) {
                ex.printStackTrace();
                listener.parent.plugin.errorWithMSG(listener.parent.context, "requestfailed", "EXCEPTION");
            }
        }
        else {
            listener.parent.plugin.errorWithMSG(listener.parent.context, "requestfailed", "network");
        }
    }
    
    @Override
    public void onSuccess(final CommonBean commonBean, final String s) {
        try {
            final JoinPoint joinPoint = Factory.makeJP(WebManager$19$1.onSuccessStaticPart, this, this, commonBean, s);
            // The state order {this, bean, s, joinPoint} must match the casts by index in
            // WebManager$19$1$AjcClosure1.run.
            AspWebResponseTime.getInstance().aroundResponse(new WebManager$19$1$AjcClosure1(new Object[] { this, commonBean, s, joinPoint }).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }
    
    // Rethrows a checked throwable from the around advice without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }
}
