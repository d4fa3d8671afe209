/*
 * initContentView reads the bundle and sends taps on both buttons to onClick, which tells them
 * apart by identity. The code button checks the phone and asks for an SMS code. The bind button
 * checks the phone and the code and then calls bind. On success, bind stores the login, binds
 * push, posts LoginSuccessEvent and closes the screen. Every request sends the text from
 * account(), which a subclass can override, as BindActivity does. Any request error shows one
 * network toast.
 */
package com.dortefen.jiazheng.activity;

import android.text.TextUtils;
import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationLike;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.manager.LoginSuccessEvent;
import com.dortefen.jiazheng.modules.login.LoginRepository;
import com.dortefen.jiazheng.receiver.PushMessageReceiver;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.AutoClearEditView;
import com.dortefen.jiazheng.views.JZTextView;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Binds a WeChat account that no phone holds yet to a phone, proved by the code sent to it, and
 * signs the user in with it. The account comes as the "webkey" LoginBundleBean's userinfo (the
 * WeChat check's answer); its title and button text name the screen.
 */
public class BindPhoneActivity extends BaseActivity {

    protected AutoClearEditView phoneEdit;
    protected AutoClearEditView codeEdit;
    protected JZTextView getCodeButton;
    protected JZTextView bindButton;
    /**
     * Null when the screen is started without "webkey"; the title, the button text and account()
     * then use their fallbacks.
     */
    protected LoginBundleBean loginBundle;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_bind_phone);
        loginBundle = (LoginBundleBean) getIntent().getSerializableExtra("webkey");
        phoneEdit = (AutoClearEditView) findViewById(R.id.et_bind_phone);
        codeEdit = (AutoClearEditView) findViewById(R.id.et_bind_code);
        getCodeButton = (JZTextView) findViewById(R.id.tv_bind_get_code);
        bindButton = (JZTextView) findViewById(R.id.btn_bind);
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        if (loginBundle != null && !TextUtils.isEmpty(loginBundle.getMbtnStr())) {
            bindButton.setText(loginBundle.getMbtnStr());
        }
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText(loginBundle != null && !TextUtils.isEmpty(loginBundle.getActivity_title())
                ? loginBundle.getActivity_title() : "绑定手机号");
    }

    /** The third-party account to bind, as the register request takes it (JSON text). */
    protected String account() {
        // Sends an empty string, not null, when there is no bundle or no userinfo.
        return loginBundle == null || loginBundle.getUserinfo() == null ? "" : loginBundle.getUserinfo();
    }

    @Override
    public void onClick(View v) {
        // Passes the click to BaseActivity first. The branches below only act on this screen's two
        // buttons.
        super.onClick(v);
        String phone = phoneEdit.getText().toString().trim();
        if (v == getCodeButton) {
            // matches needs the whole string: a "1" and then exactly 10 digits. "13812345678"
            // passes; "+8613812345678" and numbers with spaces inside fail.
            if (!phone.matches("1\\d{10}")) {
                MyHelp.showToast(this, "请输入正确的手机号");
                return;
            }
            // The answer's code is not checked, so any JSON answer shows its "desc" or the default
            // text. A body that is not JSON throws in accept, and RxJava passes that to the error
            // consumer, which shows the network toast.
            LoginRepository.getInstance().requestSmsCode(phone, account())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String answer) throws Exception {
                            JSONObject root = new JSONObject(answer);
                            MyHelp.showToast(BindPhoneActivity.this, root.optString("desc", "验证码已发送"));
                        }
                    }, networkError());
        } else if (v == bindButton) {
            String code = codeEdit.getText().toString().trim();
            // An empty code is rejected; its format is not checked here.
            if (!phone.matches("1\\d{10}") || TextUtils.isEmpty(code)) {
                MyHelp.showToast(this, "请输入手机号和验证码");
                return;
            }
            bind(phone, code);
        }
    }

    private void bind(final String phone, String code) {
        LoginRepository.getInstance().registerThirdParty(phone, code, account())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String answer) throws Exception {
                        JSONObject root = new JSONObject(answer);
                        // Success needs code 0 and a non-empty uid. A missing code reads as -1 and
                        // fails.
                        if (root.optInt("code", -1) != 0 || TextUtils.isEmpty(root.optString("uid"))) {
                            MyHelp.showToast(BindPhoneActivity.this, root.optString("desc", "绑定失败"));
                            return;
                        }
                        // The login is stored before push binding and before the event is posted,
                        // so both run after it is saved.
                        LoginRepository.getInstance().saveLoginInfo(root, phone);
                        PushMessageReceiver.bindPush(RalsaRioApplicationLike.getContext());
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        MyHelp.showToast(BindPhoneActivity.this, "绑定成功");
                        // The screen only closes on success; after a failure it stays open so the
                        // user can try again.
                        finish();
                    }
                }, networkError());
    }

    /**
     * A new consumer is made for each request. Every error, whatever its cause, shows the same
     * toast.
     */
    private Consumer<Throwable> networkError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MyHelp.showToast(BindPhoneActivity.this, "您的网络开小差了，请稍后重试");
            }
        };
    }
}
