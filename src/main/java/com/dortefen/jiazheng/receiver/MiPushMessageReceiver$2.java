/*
 * OnSuccessListener for the click report that MiPushMessageReceiver.messageOpen sends. Its
 * onSuccess does no work directly: it builds an AspectJ join point for the call and passes a
 * closure to AspWebResponseTime.aroundResponse, and running that closure reaches traceSuccess. The
 * static initializer creates the static part describing onSuccess once, before any onSuccess can
 * run.
 */
package com.dortefen.jiazheng.receiver;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MiPushMessageReceiver$2 implements OnSuccessListener {
    private static JoinPoint.StaticPart onSuccessStaticPart = null;
    final MiPushMessageReceiver receiver;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("MiPushMessageReceiver.java", MiPushMessageReceiver$2.class);
        onSuccessStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.receiver.MiPushMessageReceiver$2",
                        "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 204);
    }

    MiPushMessageReceiver$2(MiPushMessageReceiver miPushMessageReceiver) {
        this.receiver = miPushMessageReceiver;
    }

    static final void traceSuccess(MiPushMessageReceiver$2 listener, CommonBean bean, String requrl, JoinPoint point) {
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            JoinPoint point = Factory.makeJP(onSuccessStaticPart, this, this, bean, requrl);
            AspWebResponseTime aspect = AspWebResponseTime.getInstance();
            // The closure takes its join point from the final slot, so point has to remain the
            // last element here.
            Object[] args = {this, bean, requrl, point};
            // 经 AspWebResponseTime 切面包裹执行
            aspect.aroundResponse(new MiPushMessageReceiver$2$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // sneakyThrow rethrows any Throwable as is, checked or unchecked; its RuntimeException
            // return type only allows the call to sit in a throw statement.
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
