/*
 * Handles the answer to the comment summary request for a WorkerInfoViewUtils. onSuccess packs its
 * arguments and a join point into a ResponseListenerClosure and hands it to
 * AspWebResponseTime.aroundResponse; the join point is built from a static part made once when the
 * class loads. When that closure is run, it calls handleSuccess. handleSuccess reads five counts
 * s1 to s5 from the answer's nested data JSON, stores their sum or 0 as the worker's evaluation
 * number, refreshes the views, and then reports the bean to the callback if one is set.
 */
package com.dortefen.jiazheng.views.utils;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;
import org.json.JSONTokener;

class ResponseListener implements OnSuccessListener {

    static {
        // makeJP in onSuccess reads staticPart, so it has to be set before any answer arrives;
        // this static block sets it once, when the class loads.
        initStaticPart();
    }

    /**
     * The view helper whose worker gets the evaluation number and is then redrawn; the callback
     * may be null, and it is then skipped.
     */
    final WorkerInfoViewUtils outer;
    final CommanTask.ResultCallBack callback;

    ResponseListener(WorkerInfoViewUtils outer, CommanTask.ResultCallBack callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            // The join point records this listener as both this and target, with bean and requrl
            // as the arguments.
            final JoinPoint joinPoint = Factory.makeJP(staticPart, this, this,
                    bean, requrl);
            // The closure state holds listener, bean, requrl and join point in that order, and
            // ResponseListenerClosure.run reads them back by those indexes; the number given to
            // linkClosureAndJoinPoint is passed as it stands.
            AspWebResponseTime
                    .getInstance()
                    .aroundResponse(new ResponseListenerClosure(new Object[]{this,
                            bean, requrl, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the aspect, checked or not, leaves onSuccess unwrapped by way of
            // rethrow.
            throw rethrow(throwable);
        }
    }

    static final void handleSuccess(ResponseListener listener, CommonBean bean, String requrl, JoinPoint thisJoinPoint) {
        // A null bean or a nonzero code skips parsing, but the bean, possibly null, is still
        // reported to the callback.
        if (bean == null || bean.getCode() != 0) {
            if (listener.callback != null)
                listener.callback.onResult(bean);
            return;
        }
        String response = bean.getsHttpResult();
        try {
            JSONTokener jsonParser = new JSONTokener(response);
            // The answer is parsed twice: the top object's data field is itself a JSON string
            // holding s1 to s5. A failed cast or a missing key lands in the catch and leaves the
            // worker unchanged.
            JSONObject person = (JSONObject) jsonParser.nextValue();
            JSONTokener jsonDataParser = new JSONTokener(
                    person.getString("data"));
            JSONObject persondata = (JSONObject) jsonDataParser.nextValue();
            int s1 = persondata.getInt("s1");
            int s2 = persondata.getInt("s2");
            int s3 = persondata.getInt("s3");
            int s4 = persondata.getInt("s4");
            int s5 = persondata.getInt("s5");

            // Example: counts 2, 1, 1, 1, 1 sum to 6, which is more than 5, so with a star number
            // above 0 the evaluation number becomes 6. A sum of 5, or a star number of 0, gives 0.
            if ((s1 + s2 + s3 + s4 + s5) > 5 && listener.outer.worker.getStart_num() > 0) {
                listener.outer.worker.setEvalutNum(s1 + s2 + s3 + s4 + s5);
            } else {
                listener.outer.worker.setEvalutNum(0);
            }
            listener.outer.refresh();
        } catch (Exception e) {
        } finally {
            // The finally block reports the bean whether parsing worked or threw.
            if (listener.callback != null)
                listener.callback.onResult(bean);
        }
    }

    // 不声明异常地重新抛出切面中的 Throwable
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static JoinPoint.StaticPart staticPart;

    private static void initStaticPart() {
        Factory factory = new Factory("WorkerInfoViewUtils.java",
                ResponseListener.class);
        // Describes onSuccess as the execution of a public method of WorkerInfoViewUtils$1 that
        // takes a CommonBean and a String and returns void; the file name and the numbers are
        // passed as they stand.
        staticPart = factory
                .makeSJP("method-execution",
                        factory.makeMethodSig(
                                "1",
                                "onSuccess",
                                "com.dortefen.jiazheng.views.utils.WorkerInfoViewUtils$1",
                                "com.dortefen.jiazheng.bean.CommonBean:java.lang.String",
                                "bean:requrl", "", "void"), 311);
    }
}
