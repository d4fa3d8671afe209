/*
 * Lets around advice call BaseWebViewClient.onReceivedError with the captured arguments. The error
 * code sits boxed in the state array, so Conversions.intValue unboxes it first.
 */
package com.dortefen.jiazheng.manager;

import android.webkit.WebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WebManager$BaseWebViewClient$AjcClosure3 extends AroundClosure {
   public WebManager$BaseWebViewClient$AjcClosure3(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      ((WebManager.BaseWebViewClient)state[0]).onReceivedError((WebView)state[1], Conversions.intValue(state[2]), (String)state[3], (String)state[4]);
      return null;
   }
}
