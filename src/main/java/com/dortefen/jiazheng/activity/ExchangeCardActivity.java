/*
 * Exchanges a membership card code, signing the user in first when there is no user id. The screen
 * opens with either the phone and code inputs (guest) or the first tip line (signed in), and asks
 * the server for its tip texts. A tap on exchange checks the card code, then either runs login,
 * whose success is expected to post message 0 to mHander, or goes straight to exchange. The code
 * button stays disabled from its request until MsgCodeListener reports a failure.
 */
package com.dortefen.jiazheng.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 兑换会员卡：输入卡密兑换会员卡。未登录时先以手机号和验证码登录（ExchangeCardActivity$5），登录成功后
 * 经 mHander 的消息 0 接着兑换；兑换结果由 ExchangeCardActivity$8 处理，页面提示文字由
 * ExchangeCardActivity$9 填入。
 */
public class ExchangeCardActivity extends BaseActivity {

    /**
     * 来源页面，兑换成功后以 backfrom 带给结果页
     */
    String from;

    /**
     * Package-private so the tip-text listener can fill them; only msgTv1's visibility is changed
     * in this class.
     */
    TextView msgTv1;
    TextView msgTv2;
    TextView msgTv3;

    private EditText cardCodeEdit;
    private EditText phoneEdit;
    private EditText msgCodeEdit;
    private Button getCodeBtn;
    private Button exchangeBtn;
    /**
     * Holds the phone and verification code inputs; hidden whenever a user id is present.
     */
    private LinearLayout loginLayout;

    /**
     * 消息 0：登录完成，继续兑换
     */
    Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message is ignored. Hiding the inputs first leaves the same layout a
            // signed-in user sees.
            if (msg.what == 0) {
                loginLayout.setVisibility(View.GONE);
                msgTv1.setVisibility(View.VISIBLE);
                // Reads the card code still in its field, the one typed before login began.
                exchange();
            }
        }
    };

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_exchange_card);
        // Null when the caller gave no "backfrom" extra.
        from = getIntent().getStringExtra("backfrom");
        msgTv1 = (TextView) findViewById(R.id.tv_exchange_msg1);
        msgTv2 = (TextView) findViewById(R.id.tv_exchange_msg2);
        msgTv3 = (TextView) findViewById(R.id.tv_exchange_msg3);
        cardCodeEdit = (EditText) findViewById(R.id.et_card_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        msgCodeEdit = (EditText) findViewById(R.id.et_msg_code);
        getCodeBtn = (Button) findViewById(R.id.btn_get_code);
        exchangeBtn = (Button) findViewById(R.id.btn_exchange_card);
        loginLayout = (LinearLayout) findViewById(R.id.layout_exchange_login);
        getCodeBtn.setOnClickListener(this);
        exchangeBtn.setOnClickListener(this);

        // 已登录时只需输入卡密
        boolean logined = !StringUtils.isEmpty(UserUtils.getInstance().getUserId());
        // The login inputs and the first tip line are never shown together.
        loginLayout.setVisibility(logined ? View.GONE : View.VISIBLE);
        msgTv1.setVisibility(logined ? View.VISIBLE : View.GONE);
        loadMessage();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("兑换会员卡");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == getCodeBtn) {
            getMsgCode();
        } else if (v == exchangeBtn) {
            // Trimmed first, so a code of only spaces counts as empty and sends nothing.
            String code = cardCodeEdit.getText().toString().trim();
            if (StringUtils.isEmpty(code)) {
                MyHelp.showToastWithIcon(this, R.drawable.toastfailblack, "兑换码为空\n请输入兑换码!");
                return;
            }
            // The user id is checked at tap time, not at creation, so a sign-in made since the
            // screen opened skips the login step.
            if (StringUtils.isEmpty(UserUtils.getInstance().getUserId())) {
                login();
            } else {
                exchange();
            }
        }
    }

    /**
     * 页面提示文字
     */
    private void loadMessage() {
        HashMap<String, String> params = new HashMap<String, String>();
        NetworkProxy.getInstance().getWithParams(this, params,
                APPConfig.URLS.getBaseUrl() + "api/guest/card/exchangemsg", null, new ExchangeCardActivity$9(this));
    }

    private void getMsgCode() {
        final String phone = phoneEdit.getText().toString().trim();
        // An invalid phone returns before the button is disabled, so it stays usable.
        if (!MyHelp.isValidPhone(phone)) {
            MyHelp.showToast(this, getString(R.string.checkphone));
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        // Disabled before sending so repeated taps send no second request; only a failed answer
        // enables it again, and a sent code leaves it disabled.
        getCodeBtn.setEnabled(false);
        NetworkProxy.getInstance().requestGet(this, params, "https://user.service.example/mobile/getcode", null,
                new MsgCodeListener());
    }

    private void login() {
        String phone = phoneEdit.getText().toString().trim();
        String msgCode = msgCodeEdit.getText().toString().trim();
        // The phone is checked before the code, so with both wrong only the phone message shows.
        if (!MyHelp.isValidPhone(phone)) {
            MyHelp.showToast(this, getString(R.string.checkphone));
            return;
        }
        if (StringUtils.isEmpty(msgCode)) {
            MyHelp.showToastWithIcon(this, R.drawable.toastfailblack, "请输入验证码");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("code", msgCode);
        // DialogUtil is a shared instance, so it is pointed at this screen before showing its
        // loading dialog.
        DialogUtil.getInstance().setContext(this);
        DialogUtil.getInstance().showLoadingWithMessage("正在登录...");
        // The phone is handed to the login listener along with the screen.
        NetworkProxy.getInstance().requestGet(this, params, "https://user.service.example/mobile/login", null,
                new ExchangeCardActivity$5(this, phone));
    }

    /**
     * 以卡密兑换，结果由 ExchangeCardActivity$8 处理
     */
    final void exchange() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", cardCodeEdit.getText().toString().trim());
        // The phone comes from the signed-in user, not from the phone field.
        params.put("phone", UserUtils.getInstance().getUserPhone());
        DialogUtil.getInstance().setContext(this);
        DialogUtil.getInstance().showLoadingWithMessage("正在兑换...");
        NetworkProxy.getInstance().postWithParams(this, params,
                APPConfig.URLS.getBaseUrl() + "api/guest/card/exchange", null, new ExchangeCardActivity$8(this));
    }

    /**
     * 验证码发送结果：失败时恢复按钮并提示
     */
    private class MsgCodeListener implements OnSuccessListener {
        @Override
        public void onSuccess(CommonBean bean, String requrl) {
            try {
                // A null bean or a result that is not JSON throws here and ends in the
                // network-failure toast.
                JSONObject json = new JSONObject(bean.getsHttpResult());
                // A missing code reads as -1 and counts as failure; success returns before the
                // button is enabled again.
                if (json.optInt("code", -1) == 0) {
                    MyHelp.showToastWithIcon(ExchangeCardActivity.this, R.drawable.toastsuccess, "验证码已发送");
                    return;
                }
                MyHelp.showToast(ExchangeCardActivity.this, json.optString("desc"));
            } catch (Exception e) {
                MyHelp.showToast(ExchangeCardActivity.this, "验证码发送失败\n请检查网络连接");
            }
            // Reached only on the two failure paths.
            getCodeBtn.setEnabled(true);
        }
    }
}
