/*
 * Lets around advice call BaseWebViewClient.onPageFinished with the captured client, web view and
 * URL, stored in that order in the state array.
 */
package com.dortefen.jiazheng.manager;

import android.webkit.WebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebManager$BaseWebViewClient$AjcClosure1 extends AroundClosure {
   public WebManager$BaseWebViewClient$AjcClosure1(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      ((WebManager.BaseWebViewClient)state[0]).onPageFinished((WebView)state[1], (String)state[2]);
      return null;
   }
}
