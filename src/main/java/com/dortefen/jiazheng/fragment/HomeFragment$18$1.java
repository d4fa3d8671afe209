/*
 * Click listener for the button of the expired-login dialog. It takes the login bundle, flags it
 * as started from home and opens the phone login screen with callbacks that do nothing on success
 * or failure.
 */
package com.dortefen.jiazheng.fragment;

import android.view.View;

import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;

class HomeFragment$18$1 implements View.OnClickListener {
   final HomeFragment$18 listener;   HomeFragment$18$1(HomeFragment$18 listener) {
		super();
		this.listener = listener;
	}

	public void onClick(View arg0) {
         LoginBundleBean loginBundle = LoginBundleBean.getLoginBundleBean();
         // This home flag is the only setting this listener changes on the bundle.
         loginBundle.setIshome(true);
         NewLoginPhoneActivity.startLogin(this.listener.homeFragment.getContext(), loginBundle,
                 new LoginListener() {
                    public void loginSuccess() {
                    }

                    public void loginFail() {
                    }
                 });
      }
   }
