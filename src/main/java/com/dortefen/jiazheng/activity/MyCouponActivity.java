/*
 * Coupon screen. It lists the user's usable coupons and, on request, the expired and used ones,
 * lets the user redeem a code, and in order mode lets the user pick a coupon for an order. Each
 * load goes through NetworkProxy with a callback class (MyCouponActivity$9, $10, $11, $12, $13,
 * $7$1) that writes into this activity's package-private fields, so those fields are shared state.
 * Picks are mostly reported as a SelectCouponEvent tagged with managerHashCode on EventBus,
 * followed by finish(). The usable list reloads on every onResume and after a login this screen
 * started.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.lib.common.util.CommonImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CouponBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.manager.SelectCouponEvent;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.share.ShareBase;
import com.dortefen.jiazheng.share.ShareGridAdapter;
import com.dortefen.jiazheng.share.ShareMainActivity;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.AnimationHelper;
import com.dortefen.jiazheng.utils.DateUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.AutoClearEditView;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity {
    public static final int USABLE_COUPON = 8402;
    public static final int USE_COUPON = 8401;
    public static final int EXCHANGE_COUPON = 8403;
    public static final int CHOOSE_COUPON = 8405;
    public static final int ORDER_DETAIL_COUPON = 8406;
    /**
     * Usable-coupon list. Its visibility is toggled against historyListView so that one of the two
     * is in view.
     */
    ListView coupon_list;
    CouponAdapter couponAdapter;
    CouponAdapter historyCouponAdapter;
    ListView historyListView;
    ListView inviteList;
    /**
     * From the "ismodifyorder" extra. When true, the coupon already on orderId is drawn as usable
     * (state forced to 0) and may be preselected, but tapping it does nothing.
     */
    boolean isModity;
    private boolean iscycleorder;
    private boolean noshowalert;
    /**
     * From the "managerhashcode" extra (0 if absent). It is copied into every SelectCouponEvent
     * this screen and its callbacks post.
     */
    int managerHashCode;
    /**
     * Status image URL per coupon state, built by getPokeImageUrlMap from a reply's "pokeUrls".
     * While it is null or empty, ViewHold.applyState leaves every status image INVISIBLE.
     */
    Map<Integer, String> pokeUrls;
    CommanNewTask promottask;
    /**
     * Set by MyCouponActivity$7$1 from the reply's first "ad" entry.
     */
    InviteActivity.PromotedtweetsViewAdapter promot_adapter;
    TextView couponShareText;
    /**
     * The reply's "show" value. 1 makes the empty state build and show the share area, and any
     * other value hides it.
     */
    int isShowShare = 0;
    /**
     * Share data. initShareView creates an empty one, MyCouponActivity$7$1 replaces it when the
     * share reply arrives, and onAliasClick reads it.
     */
    ShareInfoBean mInfoBean;
    private static final String VILIDITY_STR = "有效期至:";
    public static final int USABLE_TYPE = 0;
    public static final int USED_TYPE = 1;
    public static final int EXPIRED_TYPE = 2;
    private FrameLayout couponExplainLayout;
    private TextView couponExplainButton;
    private RelativeLayout couponExchange;
    private RelativeLayout noCouponLayout;// 暂无优惠券布局
    private TextView no_coupon_text;
    private ImageView no_coupon_img;
    private AutoClearEditView couExchangeCode;
    private Button exChangeButton;
    private Button no_coupon;
    private View no_coupon_layout;
    private Intent mIntent;
    /**
     * Loading/content/error overlay shared by the list callbacks. It is released in onDestroy.
     */
    RequestLoadingWeb requestLoading;
    private String TAG = MyCouponActivity.class.getSimpleName();
    /**
     * True while an exchange-result dialog from MyCouponActivity$11 is up. Only that dialog's
     * buttons clear it.
     */
    boolean isTask = false;
    private TextView detailCoup;// 代金券详情
    private ArrayList<ShareBase.AppEntity> mData;
    private List<ShareBase.AppEntity> appEntitys;
    private HashMap<String, Integer> mMap;
    private GridView shareGridview;
    private RelativeLayout share_coupon_area;
    /**
     * From the "isOrder" extra. In order mode there is no history button row, a "no coupon" button
     * is shown, and tapping a row picks the coupon instead of expanding its details.
     */
    private boolean isOrder = false;
    /**
     * selectedId from before a tentative pick, restored when the confirm dialog is cancelled.
     */
    private long oldSelectId;
    private OrderBean order;
    private String serviceTime;
    /**
     * Sent as "type" with a code exchange only in order mode. It defaults to USABLE_TYPE.
     */
    private int type;

    /**
     * -1 when the intent has no "orderId". Sent by exchangeCoupon and validateCardAndCoupon, and
     * matched against coupon orderids in modify mode.
     */
    long orderId = -1L;

    long discountId = -1L;//之前已经选择的代金券

    private long sid = -1L;//美甲下订单对应的美甲师

    private int itemHeight;

    private String orderCityId;//代金券获取城市id

    /**
     * Extra request parameters from the "MyParamMap" extra, merged into both list requests in
     * order mode only.
     */
    Map<Object, Object> orderData;

    /**
     * Created with the activity, so posted tasks run later on that thread's looper, the main
     * thread for an activity.
     */
    private Handler handler = new Handler();


    @Override
    protected void initContentView() {
        // EventBus registration happens before initView. The matching unregister is in onDestroy.
        setContentView(R.layout.activity_coupon);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    public void onBackPressed() {
        if (!StringUtils.isEmpty(getIntent().getStringExtra("checkphone"))) {
            Intent intent = new Intent();
            intent.putExtra("couponId", -2L);
            intent.putExtra("couponFee", 0);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void initTitle() {
        if (!isOrder) {
            mTitleTextView.setText("我的代金券");
        } else {
            mTitleTextView.setText("可使用代金券");
        }
    }

    public void onEventMainThread() {
    }

    public void onEvent(LoginBundleBean bean) {
        // Reached through EventBus after a login that getDataFromService started with loginfrom
        // "coupon_login_activity". A cancelled login or a login from elsewhere does nothing here.
        if (!bean.isUserCancel() && "coupon_login_activity".equals(bean.getLoginfrom())) {
            getDataFromService();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null check covers an activity destroyed before initView created the overlay.
        if (requestLoading != null) {
            requestLoading.release();
        }
    }

    private void initView() {
        mIntent = getIntent();
        managerHashCode = mIntent.getIntExtra("managerhashcode", 0);
        isModity = mIntent.getBooleanExtra("ismodifyorder", false);
        iscycleorder = mIntent.getBooleanExtra("iscycleorder", false);
        noshowalert = mIntent.getBooleanExtra("noshowalert", false);

        order = (OrderBean) mIntent.getSerializableExtra("order");

        no_coupon = (Button) findViewById(R.id.no_coupon);
        no_coupon_layout = findViewById(R.id.no_coupon_layout);
        type = mIntent.getIntExtra("type", USABLE_TYPE);
        if (order != null) {
            // The order's begin time must be a numeric string. Otherwise Long.parseLong throws
            // NumberFormatException during setup.
            serviceTime = DateUtils.formatTime(Long.parseLong(order.getBeginTime()));
        } else {
            serviceTime = mIntent.getStringExtra("service_time");
        }
        isOrder = mIntent.getBooleanExtra("isOrder", false);
        orderId = mIntent.getLongExtra("orderId", -1L);
        discountId = mIntent.getLongExtra("discountid", -1L);
        sid = mIntent.getLongExtra("manicurer_sid", -1L);

        // orderCityId stays null without the extra, and the list requests then send no "cityid".
        if (mIntent.getStringExtra("city_id") != null) {
            orderCityId = mIntent.getStringExtra("city_id");
        }
        orderData = (Map<Object, Object>) mIntent.getSerializableExtra("MyParamMap");

        requestLoading = new RequestLoadingWeb(getWindow());
        requestLoading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries only when getStatus() returns 2. Other overlay states ignore it.
                if (requestLoading.getStatus() == 2) {
                    getDataFromService();
                }
            }
        });

        couponExplainButton = (TextView) findViewById(R.id.coupon_explain_button);
        couponExplainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyHelp.showWebPage(MyCouponActivity.this, "代金券使用说明", "discountRules");
                APPYOUMENG.onEvent(MyCouponActivity.this, "MyCouponActivity_couponExplainButton");
            }
        });

        couponExchange = (RelativeLayout) findViewById(R.id.couponExchange);
        couExchangeCode = (AutoClearEditView) findViewById(R.id.cou_msgcode);
        exChangeButton = (Button) findViewById(R.id.btn_exchange);
        exChangeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickCouponExchange();
                APPYOUMENG.onEvent(MyCouponActivity.this, "MyCouponActivity_exChangeButton");
            }
        });

        noCouponLayout = (RelativeLayout) findViewById(R.id.no_coupon_area);
        no_coupon_text = (TextView) findViewById(R.id.no_coupon_text);
        no_coupon_img = (ImageView) findViewById(R.id.no_coupon_image);
        coupon_list = (ListView) findViewById(R.id.coupon_list);
        couponAdapter = new CouponAdapter();//can_use
        coupon_list.setAdapter(couponAdapter);

        // Order mode shows a button that posts a SelectCouponEvent with a null coupon and
        // finishes, so the caller goes on without a coupon.
        if (isOrder) {
            no_coupon_layout.setVisibility(View.VISIBLE);
            no_coupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new SelectCouponEvent(managerHashCode, null));
                    finish();
                }
            });
        } else {
            no_coupon_layout.setVisibility(View.GONE);
        }
        historyListView = (ListView) findViewById(R.id.coupon_history_list);
        historyCouponAdapter = new CouponAdapter();//disable
        // setHistory(true) puts a back-to-usable button at row 0 and shifts the coupon rows down
        // by one.
        historyCouponAdapter.setHistory(true);
        historyListView.setAdapter(historyCouponAdapter);
    }

    /**
     * Runs after each list reply. It clears the exchange code field, then shows either the list or
     * the empty-state text and image. noCouponLayout ends GONE on both paths.
     */
    final void initCouponView(boolean isHistory) {
        if (!StringUtils.isEmpty(couExchangeCode.getText().toString())) {
            couExchangeCode.setText("");
        }
        boolean hasCoupon = couponAdapter.getCount() > 0;
        if (isHistory)
            hasCoupon = couponAdapter.getCount() > 0;
        if (hasCoupon) {
            noCouponLayout.setVisibility(View.GONE);
            if (!isHistory)
                coupon_list.setVisibility(View.VISIBLE);
            else
                historyListView.setVisibility(View.VISIBLE);
            no_coupon_text.setVisibility(View.GONE);
            no_coupon_img.setVisibility(View.GONE);
        } else {
            if (!isHistory)
                coupon_list.setVisibility(View.GONE);
            else
                historyListView.setVisibility(View.GONE);
            noCouponLayout.setVisibility(View.GONE);
            no_coupon_text.setVisibility(View.VISIBLE);
            no_coupon_img.setVisibility(View.VISIBLE);
            // With no coupons and show == 1, the share area is built, which also starts the
            // share-config request, and shown. share_coupon_area is looked up lazily because
            // initShareView may not have run yet.
            if (isShowShare == 1) {
                initShareView();
                share_coupon_area.setVisibility(View.VISIBLE);
            } else {
                if (share_coupon_area == null) {
                    share_coupon_area = (RelativeLayout) findViewById(R.id.share_coupon_area);
                }
                share_coupon_area.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs each time the empty state wants sharing, so mMap and mInfoBean are rebuilt and
     * getInvite sends a fresh request on every call.
     */
    private void initShareView() {
        if (couponShareText == null) {
            couponShareText = (TextView) findViewById(R.id.coup_share_text);
        }

        if (share_coupon_area == null) {
            share_coupon_area = (RelativeLayout) findViewById(R.id.share_coupon_area);
        }
        shareGridview = (GridView) share_coupon_area.findViewById(R.id.coupon_share_gridview);
        detailCoup = (TextView) share_coupon_area.findViewById(R.id.detail_coupon);
        detailCoup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://static.share.example/fenxiang.html";
                MyHelp.openUrlQuietly(MyCouponActivity.this, url);
            }
        });
        appEntitys = ShareBase.getAppEntities();
        mMap = new HashMap<String, Integer>();
        // Maps each shareTo key to its list index. For example, entities [QQ, SINA] give {QQ→0,
        // SINA→1}, and a duplicate key keeps the later index.
        for (int i = 0; i < appEntitys.size(); i++) {
            ShareBase.AppEntity entity = appEntitys.get(i);
            mMap.put(entity.shareTo, i);
        }
        mInfoBean = new ShareInfoBean();
        // This string fixes which share targets appear and their order in the four-column grid.
        initItem("SINA,FRIENDS,WEIXIN,QQ");
        getInvite();
    }

    private void initItem(String conf) {
        shareGridview.setNumColumns(4);

        String[] ids = conf.split(",");
        mData = new ArrayList<ShareBase.AppEntity>();
        // Each id is trimmed, and one missing from mMap is skipped. The installed flag is
        // refreshed from the package manager on every build.
        for (String id : ids) {
            id = id.trim();
            if (mMap.containsKey(id)) {
                ShareBase.AppEntity entity = appEntitys.get(mMap.get(id));
                entity.installed = checkApkExist(this, entity.packageName);
                mData.add(entity);
            }
        }

        ShareGridAdapter adapter = new ShareGridAdapter(this, mData);
        shareGridview.setAdapter(adapter);
        shareGridview.setSelector(new ColorDrawable(Color.WHITE));
        shareGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShareBase.AppEntity entity = mData.get(position);
                onAliasClick(entity, view);
            }

        });

    }

    /**
     * 检查某一个包名包是否存在
     *
     * @param context Context
     * @param url     包名
     * @return boolean
     */
    private boolean checkApkExist(Context context, String url) {
        if (StringUtils.isEmpty(url))
            return false;
        // NameNotFoundException leaves info null, which gives false.
        ApplicationInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            info = pm.getApplicationInfo(url, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (info == null) {
            return false;
        } else {
            return true;
        }
    }

    private void getInvite() {//异步活动
        // Queued on the handler instead of run at once, so the request starts after the current
        // message finishes.
        handler.post(new MyCouponActivity$7(this));
    }

    // 执行具体的操作
    private void onAliasClick(ShareBase.AppEntity data, View view) {
        // Uninstalled targets only show a toast.
        if (!data.installed) {
            MyHelp.showShortToast(this, "您尚未安装" + data.appName + "!");
            return;
        }

        boolean mustlogin = mInfoBean.getMustlogin();
        String id = "";
        int shareType = 0;
        // Each target maps to a shareto code, an APPYOUMENG event id and a shareType: QQ gives
        // "2"/"shareqq"/2, SINA "1"/"share_weibo"/1, WEIXIN "3"/"share_weixin"/3, FRIENDS
        // "4"/"share_pyq"/4. An unknown target keeps id "" and shareType 0 and leaves shareto as
        // it was.
        if (data.shareTo.equals("QQ")) {
            mInfoBean.setShareto("2");
            id = "shareqq";
            shareType = 2;

        } else if (data.shareTo.equals("SINA")) {
            mInfoBean.setShareto("1");
            id = "share_weibo";
            shareType = 1;

        } else if (data.shareTo.equals("WEIXIN")) {
            mInfoBean.setShareto("3");
            id = "share_weixin";
            shareType = 3;
        } else if (data.shareTo.equals("FRIENDS")) {
            mInfoBean.setShareto("4");
            id = "share_pyq";
            shareType = 4;
        }
        // The share is reported only when the share reply carried a "codeid".
        if (!StringUtils.isEmpty(mInfoBean.getSharecoupnid())) {
            ShareBase.reportShare(MyCouponActivity.this, shareType, mInfoBean.getSharecoupnid());
        }
        APPYOUMENG.onEvent(this, id);
        // Passes the raw reply kept by MyCouponActivity$7$1. Before that reply arrives, the bean
        // is the empty one from initShareView.
        ShareMainActivity.start(this, mInfoBean.getJson(), data.shareTo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the usable list on every resume, including the first, so returning from another
        // screen refreshes it.
        getDataFromService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 16 is handled. RESULT_OK reloads the list, and any other result closes
        // this screen.
        if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                getDataFromService();
            } else {
                finish();
            }
        }
    }

    /**
     * 获取数据
     */
    final void getDataFromService() {

        // With no user id, login is started and nothing is requested. A successful login comes
        // back through onEvent(LoginBundleBean), and loginFail finishes this screen.
        if (StringUtils.isEmpty(UserUtils.getInstance().getUserId())) {//启动登录
            LoginBundleBean loginBundleBean = LoginBundleBean.getLoginBundleBean();
            loginBundleBean.setLoginfrom("coupon_login_activity");
            NewLoginPhoneActivity.startLogin(MyCouponActivity.this, loginBundleBean, new LoginListener() {
                @Override
                public void loginSuccess() {
                }

                @Override
                public void loginFail() {
                    finish();
                }
            });
            return;
        }
        requestLoading.showLoading();
        // Cleared before the request, so MyCouponActivity$9 appends to an empty adapter.
        couponAdapter.clear();
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", UserUtils.getInstance().getUserId());
        if (isOrder) {
            if (orderData != null) {
                params.putAll(orderData);
            }
            if (!StringUtils.isEmpty(orderCityId)) {
                params.put("cityid", orderCityId);
            }
        }
        Map<Object, Object> businessParams = (Map<Object, Object>) getIntent()
                .getSerializableExtra("businessParams");

        // businessParams is merged last, so its keys override uid, orderData and cityid. Its
        // "time" is also copied to "serviceTime": {time: t} sends both time=t and serviceTime=t.
        // Without businessParams the request asks for linkstate 1 instead.
        if (businessParams != null) {
            params.putAll(businessParams);

            if (businessParams.get("time") != null) {
                params.put("serviceTime", businessParams.get("time"));
            }
        } else {
            params.put("linkstate", 1);// 可用代金券
        }

        // A Map under "desc", from any merged map, is sent as its JSON text, so {a=1} becomes
        // {"a":1}. Any other value is sent unchanged.
        if (params.containsKey("desc")) {
            Object obj = params.get("desc");
            if (obj instanceof Map<?, ?>) {
                params.put("desc", new JSONObject((Map) obj).toString());
            }
        }

        NetworkProxy.getInstance().getWithParamMap(MyCouponActivity.this, APPConfig.URLS.getDiscountListUrl(), params,
                null, new MyCouponActivity$9(this));
    }

    /**
     * Same base parameters as getDataFromService, but always linkstate 2, never businessParams and
     * no login check. MyCouponActivity$10 handles the reply.
     */
    private void getDataFromService4History() {
        requestLoading.showLoading();
        historyCouponAdapter.clear();

        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", UserUtils.getInstance().getUserId());
        if (isOrder) {
            if (orderData != null) {
                params.putAll(orderData);
            }
            if (!StringUtils.isEmpty(orderCityId)) {
                params.put("cityid", orderCityId);
            }
        }
        params.put("linkstate", 2);// 已经过期或使用的

        NetworkProxy.getInstance().getWithParamMap(MyCouponActivity.this, APPConfig.URLS.getDiscountListUrl(), params,
                null, new MyCouponActivity$10(this));
    }

    // 点击兑换
    private void onClickCouponExchange() {
        String msgcode = couExchangeCode.getText().toString();
        // An empty code only shows a toast. Otherwise uid, code and the trimmed phone are always
        // sent, "type" only in order mode, and MyCouponActivity$11 handles the reply.
        if (StringUtils.isEmpty(msgcode)) {
            MyHelp.showToastWithIcon(this, R.drawable.toastfailblack, "兑换码为空\n请输入兑换码!");
            return;
        } else {
            Map<Object, Object> params = new HashMap<Object, Object>();
            params.put("uid", UserUtils.getInstance().getUserId());
            params.put("code", msgcode);
            params.put("mobile", UserUtils.getInstance().getUserPhone().trim());
            if (isOrder) {
                params.put("type", type);
            }

            NetworkProxy.getInstance().postWithParamMap(MyCouponActivity.this, APPConfig.URLS.getDiscountExchangeUrl(),
                    params, null, new MyCouponActivity$11(this));
        }
    }

    private void exchangeCoupon(final CouponBean bean) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("orderid", orderId);
        params.put("servicetime", serviceTime);
        // discountid is left out for a coupon id of 0 or less. MyCouponActivity$12 handles the
        // reply and returns the coupon's id and fee to the caller.
        if (bean.getId() > 0) {
            params.put("discountid", bean.getId());
        }
        NetworkProxy.getInstance().getWithParamMap(this, APPConfig.URLS.getChangeDiscountUrl(), params, null,
                new MyCouponActivity$12(this, bean));
    }

    // 切换到已过期和已使用的代金券列表
    private void toHistoryList() {
        // INVISIBLE keeps coupon_list's space while history loads. MyCouponActivity$10 later sets
        // it GONE.
        coupon_list.setVisibility(View.INVISIBLE);
        historyListView.setVisibility(View.VISIBLE);
        getDataFromService4History();
    }

    // 切换回可用的代金券列表
    private void toUseableList() {
        // MyCouponActivity$9 later sets historyListView GONE once the usable list arrives.
        coupon_list.setVisibility(View.VISIBLE);
        historyListView.setVisibility(View.INVISIBLE);
        getDataFromService();
    }

    /**
     * Backs both lists. Outside order mode it adds one button row: the normal list puts a "show
     * history" button after the last coupon, and the history list puts a "back to usable" button
     * first. Example with 3 coupons: the normal count is 4, with rows 0–2 as coupons and row 3 the
     * button, and the history count is 4, with row 0 the button and rows 1–3 as coupons 0–2.
     */
    public class CouponAdapter extends BaseAdapter {

        /**
         * Id of the highlighted coupon, -1 for none. It is set by MyCouponActivity$9 and by row
         * taps in order mode.
         */
        public long selectedId = -1L;
        private boolean isHistory;
        /**
         * Position to whether that row's detail panel is expanded. After a tap, only the row at
         * selectedPos is left true.
         */
        private SparseArray<Boolean> checkedStates = new SparseArray<Boolean>();
        private int selectedPos = -1;
        private List<CouponBean> coupons = new ArrayList<CouponBean>();

        public void setHistory(boolean flag) {
            isHistory = flag;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover every value getItemViewType returns (0, 1 and 2), because ListView
            // recycles convertView per type.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (coupons == null) return 0;
            if (!isHistory) {
                if (position < coupons.size()) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (position == 0) {
                    return 2;
                } else {
                    return 0;
                }
            }
        }

        @Override
        public int getCount() {
            if (isOrder) {
                return coupons == null ? 0 : coupons.size();
            } else {
                return coupons == null ? 1 : coupons.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the coupon id rather than the bean.
            return coupons.get(position).getId();
        }

        @Override
        public long getItemId(int position) {
            // Always 0, so rows have no stable ids.
            return 0;
        }

        public void addCoupon(CouponBean couponBean) {
            coupons.add(couponBean);
            // Only the first coupon after a clear can start expanded. It does unless its state is
            // 1 or 2, and then selectedPos becomes 0. Later coupons always start collapsed.
            if (coupons.size() == 1) {
                CouponBean temp = coupons.get(0);
                // 1: 已过期, 2: 已使用
                if (temp.getcouponState() == 1
                        || temp.getcouponState() == 2) {
                    checkedStates.put(coupons.size() - 1, false);
                } else {
                    checkedStates.put(coupons.size() - 1, true);
                    selectedPos = 0;
                }
            } else {
                checkedStates.put(coupons.size() - 1, false);
            }
        }

        public void clear() {
            coupons.clear();
            checkedStates.clear();
            // Notifies at once so the list empties while the next request runs.
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Type 0 is a coupon row, type 1 the history button, and anything else the
            // back-to-usable button.
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                return getCouponView(position, convertView, parent);
            } else if (viewType == 1) {
                return getHistoryButtonView(position, convertView, parent);
            } else {
                return getUseableButtonView(position, convertView, parent);
            }
        }

        private View getHistoryButtonView(int position, View convertView, ViewGroup parent) {
            class HistoryHolder {
                View button;
            }
            HistoryHolder holder;
            if (convertView == null) {
                holder = new HistoryHolder();
                // A null parent is passed, so the root layout's own layout params are not applied
                // from the list.
                convertView = LayoutInflater.from(MyCouponActivity.this).inflate(R.layout.item_no_coupon, null);
                holder.button = convertView.findViewById(R.id.toHistoryBtn);
                convertView.setTag(holder);
            } else {
                holder = (HistoryHolder) convertView.getTag();
            }
            // The listener is reset on every bind, so a recycled row always opens the history
            // list.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toHistoryList();
                }
            });
            return convertView;
        }

        private View getUseableButtonView(int position, View convertView, ViewGroup parent) {
            class UseableHolder {
                View button;
            }
            UseableHolder holder;
            if (convertView == null) {
                holder = new UseableHolder();
                convertView = LayoutInflater.from(MyCouponActivity.this).inflate(R.layout.item_useable_coupon, null);
                holder.button = convertView.findViewById(R.id.toUseableBtn);
                convertView.setTag(holder);
            } else {
                holder = (UseableHolder) convertView.getTag();
            }
            // The listener is reset on every bind, so a recycled row always returns to the usable
            // list.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toUseableList();
                }
            });
            return convertView;
        }

        public View getCouponView(final int position, View convertView, ViewGroup parent) {
            ViewHold holder;
            // ViewHold caches child views in the row's tag. Recycled rows reuse it, so each
            // property this method varies must be set on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyCouponActivity.this).inflate(R.layout.item_coupon_n, null);
                holder = new ViewHold();
                holder.validityText = (TextView) convertView.findViewById(R.id.vilidity);
                holder.feeText = (TextView) convertView.findViewById(R.id.coupon_fee_value);
                holder.feeImage = (ImageView) convertView.findViewById(R.id.coupon_fee_image1);
                holder.statusImage = (SimpleDraweeView) convertView.findViewById(R.id.coupon_used_or_expire);
                holder.nameText = (TextView) convertView.findViewById(R.id.coupon_name);
                holder.useTipText = (TextView) convertView.findViewById(R.id.coupon_use_tip);
                holder.allItemView = convertView.findViewById(R.id.coupon_all_item);
                holder.priceItem = convertView.findViewById(R.id.coupon_price_item);
                holder.checkedView = convertView.findViewById(R.id.coupon_checked);
                holder.hiddenLayout = (LinearLayout) convertView.findViewById(R.id.layout_coupon_hidden);
                holder.tipText = (TextView) convertView.findViewById(R.id.tv_tip);
                holder.detailText = (TextView) convertView.findViewById(R.id.tv_detail);
                holder.selectImage = (ImageView) convertView.findViewById(R.id.coupon_select);
                holder.rightArrow = convertView.findViewById(R.id.coupon_right);
                holder.hideText = (TextView) convertView.findViewById(R.id.tv_hide);

                holder.moneyText = (TextView) convertView.findViewById(R.id.moneyTv);
                holder.money2Text = (TextView) convertView.findViewById(R.id.money2Tv);
                holder.maxMoneyText = (TextView) convertView.findViewById(R.id.maxMoneyTv);
                holder.bgImage = (ImageView) convertView.findViewById(R.id.bgView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHold) convertView.getTag();
            }

            final CouponBean couponBean;
            if (isHistory) {
                // History rows are shifted by one because row 0 is the back-to-usable button.
                couponBean = coupons.get(position - 1);
            } else {
                couponBean = coupons.get(position);
            }

            // 默认
            holder.bgImage.setImageResource(R.drawable.coupon_n_bg);

            // 选中
            if (selectedId == couponBean.getId()) {
                holder.checkedView.setVisibility(View.VISIBLE);
                holder.bgImage.setImageResource(R.drawable.coupon_n_bg_selected);
            } else {
                holder.checkedView.setVisibility(View.GONE);
            }

            // The select mark and the expandable panel are used only outside order mode. Order
            // mode picks through the row click set further down.
            holder.selectImage.setVisibility(isOrder ? View.GONE : View.VISIBLE);
            if (!isOrder) {

                // 已过期和已使用的卡券不可以进行选择
                if (couponBean.getcouponState() == 1
                        || couponBean.getcouponState() == 2) {
                    holder.selectImage.setVisibility(View.GONE);
                } else {
                    holder.selectImage.setVisibility(View.VISIBLE);
                }

                holder.tipText.setText(couponBean.getCouponTip());
                holder.detailText.setText(couponBean.getCouponRule());
                holder.hiddenLayout.clearAnimation();
                if (!isHistory) {
                    // In the normal list, the expanded state comes from checkedStates per
                    // position, so recycled rows show the right panel.
                    holder.hiddenLayout.setVisibility(checkedStates.get(position) ? View.VISIBLE : View.GONE);
                } else {
                    holder.hiddenLayout.setVisibility(View.GONE);
                }

                final CouponBean coupon = couponBean;
                final ViewHold viewHold = holder;
                holder.allItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //不可以选中
                        if (coupon.getcouponState() == 1
                                || coupon.getcouponState() == 2)
                            return;

                        // Visibility is read before the animation starts, so the select mark
                        // becomes the opposite of what the panel showed.
                        int originVis = viewHold.hiddenLayout.getVisibility();
                        if (!isHistory) {
                            if (checkedStates.get(position)) {
                                AnimationHelper.collapse(viewHold.hiddenLayout);
                            } else {
                                AnimationHelper.expand(viewHold.hiddenLayout);
                            }
                        }

                        viewHold.selectImage.setSelected(originVis != View.VISIBLE);
                        checkedStates.put(position, !checkedStates.get(position));
                        // Accordion behaviour: a different previously expanded row is collapsed.
                        // Its child view is found through getValidatePos and touched only while it
                        // is on screen, but its state is set false in either case.
                        if (selectedPos != -1 && selectedPos != position) {
                            if (checkedStates.get(selectedPos)) {
                                int localPos = getValidatePos(coupon_list, selectedPos);
                                if (localPos >= 0 && localPos < coupon_list.getChildCount()) {
                                    AnimationHelper.collapse(coupon_list.getChildAt(localPos)
                                            .findViewById(R.id.layout_coupon_hidden));
                                    coupon_list.getChildAt(localPos).findViewById(R.id.coupon_select).setSelected(false);
                                }
                            }
                            checkedStates.put(selectedPos, false);
                        }
                        // The tapped row becomes the tracked one even when this tap collapsed it.
                        selectedPos = position;
                    }
                });

                if (!isHistory) {
                    holder.hiddenLayout.setVisibility(checkedStates.get(position) ? View.VISIBLE : View.GONE);
                    // Keeps the select mark of a recycled row in step with checkedStates.
                    holder.selectImage.setSelected(checkedStates.get(position));
                }

            } else {
                holder.hiddenLayout.setVisibility(View.GONE);
            }

            // Default validity line. applyState and discountrightdesc below may replace it.
            holder.validityText.setText(VILIDITY_STR + couponBean.getVilidityDate());
            holder.feeText.setText(couponBean.getFee());
            // applyState resets bgImage for every state, so the selected background has to be set
            // again afterwards.
            holder.applyState(couponBean);

            if (selectedId == couponBean.getId()) {
                holder.bgImage.setImageResource(R.drawable.coupon_n_bg_selected);
            }

            if (couponBean.getcouponType() > 0) {
                holder.hideText.setVisibility(View.VISIBLE);
                holder.hideText.setText("[" + couponBean.getHideTip() + "]");
            } else {
                holder.hideText.setVisibility(View.GONE);
            }

            if (StringUtils.isEmpty(couponBean.getUseTypeDesc()))
                holder.useTipText.setVisibility(View.GONE);
            else
                holder.useTipText.setVisibility(View.VISIBLE);

            // discountrightdesc fills up to three slots: [0] replaces the name, [1] replaces the
            // validity line (hidden when absent), and [2] becomes the bracketed hint (hidden when
            // absent), which settles hideText after the couponType check above.
            if (couponBean.getDiscountrightdesc() != null && couponBean.getDiscountrightdesc().size() >= 1) {
                holder.nameText.setText((CharSequence) couponBean.getDiscountrightdesc().get(0));
            }
            if (couponBean.getDiscountrightdesc() != null && couponBean.getDiscountrightdesc().size() >= 2) {
                holder.validityText.setText((CharSequence) couponBean.getDiscountrightdesc().get(1));
                holder.validityText.setVisibility(View.VISIBLE);
            } else {
                holder.validityText.setVisibility(View.GONE);
            }

            if (couponBean.getDiscountrightdesc() != null && couponBean.getDiscountrightdesc().size() >= 3) {
                holder.hideText.setText("[" + couponBean.getDiscountrightdesc().get(2) + "]");
                holder.hideText.setVisibility(View.VISIBLE);
            } else {
                holder.hideText.setVisibility(View.GONE);
            }

            // Only states 0 and 3 get a row click. Other states clear any listener left on a
            // recycled row.
            if (couponBean.getcouponState() == 0 || couponBean.getcouponState() == 3) {
                final CouponBean coupon = couponBean;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap does nothing outside order mode, and also for the coupon already
                        // on the order being modified.
                        if (!isOrder || (isModity && coupon.getOrderid() == orderId)) {
                            return;
                        } else {

                            // Tentative pick: the row is highlighted first and then confirmed.
                            // Cancel restores oldSelectId and redraws.
                            oldSelectId = selectedId;
                            selectedId = coupon.getId();

                            notifyDataSetChanged();
                            DialogUtil.getInstance().setContext(MyCouponActivity.this);
                            DialogUtil.getInstance().showCustomDialog("您确定要使用这张代金券么？", (String) null, 0, "确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A normal order takes the coupon at once. A cycle order takes
                                    // it at once when iscoexistwithdk() is true or noshowalert is
                                    // set. Otherwise validateCardAndCoupon asks the server first,
                                    // and MyCouponActivity$13 finishes the flow.
                                    if (!iscycleorder) {
                                        DialogUtil.getInstance().dismissDialogs();
                                        EventBus.getDefault().post(new SelectCouponEvent(managerHashCode, coupon));
                                        finish();
                                    } else {
                                        if (coupon.iscoexistwithdk()) {
                                            DialogUtil.getInstance().dismissDialogs();
                                            EventBus.getDefault().post(new SelectCouponEvent(managerHashCode, coupon));
                                            finish();
                                        } else if (!noshowalert) {
                                            validateCardAndCoupon(orderId, coupon);
                                        } else {
                                            DialogUtil.getInstance().dismissDialogs();
                                            EventBus.getDefault().post(new SelectCouponEvent(managerHashCode, coupon));
                                            finish();
                                        }
                                    }
                                }
                            }, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectedId = oldSelectId;
                                    notifyDataSetChanged();
                                    DialogUtil.getInstance().dismissDialogs();
                                }
                            });
                        }
                    }
                });
            } else {
                convertView.setOnClickListener(null);
            }

            setMoneyContentAndStyle(holder, couponBean);

            return convertView;
        }

        /**
         * Child views of one coupon row, kept in the row's tag between binds.
         */
        class ViewHold {
            TextView validityText;

            TextView feeText;
            ImageView feeImage;
            SimpleDraweeView statusImage;
            TextView nameText;

            TextView useTipText;

            View priceItem;
            View checkedView;
            View allItemView;
            LinearLayout hiddenLayout;
            TextView tipText;
            TextView detailText;

            ImageView selectImage;
            View rightArrow;

            TextView hideText;

            TextView moneyText;
            TextView money2Text;
            TextView maxMoneyText;

            ImageView bgImage;

            /**
             * Colours and the status image follow the coupon state. States 2 and 1 are drawn grey,
             * and 2 also shows the use date. States 0 and 5 are drawn normally with the validity
             * date, and 4 normally with the coupon_useing image. Other states only reset the
             * background and the name colour. The pokeUrls block at the end always decides
             * statusImage visibility, overriding what the switch set.
             */
            private void applyState(CouponBean orderCoupon) {
                // 改订单时，原订单使用的代金券按可用状态显示
                if (isModity && orderCoupon.getOrderid() == orderId) {
                    // This changes the bean itself, so later checks in getCouponView and later
                    // binds also see state 0.
                    orderCoupon.setcouponState(0);
                }
                switch (orderCoupon.getcouponState()) {
                    case 2:
                        statusImage.setImageResource(R.drawable.coupon_already_use);
                        statusImage.setVisibility(View.VISIBLE);
                        validityText.setText("使用时间" + ":" + orderCoupon.getUseDate());
                        feeImage.setImageResource(R.drawable.yang_huise);
                        feeText.setTextColor(getResources().getColor(R.color.coupon_gray));
                        nameText.setTextColor(getResources().getColor(R.color.coupon_gray));
                        validityText.setTextColor(getResources().getColor(R.color.coupon_gray));
                        useTipText.setTextColor(getResources().getColor(R.color.coupon_gray));
                        bgImage.setImageResource(R.drawable.coupon_n_bg_used);

                        moneyText.setTextColor(getResources().getColor(R.color.coupon_gray));
                        money2Text.setTextColor(getResources().getColor(R.color.coupon_gray));
                        maxMoneyText.setTextColor(getResources().getColor(R.color.coupon_gray));
                        hideText.setTextColor(getResources().getColor(R.color.coupon_gray));

                        break;
                    case 1:
                        bgImage.setImageResource(R.drawable.coupon_n_bg);
                        statusImage.setImageResource(R.drawable.coupon_has_expire);
                        statusImage.setVisibility(View.VISIBLE);
                        feeImage.setImageResource(R.drawable.yang_huise);
                        feeText.setTextColor(getResources().getColor(R.color.coupon_gray));
                        nameText.setTextColor(getResources().getColor(R.color.coupon_gray));
                        validityText.setTextColor(getResources().getColor(R.color.coupon_gray));
                        useTipText.setTextColor(getResources().getColor(R.color.coupon_gray));

                        moneyText.setTextColor(getResources().getColor(R.color.coupon_gray));
                        money2Text.setTextColor(getResources().getColor(R.color.coupon_gray));
                        maxMoneyText.setTextColor(getResources().getColor(R.color.coupon_gray));
                        hideText.setTextColor(getResources().getColor(R.color.coupon_gray));
                        bgImage.setImageResource(R.drawable.coupon_n_bg_used);
                        break;
                    case 4:
                        bgImage.setImageResource(R.drawable.coupon_n_bg);
                        feeText.setTextAppearance(MyCouponActivity.this, R.style.couponfee);
                        statusImage.setImageResource(R.drawable.coupon_useing);

                        statusImage.setVisibility(View.VISIBLE);
                        feeImage.setImageResource(R.drawable.money_icon);
                        useTipText.setTextColor(getResources().getColor(R.color.service_color));
                        validityText.setTextColor(getResources().getColor(R.color.service_color));
                        nameText.setTextColor(getResources().getColor(R.color.text_phone_message));


                        moneyText.setTextColor(getResources().getColor(R.color.coupon_red));
                        money2Text.setTextColor(getResources().getColor(R.color.coupon_red));
                        maxMoneyText.setTextColor(getResources().getColor(R.color.coupon_red));
                        hideText.setTextColor(getResources().getColor(R.color.coupon_red));
                        break;

                    case 5:
                        bgImage.setImageResource(R.drawable.coupon_n_bg);
                        feeImage.setImageResource(R.drawable.money_icon);
                        statusImage.setVisibility(View.GONE);
                        validityText.setText(VILIDITY_STR + orderCoupon.getVilidityDate());
                        feeText.setTextAppearance(MyCouponActivity.this, R.style.couponfee);

                        useTipText.setTextColor(getResources().getColor(R.color.service_color));
                        validityText.setTextColor(getResources().getColor(R.color.service_color));
                        nameText.setTextColor(getResources().getColor(R.color.text_phone_message));

                        moneyText.setTextColor(getResources().getColor(R.color.coupon_red));
                        money2Text.setTextColor(getResources().getColor(R.color.coupon_red));
                        maxMoneyText.setTextColor(getResources().getColor(R.color.coupon_red));
                        hideText.setTextColor(getResources().getColor(R.color.coupon_red));
                        break;

                    case 0:
                        bgImage.setImageResource(R.drawable.coupon_n_bg);
                        feeImage.setImageResource(R.drawable.money_icon);
                        statusImage.setVisibility(View.GONE);
                        validityText.setText(VILIDITY_STR + orderCoupon.getVilidityDate());
                        feeText.setTextAppearance(MyCouponActivity.this, R.style.couponfee);

                        useTipText.setTextColor(getResources().getColor(R.color.service_color));
                        validityText.setTextColor(getResources().getColor(R.color.service_color));
                        nameText.setTextColor(getResources().getColor(R.color.text_phone_message));

                        moneyText.setTextColor(getResources().getColor(R.color.coupon_red));
                        money2Text.setTextColor(getResources().getColor(R.color.coupon_red));
                        maxMoneyText.setTextColor(getResources().getColor(R.color.coupon_red));
                        hideText.setTextColor(getResources().getColor(R.color.coupon_red));
                        break;

                    default:
                        bgImage.setImageResource(R.drawable.coupon_n_bg);
                        statusImage.setVisibility(View.GONE);
                        nameText.setTextColor(getResources().getColor(R.color.text_phone_message));
                        break;
                }

                // A non-empty URL for this state shows that image. No entry, an empty entry or no
                // map leaves the status image INVISIBLE, keeping its space.
                if (null != pokeUrls && !pokeUrls.isEmpty()) {
                    if (null != pokeUrls.get(orderCoupon.getcouponState())
                            && !StringUtils
                            .isEmpty(pokeUrls.get(orderCoupon.getcouponState()))) {
                        String url = pokeUrls.get(orderCoupon.getcouponState());
                        Uri.parse(url);
                        CommonImageUtils.loadNetImage(statusImage, url);
                        statusImage.setVisibility(View.VISIBLE);
                    } else {
                        statusImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    statusImage.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void setMoneyContentAndStyle(CouponAdapter.ViewHold holder, CouponBean couponBean) {
        // Type 2 splits the discount at its decimal point: 8.5 gives "8" in moneyText and ".5折" in
        // money2Text. Type 1 and any other type show the fee followed by "元".
        if (couponBean.getDicounttype() == 1) {// 满减
            holder.moneyText.setText(couponBean.getFee());
            holder.money2Text.setText("元");
        } else if (couponBean.getDicounttype() == 2) {// 打折
            String discount = String.valueOf(couponBean.getDiscount());
            int position = discount.indexOf(".");
            holder.moneyText.setText(discount.substring(0, position));
            holder.money2Text.setText(discount.substring(position) + "折");
        } else {
            holder.moneyText.setText(couponBean.getFee());
            holder.money2Text.setText("元");
        }
        // A second discountleftdesc entry becomes the maximum-amount text. With fewer entries that
        // text is hidden.
        if (couponBean.getDiscountleftdesc() != null && couponBean.getDiscountleftdesc().size() >= 2) {
            holder.maxMoneyText.setVisibility(View.VISIBLE);
            holder.maxMoneyText.setText("" + couponBean.getDiscountleftdesc().get(1));
        } else {
            holder.maxMoneyText.setVisibility(View.GONE);
        }

    }

    /**
     * Converts an adapter position to a child index among the visible rows: position − (first
     * visible − header count). Example: position 7, first visible 5 and no headers give 2. A
     * result outside 0..childCount−1 means the row is off screen.
     */
    private int getValidatePos(ListView listView, int itemPosition) {
        int fv = listView.getFirstVisiblePosition();
        return itemPosition - (fv - listView.getHeaderViewsCount());
    }

    /**
     * 当服务器返回的图片地址变成一个json如：{"2":"www.baidu.com/image/2.png","3":"www.baidu.com/image/3.png"}
     * 设置解析到这个图片的地址
     */
    final Map<Integer, String> getPokeImageUrlMap(JSONObject json) {
        Map<Integer, String> maps = new HashMap<Integer, String>();
        if (json != null) {
            Iterator<String> stateProperties = json.keys();
            try {
                while (stateProperties.hasNext()) {
                    String state = String.valueOf(stateProperties.next());
                    String value = json.getString(state);
                    // Keys become Integers to match getcouponState(). A JSONException ends the
                    // loop but keeps the entries already added, and null input gives an empty map.
                    maps.put(Integer.valueOf(state), value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return maps;
    }

    private void validateCardAndCoupon(final long orderid, final CouponBean coupon) {
        // orderid and discountid are sent as strings to the URL from getChangeNotShareDiscountUrl.
        // postWithParams takes the params before the URL, the reverse of the other NetworkProxy
        // calls here. MyCouponActivity$13 handles the reply.
        HashMap<String, String> params = new HashMap<String, String>();
        String requestUrl = APPConfig.URLS.getChangeNotShareDiscountUrl();
        params.put("orderid", String.valueOf(orderid));

        params.put("discountid", String.valueOf(coupon.getId()));
        NetworkProxy.getInstance().postWithParams(this, params, requestUrl, null, new MyCouponActivity$13(this, coupon));
    }
}
