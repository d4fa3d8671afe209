/*
 * Sends the app's HTTP requests along two paths and delivers each result to an OnSuccessListener
 * as a CommonBean. getProxy and postProxy, with their Map wrappers, go through RalsarioNetProxy;
 * Proxy, requestGet and requestPost build a Volley JsonRequest on an app-wide queue. Every sending
 * method creates an AspectJ join point so AspWebResponseTime's around advice runs before a do
 * method does the work. Both paths add cityid and uid, sign params into the c header and parse the
 * JSON answer into code, codeMsg and a typed bean. The single shared instance keeps the tag and
 * the latest request's context.
 */
package com.dortefen.jiazheng.asytask;

import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;

import com.ralsario.lib.web.RalsarioNetProxy;
import com.ralsario.lib.web.RalsarioRequset;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.commoncode.network.DefaultRetryPolicy;
import com.dortefen.commoncode.network.RequestQueue;
import com.dortefen.commoncode.network.toolbox.IAbsJsonParser;
import com.dortefen.commoncode.network.toolbox.JsonRequest;
import com.dortefen.commoncode.network.toolbox.Volley;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.BaseJsonarrayBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.CookieUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NetworkProxy {
    private String tag = "";

    /**
     * Overwritten by every doRequest and buildRequest call and read later by the success callbacks
     * and getRequestQueue, so it holds the latest request's context, not necessarily that of the
     * answer being handled.
     */
    Context context;

    /**
     * The tag is kept on the shared instance and goes on every later Volley request until it is
     * changed. Requests sent through RalsarioNetProxy never get it.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    private static NetworkProxy instance;

    private NetworkProxy() {

    }


    static {
        // Runs before the declarations of getProxyPoint, postProxyPoint and proxyPoint further
        // down; they keep the values set here only because those declarations have no initializer,
        // and adding one such as = null would reset them after this block.
        initJoinPoints();
    }

    public static NetworkProxy getInstance() {
        // Created on the first call and kept afterwards, so tag and context are shared by all
        // callers.
        if (instance == null) {
            instance = new NetworkProxy();
        }
        return instance;
    }


    /**
     * daojia云get请求入口
     */
    private static JoinPoint.StaticPart getProxyPoint;
    private static JoinPoint.StaticPart postProxyPoint;


    public void getWithParams(Context context, Map<String, String> params, String url, Object object, OnSuccessListener listener){
        // Copying into a fresh map keeps the caller's map free of the cityid and uid that
        // buildRequest adds, and turns null params into an empty map.
        HashMap<Object, Object> p = new HashMap<Object, Object>();
        if (params != null){
            p.putAll(params);
        }
        getProxy(context, url, p, object, listener);
    }

    public void getWithParamMap(Context context, String url, Map<Object, Object> params, Object object, OnSuccessListener listener){
        HashMap<Object, Object> p = new HashMap<Object, Object>();
        if (params != null){
            p.putAll(params);
        }
        getProxy(context, url, p, object, listener);
    }

    /**
     * Innermost GET step: builds the signed request and hands it to RalsarioNetProxy with the GET
     * callbacks. Reached only through GetClosure.
     */
    static final void doGet(NetworkProxy proxy, Context context, String url, HashMap

            params, Object object, OnSuccessListener listener,

                                    JoinPoint proxyPoint) {

        // buildRequest runs here, inside the advice, and also stores context on the proxy; the
        // callbacks carry object, listener and url so the answer can be matched back to this call.
        RalsarioNetProxy.getProxy(proxy.buildRequest(context, params, url), new NetworkProxy$GetSuccessCallback(proxy, object, listener, url),
                new NetworkProxy$GetFailureCallback(proxy, listener, url));
    }

    private static void initJoinPoints() {
        // Builds the static parts of the three join points that getProxy, postProxy and Proxy
        // report; each signature string lists parameter types and names in order, so they describe
        // those methods only while their parameter lists stay as written.
        Factory factory = new Factory("NetworkProxy.java", NetworkProxy.class);
        getProxyPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getProxy", "com.dortefen.jiazheng.asytask.NetworkProxy", "android.content.Context:java.lang.String:java.util.HashMap:java.lang.Object:com.dortefen.jiazheng.listener.OnSuccessListener", "context:url:params:object:listener", "", "void"), 106);
        postProxyPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "postProxy", "com.dortefen.jiazheng.asytask.NetworkProxy", "android.content.Context:java.lang.String:java.util.HashMap:java.lang.Object:com.dortefen.jiazheng.listener.OnSuccessListener", "context:url:params:object:listener", "", "void"), 180);
        proxyPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "Proxy", "com.dortefen.jiazheng.asytask.NetworkProxy", "android.content.Context:java.util.HashMap:java.lang.String:java.lang.Object:java.lang.String:com.dortefen.jiazheng.listener.OnSuccessListener", "context:params:url:object:type:listener", "", "void"), 275);
    }


    /**
     * 支持aop的post方法
     */
    public void postWithParams(Context context, HashMap<String, String> params, String url, Object object, OnSuccessListener listener){
        HashMap<Object, Object> p = new HashMap<Object, Object>();
        if (params != null){
            p.putAll(params);
        }
        postProxy(context, url, p, object, listener);
    }

    public void postWithParamMap(Context context, String url, Map<Object, Object> params, Object object, OnSuccessListener listener){
        HashMap<Object, Object> p = new HashMap<Object, Object>();
        if (params != null){
            p.putAll(params);
        }
        postProxy(context, url, p, object, listener);
    }

    static final void doPost(NetworkProxy proxy, Context context, String url, HashMap

            params, Object object, OnSuccessListener listener,

                                     JoinPoint proxyPoint) {
        // Mirrors doGet except that RalsarioNetProxy.postProxy sends the request and the POST
        // callbacks handle the answer.
        RalsarioNetProxy.postProxy(proxy.buildRequest(context,params,url),
                new NetworkProxy$PostSuccessCallback(proxy, object, listener, url),
                new NetworkProxy$PostFailureCallback(proxy, listener, url));
    }

    /**
     * 支持aop的post方法
     */
    public void postProxy(Context context, String url, HashMap<Object, Object> params, Object t, OnSuccessListener listener) {
        try {
            // The join point records this call's arguments; the closure's state array repeats them
            // with this in front and the join point last, the layout NetworkProxy$PostClosure.run
            // unpacks by index.
            JoinPoint proxyPoint = Factory.makeJP(postProxyPoint, this, this, new Object[]{context, url, params, t, listener});
            AspWebResponseTime.getInstance().aroundRequestPost(new NetworkProxy$PostClosure(new Object[]{this, context, url, params, t, listener, proxyPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow passes on whatever the advice or doPost threw, checked exceptions included,
            // without wrapping it.
            throw rethrow(throwable);
        }
    }

    /**
     * daojia云请求入口
     */
    private static JoinPoint.StaticPart proxyPoint;

    public void requestGet(Context context, HashMap<String, String> params, String url, Object t, OnSuccessListener listener){
        // These overloads hand the caller's HashMap on uncopied, so doRequest writes cityid and
        // uid into the caller's own map.
        Proxy(context, params, url, t, "get", listener);
    }

    public void requestPost(Context context, HashMap<String, String> params, String url, Object t, OnSuccessListener listener){
        Proxy(context, params, url, t, "post", listener);
    }

    static final void doRequest(NetworkProxy proxy, Context context, HashMap

            params, String url, Object object, String type,

                                        OnSuccessListener listener,

                                        JoinPoint proxyPoint) {
        // Stored first so getRequestQueue has a context to build the queue with and the callbacks
        // find it when an answer has code -1.
        proxy.context = context;
        try {
            // cityid is added only when absent and uid only when the user id is non-empty; both
            // must be in params before applyHeaders signs them. A null params map throws here and
            // ends in the catch below.
            if (params.get("cityid") == null) {
                params.put("cityid", UserUtils.getInstance().getAddressCityId());
            }
            if (params.get("uid") == null) {
                if (!StringUtils.isEmptyNull(UserUtils.getInstance().getUserId())) {
                    params.put("uid", UserUtils.getInstance().getUserId());
                }

            }
            // 0 为 GET，1 为 POST
            int iType = 0;
            // Only the exact string "get" maps to 0; "GET", "post" or anything else becomes 1, and
            // a null type throws into the catch below.
            if (type.equals("get")) {
                iType = 0;
            } else {
                iType = 1;
            }
            try {
                if (APPConfig.isDebug) {
                    if (url.startsWith("http")) {
                        Log.d("ralsarioHttp", url + "?" + MyHelp.joinMapParams(params));
                    }else {
                        Log.d("ralsarioHttp", url + "?" + MyHelp.joinMapParams(params));
                    }
                }
            } catch (Exception e) {
            }
            // Commonparser turns the body into a CommonBean before ResponseListener sees it;
            // applyHeaders computes the c header from the same params object the request carries.
            JsonRequest<CommonBean> jsonRequest = proxy.applyHeaders(new JsonRequest(iType, url, params, proxy.new Commonparser(), new NetworkProxy$ResponseListener(proxy, object, listener, url),
                    new NetworkProxy$ErrorListener(proxy, listener, url)), params);
            /** 设置重连机制，超时时间20秒*/
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000, // 超时时间
                    1, // 最大尝试次数
                    1.0F //退避乘数
            ));
            //不使用volley缓存
            jsonRequest.setShouldCache(false);
            if (!StringUtils.isEmptyNull(proxy.tag)) {
                jsonRequest.setTag(proxy.tag);
            }
            proxy.getRequestQueue().add(jsonRequest);
        } catch (Exception e) {
            // Any exception while building or queuing the request reaches the caller as a null
            // bean, just like a network error through ErrorListener.
            if (listener != null) {
                listener.onSuccess(null, url);
            }
        }
    }

    public void Proxy(Context context, HashMap<String, String> params, String url, Object t, String type, OnSuccessListener listener) {
        try {
            JoinPoint proxyPoint = Factory.makeJP(NetworkProxy.proxyPoint, this, this, new Object[]{context, params, url, t, type, listener});
            // aroundRequestOld receives the closure whose run calls doRequest; the eight-entry
            // state array puts params before url and type before listener, matching
            // NetworkProxy$RequestClosure.
            AspWebResponseTime.getInstance().aroundRequestOld(new NetworkProxy$RequestClosure(new Object[]{this, context, params, url, t, type, listener, proxyPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    /*http头增加*/
    private JsonRequest<CommonBean> applyHeaders(JsonRequest<CommonBean> request, HashMap<String, String> params) {
        // Values come from UserUtils and APPConfig at send time, so a token stored from an earlier
        // answer is sent with the next request.
        request.addHeader("Accept-Encoding", "gzip,deflate");
        request.addHeader("User-Agent", "jiazheng/Android/" + UserUtils.getInstance().getAppVersion());
        request.addHeader("version", UserUtils.getInstance().getAppVersion());
        request.addHeader("imei", APPConfig.userName);
        request.addHeader("uid", UserUtils.getInstance().getUserId());
        request.addHeader("uidmi", UserUtils.getInstance().getUidMi());
        request.addHeader("mobile", UserUtils.getInstance().getUserPhone());
        request.addHeader("token", UserUtils.getInstance().getToken());
        request.addHeader("channelid", APPConfig.env);
        request.addHeader("caller", "djandroid");
        CookieUtil.getInstance().applyCookiesToRequest(request);
        // Build fields are read inside try blocks so a failure leaves "-1" in the header instead
        // of aborting the request.
        String system_version = "-1";
        try{
            system_version = Build.VERSION.RELEASE;
        }catch (Exception ex){
        }
        String system_brand = "-1";
        try{
            system_brand = Build.MODEL;
        }catch (Exception ex){
        }
        request.addHeader("mobile_version", system_version);
        request.addHeader("mobile_board", system_brand);
        request.addHeader("i", "1");
        // c is computed from params at this moment, so a key added to params afterwards would be
        // sent without being part of the value.
        request.addHeader("c", MyHelp.signMapParams(params, "YOUR_SIGN_KEY"));
        return request;
    }


    /**
     * Header set for the RalsarioNetProxy path. The Cookie header is written here directly, whereas
     * applyHeaders lets CookieUtil attach cookies to the request.
     */
    private Map<String, String> buildHeaders(Map<Object, Object> params) {
        // Unlike applyHeaders, mobile_version and mobile_board here are filled from
        // APPConfig.userPhone and APPConfig.cityCode rather than the Build fields.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", CookieUtil.getInstance().buildCookieHeader());
        headers.put("Accept-Encoding", "gzip,deflate");
        headers.put("User-Agent", "jiazheng/Android/" + UserUtils.getInstance().getAppVersion());
        headers.put("version", UserUtils.getInstance().getAppVersion());
        headers.put("imei", APPConfig.userName);
        headers.put("uid", UserUtils.getInstance().getUserId());
        headers.put("uidmi", UserUtils.getInstance().getUidMi());
        headers.put("mobile", UserUtils.getInstance().getUserPhone());
        headers.put("token", UserUtils.getInstance().getToken());
        headers.put("channelid", APPConfig.env);
        headers.put("caller", "djandroid");
        headers.put("mobile_version", APPConfig.userPhone);
        headers.put("mobile_board", APPConfig.cityCode);
        headers.put("i", "1");
        // Computed over the params buildRequest hands to the request, after cityid and uid were
        // added.
        headers.put("c", MyHelp.signObjectMapParams(params, "YOUR_SIGN_KEY"));
        return headers;
    }


    /*返回结果的统一处理*/
    CommonBean parseResult(CommonBean resBean, Object object) {//这里主要是对返回的json里的data数据节点进行处理，(json里的data字段与业务有关)。

        // object is a template whose runtime class picks the Gson target; null means no bean is
        // wanted, and since no branch below sets one for a null template, the bean stays null.
        if (object == null) {
            //不需要实体结果
            resBean.setBean(null);
        }
        // With empty raw text resBean comes back unchanged apart from the null-template case
        // above.
        if (!StringUtils.isEmptyNull(resBean.getsHttpResult())) {
            try {
                JSONObject json = new JSONObject(resBean.getsHttpResult());//重新转换成json对象
                // Example: {"code":0,"data":{"id":3}} with a bean-class template reaches the last
                // branch and the bean becomes {"id":3} parsed into that class; with code 5, or
                // empty data text, the bean is set to null. Code 0 with no data key makes
                // getString throw, and the catch leaves bean and data as they were.
                if (resBean.getCode() == 0 && !StringUtils.isEmptyNull(json.getString("data"))) {
                    Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
                    // A String template yields the data node as text; a BaseJsonarrayBean template
                    // gets the whole response, not only data, parsed into its class.
                    if (object instanceof String) {
                        object = json.getString("data");
                    } else if (object instanceof BaseJsonarrayBean) {
                        object = gson.fromJson(resBean.getsHttpResult(), object.getClass());
                    } else {
                        if (object != null) {
                            object = gson.fromJson(json.getString("data"), object.getClass());//实体出来了，放在一个公用实体的属性当中。
                        }
                    }
                    resBean.setBean(object);
                    resBean.setData(new JSONTokener(json.getString("data")));//把data重新解析了一下，放在一个json解析器当中
                } else {
                    resBean.setBean(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return resBean;
    }

    public void clearContext() {
        // Afterwards the re-login dialog in the callbacks is skipped until a new request stores a
        // context; getRequestQueue also needs one if the queue was never created.
        this.context = null;
    }


    /* 自定义json解析器 */
    class Commonparser implements IAbsJsonParser {

        @Override
        public Object parse(String response) throws JSONException {
            // JsonRequest delivers this result to ResponseListener, where a null result means the
            // listener is never called.
            return parseBody(response);
        }

        public CommonBean parseBody(String response) throws JSONException {
            CommonBean resBean = null;
            try {
                if (APPConfig.isDebug) {
                    Log.d("ralsarioHttp", response);
                }
                // An empty body yields null. The stored token is replaced whenever the answer
                // carries a non-empty one, before code is read.
                if (!StringUtils.isEmpty(response)) {
                    String sreponse = response;
                    resBean = new CommonBean();

                    resBean.setsHttpResult(sreponse);
                    // A body that is JSON but not an object fails this cast and ends in the same
                    // catch, returning a bean with only the raw text.
                    JSONObject json = (JSONObject) new JSONTokener(sreponse).nextValue();
                    if (json.has("token") && !StringUtils.isEmptyNull(json.getString("token"))) {
                        UserUtils.getInstance().setToken(json.getString("token"));
                    }
                    // A missing or non-integer code throws and the catch returns the bean holding
                    // only the raw text; codeMsg uses optString, so a missing one becomes an empty
                    // string.
                    resBean.setCode(json.getInt("code"));
                    resBean.setCodeMsg(json.optString("codeMsg"));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resBean;
        }

    }

    /* 解析结果集 */
    final CommonBean parseResponse(String sss) {
        // Same parsing as Commonparser.parseBody for the RalsarioNetProxy path, except that
        // codeMsg is read with getString, so an answer without codeMsg throws after code was set
        // and the bean keeps its code but no message.
        CommonBean bean = null;
        try {
            if (APPConfig.isDebug) {
                Log.d("ralsarioHttp", sss);
            }
            if (!StringUtils.isEmpty(sss)) {
                bean = new CommonBean();
                bean.setsHttpResult(sss);
                JSONObject json = (JSONObject) new JSONTokener(sss).nextValue();
                if (json.has("token") && !StringUtils.isEmptyNull(json.getString("token"))) {
                    UserUtils.getInstance().setToken(json.getString("token"));
                }
                bean.setCode(json.getInt("code"));
                bean.setCodeMsg(json.getString("codeMsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    private RequestQueue getRequestQueue() {
        // The queue lives in a static field of the application class and is built once, from the
        // context of the request that first needs it.
        if (RalsaRioApplicationBs.requestQueue == null) {
            RalsaRioApplicationBs.requestQueue = Volley.newRequestQueue(context);
        }
        return RalsaRioApplicationBs.requestQueue;
    }


    public RalsarioRequset buildRequest(Context context, Map<Object, Object> params, String url) {
        this.context = context;

        if (params == null) {
            // Above API 18 an ArrayMap is used, otherwise a HashMap; only reached when params is
            // null, which the four wrapper methods never pass.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                params = new ArrayMap<Object, Object>();
            } else {
                params = new HashMap<Object, Object>();
            }
        }
        // Writes into the map passed in, so getProxy and postProxy called directly change the
        // caller's map.
        if (params.get("cityid") == null) {
            params.put("cityid", UserUtils.getInstance().getAddressCityId());
        }
        if (params.get("uid") == null) {
            if (!StringUtils.isEmptyNull(UserUtils.getInstance().getUserId())) {
                params.put("uid", UserUtils.getInstance().getUserId());
            }
        }
        RalsarioRequset requset = new RalsarioRequset.Builder()
                .url(url)
                .params(params)
                .heads(buildHeaders(params))
                .build();
        Log.d("ralsarioHttp", UrlUtils.buildUrl(url, params));
        return requset;
    }


    /**
     * Second layer of the GET path: reached once aroundResolveDns proceeds with TimedGetClosure,
     * it wraps the same arguments and join point in a GetClosure for aroundRequestGet, whose run
     * calls doGet.
     */
    static final void timedGet(NetworkProxy proxy, Context context, String url, HashMap param, Object tObject, OnSuccessListener listener, JoinPoint proxyPoint) {

        try {
            AspWebResponseTime.getInstance().aroundRequestGet(new NetworkProxy$GetClosure(new Object[]{proxy, context, url, param, tObject, listener, proxyPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so the original Throwable, checked or not, leaves unchanged; the
     * RuntimeException return type only lets callers write throw rethrow(t), and the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Start of the GET path: getProxy, aroundResolveDns with TimedGetClosure, timedGet,
     * aroundRequestGet with GetClosure, then doGet; params is passed on uncopied.
     */
    public void getProxy(Context context, String url, HashMap<Object, Object> params, Object t, OnSuccessListener listener) {
        try {
            JoinPoint proxyPoint = Factory.makeJP(getProxyPoint, this, this, new Object[]{context, url, params, t, listener});
            AspWebResponseTime.getInstance().aroundResolveDns(new NetworkProxy$TimedGetClosure(new Object[]{this, context, url, params, t, listener, proxyPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The older callback form of a request (LogIn_PhoneActivity): onCompleted gets the answer's JSON
     * root, the HTTP status, the answer's own code and its message ("desc", else "codeMsg");
     * onFailed when no answer came or it is no JSON.
     */
    public interface HttpRequestListener {
        void onFailed(TaskException exception);

        void onCompleted(JSONObject object, int serviceCode, long subErrorCode, String message);
    }

    public void requestGet(Context context, HashMap<String, String> params, String url, Object t, HttpRequestListener listener) {
        // A bare null listener makes this call ambiguous with the OnSuccessListener overload and
        // does not compile; a cast picks one.
        Proxy(context, params, url, t, "get", toSuccessListener(listener));
    }

    public void requestPost(Context context, HashMap<String, String> params, String url, Object t, HttpRequestListener listener) {
        Proxy(context, params, url, t, "post", toSuccessListener(listener));
    }

    /**
     * A bean only comes for an answer with a 2xx status (the others reach the error listener, which
     * passes null), so an answer that parses is reported with status 200.
     */
    private static OnSuccessListener toSuccessListener(final HttpRequestListener listener) {
        return new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean, String requrl) {
                if (listener == null) {
                    return;
                }
                // A null bean comes from ErrorListener or the catch in doRequest; both end in
                // onFailed.
                if (bean == null || StringUtils.isEmptyNull(bean.getsHttpResult())) {
                    listener.onFailed(new TaskException("no answer from " + requrl));
                    return;
                }
                JSONObject root;
                try {
                    root = new JSONObject(bean.getsHttpResult());
                } catch (JSONException e) {
                    listener.onFailed(new TaskException(e.getMessage()));
                    return;
                }
                // desc wins whenever the key exists, even with an empty value:
                // {"code":3,"desc":"","codeMsg":"x"} gives onCompleted(root, 200, 3, "").
                String message = root.has("desc") ? root.optString("desc") : root.optString("codeMsg");
                // The int code widens to the long subErrorCode; a code of -1 still arrives here,
                // after ResponseListener has already logged the user out.
                listener.onCompleted(root, 200, bean.getCode(), message);
            }
        };
    }
}
