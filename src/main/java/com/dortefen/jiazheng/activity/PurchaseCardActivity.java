/*
 * Activity for buying a membership card. On creation it reads isUsed from the native jump params,
 * binds its views, creates a CommonPayUtil and requests the card for the batchId in intentParam,
 * showing a loading view until PurchaseCardActivity$3 fills the page. The pay button checks
 * network, agreement and an optional phone, then completes the shared RechargeConfigBean with Wx
 * or Ali settings and starts payment. payCallback routes the result: success opens a web page and
 * finishes, cancel shows a toast, and anything else opens PurchaseCardResultActivity.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CardInfo;
import com.dortefen.jiazheng.bean.PayResultBean;
import com.dortefen.jiazheng.bean.RechargeConfigBean;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.CommonPayUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.ExpandableHeightGridView;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZEditText;
import com.dortefen.jiazheng.views.JZRadioButton;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 立即购买
 */
public class PurchaseCardActivity extends BaseActivity implements CommonPayUtil.PayResultCallback {

    private  LinearLayout layoutPayMethod;

    private  RelativeLayout layoutWx;

    private  JZTextView txtWx;

    private  JZTextView txtSmall;

    private  JZRadioButton checkWx;

    private  RelativeLayout layoutAli;

    private  JZTextView txtAli;

    private  JZTextView txtSmall1;

    private  JZRadioButton checkAli;

    private JZTextView tvAgreement;

    private JZTextView tvAgreement1;
    private CheckBox ckAgreement;

    private JZButton btnToPay;

    /**
     * Set by PurchaseCardActivity$3.applyResult from data.cardinfo; the pay button and the
     * non-success result branch read its sell price and account id.
     */
    CardInfo info;

    /**
     * Payment config created in applyResult and completed in onClick; payCallback reads its isUsed
     * flag for the next page.
     */
    RechargeConfigBean rechargeConfig;

    private CommonPayUtil payUtil;

    /**
     * True only after payCallback receives result type 1; while false, back press shows the leave
     * dialog.
     */
    private boolean paySucess;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_purchase_card);
        // Without jump params isUsed keeps its default false; with them, Boolean.parseBoolean
        // turns any text other than "true" (ignoring case) into false.
        if (JumpManager.getInstance().getNativeJumpParams(this)!=null){
            isUsed = Boolean.parseBoolean(JumpManager.getInstance().getNativeJumpParams(this).get("isUsed").toString());
        }
        // Views must be bound before init, because init shows the loading view that findViews
        // creates.
        findViews();
        init();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("立即购买");
    }

    private void init(){
        // init also runs on retry, so an existing pay helper is released before a new one replaces
        // it.
        if (payUtil != null) payUtil.release();
        payUtil =new CommonPayUtil(this);
        payUtil.setPayResultCallback(this);
        // intentParam must hold a batchId entry, whose toString is sent as the batchid parameter.
        loadData(intentParam.get("batchId").toString());
        loading.showLoading();
    }

    JZTextView tvPhone;
    JZTextView tvPay;
    JZTextView tvCardName;
    JZTextView tvRemain;

    private JZEditText txtMobile;

    ExpandableHeightGridView  giftDetail;

    View lineSpecial;

    JZTextView tvSpecialLabel;

    RequestLoadingWeb loading;

    private void findViews(){
        ckAgreement = (CheckBox) findViewById(R.id.ck_agreement);
        tvAgreement = (JZTextView) findViewById(R.id.tv_agreement);
        tvAgreement1 = (JZTextView) findViewById(R.id.tv_agreement_1);
        btnToPay = (JZButton) findViewById(R.id.btn_to_pay);
        tvPhone = (JZTextView) findViewById(R.id.tv_phone);
        tvRemain = (JZTextView) findViewById(R.id.tv_remain);
        tvPay = (JZTextView) findViewById(R.id.tv_pay);
        tvCardName = (JZTextView) findViewById(R.id.tv_card_name);
        giftDetail = (ExpandableHeightGridView) findViewById(R.id.gift_detail);
        layoutPayMethod = (LinearLayout) findViewById(R.id.layout_pay_method);
        layoutWx = (RelativeLayout) findViewById(R.id.layout_wx);
        txtWx = (JZTextView) findViewById(R.id.txt_wx);
        txtSmall = (JZTextView) findViewById(R.id.txt_small);
        checkWx = (JZRadioButton) findViewById(R.id.check_wx);
        layoutAli = (RelativeLayout) findViewById(R.id.layout_ali);
        txtAli = (JZTextView) findViewById(R.id.txt_ali);
        txtSmall1 = (JZTextView) findViewById(R.id.txt_small1);
        checkAli = (JZRadioButton) findViewById(R.id.check_ali);
        txtMobile = (JZEditText) findViewById(R.id.txt_mobile);
        lineSpecial= findViewById(R.id.line_special);
        tvSpecialLabel= (JZTextView) findViewById(R.id.tv_special_label);

        btnToPay.setOnClickListener(this);
        checkWx.setOnClickListener(this);
        checkAli.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvAgreement1.setOnClickListener(this);
        layoutWx.setOnClickListener(this);
        layoutAli.setOnClickListener(this);

        // Both radio buttons share onCheck, which unchecks the other one, so at most one pay
        // method stays checked.
        checkAli.setOnCheckedChangeListener(onCheck);
        checkWx.setOnCheckedChangeListener(onCheck);

        // The loading view covers the whole window; retry clicks while it is in any state other
        // than error are ignored, so a running load is not restarted.
        loading =new RequestLoadingWeb(getWindow());
        loading.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 is the error state of the loading view
                if (loading.getState() == 2)
                    init();
            }
        });
    }

    /**
     * Read from the jump params in initContentView and copied into each new RechargeConfigBean by
     * applyResult.
     */
    boolean isUsed;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping a row checks its radio button, which through onCheck unchecks the other one.
            case R.id.layout_wx:
                checkWx.setChecked(true);
                break;
            case R.id.layout_ali:
                checkAli.setChecked(true);
                break;
            // Opening either agreement link also ticks the agreement box, so after returning from
            // the page payment can go ahead.
            case R.id.tv_agreement:
            case R.id.tv_agreement_1:
                ckAgreement.setChecked(true);
                MyHelp.openPageByKey(this, "会员协议", "protocol");
                break;
            case R.id.btn_to_pay:
                // Checks run in order (no connection, unchecked agreement, invalid phone), and
                // each one stops the payment with a toast.
                if (NetworkUtils.getConnectionType(this)==0){
                    MyHelp.showShortToast(this, "当前网络未连接，请检查后再试");
                }else if (!ckAgreement.isChecked()){
                    MyHelp.showShortToast(this, "请选中《优选会员协议》");
                }else {
                    // The extra phone is optional: an empty field skips validation and leaves the
                    // config phone unset, while a non-empty one must pass isValidPhone.
                    if (!StringUtils.isEmpty(txtMobile.getText().toString())) {
                        // 判断电话号码是否有效
                        if (!MyHelp.isValidPhone(txtMobile.getText().toString())) {
                            MyHelp.showToast(this, getResources().getString(R.string.checkphone));
                            return;
                        }
                        rechargeConfig.setPhone(txtMobile.getText().toString());
                    }
                    // Ali is the default: whenever Wx is not checked, even if neither button is,
                    // the config gets the Ali amount, type 3, channel 3 and the Ali buy-card URL.
                    if (checkWx.isChecked()) {
                        rechargeConfig.setPayWx(info.getSellPrice());
                        rechargeConfig.setPayType(2);
                        rechargeConfig.setPayChannel(2);
                        rechargeConfig.setStartPayUrl(APPConfig.URLS.getWxpayBuyCardUrl());
                    } else {
                        rechargeConfig.setPayAli(info.getSellPrice());
                        rechargeConfig.setPayType(3);
                        rechargeConfig.setPayChannel(3);
                        rechargeConfig.setStartPayUrl(APPConfig.URLS.getAlipayBuyCardUrl());
                    }
                    // The config is the same object applyResult filled, so these settings are
                    // added on top of the loaded card data.
                    payUtil.setPayConfig(rechargeConfig);
                    // A failure thrown by pay() is printed and shown to the user as a toast.
                    try {
                        payUtil.pay();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyHelp.showShortToast(this, "支付失败，请稍后再试");
                    }
                }
                break;
        }
    }

    /**
     * Sends the batch id and the logged-in user's phone; the response goes to a new
     * PurchaseCardActivity$3 bound to this activity.
     */
    private void loadData(String batchId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("batchid", batchId);
        map.put("userphone", UserUtils.getInstance().getUserPhone());
        NetworkProxy.getInstance().getWithParams(this, map,
                APPConfig.URLS.getPurchaseCardUrl(), null, new PurchaseCardActivity$3(this));
    }

    /**
     * Fills the purchase_info string resource with a label and a value and renders the result as
     * HTML, e.g. formatString("可用金额", "100.00元") for the remaining amount line.
     */
    final Spanned formatString(String label,String content){
        return Html.fromHtml(String.format(getString(R.string.purchase_info),label,content));

    }

    /**
     * Keeps the two pay-method buttons exclusive; unchecking either one changes nothing else.
     */
    CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()){
                case R.id.check_wx:
                    if (isChecked) checkAli.setChecked(false);
                    break;
                case R.id.check_ali:
                    if (isChecked) checkWx.setChecked(false);
                    break;
            }
        }
    };

    @Override
    public void payCallback(PayResultBean bean) {
        // Reset on every callback, so only the latest result decides whether back press asks for
        // confirmation.
        paySucess=false;
        if (bean.getResultType() == 1){
            paySucess=true;

            // accountId stays empty if the pay result is not JSON with data.accountId; the error
            // is printed and the empty value is still sent.
            String accountId ="";
            try {
                JSONObject object = new JSONObject(bean.getPayResult());
                JSONObject objData = object.getJSONObject("data");
                accountId= objData.getString("accountId");
            }catch (Exception err){
                err.printStackTrace();
            }

            // Query parameters for the exchangeDisCard page: user phone, account id, buyType "buy"
            // and showButton as the text "true" or "false".
            List<BasicNameValuePair> mapTo = new ArrayList<>();
            mapTo.add(new BasicNameValuePair("phone", UserUtils.getInstance().getUserPhone()));
            mapTo.add(new BasicNameValuePair("accountId", accountId));
            mapTo.add(new BasicNameValuePair("buyType", "buy"));
            mapTo.add(new BasicNameValuePair("showButton",""+ rechargeConfig.isUsed()));
            String wbUrl = UrlUtils.buildUrl(MyHelp.resolveUrl(this, "exchangeDisCard"), mapTo);
            System.out.println("购卡成功 -> url" + wbUrl);
            // The web page gets the same native jump params this activity received, and finishing
            // keeps back from returning to the paid form.
            PageJumpClass.getInstance().showWebWithNativeParams(PurchaseCardActivity.this, "", wbUrl,JumpManager.getInstance().getNativeJumpParams(PurchaseCardActivity.this));
            finish();
        }else if (bean.getResultType() == 2){
            MyHelp.showShortToast(this, "支付取消");
        }else {
            // Every other result type opens PurchaseCardResultActivity with the type, pay type,
            // order number from the pay config, card account id and isUsed flag, while this
            // activity stays open.
            Intent intent = new Intent(this, PurchaseCardResultActivity.class);
            intent.putExtra("result_type", bean.getResultType());
            intent.putExtra("pay_type", bean.getPayType());
            intent.putExtra("m_orderid", payUtil.getPayConfig().getOutTradeNo());
            intent.putExtra("account_id",""+info.getAccountId());
            intent.putExtra("show_button",rechargeConfig.isUsed());
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the pay helper that init created.
        payUtil.release();
    }

    @Override
    public void onBackPressed() {
        // Before a successful payment, back press shows a two-button dialog in which only the
        // confirm button runs the normal back behavior and cancel just dismisses it.
        if (!paySucess){
            // DialogUtil is a shared instance, so its context is pointed at this activity before
            // the dialog is shown.
            DialogUtil.getInstance().setContext(this);
            DialogUtil.getInstance().showTwoButtonDialog("购买尚未完成,确定要离开吗?",getString(R.string.quit_dialog_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.getInstance().dismissDialogs();
                    PurchaseCardActivity.super.onBackPressed();
                }
            }, getString(R.string.quit_dialog_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.getInstance().dismissDialogs();
                }
            });
        }
    }
}
