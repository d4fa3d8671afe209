/*
 * Runs a booking form for a cleaning appointment. The user sets an address through AddressManager,
 * a service time and length through AppointmentTimeActivity, a cleaner type, and optionally a
 * particular cleaner and a coupon. They then confirm in a SureDialog and the order is posted to
 * the server. Child screens reply through onActivityResult, which copies their extras into a
 * Message for MyHandler; its switch on message.what updates hour, trueTime, sid and the time
 * label, then calls getAyi, continueGetAunt or chackCoupon. These calls share fields such as
 * discountid, sid, hour, trueTime, isAlse and sysCreatOrder, which collectData turns into the
 * parameter map used by the coupon queries and by createorder. Arguments with a nonzero sid and
 * code 7775 switch the form into a repeat-order mode (isAlse) that fixes the cleaner and checks
 * their distance, and some failed lookups schedule a TimerTask that retries getAyi after five
 * seconds.
 */
package com.dortefen.jiazheng.fragment;

import java.io.Serializable;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.network.NetUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.AddressListActivity;
import com.dortefen.jiazheng.activity.AppointmentResultActivity;
import com.dortefen.jiazheng.activity.AppointmentResultFailActivity;
import com.dortefen.jiazheng.activity.AppointmentTimeActivity;
import com.dortefen.jiazheng.activity.MyCouponActivity;
import com.dortefen.jiazheng.activity.WorkerListFrameActivity;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.asytask.CommonPostTask;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.CleanerTypeBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.helper.PeriodicOrderHelper;
import com.dortefen.jiazheng.listener.ListenerManager;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.manager.AddressManager;
import com.dortefen.jiazheng.manager.MyParamMap;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RoundImageView;
import com.dortefen.jiazheng.views.SureDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * ValidFragment is suppressed because the class also has a constructor with an argument. When the
 * framework recreates a fragment it uses the no-argument constructor, so youmeng, the prefix put
 * in front of analytics event names and passed to AddressManager, is null in that case. The class
 * is the click listener for all form buttons, a ListenerManager.Listener so the order button can
 * wait for a running coupon check, and an AddressManager callback for address changes.
 */
@SuppressLint("ValidFragment")
public class WorkHorseAppointmentFragment extends RalsarioFragment implements View.OnClickListener, ListenerManager.Listener, AddressManager.OnAddressChangeCallBack {

    private String Tag = WorkHorseAppointmentFragment.class.getSimpleName();
    private RoundImageView touxiang, touxiang1;
    private ImageView imgActivity;
    private TextView ayiName, ayiName1;
    private ImageView right_ayi_image;
    private TextView sysText;
    private TextView yuyueTime;
    /**
     * Static, so each call to initview replaces it with a new handler bound to the thread that ran
     * initview. onActivityResult sends every non-cancelled child result through it, so
     * MyHandler.handleMessage is the single place where child-screen replies change the form.
     */
    public static MyHandler handler;
    private TimeHandler timeHandler;
    private Button jiahao;
    private Button jianqu;
    private ScrollView scrollView;
    private LinearLayout typeCleaner;
    private View cleaner_tip;
    private TextView yuyueMessage;
    private Button textDate;//时间
    private TextView youhuiNum;
    private Button textYouhui;
    private CommanNewTask getayiTask;
    private CommanNewTask getnumTask;
    CommanNewTask getHasJin;
    private CommanNewTask getAuntTask;
    private CommanNewTask alseTask;
    private TranslateAnimation yuesao_days_anima;
    private CommanNewTask getNearAyiTask;

    private RelativeLayout jinpai;
    private RelativeLayout yinpai;
    private TextView textYinpai;
    private TextView textJinpai;
    private String jinpaiPrice;
    private String yinpaiPrice;
    /**
     * Coupon selection. -1 means none is chosen and -2 comes from the coupon page's clear reply
     * (see MyHandler), which also makes chackCoupon skip all coupon queries. Any positive value is
     * the id sent as "discountid" with the order and shown preselected on the coupon page.
     */
    public long discountid = -1;

    private SureDialog dialog;
    /**
     * Service start time sent to the server as "date", "time" and "serviceTime". MyHandler builds
     * it from the reply's "time" string by dropping the last six characters and appending ":00".
     */
    private String trueTime;
    private TextView textJiaocheng;
    private Button toPeriodicWeb;
    private Button makeOrder;
    /**
     * One timer shared by all five-second retries. onDestroy cancels it, so no retry task runs
     * after the fragment is gone.
     */
    private final Timer timer = new Timer();
    /**
     * Last flag read from a getAyi reply whose random token matched; 0 to 3 select the branch
     * taken in getAyi's callback.
     */
    private int flag = -1;
    private String addressDetail = "";
    private CommonPostTask task, makeOrderTask;
    //紧急下单
    private boolean quickCreatOrder = false;
    //是否为系统分配保姆
    private boolean sysCreatOrder = true;
    /**
     * Only read in getCouponnum and reset to false when the confirm dialog is cancelled or
     * confirmed.
     */
    private boolean isFirst = false;
    //是否是再次下单
    private boolean isAlse = false;
    /**
     * getLoginCoupon opens the confirm dialog only while this is true, and clears it first so the
     * dialog opens once.
     */
    private boolean isChangeLogin = false;
    //标记只弹窗一次
    private boolean isFirstShowNetFail = true;
    private CheckBox check;
    private TextView text_check;
    private View linearlayout_check;
    private TextView xiaoshigong_text;
    private TextView danwei;
    private String webCleanerType;
    //是否有金牌保姆
    private boolean isJinpai = false;
    private RelativeLayout ayi;
    private RelativeLayout userAyi;
    private RelativeLayout userAyi1;

    /**
     * Card states for showDefultAyi. Only STATE_SHOWDEFULT is tested against directly; for either
     * of the other two, isAlse alone picks the card.
     */
    final int STATE_SHOWDEFULT = 1;
    final int STATE_SHOWAYI = 2;
    final int STATE_SHOWAYI1 = 3;
    private int workType;
    private ListenerManager listenerManager;
    /**
     * False while getCouponAvailable is checking the chosen coupon. The order button passes it to
     * ListenerManager so the confirm step can wait for the check to end.
     */
    private boolean isCoupunOver = true;

    private ImageView imgJinPai;
    private ImageView yin;
    private ImageView jin;
    private TextView ayiPrice, ayiPrice1;
    /**
     * Cleaner user id. It is set from the arguments in repeat-order mode, from a child result in
     * MyHandler, or from "result.uid" when getAyi gets flag 2. collectData sends it only when
     * sysCreatOrder is false.
     */
    private Long sid;
    private String sphone;
    /**
     * Service length in hours, -1 until a time is chosen. hasNearJinPai sends 2 while it is still
     * zero or negative.
     */
    private float hour = -1;
    private Intent iten;
    /**
     * Set when the periodic button had to send the user to pick an address first; onAddressChange
     * clears it and clicks the button again, so the periodic flow resumes once an address exists.
     */
    private boolean isper = false;
    private ImageView img_jin, img_jin1;
    private int numCoupon = 0;
    private View mRootView;
    private AddressManager mAddressManager;
    /**
     * Price of the cleaner loaded by continueGetAunt, sent as "originalprice" only when
     * sysCreatOrder is false.
     */
    private double servicePrice;
    private double jindoublePrice;
    private double yindoublePrice;
    /**
     * City id computed in collectData. createorder's success callback reuses it as the key for
     * saving the cleaner type, so collectData must run before that callback.
     */
    private String Jinpaicityid;
    /**
     * Starts as the fragment arguments. The text_user/text_ayi click replaces it with the bundle
     * it sends to the worker list, and later reads such as showJinpai(bundle) and "baojieworktype"
     * use whatever it holds at that moment.
     */
    Bundle bundle;
    private String youmeng;

    public WorkHorseAppointmentFragment(){

    }
    public WorkHorseAppointmentFragment(String youmeng){
        this.youmeng=youmeng;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and wired up only once and then kept; later calls return the
        // same view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.layout_fragment_online, container, false);
            initview();
        }
        // A view that still has a parent cannot be added to another container, so the kept root is
        // detached from its old container before it is returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void initview() {
        // Both handlers are created here on the thread that runs onCreateView, so their messages
        // run on that thread even when TimeTask posts from the timer thread.
        handler = new MyHandler();
        timeHandler = new TimeHandler();
        // type belongs to the base fragment. It is set to 1 before AddressManager and SureDialog
        // are built with it, and later sent as the order type and checked in confirmOrderInfo.
        type = 1;
        mAddressManager = new AddressManager(getActivity(), type,youmeng);
        touxiang = (RoundImageView) mRootView.findViewById(R.id.image_ayi);
        touxiang1 = (RoundImageView) mRootView.findViewById(R.id.image_ayi1);
        imgActivity = (ImageView) mRootView.findViewById(R.id.img_activity);
        ayiName = (TextView) mRootView.findViewById(R.id.ayi_name);
        ayiName1 = (TextView) mRootView.findViewById(R.id.ayi_name1);
        scrollView = (ScrollView) mRootView.findViewById(R.id.scroll);
        imgJinPai = (ImageView) mRootView.findViewById(R.id.img_jinpai);
        text_check = (TextView) mRootView.findViewById(R.id.text_check);
        linearlayout_check = mRootView.findViewById(R.id.linearlayout_check);
        cleaner_tip = (TextView) mRootView.findViewById(R.id.tv_typeCleaner_tip);
        xiaoshigong_text = (TextView) mRootView.findViewById(R.id.xiaoshigong_text);
        danwei = (TextView) mRootView.findViewById(R.id.danwei);
        right_ayi_image = (ImageView) mRootView.findViewById(R.id.right_ayi_image);
        sysText = (TextView) mRootView.findViewById(R.id.MyUserName);
        textJiaocheng = (TextView) mRootView.findViewById(R.id.text_jiaocheng);
        // setTextclick puts a clickable span on part of the existing label; LinkMovementMethod is
        // needed for a span to receive taps.
        textJiaocheng.setMovementMethod(LinkMovementMethod.getInstance());
        setTextclick(textJiaocheng.getText().toString());
        toPeriodicWeb = (Button) mRootView.findViewById(R.id.toPeriodicWeb);
        toPeriodicWeb.setOnClickListener(this);
        typeCleaner = (LinearLayout) mRootView.findViewById(R.id.typeCleaner);
        jinpai = (RelativeLayout) mRootView.findViewById(R.id.jinpai);
        yinpai = (RelativeLayout) mRootView.findViewById(R.id.yinpai);
        jinpai.setOnClickListener(this);
        yinpai.setOnClickListener(this);
        textYinpai = (TextView) mRootView.findViewById(R.id.textYinpai);
        textJinpai = (TextView) mRootView.findViewById(R.id.textJinpai);
        check = (CheckBox) mRootView.findViewById(R.id.xiaoshigong_check);

        jin = (ImageView) mRootView.findViewById(R.id.log_jin);
        yin = (ImageView) mRootView.findViewById(R.id.log_yin);
        img_jin = (ImageView) mRootView.findViewById(R.id.img_jin);
        img_jin1 = (ImageView) mRootView.findViewById(R.id.img_jin1);
        ayiPrice = (TextView) mRootView.findViewById(R.id.ayi_price);
        ayiPrice1 = (TextView) mRootView.findViewById(R.id.ayi_price1);


        // getArguments must not be null here, because getLong is called on it straight away. A
        // nonzero "sid" together with "code" 7775 selects repeat-order mode; any other combination
        // runs the normal form.
        bundle = getArguments();
        if (bundle.getLong("sid") == 0 || bundle.getInt("code") != 7775) {
            typeCleaner.setVisibility(View.VISIBLE);
            cleaner_tip.setVisibility(View.VISIBLE);
            // The cleaner type saved per city after the last successful order (key "typeCleaner"
            // plus city id) preselects the type. A saved 2 stays 2; anything else, including no
            // saved value, becomes 1.
            mAddressManager.setCleanerType(PreferenceUtil.getInt2(getActivity(),
                    "typeCleaner" + UserUtils.getInstance().getCurrentCityID()) == 2 ? 2 : 1);
            webCleanerType = bundle.getString("webCleanerType");
            // A "webCleanerType" argument overrides the saved type. A value that does not parse as
            // an integer is ignored and the saved type stays.
            try {
                if (webCleanerType != null) {
                    mAddressManager.setCleanerType(Integer.parseInt(webCleanerType));
                }
            } catch (Exception e) {
            }
            initJinpai(bundle);
        }
        // Image link and target page for the promotion image; the img_activity click opens
        // activityUrl in a web screen with sharing turned on.
        activityUrl=bundle.getString("url");
        activityPic=bundle.getString("pic");
        // Tapping the row or its label toggles the checkbox, so the whole row acts as one control;
        // the change listener below then recolours the three texts.
        linearlayout_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check.setChecked(!check.isChecked());
            }
        });
        xiaoshigong_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check.setChecked(!check.isChecked());
            }
        });
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check.setTextColor(getResources().getColor(R.color.add_address_text_content));
                    text_check.setTextColor(getResources().getColor(R.color.add_address_text_content));
                    xiaoshigong_text.setTextColor(getResources().getColor(R.color.add_address_text_content));
                } else {
                    check.setTextColor(getResources().getColor(R.color.address_text_hint));
                    text_check.setTextColor(getResources().getColor(R.color.address_text_hint));
                    xiaoshigong_text.setTextColor(getResources().getColor(R.color.address_text_hint));
                }
            }
        });
        yuyueTime = (TextView) mRootView.findViewById(R.id.yuyuetime);
        jiahao = (Button) mRootView.findViewById(R.id.jiashang);
        jianqu = (Button) mRootView.findViewById(R.id.jianqu);
        jiahao.setOnClickListener(this);
        jianqu.setOnClickListener(this);
        yuyueMessage = (TextView) mRootView.findViewById(R.id.yuyuemessage);
        textDate = (Button) mRootView.findViewById(R.id.text_date);
        textDate.setOnClickListener(this);
        youhuiNum = (TextView) mRootView.findViewById(R.id.youhui_num);
        textYouhui = (Button) mRootView.findViewById(R.id.text_youhui);
        textYouhui.setOnClickListener(this);
        ayi = (RelativeLayout) mRootView.findViewById(R.id.text_user);
        ayi.setOnClickListener(this);


        userAyi = (RelativeLayout) mRootView.findViewById(R.id.text_ayi);
        userAyi1 = (RelativeLayout) mRootView.findViewById(R.id.text_ayi1);
        userAyi.setOnClickListener(this);
        makeOrder = (Button) mRootView.findViewById(R.id.sure_button);
        makeOrder.setOnClickListener(this);
        // The order button stays disabled until a cleaner is found (getAyi flag 2) or loaded
        // (continueGetAunt), or until repeat-order mode enables it.
        makeOrder.setEnabled(false);
        dialog = new SureDialog(getActivity(), type, null);

        // These price reads also run in repeat-order mode, where initJinpai is not called. They
        // give popSureDialog and gotoResyult the price text and collectData the base price. They
        // also set isJinpai when a "jinpai" bean is present.
        if (bundle != null && bundle.getSerializable("jinpai") != null) {
            jinpaiPrice = ((CleanerTypeBean) bundle.getSerializable("jinpai")).getPrice();
            jindoublePrice = ((CleanerTypeBean) bundle.getSerializable("jinpai")).getDoubleprice();
            setHasJinPai(true);
        }
        if (bundle != null && bundle.getSerializable("yinpai") != null) {
            yinpaiPrice = ((CleanerTypeBean) bundle.getSerializable("yinpai")).getPrice();
            yindoublePrice = ((CleanerTypeBean) bundle.getSerializable("yinpai")).getDoubleprice();
        }
        // With false, setBgPage does nothing; only true opens the failure screen.
        setBgPage(false);
        listenerManager = new ListenerManager();
        // Must run after the views are found and bundle is set, because it reads bundle and sets
        // up the address views for one mode or the other.
        AgainTheReservation();
    }

    private void setHasJinPai(boolean b) {
        this.isJinpai = b;
    }

    /**
     * Chooses one of two message dialogs from the current device hour: hours 8 to 19 inclusive get
     * the plain one, any other hour gets the one that adds service hours. For example 19:59 gives
     * the plain one and 20:00 the other.
     */
    private void showdialog(FragmentActivity activity) {
        Date curDate = new Date(System.currentTimeMillis());
        int curHour = curDate.getHours();
        if (curHour >= 8 && curHour < 20) {
            showtishidailog(getActivity());
        } else {
            showtishidailogxiaban(getActivity());
        }
    }

    /**
     * Both static dialogs show only a fixed message and a button that closes them, and they cannot
     * be cancelled by back or outside taps.
     */
    public static void showtishidailog(Context context) {
        String message = "如果您需要定期使用家庭保洁服务，请直接联系客服下单，即可享受定期上门服务。";

        DialogUtil.getInstance().showDialogWithIcon("", message, Gravity.NO_GRAVITY, "我知道了",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissDialogs();
                    }
                }).setCancelable(false);
    }

    public static void showtishidailogxiaban(Context context) {
        String message = "如果您需要定期使用家庭保洁服务，请直接联系客服下单，即可享受定期上门服务。\n\n客服工作时间：周一至周日8:00-20:00";

        DialogUtil.getInstance().showCustomDialog("", message, Gravity.NO_GRAVITY, "我知道了",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissDialogs();
                    }
                }, null, null).setCancelable(false);
    }

    /**
     * The uid argument is not read; the method only opens the confirm dialog when isChangeLogin is
     * set.
     */
    public void getLoginCoupon(String uid) {
        if (isChangeLogin) {
            isChangeLogin = false;
            popSureDialog();
        }
    }

    /**
     * 获取优惠券数量
     */
    public void getCouponnum() {
        // The coupon label shows a loading text until the request ends. Every outcome then
        // replaces it, either with a coupon label or an empty string.
        textYouhui.setText(getString(R.string.tip_loading_coupon));
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("state", 0);
        paramMap.put("serviceTime", trueTime);
        // The shared order parameters are merged after "serviceTime", so collectData's keys
        // replace any duplicate keys put above.
        paramMap.putAll(collectData());
        getnumTask = new CommanNewTask(getActivity(), paramMap, "api/guest/discount/list",
                new CommanTask.ResultCallBack() {

                    @Override
                    public void ComTaskResult(CommonBean result) {
                        if (null != result && result.getCode() == 0) {
                            String sHttpResult = result.getsHttpResult();
                            JSONTokener jsonParser = new JSONTokener(sHttpResult);
                            JSONObject temp;
                            try {
                                // getString("data") returns object data as JSON text, so the
                                // second tokener can parse data whether the server sends it as an
                                // object or as an encoded string.
                                temp = (JSONObject) jsonParser.nextValue();
                                JSONTokener jsonParser1 = new JSONTokener(
                                        temp.getString("data"));
                                JSONObject data = (JSONObject) jsonParser1
                                        .nextValue();
                                if (!data.isNull("discounts")) {
                                    JSONArray discounts = data.getJSONArray("discounts");
                                    numCoupon = discounts.length();
                                    if (discounts.length() == 0) {
                                        textYouhui.setText("");
                                    } else {
                                        JSONObject coupon = (JSONObject) discounts
                                                .get(0);
                                        // Only the first coupon in the list is considered, and
                                        // only when its state is 0 or 3; otherwise the label is
                                        // cleared and discountid stays as it was.
                                        if (coupon.getInt("state") == 0
                                                || coupon.getInt("state") == 3) {
                                            // When isFirst is true and the first coupon is not the
                                            // current one, discountid is kept while the label
                                            // still shows the first coupon's amount. In every
                                            // other case the first coupon becomes the selection.
                                            if (isFirst && (coupon.getLong("id") != discountid)) {
                                                textYouhui.setText("使用" + coupon.getInt("money") + "元代金券");
                                            } else {
                                                discountid = coupon.getLong("id");
                                                textYouhui.setText("使用" + coupon.getInt("money") + "元代金券");
                                            }
                                        } else {
                                            textYouhui.setText("");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                textYouhui.setText("");
                                e.printStackTrace();
                            }
                        } else {
                            textYouhui.setText("");
                        }
                    }
                });
        getnumTask.execute();
    }

    /**
     * Shows the system-assigned cleaner card (ayi) and hides both cleaner-specific cards.
     */
    private void showDefultAyi() {
        showDefultAyi(STATE_SHOWDEFULT);
    }

    private void changeSysTextColor() {
        if (StringUtils.isEmpty(textDate.getText().toString())) {
            sysText.setTextColor(getResources().getColor(R.color.address_text_hint));
        } else {
            sysText.setTextColor(getResources().getColor(R.color.add_address_text_content));
        }
    }

    /**
     * For any state other than STATE_SHOWDEFULT, isAlse picks between userAyi1 (repeat order) and
     * userAyi (chosen cleaner), so passing STATE_SHOWAYI or STATE_SHOWAYI1 gives the same result.
     */
    private void showDefultAyi(int sate) {
        if (sate == STATE_SHOWDEFULT) {
            ayi.setVisibility(View.VISIBLE);
            userAyi.setVisibility(View.GONE);
            userAyi1.setVisibility(View.GONE);
            changeSysTextColor();
        } else if (isAlse) {
            ayi.setVisibility(View.GONE);
            userAyi.setVisibility(View.GONE);
            userAyi1.setVisibility(View.VISIBLE);
        } else {
            ayi.setVisibility(View.GONE);
            userAyi.setVisibility(View.VISIBLE);
            userAyi1.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for one available cleaner near the current address at trueTime for hour
     * hours and the current cleaner type. flag in the reply drives the form, and flag 2 can place
     * the order at once. showTip decides whether a network failure shows a toast and schedules one
     * retry.
     */
    public void getAyi(final boolean showTip) {
        showDefultAyi();
        final String gps = mAddressManager.getAddress().getGps();
        if (TextUtils.isEmpty(gps)) {
            // Without GPS coordinates no lookup is possible, so the no-location dialog offers a
            // different address or a phone booking instead.
            showNOLocationDialog(getActivity());
            return;
        }
        final String city = mAddressManager.getCity();
        makeOrder.setEnabled(false);
        // A fresh random token is stored before each request and sent as "random". The callback
        // acts only if the reply echoes the stored value, so a reply to an earlier, overtaken
        // request only disables the order button.
        PreferenceUtil.putString(getActivity(), "ayi", Math.random() + "");
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        // cityid is sent only when the address city is known, is not the text "null", and is not
        // contained in the current city name; otherwise the server works from coordinates alone.
        if (!TextUtils.isEmpty(city) && !"null".equals(city) && !city.contains(UserUtils.getInstance().getCurrentCity())) {
            paramMap.put("cityid", MyHelp.switchingCityId(getActivity(), city.toString()));
        }
        // GPS is stored as "lng,lat": for "10.5,20.25" lng is 10.5 and lat 20.25. A value without
        // a comma throws here, because index 1 does not exist.
        paramMap.put("lat", gps.split(",")[1]);
        paramMap.put("lng", gps.split(",")[0]);
        paramMap.put("date", trueTime);
        paramMap.put("duration", hour);
        paramMap.put("address", mAddressManager.getAddressDetail());
        paramMap.put("type", 1);
        paramMap.put("random", PreferenceUtil.getString2(getActivity(), "ayi"));
        paramMap.put("jinpai", mAddressManager.getCleanerType());
        getayiTask = new CommanNewTask(getActivity(), paramMap, "api/guest/oneworkernearby",
                new CommanTask.ResultCallBack() {

                    @Override
                    public void ComTaskResult(CommonBean result) {
                        if (null != result && result.getCode() == 0) {
                            isFirstShowNetFail = true;
                            right_ayi_image.setVisibility(View.VISIBLE);
                            changeState(true);
                            String sHttpResult = result.getsHttpResult();
                            JSONTokener jsonParser = new JSONTokener(sHttpResult);
                            JSONObject temp;
                            try {
                                temp = (JSONObject) jsonParser.nextValue();
                                JSONTokener jsonParser1 = new JSONTokener(
                                        temp.getString("data"));
                                JSONObject temp2 = (JSONObject) jsonParser1
                                        .nextValue();
                                String myRandom = temp2.getString("random");
                                if(myRandom.equals(PreferenceUtil.getString2(getActivity(), "ayi"))){
                                    flag = temp2.getInt("flag");
                                    // flag 0 leaves the button disabled. flag 1 means no cleaner
                                    // for that time, so the time is cleared and a dialog offers
                                    // other times with flag type 1. flag 2 carries a cleaner in
                                    // "result". flag 3 marks the jinpai option unavailable and
                                    // clears the time.
                                    if (flag == 0) {
                                        makeOrder.setEnabled(false);
                                    } else if (flag == 1) {
                                        textDate.setText("");
                                        showNOSystemAnutDialog(getActivity(),1);
                                        makeOrder.setEnabled(false);
                                    } else if (flag == 2) {
                                        JSONObject ayis = temp2.getJSONObject("result");
                                        sid = ayis.getLong("uid");
                                        sysText.setText("到家推荐保洁师");
                                        makeOrder.setEnabled(true);
                                        sysCreatOrder = true;
                                        yuyueTime.setTextColor(getActivity()
                                                .getResources().getColor(
                                                        R.color.add_address_text_content));
                                        danwei.setTextColor(getActivity()
                                                .getResources().getColor(
                                                        R.color.add_address_text_content));
                                        showDefultAyi();
                                        // quickCreatOrder is set when a child screen wants
                                        // ordering without a confirm dialog (for example case
                                        // 7772, or case 7773 without flag 1); the order is then
                                        // posted as soon as a cleaner is found.
                                        if (quickCreatOrder) {
                                            createorder();
                                        }
                                    } else if (flag == 3) {
                                        // initJinState with false forces cleaner type 1 and
                                        // disables the jinpai option, provided the address GPS has
                                        // not changed meanwhile.
                                        initJinState(gps, false);
                                        showDefultAyi();
                                        showDefultTime();
                                    }
                                }else {
                                    makeOrder.setEnabled(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            makeOrder.setEnabled(false);
                            // The toast and retry happen once per run of failures:
                            // isFirstShowNetFail stays false until a later successful reply resets
                            // it. The retry itself calls getAyi(false), which never schedules
                            // another one.
                            if (showTip && isFirstShowNetFail) {//只弹一次
                                MyHelp.showToast(getActivity(),
                                        "网络不可用，请检查网络连接！");
                                isFirstShowNetFail = false;
                                // After 5000 ms TimeTask posts what 1 to TimeHandler, which calls
                                // getAyi(false) only if a time and address are still set.
                                TimeTask time = new TimeTask();
                                timer.schedule(time, 5000);
                            }
                        }
                    }
                });
        getayiTask.execute();
    }

    private void showDefultTime() {
        textDate.setText("");
    }

    @Override
    public void onResume() {
        // The address callback is registered on every resume, so address changes made on other
        // screens reach onAddressChange when the user returns.
        if (null != mAddressManager) {
            mAddressManager.setOnAddressChangeCallBack(this);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (null != mAddressManager) {
            mAddressManager.recycle();
        }
        // Cancelling the timer and removing pending what 1 messages keeps a scheduled retry from
        // calling getAyi after the fragment is destroyed.
        timer.cancel();
        if (null != timeHandler) {
            timeHandler.removeMessages(1);
        }
        super.onDestroy();
    }

    /**
     * The photo goes to the card that is currently used: touxiang1 on the repeat-order card,
     * touxiang on the chosen-cleaner card.
     */
    private void getImage(String pic) {
        if (isAlse) {
            MyHelp.loadWorkerImage(getActivity(), 1, touxiang1, 0, pic);
        } else {
            MyHelp.loadWorkerImage(getActivity(), 1, touxiang, 0, pic);
        }
    }
    private void getActivityImage(String pic){
        Picasso.with(getActivity()).load(pic).into(imgActivity);
    }

    private String activityUrl,activityPic;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The order button does not confirm directly. It hands the current coupon-check state
            // to ListenerManager and calls doWorks; the confirm step is reached through
            // run(boolean).
            case R.id.sure_button:
                listenerManager.setListener(this);
                listenerManager.setState(isCoupunOver);
                listenerManager.doWorks();
                break;
            case R.id.toPeriodicWeb:
                APPYOUMENG.errorLog(getActivity(), "clickwebtext_periodic");
                // If the address, a saved common address or a user id is missing, the user is sent
                // to pick an address first. isper is set so onAddressChange clicks this button
                // again afterwards.
                if (mAddressManager.getAddress().getAddress() == null
                        || UserUtils.getInstance().hasCommonAddress() < 1
                        || StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                    mAddressManager.gotoNearWorkList();
                    isper = true;
                } else {
                    PeriodicOrderHelper.gotoPeridicOrderCreat(getActivity(), mAddressManager.getAddress(), 1, false);

                }
                break;
            case R.id.text_date:
                Intent intes = new Intent();
                if (TextUtils.isEmpty(mAddressManager.getAddressDetail())) {
                    MyHelp.showToast(getActivity(), "请先填写服务地点");
                    return;
                }
                if (!mAddressManager.checkCity()) {
                    return;
                }
                final String city = mAddressManager.getCity();
                // In repeat-order mode with a known cleaner, the time screen gets that cleaner's
                // sid and code 7778. It is started without a result request, so its choice does
                // not come back through onActivityResult here.
                if (isAlse && sid > 0) {
                    intes.setClass(getActivity(),
                            AppointmentTimeActivity.class);
                    intes.putExtra("sid", sid);
                    intes.putExtra("addressBean", (Serializable) mAddressManager.getAddress());
                    intes.putExtra("hour", hour);
                    intes.putExtra("code", 7778);
                    intes.putExtra("cityid", city == null ? "" : city.toString());
                    intes.putExtra("type", 1);
                    startActivity(intes);
                } else {
                    intes.setClass(getActivity(),
                            AppointmentTimeActivity.class);
                    Bundle bundles = new Bundle();
                    bundles.putSerializable("addressBean", mAddressManager.getAddress());
                    bundles.putInt("type", 1);
                    bundles.putInt("flag", 1);
                    bundles.putFloat("hour", hour);
                    bundles.putString("cityid", city == null ? "" : city.toString());
                    // The jinpai price is passed only when the current type is not 2, and the
                    // reply to request 7773 lands in MyHandler case 7773 unless the reply sets its
                    // own code.
                    int jinpai = mAddressManager.getCleanerType();
                    bundles.putInt("jinpai", jinpai);
                    if (jinpai != 2)
                        bundles.putString("jinpaiprice", jinpaiPrice);
                    intes.putExtras(bundles);
                    startActivityForResult(intes, 7773);
                }
                break;
            case R.id.img_activity:
                Bundle b=new Bundle();
                b.putBoolean("isShare",true);
                MyHelp.showWebActivityWithData(getActivity(),activityUrl,b);
                break;
            case R.id.yinpai:
                // Changing the cleaner type clears the chosen time, coupon and cleaner card, since
                // availability and price depend on the type; the user must pick a time again. The
                // jinpai case below does the same with type 2.
                mAddressManager.setCleanerType(1);
                changeJin();
                textDate.setText("");
                textYouhui.setText("");
                discountid = -1;
                showDefultAyi();
                break;
            case R.id.jinpai:
                mAddressManager.setCleanerType(2);
                changeJin();
                textDate.setText("");
                textYouhui.setText("");
                discountid = -1;
                showDefultAyi();
                break;
            case R.id.text_user:
            case R.id.text_ayi:
                // Picking a cleaner needs a confirmed address and a chosen time, because the
                // worker list is filtered by date, duration, type and address.
                if (!mAddressManager.confirmAddressInfo(getString(R.string.checkaddress))) {
                    return;
                }

                if (TextUtils.isEmpty(textDate.getText().toString())) {
                    MyHelp.showToast(getActivity(), "请先选择服务时间");
                    return;
                }
                iten = new Intent(getActivity(), WorkerListFrameActivity.class);
                bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("date", trueTime);
                bundle.putFloat("duration", hour);
                bundle.putInt("jinpai", mAddressManager.getCleanerType());
                bundle.putSerializable("addressBean", mAddressManager.getAddress());
                iten.putExtras(bundle);
                // Started through the activity, not the fragment, so any result goes to the
                // activity and not to this fragment's onActivityResult.
                getActivity().startActivity(iten);
                break;
            case R.id.text_youhui:
                if (!mAddressManager.confirmAddressInfo(getString(R.string.checkaddress))) {
                    return;
                }
                if (TextUtils.isEmpty(textDate.getText().toString())) {
                    MyHelp.showToast(getActivity(), "请先选择服务时间");
                    return;
                }
                iten = new Intent(getActivity(), MyCouponActivity.class);
                iten.putExtra("isOrder", true);
                iten.putExtra("type", type);
                iten.putExtra("service_time", trueTime);
                iten.putExtra("MyParamMap", collectData());
                // A current selection is passed only when positive, so neither -1 nor -2 is sent
                // as a preselected coupon.
                if (discountid > 0) {
                    iten.putExtra("discountid", discountid);
                }

                startActivityForResult(iten, MyCouponActivity.CHOOSE_COUPON);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED is ignored. Every other result is routed through the handler.
        // message.what starts as the request code, and a nonzero "code" extra in the reply
        // overrides it, so a child screen can pick the handler case.
        if (resultCode == Activity.RESULT_CANCELED) { // 不处理RESULT_CANCELED

        } else {
            // A new Message is filled from the reply. When data is null it carries no bundle, and
            // reads in MyHandler return default values.
            Message mes = new Message();
            Bundle bundle;
            mes.what = requestCode;
            if (data != null) {
                String str = data.getStringExtra("address");
                String phone;
                Long discountid;
                bundle = new Bundle();
                if (!TextUtils.isEmpty(str)) {
                    bundle.putString("address", str);
                }
                String doorId = data.getStringExtra("doorId");
                if (!TextUtils.isEmpty(doorId)) {
                    bundle.putString("doorId", doorId);
                }
                phone = data.getStringExtra("checkphone");
                if (!TextUtils.isEmpty(phone)) {
                    bundle.putString("checkphone", phone);
                }
                // Both spellings are copied as separate keys: "discountid" and "discountId". Zero
                // means absent and is not copied.
                discountid = data.getLongExtra("discountid", 0);
                if (discountid != 0) {
                    bundle.putLong("discountid", discountid);
                }
                discountid = data.getLongExtra("discountId", 0);
                if (discountid != 0) {
                    bundle.putLong("discountId", discountid);
                }
                // couponId is always copied, with -1 when missing, because MyHandler treats -1 as
                // "keep the current coupon".
                long couponId = data.getLongExtra("couponId", -1);
                bundle.putLong("couponId", couponId);
                if (data.getIntExtra("flag", 0) != 0) {
                    bundle.putInt("flag", data.getIntExtra("flag", 0));
                }
                String couponFee = data.getStringExtra("couponFee");
                if (!TextUtils.isEmpty(couponFee)) {
                    bundle.putString("couponFee", couponFee);
                }
                if (data.getStringExtra("detail") != null) {
                    bundle.putString("detail", data.getStringExtra("detail"));
                }
                if (data.getStringExtra("location") != null) {
                    bundle.putString("location", data.getStringExtra("location"));
                }
                if (data.getIntExtra("code", 0) != 0) {
                    mes.what = data.getIntExtra("code", 0);
                }
                if (data.getIntExtra("jinpai", 0) != 0) {
                    bundle.putInt("jinpai", data.getIntExtra("jinpai", 1));
                }
                if (data.getFloatExtra("hour", 0) != 0) {
                    bundle.putFloat("hour", data.getFloatExtra("hour", 0));
                }
                if (!TextUtils.isEmpty(data.getStringExtra("time"))) {
                    bundle.putString("time",
                            data.getStringExtra("time"));
                }
                if (data.getStringExtra("city") != null) {
                    bundle.putString("city",
                            data.getStringExtra("city"));
                }
                if (data.getStringExtra("district") != null) {
                    bundle.putString("district",
                            data.getStringExtra("district"));
                }
                mes.setData(bundle);
            }
            // The message is handled later on the handler's thread, not within this call.
            handler.sendMessage(mes);
        }
    }

    /**
     * Called from run(true) once any coupon check has finished. It requires a confirmed address
     * and a chosen time before the confirm dialog opens.
     */
    public void confirmOrderInfo() {
        if (!mAddressManager.confirmAddressInfo(getString(R.string.checkaddress))) {
            return;
        }
        // The missing-time check is skipped only when type is 17; initview sets type to 1. Without
        // a time the field's hint text is shown as the toast.
        if (StringUtils.isEmpty(textDate.getText().toString()) && type != 17) {
            MyHelp.showToast(getActivity(), textDate.getHint() + "");
        } else {
            popSureDialog();
        }
    }

    /**
     * Clears and refills the shared SureDialog on each opening, so nothing is left from an earlier
     * attempt. OK posts the order; Cancel clears the ListenerManager listener.
     */
    private void popSureDialog() {
        dialog.clearlist();
        dialog.setmessage("", 0);
        APPYOUMENG.eventLog(getActivity(), youmeng+"_ljyy");
        // The cleaner label needs isJinpai. In repeat-order mode it follows the loaded cleaner's
        // workType; otherwise it follows the selected type. Without jinpai it always shows the
        // yinpai price.
        if (isJinpai) {
            if (isAlse) {
                dialog.setCleanerType(workType != 2 ? "普通保洁(" + yinpaiPrice + ")" : "金牌保洁(" + jinpaiPrice + ")");
            } else {
                dialog.setCleanerType(mAddressManager.getCleanerType() == 2 ? "金牌保洁(" + jinpaiPrice + ")" : "普通保洁(" + yinpaiPrice + ")");
            }
        } else {
            dialog.setCleanerType("普通保洁(" + yinpaiPrice + ")");
        }
        dialog.setdate(textDate.getText().toString());

        dialog.setlocaticon(mAddressManager.getAddressDetail());
        dialog.setphone(mAddressManager.getPhone());
        // The coupon line is shown only for a positive discountid, using the current coupon label
        // text.
        if (discountid > 0) {
            dialog.setCouPon(textYouhui.getText().toString());
        }
        if (check.isChecked()) {
            dialog.setqingjieji("使用58到家清洁剂（+5元/小时）");
        } else {
            dialog.setqingjieji("不使用58到家清洁剂");
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.mystyle);
        // Cancel also resets isFirst, which getCouponnum reads to decide whether to keep an
        // earlier coupon.
        dialog.inincancel(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RalsarioLog.logAction(getActivity(), getActivity().getClass().getSimpleName(), getActivity().getString(R.string.tag_orderdialogCancel), type);
                dialog.dismiss();
                if (isFirst) {
                    isFirst = false;
                }
                listenerManager.setListener(null);
            }
        });
        // OK goes straight to createorder, which dismisses this dialog itself after showing the
        // loading indicator.
        dialog.ininok(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RalsarioLog.logAction(getActivity(), getActivity().getClass().getSimpleName(), getActivity().getString(R.string.tag_orderdialogSure), type);
                APPYOUMENG.eventLog(getActivity(), youmeng+"_assure");
                createorder();
                isFirst = false;
            }
        });
        dialog.show();
    }

    /**
     * Returns false without a chosen time or when address confirmation fails, and true after
     * opening the dialog. It reuses the shared SureDialog without refilling its cleaner type or
     * coupon lines.
     */
    public Boolean showdialog() {
        Boolean b;
        if (StringUtils.isEmpty(textDate.getText().toString())) {
            MyHelp.showToast(getActivity(), textDate.getHint() + "");
            b = false;
        } else {
            dialog.setdate(textDate.getText().toString());
            if (!mAddressManager.confirmAddressInfo(getString(R.string.checkaddress))) {
                return false;
            }

            dialog.setlocaticon(mAddressManager.getAddressDetail());
            dialog.setphone(mAddressManager.getPhone());
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setWindowAnimations(R.style.mystyle);
            dialog.inincancel(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    dialog.dismiss();
                }
            });
            dialog.ininok(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    createorder();
                }
            });
            dialog.show();
            b = true;
        }
        return b;
    }

    /**
     * Builds the order parameters shared by both coupon queries, the coupon page and createorder:
     * address fields from AddressManager, then city, type, time, price and options. It also sets
     * Jinpaicityid as a side effect.
     */
    private MyParamMap<Object, Object> collectData() {

        MyParamMap<Object, Object> paramMap = new MyParamMap<Object, Object>();
        paramMap.putAll(mAddressManager.getAddressParam());
        final String city = mAddressManager.getCity();
        // A city not contained in the current city name is converted to its id. Otherwise the
        // current city id is used. The result is kept for saving the cleaner type after a
        // successful order.
        if (!TextUtils.isEmpty(city) && !"null".equals(city) && !city.toString().contains(UserUtils.getInstance().getCurrentCity())) {
            Jinpaicityid = MyHelp.switchingCityId(getActivity(), city.toString());
        } else {
            Jinpaicityid = UserUtils.getInstance().getCurrentCityID().toString();
        }
        paramMap.put("cityid", Jinpaicityid);
        paramMap.put("type", 1);
        paramMap.put("time", trueTime);
        // A system-matched order sends the base price of the selected type: jindoublePrice for
        // type 2, yindoublePrice otherwise. An order with a chosen cleaner sends that cleaner's
        // sid, phone and loaded price instead.
        if (sysCreatOrder) {
            //设置原价
            paramMap.put("originalprice", (mAddressManager.getCleanerType() == 2 ? jindoublePrice : yindoublePrice));
        } else {
            paramMap.put("sid", sid);
            paramMap.put("sphone", sphone);
            paramMap.put("originalprice", servicePrice);
        }
        // The cleanser code follows the checkbox; each state sends its own fixed number.
        if (check.isChecked()) {
            paramMap.put("cleanser", 678313);
        } else {
            paramMap.put("cleanser", 678314);
        }
        paramMap.put("uid", UserUtils.getInstance().getUserid());
        paramMap.put("phone", mAddressManager.getPhone());
        if (!"".equals(addressDetail)) {
            paramMap.put("roughlocation", addressDetail);
        }
        paramMap.put("hour", hour);
        paramMap.put("from", "android3.1.4");
        // Repeat orders send zcyy 1 and the loaded cleaner's workType; new orders send zcyy 0 and
        // the selected type. Without jinpai the lines below force baojieworkertype to 1 either
        // way.
        if (isAlse) {
            paramMap.put("zcyy", 1);
            paramMap.put("baojieworkertype", workType);
        } else {
            paramMap.put("zcyy", 0);
            paramMap.put("baojieworkertype", mAddressManager.getCleanerType());
        }
        paramMap.put("allowchangeworker", 1);
        if (!isJinpai) {
            paramMap.put("baojieworkertype", 1);
        }
        if (!isJinpai) {
            paramMap.put("baojieworkertype", 1);
        }


        return paramMap;
    }

    /**
     * 创建订单
     */
    private void createorder() {
        // Shows the loading indicator, builds the parameters with collectData, adds the coupon
        // only when discountid is positive, and posts to buildorder. The callback either moves on
        // to the result screen or picks a failure dialog from the network state and the result
        // code.
        DialogUtil.getInstance().setContext(getActivity());
        DialogUtil.getInstance().showLoadingWithMessage("订单提交中…");
        dialog.dismiss();
        Map<Object, Object> paramMap = collectData();
        if (discountid > 0) {
            paramMap.put("discountid", discountid);
        }
        if (isAlse) {
            APPYOUMENG.eventLog(getActivity(), "rcbj_zcxd_order");
        }
        makeOrderTask = new CommonPostTask(getActivity(), "https://jzt2.example/api/guest/buildorder",
                paramMap, new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean result) {
                // On success two analytics events record repeat versus new order and system versus
                // chosen cleaner. The selected type is then saved per city, so the next form in
                // this city starts with it.
                if (null != result && result.getCode() == 0) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    HashMap<String, String> map1 = new HashMap<String, String>();
                    if (isAlse) {
                        map.put("type", "再次下单");
                    } else {
                        map.put("type", "正常下单");
                    }
                    if (sysCreatOrder) {
                        map1.put("type", "系统匹配保洁师");
                    } else {
                        map1.put("type", "手动选择保洁师");
                    }
                    APPYOUMENG.eventLog(getActivity(), "rcbj_isalse", map);
                    APPYOUMENG.eventLog(getActivity(), "rcbj_issys", map1);
                    PreferenceUtil.putInt(getActivity(), "typeCleaner" + Jinpaicityid, mAddressManager.getCleanerType());
                    String orderid = "";
                    try {
                        String sHttpResult = result.getsHttpResult();
                        JSONTokener jsonParser = new JSONTokener(sHttpResult);
                        JSONObject temp;

                        temp = (JSONObject) jsonParser.nextValue();
                        JSONTokener jsonParser1 = new JSONTokener(
                                temp.getString("data"));
                        // The order id is whatever value "data" holds, turned into text. If
                        // parsing fails, the id stays empty and the result screen still opens.
                        orderid = jsonParser1.nextValue() + "";


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    OrderBean ob = new OrderBean();
                    ob.setOrderId(orderid);
                    gotoResyult(ob);
                } else if (!NetUtils.isConnect(getActivity())) {
                    DialogUtil.getInstance().dismissLoading();
                    showOrderFailNetDialog("请检查网络后重试~");
                } else if (null != result && result.getCode() == 37) {
                    //满员了 提示下单失败页面
                    if (quickCreatOrder) {
                        quickCreatOrder = false;
                    }
                    if (sysCreatOrder) {
                        DialogUtil.getInstance().dismissLoading();
                        showFailSystemAnutDialog(getActivity());
                    } else {
                        setBgPage(true);
                        DialogUtil.getInstance().dismissLoading();
                    }
                } else if (null != result && (result.getCode() == 54 || result.getCode() == 74 || result.getCode() == 55 ||
                        result.getCode() == 56 || result.getCode() == 18 || result.getCode() == 77 || result.getCode() == 66 ||
                        result.getCode() == 82 || result.getCode() >= 101 && result.getCode() <= 124)) {
                    // Reached for codes 54, 74, 55, 56, 18, 77, 66 and 82. Because && binds
                    // tighter than ||, the range test covers 101 to 124 inclusive, so 110 lands
                    // here and 125 does not.
                    DialogUtil.getInstance().dismissLoading();
                    showOrderFailCouponDialog(result);
                } else {
                    // Every other failure, including a null result while connected, gets the
                    // generic retry dialog.
                    DialogUtil.getInstance().dismissLoading();
                    showOrderFailNetDialog("系统繁忙，请稍后再试~");
                }
            }
        });
        makeOrderTask.execute();
    }

    /**
     * 下单失败时打开失败页面
     */
    public void setBgPage(boolean isfail) {
        // Opens the failure screen with the cleaner, length, type and address under request 7771;
        // MyHandler case 7771 then looks for a cleaner again. With false it does nothing.
        if (isfail) {
            iten = new Intent(getActivity(),AppointmentResultFailActivity.class);
            iten.putExtra("sid", sid);
            iten.putExtra("hour", hour);
            iten.putExtra("type", 1);
            iten.putExtra("jinpai", mAddressManager.getCleanerType());
            iten.putExtra("addressBean", (Serializable) mAddressManager.getAddress());
            startActivityForResult(iten, 7771);
        }
    }

    /**
     * showDialog
     *
     * @param context
     */
    public void showNOSystemAnutDialog(Context context,final int flagType) {
        // The text depends on the cleaner type. The button opens the time screen with coordinates,
        // length, flagType and type; the jinpai price is added only when the type is not 2. The
        // reply returns under request 7773.
        DialogUtil.getInstance().dismissDialogs();
        String noworkTitle = "  非常抱歉";
        String noworkHint = "    附近的保洁师都已被预约~\n请您预约其他时间上门服务：）";
        if (mAddressManager.getCleanerType() == 2) {
            noworkTitle = "  哎呀，来晚一步~";
            noworkHint = "    您所选时间的金牌保洁师被人抢先预约啦，请您预约其他时间上门服务：）";
        }
        DialogUtil.getInstance().showSimpleMessageDialog(noworkTitle, noworkHint, "查看可预约时间", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent in = new Intent(getActivity(), AppointmentTimeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("address", mAddressManager.getAddressDetail());
                String gps = mAddressManager.getAddress().getGps();
                bundle.putString("lat", gps.split(",")[1]);
                bundle.putString("lng", gps.split(",")[0]);
                bundle.putFloat("hour", hour);
                bundle.putInt("flag", flagType);
                bundle.putSerializable("addressBean", mAddressManager.getAddress());
                int jinpai = mAddressManager.getCleanerType();
                bundle.putInt("jinpai", jinpai);
                if (jinpai != 2)
                    bundle.putString("jinpaiprice", jinpaiPrice);
                in.putExtra("type", 1);
                in.putExtras(bundle);
                startActivityForResult(in, 7773);
                DialogUtil.getInstance().dismissDialogs();
            }
        }).setCancelable(false);

    }

    /**
     * Shown when the address has no GPS. "Change address" opens the address list under request
     * 102, which MyHandler's switch has no case for. The phone button calls customer service
     * through the static helpers below.
     */
    public void showNOLocationDialog(Context context) {
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().dismissDialogs();
        String noworkTitle = "  哎呀，附近没有保洁师";
        String noworkHint = "您可以尝试联系客服电话预约";
        String noworkHint1 = "或更换周边地址重新查询~";
        DialogUtil.getInstance().showNoLocationDialog(noworkTitle, noworkHint, noworkHint1, "更换地址", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                iten = new Intent(getActivity(), AddressListActivity.class);
                iten.putExtra("addressBean", (Serializable) mAddressManager.getAddress());
                iten.putExtra("type", 1);
                iten.putExtra("AddressManager",mAddressManager.getId());
                APPYOUMENG.eventLog(getActivity(), youmeng + "_fjxq");
                startActivityForResult(iten, 102);
                DialogUtil.getInstance().dismissDialogs();
            }
        }, "电话预约", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                callHourlyCustomerService(getActivity());

            }
        }).setCancelable(false);

    }

    /**
     * showDialog
     *
     * @param context
     */
    public void showNOAnutDialog(Context context) {
        // Used by hasNearJinPai when the lookup reports flag 0 and a dialog was asked for.
        DialogUtil.getInstance().dismissDialogs();
        String noworkTitle = "  非常抱歉";
        String noworkHint = "保洁服务暂不支持你所在的区域，我们正在火速开通中，请耐心等待：）";
        DialogUtil.getInstance().showSimpleMessageDialog(noworkTitle, noworkHint, "我知道了", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DialogUtil.getInstance().dismissDialogs();
            }
        }).setCancelable(false);

    }

    /**
     * 系统匹配失败
     *
     * @param context
     */
    public void showFailSystemAnutDialog(Context context) {
        // Shown when a system-matched order fails with code 37. Unlike showNOSystemAnutDialog, it
        // sends no coordinates or flag to the time screen. The type is kept in a final local so
        // the click sends the type that was current when the dialog opened.
        DialogUtil.getInstance().dismissDialogs();
        String noworkTitle = "  哎呀，来晚一步~";
        String noworkHint = "您所选时间的保洁师已被人抢先预约啦~\n  请您预约其他时间上门服务：）";
        final int cleanerType = mAddressManager.getCleanerType();
        if (cleanerType == 2) {
            noworkTitle = "  哎呀，来晚一步~";
            noworkHint = "    您所选时间的金牌保洁师被人抢先预约啦，请您预约其他时间上门服务：）";
        }
        DialogUtil.getInstance().showSimpleMessageDialog(noworkTitle, noworkHint, "查看可预约时间", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent in = new Intent(getActivity(), AppointmentTimeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("address", mAddressManager.getAddressDetail());
                bundle.putSerializable("addressBean", mAddressManager.getAddress());
                bundle.putFloat("hour", hour);
                bundle.putInt("jinpai", cleanerType);
                if (cleanerType != 2) {
                    bundle.putString("jinpaiprice", jinpaiPrice);
                }
                in.putExtras(bundle);
                in.putExtra("type", 1);
                startActivityForResult(in, 7773);
                DialogUtil.getInstance().dismissDialogs();
            }
        }).setCancelable(false);

    }

    public void changeState(boolean is) {
    }

    /**
     * Loads name, photo, price, type and phone for sid and shows them on the cleaner card. In
     * repeat-order mode it then goes on to the promotion check and getDistance; outside it, it
     * places the order at once when quickCreatOrder is set.
     */
    public void continueGetAunt() {
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("sid", sid);
        paramMap.put("type", 1);
        getAuntTask = new CommanNewTask(getActivity(), paramMap, "api/guest/sellerinfo",
                new CommanTask.ResultCallBack() {

                    @Override
                    public void ComTaskResult(CommonBean result) {
                        if (null != result
                                && result.getCode() == 0) {
                            String sHttpResult = result.getsHttpResult();
                            JSONTokener jsonParser = new JSONTokener(sHttpResult);
                            JSONObject temp;
                            try {
                                temp = (JSONObject) jsonParser.nextValue();
                                JSONTokener jsonParser1 = new JSONTokener(
                                        temp.getString("data"));
                                JSONObject joct = (JSONObject) jsonParser1
                                        .nextValue();
                                String pic = joct.getString("pic");
                                String name = joct.getString("name");
                                // optDouble and optInt give NaN and 0 for missing keys, but
                                // getString for pic, name and mobile throws. Missing required
                                // fields therefore go to the catch below.
                                servicePrice = joct.optDouble("workerprice");
                                String priceDesc = joct.optString("workerpricedesc");
                                // workType 2 shows the marker on both cards; it also decides the
                                // repeat-order price label and baojieworkertype in collectData.
                                workType = joct.optInt("baojieworkertype");
                                if (workType == 2) {
                                    img_jin.setVisibility(View.VISIBLE);
                                    img_jin1.setVisibility(View.VISIBLE);
                                } else {
                                    img_jin.setVisibility(View.GONE);
                                    img_jin1.setVisibility(View.GONE);
                                }
                                sphone = joct.getString("mobile");
                                ayiName.setText(name);
                                ayiName1.setText(name);
                                ayiPrice.setText(priceDesc);
                                ayiPrice1.setText(priceDesc);
                                getImage(pic);
                                if (isAlse) {
                                    showDefultAyi(STATE_SHOWAYI1);
                                } else {
                                    showDefultAyi(STATE_SHOWAYI);
                                }
                                makeOrder.setEnabled(true);
                                // For a repeat order whose cleaner is now type 2 while the
                                // original order had "baojieworktype" 1, the promotion dialog is
                                // shown once per order id. Its button runs getDistance, so the
                                // early return avoids a second distance check.
                                if(isAlse&&sid>0){//再次下单的金牌保洁师
                                    if (workType == 2) {
                                            setHasJinPai(true);
                                            if(bundle.getInt("baojieworktype")==1
                                                    &&!PreferenceUtil.getBoolean2(getActivity(),"typeCleanerWithOrder" + bundle.getString("orderid"))) {
                                                showWorkTypeChangeDialog(priceDesc);
                                                return;
                                            }
                                    }
                                    getDistance();
                                }else if (quickCreatOrder) {
                                    createorder();
                                }
                            } catch (Exception e) {
                                // A parse error shows either the server message or a network
                                // toast, then resets the form to the default card with no time and
                                // the order button disabled.
                                if (isAlse && null != result && result.getCode() == 66) {
                                    showAuntTurnoverDialog(result.getCodeMsg());
                                } else {
                                    MyHelp.showToast(getActivity(),
                                            "网络不可用，请检查网络连接！");
                                }
                                showDefultAyi();
                                textDate.setText(null);
                                makeOrder.setEnabled(false);
                                e.printStackTrace();
                            }
                        } else {
                            // A failed request always offers the turnover dialog. In repeat-order
                            // mode with code 66 the message includes the cleaner's name as shown
                            // on the card.
                            if (isAlse && null != result && result.getCode() == 66) {
                                String hint = "小主，" + ayiName.getText() + "保洁师档期排满，暂不能为您提供服务，更多棒棒哒保洁师等你约喔";
                                showAuntTurnoverDialog(hint);
                            } else {
                                String hint = "小主，保洁师档期排满，暂不能为您提供服务，更多棒棒哒保洁师等你约喔";
                                showAuntTurnoverDialog(hint);
                            }
                            showDefultAyi();
                            textDate.setText(null);
                            makeOrder.setEnabled(false);
                        }
                    }
                });
        getAuntTask.execute();
    }


    /**
     * Asks the server whether the cleaner sid can serve the current address. A reply of 0 shows
     * the too-far dialog and checks jinpai availability near the address.
     */
    public void getDistance() {
        final String gps = mAddressManager.getAddress().getGps();
        if (TextUtils.isEmpty(gps)) {
            showNOLocationDialog(getActivity());
            return;
        }
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("sid", sid);
        if (!TextUtils.isEmpty(gps) && !"null".equals(gps)) {
            paramMap.put("lat", gps.split(",")[1]);
            paramMap.put("lng", gps.split(",")[0]);
        }
        final String city = mAddressManager.getCity();
        if (!TextUtils.isEmpty(city) && !"null".equals(city) && !city.toString().contains(UserUtils.getInstance().getCurrentCity())) {
            paramMap.put("cityid", MyHelp.switchingCityId(getActivity(), city.toString()));
        }
        alseTask = new CommanNewTask(getActivity(), paramMap, "api/guest/getdistence", new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {
                if (null != bean
                        && bean.getCode() == 0) {
                    String sHttpResult = bean.getsHttpResult();
                    JSONTokener jsonParser = new JSONTokener(sHttpResult);
                    JSONObject temp;
                    try {
                        temp = (JSONObject) jsonParser.nextValue();
                        JSONTokener jsonParser1 = new JSONTokener(
                                temp.getString("data"));
                        // The value must parse as an Integer. Any other type throws a
                        // ClassCastException, which the empty catch ignores, so nothing changes.
                        int joct = (Integer) jsonParser1.nextValue();
                        if (joct == 0) {
                            showNODistanceDialog(getActivity());
                            hasNearJinPai(gps, false);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // A failed request schedules the shared five-second TimeTask. TimeHandler then
                    // calls getAyi(false), not getDistance.
                    TimeTask time = new TimeTask();
                    timer.schedule(time, 5000);
                }
            }
        });
        alseTask.execute();
    }

    /**
     * When the repeat-order cleaner is too far, the button leaves repeat-order mode. It restores
     * the saved cleaner type for the current city, looks for a nearby cleaner if a time is set,
     * and shows the type choice again.
     */
    public void showNODistanceDialog(Context context) {
        DialogUtil.getInstance().dismissDialogs();
        String noworkTitle = "  保洁师距离您太远~";
        String noworkHint = "无法接受您的预约";
        String noworkHint1 = "我们将安排其他保洁师为您服务，请谅解:）";
        DialogUtil.getInstance().showNoLocationDialog(noworkTitle, noworkHint, noworkHint1, null, null, "我知道了", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isAlse = false;
                mAddressManager.setCleanerType(PreferenceUtil.getInt2(getActivity(), "typeCleaner" + UserUtils.getInstance().getCurrentCityID()) == 2 ? 2 : 1);
                if (!TextUtils.isEmpty(textDate.getText().toString().trim())) {
                    getAyi(true);
                } else {
                    showDefultAyi();
                }
                showJinpai(bundle);
                DialogUtil.getInstance().dismissDialogs();
            }
        }).setCancelable(false);

    }


    /**
     * Posts an address with source type 17, adding each field only when it is not empty; the
     * callback only clears quickCreatOrder.
     */
    private void saveHistoryLocation(String city, String dis, String address,
                                     String gateNo, String gps) {
        HashMap<Object, Object> paramMap = new HashMap<Object, Object>();
        // uid is sent only when it is all digits and above zero, so an empty or non-numeric id is
        // left out.
        if (!TextUtils.isEmpty(UserUtils.getInstance().getUserid())
                && TextUtils.isDigitsOnly(UserUtils.getInstance().getUserid())
                && Long.valueOf(UserUtils.getInstance().getUserid()) > 0) {
            paramMap.put("uid", UserUtils.getInstance().getUserid());
        }
        if (!TextUtils.isEmpty(city)) {
            paramMap.put("city", city);
        }
        if (!TextUtils.isEmpty(dis)) {
            paramMap.put("district", dis);
        }
        if (!TextUtils.isEmpty(address)) {
            paramMap.put("address", address);
        }
        if (!TextUtils.isEmpty(gateNo)) {
            paramMap.put("gateNo", gateNo);
        }
        if (!TextUtils.isEmpty(gps)) {
            paramMap.put("gps", gps);
        }

        paramMap.put("sourcetype", 17);

        task = new CommonPostTask(getActivity(), "https://jzt2.example/api/guest/v21/user/saveaddress",
                paramMap, new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean result) {
                if (null != result
                        && result.getCode() != 0) {

                }
                quickCreatOrder = false;
            }

        });
        task.execute();
    }

    /**
     * Runs each child-screen reply. The switch reads the reply's keys for each code, and the
     * coupon reply is checked after it. Any exception thrown while handling a message is caught
     * and ignored, so the form keeps its earlier state.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            try {
                // With false this does nothing, and changeState has an empty body, so these calls
                // do not change the form.
                setBgPage(false);
                if(isAlse){
                    changeState(false);
                } else {
                    changeState(true);
                }
                switch (message.what) {
                    // Reply from the failure screen (request 7771): look for a cleaner again with
                    // the order button disabled.
                    case 7771:
                        makeOrder.setEnabled(false);
                        getAyi(true);
                        break;
                    case 7772:
                        // Look for a cleaner and, if getAyi gets flag 2, post the order at once.
                        quickCreatOrder = true;
                        getAyi(true);
                        break;
                    // Reply from the time screen: set length and type, derive trueTime and the
                    // label, then look for a system cleaner. The coupon check and scroll to the
                    // bottom run even when the hour check fails.
                    case 7773://阿姨预约
                        hour = message.getData().getFloat("hour");
                        mAddressManager.setCleanerType(message.getData().getInt("jinpai"));
                        changeJin();
                        String result = message.getData().getString("time").trim();
                        // Drops the last six characters and appends ":00". A trimmed 22-character
                        // time gives its first 16 characters plus ":00". The label is characters 0
                        // to 9, the weekday of trueTime in parentheses, then characters 10 to 21.
                        // A string shorter than six characters throws and the message is dropped.
                        trueTime = result.substring(0, result.length() - 6) + ":00";
                        if (hour > 0 && !TextUtils.isEmpty(result)) {
                            textDate.setText(result.substring(0, 10) + "("
                                    + MyHelp.calculateWeek(trueTime) + ")"
                                    + result.substring(10, result.length()));
                            sysCreatOrder = true;
                            // Only a reply with flag 1 keeps quick ordering off. Any other value,
                            // including a missing flag read as 0, turns it on, so a found cleaner
                            // is ordered without the confirm dialog.
                            if (message.getData().getInt("flag") == 1) {
                                quickCreatOrder = false;
                            } else {
                                quickCreatOrder = true;
                            }
                            getAyi(true);
                        }
                        // Runs after the new time is known because the coupon queries send
                        // trueTime and the type-dependent price.
                        chackCoupon();
                        scroll();
                        break;
                    // Sets the time and cleaner sid with the same parsing as case 7773 and
                    // switches to chosen-cleaner pricing. Unlike 7777 and 7778, it loads no
                    // cleaner details and leaves the order button as it is.
                    case 7775:
                        hour = message.getData().getFloat("hour");
                        trueTime = message.getData().getString("time").trim().substring(0, message.getData().getString("time").trim().length() - 6) + ":00";
                        textDate.setText(message.getData().getString("time").trim().substring(0, 10) + "("
                                + MyHelp.calculateWeek(trueTime) + ")"
                                + message.getData().getString("time").trim().substring(10, message.getData().getString("time").trim().length()));
                        sysCreatOrder = false;
                        sid = message.getData().getLong("sid");
                        changeState(false);
                        chackCoupon();
                        break;
                    // Same time parsing. quickCreatOrder makes continueGetAunt post the order as
                    // soon as the cleaner is loaded, outside repeat-order mode.
                    case 7777:
                        hour = message.getData().getFloat("hour");
                        trueTime = message.getData().getString("time").trim().substring(0, message.getData().getString("time").trim().length() - 6) + ":00";
                        textDate.setText(message.getData().getString("time").trim().substring(0, 10) + "("
                                + MyHelp.calculateWeek(trueTime) + ")"
                                + message.getData().getString("time").trim().substring(10, message.getData().getString("time").trim().length()));
                        sysCreatOrder = false;
                        sid = message.getData().getLong("sid");
                        quickCreatOrder = true;
                        continueGetAunt();
                        break;
                    // Same time parsing, then the cleaner card is loaded and the coupon checked
                    // without quick ordering, so the user still confirms.
                    case 7778:
                        showDefultAyi(STATE_SHOWAYI);
                        hour = message.getData().getFloat("hour");
                        trueTime = message.getData().getString("time").trim().substring(0, message.getData().getString("time").trim().length() - 6) + ":00";
                        textDate.setText(message.getData().getString("time").trim().substring(0, 10) + "("
                                + MyHelp.calculateWeek(trueTime) + ")"
                                + message.getData().getString("time").trim().substring(10, message.getData().getString("time").trim().length()));
                        sysCreatOrder = false;
                        sid = message.getData().getLong("sid");
                        changeState(true);
                        continueGetAunt();
                        chackCoupon();

                        break;
                    // A cleaner was picked from the list: the name is shown at once, and the order
                    // button waits until continueGetAunt loads the details and enables it.
                    case 888976:
                        showDefultAyi(STATE_SHOWAYI);
                        sid = message.getData().getLong("sid");
                        ayiName.setText(message.getData().getString("name"));
                        sysCreatOrder = false;
                        makeOrder.setEnabled(false);
                        continueGetAunt();
                        scroll();
                        break;
                    case 7784:
                        getAyi(true);
                        break;
                    default:
                        break;
                }
                // No switch case handles 8405, so the coupon page result is read here. couponId
                // defaults to -1 when the page sends none, which keeps the current label. -2
                // clears the label. Any other value shows the returned fee. discountid takes the
                // value unless it is -1.
                if (message.what == MyCouponActivity.CHOOSE_COUPON) {
                    // getLong gives 0 when the key is missing, but onActivityResult always puts
                    // couponId, so a coupon reply carries -1, -2 or an id.
                    Bundle b = message.getData();
                    long couponId = b.getLong("couponId");
                    if (couponId != -1) {
                        discountid = couponId;
                    }
                    String fee = b.getString("couponFee");
                    if (couponId == -2) {
                        textYouhui.setText("");
                    } else if (couponId != -1) {
                        textYouhui.setText("使用" + fee + "元代金券");
                    }
                } else if (message.what == 1) {
                    // A message with what 1 opens the failure screen.
                    setBgPage(true);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so it does no UI work and only posts what 1 to timeHandler.
     */
    public class TimeTask extends TimerTask {

        @Override
        public void run() {//计时结束
            Message message = new Message();
            message.what = 1;
            timeHandler.sendMessage(message);
        }
    }

    /**
     * Retries only if both a time and an address are still set when the five seconds are up, and
     * calls getAyi(false) so a second failure shows no toast and schedules no retry.
     */
    public class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what && !TextUtils.isEmpty(textDate.getText()) && !TextUtils.isEmpty(mAddressManager.getAddressDetail())) {
                getAyi(false);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * A clickable span drawn without underline or shadow, so the linked part looks like plain text
     * apart from being tappable.
     */
    public class NoLineClickSpan extends ClickableSpan {
        String text;

        public NoLineClickSpan(String text) {
            super();
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            MyHelp.showToast(getActivity(), "11111");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);  // 去除超链接的下划线
            ds.clearShadowLayer();
        }
    }

    /**
     * Makes the six characters before the last one clickable. For a 20-character text the span
     * covers indices 13 to 18. The text must have at least seven characters, or setSpan throws.
     */
    public void setTextclick(String text) {


        SpannableString builder = new SpannableString(text);
        builder.setSpan(new NoLineClickSpan(text), text.length() - 7,
                text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textJiaocheng.setText(builder);
        textJiaocheng.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * 判断当前代金券是否可用
     */
    public void getCouponAvailable() {

        // Checks whether the chosen coupon still applies. While the check runs, isCoupunOver is
        // false and the label shows a checking text. Success with no coupons resets the selection
        // and shows the no-coupon dialog; otherwise the first coupon returned becomes the
        // selection.
        textYouhui.setText(getString(R.string.tip_check_coupon));
        isCoupunOver = false;
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("state", 0);
        paramMap.put("serviceTime", trueTime);
        paramMap.put("discountid", discountid);
        paramMap.putAll(collectData());
        getnumTask = new CommanNewTask(getActivity(), paramMap, "api/guest/discount/list",
                new CommanTask.ResultCallBack() {

                    @Override
                    public void ComTaskResult(CommonBean result) {
                        if (null != result && result.getCode() == 0) {
                            String sHttpResult = result.getsHttpResult();
                            JSONTokener jsonParser = new JSONTokener(sHttpResult);
                            JSONObject temp;
                            try {
                                temp = (JSONObject) jsonParser.nextValue();
                                JSONTokener jsonParser1 = new JSONTokener(
                                        temp.getString("data"));
                                JSONObject data = (JSONObject) jsonParser1
                                        .nextValue();
                                if (!data.isNull("discounts")) {
                                    JSONArray discounts = data.getJSONArray("discounts");
                                    numCoupon = discounts.length();
                                    if (discounts.length() == 0) {
                                        textYouhui.setText("");
                                        discountid = -1;
                                        MyHelp.showNoCouponDialog(getActivity());
                                    } else {
                                        JSONObject coupon = (JSONObject) discounts
                                                .get(0);
                                        discountid = coupon.getLong("id");
                                        textYouhui.setText("使用"
                                                + coupon.getInt("money") + "元代金券");
                                    }
                                } else {
                                    textYouhui.setText("");
                                    discountid = -1;
                                    MyHelp.showNoCouponDialog(getActivity());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            textYouhui.setText("");
                            discountid = -1;
                        }
                        // Reached after every reply, including a parse error caught above, so a
                        // waiting order button always gets the finished state and doWorks again.
                        isCoupunOver = true;
                        listenerManager.setState(isCoupunOver);
                        listenerManager.doWorks();
                    }
                });
        getnumTask.execute();
    }

    /**
     * ListenerManager callback. true means no coupon check is running, so the loading indicator
     * goes and the order is confirmed. false shows a loading indicator with empty text while the
     * check runs.
     */
    @Override
    public void run(boolean flag) {
        if (flag) {
            DialogUtil.getInstance().dismissLoading();
            confirmOrderInfo();
        } else {
            DialogUtil.getInstance().setContext(getActivity());
            DialogUtil.getInstance().dismissLoading();
            DialogUtil.getInstance().showLoadingWithMessage("");
        }
    }

    /**
     * -2 skips all coupon queries. A positive id is checked again against the new time, and
     * anything else asks for the coupon list.
     */
    private void chackCoupon() {
        if (discountid == -2) {

        } else {
            if (discountid > 0) {
                getCouponAvailable();
            } else {
                getCouponnum();
            }
        }
    }


    /**
     * "Continue" leaves repeat-order mode and shows the type choice. "Close" ends the whole
     * screen.
     */
    private void showAuntTurnoverDialog(String message) {
        DialogUtil.getInstance().setContext(getActivity());
        DialogUtil.getInstance().showCustomDialog("", message, Gravity.NO_GRAVITY, "继续下单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAlse = false;
                showDefultAyi();
                showJinpai(bundle);
                DialogUtil.getInstance().dismissDialogs();
            }
        }, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();
                getActivity().finish();
            }
        }).setCancelable(false);
    }

    /**
     * Retry posts the order again through createorder, which builds the parameters again from the
     * current form.
     */
    private void showOrderFailNetDialog(String message) {
        DialogUtil.getInstance().setContext(getActivity());
        DialogUtil.getInstance().showImageDialog("订单提交失败！", message, Gravity.NO_GRAVITY, "重新提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();
                createorder();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();
            }
        }).setCancelable(false);
    }

    /**
     * 验证代金券失败
     */
    private void showOrderFailCouponDialog(final CommonBean result) {
        // Code 54 and the fallback codes use fixed texts; 74, 77, 66, 82 and 101 to 124 show the
        // server's message.
        DialogUtil.getInstance().setContext(getActivity());
        String message;
        if (result.getCode() == 54) {
            message = "您的代金券不可用于当前服务时间，请重新选择代金券~";
        } else if (result.getCode() == 74 || result.getCode() == 77 || result.getCode() == 66 || result.getCode() == 82 || result.getCode() >= 101 && result.getCode() <= 124) {
            message = result.getCodeMsg();
        } else {
            message = "您的代金券已被使用，请重新选择代金券~";
        }
        DialogUtil.getInstance().showImageDialog("订单提交失败！", message, Gravity.NO_GRAVITY, "我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Except after 54 and 74, closing the dialog drops the coupon, so the next submit
                // is sent without it.
                if (result.getCode() != 54 && result.getCode() != 74) {
                    discountid = -1;
                    textYouhui.setText("");
                }
                DialogUtil.getInstance().dismissDialogs();
            }
        }, null, null).setCancelable(false);
    }

    /**
     * 判断切换保洁师类型
     */
    private void showWorkTypeChangeDialog(String price) {
        // After the user closes the dialog, the distance check runs and the order id is stored in
        // preferences, so continueGetAunt does not show this notice again for the same order.
        DialogUtil.getInstance().setContext(getActivity());
        String message = "该保洁师已经晋升为金牌保洁师(" + price + ")了哦，快来体验吧";
        DialogUtil.getInstance().showImageDialog("温馨提示", message, Gravity.NO_GRAVITY, "我知道了", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDistance();
                DialogUtil.getInstance().dismissDialogs();
                PreferenceUtil.putBoolean(getActivity(), "typeCleanerWithOrder" + bundle.getString("orderid"), true);
            }
        }, null, null).setCancelable(false);
    }

    /**
     * Uses the same argument test as initview. In repeat-order mode the form is filled from the
     * arguments and the cleaner is loaded; otherwise it starts with the system card and an
     * editable address.
     */
    public void AgainTheReservation() {
        if (bundle.getLong("sid") != 0 && bundle.getInt("code") == 7775) {
            toPeriodicWeb.setVisibility(View.INVISIBLE);
            // INVISIBLE still takes layout space, so height and top margin are set to zero to
            // collapse the button.
            toPeriodicWeb.setHeight(0);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toPeriodicWeb
                    .getLayoutParams();
            lp.topMargin = 0;
            toPeriodicWeb.setLayoutParams(lp);
            isAlse = true;
            hour = bundle.getFloat("hour");
            yuyueTime.setTextColor(getActivity().getResources().getColor(
                    R.color.address_text_hint));
            danwei.setTextColor(getActivity().getResources().getColor(
                    R.color.address_text_hint));
            sysCreatOrder = false;
            sid = bundle.getLong("sid");
            ayiName.setText(bundle.getString("name"));
            ayiName1.setText(bundle.getString("name"));
            changeState(false);
            makeOrder.setEnabled(true);
            right_ayi_image.setVisibility(View.GONE);
            try {
                // In repeat-order mode the address views are set up with false, and the address
                // from the arguments is then set and its city checked before the cleaner is
                // loaded.
                mAddressManager.initAddress(mRootView, false);
            } catch (AddressManager.CantFindAddressViewException e) {
                e.printStackTrace();
            }
            AddressBean address = new AddressBean();
            address = (AddressBean) bundle.getSerializable("addressBean");
            mAddressManager.setAddress(address);
            mAddressManager.checkCity();
            continueGetAunt();
            showDefultAyi(STATE_SHOWAYI1);
        } else {
            showDefultAyi(STATE_SHOWDEFULT);
            try {
                mAddressManager.initAddress(mRootView, true);
            } catch (AddressManager.CantFindAddressViewException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only type 2 selects the jinpai look; any other value, including unset, shows yinpai as
     * selected.
     */
    private void changeJin() {
        if (mAddressManager.getCleanerType() != 2) {
            yin.setVisibility(View.VISIBLE);
            yinpai.setBackgroundResource(R.drawable.bg_shape_yinpai_selected);
            textYinpai.setTextColor(getResources().getColor(R.color.add_address_text_content));
            textJinpai.setTextColor(getResources().getColor(R.color.address_text_hint));
            jin.setVisibility(View.GONE);
            jinpai.setBackgroundResource(R.drawable.bg_shape_add_address_normal);
        } else {
            yin.setVisibility(View.GONE);
            yinpai.setBackgroundResource(R.drawable.bg_shape_add_address_normal);
            textYinpai.setTextColor(getResources().getColor(R.color.address_text_hint));
            textJinpai.setTextColor(getResources().getColor(R.color.add_address_text_content));
            jin.setVisibility(View.VISIBLE);
            jinpai.setBackgroundResource(R.drawable.bg_shape_jinpai_selected);
        }

    }

    /**
     * Fills the order summary for the result screen from the form. The cleaner label follows the
     * same rules as popSureDialog. This screen then closes, so back does not return to a submitted
     * form.
     */
    private void gotoResyult(OrderBean ob) {
        ob.setiOrderState(1);
        ob.setStateValue("订单受理中");
        ob.setiOrderType(type);
        ob.setTxtStartAdd(mAddressManager.getAddressDetail());
        ob.setTxtMobile(mAddressManager.getPhone());
        ob.setTxtOrderTime(textDate.getText().toString());
        // The summary stores "1" for a checked cleanser and the same fixed code collectData sends
        // for an unchecked one.
        if (check.isChecked()) {
            ob.setCleanser("1");
        } else {
            ob.setCleanser("678314");
        }
        ob.setCleanserstring("");
        if (isJinpai) {
            if (isAlse) {
                ob.setTxtCleanerType(workType == 2 ? "金牌保洁(" + jinpaiPrice + ")" : "普通保洁(" + yinpaiPrice + ")");
            } else {
                ob.setTxtCleanerType(mAddressManager.getCleanerType() == 2 ? "金牌保洁(" + jinpaiPrice + ")" : "普通保洁(" + yinpaiPrice + ")");
            }
        } else {
            ob.setTxtCleanerType("普通保洁(" + yinpaiPrice + ")");
        }
        if (isAlse) {
            ob.setCleanerType(workType);
        } else {
            ob.setCleanerType(mAddressManager.getCleanerType());
        }

        // The coupon text is copied only when the label is not empty.
        if (textYouhui.getText().toString() == null
                || textYouhui.getText().toString().equals("")) {

        } else {
            ob.setYouhui(textYouhui.getText().toString());
        }

        ob.setHour(hour);
        Intent intent = new Intent(getActivity(),
                AppointmentResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", ob);
        intent.putExtras(bundle);
        startActivity(intent);

        DialogUtil.getInstance().dismissLoading();
        getActivity().finish();


    }

    /**
     * Normal-mode setup of the type choice. With a "jinpai" bean, and outside repeat-order mode,
     * the jinpai option is shown with its price, the yinpai option is enabled and isJinpai is set.
     * Otherwise jinpai is hidden and yinpai cannot be tapped. The yinpai price is read whenever
     * its bean exists.
     */
    public void initJinpai(Bundle bundle) {
        if (bundle != null && bundle.getSerializable("jinpai") != null && !isAlse) {
            jinpai.setVisibility(View.VISIBLE);
            yinpai.setEnabled(true);
            CleanerTypeBean ctb = (CleanerTypeBean) bundle.getSerializable("jinpai");
            jinpaiPrice = ctb.getPrice();
            jindoublePrice = ctb.getDoubleprice();
            textJinpai.setText("金牌保洁\n" + jinpaiPrice);
            changeJin();
            setHasJinPai(true);
        } else {
            jinpai.setVisibility(View.INVISIBLE);
            yinpai.setEnabled(false);
        }
        if (bundle != null && bundle.getSerializable("yinpai") != null) {
            CleanerTypeBean ctb = (CleanerTypeBean) bundle.getSerializable("yinpai");
            yinpaiPrice = ctb.getPrice();
            yindoublePrice = ctb.getDoubleprice();
            textYinpai.setText("日常保洁\n" + yinpaiPrice);
        }
    }

    /**
     * Used when leaving repeat-order mode: shows or hides the type section by isAlse and redoes
     * the jinpai visibility. It does not reread prices, which initview and initJinpai already
     * loaded.
     */
    public void showJinpai(Bundle bundle) {
        if (isAlse) {
            typeCleaner.setVisibility(View.GONE);
            cleaner_tip.setVisibility(View.GONE);
        } else {
            typeCleaner.setVisibility(View.VISIBLE);
            cleaner_tip.setVisibility(View.VISIBLE);
        }
        if (bundle != null && bundle.getSerializable("jinpai") != null && !isAlse) {
            jinpai.setVisibility(View.VISIBLE);
            yinpai.setEnabled(true);
            changeJin();
            setHasJinPai(true);
        } else {
            jinpai.setVisibility(View.INVISIBLE);
            yinpai.setEnabled(false);
        }

    }

    /**
     * Posted so the scroll runs after pending layout, when the new content's height is known.
     */
    private void scroll() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Confirms a call before dialling. The text depends on whether the number is the standard one
     * in R.string.phone. The call uses ACTION_CALL, which needs the call permission. Both buttons
     * finish the calling activity. An exception while building the dialog only closes dialogs.
     */
    public static void assureHourlyCallPhone(final Activity mcontext, String arg, final String phone) {
        try {
            DialogUtil.getInstance().setContext(mcontext);
            DialogUtil.getInstance().dismissDialogs();
            String callphonetip;
            if (phone.equals(mcontext.getString(R.string.phone))) {
                callphonetip = "您正在联系58到家客服";
            } else {
                callphonetip = "您正在联系" + arg;
            }
            DialogUtil.getInstance().showTwoButtonDialog(callphonetip,
                    "呼叫", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogUtil.getInstance().dismissDialogs();
                            Intent phoneIntent = new Intent(
                                    "android.intent.action.CALL", Uri.parse("tel:"
                                    + phone));
                            mcontext.startActivity(phoneIntent);
                            mcontext.finish();
                        }
                    }, "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogUtil.getInstance().dismissDialogs();
                            mcontext.finish();
                        }
                    });
        } catch (Exception e) {
            DialogUtil.getInstance().dismissDialogs();
        }
    }

    /**
     * During working hours, members with a saved phone get the number in R.string.vip_phone and
     * everyone else R.string.phone; outside working hours the closed dialog is shown.
     */
    public static void callHourlyCustomerService(Activity mcontext) {
        if (MyHelp.isWorkingHours()) {
            if (UserUtils.getInstance().getUserPhone().trim().length() > 0
                    && UserUtils.getInstance().getIsMember()) {
                assureHourlyCallPhone(mcontext, "58到家客服",
                        mcontext.getString(R.string.vip_phone));
            } else {
                assureHourlyCallPhone(mcontext, "", mcontext.getString(R.string.phone));
            }
        } else {
            showNoWorkDialog(mcontext);
        }

    }

    /**
     * The title begins with a five-character placeholder that an ImageSpan covers, so an icon
     * appears before the text. Closing the dialog finishes the activity.
     */
    public static void showNoWorkDialog(final Activity context) {
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().dismissDialogs();
        String noworkHint = "我们的工作时间为每天8:00-20:00，如需电话预约或咨询可在该时间段联系我们~";
        String noworkTitle = " 客服下班啦";

        String imgFlag = "[img]";

        SpannableString ss = new SpannableString(imgFlag + noworkTitle);
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_phone_call);
        // An ImageSpan draws its drawable using the drawable's bounds, so the bounds are set to
        // its natural size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        ss.setSpan(span, 0, imgFlag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        DialogUtil.getInstance().showCustomDialog(ss, noworkHint, 0,
                "知道了", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissDialogs();
                        context.finish();
                    }
                }, null, null);
    }

    /**
     * Asks whether a jinpai cleaner (type 2) is available near the given coordinates at the
     * current time, and sets the jinpai option from the flag. The reply's random token is not
     * compared here.
     */
    private void hasNearJinPai(final String gps, final boolean showDialog) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String city = mAddressManager.getCity();
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        if (!TextUtils.isEmpty(city)&&!"null".equals(city)&&!city.contains(UserUtils.getInstance().getCurrentCity())) {
            paramMap.put("cityid", MyHelp.switchingCityId(getActivity(), city.toString()));
        }
        paramMap.put("lat", gps.split(",")[1]);
        paramMap.put("lng", gps.split(",")[0]);
        paramMap.put("date", df.format(new Date()));
        // Uses 2 hours while no length is chosen, e.g. the starting -1 sends 2 and 1.5 sends 1.5.
        paramMap.put("duration", hour <= 0 ? 2 : hour);
        paramMap.put("address", mAddressManager.getAddressDetail());
        paramMap.put("type", 1);
        paramMap.put("random", PreferenceUtil.getString2(getActivity(), "ayi"));
        paramMap.put("jinpai", 2);
        getHasJin = new CommanNewTask(getActivity(), paramMap, "api/guest/oneworkernearby",
                new CommanTask.ResultCallBack() {
                    @Override
                    public void ComTaskResult(CommonBean result) {
                        if (null != result && result.getCode() == 0) {
                            String sHttpResult = result.getsHttpResult();
                            JSONTokener jsonParser = new JSONTokener(sHttpResult);
                            JSONObject temp;
                            try {
                                temp = (JSONObject) jsonParser.nextValue();
                                JSONTokener jsonParser1 = new JSONTokener(
                                        temp.getString("data"));
                                JSONObject temp2 = (JSONObject) jsonParser1.nextValue();
                                int flag = temp2.getInt("flag");
                                // flag 0 shows the no-service dialog only when showDialog is true.
                                // 3 or 4 mark jinpai unavailable, and every other flag marks it
                                // available.
                                if (flag == 0) {
                                    if (showDialog) {
                                        showNOAnutDialog(getActivity());
                                    }
                                } else if (flag == 3 || flag == 4) {
                                    initJinState(gps, false);
                                } else {
                                    initJinState(gps, true);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        getHasJin.execute();
    }

    /**
     * Applies a jinpai availability result only when it is for the current address and jinpai
     * exists at all. Unavailable forces type 1, greys out the option and disables it; available
     * restores its picture, price and clicks.
     */
    private void initJinState(String gps, boolean hasNear) {
        if (!TextUtils.isEmpty(gps)) {
            String mGps = mAddressManager.getAddress().getGps();
            // Comparing with the address's current GPS drops replies for an address the user has
            // since changed.
            if (gps.equals(mGps) && isJinpai) {
                if (hasNear) {
                    imgJinPai.setImageResource(R.drawable.jinpaiorder);
                    textJinpai.setText("金牌保洁\n" + jinpaiPrice);
                    jinpai.setEnabled(true);
                } else {
                    mAddressManager.setCleanerType(1);
                    changeJin();
                    imgJinPai.setImageResource(R.drawable.jinpaiorder_enable);
                    textJinpai.setText("金牌保洁\n敬请期待");
                    jinpai.setEnabled(false);
                }
            }
        }
    }

    /**
     * Runs when AddressManager reports a change. A pending periodic redirect (isper) wins.
     * Repeat-order mode rechecks the cleaner's distance. Otherwise jinpai availability is checked
     * and a cleaner is looked up silently, or the no-location dialog is shown when GPS is missing.
     */
    @Override
    public void onAddressChange(AddressBean address) {
        if (!mAddressManager.hasAddress()) {
            if (!isAlse) {
                // When hasAddress is false and outside repeat-order mode, only the periodic
                // redirect or a quiet jinpai check runs; no cleaner lookup is made.
                if (isper) {
                    isper = false;
                    toPeriodicWeb.performClick();
                } else {
                    String gps = mAddressManager.getAddress().getGps();
                    if (!TextUtils.isEmpty(gps)) {
                        hasNearJinPai(gps, false);
                    }
                }
            }
        } else if (isper) {
            isper = false;
            toPeriodicWeb.performClick();
        } else if (isAlse) {
            getDistance();
        } else {
            String gps = mAddressManager.getAddress().getGps();
            if (TextUtils.isEmpty(gps)) {
                showNOLocationDialog(getActivity());
            } else {
                hasNearJinPai(gps, true);
                getAyi(false);
            }
        }
    }
}
