/*
 * Runs the screen where a user buys or tops up a membership, paying by WeChat Pay or Alipay.
 * initContentView finds the views, wires the listeners and fills the amount, balance and gift rows
 * from the launching intent. The pay button checks the network, the agreement box and an optional
 * referral phone, then calls payMethod. payMethod sends the Alipay order to a worker thread whose
 * result comes back through handler, or sends a WeChat request whose result arrives later through
 * onNewIntent or onResume/getPayState. Each path ends in the same success dialog or in
 * MemberResultActivity, and sets paySucess so the back button stops asking for confirmation.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortefen.ralsario.http.CommonBeanInLib;
import com.dortefen.ralsario.pay.RalsarioPay;
import com.dortefen.ralsario.utils.PayData;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.alipay.Result;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购买会员支付界面
 *
 */
public class MembershipPayActivity extends BaseActivity {

    private TextView txTphone;//充值账户，即手机号
    private TextView txtRemain;//会员余额
    private TextView txtPay;//充值金额
    private Button btnToPay;//立即支付
    private RadioButton rdWeixin; // 微信支付按钮
    private RadioButton rdAli;// 支付宝支付
    private TableLayout giftDetail;//赠送明细列表布局
    private RelativeLayout layoutWx, layoutAli; // 微信和支付宝布局
    private EditText txtMobile; // 推介手机号

    /**
     * Amount from the "money" extra, or -1 when the extra is missing; it is shown in txtPay and
     * sent as the pay amount.
     */
    private float money;
    /**
     * Holds the latest pay-state query so onDestroy can cancel it; each new query replaces the
     * previous one.
     */
    private CommanNewTask resultTask;
    /**
     * Plan id from the "plan_id" extra, 0 when absent; sent to the server as "planid".
     */
    private long planId;
    private IWXAPI api;
    /**
     * Values passed as payWhat to payMethod to pick the Alipay or WeChat branch.
     */
    private static final int TYPE_ALIPAY = 1;   //支付宝支付
    private static final int TYPE_WX = 2;       //微信支付
    /**
     * Read in initView; it decides the success dialog's text and which screen its button opens.
     */
    private boolean fromOrder = false;       //是否从订单支付跳转而来
    private CheckBox ckAgreement; // 协议复选框
    private TextView tvAgreement;//协议标题1
    private TextView tvAgreement1;//协议标题2
    /**
     * From the "member_type" extra, -1 when absent; sent as "package_type" and written by
     * creatLog.
     */
    private int type;//购买的类型
    private String TAG = "MembershipPayActivity";
    /**
     * The what-code the Alipay worker thread puts on its message for handler.
     */
    private static final int REQ_PAY = 100;


    /**
     * Created on the activity's thread, so messages posted from the Alipay worker thread are
     * handled where views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message object must be the raw String returned by PayTask.pay; Result parses
            // status, message and order id from it.
            Result result = new Result((String) msg.obj);
            switch (msg.what) {
                case REQ_PAY:
                    // The alert with the Alipay message appears for every status, before the
                    // status is checked.
                    MyHelp.ShowAlertMsg(MembershipPayActivity.this, result.getMessage());
                    // Only status 9000 goes on to ask the server for the payment state; any other
                    // status stops after the alert.
                    if (result.getStatus() == 9000) {
                        Map<Object, Object> params = new HashMap<Object, Object>();
                        params.put("orderid", result.getOrderID());
                        // The order id is also kept in an application-wide field for use outside
                        // this screen.
                        JiaZhengApplication.memberPayID = result.getOrderID();
                        resultTask = new CommanNewTask(MembershipPayActivity.this, params, "/api/guest/pay/getpaystat",
                                new CommanTask.ResultCallBack() {
                                    @Override
                                    public void ComTaskResult(CommonBean result) {
                                        DialogUtil.getInstance().dissmissLoginWaittingDialog();
                                        try {
                                            Intent i = new Intent(MembershipPayActivity.this, MemberResultActivity.class);
                                            i.putExtra("pay_what", "alipay");
                                            // Code 0 means the server has a result; its data holds
                                            // the new "accountmoney", stored as the member
                                            // balance.
                                            if (null != result && result.getCode() == 0) {
                                                JSONObject json = (JSONObject) result.getData().nextValue();
                                                UserUtils.getInstance().setMemberMoney(json.getDouble("accountmoney"));
                                                // Once set, onBackPressed no longer shows the
                                                // leave-confirmation dialog.
                                                paySucess = true;
                                                DialogUtil.getInstance().setContext(MembershipPayActivity.this);
                                                String desc = "";
                                                String btn_text = "";
                                                if (fromOrder) {
                                                    btn_text = "继续支付订单";
                                                } else {
                                                    desc = "赶紧预约体验吧!";
                                                    btn_text = "立即预约";
                                                }
                                                String title = "";
                                                // The title is read before the button handler sets
                                                // the member flag, so a first purchase reads as
                                                // opening a membership; for example a non-member who
                                                // did not come from an order gets the tutorial
                                                // button text.
                                                if (UserUtils.getInstance().getIsMember()) {
                                                    title = "会员充值成功!";
                                                } else {
                                                    title = "开通会员成功!";
                                                    if (!fromOrder) {
                                                        desc = "之后您可以通过APP使用会员余额支付您的订单啦~更安全更便捷~";
                                                        btn_text = "查看会员余额支付教程";
                                                    }
                                                }
                                                DialogUtil.getInstance().showMessageDialog(desc, title,
                                                        btn_text, new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                DialogUtil.getInstance().dismissAlertDialog();
                                                                Intent i = new Intent();
                                                                // Coming from an order, the button returns to the
                                                                // order payment screen.
                                                                if (fromOrder) {
                                                                    i.setClass(MembershipPayActivity.this, PayMethodV23Activity.class);
                                                                } else {
                                                                    // A first-time member who did not come from an order
                                                                    // is sent to the member-balance web page, marked as
                                                                    // a member, and this screen finishes; the return
                                                                    // skips starting intent i.
                                                                    if(!UserUtils.getInstance().getIsMember()){

                                                                        Bundle data = new Bundle();
                                                                        data.putBoolean("member",true);
                                                                        MyHelp.showWebActivityWithData(MembershipPayActivity.this,"http://service.example/api/guest/memBalance",data);
                                                                        UserUtils.getInstance().setIsMember(true);
                                                                        finish();
                                                                        return ;
                                                                    }
                                                                    i.setClass(MembershipPayActivity.this, FragmentTabPager.class);
                                                                    i.putExtra("from", 0);
                                                                }
                                                                // The other paths also mark the user as a member
                                                                // before leaving.
                                                                if(!UserUtils.getInstance().getIsMember()){
                                                                    UserUtils.getInstance().setIsMember(true);
                                                                }
                                                                // With CLEAR_TOP and SINGLE_TOP, a target already in
                                                                // the back stack is brought forward with this
                                                                // intent, and the activities above it, this one
                                                                // included, are closed.
                                                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                                startActivity(i);
                                                            }
                                                        }).setCancelable(false);
                                            } else if (null != result && result.getCode() != 0) {
                                                System.out.println("充值失败");
                                                i.putExtra("result", "false");
                                                i.putExtra("fromOrder", fromOrder);
                                                startActivity(i);
                                            } else {
                                                System.out.println("未获取充值结果");
                                                i.putExtra("fromOrder", fromOrder);
                                                i.putExtra("result", "none");
                                                startActivity(i);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        // The query starts first and its callback dismisses the waiting dialog
                        // created just after.
                        resultTask.execute();
                        DialogUtil.getInstance().setContext(MembershipPayActivity.this);
                        DialogUtil.getInstance().createLoginWaitting("正在查询支付结果...").setCancelable(false);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        JiaZhengApplication.wxPayProgress = "";
        // A WeChat success delivered as an intent extra shows the same success dialog the
        // server-query paths build, but the stored balance is not updated here.
        if (intent.getBooleanExtra("wx_sucess", false)) {
            paySucess = true;

            DialogUtil.getInstance().setContext(MembershipPayActivity.this);
            String desc = "";
            String btn_text = "";
            if (fromOrder) {
                btn_text = "继续支付订单";
            } else {
                desc = "赶紧预约体验吧!";
                btn_text = "立即预约";
            }
            String title = "";
            if (UserUtils.getInstance().getIsMember()) {
                title = "会员充值成功!";
            } else {
                title = "开通会员成功!";
                if (!fromOrder) {
                    desc = "之后您可以通过APP使用会员余额支付您的订单啦~更安全更便捷~";
                    btn_text = "查看会员余额支付教程";
                }
            }
            DialogUtil.getInstance().showMessageDialog(desc, title,
                    btn_text, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtil.getInstance().dismissAlertDialog();
                            Intent i = new Intent();
                            if (fromOrder) {
                                i.setClass(MembershipPayActivity.this, PayMethodV23Activity.class);
                            } else {
                                if(!UserUtils.getInstance().getIsMember()){
                                    Bundle data = new Bundle();
                                    data.putBoolean("member",true);
                                    MyHelp.showWebActivityWithData(MembershipPayActivity.this,"http://service.example/api/guest/memBalance",data);
                                    UserUtils.getInstance().setIsMember(true);
                                    finish();
                                    return;
                                }

                                i.setClass(MembershipPayActivity.this, FragmentTabPager.class);
                                i.putExtra("from", 0);
                            }
                            if(!UserUtils.getInstance().getIsMember()){
                                UserUtils.getInstance().setIsMember(true);
                            }
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(i);
                        }
                    }).setCancelable(false);
        }
    }

    /**
     * The two radio buttons are kept exclusive by hand: checking one unchecks the other, and
     * unchecking does nothing.
     */
    CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
            switch (compoundButton.getId()) {
                case R.id.check_wx:
                    if (isCheck) {
                        rdAli.setChecked(false);
                    }
                    break;
                case R.id.check_ali:
                    if (isCheck) {
                        rdWeixin.setChecked(false);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_membership_pay);
        // Clears any leftover WeChat flag so onResume does not query a payment this screen did not
        // start.
        JiaZhengApplication.wxPayProgress = "";
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The fields must be found before setListeners and initView use them.
        findViews();
        setListeners();
        initView();
    }

    @Override
    protected void initTitle() {
        // Members see a top-up title, others an open-membership title.
        if (UserUtils.getInstance().getIsMember()) {
            mTitleTextView.setText("会员充值");
        } else {
            mTitleTextView.setText("开通会员");
        }

    }

    /**
     * Fills the screen from the intent extras and the stored user data; the agreement box starts
     * checked.
     */
    private void initView() {
        ckAgreement.setChecked(true);
        planId = getIntent().getLongExtra("plan_id", 0);
        fromOrder = getIntent().getBooleanExtra("fromOrder", false);
        double mremain = 0.00;
        // The balance is shown only for members; others see 0.00.
        if(UserUtils.getInstance().getIsMember()){
            mremain = UserUtils.getInstance().getMemberMoney();
        }

        type = getIntent().getIntExtra("member_type",-1);
        money = getIntent().getFloatExtra("money", -1);
        // Expects the "detail" list extra to be present, since initOfferDetail calls size() on it.
        initOfferDetail(getIntent().getStringArrayListExtra("detail"));
        // The amount is printed with two decimals, for example 199.5 becomes "199.50", followed by
        // the package name in parentheses.
        txtPay.setText(Html.fromHtml("充值金额：<font color='#f06065'><b>" + String.format("%.2f", money) + "</b></font>元 "+ "("+getIntent().getStringExtra("pack_name")+")"));
        txTphone.setText("充值账户：" + UserUtils.getInstance().getUserPhone());
        txtRemain.setText(Html.fromHtml("会员余额：<font color='#f06065'><b>" + String.format("%.2f", mremain) + "</b></font>元"));
    }

    private void findViews() {
        txTphone = (TextView) findViewById(R.id.txt_phone);
        txtRemain = (TextView) findViewById(R.id.txt_remain);
        txtPay = (TextView) findViewById(R.id.txt_pay);
        btnToPay = (Button) findViewById(R.id.btn_to_pay);
        rdWeixin = (RadioButton) findViewById(R.id.check_wx);
        rdAli = (RadioButton) findViewById(R.id.check_ali);
        giftDetail = (TableLayout) findViewById(R.id.gift_detail);
        layoutWx = (RelativeLayout) findViewById(R.id.layout_wx);
        layoutAli = (RelativeLayout) findViewById(R.id.layout_ali);
        txtMobile = (EditText) findViewById(R.id.txt_mobile);
        ckAgreement = (CheckBox) findViewById(R.id.ck_agreement);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        tvAgreement1 = (TextView) findViewById(R.id.tv_agreement_1);
    }

    private void setListeners() {
        // The activity itself is the click listener, so every click is handled in onClick by view
        // id.
        btnToPay.setOnClickListener(this);
        rdWeixin.setOnCheckedChangeListener(onCheck);
        rdAli.setOnCheckedChangeListener(onCheck);
        layoutWx.setOnClickListener(this);
        layoutAli.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvAgreement1.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // payMethod sets "begin" just before the WeChat request; when the user comes back, the
        // server is queried once and the flag is cleared so a later resume does not query again.
        if(JiaZhengApplication.wxPayProgress.equals("begin")){
            getPayState();
            JiaZhengApplication.wxPayProgress = "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pay-state query still pending when the screen is destroyed.
        if (resultTask != null) {
            resultTask.cancel(true);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_agreement:
            case R.id.tv_agreement_1:
                // Tapping either agreement title also checks the box, then opens the agreement
                // page.
                ckAgreement.setChecked(true);
                MyHelp.showWebActivity(this, "会员协议", "http://static.example/jz/vipProtocol.html");
                break;
            case R.id.btn_to_pay: {
                // A connection type of 0 is treated as no network, and nothing is sent.
                if (NetworkUtils.getConnectionType(this) == 0) {
                    MyHelp.ShowAlertMsg(this, "当前网络未连接，请检查后再试");
                    return;
                }
                if(!ckAgreement.isChecked()){
                    MyHelp.ShowAlertMsg(MembershipPayActivity.this, "请选中《示例会员协议》");
                    return;
                }
                // PayData carries the amount and user for the pay library; payFor 2 goes with
                // "pay_for" "2" in the request map.
                final PayData data = new PayData();
                data.setPay_allmoney(money);
                data.setPay_soure("android");
                data.setUserID(UserUtils.getInstance().getUserid());
                data.setUserPhone(UserUtils.getInstance().getUserPhone());
                data.setPayFor(2);
                Map<Object, Object> map = new HashMap<Object, Object>();
                map.put("pay_for","2");
                map.put("type",0);
                map.put("bid", UserUtils.getInstance().getUserid());
                map.put("package_type",type);
                map.put("planid",planId);
                map.put("cityid",UserUtils.getInstance().getCurrentCityID());
                // The referral phone is optional and checked only when typed; an invalid number
                // stops here before any request.
                if(!TextUtils.isEmpty(txtMobile.getText().toString())){
                    if (!MyHelp.checkPhone(txtMobile.getText().toString())) {
                        MyHelp.showcustomAlert(MembershipPayActivity.this, getResources().getString(R.string.checkphone));
                        return;
                    }
                    map.put("tj_phone", txtMobile.getText());
                }

                // Both branches are tested, but the check listener keeps at most one checked; if
                // neither is checked, no request is sent.
                if (rdWeixin.isChecked()) {
                    // WeChat Pay needs the app installed, so this is checked before any request.
                    if (!api.isWXAppInstalled()){
                        MyHelp.ShowAlertMsg(MembershipPayActivity.this, "请安装微信后再进行支付！");
                        return ;
                    }
                    data.setPay_wx(money);
                    System.out.println(data.toJson());
                    payMethod("http://service.example/api/guest/pay/v22/wxpayparams",map,data,TYPE_WX);
                }
                if (rdAli.isChecked()) {
                    data.setPay_zfb(money);
                    System.out.println(data.toJson());
                    payMethod("http://service.example/api/guest/pay/v22/alipayurl",map,data,TYPE_ALIPAY);
                }
                break;
            }
            case R.id.layout_wx:
                rdWeixin.setChecked(true);
                break;
            case R.id.layout_ali:
                rdAli.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化列表项
     * @param list
     */
    private void initOfferDetail(List<String> list){
        String temp = "";


        for(int i = 0;i < list.size();i++){
            // Entries are gathered into temp, joined by "×", until a pair is complete.
            temp = temp + list.get(i)+"×";

            // An even index waits for its partner, unless it is the last entry, which gets a row
            // of its own.
            if(i%2 == 0 && i != list.size()-1){
                continue;
            }
            // split drops the trailing empty piece, so "a×2×" gives [a, 2] and a lone "c×" gives
            // [c].
            String [] str = temp.split("×");

            TableRow tableRow = (TableRow) LayoutInflater.from(this).inflate(R.layout.vip_offer_item, giftDetail, false);
            // Only the first two ids are used, since str holds at most two pieces.
            int [] ids = {R.id.txt1,R.id.txt2,R.id.txt3,R.id.txt4};
            temp = "";
            for(int j = 0;j < str.length;j++){
                TextView textView =  (TextView)tableRow.findViewById(ids[j]);
                if(j%2 == 0){
                    textView.setText(str[j]);
                }else {
                    textView.setText("× "+str[j]);
                }
            }
            giftDetail.addView(tableRow);
            View v = new View(this);
            TableLayout.LayoutParams layoutParams =  new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,1);
            v.setLayoutParams(layoutParams);
            v.setBackgroundColor(Color.parseColor("#e8ebf0"));
            // Dividers go after rows ending on an odd index, but not after the final row.
            if(i%2 != 0 && i != list.size() -1){
                giftDetail.addView(v);
            }

        }
    }

    /**
     * Shows a waiting dialog, asks the server for pay parameters through RalsarioPay, then starts
     * Alipay or WeChat depending on payWhat; the callback always dismisses the dialog first.
     */
    private void payMethod(String urlStr,Map<Object, Object> params,PayData data,final int payWhat){
        DialogUtil.getInstance().setContext(this);
        DialogUtil.getInstance().createLoginWaitting("正在进行支付...").setCancelable(false);
        RalsarioPay.Paymembership(this, urlStr, params, data, MyHelp.buildDefaultHeaders(), new RalsarioPay.PayResultCallBack() {
            @Override
            public void PayTaskResult(CommonBeanInLib result) {
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                if (result != null && result.getCode() == 0) {
                    try {
                        switch (payWhat) {
                            case TYPE_ALIPAY:
                                // For Alipay, the order string is the "data" field of the raw HTTP
                                // body.
                                JSONObject jsonObject = new JSONObject(result.getsHttpResult());
                                final String orderInfo = jsonObject.getString("data");
                                // PayTask.pay blocks until the user finishes in Alipay, so it runs
                                // on its own thread and posts the result string to handler.
                                Thread payThread = new Thread() {
                                    @Override
                                    public void run() {
                                        // 构造PayTask 对象
                                        PayTask alipay = new PayTask(MembershipPayActivity.this);
                                        // 调用支付接口,获取支付结果
                                        System.out.println(orderInfo);
                                        String str = alipay.pay(orderInfo);
                                        Message msg = new Message();
                                        msg.what = REQ_PAY;
                                        msg.obj = str;
                                        handler.sendMessage(msg);
                                    }
                                };
                                payThread.start();
                                break;
                            case TYPE_WX:
                                // Set before sending the request, so onResume checks the payment
                                // when the user returns from WeChat.
                                JiaZhengApplication.wxPayProgress = "begin";
                                Map<String,String> map = new HashMap<String, String>();
                                // WeChat parameters arrive as a JSON array of name/value objects,
                                // flattened into a map keyed by name.
                                JSONArray jsonArray = (JSONArray)result.getData().nextValue();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 =jsonArray.getJSONObject(i);
                                    String name = jsonObject1.getString("name");
                                    String values = jsonObject1.getString("value");
                                    map.put(name,values);
                                }
                                PayReq req = new PayReq();
                                req.appId = "YOUR_WX_APP_ID";
                                req.partnerId = map.get("partnerid");
                                req.prepayId = map.get("prepayid");
                                req.nonceStr = map.get("noncestr");
                                req.timeStamp = map.get("timestamp");
                                req.packageValue = "Sign=WXPay";
                                req.sign = map.get("sign");
                                // fromOrder rides along as "true" or "false" in extData, so it
                                // comes back with the WeChat response.
                                req.extData = String.valueOf(fromOrder);
                                // These application-wide fields record that the WeChat payment is
                                // for membership and its trade number; getPayState queries with
                                // wxTradeNo.
                                JiaZhengApplication.wxFrom = "member";
                                JiaZhengApplication.wxTradeNo = map.get("out_trade_no");
                                JiaZhengApplication.memberPayID = map.get("out_trade_no");
                                // The app is registered with WeChat before the request is sent.
                                api.registerApp("YOUR_WX_APP_ID");
                                api.sendReq(req);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    MyHelp.ShowAlertMsg(MembershipPayActivity.this, "请求支付失败！请稍后再试");
                }
            }
        });
    }

    /**
     * True once a payment result is confirmed; while false, the back button asks before leaving.
     */
    private boolean paySucess = false;

    @Override
    public void onBackPressed() {

        // Once paySucess is true, neither branch runs, so back presses are ignored on this screen.
        if (!paySucess) {
            DialogUtil.getInstance().setContext(this);
            DialogUtil.getInstance().showTwoButtonDialog("充值尚未完成,确定要离开吗?",
                    getString(R.string.quit_dialog_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.getInstance().dismissAlertDialog();
                            superBackPressed();
                        }

                    }, getString(R.string.quit_dialog_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.getInstance().dismissAlertDialog();
                        }
                    });
        }

    }
    /**
     * Lets the dialog's listener reach the activity's own onBackPressed, which an anonymous class
     * cannot call through super.
     */
    private void superBackPressed() {

        super.onBackPressed();
    }
    /**
     * 获取微信支付状态
     */
    private void getPayState() {

        Map<Object, Object> params = new HashMap<Object, Object>();
        // Uses the trade number stored in payMethod for the last WeChat request.
        params.put("orderid", JiaZhengApplication.wxTradeNo);
        resultTask = new CommanNewTask(this, params, "/api/guest/pay/getpaystat",
                new CommanTask.ResultCallBack() {
                    @Override
                    public void ComTaskResult(CommonBean result) {
                        DialogUtil.getInstance().dissmissLoginWaittingDialog();
                        Intent i = new Intent(MembershipPayActivity.this, MemberResultActivity.class);
                        i.putExtra("pay_what", "wx");
                        try {
                            // Same success handling as the Alipay path: store the new balance, set
                            // paySucess and show the dialog.
                            if (null != result && result.getCode() == 0) {
                                JSONObject json = (JSONObject) result.getData().nextValue();
                                UserUtils.getInstance().setMemberMoney(json.getDouble("accountmoney"));
                                paySucess = true;
                                DialogUtil.getInstance().setContext(MembershipPayActivity.this);
                                String desc = "";
                                String btn_text = "";
                                if (fromOrder) {
                                    btn_text = "继续支付订单";
                                } else {
                                    desc = "赶紧预约体验吧!";
                                    btn_text = "立即预约";
                                }
                                String title = "";
                                if (UserUtils.getInstance().getIsMember()) {
                                    title = "会员充值成功!";
                                } else {
                                    title = "开通会员成功!";
                                    if (!fromOrder) {
                                        desc = "之后您可以通过APP使用会员余额支付您的订单啦~更安全更便捷~";
                                        btn_text = "查看会员余额支付教程";
                                    }
                                }
                                DialogUtil.getInstance().showMessageDialog(desc, title,
                                        btn_text, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                DialogUtil.getInstance().dismissAlertDialog();
                                                Intent i = new Intent();
                                                if (fromOrder) {
                                                    i.setClass(MembershipPayActivity.this, PayMethodV23Activity.class);
                                                } else {
                                                    if(!UserUtils.getInstance().getIsMember()){
                                                        Bundle data = new Bundle();
                                                        data.putBoolean("member",true);
                                                        MyHelp.showWebActivityWithData(MembershipPayActivity.this,"http://service.example/api/guest/memBalance",data);
                                                        UserUtils.getInstance().setIsMember(true);
                                                        finish();
                                                        return ;
                                                    }
                                                    i.setClass(MembershipPayActivity.this, FragmentTabPager.class);
                                                    i.putExtra("from", 0);
                                                }
                                                if(!UserUtils.getInstance().getIsMember()){
                                                    UserUtils.getInstance().setIsMember(true);
                                                }
                                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(i);
                                            }
                                        }).setCancelable(false);
                            } else {
                                i.putExtra("result", "none");
                                startActivity(i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
        // The query starts first and its callback dismisses the waiting dialog shown next.
        resultTask.execute();
        DialogUtil.getInstance().setContext(this);
        DialogUtil.getInstance().createLoginWaitting("正在查询支付结果...").setCancelable(false);
    }

    @Override
    protected void creatLog() {
        // Logs this screen's tag with the purchase type from the intent.
        RalsarioLog.writeLogFor22(this, TAG,type);

    }
}
