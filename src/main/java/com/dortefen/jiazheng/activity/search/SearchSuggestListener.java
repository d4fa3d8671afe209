/*
 * Handles the reply to a normal suggestion request for SearchActivity by running it through the
 * AspWebResponseTime around advice. onSuccess creates a join point from the static part prepared
 * at class load. It wraps this listener, the bean, the string argument and the join point in a
 * SearchSuggestListenerClosure and gives it to aroundResponse. When that advice proceeds, the
 * closure calls updateSuggest, which parses the reply into the activity's bean and refreshes its
 * fragments.
 */
package com.dortefen.jiazheng.activity.search;

import com.google.gson.GsonBuilder;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.search.SearchSuggestBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SearchSuggestListener
        implements OnSuccessListener
{
    /**
     * Created once in the static block; makeJP in onSuccess depends on it being set.
     */
    private static JoinPoint.StaticPart aspectPoint = null;
    /**
     * The activity that receives the parsed bean and the notifyDataUpdate call.
     */
    final SearchActivity activity;

    static
    {
        initAspect();
    }

    private static void initAspect()
    {
        Factory localFactory = new Factory("SearchActivity.java", SearchSuggestListener.class);
        aspectPoint = localFactory.makeSJP("method-execution",
                localFactory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.activity.search.SearchActivity$6", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 579);
    }

    SearchSuggestListener(SearchActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Gets the values stored in the closure; the string and join point arguments go unused.
     */
    static final void updateSuggest(SearchSuggestListener listener, CommonBean paramCommonBean, String paramString, JoinPoint paramJoinPoint)
    {
        try
        {
            // A null bean or a non-zero code leaves the fragments as they are.
            if ((paramCommonBean != null) && (paramCommonBean.getCode() == 0))
            {
                // A parse exception is caught and ignored below, keeping the previous bean.
                listener.activity.mSearchSuggestBean = new GsonBuilder().setPrettyPrinting().serializeNulls().create().fromJson(paramCommonBean.getsHttpResult(), SearchSuggestBean.class);
                if (listener.activity.mSearchSuggestBean != null) {
                    // An empty or missing data list falls back to the default fragment inside
                    // notifyDataUpdate.
                    listener.activity.notifyDataUpdate(listener.activity.mSearchSuggestBean.data);
                }
            }
            return;
        }
        catch (Exception e) {}
    }

    @Override
    public void onSuccess(CommonBean paramCommonBean, String paramString)
    {
        try
        {
            JoinPoint localJoinPoint = Factory.makeJP(aspectPoint, this, this, paramCommonBean, paramString);
            AspWebResponseTime localAspWebResponseTime = AspWebResponseTime.getInstance();
            // The closure's run reads state[0] to state[3] in exactly this order: listener, bean,
            // string, join point.
            localAspWebResponseTime.aroundResponse(new SearchSuggestListenerClosure(new Object[] { this, paramCommonBean, paramString, localJoinPoint }).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable from the around advice without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
