/*
 * Defines the login screen's View and Presenter pair. The presenter runs WeChat and phone-code
 * login and reports each stage back through the view's show and hide callbacks.
 */
package com.dortefen.jiazheng.modules.login;

import com.dortefen.jiazheng.modules.newmy.base.BasePresenter;
import com.dortefen.jiazheng.modules.newmy.base.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface LoginContract {

  interface View extends BaseView<Presenter> {

    void resetFlags();

    void showLoginLoading();

    void hideLoading();

    void showNetWorkError();

    void showBindPhone();

    void showWXLoginEntrance();

    void hideWXLoginEntrance();

    void showPhoneLoginDialog(String errMsg);

    void showCountDown(String countDownText);

    void showSendMsgCodeLoading();

    void showSendVoiceCodeDialog();

    void showVerificationCodeView();

    void showSendMsgCodeSuccess(String sucMsg);

    void showSendMsgCodeFail(String failMsg);

    void showSendMsgNetWorkError();

    void showLoginFail(String errMsg);

    /**
     * The LoginPresenter shown here passes 0 rather than the uid.
     */
    void loginFinish(long uid);
  }

  interface Presenter extends BasePresenter {

    void loginWithWeChat();

    /**
     * LoginPresenter treats this argument as a WeChat authorization code and sends it to
     * checkThirdPartyLogin.
     */
    void checkPhoneLogin(String phoneNum);

    /**
     * An empty code means a code should be requested rather than logging in; needToBind selects
     * the WeChat phone-binding path.
     */
    void submitLogin(String phoneNum, String code, boolean needToBind);

    void sendMsgCode(String phoneNum);

    void sendVoiceCode(String phoneNum);
  }
}
