/*
 * Handles the server reply after the "address_book" action syncs contacts. onSuccess does not act
 * directly: it builds a join point from the static part prepared at class load and hands a
 * WebManager$13$3$AjcClosure1 to AspWebResponseTime.aroundResponse. The reply is handled only when
 * that advice runs the closure, whose run calls handleSuccess. handleSuccess maps code 0 to
 * setting the friend state and code -1 to "updataNoPermission". Anything else, including a null
 * bean, becomes "updataFail".
 */
package com.dortefen.jiazheng.manager;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.flux.friend.TxlFriendActionsCreator;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class WebManager$13$3 implements OnSuccessListener {
    private static JoinPoint.StaticPart onSuccessStaticPart;
    final WebManager$13 parent;
    
    static {
        // Must run before any onSuccess call, because makeJP reads onSuccessStaticPart.
        initStaticPart();
    }
    
    WebManager$13$3(final WebManager$13 parent) {
        this.parent = parent;
    }
    
    private static void initStaticPart() {
        final Factory factory = new Factory("WebManager.java", WebManager$13$3.class);
        WebManager$13$3.onSuccessStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.manager.WebManager$13$3", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 2701);
    }
    
    static final void handleSuccess(final WebManager$13$3 listener, final CommonBean commonBean, final String s, final JoinPoint joinPoint) {
        if (commonBean != null && commonBean.getCode() == 0) {
            DialogUtil.getInstance().setContext(listener.parent.manager.context);
            DialogUtil.getInstance().dismissDialogs();
            TxlFriendActionsCreator.setTxlState(listener.parent.plugin, listener.parent.callback);
        }
        else if (commonBean != null && commonBean.getCode() == -1) {
            DialogUtil.getInstance().setContext(listener.parent.manager.context);
            DialogUtil.getInstance().dismissDialogs();
            listener.parent.plugin.errorWithMSG(listener.parent.callback, "updataNoPermission", 0);
        }
        else {
            // Unlike the two branches above, this path leaves the dialogs open and does not reset
            // DialogUtil's context.
            listener.parent.plugin.errorWithMSG(listener.parent.callback, "updataFail", 0);
        }
    }
    
    @Override
    public void onSuccess(final CommonBean commonBean, final String s) {
        try {
            final JoinPoint joinPoint = Factory.makeJP(WebManager$13$3.onSuccessStaticPart, this, this, commonBean, s);
            // The state order {this, bean, s, joinPoint} must match the casts by index in
            // WebManager$13$3$AjcClosure1.run.
            AspWebResponseTime.getInstance().aroundResponse(new WebManager$13$3$AjcClosure1(new Object[] { this, commonBean, s, joinPoint }).linkClosureAndJoinPoint(69648));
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
