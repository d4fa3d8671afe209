/*
 * Turns a hot-word reply for the error fragment into a call to its updateHotWord. The static part
 * is built once, before any call. Each onSuccess then wraps its arguments in a join point and a
 * state array, and runs handleSuccess only through the aspect's closure.
 */
package com.dortefen.jiazheng.fragment.search;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.search.SearchHotBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Reply handler for requestHotNearby, holding the fragment that issued the request. onSuccess
 * passes the work to AspWebResponseTime.aroundResponse as a closure that runs handleSuccess.
 */
class SearchResultErrorFragment$3 implements OnSuccessListener {

	private static JoinPoint.StaticPart onSuccessPart = null;
	final SearchResultErrorFragment outer;

	static  {
		initStaticParts();
	}

	private static void initStaticParts() {
		// Describes the onSuccess method signature once for the class, so every makeJP call reuses
		// the same static part.
		Factory factory = new Factory("SearchResultErrorFragment.java", SearchResultErrorFragment$3.class);
		onSuccessPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.fragment.search.SearchResultErrorFragment$3", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 264);
	}

	SearchResultErrorFragment$3(SearchResultErrorFragment searchresulterrorfragment) {
		outer = searchresulterrorfragment;
	}

	/**
	 * Acts only when the bean is non-null and its code is 0. The body is parsed into
	 * SearchHotBean, and its data is passed as the string list of updateHotWord. Any parse or
	 * update exception is swallowed, so a bad reply leaves the hot words as they were.
	 */
	static final void handleSuccess(SearchResultErrorFragment$3 listener, CommonBean bean, String requrl, JoinPoint joinpoint) {

		try {
			if(bean != null && bean.getCode() == 0) {
				GsonBuilder gb = new GsonBuilder();
				// Pretty printing and null serialization affect only Gson output, so parsing here
				// behaves like a default Gson.
				Gson g = gb.setPrettyPrinting().serializeNulls().create();
				SearchHotBean tempSearchHotBean = g.fromJson(bean.getsHttpResult(), SearchHotBean.class);
				if(tempSearchHotBean != null)
					listener.outer.updateHotWord(null, tempSearchHotBean.data);
			}
		} catch(Exception exception) { }
	}

	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		try {
			JoinPoint joinpoint = Factory.makeJP(onSuccessPart, this, this, bean, requrl);
			AspWebResponseTime aspwebresponsetime = AspWebResponseTime.getInstance();
			// The element order here is the order the closure's run method casts back, so the two
			// must change together.
			Object[] state = {this, bean, requrl, joinpoint};
			// 回调经 AspWebResponseTime 切面包装后执行
			aspwebresponsetime.aroundResponse(new SearchResultErrorFragment$3$AjcClosure1(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Throws the caught Throwable unchanged, even a checked one, without wrapping it. The
	 * RuntimeException return type only lets callers write "throw rethrow(...)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
