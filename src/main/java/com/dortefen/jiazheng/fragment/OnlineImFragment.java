/*
 * Builds and submits a service appointment order from one reusable screen. The integer type, read
 * from the arguments or from a sticky WipeGlassBean event, picks the layout, the time picker, the
 * address handling and the request fields. Input arrives through view clicks, through
 * host-activity results that come back as messages to the static MyHandler, and through
 * AddressManager callbacks. The fields these fill (trueTime, discountid, mAddress, phoneText) are
 * read by every later step. Choosing a time starts a coupon lookup, and submitting runs through
 * ListenerManager to confirmOrderInfo, popSureDialog, createorder and the result callback, which
 * opens the result screen or a failure dialog.
 */
package com.dortefen.jiazheng.fragment;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.network.NetUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.AddressSearchActivity;
import com.dortefen.jiazheng.activity.AppointmentActivity;
import com.dortefen.jiazheng.activity.AppointmentResultActivity;
import com.dortefen.jiazheng.activity.AppointmentResultFailActivity;
import com.dortefen.jiazheng.activity.DeepCleanAppointmentTimeActivity;
import com.dortefen.jiazheng.activity.LogIn_PhoneActivity;
import com.dortefen.jiazheng.activity.MyCouponActivity;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.asytask.CommonPostTask;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.SDcleanBean;
import com.dortefen.jiazheng.bean.WipeGlassBean;
import com.dortefen.jiazheng.listener.ListenerManager;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.manager.AddressManager;
import com.dortefen.jiazheng.manager.MyParamMap;
import com.dortefen.jiazheng.toolbox.BitmapLruCache;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.AutoClearEditView;
import com.dortefen.jiazheng.views.BaseDateTimeDialog;
import com.dortefen.jiazheng.views.DateTimeDialog;
import com.dortefen.jiazheng.views.RoundImageView;
import com.dortefen.jiazheng.views.SureDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Lint's ValidFragment check is suppressed because of the extra constructor. The fragment also
 * takes layout and service data from its arguments, implements the submit-gate callback run, and
 * receives address changes from AddressManager.
 */
@SuppressLint("ValidFragment")
public class OnlineImFragment extends Fragment implements View.OnClickListener, ListenerManager.Listener,
        AddressManager.OnAddressChangeCallBack {
    /**
     * Created only by showAddressView(true), so it stays null for types 2, 16 and 20 and for any
     * type not listed in initViewState. confirmOrderInfo, collectData, getSDServiceTime and
     * checkSdTime call it without a null check, so they assume a type that created it.
     */
    private AddressManager mAddressManager;
    private View mRootView;
    private View layout_address;
    private View layout_phone;
    private Button text_date;
    private Button text_start, call_400, text_finish, text_youhui;
    private RelativeLayout relative_home, youhui;
    private RelativeLayout date_relative, Rstart;
    private View Rfinish;
    private AutoClearEditView home, phone, txtRemark;
    private RelativeLayout homearea1, homearea2;
    private View homearealine;
    /**
     * Rough location text from message 100. An empty string means none, and collectData sends
     * roughlocation only when this is non-empty.
     */
    private String addressDetail = "";
    private TextView textJiaocheng, youhui_num;
    private RelativeLayout manicure_relative;
    private TextView text_manicure;
    /**
     * One Intent field shared by the click and failure branches. Each branch assigns a fresh
     * Intent before starting an activity.
     */
    Intent iten;
    ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;

    private LinearLayout line_qingjie;
    private CheckBox check;
    private String weishengjianshuliang;
    private String qingjiexiangmu;
    private String qingjiemingcheng;
    private String price;
    private String area;
    private TextView message;
    private TextView user_name;
    private TextView jiguan;
    private TextView yuyue_message;
    private RoundImageView touxiang;
    private ImageView imgRemark;
    private RelativeLayout lPersonInfo;
    Long uid;
    private TextView text_check;
    private TextView xiaoshigong_text;
    /**
     * Taken from the arguments and sent as the cx parameter, but only for types 2, 16 and 20.
     */
    private int cx;
    private RelativeLayout text_user_layout;
    private String userName;
    private String userNum;
    private String userOrgin;
    /**
     * Read from the arguments. popSureDialog adds the manicure line only when this is true and
     * type is 26, 28, 29 or 34.
     */
    private boolean hasManicureType = false;
    /**
     * Filled only when type is 19. collectData and getSDServiceTime use it for that type, and
     * showAddressView hands it to AddressManager.
     */
    private SDcleanBean sdCleanBean;
    /**
     * Set only by the sticky onEvent delivery. collectData reads its parameters when type is 38.
     */
    private WipeGlassBean wipeGlassBean;
    /**
     * Chosen service time with ":00" appended. Sent as time and serviceTime and passed to the
     * login and coupon screens, and null until a time has been picked.
     */
    private String trueTime;
    /**
     * Drives nearly every branch in the class. Set from the arguments, and replaced by the type of
     * a delivered WipeGlassBean.
     */
    int type;
    /**
     * Becomes true in initViewState when no worker name was supplied. No priority-request text
     * (youxianyuyue) is then sent in collectData or stored on the order.
     */
    boolean isquick = false;

    /**
     * 保洁独有的单选部分
     */
    private RadioGroup radiogroup;
    /**
     * Label of the checked area radio, shown in the confirm dialog for type 1.
     */
    String radio_text = null;
    /**
     * Area code 1, 2 or 3 sent for type 1. It stays 0 until a radio is checked, and
     * confirmOrderInfo blocks type 1 while nothing is checked.
     */
    int radioid = 0;
    private View sd_address_right, mark;

    /**
     * Coupon choice shared by the whole flow. -1 means none, and -2 comes from the coupon screen
     * and makes checkCoupon skip lookups. Any positive value is a coupon id that is sent with the
     * order and rechecked by getCouponAvailable.
     */
    public long discountid = -1;
    /**
     * Set by message 4 when the login result carried a positive discountid, and reset when the
     * confirm dialog is cancelled.
     */
    private boolean isFirst = false;
    /**
     * Phone number last filled in from the user record or a login result. confirmOrderInfo sends
     * the user back to login when the phone box no longer equals it.
     */
    private String phoneText = "";
    /**
     * False while getCouponAvailable is waiting for the server. Its value goes to ListenerManager
     * as the state that the submit button's check uses.
     */
    private boolean isCoupunOver = true;
    /**
     * 本地标识，是否切换过帐号，默认为false
     */
    public boolean isChangeLogin = false;
    /**
     * Address used for validation and the confirm dialog. AddressManager replaces it through
     * onAddressChange and getAddress, and handler messages 100 and 102 change its fields in place.
     */
    AddressBean mAddress = new AddressBean();
    /**
     * Prefix for the analytics event names sent through APPYOUMENG, such as the "_ljyy" and
     * "_assure" events.
     */
    private String youmeng;

    /**
     * The system re-creates fragments through this empty constructor, which leaves youmeng unset.
     */
    public OnlineImFragment() {
    }

    /**
     * Sets the analytics prefix; every other setting comes from the arguments bundle.
     */
    public OnlineImFragment(String youmengtype) {
        this.youmeng = youmengtype;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every call, even when the cached view is reused. The arguments are read again
        // and a new MyHandler replaces the static handler each time.
        initIntent();
        // The view is inflated and wired once per fragment instance, and later calls return the
        // same cached view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.layout_fragment_onlineim, container, false);
            // Registering for sticky events after initIntent but before initViewState lets an
            // already-posted WipeGlassBean be delivered to onEvent during registration. Its type
            // then replaces the argument type before the layout is chosen.
            EventBus.getDefault().registerSticky(this);
            initview();
            initListener();
            initData();
            initViewState();
        }
        // A view can have only one parent, so the cached view is detached from the container it
        // was last attached to before being returned again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }


    /**
     * Opens the confirm dialog only after message 4 flagged a changed login. The flag is cleared
     * first, so each login change opens the dialog once; the phone argument is not read.
     */
    public void getLoginCoupon(String phone) {
        if (isChangeLogin) {
            isChangeLogin = false;
            popSureDialog();
        }
    }

    /**
     * Sticky EventBus handler. It stores the bean for collectData and overrides type with the
     * bean's own type.
     */
    public void onEvent(WipeGlassBean wipeGaBean) {
        this.wipeGlassBean = wipeGaBean;
        this.type = wipeGlassBean.getType();
    }

    private void initIntent() {
        // Every call installs a new handler in the static field, so the most recently created view
        // owns the message channel.
        handler = new MyHandler();
        Bundle bundle = getArguments();
        if (bundle != null) {
            cx = bundle.getInt("cx");
            type = bundle.getInt("type");
            // For type 19 the arguments must hold an SDcleanBean. Its fields are copied here, and
            // a missing bean throws on the first getter.
            if (type == 19) {
                sdCleanBean = (SDcleanBean) bundle.get("SDcleanBean");
                qingjiexiangmu = sdCleanBean.getQingjiexiangmu();
                qingjiemingcheng = sdCleanBean.getQingjiemingcheng();
                price = sdCleanBean.getServicePrice();
                weishengjianshuliang = sdCleanBean.getBathroomNo();
                area = sdCleanBean.getArea();
            }
            hasManicureType = bundle.getBoolean("hasManicureType", false);
            uid = bundle.getLong("uid");
            picurl = bundle.getString("pic");
            userName = bundle.getString("name");
            userNum = bundle.getString("user_num");
            userOrgin = bundle.getString("user_origin");
        }
    }

    private void initViewState() {
        // Shows or hides sections per type. Types that call showAddressView(true) get an
        // AddressManager; the rest rely on the start, finish and phone fields.
        switch (type) {
            case 1:
                touxiang.setImageResource(R.drawable.workhourloading);
                homearea1.setVisibility(View.VISIBLE);
                homearea2.setVisibility(View.VISIBLE);
                homearealine.setVisibility(View.VISIBLE);
                line_qingjie.setVisibility(View.VISIBLE);
                showAddressView(true);
                break;
            // Types 2, 16 and 20 show the start and finish rows and the phone layout in place of
            // the address block; isSuYunType tests the same three values.
            case 2:
            case 16:
            case 20:
                text_date.setHint("请选择搬家时间");
                touxiang.setImageResource(R.drawable.banjialoading);
                showAddressView(false);
                setRelativeGone(true);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 21:
            case 22:
            case 25:
                text_date.setHint("请选择维修时间");
                setRelativeGone(false);
                touxiang.setImageResource(R.drawable.weixiuloading);
                showAddressView(true);
                break;
            // Type 7 swaps the remark box and its image to other drawables and hides the worker
            // section.
            case 7:
                setRelativeGone(false);
                Drawable d1 = getResources().getDrawable(R.drawable.jz_onlineappointment_remark);
                Drawable d2 = getResources().getDrawable(R.drawable.jz_icon_imagebottom);
                txtRemark.setBackgroundDrawable(d1);
                imgRemark.setBackgroundDrawable(d2);
                lPersonInfo.setVisibility(View.GONE);
                showAddressView(true);
                break;
            case 8:
            case 9:
            case 10:
            case 12:
                text_date.setHint("请选择服务时间");
                lPersonInfo.setVisibility(View.GONE);
                showAddressView(true);
                break;
            case 13:
            case 14:
            case 15:
                text_date.setHint("请选择服务时间");
                lPersonInfo.setVisibility(View.GONE);
                showAddressView(true);
                break;
            case 17:
                lPersonInfo.setVisibility(View.GONE);
                showAddressView(true);
                break;
            // Types 18 and 19 hide the area row and the address arrow and show the read-only
            // cleaning-type row. Type 38 below does the same without that row.
            case 18:
            case 19:
                lPersonInfo.setVisibility(View.GONE);
                relative_home.setVisibility(View.GONE);
                sd_address_right.setVisibility(View.GONE);
                showAddressView(true);
                showCleanTypeView();
                break;
            case 38:
                lPersonInfo.setVisibility(View.GONE);
                relative_home.setVisibility(View.GONE);
                sd_address_right.setVisibility(View.GONE);
                showAddressView(true);
                break;
            // Types not listed get no AddressManager and keep the default layout.
            default:
                break;
        }
        // A missing worker name (null, empty or the text "null") switches to a quick booking. The
        // remark is cleared and the worker section hidden: for type 1 by hiding each view, for
        // others by hiding the whole block.
        if (userName == null || "".equals(userName) || "null".equalsIgnoreCase(userName)) {
            txtRemark.setText("");
            isquick = true;
            if (type == 1) {
                user_name.setVisibility(View.GONE);
                message.setVisibility(View.GONE);
                jiguan.setVisibility(View.GONE);
                touxiang.setVisibility(View.GONE);
                yuyue_message.setVisibility(View.GONE);
                text_user_layout.setVisibility(View.GONE);
            } else {
                lPersonInfo.setVisibility(View.GONE);
            }
        }
    }

    private void initData() {
        // The submit gate is built here, before any click can call doWorks.
        listenerManager = new ListenerManager();
        user_name.setText(userName);
        // getPersonTitle gives type 1 one title and every other type the other, so the sentence
        // follows the service type.
        yuyue_message.setText("请优先预约" + userName + getPersonTitle(type) + "为我服务");
        message.setText(userNum);
        jiguan.setText(userOrgin);
        if (!StringUtils.isEmpty(picurl)) {
            getImage(picurl);
        }
        // One confirm dialog per fragment, reused by showdialog and popSureDialog. popSureDialog
        // clears it before refilling.
        dialog = new SureDialog(getActivity(), type, null);
        dialog.setCanceledOnTouchOutside(false);
    }

    private ListenerManager listenerManager;

    private void initListener() {
        text_date.setOnClickListener(this);
        text_start.setOnClickListener(this);
        call_400.setOnClickListener(this);
        text_finish.setOnClickListener(this);
        text_youhui.setOnClickListener(this);

        // The link movement method makes the clickable span added by setTextclick respond to taps.
        textJiaocheng.setMovementMethod(LinkMovementMethod.getInstance());
        setTextclick(textJiaocheng.getText().toString());

        /**
         * 保洁上门打扫房屋区域选择
         */
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int checkedId) {
                // Maps the checked radio to its label and area code 1, 2 or 3. Any id other than
                // the first two, including -1 when the group is cleared, falls into the last case.
                if (R.id.left_radio == checkedId) {
                    radio_text = getString(R.string.left_radio);
                    radioid = 1;
                } else if (R.id.m_radio == checkedId) {
                    radio_text = getString(R.string.m_radio);
                    radioid = 2;
                } else {
                    radio_text = getString(R.string.right_radio);
                    radioid = 3;
                }
            }
        });

        // Changes only the text colours. The checked state itself is read later by collectData and
        // popSureDialog.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    check.setTextColor(getResources().getColor(R.color.car_order_text));
                    text_check.setTextColor(getResources().getColor(R.color.car_order_text));
                    xiaoshigong_text.setTextColor(getResources().getColor(R.color.car_order_text));
                } else {
                    check.setTextColor(getResources().getColor(R.color.text_phone_message));
                    text_check.setTextColor(getResources().getColor(R.color.textcolorgray));
                    xiaoshigong_text.setTextColor(getResources().getColor(R.color.text_phone_message));
                }
            }
        });
        phone.setClearButton(null);
        txtRemark.setClearButton(null);
    }

    /**
     * true shows the address block and builds a new AddressManager bound to this screen's views,
     * with this fragment as its change callback. false shows only the phone layout and leaves the
     * manager untouched.
     */
    private void showAddressView(boolean show) {
        if (show) {
            layout_address.setVisibility(View.VISIBLE);
            layout_phone.setVisibility(View.GONE);
            mAddressManager = new AddressManager(getActivity(), type, youmeng);
            mAddressManager.setOnAddressChangeCallBack(this);
            mAddressManager.setSdclean(sdCleanBean);
            try {
                // If the address views cannot be found, the exception is only printed and setup
                // goes on.
                mAddressManager.initAddress(mRootView, true);
            } catch (AddressManager.CantFindAddressViewException e) {
                e.printStackTrace();
            }
        } else {
            layout_phone.setVisibility(View.VISIBLE);
            layout_address.setVisibility(View.GONE);
        }
    }

    /**
     * text_manicure is bound only here, for types 18 and 19. It shows the cleaning name from
     * SDcleanBean and is disabled so it cannot be edited.
     */
    private void showCleanTypeView() {
        manicure_relative = (RelativeLayout) mRootView.findViewById(R.id.manicure_relative);
        text_manicure = (TextView) mRootView.findViewById(R.id.text_manicure);
        text_manicure.setText(qingjiemingcheng);
        text_manicure.setEnabled(false);
        manicure_relative.setVisibility(View.VISIBLE);
    }

    private void initview() {
        mRequestQueue = Volley.newRequestQueue(getActivity());
        // getMemoryClass returns megabytes, so a class of 64 gives 67,108,864 bytes here and a
        // cache of 8,388,608 bytes after the division by 8.
        final int maxMemory = 1024 * 1024 * ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass();
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));
        layout_address = mRootView.findViewById(R.id.layout_fragment_address);
        text_date = (Button) mRootView.findViewById(R.id.text_date);

        sd_address_right = mRootView.findViewById(R.id.sd_address_right);

        text_start = (Button) mRootView.findViewById(R.id.text_start);
        call_400 = (Button) mRootView.findViewById(R.id.sure_button);
        text_finish = (Button) mRootView.findViewById(R.id.text_finish);
        text_youhui = (Button) mRootView.findViewById(R.id.text_youhui);
        Rstart = (RelativeLayout) mRootView.findViewById(R.id.relative_start);
        Rfinish = mRootView.findViewById(R.id.relative_finish);
        homearea1 = (RelativeLayout) mRootView.findViewById(R.id.homearea1);
        homearea2 = (RelativeLayout) mRootView.findViewById(R.id.homearea2);
        homearealine = mRootView.findViewById(R.id.homearea_line);

        relative_home = (RelativeLayout) mRootView.findViewById(R.id.relative_homearea);
        youhui = (RelativeLayout) mRootView.findViewById(R.id.youhui);
        home = (AutoClearEditView) mRootView.findViewById(R.id.text_homearea);
        mark = mRootView.findViewById(R.id.mark);
        txtRemark = (AutoClearEditView) mRootView.findViewById(R.id.text_remark);
        textJiaocheng = (TextView) mRootView.findViewById(R.id.text_jiaocheng);
        youhui_num = (TextView) mRootView.findViewById(R.id.youhui_num);
        user_name = (TextView) mRootView.findViewById(R.id.user_name);
        message = (TextView) mRootView.findViewById(R.id.message);
        jiguan = (TextView) mRootView.findViewById(R.id.jiguan);
        line_qingjie = (LinearLayout) mRootView.findViewById(R.id.linearlayout_check);
        yuyue_message = (TextView) mRootView.findViewById(R.id.youxian_message);
        phone = (AutoClearEditView) mRootView.findViewById(R.id.text_mobile);
        // The stored user phone fills the box and also becomes phoneText, the value
        // confirmOrderInfo compares against.
        phone.setText(UserUtils.getInstance().getUserPhone());
        phoneText = UserUtils.getInstance().getUserPhone();
        touxiang = (RoundImageView) mRootView.findViewById(R.id.image_tou);
        imgRemark = (ImageView) mRootView.findViewById(R.id.remark_img);
        lPersonInfo = (RelativeLayout) mRootView.findViewById(R.id.text_user);
        text_check = (TextView) mRootView.findViewById(R.id.text_check);
        xiaoshigong_text = (TextView) mRootView.findViewById(R.id.xiaoshigong_text);
        check = (CheckBox) mRootView.findViewById(R.id.xiaoshigong_check);
        text_user_layout = (RelativeLayout) mRootView.findViewById(R.id.text_user_layout);
        date_relative = (RelativeLayout) mRootView.findViewById(R.id.date_relative);
        layout_phone = mRootView.findViewById(R.id.layout_phone);
        radiogroup = (RadioGroup) mRootView.findViewById(R.id.house_radio);
        txtRemark.setHint("请填写您的特殊需求");
    }

    /**
     * Static so that code outside this fragment instance can post results to whichever fragment
     * last created it; onDestroy clears it only when this instance owns it.
     */
    public static MyHandler handler;

    public class MyHandler extends Handler {
        /**
         * Lets onDestroy tell whether the static handler still belongs to this fragment or has
         * been replaced by a newer instance.
         */
        private boolean isOwnedBy(OnlineImFragment fragment) {
            return OnlineImFragment.this == fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every branch runs inside one try block, and any exception is swallowed, leaving the
            // screen as it was.
            try {
                switch (msg.what) {
                // Start address chosen. Besides updating mAddress and the start button, this may
                // fetch a coupon once date, start and finish are all filled.
                case 100:
                    String address = msg.getData().getString("address");
                    mAddress.setAddress(address);
                    text_start.setText(address);
                    if (msg.getData().getString("detail") != null) {
                        addressDetail = msg.getData().getString("detail");
                    } else {
                        addressDetail = "";
                    }
                    if (msg.getData().getString("location") != null) {

                        mAddress.setGps(msg.getData().getString("location"));
                    } else {
                        mAddress.setGps("");
                    }
                    getSuYunCoupon();
                    break;
                // Finish address chosen; the same three-field check decides whether to fetch a
                // coupon.
                case 101:
                    text_finish.setText(msg.getData().getString("address"));
                    getSuYunCoupon();
                    break;
                // Copies address fields into mAddress. A null value or the text "null" becomes an
                // empty string, so later isEmpty checks see no value.
                case 102:
                    if (msg.getData().getString("address") != null
                            && !"null".equals(msg.getData().getString("address"))) {
                        mAddress.setAddress(msg.getData().getString("address"));
                    } else {
                        mAddress.setAddress("");
                    }
                    if (msg.getData().getString("doorId") != null
                            && !"null".equals(msg.getData().getString("doorId"))) {
                        mAddress.setGateNo(msg.getData().getString("doorId"));
                    } else {
                        mAddress.setGateNo("");
                    }

                    if (msg.getData().getString("location") != null) {

                        mAddress.setGps(msg.getData().getString("location"));
                    } else {
                        mAddress.setGps("");
                    }
                    if (!TextUtils.isEmpty(msg.getData().getString("city"))) {
                        mAddress.setCity(msg.getData().getString("city"));
                    } else {
                        mAddress.setCity("");
                    }
                    if (!TextUtils.isEmpty(msg.getData().getString("district"))) {
                        mAddress.setArea(msg.getData().getString("district"));
                    } else {
                        mAddress.setArea("");
                    }
                    break;
                // Login result. The coupon id is read from "discountid", and only when that is not
                // positive from "discountId", so either spelling may carry it.
                case 4:
                    discountid = msg.getData().getLong("discountid");
                    if (discountid > 0) {
                        isFirst = true;
                    } else {
                        isFirst = false;
                        discountid = msg.getData().getLong("discountId");
                    }
                    // Comparing the returned phone with the box before overwriting it tells
                    // whether the user logged in with another number. Any error here is ignored.
                    try { // 切换登录判断
                        if (msg.getData().getString("checkphone") != null
                                && msg.getData().getString("checkphone").equals(phone.getText().toString()) != true) {
                            isChangeLogin = true;
                        } else {
                            isChangeLogin = false;
                        }
                        phone.setText(msg.getData().getString("checkphone"));
                        phoneText = msg.getData().getString("checkphone");
                    } catch (Exception e) {
                    }
                    // Opens the confirm dialog only when the login changed the phone number.
                    getLoginCoupon(msg.getData().getString("checkphone"));
                    break;
                }
                // Coupon screen result. -2 blanks the coupon text, any id other than -1 shows the
                // fee, and -1 leaves the text unchanged. A returned phone number also replaces the
                // box and phoneText.
                if (msg.what == MyCouponActivity.CHOOSE_COUPON) {
                    Bundle bundle = msg.getData();
                    discountid = bundle.getLong("couponId");
                    String fee = bundle.getString("couponFee");
                    if (discountid == -2) {
                        text_youhui.setText("");
                    } else if (discountid != -1) {
                        text_youhui.setText("使用" + fee + "元代金券");
                        youhui_num.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(msg.getData().getString("checkphone"))) {
                        phone.setText(msg.getData().getString("checkphone"));
                        phoneText = msg.getData().getString("checkphone");
                    }
                } else if (msg.what == 7789) {
                    String time = msg.getData().getString("time");
                    if (!TextUtils.isEmpty(time)) {
                        if (time.length() <= 16) {
                            time = time.trim();
                        } else {
                            time = time.substring(0, time.trim().length() - 6);
                        }
                        trueTime = time + ":00";
                        time = time.trim().substring(0, 10) + "(" + MyHelp.calculateWeek(time + ":00") + ")" + time.trim().substring(10);
                        text_date.setText(time);
                        checkCoupon();
                    }
                }

                else if (msg.what == 7771) {
                    getSDServiceTime();
                }
            } catch (Exception e) {
            }
        }
    }

    String date;

    /***
     * 获取优惠券数量
     */
    CommanNewTask getnumTask;

    /**
     * Shows a loading hint, then asks the server for the coupons that fit the current order and
     * preselects the first usable one.
     */
    public void getCouponnum() {
        text_youhui.setText(getString(R.string.tip_loading_coupon));
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("state", 0);
        paramMap.put("type", type);
        paramMap.put("uid", UserUtils.getInstance().getUserid());
        paramMap.put("serviceTime", trueTime);
        // collectData is added last, so its type and uid overwrite the ones above and it also adds
        // the order fields the server filters on.
        paramMap.putAll(collectData());
        getnumTask = new CommanNewTask(getActivity(), paramMap, "api/guest/discount/list", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean bean) {
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                // The waiting dialog is dismissed only on a code of 0; on other codes only the
                // coupon text is cleared.
                if (bean != null && bean.getCode() == 0) {
                    String result = bean.getsHttpResult();
                    JSONTokener jsonParser = new JSONTokener(result);
                    try {
                        JSONObject temp = (JSONObject) jsonParser.nextValue();
                        // The data field holds JSON text, not an object, so it is parsed a second
                        // time.
                        JSONTokener temp2 = new JSONTokener(temp.getString("data"));
                        JSONObject data = (JSONObject) temp2.nextValue();
                        if (!data.isNull("discounts")) {
                            JSONArray discounts = data.getJSONArray("discounts");
                            if (discounts.length() == 0) {
                                text_youhui.setText("");
                            } else {
                                JSONObject coupon = (JSONObject) discounts.get(0);
                                // Only a first coupon in state 0 or 3 is taken; its id goes into
                                // discountid and its amount into the label.
                                if (coupon.getInt("state") == 0 || coupon.getInt("state") == 3) {
                                    discountid = coupon.getLong("id");
                                    text_youhui.setText("使用" + (coupon.getInt("money")) + "元代金券");
                                    youhui_num.setVisibility(View.GONE);
                                } else {
                                    text_youhui.setText("");
                                }
                            }
                        } else {
                            text_youhui.setText("");
                        }
                    } catch (Exception e) {
                        text_youhui.setText("");
                        e.printStackTrace();
                        youhui.setVisibility(View.GONE);
                        if (isChangeLogin) {
                            isChangeLogin = false;
                            popSureDialog();
                        }
                    }
                } else {
                    text_youhui.setText("");
                }

            }
        });
        getnumTask.execute();
    }

    /**
     * Loads the worker photo into the round avatar through MyHelp, with type passed along.
     */
    private void getImage(String pic) {
        MyHelp.loadWorkerImage(getActivity(), type, touxiang, 0, pic);
    }

    @Override
    public void onResume() {
        super.onResume();
        // DialogUtil is a singleton holding one context, so it is pointed back at this activity
        // each time the fragment resumes.
        DialogUtil.getInstance().setContext(getActivity());
        RalsarioLog.writeLogFor22(getActivity(), "OnlineImFragment", type);
    }

    @Override
    public void onDestroy() {
        // Releases the address manager and the Volley queue created in initview.
        if (mAddressManager != null) {
            mAddressManager.recycle();
        }
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        mImageLoader = null;
        // Removing the sticky event keeps a later fragment from receiving this bean and its type.
        if (wipeGlassBean != null) {
            EventBus.getDefault().removeStickyEvent(wipeGlassBean);
        }
        EventBus.getDefault().unregister(this);
        // Clears pending messages and the static field only when it still holds this instance's
        // handler, so a newer fragment's handler survives.
        if (handler != null && handler.isOwnedBy(this)) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View arg0) {
        // Clearing the clear buttons on every click keeps the phone and remark boxes without them.
        phone.setClearButton(null);
        txtRemark.setClearButton(null);
        switch (arg0.getId()) {

        // Submit goes through ListenerManager with the current coupon-check state. The path to
        // confirmOrderInfo runs through run(true).
        case R.id.sure_button:
            listenerManager.setListener(this);
            listenerManager.setState(isCoupunOver);
            listenerManager.doWorks();
            break;
        case R.id.text_date:
            // For types other than 2, 16 and 20 a time can be picked only after an address is set.
            // An address in a city other than the current one opens the change-city dialog
            // instead.
            if (type != 20 && type != 16 && type != 2) {
	            if (mAddressManager != null) {
		            mAddress = mAddressManager.getAddress();
	            }

	            if (TextUtils.isEmpty(mAddress.getAddressDetail())) {
		            MyHelp.showcustomAlert(getActivity(), "请先填写服务地点");
		            return;
	            }
	            String city = mAddress.getCity();
	            if (city != null
	                    && !TextUtils.isEmpty(city)
	                    && !"null".equals(city)
	                    && !city.toString().contains(UserUtils.getInstance().getCurrentCity())) {

		            DialogUtil.getInstance().showChangeCityCancelable(getActivity(), city);
		            return;
	            }
            }
            // Type 18 uses the grid time dialog with a lunch break and hours 8 to 18. Types 19 and
            // 38 open the service-time screen, whose result comes back as 7789.
            if (type == 18) {
                int[] timeSpilt = new int[]{80, 140, 171, 181, 241};
                int[] spiltStartTime = {130, -1, 80, 100, 130};
                int add_time = 4;
                boolean is_lunch_break = true;
                showCommonDateTime(timeSpilt, spiltStartTime, add_time, is_lunch_break, new int[]{8, 18});
            } else if (type == 19 || type == 38) {
                // 打开日历选择控件
                getSDServiceTime();
            } else if (type == 12 || type == 9 || type == 8) {
                // Types 8, 9 and 12 use the grid dialog with 24 as add_time, no lunch break and
                // hours 8 to 17.
                int[] timeSpilt = new int[]{81, 171, 242};
                int[] spiltStartTime = {80, -1, 80};
                int add_time = 24;
                showCommonDateTime(timeSpilt, spiltStartTime, add_time, false, new int[]{8, 17});
            } else if (type == 17) {
                // Type 17 uses the same settings as types 8, 9 and 12.
                int[] timeSpilt = new int[]{81, 171, 242};
                int[] spiltStartTime = {80, -1, 80};
                int add_time = 24;
                showCommonDateTime(timeSpilt, spiltStartTime, add_time, false, new int[]{8, 17});
            } else {
                // Every other type gets the plain DateTimeDialog.
                showDateTime();
            }
            break;
        case R.id.text_youhui:

            // The coupon list depends on the service time, so a time must be picked first.
            if(TextUtils.isEmpty(text_date.getText().toString())) {
            	MyHelp.showcustomAlert(getActivity(), "请先选择服务时间");
            	return;
            }

            // With no stored user phone the login screen opens with request code 4. The current
            // phone, type, time and any coupon id go with it, and message 4 brings the result
            // back.
            if (TextUtils.isEmpty(UserUtils.getInstance().getUserPhone())) {
                Intent loginIntent = new Intent(getActivity(), LogIn_PhoneActivity.class);
                LoginBundleBean bean = LoginBundleBean.getLoginBundleBean(phone.getText().toString());
                loginIntent.putExtra("webkey", bean);
                loginIntent.putExtra("youhui", true);
                loginIntent.putExtra("type", type);
                loginIntent.putExtra("time", trueTime);
                if (discountid > 0) {
                    loginIntent.putExtra("discountid", discountid);
                }

                getActivity().startActivityForResult(loginIntent, 4);
                return;
            }
            // Types 2, 16 and 20 need both addresses before coupons can be listed, because
            // collectData sends them.
            Boolean isStartAddEmpty = false, isEndAddEmpty = false;
            if (isSuYunType(type)) {
                isStartAddEmpty = StringUtils.isEmpty(text_start.getText().toString());
                isEndAddEmpty = StringUtils.isEmpty(text_finish.getText().toString());
                if (isStartAddEmpty == true) {
                    MyHelp.showcustomAlert(getActivity(), "" + text_start.getHint());
                    return;
                } else if (isEndAddEmpty == true) {
                    MyHelp.showcustomAlert(getActivity(), "" + text_finish.getHint());
                    return;
                }
            }
            // The coupon screen gets the full order parameters and the time so it can filter; its
            // result returns as the CHOOSE_COUPON message.
            iten = new Intent(getActivity(), MyCouponActivity.class);
            iten.putExtra("isOrder", true);
            iten.putExtra("type", type);
            iten.putExtra("MyParamMap", collectData());
            iten.putExtra("service_time", trueTime);
            if (discountid > 0) {
                iten.putExtra("discountid", discountid);
            }
            getActivity().startActivityForResult(iten, MyCouponActivity.CHOOSE_COUPON);
            break;
        case R.id.text_start:
            // The address search screen gets a layout_state equal to the request code; 100 and 101
            // come back as handler messages for start and finish.
            iten = new Intent(getActivity(), AddressSearchActivity.class);
            iten.putExtra("hint", getString(R.string.online_start));
            iten.putExtra("layout_state", 100);
            getActivity().startActivityForResult(iten, 100);
            APPYOUMENG.eventLog(getActivity(),youmeng + "_fjxq");
            break;
        case R.id.text_finish:
            iten = new Intent(getActivity(), AddressSearchActivity.class);
            iten.putExtra("hint", getString(R.string.online_finish));
            iten.putExtra("layout_state", 101);
            getActivity().startActivityForResult(iten, 101);
            APPYOUMENG.eventLog(getActivity(),youmeng + "_fjxq");
            break;
        default:
            iten = new Intent(getActivity(), AppointmentActivity.class);
            break;
        }

    }

    /**
     * Built once on first use. Later calls reuse it with the arrays passed the first time.
     */
    private BaseDateTimeDialog timeDialog;

    /**
     * 显示时间
     *
     * @param timeSpilt
     * @param spiltStartTime
     * @param add_time
     * @param is_lunch_break
     * @param workTime
     */
    private void showCommonDateTime(int[] timeSpilt, int[] spiltStartTime, int add_time, boolean is_lunch_break,
            int[] workTime) {
        // Because the dialog is cached, the arguments only take effect on the first call for this
        // fragment.
        if (timeDialog == null) {
            timeDialog = new BaseDateTimeDialog(getActivity(), timeSpilt, spiltStartTime, add_time, is_lunch_break,
                    workTime);
        }
        // Both trueTime and the displayed text get ":00" appended. Type 19 then checks the date
        // with the server, and the other types go straight to the coupon lookup.
        timeDialog.init(null);
        timeDialog.setOnDateTimeChanged(new BaseDateTimeDialog.DateTimeChange() {

            @Override
            public void onDateTimeChange(String dateTime) {
                trueTime = dateTime + ":00";
                text_date.setText(dateTime.substring(0, 10) + "(" + MyHelp.calculateWeek(trueTime) + ")"
                        + dateTime.substring(10, dateTime.length()) + ":00");
                if (type == 19) {
                    checkSdTime();
                } else
                    checkCoupon();
            }
        });
    }

    /**
     * 苏运专型获取优惠券
     */
    private void getSuYunCoupon() {
        // Looks up a coupon only when date, start and finish all have text, so moving orders wait
        // for the last of the three.
        if (checkSuYunInput()) {
            checkCoupon();
        }
    }

    /**
     * 苏运输type检查
     */
    private boolean checkSuYunInput() {
        return !TextUtils.isEmpty(text_date.getText().toString()) && !TextUtils.isEmpty(text_start.getText().toString())
                && !TextUtils.isEmpty(text_finish.getText().toString());
    }

    /**
     * true shows the start and finish rows and false hides them.
     */
    public void setRelativeGone(boolean is) {
        if (is) {
            Rstart.setVisibility(View.VISIBLE);
            Rfinish.setVisibility(View.VISIBLE);
        } else {
            Rstart.setVisibility(View.GONE);
            Rfinish.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a new DateTimeDialog on every call. Types 18 and 19 pass 1 for showthreehour and all
     * others pass 0.
     */
    private void showDateTime() {
        int showthreehour = 0;
        if (type == 19 || type == 18) {
            showthreehour = 1;
        }
        DateTimeDialog dateTimeDialog = new DateTimeDialog(getActivity(), showthreehour);
        dateTimeDialog.init(null);
        dateTimeDialog.setOnDateTimeChanged(new DateTimeDialog.DateTimeChange() {
            @Override
            public void onDateTimeChange(String dateTime) {
                trueTime = dateTime + ":00";
                text_date.setText(dateTime.substring(0, 10) + "(" + MyHelp.calculateWeek(trueTime) + ")"
                        + dateTime.substring(10, dateTime.length()) + ":00");// 得到正常格式时间
                if (isSuYunType(type)) {
                    getSuYunCoupon();
                } else
                    checkCoupon();
            }
        });
    }

    /**
     * Types 2, 20 and 16 use the start and finish address fields instead of AddressManager.
     */
    private boolean isSuYunType(int type) {
        return type == 2 || type == 20 || type == 16;
    }

    private SureDialog dialog;

    /**
     * Checks in order: date, address (through the manager, or start and finish), phone, and a
     * non-blank remark. It fills and shows the confirm dialog and returns true only when every
     * check passes; each failure shows the field's hint as an alert.
     */
    public Boolean showdialog() {
        Boolean b;
        if (StringUtils.isEmpty(text_date.getText().toString())) {
            MyHelp.showcustomAlert(getActivity(), "" + text_date.getHint());
            b = false;
        } else {
            dialog.setdate(text_date.getText().toString());
            if (mAddressManager != null) {
                // confirmAddressInfo takes the message shown when the address is incomplete; the
                // dialog location is filled only when it returns true.
                if (mAddressManager.confirmAddressInfo(getString(R.string.checkaddress))) {
                    dialog.setlocaticon(mAddressManager.getAddressDetail());
                }
            } else {

                if (StringUtils.isEmpty(text_start.getText().toString())) {
                    MyHelp.showcustomAlert(getActivity(), "" + text_start.getHint());
                    return false;
                } else {
                    dialog.setstart(text_start.getText().toString());
                }
                if (StringUtils.isEmpty(text_finish.getText().toString())) {
                    MyHelp.showcustomAlert(getActivity(), "" + text_finish.getHint());
                    return false;
                } else {
                    dialog.setfinish(text_finish.getText().toString());
                }

            }

            if (StringUtils.isEmpty(phone.getText().toString())) {
                MyHelp.showcustomAlert(getActivity(), "" + phone.getHint());
                b = false;
            } else {
                dialog.setphone(phone.getText().toString());
                if (StringUtils.isEmpty(txtRemark.getText().toString().trim())) {
                    MyHelp.showcustomAlert(getActivity(), "" + txtRemark.getHint());
                    b = false;
                } else {
                    dialog.setmessage(txtRemark.getText().toString(), type);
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
            }

        }
        return b;
    }

    /***
     * 初步判断订单信息是否完整
     */

    public void confirmOrderInfo() {

        // Checks run in order, and the first failure shows an alert and stops. Once everything
        // passes, a logged-in user whose phone is unchanged gets the confirm dialog, and anyone
        // else is sent to log in.
        Boolean checkArea = false;
        Boolean isPhoneEmpty = false;
        Boolean isDateEmpty = StringUtils.isEmpty(text_date.getText().toString()),
                isStartAddEmpty = StringUtils.isEmpty(text_start.getText().toString()),
                isEndAddEmpty = StringUtils.isEmpty(text_finish.getText().toString());

        isPhoneEmpty = StringUtils.isEmpty(phone.getText().toString());
        // -1 means no area radio is checked, which matters only for type 1.
        if ((radiogroup.getCheckedRadioButtonId()) == -1) {
            checkArea = true;
        }

        if (isDateEmpty == true) {
            MyHelp.showcustomAlert(getActivity(), "" + text_date.getHint());
            return;
        }
        if (isSuYunType(type)) {
            if (isStartAddEmpty == true) {
                MyHelp.showcustomAlert(getActivity(), "" + text_start.getHint());
                return;
            } else if (isEndAddEmpty == true) {
                MyHelp.showcustomAlert(getActivity(), "" + text_finish.getHint());
                return;
            } else if (isPhoneEmpty == true) {
                MyHelp.showcustomAlert(getActivity(), "" + phone.getHint());
                return;
            }
            if (MyHelp.checkPhone(phone.getText().toString()) == false) {
                MyHelp.showcustomAlert(getActivity(), getResources().getString(R.string.checkphone));
                return;
            }
        } else {
            if (!mAddressManager.confirmAddressInfo(getString(R.string.checkaddress))) {
                return;
            }
        }
        if (type == 1 && checkArea) {
            MyHelp.showcustomAlert(getActivity(), "请选择打扫面积大小");
            return;
        }

        // A non-empty user id and an unchanged phone mean the current login covers this order.
        // Otherwise the login screen returns as message 4, which may open the confirm dialog.
        if (!StringUtils.isEmpty(UserUtils.getInstance().getUserid()) && phoneText.equals(phone.getText().toString())) {
            // 弹出 订单确认框
            popSureDialog();
        } else {
            Intent loginIntent = new Intent(getActivity(), LogIn_PhoneActivity.class);
            LoginBundleBean bean;
            // When a phone is stored, the login screen is prefilled with the one now in the box;
            // otherwise the default login bundle is used.
            if (UserUtils.getInstance().getUserPhone().trim().length() > 0) {
                bean = LoginBundleBean.getLoginBundleBean(phone.getText().toString());

            } else {
                bean = LoginBundleBean.getLoginBundleBean();
            }
            loginIntent.putExtra("webkey", bean);
            if (discountid > 0) {
                loginIntent.putExtra("discountid", discountid);
            }

            getActivity().startActivityForResult(loginIntent, 4);
            return;
        }
    }

    CommonPostTask task;

    /**
     * Shows the waiting dialog, closes the confirm dialog and posts the order. The result callback
     * handles the reply.
     */
    private void createorder() {
        DialogUtil.getInstance().setContext(getActivity());
        DialogUtil.getInstance().createLoginWaitting("订单提交中…");
        dialog.dismiss();
        Map<Object, Object> paramMap = collectData();
        // Only a positive coupon id is sent; -1 and -2 leave the parameter out.
        if (discountid > 0) {
            paramMap.put("discountid", discountid);
        }
        // 请求网络
        if (type == 38) {
            // Type 38 posts to the createhouseorder path and every other type to createorder, with
            // the same parameters and callback.
            task = new CommonPostTask(getActivity(), "https://api.example/api/guest/createhouseorder", paramMap, result);
            task.execute();
        } else {
            task = new CommonPostTask(getActivity(), "https://api.example/api/guest/createorder", paramMap, result);
            task.execute();
        }
    }

    /**
     * Type 1 gets one title and all other types the other.
     */
    private String getPersonTitle(int type) {
        return type == 1 ? "保洁师" : "师傅";
    }

    /**
     * Handles the order reply. On code 0 it reads the new order id and opens the result screen.
     * Failures are sorted into network, coupon, stock, code 91 and generic dialogs.
     */
    CommanTask.ResultCallBack result = new CommanTask.ResultCallBack() {
        @Override
        public void ComTaskResult(CommonBean bean) {
            if (bean != null && bean.getCode() == 0) {
                // 调用 下个页面
                String orderid = "";
                try {
                    String result = bean.getsHttpResult();
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject temp = (JSONObject) jsonParser.nextValue();
                    JSONTokener temp2 = new JSONTokener(temp.getString("data"));
                    // The data field is parsed as a number and turned into text, so a data value
                    // of 12345 becomes "12345". If parsing fails the id stays empty, but the
                    // result screen still opens.
                    orderid = ((Number) temp2.nextValue()).longValue() + "";
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                OrderBean order = new OrderBean();
                order.setOrderId(orderid);
                // Types 2, 20 and 16 build the order bean here and open the result screen; every
                // other type goes through showOrder, which also records the coupon text.
                if (type == 2 || type == 20 || type == 16) {
                    order.setiOrderState(1);
                    order.setStateValue("订单受理中");
                    order.setiOrderType(type);
                    if (type == 19 || type == 18) {
                        order.setSdQingjiexiangmu(text_manicure.getText().toString());
                    } else {
                        order.setRemark(txtRemark.getText().toString());
                    }
                    if (type == 2 || type == 16 || type == 20) {
                        order.setTxtStartAdd(text_start.getText().toString());
                    } else {
                        order.setTxtStartAdd(mAddressManager.getAddressDetail());
                    }
                    order.setTxtEndAdd(text_finish.getText().toString());
                    order.setTxtMobile(phone.getText().toString());
                    order.setTxtOrderTime(text_date.getText().toString());
                    if (type == 1) {
                        order.setArea(radioid + "");
                        order.setAreastring("");
                        if (check.isChecked()) {
                            order.setCleanser("1");
                        } else {
                            order.setCleanser("678314");
                        }
                        order.setCleanserstring("");

                    }

                    if (isquick) {
                        order.setYouxianyuyue("");
                    } else {
                        order.setYouxianyuyue(user_name.getText() + getPersonTitle(type));
                        order.setTxtperson(user_name.getText().toString());
                    }
                    // Starting the result screen and then finishing the host activity leaves the
                    // result screen in place of the booking screen.
                    order.setiOrderState(1);
                    Intent intent = new Intent(getActivity(), AppointmentResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", order);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    getActivity().finish();

                } else {
                    showOrder(order);// 创建订单成功
                }
            } else {
                // Code 0 never reaches here, so the waiting dialog is dismissed before any failure
                // dialog opens.
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                if (!NetUtils.isConnect(getActivity())) {//没网
                    showOrderFailNetDialog("请检查网络后重试~");
                } else {
                    // Codes 54, 74, 55, 56, 18, 77 and 101 through 124 go to the coupon failure
                    // dialog, which words each group differently.
                    if (bean != null
                            && (bean.getCode() == 54
                                    || bean.getCode() == 74
                                    || bean.getCode() == 55
                                    || bean.getCode() == 56 || bean.getCode() == 18
                                    || bean.getCode() == 77 || (bean.getCode() >= 101 && bean.getCode() <= 124))) {
                        showOrderFailCouponDialog(bean);
                    } else if (bean != null && bean.getCode() == 76) {
                        showNOSDKUCUNDialog(bean.getCodeMsg());
                    } else if (bean != null && bean.getCode() == 91) {
                        // Code 91 opens the failure screen with the server's message. Its result
                        // returns as 7771, which opens the time screen again.
                        iten = new Intent(getActivity(), AppointmentResultFailActivity.class);
                        iten.putExtra("type", type);
                        iten.putExtra("message", bean.getCodeMsg());
                        getActivity().startActivityForResult(iten, 7771);
                    } else {
                        showOrderFailNetDialog("系统繁忙，请稍后再试~");
                    }
                }
            }

        }
    };

    /**
     * Refills the shared dialog from scratch. Remark, date, location or start and finish, phone,
     * manicure and coupon lines are added when they apply, and confirming calls createorder.
     */
    public void popSureDialog() {
        dialog.clearlist();
        APPYOUMENG.eventLog(getActivity(),youmeng + "_ljyy");
        // text_manicure is set only by showCleanTypeView, which runs for these two types.
        if (type == 19 || type == 18) {
            dialog.setClean(text_manicure.getText().toString());
        }
        if (!txtRemark.getText().toString().equals("")) {
            dialog.setLRemarkVisible(View.VISIBLE);
            dialog.setmessage(txtRemark.getText().toString(), type);
        } else {
            dialog.setLRemarkVisible(View.GONE);
        }
        dialog.setdate(text_date.getText().toString());
        // Types other than 2, 16 and 20 take the location from mAddress and the phone from
        // AddressManager. Type 1 also shows the area label and the cleanser choice.
        if (!(type == 2 || type == 16 || type == 20)) {
            if (type == 1) {
                dialog.setlocaticon(mAddress.getAddressDetail());
                dialog.setHosueArea(radio_text);
                if (check.isChecked()) {
                    dialog.setqingjieji("使用优家清洁剂（+5元/小时）");
                } else {
                    dialog.setqingjieji("不使用优家清洁剂");
                }
                dialog.setphone(mAddressManager.getPhone());
            } else {
                dialog.setlocaticon(mAddress.getAddressDetail());
                dialog.setphone(mAddressManager.getPhone());
            }
        } else {
            // 苏运专型
            dialog.setstart(text_start.getText().toString());
            dialog.setfinish(text_finish.getText().toString());
            dialog.setphone(phone.getText().toString());
        }
        // The manicure line needs one of these four types and the hasManicureType flag from the
        // arguments.
        if ((type == 26 || type == 28 || type == 29 || type == 34)
                && hasManicureType) {
            dialog.setManicureType(text_manicure.getText().toString(), type);
        }

        // The coupon line is shown only when a real coupon id is held.
        if (discountid > 0) {
            dialog.setCouPon(text_youhui.getText().toString());
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.mystyle);
        dialog.inincancel(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RalsarioLog.writeLogAction(getActivity(), getActivity().getClass().getSimpleName(), getActivity()
                        .getString(R.string.tag_orderdialogCancel), type);
                // Cancelling resets isFirst, so a login-supplied coupon no longer counts as first.
                if (isFirst) {
                    isFirst = false;
                }
                dialog.dismiss();
            }

        });
        dialog.ininok(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RalsarioLog.writeLogAction(getActivity(), getActivity().getClass().getSimpleName(), getActivity()
                        .getString(R.string.tag_orderdialogSure), type);
                APPYOUMENG.eventLog(getActivity(), youmeng + "_assure");
                createorder();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Covers results delivered to the fragment itself. Request 4 needs nothing here because
        // message 4 carries the login result.
        switch (requestCode) {
        case 4: // 登录返回
            break;
        case 7789:
            // Parses the time the same way as handler message 7789, storing trueTime, showing it
            // with the weekday and then checking coupons.
            String time = data.getStringExtra("time");
            if (!TextUtils.isEmpty(time)) {
                if (time.length() <= 16) {
                    time = time.trim();
                } else {
                    time = time.substring(0, time.trim().length() - 6);
                }
                trueTime = time + ":00";
                time = time.trim().substring(0, 10) + "(" + MyHelp.calculateWeek(time + ":00") + ")" + time.trim().substring(10);
                text_date.setText(time);
                checkCoupon();
            }
            break;
        // A returned intent means the user wants to pick a new time, so the time screen opens
        // again.
        case 7771:
            if (data != null) {
                getSDServiceTime();// 重新选择时间
            }

        default:
            break;
        }
    }

    /**
     * Fills the order bean shown on the result screen from the current views, then replaces this
     * screen with it. Type 1 adds area and cleanser fields, and a non-quick booking adds the
     * worker name.
     */
    protected void showOrder(OrderBean order) {
        order.setiOrderState(1);
        order.setStateValue("订单受理中");
        order.setiOrderType(type);
        if (type == 19 || type == 18) {
            order.setSdQingjiexiangmu(text_manicure.getText().toString());
        }
        order.setRemark(txtRemark.getText().toString());
        if (type == 2 || type == 16 || type == 20) {
            order.setTxtStartAdd(text_start.getText().toString());
        } else {
            order.setTxtStartAdd(mAddressManager.getAddressDetail());
        }
        order.setTxtEndAdd(text_finish.getText().toString());
        order.setTxtMobile(phone.getText().toString());
        order.setTxtOrderTime(text_date.getText().toString());
        if (type == 1) {
            order.setArea(radioid + "");
            order.setAreastring("");
            if (check.isChecked()) {
                order.setCleanser("1");
            } else {
                order.setCleanser("678314");
            }
            order.setCleanserstring("");
        }
        if (isquick) {
            order.setYouxianyuyue("");
        } else {
            order.setYouxianyuyue(user_name.getText() + getPersonTitle(type));
            order.setTxtperson(user_name.getText().toString());
        }
        order.setiOrderState(1);
        // The coupon text is copied only when not empty, so orders without a coupon leave the
        // field unset.
        if (text_youhui.getText().toString() != null && !text_youhui.getText().toString().equals("")) {
            order.setYouhui(text_youhui.getText().toString());
        }
        Intent intent = new Intent(getActivity(), AppointmentResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);

        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Clickable span drawn without an underline or shadow; a tap shows a fixed alert through
     * MyHelp.
     */
    public class NoLineClickSpan extends ClickableSpan {
        String text;

        public NoLineClickSpan(String text) {
            super();
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            MyHelp.ShowAlertMsg(getActivity(), "11111");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Removing the underline and shadow makes the linked words look like the rest of the
            // label.
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }

    }

    /**
     * Makes the six characters before the last one clickable: for a 20-character text the span
     * covers indices 13 through 18. The text must be at least seven characters long or setSpan
     * throws.
     */
    public void setTextclick(String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new NoLineClickSpan(text), text.length() - 7, text.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textJiaocheng.setText(spannable);
        textJiaocheng.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Rechecks the held coupon id with the server and sets isCoupunOver to false meanwhile. An
     * empty list drops the coupon and shows the no-coupon dialog; otherwise the first coupon's id
     * and amount are taken.
     */
    public void getCouponAvailable() {
        text_youhui.setText(getString(R.string.tip_check_coupon));
        isCoupunOver = false;
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("state", 0);
        paramMap.put("type", type);
        paramMap.put("uid", UserUtils.getInstance().getUserid());
        paramMap.put("serviceTime", trueTime);
        paramMap.put("discountid", discountid);//查询代金券
        paramMap.putAll(collectData());
        getnumTask = new CommanNewTask(getActivity(), paramMap, "api/guest/discount/list", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean bean) {
                if (bean != null && bean.getCode() == 0) {
                    String result = bean.getsHttpResult();
                    JSONTokener jsonParser = new JSONTokener(result);
                    try {
                        JSONObject temp = (JSONObject) jsonParser.nextValue();
                        JSONTokener temp2 = new JSONTokener(temp.getString("data"));
                        JSONObject data = (JSONObject) temp2.nextValue();
                        if (!data.isNull("discounts")) {
                            JSONArray discounts = data.getJSONArray("discounts");
                            if (discounts.length() == 0) {
                                text_youhui.setText("");
                                // -1 (not -2) keeps later time changes looking coupons up again.
                                discountid = -1;
                                MyHelp.showNoCouponDialog(getActivity()); // 没有代金券时提示
                            } else {
                                JSONObject coupon = (JSONObject) discounts.get(0);
                                discountid = coupon.getLong("id");
                                text_youhui.setText("使用" + (coupon.getInt("money")) + "元代金券");
                            }
                        } else {
                            text_youhui.setText("");
                            discountid = -1;
                            MyHelp.showNoCouponDialog(getActivity()); // 没有代金券时提示
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    text_youhui.setText("");
                }
                // Runs after every reply, including parse failures, so the submit gate is always
                // released. doWorks is called with the state now true.
                isCoupunOver = true;
                listenerManager.setState(isCoupunOver);
                listenerManager.doWorks();
            }
        });
        getnumTask.execute();
    }

    @Override
    public void run(boolean state) {
        if (state) {
            DialogUtil.getInstance().dissmissLoginWaittingDialog();
            confirmOrderInfo();
        } else {
            DialogUtil.getInstance().setContext(getActivity());
            DialogUtil.getInstance().dissmissLoginWaittingDialog();
            DialogUtil.getInstance().createLoginWaitting("");
        }

    }

    CommanNewTask CheckSDTimeTask;
    String picurl;

    /**
     * -2 turns the lookup off. A held id is rechecked, and otherwise the best available coupon is
     * fetched.
     */
    private void checkCoupon() {
        if (discountid != -2) {
            if (discountid > 0) {
                getCouponAvailable();
            } else {
                getCouponnum();
            }
        }

    }

    /**
     * Network or generic failure. The resubmit button calls createorder again with freshly
     * collected parameters, and the dialog cannot be cancelled otherwise.
     */
    private void showOrderFailNetDialog(String message) {
        DialogUtil.getInstance().setContext(getActivity());
        DialogUtil.getInstance().showCustomDialog("订单提交失败！", message, 0,

        "重新提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissAlertDialog();
                createorder();
            }
        },

        "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissAlertDialog();
            }
        }).setCancelable(false);
    }

    /**
     * Code 54 gets a fixed time message, and 74, 77 and 101 through 124 show the server's text.
     * The remaining codes (55, 56, 18) get a fixed used-coupon message. Dismissing drops the
     * coupon for every code except 54 and 74.
     */
    private void showOrderFailCouponDialog(final CommonBean bean) {
        DialogUtil.getInstance().setContext(getActivity());
        String message = "";
        String txt = "我知道了";
        if (bean.getCode() == 54) {
            message = "您的代金券不可用于当前服务时间，请重新选择代金券~";
        } else if (bean.getCode() == 74 || bean.getCode() == 77 || (bean.getCode() >= 101 && bean.getCode() <= 124)) {
            message = bean.getCodeMsg();
        } else if (bean.getCode() == 76) {
            txt = "选择其他日期";
        } else
            message = "您的代金券已被使用，请重新选择代金券~";
        DialogUtil.getInstance().showCustomDialog("订单提交失败！", message, 0,
                txt,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.getCode() != 54 && bean.getCode() != 74) {
                            discountid = -1;
                            text_youhui.setText("");
                        } else if (bean.getCode() == 76) {
                            text_date.setText("");
                        }
                        DialogUtil.getInstance().dismissAlertDialog();
                    }
                }, null, null).setCancelable(false);
    }

    /**
     * Shown when the chosen date cannot be booked. Its button clears the date and coupon, resets
     * discountid to -1 and enables the submit button again.
     */
    private void showNOSDKUCUNDialog(String message) {
        DialogUtil.getInstance().setContext(getActivity());
        String txt = "选择其他日期";
        DialogUtil.getInstance().showCustomDialog("", message, 0,
                txt,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                        text_date.setText("");
                        text_youhui.setText("");
                        discountid = -1;
                        call_400.setEnabled(true);
                    }
                }, null, null).setCancelable(false);
    }

    /**
     * Disables submit and shows a waiting dialog while the server checks the chosen date for type
     * 19. Submit is enabled again only on a true answer or through the stock dialog's button.
     */
    private void checkSdTime() {
        DialogUtil.getInstance().setContext(getActivity());
        DialogUtil.getInstance().createLoginWaitting("");
        call_400.setEnabled(false);
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        String city = mAddressManager.getCity();
        // cityid is sent only when the address city differs from the current one; otherwise the
        // server gets the date alone.
        if (!TextUtils.isEmpty(city) && !"null".equals(city)
                && !city.toString().contains(UserUtils.getInstance().getCurrentCity())) {
            paramMap.put("cityid", MyHelp.switchingCityId(getActivity(), city.toString()));
        }
        paramMap.put("datestr", trueTime);
        CheckSDTimeTask = new CommanNewTask(getActivity(), paramMap, "api/guest/checkshendubaojie",
                new CommanTask.ResultCallBack() {

                    @Override
                    public void ComTaskResult(CommonBean bean) {
                        DialogUtil.getInstance().dissmissLoginWaittingDialog();
                        if (bean != null && bean.getCode() == 0) {
                            try {
                                // The data field of a successful reply is read as a boolean; false
                                // means the date cannot be booked.
                                Boolean date = (Boolean) bean.getData().nextValue();
                                if (date == false) {
                                    call_400.setEnabled(false);
                                    showNOSDKUCUNDialog(bean.getCodeMsg());
                                } else {
                                    call_400.setEnabled(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (bean != null && bean.getCode() == 76) {
                            showNOSDKUCUNDialog(bean.getCodeMsg());
                        }
                    }
                });
        CheckSDTimeTask.execute();
        // The coupon lookup starts at once, alongside the date check, without waiting for its
        // reply.
        checkCoupon();
    }

    private void showFailSystemAnutDialog(CommonBean bean) {
        DialogUtil.getInstance().setContext(getActivity());
        String txt = "哎呀，来晚一步~";
        DialogUtil.getInstance().showCustomDialog("订单提交失败！", bean.getCodeMsg(), 0,
                txt,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent iten = new Intent(getActivity(), AppointmentResultFailActivity.class);
                        iten.putExtra("type", 19);
                        iten.putExtra("time", text_date.getText().toString());
                        getActivity().startActivityForResult(iten, 7771);
                        DialogUtil.getInstance().dismissAlertDialog();
                    }
                }, null, null).setCancelable(false);

    }

    /**
     * Opens the service-time screen with the current address and type, plus the SDcleanBean for
     * type 19. The result returns as 7789.
     */
    private void getSDServiceTime() {
        Intent inte = new Intent(getActivity(), DeepCleanAppointmentTimeActivity.class);
        Bundle bundle = new Bundle();
        if (type == 19) {
            bundle.putSerializable("SDcleanBean", sdCleanBean);
        }
        bundle.putSerializable("addressBean", mAddressManager.getAddress());
        bundle.putInt("type", type);
        bundle.putBoolean("isTimeChooserShow", false);
        inte.putExtras(bundle);
        getActivity().startActivityForResult(inte, 7789);
    }

    /**
     * 收集数据
     *
     * @return
     */
    private MyParamMap<Object, Object> collectData() {
        // Gathers the request parameters for coupon lookups, the coupon screen and order creation.
        // Later puts overwrite earlier keys, so callers add their own fields before calling putAll
        // with this map.
        MyParamMap<Object, Object> paramMap = new MyParamMap<Object, Object>();
        // 类型
        paramMap.put("type", type);
        // 用户ID
        paramMap.put("uid", UserUtils.getInstance().getUserid());
        // 电话
        paramMap.put("phone", phone.getText().toString());
        // 时间
        paramMap.put("time", trueTime);

        // Types 2, 16 and 20 send both typed addresses and cx. cityid and city are added only when
        // the city from mAddress contains the current city.
        if (isSuYunType(type)) {//苏运 地址特殊处理
            paramMap.put("addressend", text_finish.getText().toString());
            paramMap.put("cx", cx);
            paramMap.put("address", text_start.getText().toString());
            String city = mAddress.getCity();
            if (city != null && city.toString().contains(UserUtils.getInstance().getCurrentCity())) {
                paramMap.put("cityid", MyHelp.switchingCityId(getActivity(), city.toString()));
                paramMap.put("city", city.toString());
            }
        } else {

            // 地址
            paramMap.putAll(mAddressManager.getAddressParam());
            //SDbaojie 打扫信息
            if (type == 19) {
                // Type 19 adds the SDcleanBean parameters and type 38 the WipeGlassBean ones. Type
                // 1 adds the area code and one of two fixed cleanser codes chosen by the checkbox.
                paramMap.putAll(sdCleanBean.getParam());
            } else if (type == 38) {
                paramMap.putAll(wipeGlassBean.getParam());
            } else if (type == 1) {
                paramMap.put("area", radioid);
                if (check.isChecked()) {
                    paramMap.put("cleanser", 678313);
                } else {
                    paramMap.put("cleanser", 678314);
                }
            }
        }
        // The remark is sent only when the box is not empty.
        if (!StringUtils.isEmpty(txtRemark.getText().toString())) {
            // 备注
            paramMap.put("mark", txtRemark.getText().toString());
        }
        // 是否优先预约
        if (!isquick) {
            // Priority text is the worker name plus the type's title, sent only for non-quick
            // bookings.
            paramMap.put("youxianyuyue", user_name.getText() + getPersonTitle(type));
        }
        // gps详细地址
        if (!"".equals(addressDetail)) {
            paramMap.put("roughlocation", addressDetail);
        }
        // Fixed client tag sent with every request built here.
        paramMap.put("from", "android3.1.4");
        return paramMap;
    }

    @Override
    public void onAddressChange(AddressBean address) {
        mAddress = address;
    }
}
