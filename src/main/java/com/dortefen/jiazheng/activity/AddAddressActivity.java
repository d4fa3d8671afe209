/*
 * Collects a service address and contact phone, then hands them back to the screen that started
 * it. The location comes from LocationPickerActivity (request 102) into mAddressBean. The phone
 * counts as verified if it was confirmed by login, is the account's own number, or already appears
 * in AddressListActivity's list; otherwise the server is asked, and an unknown number opens
 * LogIn_PhoneActivity (request 4). Submitting checks, in order, address, door number, phone format
 * and the verified flag before putting the bean on the launching intent and finishing.
 */
package com.dortefen.jiazheng.activity;

import java.io.Serializable;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.AddressListAdapter;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.AutoClearEditView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加地址的 信息
 */
public class AddAddressActivity extends BaseActivity implements android.view.View.OnKeyListener {
    /**
     * Used as the log tag in creatLog, together with type.
     */
    private String TAG = getClass().getSimpleName();

    private TextView text_location;
    private AutoClearEditView phone;
    private Button btn_submit;
    /**
     * Forwarded to the picker, logged, and decides in onclick_submit whether a door number is
     * mandatory.
     */
    private int type = 1;// 服务类型，默认1
    /**
     * Starts empty and is replaced by the picker's result; submit is refused while its address is
     * empty.
     */
    AddressBean mAddressBean = new AddressBean();
    private static final String DIALOG_TITLE = "温馨提示";
    private static final String DIALOG_MSG = "请填写您的门牌号，以便服务人员能准确上门服务哦~";
    private AutoClearEditView etAddressDetail;
    private TextView tv_gateNo;
    private TextView tv_address;
    private View layout_address;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_add_address);
        initView();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("新增服务地址");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initView() {
        // Each extra is read once here; the two ints default to 1 when absent, and manicureId may
        // be null.
        type = getIntent().getIntExtra("type", 1);
        cleanerType = getIntent().getIntExtra("jinpai", 1);
        manicureId = getIntent().getStringExtra("manicureId");// 美甲id
        etAddressDetail = (AutoClearEditView) findViewById(R.id.et_address_detail);
        // Routes key events from the door-number field to onKey, which hides the keyboard on
        // Enter.
        etAddressDetail.setOnKeyListener(this);
        text_location = (TextView) findViewById(R.id.text_location);
        findViewById(R.id.layout_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAddressActivity.this.onclick_location_picker(v);
            }
        });

        phone = (AutoClearEditView) findViewById(R.id.text_mobile);
        btn_submit = (Button) findViewById(R.id.sure_button);
        btn_submit.setOnClickListener(this);

        layout_address = findViewById(R.id.layout_address_detail);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_gateNo = (TextView) findViewById(R.id.tv_address_gate);
        // If any character in the inserted range is a newline, the whole insertion is rejected by
        // returning an empty string; returning null keeps the input as typed. For example, pasting
        // "12\n3" inserts nothing.
        tv_gateNo.setFilters(new InputFilter[]{new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // 屏蔽换行
                for (int i = start; i < end; i++) {
                    if (Character.toString(source.charAt(i)).equals("\n")) {
                        return "";
                    }
                }
                return null;
            }
        }});

        // The account's own number is accepted by hasVerifyPhone anyway, so the flag can start
        // true. The watcher is added only afterwards, so this setText does not trigger a check.
        phone.setText(UserUtils.getInstance().getUserPhone());
        setVerifyPhone(true);
        phone.addTextChangedListener(textListener);
    }

    /**
     * Ignores a server reply for a number that is no longer the field's text, so a stale reply
     * cannot open the login screen.
     */
    private void go2login(String checkPhone) {
        String phoneNum = phone.getText().toString();
        if (!TextUtils.isEmpty(checkPhone) && !TextUtils.isEmpty(phoneNum) && checkPhone.equals(phoneNum)) {
            go2login();
        }
    }

    private void go2login() {
        Intent itent = new Intent(AddAddressActivity.this, LogIn_PhoneActivity.class);
        // The current phone goes to the login screen under "webkey"; request code 4 is matched in
        // onActivityResult.
        LoginBundleBean mLoginBundle = LoginBundleBean.getLoginBundleBean(phone.getText()
                .toString());
        itent.putExtra("webkey", mLoginBundle);
        startActivityForResult(itent, 4);
    }

    /**
     * @Description: 标记已验证手机号
     */
    private boolean hasVerifyPhone = false;

    /**
     * Written by the watcher and the server reply, and read only by continueSubmit.
     */
    private void setVerifyPhone(boolean hasVerified) {
        hasVerifyPhone = hasVerified;
    }

    /**
     * Checks run from cheapest to most expensive: the login-confirmed number, the account number,
     * then the numbers in the address list. Only when none match is the flag cleared and a server
     * check started, so the flag stays false until a reply arrives.
     */
    private void hasVerifyPhone(String phone) {
        if (phone.equals(verifyPhone)) {
            setVerifyPhone(true);
        } else if (phone.equals(UserUtils.getInstance().getUserPhone())) {
            setVerifyPhone(true);
        } else {
            // Is null when no address-list screen is registered, in which case the server check
            // decides.
            AddressListActivity ada = AddressListActivity.getInstance();
            if (ada != null) {
                AddressListAdapter adpter = ada.getAddressListAdapter();
                if (adpter != null && adpter.hasPhone(phone)) {
                    setVerifyPhone(true);
                    return;
                }
            }
            setVerifyPhone(false);
            checkUserPhone(phone);
        }
    }

    TextWatcher textListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A malformed number clears the flag without any network call.
            String phone_number = phone.getText().toString().trim();
            if (MyHelp.checkPhone(phone_number)) {
                hasVerifyPhone(phone_number);
            } else {
                setVerifyPhone(false);
            }
        }
    };

    /**
     * Sends uid and phone. A data value of 1 means the number is known, and the flag is set only
     * if the field still shows that number. Any other value, including 0 from optInt when data is
     * missing, leads to login. A null bean, a non-zero code or a parse exception leaves the flag
     * unchanged.
     */
    private void checkUserPhone(String phone) {
        Map<Object, Object> jmap = new HashMap<Object, Object>();
        jmap.put("uid", UserUtils.getInstance().getUserid());
        jmap.put("phone", phone);

        CommanNewTask checkTask = new CommanNewTask(this, jmap, "/api/guest/checkUserMobileByUid", new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean mCommonBean) {
                try {

                    if (null != mCommonBean) {
                        if (mCommonBean.getCode() == 0) {
                            JSONObject httpJsonObject = new JSONObject(
                                    mCommonBean.getsHttpResult());
                            int hasPhone = httpJsonObject.optInt("data");
                            if (hasPhone != 1) {
                                go2login(phone);
                            } else if (phone.equals(AddAddressActivity.this.phone.getText().toString().trim())) {
                                setVerifyPhone(true);
                            }
                        }

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }


        });
        checkTask.execute();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Holds the number returned by the login screen, so typing it again counts as verified.
     */
    String verifyPhone = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so the previous bean and the current text
        // stay in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {
                mAddressBean = (AddressBean) data.getSerializableExtra("addressBean");
                // A null bean from the picker makes showAddress show the placeholder again.
                showAddress(mAddressBean);
            } else if (requestCode == 4) {
                String login_phone = data.getStringExtra("checkphone");
                verifyPhone = login_phone;
                // This setText fires the watcher, which matches verifyPhone and sets the flag to
                // true.
                phone.setText(login_phone);
            }
        }
    }

    @Override
    protected void creatLog() {
        RalsarioLog.writeLogFor22(this, TAG, type);
    }

    int cleanerType = 1;// 金牌类型，默认1
    String manicureId;

    /**
     * 选择地址
     *
     * @param view
     */
    public void onclick_location_picker(View view) {
        Intent iten = new Intent(AddAddressActivity.this, LocationPickerActivity.class);
        // Passes the current bean and the extras this screen received; SDcleanBean is forwarded as
        // is.
        iten.putExtra("addressBean", (Serializable) mAddressBean);
        iten.putExtra("type", type);
        iten.putExtra("jinpai", cleanerType);
        iten.putExtra("manicureId", manicureId);
        iten.putExtra("SDcleanBean", getIntent().getSerializableExtra("SDcleanBean"));
        startActivityForResult(iten, 102);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sure_button:
                onclick_submit(v);
                break;

            default:
                break;
        }
    }

    public void onclick_submit(View view) {
        // The field's hint text is reused as the toast message.
        if (mAddressBean == null || TextUtils.isEmpty(mAddressBean.getAddress())) {
            ToastUtils.showToast(this, text_location.getHint().toString());
        } else {
            String gateNo = etAddressDetail.getText().toString().trim().replace("/n", "");
            if (TextUtils.isEmpty(gateNo)) {
                // For these types a missing door number blocks submission with an alert. Other
                // types can go ahead with an empty door number after confirming the dialog.
                if (type == 1 || type == 19 || type == 8 || type == 12 || type == 9 || type == 17
                        || type == 30 || type == 38) {
                    MyHelp.showcustomAlert(this, getString(R.string.tip_no_gateno));
                    etAddressDetail.requestFocus();
                } else {
                    noDetailTip();
                }

            } else {
                mAddressBean.setGateNo(gateNo);
                continueSubmit();
            }
        }
    }

    /**
     * The order matters: the format is checked first, then verification, which may open login, and
     * only then is the result set.
     */
    private void continueSubmit() {
        String phoneNum = phone.getText().toString().trim();
        if (!MyHelp.checkPhone(phoneNum)) {
            ToastUtils.showToast(this, phone.getHint().toString());
        } else if (!hasVerifyPhone) {
            go2login();
        } else {
            mAddressBean.setPhone(phone.getText().toString().trim());
            // The result is put on this activity's own launching intent, so the caller gets back
            // its original extras plus addressBean.
            Intent iten = getIntent();
            iten.putExtra("addressBean", (Serializable) mAddressBean);
            AddAddressActivity.this.setResult(RESULT_OK, iten);
            AddAddressActivity.this.finish();
        }
    }

    /**
     * Shows the detail layout, with the address in tv_gateNo and the area in tv_address, or the
     * placeholder when there is no address.
     */
    private void showAddress(AddressBean addressBean) {

        if (addressBean != null && addressBean.getAddress() != null) {
            text_location.setVisibility(View.GONE);
            layout_address.setVisibility(View.VISIBLE);
            tv_gateNo.setText(addressBean.getAddress());
            tv_address.setText(addressBean.getArea());
        } else {
            text_location.setVisibility(View.VISIBLE);
            layout_address.setVisibility(View.GONE);
        }
    }


    private void noDetailTip() {
        DialogUtil.getInstance().setContext(AddAddressActivity.this);
        // "返回填写" only closes the dialog. "填好了" submits with an empty door number through the same
        // phone checks.
        DialogUtil.getInstance().createAlertDiaog(DIALOG_TITLE, DIALOG_MSG, 0,
                "返回填写", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                    }
                }, "填好了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                        mAddressBean.setGateNo("");
                        continueSubmit();
                    }
                });
    }

    //输入键盘回车键的回调
    @Override
    public boolean onKey(android.view.View v, int keyCode, android.view.KeyEvent event) {
        // Returns true for Enter on both key down and key up, so the key is consumed; every other
        // key returns false and is handled normally.
        boolean clickret = false;
        // Enter key hides the soft keyboard
        if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
            clickret = true;
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                    INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        }
        return clickret;
    }
}
