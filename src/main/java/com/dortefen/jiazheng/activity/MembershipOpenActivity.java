/*
 * Fetches the three membership tiers from the server and shows each tier's price, offer text and
 * benefit list, then routes a tap on a tier either to login or to the payment screen.
 * initContentView binds the views, attaches listeners and calls fillData. The fillData callback
 * fills prices, offers and the three detail lists, which onClick and startToPay read later, so a
 * tier tap only has real data after a successful load. Returning from login with RESULT_OK
 * refreshes membership state through getUserMemberFromService and relabels the buttons.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.PhoneButton;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MembershipOpenActivity extends BaseActivity {
    private String TAG = "MembershipOpenActivity";

    /**
     * 蓝色会员
     */
    public static final int BLUE_MEMBER = 1;
    /**
     * 黄色会员
     */
    public static final int YELLOW_MEMBER = 2;
    /**
     * 红色会员
     */
    public static final int RED_MEMBER = 3;
    /**
     * 会员等级
     */
    public static final String MEMBER_TYPE = "member_type";
    /**
     * 请求去登陆码
     */
    public static final int MEMBER_REQ = 100;
    /**
     * Kept as a field so onDestroy can cancel it; each fillData call replaces it with a new task.
     */
    private CommanNewTask getInfoTask;
    //价格：数据中的键，排序后依次对应蓝、黄、红
    private String[] prices = new String[3];
    /**
     * Offer line for each tier, read from index 1 of that tier's JSON array, in the same blue,
     * yellow, red order as prices.
     */
    private String[] offers = new String[3];
    /**
     * Benefit items for each tier, built from array index 2 onward with "+" items split in two,
     * and passed to the payment screen as the "detail" extra.
     */
    private ArrayList<String> blueDetailList;
    private ArrayList<String> yellowDetailList;
    private ArrayList<String> redDetailList;


    private PhoneButton call;
    private RequestLoadingWeb requestLoading;
    private RelativeLayout option1, option2, option3;
    private TextView blueTxt0, yellowTxt0, redTxt0, blueTxt1, yellowTxt1, redTxt1, txtDetailBlue, txtDetailYellow, txtDetailRed;
    private Button btnBlue, btnYellow, btnRed;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_membership_open);
        findViews();
        setListeners();
        initView();
    }

    @Override
    protected void initTitle() {
        // Members see a recharge title, everyone else the member centre title; onActivityResult
        // switches to the recharge title after login.
        if (UserUtils.getInstance().getIsMember()) {
            mTitleTextView.setText("会员充值");
        } else {
            mTitleTextView.setText("会员中心");
        }

    }

    private void findViews() {
        blueTxt0 = (TextView) findViewById(R.id.blue_txt0);
        blueTxt1 = (TextView) findViewById(R.id.blue_txt1);
        yellowTxt0 = (TextView) findViewById(R.id.yellow_txt0);
        yellowTxt1 = (TextView) findViewById(R.id.yellow_txt1);
        redTxt0 = (TextView) findViewById(R.id.red_txt0);
        redTxt1 = (TextView) findViewById(R.id.red_txt1);
        txtDetailBlue = (TextView) findViewById(R.id.txt_detail_blue);
        txtDetailYellow = (TextView) findViewById(R.id.txt_detail_yellow);
        txtDetailRed = (TextView) findViewById(R.id.txt_detail_red);
        btnBlue = (Button) findViewById(R.id.btn_blue);
        btnYellow = (Button) findViewById(R.id.btn_yellow);
        btnRed = (Button) findViewById(R.id.btn_red);
        option1 = (RelativeLayout) findViewById(R.id.layout_option1);
        option2 = (RelativeLayout) findViewById(R.id.layout_option2);
        option3 = (RelativeLayout) findViewById(R.id.layout_option3);
        call = (PhoneButton) findViewById(R.id.button_call);
    }

    private void setListeners() {
        // The touch listener only tints the background and returns false, so the click listener
        // set just below still fires.
        option1.setOnTouchListener(touchListener);
        option2.setOnTouchListener(touchListener);
        option3.setOnTouchListener(touchListener);
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);

        btnBlue.setOnClickListener(this);
        btnRed.setOnClickListener(this);
        btnYellow.setOnClickListener(this);
    }

    private void initView() {
        // Existing members get "recharge now" on all three buttons; otherwise the layout's own
        // button text stays.
        if (UserUtils.getInstance().getIsMember()) {
            btnBlue.setText("立即充值");
            btnYellow.setText("立即充值");
            btnRed.setText("立即充值");
        }
        call.setIsVip(true);
        requestLoading = new RequestLoadingWeb(getWindow());
        requestLoading.setAgainListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry tap refetches only while the loader reports status 2; taps in any
                // other status are ignored.
                if (requestLoading.getStatus() == 2) {
                    fillData();
                }
            }
        });
        fillData();
    }

    private void fillData() {
        // Puts the loader into its loading state before the request; the callback leaves it in the
        // normal state or the error state.
        requestLoading.statuesToInLoading();
        // Text size in pixels for the highlighted part of each offer line, 20dp converted for this
        // screen's density.
        final int px = MyHelp.dip2px(this, 20);
        getInfoTask = new CommanNewTask(MembershipOpenActivity.this, null, "/api/guest/vip/info", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean commonBean) {
                // A null result, a non-zero code or missing data all lead to the error state in
                // the else branch.
                if (commonBean != null && commonBean.getCode() == 0 && commonBean.getData() != null) {
                    try {
                        JSONTokener token = commonBean.getData();
                        JSONObject jo = (JSONObject) token.nextValue();
                        Iterator<String> it = jo.keys();
                        // The lists are recreated on every load, so a retry does not append to the
                        // previous contents.
                        blueDetailList = new ArrayList<String>();
                        yellowDetailList = new ArrayList<String>();
                        redDetailList = new ArrayList<String>();
                        int i = 0;
                        // Each key of the data object is a price; with more than three keys the
                        // index overflows, and the catch below shows the error state.
                        while (it.hasNext()) {
                            String key = it.next();
                            prices[i] = key;
                            i++;
                        }
                        // Numeric sort, so "50","100","200" stay in ascending order of value.
                        Arrays.sort(prices, new Comparator<String>() {
                            @Override
                            public int compare(String a, String b) {
                                return Float.compare(Float.parseFloat(a), Float.parseFloat(b));
                            }
                        });
                        // The sorted keys fill the tiers in ascending order, cheapest to blue,
                        // e.g. keys "200","50","100" give blue 50, yellow 100, red 200.
                        blueTxt0.setText(Html.fromHtml("充值<b>" + prices[0] + "</b>元"));
                        yellowTxt0.setText(Html.fromHtml("充值<b>" + prices[1] + "</b>元"));
                        redTxt0.setText(Html.fromHtml("充值<b>" + prices[2] + "</b>元"));

                        String blue = "", yellow = "", red = "";
                        // Each price key maps to an array: index 0 is not read here, index 1 is
                        // the offer line, and index 2 onward are benefit items.
                        JSONArray array = jo.getJSONArray(prices[0]);
                        for (int k = 2; k < array.length(); k++) {
                            // A newline goes after every item except the last, so the detail text
                            // has no trailing blank line.
                            if (k != array.length() - 1) {
                                blue += array.getString(k) + "\n";
                            } else {
                                blue += array.getString(k);
                            }
                            // An item such as "A+B" adds "A" and "B" as two entries; only the
                            // first two parts of the split are kept.
                            if (array.getString(k).contains("+")) {
                                blueDetailList.add(array.getString(k).split("\\+")[0]);//第一项
                                blueDetailList.add(array.getString(k).split("\\+")[1]);//第二项
                            } else {
                                blueDetailList.add(array.getString(k));
                            }
                        }

                        // Spaces are put around "+" and "×" for display only; the lists keep the
                        // unspaced item text.
                        txtDetailBlue.setText(blue.replace("+", " + ").replace("×", " × "));
                        JSONArray array1 = jo.getJSONArray(prices[1]);
                        for (int k = 2; k < array1.length(); k++) {
                            if (k != array1.length() - 1) {
                                yellow += array1.getString(k) + "\n";
                            } else {
                                yellow += array1.getString(k);
                            }
                            if (array1.getString(k).contains("+")) {
                                yellowDetailList.add(array1.getString(k).split("\\+")[0]);//第一项
                                yellowDetailList.add(array1.getString(k).split("\\+")[1]);//第二项
                            } else {
                                yellowDetailList.add(array1.getString(k));
                            }
                        }


                        txtDetailYellow.setText(yellow.replace("+", " + ").replace("×", " × "));
                        JSONArray array2 = jo.getJSONArray(prices[2]);
                        for (int k = 2; k < array2.length(); k++) {
                            if (k != array2.length() - 1) {
                                red += array2.getString(k) + "\n";
                            } else {
                                red += array2.getString(k);
                            }
                            if (array2.getString(k).contains("+")) {
                                redDetailList.add(array2.getString(k).split("\\+")[0]);//第一项
                                redDetailList.add(array2.getString(k).split("\\+")[1]);//第二项
                            } else {
                                redDetailList.add(array2.getString(k));
                            }
                        }
                        txtDetailRed.setText(red.replace("+", " + ").replace("×", " × "));

                        // The offer text marks the part to emphasise with parentheses, e.g.
                        // "送(30)元".
                        offers[0] = array.getString(1);
                        offers[1] = array1.getString(1);
                        offers[2] = array2.getString(1);

                        // Both brackets are removed from the shown text, so the span runs from the
                        // old "(" index to the ")" index minus one; for "送(30)元", "(" is at 1 and
                        // ")" at 4, giving span 1 to 3 over "30" in "送30元". Without a "(" the
                        // start is -1, setSpan throws, and the catch shows the error state.
                        int start = offers[0].indexOf("(");
                        int end = offers[0].indexOf(")") - 1;
                        SpannableString spannableString = new SpannableString(offers[0].replace("(", "").replace(")", ""));
                        spannableString.setSpan(new AbsoluteSizeSpan(px), start, end, 0);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//加粗
                        blueTxt1.setText(spannableString);
                        start = offers[1].indexOf("(");
                        end = offers[1].indexOf(")") - 1;
                        SpannableString spannableString1 = new SpannableString(offers[1].replace("(", "").replace(")", ""));
                        spannableString1.setSpan(new AbsoluteSizeSpan(px), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString1.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//加粗
                        yellowTxt1.setText(spannableString1);
                        start = offers[2].indexOf("(");
                        end = offers[2].indexOf(")") - 1;
                        SpannableString spannableString2 = new SpannableString(offers[2].replace("(", "").replace(")", ""));
                        spannableString2.setSpan(new AbsoluteSizeSpan(px), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString2.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//加粗
                        redTxt1.setText(spannableString2);
                        // Only reached when every tier parsed; any exception above leaves the
                        // screen in the error state instead.
                        requestLoading.statuesToNormal();

                    } catch (Exception e) {
                        e.printStackTrace();

                        requestLoading.statuesToError();
                    }

                } else {
                    requestLoading.statuesToError();
                }
            }
        });
        getInfoTask.execute();

    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Draws a translucent black overlay over the option's background while
                    // pressed; ACTION_UP and ACTION_CANCEL clear it, so the tint does not stay
                    // after a drag-off.
                    v.getBackground().setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
                    v.invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.getBackground().clearColorFilter();
                    v.invalidate();
                    break;
            }
            // Returning false leaves the event unconsumed, so normal press and click handling
            // still happens.
            return false;
        }

    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The option panel and its button start the same purchase; the price is the sorted key
            // for that tier parsed as a float.
            case R.id.layout_option1:
            case R.id.btn_blue:
                startToPay(BLUE_MEMBER, Float.parseFloat(prices[0]));
                break;
            case R.id.layout_option2:
            case R.id.btn_yellow:
                startToPay(YELLOW_MEMBER, Float.parseFloat(prices[1]));
                break;
            case R.id.layout_option3:
            case R.id.btn_red:
                startToPay(RED_MEMBER, Float.parseFloat(prices[2]));
                break;
            default:
                break;
        }

    }

    private void startToPay(int type, float price) {
        // With no stored user id the user is sent to login first; the result comes back to
        // onActivityResult under MEMBER_REQ.
        if (TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
            Intent i = new Intent(MembershipOpenActivity.this, LogIn_PhoneActivity.class);
            WebBundleBean loginBean = new WebBundleBean("登录", "输入手机号码登录");
            i.putExtra("webkey", loginBean);
            startActivityForResult(i, MEMBER_REQ);
        } else {
            Intent i = new Intent(this, MembershipPayActivity.class);
            i.putExtra(MEMBER_TYPE, type);
            // Any type other than blue or yellow gets the red list.
            if (type == BLUE_MEMBER) {
                i.putStringArrayListExtra("detail", blueDetailList);
            } else if (type == YELLOW_MEMBER) {
                i.putStringArrayListExtra("detail", yellowDetailList);
            } else {
                i.putStringArrayListExtra("detail", redDetailList);
            }
            // The "fromOrder" and "rechargeType" extras are passed on unchanged from the intent
            // that opened this screen.
            i.putExtra("fromOrder", getIntent().getBooleanExtra("fromOrder", false));
            i.putExtra("money", price);
            i.putExtra("rechargeType", getIntent().getStringExtra("rechargeType"));
            startActivity(i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MEMBER_REQ) {
            // Only a successful login that left a user id refreshes membership and relabels the
            // title and buttons; a cancelled login changes nothing.
            if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                getUserMemberFromService();
                mTitleTextView.setText("会员充值");
                btnBlue.setText("立即充值");
                btnYellow.setText("立即充值");
                btnRed.setText("立即充值");
            }
        }
    }

    /**
     * Asks the account endpoint for the logged-in user's balance and stores membership state in
     * UserUtils; it does not touch any view.
     */
    public void getUserMemberFromService() {
        HashMap<Object, Object> paramMap = new HashMap<>();
        paramMap.put("uid", UserUtils.getInstance().getUserid());

        CommanNewTask coupontask = new CommanNewTask(this, paramMap, "/api/guest/pay/accountinfo", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean commonBean) {
                if (commonBean != null && commonBean.getCode() == 0) {
                    JSONTokener data = commonBean.getData();
                    if (null != data) {
                        try {
                            JSONObject dataObject = (org.json.JSONObject) data.nextValue();
                            double accountmoney = dataObject.getDouble("accountmoney");
                            boolean isAccount = dataObject.getBoolean("hasaccount");
                            // A user without an account is stored as a non-member with balance -1
                            // rather than the returned amount.
                            if (!isAccount) {
                                accountmoney = -1;
                            }
                            UserUtils.getInstance().setIsMember(isAccount);
                            UserUtils.getInstance().setMemberMoney(accountmoney);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        coupontask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending info request if one was started; the account request task is not
        // kept and is not cancelled.
        if (getInfoTask != null)
            getInfoTask.cancel(true);
    }

    @Override
    protected void creatLog() {
        RalsarioLog.writeLogFor22(this, TAG, -1);
    }

}
