/*
 * Drives a phone-number login screen as the view half of a LoginContract pair. onCreate builds a
 * LoginPresenter; mPresenter is assigned only in setPresenter, so that constructor must call it
 * before onResume uses the presenter. Taps on the confirm button, resend link, voice-code link and
 * WeChat button go to the presenter, and the presenter's callbacks here show toasts, loading
 * dialogs, the countdown and the code panel. Callers use the static startLogin overloads, which
 * keep the LoginListener in a static field and pass a LoginBundleBean under "webkey"; that bean
 * sets title and button text and gates loginFinish. WeChat results arrive as sticky EventBus
 * events in onEvent.
 */
package com.dortefen.jiazheng.modules.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ralsario.lib.common.activity.RalsarioBaseActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.ForwardMessageBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.bean.WxLoginBean;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.AutoClearEditView;
import com.dortefen.jiazheng.views.JZTextView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 登录页面
 */
public class NewLoginPhoneActivity extends RalsarioBaseActivity implements LoginContract.View {

    private static final String TAG = "NewLoginPhoneActivity";

    private JZTextView mTitle;
    private LoginContract.Presenter mPresenter;

    private ImageButton mBack;
    private AutoClearEditView etPhone, etVerificationCode;
    private JZTextView tvCountDown, tvLoginConfirm, tvTips01, tvTips02, tvWXLogin;
    private RelativeLayout rlWX, rlVerificationCode, rlTips;//rlWX微信登录整个布局，rlVerificationCode短信布局，rlTips提示语句
    private ImageButton btnWXLogin;
    private boolean getVoiceCode = false;//是否显示获取语音验证码入口
    /**
     * Goes up by one in each showLoginFail call and is compared with exactly 3 in
     * showGetVoiceCodeEntrance; resetFlags sets it back to 0.
     */
    private int inputCodeNum = 0;//输入验证码的次数
    private boolean isClickSendCodeAgain = false;//是否点击重新发送按钮，以控制文案显示

    /**
     * Static so the startLogin factories can hand it over before an instance exists; it is set
     * null only in loginFinish.
     */
    private static LoginListener mLoginListener;
    /**
     * Comes from the "webkey" extra or is replaced by showBindPhone; while it is null, loginFinish
     * does nothing at all.
     */
    private LoginBundleBean loginBundleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login_phone);
        new LoginPresenter(LoginRepository.getInstance(), this);
        // A sticky registration also delivers the last WxLoginBean posted before registering, so a
        // WeChat result posted earlier still reaches onEvent.
        EventBus.getDefault().registerSticky(this);
        initViewAndController();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with destroy in onPause, so the presenter is started again each time the screen
        // returns to the foreground.
        mPresenter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.destroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerSticky from onCreate.
        EventBus.getDefault().unregister(this);
        if (DialogUtil.getInstance() != null) {
            DialogUtil.getInstance().release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also reached from the title close button, so both exits report the close and call
        // loginFail on any listener, before and without clearing it.
        RalsarioLog.reportWidgetEvent("close_login_page");
        if (mLoginListener != null) {
            mLoginListener.loginFail();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    ///////////////////////////////////////视图交互///////////////////////////////////////
    @Override
    public void showLoginLoading() {
        // DialogUtil is used as a shared instance, so its context is pointed at this activity
        // before each dialog shown here.
        DialogUtil.getInstance().setContext(this);
        DialogUtil.getInstance().showLoadingWithMessage(this.getResources().getString(R.string.logining));
    }

    @Override
    public void hideLoading() {
        if (DialogUtil.getInstance() != null) {
            DialogUtil.getInstance().dismissLoading();
        }
    }

    @Override
    public void showSendMsgCodeLoading() {
        DialogUtil.getInstance().setContext(this);
        DialogUtil.getInstance().showLoadingWithMessage(getString(R.string.msgcodewait));
    }

    @Override
    public void showBindPhone() {
        // Bind mode is marked by the title text: showVerificationCodeView and the confirm handler
        // compare mTitle with the bind_phone string to choose button text and the bind flag.
        loginBundleBean = new LoginBundleBean(getString(R.string.bind_phone), "", getString(R.string.next_step), "");
        loginBundleBean.setBindPhone(true);
        initViewData(loginBundleBean);
    }

    /**
     * Nothing happens unless the bundle is present. If it is null, the activity stays open after
     * a successful login.
     */
    @Override
    public void loginFinish(long id) {
        Log.d(TAG, "loginFinish");
        if (loginBundleBean != null) {
            if (mLoginListener != null) {
                mLoginListener.loginSuccess();
            }
            // Cleared after the success callback, so this listener gets loginSuccess once.
            mLoginListener = null;
            EventBus.getDefault().post("loginChange");
            EventBus.getDefault().post("webLoginChange");
            // ForwardMessageBean is posted only when the bundle names a login source.
            if (!TextUtils.isEmpty(loginBundleBean.getLoginfrom())) {
                EventBus.getDefault().post(new ForwardMessageBean());
            }
            // The bundle itself is posted last, so subscribers can read what started this login.
            EventBus.getDefault().post(loginBundleBean);
            finish();
            // Slide-out pairs with the slide_in_bottom used in every startLogin overload.
            overridePendingTransition(R.anim.activity_hold, R.anim.slide_out_bottom);
        }
    }

    @Override
    public void showSendMsgCodeFail(String failMessage) {
        if (!TextUtils.isEmpty(failMessage)) {
            MyHelp.showToastWithIcon(this, R.drawable.toastfailblack, failMessage);
        }
    }

    @Override
    public void showSendMsgCodeSuccess(String successMessage) {
        if (!TextUtils.isEmpty(successMessage)) {
            MyHelp.showToastWithIcon(this, R.drawable.toastsuccess, successMessage);
        }
    }

    @Override
    public void showCountDown(String text) {
        if (!TextUtils.isEmpty(text)) {
            // The presenter marks the end of the countdown by passing the send_again string; any
            // other text counts as seconds left, e.g. "45" shows as "45s" with the click listener
            // removed, so resending is blocked until send_again arrives.
            if (text.equals(getString(R.string.send_again))) {
                tvCountDown.setText(text);
                tvCountDown.setTextColor(getResources().getColor(R.color.color_e6454a));
                tvCountDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击重新发送
                        isClickSendCodeAgain = true;
                        mPresenter.sendMsgCode(etPhone.getText().toString().trim());
                    }
                });
            } else {
                tvCountDown.setOnClickListener(null);
                tvCountDown.setTextColor(getResources().getColor(R.color.app_color_292D33));
                tvCountDown.setText(text + "s");
            }
        }
    }

    @Override
    public void showLoginFail(String failMessage) {
        MyHelp.showToast(this, getString(R.string.login_fail) + failMessage);
        // Each failed login counts as a wrong code; the third makes showGetVoiceCodeEntrance show
        // the voice-code prompt.
        inputCodeNum++;
        showGetVoiceCodeEntrance();
    }

    @Override
    public void showNetWorkError() {
        MyHelp.showToastWithIcon(this, R.drawable.toastfailblack, getString(R.string.login_fail_check_network));
    }

    @Override
    public void showSendMsgNetWorkError() {
        MyHelp.showToastWithIcon(this, R.drawable.toastfailblack, getString(R.string.get_code_fail));
    }

    @Override
    public void showWXLoginEntrance() {
        rlWX.setVisibility(View.VISIBLE);
        btnWXLogin.setVisibility(View.VISIBLE);
        tvWXLogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWXLoginEntrance() {
        rlWX.setVisibility(View.GONE);
        btnWXLogin.setVisibility(View.GONE);
        tvWXLogin.setVisibility(View.GONE);
    }

    @Override
    public void showVerificationCodeView() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);
        rlVerificationCode.setAnimation(alphaAnimation);

        // The panel fades in over 200 ms while the button slides down from 44 dp above into its
        // place below the panel.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, -DisplayUtil.dpToPx(this, 44.0f), 0.0f);
        translateAnimation.setDuration(200);
        tvLoginConfirm.setAnimation(translateAnimation);

        rlVerificationCode.setVisibility(View.VISIBLE);//显示
        rlTips.setVisibility(View.GONE);//提示的整个布局隐藏
        // Stays disabled until the code watcher sees exactly 4 characters.
        tvLoginConfirm.setEnabled(false);
        if (TextUtils.equals(mTitle.getText().toString().trim(), getString(R.string.bind_phone))) {
            tvLoginConfirm.setText(R.string.quit_dialog_ok);
        } else {
            tvLoginConfirm.setText(R.string.login_text);
        }

        if (etVerificationCode != null && etVerificationCode.getVisibility() == View.VISIBLE) {
            etVerificationCode.requestFocus();
            // Focus comes first; the keyboard request is deferred 500 ms, past the 200 ms
            // animations started above.
            etVerificationCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) etVerificationCode.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(etVerificationCode, 0);
                }
            }, 500);
        }
        // Hiding rlTips above and then calling this means the tips reappear only when a counter or
        // the resend flag calls for them.
        showGetVoiceCodeEntrance();
    }

    /**
     * 隐藏还是显示语音验证码相关内容的控制逻辑
     */
    private void showGetVoiceCodeEntrance() {
        // Exact equality: after three failures the prompt appears; a fourth failure makes it 4,
        // which matches neither check, so a later showVerificationCodeView, which hides rlTips,
        // leaves it hidden unless resend was clicked.
        if (inputCodeNum == 3) {
            tvTips01.setText(R.string.not_recieve);//收不到验证码？
            tvTips02.setText(R.string.get_voice_code);//获取语音验证码
            tvTips02.setTextColor(getResources().getColor(R.color.cE6454A));
            getVoiceCode = true;
        }

        if (isClickSendCodeAgain) {//直接点击重新发送,
            tvTips01.setText(R.string.not_recieve);//收不到验证码？
            tvTips02.setText(R.string.get_voice_code);//获取语音验证码
            tvTips02.setTextColor(getResources().getColor(R.color.cE6454A));
            getVoiceCode = true;
        }

        // Visibility follows the same two conditions that set the texts above.
        if (inputCodeNum == 3 || isClickSendCodeAgain) {
            rlTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void resetFlags() {
        getVoiceCode = false;//是否显示获取语音验证码入口
        inputCodeNum = 0;//输入验证码的次数
        isClickSendCodeAgain = false;//是否点击重新发送按钮，以控制文案显示
        // Besides the flags, the typed code is cleared so the confirm button is disabled again by
        // the code watcher.
        etVerificationCode.setText(""); // 清除输入框中的验证码
    }

    @Override
    public void showSendVoiceCodeDialog() {
        DialogUtil.getInstance().setContext(this);
        // tvTips02's click handler flips its selected state before each sendVoiceCode call:
        // selected gives the voice-code title and message, unselected the frequent-operation
        // warning, so repeated taps alternate.
        String title = !tvTips02.isSelected() ? getString(R.string.hot_tips) : getString(R.string.get_voice_code);
        String message = !tvTips02.isSelected() ? getString(R.string.not_frequent_operation) : getString(R.string.text_get_voice_vode);

        DialogUtil.getInstance().showMessageDialog(
                title,
                message,
                getString(R.string.i_known),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.getInstance().dismissDialogs();
                    }
                }
        ).setCancelable(false);
    }

    @Override
    public void showPhoneLoginDialog(String dialogMessage) {
        DialogUtil.getInstance().setContext(this);
        // Two-button dialog: "use phone login" switches to the plain login view before closing,
        // the other button only closes.
        DialogUtil.getInstance().showCustomDialog(
                "", dialogMessage, 0,
                getString(R.string.use_phone_login),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showNormalView();
                        DialogUtil.getInstance().dismissDialogs();
                    }
                },
                getString(R.string.i_known),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.getInstance().dismissDialogs();
                    }
                }).setCancelable(false);
    }

    ///////////////////////////////////////视图逻辑///////////////////////////////////////
    private void showNormalView() {
        // Resetting the title also leaves bind mode, since bind mode is detected by the title
        // text.
        this.mTitle.setText(R.string.login_text);
        this.tvLoginConfirm.setText(R.string.next_step);
        hideWXLoginEntrance();
    }

    private void initViewAndController() {
        this.mTitle = (JZTextView) this.findViewById(R.id.title_text);
        this.mBack = (ImageButton) this.findViewById(R.id.title_left_image_btn);
        this.etPhone = (AutoClearEditView) this.findViewById(R.id.et_login_phone);
        this.rlVerificationCode = (RelativeLayout) this.findViewById(R.id.rl_verification_code);
        this.etVerificationCode = (AutoClearEditView) this.findViewById(R.id.et_verification_code);
        this.tvCountDown = (JZTextView) this.findViewById(R.id.tv_count_down);
        this.tvLoginConfirm = (JZTextView) this.findViewById(R.id.btn_confirm);
        this.rlTips = (RelativeLayout) this.findViewById(R.id.rl_tips);
        this.tvTips01 = (JZTextView) this.findViewById(R.id.tv_tips_01);
        this.tvTips02 = (JZTextView) this.findViewById(R.id.tv_tips_02);

        this.btnWXLogin = (ImageButton) this.findViewById(R.id.wx_img);
        this.rlWX = (RelativeLayout) this.findViewById(R.id.rl_wx);
        this.tvWXLogin = (JZTextView) this.findViewById(R.id.tv_wx_login);

        // Null when the activity is started without this extra; initViewData then leaves layout
        // defaults.
        loginBundleBean = (LoginBundleBean) this.getIntent().getSerializableExtra("webkey");

        mBack.setImageDrawable(getResources().getDrawable(R.drawable.bg_app_close));
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                overridePendingTransition(R.anim.activity_hold, R.anim.slide_out_bottom);
            }
        });

        etPhone.addTextChangedListener(etPhoneTextWatcher);
        etPhone.setOnClearTextCallBack(new AutoClearEditView.OnClearTextCallBack() {
            @Override
            public void onTextCleared(View v) {
                // After the clear button empties the field, it is made focusable again.
                v.setFocusable(true);
            }
        });

        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Editing the phone again collapses the code panel, empties the code and turns
                    // the button back into "next step", so a new code must be requested.
                    if (rlVerificationCode.getVisibility() == View.VISIBLE) {
                        // 重新编辑手机号时收起验证码输入区域
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                        alphaAnimation.setDuration(200);
                        rlVerificationCode.setAnimation(alphaAnimation);

                        // Here the button slides up from 74 dp below as the panel fades out over
                        // 200 ms.
                        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, DisplayUtil.dpToPx(NewLoginPhoneActivity.this, 74.0f), 0.0f);
                        translateAnimation.setDuration(200);
                        tvLoginConfirm.setAnimation(translateAnimation);

                        rlVerificationCode.setVisibility(View.GONE);//隐藏
                        etVerificationCode.setText("");//验证码置空
                        tvLoginConfirm.setText(R.string.next_step);//按钮文案
                    }

                    // Same 11-character rule as etPhoneTextWatcher, re-applied because collapsing
                    // the panel changed the button's role.
                    if (etPhone.getText().toString().trim().length() == 11) {
                        tvLoginConfirm.setEnabled(true);
                    } else {
                        tvLoginConfirm.setEnabled(false);
                    }
                }
            }
        });

        etVerificationCode.addTextChangedListener(etVerificationCodeTextWatcher);

        btnWXLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isClickAllowed filters repeated taps before the WeChat request starts.
                if (MyHelp.isClickAllowed()) {
                    mPresenter.loginWithWeChat();
                }
            }
        });

        //点击登录按钮走的事件
        tvLoginConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认后登录
                if (!TextUtils.isEmpty(etPhone.getText().toString())) {
                    if (!MyHelp.isValidPhone(etPhone.getText().toString())) {
                        MyHelp.showToast(NewLoginPhoneActivity.this, getResources().getString(R.string.correctphone));
                    } else {
                        // The code is sent even when empty (panel hidden), with the bind flag
                        // taken from the title, so the presenter tells the "next step" and login
                        // stages apart.
                        mPresenter.submitLogin(etPhone.getText().toString().trim(),
                                etVerificationCode.getText().toString().trim(),
                                TextUtils.equals(mTitle.getText().toString().trim(), getString(R.string.bind_phone)));
                    }
                }
            }
        });
        // Starts disabled; only the text watchers and the phone focus handler enable it.
        tvLoginConfirm.setEnabled(false);

        tvTips02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the voice prompt is enabled, the same view opens the service agreement
                // page instead.
                if (getVoiceCode) {
                    if (!view.isSelected()) {
                        view.setSelected(true);
                    } else {
                        view.setSelected(false);
                    }
                    mPresenter.sendVoiceCode(etPhone.getText().toString().trim());
                } else {
                    MyHelp.openPageByKey(NewLoginPhoneActivity.this, getString(R.string.service_agreement), "login");
                }
            }
        });

        initViewData(loginBundleBean);
    }

    private void initViewData(LoginBundleBean loginBundleBean) {
        // With no bundle, title and button keep their layout texts.
        if (loginBundleBean != null) {
            if (!TextUtils.isEmpty(loginBundleBean.getActivity_title())) {
                mTitle.setText(loginBundleBean.getActivity_title());
            } else {
                mTitle.setText(R.string.login_text);
            }
            if (!TextUtils.isEmpty(loginBundleBean.getMbtnStr())) {
                tvLoginConfirm.setText(loginBundleBean.getMbtnStr());
            } else {
                tvLoginConfirm.setText(R.string.next_step);
            }

            // Both branches hide the code panel; bind mode also hides WeChat login and raises the
            // keyboard on the phone field after 300 ms.
            if (loginBundleBean.isBindPhone()) {//绑定手机号
                rlVerificationCode.setVisibility(View.GONE);//隐藏验证码的所有布局
                hideWXLoginEntrance();

                etPhone.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) etPhone.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(etPhone, 0);
                    }
                }, 300);
            } else {
                rlVerificationCode.setVisibility(View.GONE);
            }
        }
    }


    // 根据输入框内的字符长度决定按钮是否可用
    TextWatcher etPhoneTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only length is checked here (e.g. 11 digits enables the button); format is checked
            // with isValidPhone on click.
            if (etPhone.getText().toString().trim().length() == 11) {
                tvLoginConfirm.setEnabled(true);
            } else {
                tvLoginConfirm.setEnabled(false);
            }
        }
    };

    TextWatcher etVerificationCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both watchers set the same button, so whichever field changed last decides; e.g. a
            // 3-character code disables it even with a valid phone.
            if (etVerificationCode.getText().toString().trim().length() == 4) {
                tvLoginConfirm.setEnabled(true);
            } else {
                tvLoginConfirm.setEnabled(false);
            }
        }
    };

    ///////////////////////////////////////微信登录///////////////////////////////////////
    public void onEvent(WxLoginBean wxLoginBean) {
        // The loading dialog is dismissed for every result, including cancel and denial.
        if (DialogUtil.getInstance() != null) {
            DialogUtil.getInstance().dismissLoading();
        }

        if (wxLoginBean != null) {
            // Only ERR_OK passes the authorization code on to checkPhoneLogin; cancel and denial
            // are only logged, and any other state is ignored.
            if (wxLoginBean.getState() == BaseResp.ErrCode.ERR_OK) {
                RalsarioLog.logAction(this, "LogIn_PhoneActivity", "wx_author_s", 0);
                mPresenter.checkPhoneLogin(wxLoginBean.getCode());
            } else if (wxLoginBean.getState() == BaseResp.ErrCode.ERR_USER_CANCEL) {
                RalsarioLog.logAction(this, "LogIn_PhoneActivity", "wx_author_f", 0);
            } else if (wxLoginBean.getState() == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                RalsarioLog.logAction(this, "LogIn_PhoneActivity", "wx_author_f", 0);
            }
        }
    }

    ///////////////////////////////////////启动登录页面///////////////////////////////////////
    public static void startLogin(Context context, LoginListener listener) {
        Intent intent = new Intent(context, com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity.class);
        LoginBundleBean bundleBean = LoginBundleBean.getLoginBundleBean();
        // Overwrites any listener left by an earlier launch.
        mLoginListener = listener;
        intent.putExtra("webkey", bundleBean);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
    }

    public static void startLogin(Context context, LoginBundleBean bundle, LoginListener listener) {
        Intent intent = new Intent(context, com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity.class);
        // A null bundle falls back to the default bean, so the screen always receives one from
        // this overload.
        if (bundle == null) {
            bundle = LoginBundleBean.getLoginBundleBean();
        }
        mLoginListener = listener;
        intent.putExtra("webkey", bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
    }

    public static void startLogin(Context context, HashMap<String, Object> params, LoginListener listener) {
        Intent intent = new Intent(context, NewLoginPhoneActivity.class);
        LoginBundleBean bundle = LoginBundleBean.getLoginBundleBean();
        // Params are attached only when given; otherwise the default bean is sent unchanged.
        if (params != null)
            bundle.setParam(params);
        mLoginListener = listener;
        intent.putExtra("webkey", bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
    }
}
