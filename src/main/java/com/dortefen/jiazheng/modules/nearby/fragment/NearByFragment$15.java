/*
 * Handles the reply to the hot word request that NearByFragment.requestNearbyDefaultKey sends.
 * onSuccess builds an AspectJ join point for its own execution and hands it to
 * AspWebResponseTime's around advice, packed in a closure with the listener, bean and url. The
 * closure then calls the static handleSuccess, which stores the reply's "data" value in the
 * fragment and refreshes the search hint.
 */
package com.dortefen.jiazheng.modules.nearby.fragment;

import android.text.TextUtils;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

// Callback of the hot word request; onSuccess is wrapped by the AspWebResponseTime advice
class NearByFragment$15 implements OnSuccessListener
{

  // join point of the onSuccess execution
  private static JoinPoint.StaticPart onSuccessStaticPart = null;
  final NearByFragment       fragment;

  static
  {
    initStaticParts();
  }

  NearByFragment$15(NearByFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Builds the static description of onSuccess that every join point uses; the static block runs
   * it once, before any onSuccess call.
   */
  private static void initStaticParts()
  {
    Factory factory = new Factory( "NearByFragment.java", NearByFragment$15.class );
    onSuccessStaticPart = factory
        .makeSJP( "method-execution", factory.makeMethodSig( "1", "onSuccess", "com.dortefen.jiazheng.modules.nearby.fragment.NearByFragment$15", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void" ), 710 );
  }

  /**
   * Only a non-null bean with code 0 is used, e.g. {"data":"cleaning"} sets nearbyDefaultKey to
   * "cleaning". An empty body or a missing field keeps the old key but still refreshes the hint.
   * Any exception, such as malformed JSON, is swallowed and leaves the hint as it was.
   */
  static final void handleSuccess(NearByFragment$15 listener,
                                  CommonBean bean, String requrl,
                                  JoinPoint thisJoinPoint)
  {
    try
    {
      if ( bean != null && bean.getCode() == 0 )
      {
        Object data = null;
        if ( !TextUtils.isEmpty( bean.getsHttpResult() ) )
        {
          JSONObject json = new JSONObject( bean.getsHttpResult() );
          data = json.opt( "data" );
        }

        if ( data != null )
        {
          listener.fragment.nearbyDefaultKey = data.toString();
        }
        listener.fragment.updateSearchKey( listener.fragment.nearbyDefaultKey );
      }
    } catch ( Exception e )
    {
      // ignore
    }
  }

  @Override
  public void onSuccess(CommonBean bean, String requrl)
  {
    try
    {
      // This listener is recorded as both this and target, with bean and requrl as the arguments.
      JoinPoint thisJoinPoint = Factory
          .makeJP( onSuccessStaticPart, this, this, bean, requrl );
      AspWebResponseTime
          .getInstance()
          .aroundResponse(
              new NearByFragment$15$AjcClosure1( new Object[]{ this,
                  bean, requrl, thisJoinPoint } ).linkClosureAndJoinPoint( 69648 ) );
    } catch ( Throwable throwable )
    {
      // Checked throwables from the advice pass through unwrapped, although onSuccess declares
      // none.
      throw rethrow( throwable );
    }
  }

  // Rethrows a checked throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast is unchecked and erased, so the original throwable is thrown; the return type only
    // lets callers write throw.
    throw (T) thrown;
  }

}
