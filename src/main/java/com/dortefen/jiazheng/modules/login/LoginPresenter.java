/*
 * Drives the login screen through two routes: WeChat authorization checked against the server, and
 * a phone number with an SMS code. Each server call is an Observable from LoginRepository,
 * observed on the Android main thread; its JSON string reply is parsed with org.json before the
 * view is told what to show. Two fields carry state between calls. userInfoJson is kept when a
 * WeChat account still needs a phone and is sent with the later code request and registration.
 * lastPhone stops repeated submits from re-requesting a code. Each successful route ends in
 * onLoginSuccess.
 */
package com.dortefen.jiazheng.modules.login;

import android.text.TextUtils;
import android.util.Log;

import com.ralsario.onlineservice.manager.OnlineCustomerServiceChatManager;
import com.easemob.EMCallBack;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.application.RalsaRioApplicationLike;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.manager.LoginSuccessEvent;
import com.dortefen.jiazheng.receiver.PushMessageReceiver;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginPresenter implements LoginContract.Presenter {

  private LoginContract.View view;
  private LoginRepository repository;

  /**
   * WeChat user info from checkThirdPartyLogin; null until a bind is needed, empty string when the
   * reply had no userinfo.
   */
  private String userInfoJson;

  /**
   * Number a code was last requested for; reset to null after a failed request so the next submit
   * of that number asks again.
   */
  private String lastPhone;

  /**
   * Current resend countdown; disposed when restarted and in destroy.
   */
  private Disposable countDownDisposable;

  public LoginPresenter(LoginRepository repository, LoginContract.View view) {
    this.repository = repository;
    this.view = view;
    view.setPresenter(this);
  }

  @Override
  public void start() {
    // wxApi is set only here, so start must run before loginWithWeChat uses it.
    registerWeChatApi();
  }

  @Override
  public void destroy() {
    if (countDownDisposable != null) {
      countDownDisposable.dispose();
    }
  }
  /**
   * Null until registerWeChatApi runs.
   */
  private IWXAPI wxApi;
  public void registerWeChatApi() {
    // 将该app注册到微信
    wxApi = WXAPIFactory.createWXAPI(RalsaRioApplicationLike.getContext(), "YOUR_WECHAT_APP_ID");
    wxApi.registerApp("YOUR_WECHAT_APP_ID");
    // Hides the WeChat entry when the WeChat app is not installed.
    if (!wxApi.isWXAppInstalled()) {
      view.hideWXLoginEntrance();
    } else {
      view.showWXLoginEntrance();
    }
  }

  @Override
  public void loginWithWeChat() {
    if (!TextUtils.isEmpty(lastPhone)) {
      // Forgets the last phone, so after a WeChat attempt a submit of the same number requests a
      // fresh code.
      lastPhone = null;
    }

    RalsarioLog.logAction(RalsaRioApplicationLike.getContext(), this.getClass().getSimpleName(), "wx_login", 0);
    view.showLoginLoading();
    final SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_action,snsapi_userinfo";
    req.state = "wechat_sdk_demo_test";
    // Only launches WeChat authorization; its reply is not handled in this class.
    wxApi.sendReq(req);
  }

  /**
   * 检测微信登录
   *
   * @param weChatCode 传入的微信code
   */
  @Override
  public void checkPhoneLogin(String weChatCode) {
    view.showLoginLoading();
    repository.checkThirdPartyLogin(weChatCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer() {
              @Override
              public void onNext(Object s) {
                handleResponse((String) s);
              }

              @Override
              public void onSubscribe(Disposable disposable) {

              }

              @Override
              public void onError(Throwable throwable) {
                  view.hideLoading();
                  view.showNetWorkError();
              }

              @Override
              public void onComplete() {

              }

              public void handleResponse(String s) {
                JSONObject temp = null;
                try {
                  Log.d("LoginPresenter", "response: " + s);
                  JSONTokener jsonParser = new JSONTokener(s);
                  temp = (JSONObject) jsonParser.nextValue();
                  // optInt returns 0 when code is missing, so such a reply takes the success
                  // branch.
                  int resultCode = temp.optInt("code");
                  if (resultCode == 0) {
                    String state = temp.optString("state");
                    JSONObject userJson = temp.optJSONObject("userinfo");
                    // state "0" switches to phone binding and keeps the user info for
                    // requestMsgCode and loginWithCode.
                    if ("0".equals(state)) {
                      view.hideLoading();
                      view.resetFlags();
                      view.showBindPhone();
                      userInfoJson = userJson == null ? "" : userJson.toString();
                    } else {
                        view.hideLoading();
                        String phoneNum = temp.optString("mobile");
                        // onLoginSuccess saves this reply even without a uid but then does nothing
                        // more; the desc message below covers that case.
                        onLoginSuccess(temp, phoneNum);
                        if (StringUtils.isEmptyNull(temp.optString("uid"))) {
                          view.showLoginFail(temp.optString("desc"));
                        }
                    }
                  } else {
                    view.hideLoading();
                    view.showLoginFail(temp.optString("desc"));
                  }
                } catch (Exception e) {
                  // Any parse failure, e.g. a reply that is not a JSON object, is reported as a
                  // network error.
                  e.printStackTrace();
                  view.hideLoading();
                  view.showNetWorkError();
                }
              }
            });

  }

  @Override
  public void submitLogin(String phoneNum, String code, boolean needToBind) {


    // Example: the first submit of number A finds lastPhone null, so a code is requested and
    // lastPhone becomes A. A second submit of A only reopens the code view, while a different
    // number requests again. TextUtils.equals also handles a null lastPhone.
    if (TextUtils.isEmpty(code)) {
      // 在输入验证码前，手机号变更逻辑
      if (needToBind) {
        if (!TextUtils.equals(lastPhone, phoneNum)) {
          lastPhone = phoneNum;
          view.resetFlags();
          requestMsgCode(phoneNum, userInfoJson);
        } else {
          view.showVerificationCodeView();
        }
      } else {
        if (!TextUtils.equals(lastPhone, phoneNum)) {
          lastPhone = phoneNum;
          view.resetFlags();
          sendMsgCode(phoneNum);
        } else {
          view.showVerificationCodeView();
        }
      }
    } else {
      // With a code, a plain phone login runs when no bind is needed; otherwise registration sends
      // the saved WeChat info along.
      if (!needToBind) {
        checkLogin(phoneNum, code);
      } else {
        loginWithCode(phoneNum, code, userInfoJson);
      }
    }
  }

  /**
   * 需绑定手机号时发送验证码
   *
   * @param phoneNum 手机号
   * @param extra    微信用户信息
   */
  private void requestMsgCode(String phoneNum, String extra) {
    view.showSendMsgCodeLoading();
    repository.requestSmsCode(phoneNum, extra)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer() {
              @Override
              public void onNext(Object s) {
                handleResponse((String) s);
              }

              @Override
              public void onSubscribe(Disposable disposable) {

              }

              @Override
              public void onError(Throwable throwable) {
                Log.e("LoginPresenter", String.valueOf(throwable.getMessage()));
                view.hideLoading();
                view.showSendMsgNetWorkError();
                // Clearing lastPhone lets the same number be submitted again as a retry.
                lastPhone = null;
              }

              @Override
              public void onComplete() {

              }

              public void handleResponse(String s) {
                // Loading is hidden before parsing, so every path below leaves it hidden.
                view.hideLoading();
                Log.d("LoginPresenter", "response: " + s);
                try {
                  JSONTokener jsonParser = new JSONTokener(s);
                  JSONObject temp = (JSONObject) jsonParser.nextValue();
                  // code is compared as a string: "0" is success, "2" opens the phone-login dialog
                  // with desc, and anything else is a send failure.
                  String resultCode = temp.optString("code");
                  // getString throws when desc is absent; the catch then only clears lastPhone and
                  // shows no message.
                  String resultMsg = temp.getString("desc");

                  Log.d("LoginPresenter", "code : " + resultCode);
                  Log.d("LoginPresenter", "errMsg : " + resultMsg);

                  if ("0".equals(resultCode)) {
                    view.showSendMsgCodeSuccess(resultMsg);
                    view.showVerificationCodeView();
                    startCountDown();
                  } else if ("2".equals(resultCode)) {
                    view.showPhoneLoginDialog(resultMsg);
                    lastPhone = null;
                  } else {
                    view.showSendMsgCodeFail(resultMsg);
                    lastPhone = null;
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  lastPhone = null;
                }
              }
            });
  }

  private void loginWithCode(String phoneNum, String code, String extra) {
    view.showLoginLoading();
    repository.registerThirdParty(phoneNum, code, extra)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer() {
              @Override
              public void onNext(Object o) {
                handleResponse((String) o);
              }

              @Override
              public void onSubscribe(Disposable disposable) {

              }

              @Override
              public void onError(Throwable throwable) {
                view.hideLoading();
                view.showNetWorkError();
              }

              @Override
              public void onComplete() {

              }

              public void handleResponse(String s) {
                view.hideLoading();
                try {
                  JSONTokener jsonParser = new JSONTokener(s);
                  JSONObject temp = (JSONObject) jsonParser.nextValue();
                  // getInt and getString throw on missing keys, which lands in the catch as a
                  // network error.
                  int resultCode = temp.getInt("code");
                  String resultMsg = temp.getString("desc");
                  if (resultCode != 0) {
                    view.showLoginFail(resultMsg);
                  } else {
                    Log.d("LoginPresenter", "checkLogin Success");
                    // phoneNum is the method argument captured by this anonymous observer.
                    onLoginSuccess(temp, phoneNum);
                  }
                } catch (Exception e) {
                  view.showNetWorkError();
                }
              }
            });
  }

  /**
   * 验证码登录
   *
   * @param phoneNum 手机号
   * @param code     验证码
   */
  private void checkLogin(String phoneNum, String code) {
    view.showLoginLoading();
    repository.loginWithMobile(phoneNum, code)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer() {
              @Override
              public void onNext(Object s) {
                handleResponse((String) s);
              }

              @Override
              public void onSubscribe(Disposable disposable) {

              }

              @Override
              public void onError(Throwable throwable) {
                view.hideLoading();
                view.showNetWorkError();
              }

              @Override
              public void onComplete() {

              }

              public void handleResponse(String s) {
                Log.d("LoginPresenter", "checkLogin : " + s);
                view.hideLoading();
                try {
                  JSONTokener jsonParser = new JSONTokener(s);
                  JSONObject temp = (JSONObject) jsonParser.nextValue();
                  int resultCode = temp.getInt("code");
                  String resultMsg = temp.getString("desc");
                  // Same reply handling as loginWithCode: any non-zero code shows desc as a
                  // failure.
                  if (resultCode != 0) {
                    view.showLoginFail(resultMsg);
                  } else {
                    Log.d("LoginPresenter", "checkLogin Success");
                    onLoginSuccess(temp, phoneNum);
                  }
                } catch (Exception e) {
                  view.showNetWorkError();
                }
              }
            });
  }

  @Override
  public void sendMsgCode(String phoneNum) {
    view.showSendMsgCodeLoading();
    // Public through the contract; submitLogin also calls it for the non-bind path.
    repository.requestMobileCode(phoneNum)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer() {
              @Override
              public void onNext(Object s) {
                handleResponse((String) s);
              }

              @Override
              public void onSubscribe(Disposable disposable) {

              }

              @Override
              public void onError(Throwable throwable) {
                view.hideLoading();
                view.showSendMsgNetWorkError();
                lastPhone = null;
              }

              @Override
              public void onComplete() {

              }

              public void handleResponse(String s) {
                view.hideLoading();
                Log.d("LoginPresenter", "response: " + s);
                try {
                  JSONTokener jsonParser = new JSONTokener(s);
                  JSONObject temp = (JSONObject) jsonParser.nextValue();
                  // Unlike requestMsgCode, code is read as an int here and has no "2" case.
                  int resultCode = temp.getInt("code");
                  String resultMsg = temp.getString("desc");
                  if (resultCode == 0) {
                    view.showSendMsgCodeSuccess(resultMsg);
                    view.showVerificationCodeView();
                    startCountDown();
                  } else {
                    view.showSendMsgCodeFail(resultMsg);
                    lastPhone = null;
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  lastPhone = null;
                }
              }
            });
  }


  @Override
  public void sendVoiceCode(String phoneNum) {
    // The voice-code dialog is shown before the request, whatever its outcome.
    view.showSendVoiceCodeDialog();

    repository.requestVoiceCode(phoneNum)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer() {
              @Override
              public void onNext(Object s) {
                handleResponse((String) s);
              }

              @Override
              public void onSubscribe(Disposable disposable) {

              }

              @Override
              public void onError(Throwable throwable) {

              }

              @Override
              public void onComplete() {

              }

              public void handleResponse(String s) {

              }
            });
  }

  private void startCountDown() {
    // Disposing the previous timer keeps a single countdown updating the view.
    if (countDownDisposable != null) {
      countDownDisposable.dispose();
    }
    // interval emits 0, 1, 2… once a second off the main thread, and take(60) stops after 60
    // ticks. The map therefore yields "59" after one second down to "0" after sixty, and
    // completion then shows the resend label.
    countDownDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .take(60)
            .map(new Function<Long, String>() {
              @Override
              public String apply(Long aLong) throws Exception {
                // 剩余秒数: 59 - 已过秒数
                return String.valueOf(59 - aLong.intValue());
              }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer() {
              @Override
              public void accept(Object o) throws Exception {
                onCountDown((String) o);
              }

              public void onCountDown(String text) throws Exception {
                view.showCountDown(text);
              }
            }, new Consumer() {
              @Override
              public void accept(Object o) throws Exception {
                onCountDownError((Throwable) o);
              }

              public void onCountDownError(Throwable throwable) throws Exception {

              }
            }, new Action() {
              @Override
              public void run() throws Exception {
                view.showCountDown("重新发送");
              }
            });
  }

  private void onLoginSuccess(JSONObject temp, String phoneNum) {
    // Login info is saved before the uid check, so it is stored even when uid is empty;
    // loginWithCode and checkLogin then show nothing more for that case.
    repository.saveLoginInfo(temp, phoneNum);
    String uid = temp.optString("uid");
    if (!StringUtils.isEmptyNull(uid)) {
        view.hideLoading();
        // Order after login: bind push, post LoginSuccessEvent, start IM, then log the uid into
        // customer service.
        PushMessageReceiver.bindPush(RalsaRioApplicationLike.getContext());
        EventBus.getDefault().post(new LoginSuccessEvent());

        // 登陆成功后, 开始初始化环信
        RalsaRioApplicationBs.getInstance().initIm();
        // 登陆客服
        OnlineCustomerServiceChatManager.getInstance().login(uid, 1,new EMCallBack() {
          @Override
          public void onSuccess() {

          }

          @Override
          public void onError(int i, String s) {
          }

          @Override
          public void onProgress(int i, String s) {

          }
        });

        // Runs right after the customer-service login starts, without waiting for its callbacks.
        view.loginFinish(0);
    }
  }
}
