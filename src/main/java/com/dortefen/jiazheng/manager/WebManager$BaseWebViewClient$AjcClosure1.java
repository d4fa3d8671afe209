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
      WebManager.BaseWebViewClient.onPageFinished((WebManager.BaseWebViewClient)state[0], (WebView)state[1], (String)state[2], (JoinPoint)state[3]);
      return null;
   }
}
