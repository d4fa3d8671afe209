/*
 * Lets the user book a yuesao service by picking a start date, a duration (26, 42 or 52 days, or a
 * custom count above 26) and an address. With no candidates it opens a web page for choosing them;
 * once candidates exist it posts an order. The candidate list lives in the YuesaoHouxuanListUtils
 * singleton, which other screens fill. onResume and onNewIntent re-read it through
 * dealAddHouxuanYuesao to relabel the button and show either one candidate's details or a
 * horizontal list. A successful order opens the result screen and finishes this one, and finish
 * empties the shared list.
 */
package com.dortefen.jiazheng.activity;

import android.app.ActivityManager;
import com.dortefen.jiazheng.utils.DisplayUtil;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.SelecedYueSaoAdapter;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.asytask.CommonPostTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.bean.YuesaoerBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.manager.AddressManager;
import com.dortefen.jiazheng.toolbox.BitmapLruCache;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.utils.YuesaoHouxuanListUtils;
import com.dortefen.jiazheng.views.BaseDateTimeDialog;
import com.dortefen.jiazheng.views.HorizontalListView;
import com.dortefen.jiazheng.views.RoundCornerNetImageView;
import com.dortefen.jiazheng.views.YuesaoDateTimeDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class YuesaoOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, Animation.AnimationListener {

    /**
     * Passed to the log writer in creatLog together with the order type.
     */
    private String TAG = "YuesaoOrderActivity";

    private Context mContext = this;

    //月嫂服务开始时间
    private TextView text_date;

    //选择服务天数
    private RadioGroup yuesao_days_group;
    /**
     * Four radio buttons in the same order as yuesao_days_array, so an index into one is an index
     * into the other.
     */
    private RadioButton[] yuesao_days;
    /**
     * Index of the selected duration option; stays -1 until initView selects option 0, and
     * onCheckedChanged only restores an old button's colour when the index is within 0 to 3.
     */
    private int yuesao_days_checked = -1;
    /**
     * Days for each option; the -1 in the last slot marks the custom option, whose value comes
     * from yuesao_days_else_text (createorder and jump2showOrder test for a negative value,
     * onClick tests index 3).
     */
    int[] yuesao_days_array = {26, 42, 52, -1};
    /**
     * Custom days must be strictly greater than this: 26 is rejected and 27 accepted.
     */
    int minDays = 26;

    //线
    private View yuesao_line0;

    //指定月嫂
    private RelativeLayout yuesaoer_info, yuesaoer_layout;
    /**
     * Shown instead of yuesaoer_info when there are two or more candidates.
     */
    private HorizontalListView hlistview_yuesaoer;
    private TextView yuesaoer_price, yuesaoer_name, yuesaoer_age, yuesaoer_born, yuesaoer_tip;
    /**
     * Photo of the single candidate, with a loading drawable as its default image.
     */
    private RoundCornerNetImageView mYueSaoImage;

    private Button yuesao_sure_button; //确定按钮

    //RadioGroup监听,处理天数输入框动画
    private RelativeLayout yuesao_days_else;
    /**
     * Rebuilt on every setAnimation call; the animation callbacks compare against it, so only the
     * latest slide changes the panel's visibility.
     */
    private TranslateAnimation yuesao_days_anima;
    private TextView yuesao_days_else_text;

    /**
     * One dialog reused for every tap on the date field; init(null) resets it before each use.
     */
    private YuesaoDateTimeDialog timeDialog = null;

    /**
     * Receives the full shared candidate list on every dealAddHouxuanYuesao call.
     */
    private SelecedYueSaoAdapter mAdpter;

    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;

    private CommonPostTask commonPostTask;

    /**
     * Supplies the city check, the address confirmation, the address POST parameters and the
     * address text stored on the order.
     */
    AddressManager mAddressManager;

    @Override
    protected void initContentView() {
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.activity_yuesao_order);
        initView();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("月嫂");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dealAddHouxuanYuesao();
    }

    private void initView() {
        // Order type 30, reused for the address manager, the web page intent, the POST "type"
        // parameter, the order bean and the log.
        type = 30;

        mAddressManager = new AddressManager(this, type, "carairpurgeorder_text_location");

        //设置网络图片用的控件
        mRequestQueue = Volley.newRequestQueue(mContext);
        // The memory class is in megabytes; with 64 MB the cache gets 1024 * 1024 * 64 / 8 =
        // 8,388,608 bytes, one eighth of the app heap.
        int memClass = ((ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();
        int cacheSize = 1024 * 1024 * memClass / 8;
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));
        mAdpter = new SelecedYueSaoAdapter(this, mImageLoader, null);

        timeDialog = new YuesaoDateTimeDialog(mContext, "请选择服务开始时间");

        text_date = (TextView) findViewById(R.id.yuesao_text_date);

        yuesao_days_group = (RadioGroup) findViewById(R.id.yuesao_days_group);
        yuesao_days = new RadioButton[4];
        yuesao_days[0] = (RadioButton) findViewById(R.id.yueshao_days0);
        yuesao_days[1] = (RadioButton) findViewById(R.id.yueshao_days1);
        yuesao_days[2] = (RadioButton) findViewById(R.id.yueshao_days2);
        yuesao_days[3] = (RadioButton) findViewById(R.id.yueshao_days3);
        yuesao_days_else = (RelativeLayout) findViewById(R.id.yuesao_days_else);
        yuesao_days_else_text = (TextView) findViewById(R.id.yuesao_days_else_text);

        yuesao_line0 = findViewById(R.id.yuesao_line0);

        yuesaoer_layout = (RelativeLayout) findViewById(R.id.yuesaoer_layout);
        yuesaoer_tip = (TextView) findViewById(R.id.yuesaoer_tip);
        hlistview_yuesaoer = (HorizontalListView) findViewById(R.id.hlistview_yuesaoer);
        hlistview_yuesaoer.setAdapter(mAdpter);

        yuesaoer_info = (RelativeLayout) findViewById(R.id.yuesaoer_info);
        yuesaoer_price = (TextView) findViewById(R.id.yuesaoer_price);
        yuesaoer_name = (TextView) findViewById(R.id.yuesaoer_name);
        yuesaoer_age = (TextView) findViewById(R.id.yuesaoer_age);
        yuesaoer_born = (TextView) findViewById(R.id.yuesaoer_born);

        yuesao_sure_button = (Button) findViewById(R.id.yuesao_sure_button);

        mYueSaoImage = (RoundCornerNetImageView) findViewById(R.id.roundiv_yuesaoer);
        mYueSaoImage.setDefaultImageResId(R.drawable.workhourloading);

        // Option 0 (26 days) is selected before the change listener is attached further down, so
        // onCheckedChanged does not fire for it; the index and white text colour are set by hand
        // instead.
        yuesao_days_group.check(yuesao_days[0].getId());
        yuesao_days_checked = 0;
        yuesao_days[0].setTextColor(this.getResources().getColor(R.color.white));

        text_date.setOnClickListener(this);
        yuesao_days_group.setOnCheckedChangeListener(this);
        yuesaoer_layout.setOnClickListener(this);
        yuesao_sure_button.setOnClickListener(this);

        // Closes the keyboard whenever the custom-days field loses focus.
        yuesao_days_else_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFoucus) {
                if (!hasFoucus) {
                    hideSoftInput();
                }
            }
        });

        // If the address view cannot be found, the stack trace is printed and setup continues.
        try {
            mAddressManager.initAddress(true);
        } catch (AddressManager.CantFindAddressViewException e) {
            e.printStackTrace();
        }

        // Hides the keyboard 200 ms after setup rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftInput();
            }
        }, 200);
    }

    //隐藏输入法
    private void hideSoftInput() {
        // Uses the custom-days field's window token to address the window.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(yuesao_days_else_text.getWindowToken(), 0);
    }

    //展示输入法
    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though it was not requested by the user touching the
        // field.
        imm.showSoftInput(yuesao_days_else_text, InputMethodManager.SHOW_FORCED);
    }

    //读取自定义天数，无法解析时返回-1
    private int parseElseDays() {
        // For example, "30" gives 30, while "" or "abc" gives -1, which then fails the
        // greater-than-minDays check.
        try {
            return Integer.valueOf(yuesao_days_else_text.getText().toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    protected void onPause() {
        // Closes the keyboard before the screen leaves the foreground.
        hideSoftInput();
        super.onPause();
    }

    @Override
    public void onClick(View arg0) {
        // Every click first closes the keyboard, whatever view was tapped.
        hideSoftInput();
        switch (arg0.getId()) {
            case R.id.title_left_image_btn:
                hideSoftInput();
                this.onBackPressed();
                break;
            case R.id.yuesao_text_date: {
                // The date dialog opens only when the address manager's city check passes; the
                // chosen text goes into text_date, which is later read as the service time.
                if (mAddressManager.checkCity()) {
                    timeDialog.init(null);
                    timeDialog
                            .setOnDateTimeChanged(new BaseDateTimeDialog.DateTimeChange() {

                                @Override
                                public void onDateTimeChange(String text) {
                                    text_date.setText(text);
                                }
                            });
                    APPYOUMENG.eventLog(this, "carairpurgeorder_text_date");
                }
                break;
            }
            case R.id.yuesaoer_layout: {
                // Acts only when at least one candidate exists; the area is hidden otherwise.
                if (YuesaoHouxuanListUtils.getInstance().size() > 0) {
                    String servicetime = text_date.getText().toString();
                    // For the custom option this is -1 and gets replaced after validation below.
                    int days = yuesao_days_array[yuesao_days_checked];
                    if (TextUtils.isEmpty(servicetime)) {
                        MyHelp.showToast(mContext, "请选择服务开始时间！");
                        break;
                    } else if (yuesao_days_checked == 3) {
                        if (TextUtils.isEmpty(yuesao_days_else_text.getText())) {
                            MyHelp.showToast(mContext, "请填写服务天数！");
                            break;
                        } else if (parseElseDays() <= minDays) {
                            MyHelp.showToast(mContext,
                                    "服务天数必须大于" + minDays + "天！");
                            break;
                        } else {
                            days = Integer.valueOf(yuesao_days_else_text.getText().toString());
                        }
                    }

                    // Called on the shared list before the candidate screen starts.
                    YuesaoHouxuanListUtils.getInstance().initData();

                    Intent intent = new Intent(mContext, YuesaoHouxuanActivity.class);
                    intent.putExtra("servicetime", servicetime);
                    intent.putExtra("days", days);
                    // The shared list is re-read in onResume when this screen returns to the
                    // foreground, which is how new picks show up.
                    startActivityForResult(intent, 7783);
                }
                break;
            }
            case R.id.yuesao_sure_button: {
                // Same start-time and custom-days checks as the candidate area above, so an order
                // or web request never carries a missing date or a custom count of 26 or less.
                String servicetime = text_date.getText().toString();
                int days = yuesao_days_array[yuesao_days_checked];
                if (TextUtils.isEmpty(servicetime)) {
                    MyHelp.showToast(mContext, "请选择服务开始时间！");
                    break;
                } else if (yuesao_days_checked == 3) {
                    if (TextUtils.isEmpty(yuesao_days_else_text.getText())) {
                        MyHelp.showToast(mContext, "请填写服务天数！");
                        break;
                    } else if (parseElseDays() <= minDays) {
                        MyHelp.showToast(mContext,
                                "服务天数必须大于" + minDays + "天！");
                        break;
                    } else {
                        days = Integer.valueOf(yuesao_days_else_text.getText().toString());
                    }
                }

                // With no candidates, opens the selection web page instead of ordering; the random
                // "r" value makes every URL differ, and the city id is added only when one is
                // stored.
                if (YuesaoHouxuanListUtils.getInstance().size() == 0) {
                    String cityId = UserUtils.getInstance().getCurrentCityID();

                    Intent intent = new Intent(this, YuesaoWebActivity.class);
                    String url = "http://api.service.example/api/v24/yuesao"
                            + "?r=" + Math.random() + "&from=android";
                    url += "&servicetime=" + servicetime;
                    url += "&days=" + days;
                    if (!TextUtils.isEmpty(cityId)) {
                        url += "&cityid=" + cityId;
                    }
                    // Adds an extra flag when the device model, with spaces removed, contains
                    // "MI2"; for example "MI 2S" becomes "MI2S" and matches.
                    String isXiaomi = Build.MODEL;
                    if (!TextUtils.isEmpty(isXiaomi)) {
                        if (isXiaomi.replace(" ", "").indexOf("MI2") >= 0) {
                            url += "&xiaomi2=1";
                        }
                    }
                    System.out.println(url);
                    // The web screen gets the page title and URL in one bundle, plus type 30.
                    WebBundleBean bean = new WebBundleBean("选月嫂", url);
                    intent.putExtra("type", 30);
                    intent.putExtra("webkey", bean);
                    startActivity(intent);
                } else {
                    // With candidates present, the button submits the order instead.
                    confirmOrderInfo();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dealAddHouxuanYuesao();
    }

    //处理选择候选月嫂
    private void dealAddHouxuanYuesao() {
        // The candidate count decides both the button label and which candidate view is shown.
        if (YuesaoHouxuanListUtils.getInstance().size() >= 1) {
            yuesao_sure_button.setText("立即预约");
            yuesaoer_layout.setVisibility(View.VISIBLE);
            yuesaoer_tip.setText("候选月嫂(" + YuesaoHouxuanListUtils.getInstance().size() + ")");

            mAdpter.addData(YuesaoHouxuanListUtils.getInstance().getYuesaoerList(), true);

            // Exactly one candidate shows its details; a price of 12800.9 for 26 days is truncated
            // by the int cast and displayed as "12800元/26天".
            if (YuesaoHouxuanListUtils.getInstance().size() == 1) {
                yuesaoer_info.setVisibility(View.VISIBLE);
                hlistview_yuesaoer.setVisibility(View.GONE);
                YuesaoerBean bean = YuesaoHouxuanListUtils.getInstance().getYuesaoer(0);
                mYueSaoImage.setImageUrl(bean.getPic(), mImageLoader);
                yuesaoer_name.setText(bean.getName());
                yuesaoer_age.setText(bean.getAge() + "岁");
                yuesaoer_born.setText(bean.getProvince());
                setTextChange(((int) bean.getPrice()) + "元/" + bean.getDay() + "天");
            } else {
                yuesaoer_info.setVisibility(View.GONE);
                hlistview_yuesaoer.setVisibility(View.VISIBLE);
            }
        } else {
            // No candidates: the button leads to candidate selection and the candidate area is
            // hidden.
            yuesao_sure_button.setText("去选月嫂");
            yuesaoer_layout.setVisibility(View.GONE);
        }
    }

    //提交订单
    public void confirmOrderInfo() {
        // Proceeds only once the address manager confirms the address; an empty date shows the
        // date field's hint as the toast.
        if (mAddressManager.confirmAddressInfo(this.getString(R.string.checkaddress))) {
            Boolean isEnableCheckSuccess = false;
            if (Boolean.valueOf(StringUtils.isEmpty(text_date.getText().toString()))) {
                MyHelp.showToast(this, text_date.getHint() + "");
            } else {
                isEnableCheckSuccess = true;
            }

            if (!isEnableCheckSuccess) {
                return;
            }

            // Without a stored user id nothing further happens and no message is shown.
            if (!StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                createorder();
            }
        }
    }

    //创建订单
    private void createorder() {
        // The loading dialog is bound to this screen and shown before posting; the callback
        // dismisses it first thing.
        DialogUtil.getInstance().setContext(this);
        DialogUtil.getInstance().showLoadingWithMessage("订单提交中…");

        //请求网络
        Map<Object, Object> paramMap = new HashMap<Object, Object>(); // POST分装
        // Address parameters go in first, so the keys added below replace any with the same name.
        paramMap.putAll(mAddressManager.getAddressParam());
        paramMap.put("uid", UserUtils.getInstance().getUserid());
        String serviceTime = text_date.getText().toString().trim();
        // The date text gets a midnight time appended, for example "2020-05-01" becomes
        // "2020-05-01 00:00:00".
        paramMap.put("time", serviceTime + " 00:00:00");
        paramMap.put("type", type);
        // The day count is sent under the "hour" key; the custom option's -1 is replaced by the
        // field's number, which onClick has already checked.
        int serviceDay = yuesao_days_array[yuesao_days_checked];
        if (serviceDay < 0) {
            serviceDay = Integer.valueOf(yuesao_days_else_text.getText().toString());
        }
        paramMap.put("hour", serviceDay);

        paramMap.put("from", "android3.1.4");

        // Joins the uids of candidates flagged as houxuan; for uids 5 and 9 the loop builds "5,9,"
        // and the trailing comma is cut to "5,9". When none are flagged the parameter is left out.
        String yuesaoIds = "";
        int yuesaoNum = YuesaoHouxuanListUtils.getInstance().size();
        for (int i = 0; i < yuesaoNum; i++) {
            YuesaoerBean bean = YuesaoHouxuanListUtils.getInstance().getYuesaoer(i);
            if (bean.getIsHouxuan()) {
                yuesaoIds += (bean.getUid() + ",");
            }
        }
        int len = yuesaoIds.length();
        if (len > 0) {
            yuesaoIds = yuesaoIds.substring(0, len - 1);
            paramMap.put("xinyiyuesao", yuesaoIds);
        }

        //发送post请求并解析返回结果
        commonPostTask = new CommonPostTask(
                this, "http://api.service.example/api/guest/createorder", paramMap,
                new CommanTask.ResultCallBack() {
                    @Override
                    public void ComTaskResult(CommonBean result) {//请求返回结果处理
                        DialogUtil.getInstance().dismissLoading();
                        String orderid = "";
                        // Code 0 is success: the "data" value is read as a number, so {"data":123}
                        // gives order id "123". On a JSONException the id stays empty, but the
                        // result screen still opens.
                        if (result != null && result.getCode() == 0) {
                            try {
                                String mSHttpResult = result.getsHttpResult();
                                JSONTokener jsonParser = new JSONTokener(mSHttpResult);
                                JSONObject temp = (JSONObject) jsonParser.nextValue();
                                JSONTokener temp2 = new JSONTokener(temp.getString("data"));
                                orderid = ((Number) temp2.nextValue()).longValue() + "";
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            OrderBean Item = new OrderBean();
                            Item.setOrderId(orderid);
                            jump2showOrder(Item);
                        } else if (result != null && result.getCode() == 89) { //月嫂时间冲突
                            try {
                                String mSHttpResult = result.getsHttpResult();
                                JSONObject json = new JSONObject(mSHttpResult);
                                String data = json.getString("data");
                                showYuesaoNoTimeFailDialog(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null result or any other code offers a retry.
                            showOrderFailNetDialog("请检查网络后重试~");
                        }
                    }
                }
        );
        // Sends the request; the result arrives in ComTaskResult above.
        commonPostTask.execute();
    }

    @Override
    public void finish() {
        // Empties the shared candidate list whenever this screen finishes, including after a
        // successful order.
        YuesaoHouxuanListUtils.getInstance().clear();
        super.finish();
    }

    //创建订单失败dialog
    private void showOrderFailNetDialog(String str) {
        // Retry calls createorder again, so it re-reads the current date, days and candidates; the
        // dialog cannot be dismissed by back or outside taps.
        DialogUtil.getInstance().setContext(mContext);
        DialogUtil.getInstance().showImageDialog("订单提交失败！", str, 0, "重新提交",
                new View.OnClickListener() { //重新提交
                    @Override
                    public void onClick(View arg0) {
                        DialogUtil.getInstance().dismissDialogs();
                        createorder();
                    }
                },
                "取消",
                new View.OnClickListener() { //取消
                    @Override
                    public void onClick(View arg0) {
                        DialogUtil.getInstance().dismissDialogs();
                    }
                }
        ).setCancelable(false);
    }


    //月嫂不可预约提示，推荐其他月嫂，并删除不可预约月嫂
    private void showYuesaoNoTimeFailDialog(String str) {
        // For data "12,x,34", the "x" piece is skipped; each id found in the candidate list has
        // its name added to the message and is removed from the shared list.
        String yuesaoNames = "";
        if (!TextUtils.isEmpty(str)) {
            String[] infos = str.split(",");
            for (String info : infos) {
                if (TextUtils.isDigitsOnly(info)) {
                    long yuesaoId = Long.valueOf(info);
                    YuesaoerBean bean = YuesaoHouxuanListUtils.getInstance().getYuesaoerById(yuesaoId);
                    boolean isHouxuan = YuesaoHouxuanListUtils.getInstance().isInHouxuanList(bean);
                    if (bean != null && isHouxuan) {
                        yuesaoNames += (bean.getName() + ",");
                        YuesaoHouxuanListUtils.getInstance().getYuesaoerList().remove(bean);
                    }
                }
            }
        }

        // Cuts the trailing comma, so "A,B," becomes "A,B".
        if (!TextUtils.isEmpty(yuesaoNames)) {
            yuesaoNames = yuesaoNames.substring(0, yuesaoNames.length() - 1);
        }
        DialogUtil.getInstance().setContext(mContext);
        DialogUtil.getInstance().showDialogWithIcon("温馨提示",
                "月嫂" + yuesaoNames + "不可服务于您最新的服务时间，请您重新选择其他月嫂哦",
                0, "我知道了",
                new View.OnClickListener() { // 确定
                    @Override
                    public void onClick(View arg0) {
                        // Closing the notice refreshes the candidate views so removed candidates
                        // disappear.
                        dealYuesaoNoTime();
                    }
                }).setCancelable(false);
    }

    private void dealYuesaoNoTime() {
        // Dismisses the notice, then rebuilds the candidate area, button label and count from the
        // now smaller shared list.
        DialogUtil.getInstance().dismissDialogs();
        dealAddHouxuanYuesao();
    }


    //跳转到订单状态的主页面 showOrder
    private void jump2showOrder(OrderBean order) {
        // New orders start in state 1, shown as accepted, with the screen's type, address and
        // date.
        order.setiOrderState(1);
        order.setStateValue("订单受理中");
        order.setiOrderType(type);
        order.setTxtStartAdd(mAddressManager.getAddressDetail());
        order.setTxtOrderTime(text_date.getText().toString().trim());
        order.setiOrderState(1);

        // Same day derivation as createorder: the custom option's -1 is replaced by the typed
        // number.
        int serviceDay = yuesao_days_array[yuesao_days_checked];
        if (serviceDay < 0) {
            serviceDay = Integer.valueOf(yuesao_days_else_text.getText().toString());
        }
        order.setServiceDayNum(serviceDay);
        // The result screen gets the order, including the candidate list, as a serializable extra;
        // this screen then finishes, and finish empties the shared list.
        order.setHouxuanYuesao(YuesaoHouxuanListUtils.getInstance().getYuesaoerList());

        Intent intent = new Intent(this, AppointmentResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        intent.putExtras(bundle);
        startActivity(intent);
        this.finish();
    }


    @Override
    protected void creatLog() {
        // Writes a log entry with TAG and the order type.
        RalsarioLog.writeLogFor22(this, TAG, type);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) { //告诉RadioGroup其他状态 设置为未逍客状态

        if (yuesao_days_checked >= 0 && yuesao_days_checked < 4) {
            yuesao_days[yuesao_days_checked].setTextColor(this.getResources().getColor(R.color.text_phone_message));
            if (yuesao_days_checked == 3) {
                setAnimation(false);
            }
        }

        if (checkedId == yuesao_days[0].getId()) {
            yuesao_days[0].setTextColor(this.getResources().getColor(R.color.white));
            yuesao_days_checked = 0;
        } else if (checkedId == yuesao_days[1].getId()) {
            yuesao_days[1].setTextColor(this.getResources().getColor(R.color.white));
            yuesao_days_checked = 1;
        } else if (checkedId == yuesao_days[2].getId()) {
            yuesao_days[2].setTextColor(this.getResources().getColor(R.color.white));
            yuesao_days_checked = 2;
        } else if (checkedId == yuesao_days[3].getId()) {
            yuesao_days[3].setTextColor(this.getResources().getColor(R.color.white));
            yuesao_days_checked = 3;
            setAnimation(true);
        }
    }

    //处理天数选择动画
    private void setAnimation(boolean Start) {
        // Slides by the panel's measured height, falling back to 50 dp while it has not been
        // measured, such as when it has been GONE. Showing moves from -height to 0, and hiding
        // moves from 0 to -height.
        if (yuesao_days_else != null) {
            int start = yuesao_days_else.getMeasuredHeight();
            if (start <= 0) {
                start = DisplayUtil.dip2px(mContext, 50);
            }
            if (Start) {
                yuesao_days_anima = new TranslateAnimation(0, 0, -start, 0);
            } else {
                yuesao_days_anima = new TranslateAnimation(0, 0, 0, -start);
            }
            yuesao_days_anima.setDuration(300);
            yuesao_days_anima.setAnimationListener(this);
            // Cancels any running slide so a quick option change starts the new one cleanly.
            yuesao_days_else.clearAnimation();
            yuesao_days_else.startAnimation(yuesao_days_anima);
        }
    }

    //价格颜色特殊展示
    public void setTextChange(String text) {
        // Colours and bolds the text before "元"; for "12800元/26天" the index is 5, so "12800" is
        // styled. Text without "元" leaves the price view unchanged.
        if (!TextUtils.isEmpty(text)) {
            SpannableString spannableString = new SpannableString(text);
            int priceLenth = text.indexOf("元");
            if (priceLenth >= 0) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        this.getResources().getColor(R.color.coupon_explain_text));
                spannableString.setSpan(colorSpan, 0, priceLenth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                StyleSpan span = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(span, 0, priceLenth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                yuesaoer_price.setText(spannableString);
            }

        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The divider is hidden during any slide and shown again when it ends.
        yuesao_line0.setVisibility(View.GONE);

        // At the start of a show slide, a GONE panel becomes visible only while the custom option
        // is still chosen; the field then takes focus and the keyboard opens.
        if (animation.equals(yuesao_days_anima)) {
            if (yuesao_days_else.getVisibility() == View.GONE && yuesao_days_checked == 3) {
                yuesao_days_else.setVisibility(View.VISIBLE);
                yuesao_days_else_text.requestFocus();
                showSoftInput();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        yuesao_line0.setVisibility(View.VISIBLE);

        if (animation.equals(yuesao_days_anima)) {
            // At the end of a hide slide, the panel is removed only if the custom option is no
            // longer chosen, so re-choosing it mid-slide keeps it open.
            if (yuesao_days_else.getVisibility() == View.VISIBLE && yuesao_days_checked != 3) {
                yuesao_days_else.setVisibility(View.GONE);
                hideSoftInput();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    protected void onDestroy() {
        // Releases the address manager and stops the Volley queue created in initView.
        if (mAddressManager != null) {
            mAddressManager.recycle();
        }
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

}
