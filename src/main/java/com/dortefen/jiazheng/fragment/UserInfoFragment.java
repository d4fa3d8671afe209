/*
 * Shows the account tab: the signed-in user's name, phone and avatar, unread message indicators, a
 * coupon count tip, and server-configured rows for sharing, help and settling in, each leading to
 * a login, profile, coupon, member card, settings or web page. Lifecycle callbacks (view creation,
 * resume, unhide) refresh this state through NetworkProxy requests whose callbacks write straight
 * into the views. The unread IM count is read on a pool thread and handed back through MyHandler.
 * EventBus events and the JZIM notify observer also trigger refreshes, and a completed login from
 * the coupon row opens the coupon page. When a per-city switch enables it, a background task
 * compares the local coupon bundle's MD5 with the server's and downloads a replacement into the
 * app's files directory.
 */
package com.dortefen.jiazheng.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.commons.ThreadPoolManager;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.BuyMemberCardActivity;
import com.dortefen.jiazheng.activity.LogIn_PhoneActivity;
import com.dortefen.jiazheng.activity.MyCouponActivity;
import com.dortefen.jiazheng.activity.SettingActivity;
import com.dortefen.jiazheng.activity.UserProfileActivity;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.bean.MemberCardBean;
import com.dortefen.jiazheng.bean.MenuItem;
import com.dortefen.jiazheng.bean.ShareHelpScoreResultBean;
import com.dortefen.jiazheng.bean.UserProfile;
import com.dortefen.jiazheng.lib.messagelib.manager.MessageCenterManager;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.manager.CustomerServiceChatManager;
import com.dortefen.jiazheng.manager.MemberCardManager;
import com.dortefen.jiazheng.manager.NewMessageBeanEvent;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.manager.ShowNewTabIconEvent;
import com.dortefen.jiazheng.manager.UpdateCardStateEvent;
import com.dortefen.jiazheng.toolbox.SharedPreferenceUtil;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.CookieUtil;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.MD5;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZTextView;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import lib.wuba.im.managers.JZIMManager;
import lib.wuba.im.managers.JZIMNotifyManager;

import org.json.JSONObject;
import org.dortefen.photolib.util.ImageLoader;

/**
 * Implements Observer so that JZIMNotifyManager can call update while the fragment is between
 * onResume and onPause.
 */
public class UserInfoFragment extends RalsarioFragment implements Observer {
    private View mRootView;
    private TextView tvUserName, tvUserPhone;
    private JZTextView msgCount;
    private View msgTip;
    private LinearLayout layoutUserInfo;
    private ImageView imgArrow, myshareImage, imgHot;
    private RelativeLayout user_login_layout;
    private TextView myshareWord;
    private SimpleDraweeView imgAvatar;
    private Button btnLogin;
    private View layoutVip, layoutMessage, layoutSettled, layoutSetting;
    private boolean isLogin = false;
    private RelativeLayout user_price, userCoupon, user_help, userShare;
    private TextView usable_coupon_tip;
    private JZTextView tvSettle, tvHelp;
    /**
     * Created in onCreateView before the first getUnReadNum call, because that method's pool task
     * posts its result through this handler.
     */
    private MyHandler myHandler;
    /**
     * Filled by getUserInfo's callback and passed to the profile page by onClick; it stays null
     * until the first successful user info response.
     */
    private UserProfile userInfo;
    private double memberMoney = -1;
    /**
     * Result of the last member card query. It is compared with the flag cached in UserUtils to
     * decide whether UpdateCardStateEvent must be posted.
     */
    private boolean hasMembercard = false;
    /**
     * Last value read from the switch_config entry rn_couponList. It starts at false and keeps its
     * previous value when that read or parse fails.
     */
    private boolean rn_couponList = false;
    /**
     * Menu query progress: 0 not started, 1 request in flight, 2 failed or non-zero code, 3 menu
     * applied. onResume and onHiddenChanged re-query only in states 0 and 2, so a loaded menu is
     * not fetched again and an in-flight request is not duplicated.
     */
    private int queryMenuState = 0;

    /**
     * Shared by the user info row, the login layout and the avatar. A signed-in user goes to the
     * profile page with the last loaded userInfo; anyone else goes to phone login.
     */
    OnClickListener onClick = new OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                intent.setClass(getActivity(), UserProfileActivity.class);
                intent.putExtra("userInfo", userInfo);
                startActivity(intent);
            } else {
                intent.setClass(getActivity(), LogIn_PhoneActivity.class);
                LoginBundleBean bean = LoginBundleBean.getLoginBundleBean();
                bean.setLoginfrom("more_login");
                intent.putExtra("webkey", bean);
                // Started through the host activity with request code 6, so the result is
                // delivered to the activity rather than to this fragment.
                getActivity().startActivityForResult(intent, 6);
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across onCreateView calls, so views and click listeners are
        // set up once and keep their last content.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.layout_fragment_user_info, container, false);
            initView(mRootView);
        }
        // onCreateView can run more than once while the fragment lives, and EventBus throws when
        // an already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A cached root may still be attached to the container from an earlier view creation. A
        // view that has a parent cannot be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        // A fresh handler is made each time the view is created; the weak reference inside it lets
        // the fragment be collected while messages are still pending.
        myHandler = new MyHandler(this);
        getUnReadNum();
        getMenuList();
        checkMyCouponBundle();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the member card state and, through configView, the logged-in versus logged-out
        // layout each time the tab returns to the foreground.
        hasMemberCard();
        setUnReadTip(null);
        getUnReadNum();
        // Added here and removed in onPause, so IM notifications reach update only while the
        // fragment is resumed.
        JZIMNotifyManager.getInstance().addObserver(this);

        if (!TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
            getUserInfo();
        } else {
            // With no user id, the avatar is replaced by a fixed local resource through Fresco's
            // res: URI scheme, so the previous user's picture does not linger.
            imgAvatar.setImageURI(Uri.parse("res:/2130838230"));
        }

        // Re-queries only when no request has run yet or the last one failed.
        if (queryMenuState != 1 && queryMenuState != 3) {
            getMenuList();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration spans from the first onCreateView to onDestroy, so events keep arriving
        // while the cached view is detached.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the tab repeats the refreshes of onResume and adds a coupon bundle check. The
        // member card state and the unread tip are not refreshed on this path.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getUnReadNum();
            if (!TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                getUserInfo();
            } else {
                imgAvatar.setImageURI(Uri.parse("res:/2130838230"));
            }
            checkMyCouponBundle();

            if (queryMenuState != 1 && queryMenuState != 3) {
                getMenuList();
            }

        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    private void initView(View view) {

        tvUserName = (TextView) view.findViewById(R.id.user_name);
        tvUserPhone = (TextView) view.findViewById(R.id.user_phone);
        imgArrow = (ImageView) view.findViewById(R.id.user_right_image);
        user_login_layout = (RelativeLayout) view.findViewById(R.id.user_login_layout);
        layoutUserInfo = (LinearLayout) view.findViewById(R.id.layout_user_info);
        layoutUserInfo.setOnClickListener(onClick);
        myshareImage = (ImageView) view.findViewById(R.id.myshareImage);
        isLogin = StringUtils.isEmpty(UserUtils.getInstance().getUserid()) ? false : true;

        myshareWord = (TextView) view.findViewById(R.id.wordShare);

        btnLogin = (Button) view.findViewById(R.id.btn_login);
        layoutVip = view.findViewById(R.id.layout_vip_center);
        layoutMessage = view.findViewById(R.id.layout_message);
        layoutSettled = view.findViewById(R.id.layout_settled);
        layoutSetting = view.findViewById(R.id.layout_setting);
        msgCount = (JZTextView) view.findViewById(R.id.tv_msg_count);
        msgTip = view.findViewById(R.id.img_msg_tip);
        tvHelp = (JZTextView) view.findViewById(R.id.tv_help);
        tvSettle = (JZTextView) view.findViewById(R.id.tv_settle);
        imgHot = (ImageView) view.findViewById(R.id.img_hot);
        imgAvatar = (SimpleDraweeView) view.findViewById(R.id.img_avatar);
        user_login_layout.setOnClickListener(onClick);
        imgAvatar.setOnClickListener(onClick);

        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent loginIntent = new Intent(getActivity(), LogIn_PhoneActivity.class);
                LoginBundleBean bean = LoginBundleBean.getLoginBundleBean();
                bean.setLoginfrom("more_login");
                loginIntent.putExtra("webkey", bean);
                getActivity().startActivityForResult(loginIntent, 6);
                APPYOUMENG.eventLog(getActivity(), "more_login");
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
            }
        });


        user_price = (RelativeLayout) view.findViewById(R.id.user_price);
        user_price.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PageJumpClass.getInstance().jumpPagetoWebPriceActivity(getActivity());
                    APPYOUMENG.eventLog(getActivity(), "main_price");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        layoutVip.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Uses the card flag cached in UserUtils, which hasMemberCard refreshes on every
                // resume. With a card, the card viewer opens; otherwise the purchase page opens.
                if (UserUtils.getInstance().hasMemberCard()) {
                    toMyMemberCardPage();
                } else {
                    Intent intent = new Intent(getActivity(), BuyMemberCardActivity.class);
                    startActivity(intent);
                }

            }
        });

        layoutMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                    Intent loginIntent = new Intent(getActivity(), LogIn_PhoneActivity.class);
                    LoginBundleBean bean = LoginBundleBean.getLoginBundleBean();
                    bean.setLoginfrom("from_message");
                    loginIntent.putExtra("webkey", bean);
                    getActivity().startActivityForResult(loginIntent, 6);
                    APPYOUMENG.eventLog(getActivity(), "more_login");
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
                } else {
                    // IM is initialized on demand through the application before the message
                    // center is opened.
                    if (!JZIMManager.getInstance().isHasInited()) {
                        ((JiaZhengApplication) getActivity().getApplication()).initJZIM();
                    }
                    MessageCenterManager.goMessageCenter(getActivity());
                }
            }
        });

        layoutSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SettingActivity.class);
                startActivity(i);
            }
        });


        userCoupon = (RelativeLayout) view.findViewById(R.id.user_coupon);
        userCoupon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This login path uses startActivity with the coupon_login origin. The
                // LoginBundleBean event handled in onEvent then opens the coupon page after a
                // completed login.
                if (StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                    Intent loginIntent = new Intent(getActivity(), LogIn_PhoneActivity.class);
                    LoginBundleBean bean = LoginBundleBean.getLoginBundleBean();
                    bean.setLoginfrom("coupon_login");
                    loginIntent.putExtra("webkey", bean);
                    getActivity().startActivity(loginIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);

                } else {
                    Intent intent = new Intent(getActivity(), MyCouponActivity.class);
                    startActivity(intent);
                }
            }
        });

        user_help = (RelativeLayout) view.findViewById(R.id.user_help);
        user_help.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = "";
                if (!StringUtils.isEmpty(UserUtils.getInstance().getUserPhone())) {
                    phone = UserUtils.getInstance().getUserPhone();
                }
                // The tag is the MenuItem set by getMenuList. Until the menu loads it is null, and
                // taps do nothing.
                MenuItem item = (MenuItem) v.getTag();
                if (item != null) {
                    // The stored phone, or nothing when none is stored, is appended as the phone
                    // query parameter. For an item url of /help and phone 138, the page opened is
                    // /help?phone=138.
                    PageJumpClass.getInstance().jumpPagetoWebActivity(getActivity(), "", item.getUrl() + "?phone=" + phone);
                }
            }
        });

        userShare = (RelativeLayout) view.findViewById(R.id.my_user_share);
        userShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MenuItem item = (MenuItem) v.getTag();
                if (item != null) {
                    // The menu title that getMenuList wrote into this row is also used as the web
                    // page title.
                    PageJumpClass.getInstance().jumpPagetoWebActivity(getActivity(), myshareWord.getText().toString(), item.getUrl());
                    APPYOUMENG.eventLog(getActivity(), "more_share");
                }
            }
        });

        layoutSettled.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuItem item = (MenuItem) v.getTag();
                if (item != null) {
                    PageJumpClass.getInstance().jumpPagetoWebActivity(getActivity(), item.getTitle(), item.getUrl());
                }
            }
        });
    }

    private void configView() {

        // Switches between the login button and the user info block based on the current user id.
        // When signed out, the message count and tip are also hidden.
        if (StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
            btnLogin.setVisibility(View.VISIBLE);
            layoutUserInfo.setVisibility(View.GONE);
            msgCount.setVisibility(View.GONE);
            msgTip.setVisibility(View.GONE);
        } else {
            btnLogin.setVisibility(View.GONE);
            layoutUserInfo.setVisibility(View.VISIBLE);
        }


    }

    private void getMenuList() {

        // Marked in flight before the request, so a resume or unhide during it does not start a
        // second query.
        queryMenuState = 1;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("cityid", UserUtils.getInstance().getCurrentCityID());

        NetworkProxy.getInstance().getProxy(getActivity(), param, "api/guest/mymenuitems", new ShareHelpScoreResultBean(), new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {
                // Success needs a non-null bean with code 0. Anything else marks the query failed,
                // so the next resume or unhide retries it.
                if (bean != null && bean.getCode() == 0) {
                    try {

                        //定义一个整体对象
                        JSONObject object = new JSONObject(((CommonBean) bean).getsHttpResult());
                        //获取key为data的Object
                        Object object1 = object.get("data");
                        //定义一个List
                        List<MenuItem> list = new ArrayList<MenuItem>();
                        //获取一个List
                        Type listType = new TypeToken<List<MenuItem>>() {
                        }.getType();
                        //通过gson工具解析
                        list = new Gson().fromJson(object1.toString(), listType);
                        // The data array is read as MenuItem objects: redirect type 1 fills the
                        // share row, 2 the help row and 3 the settle row, and other types are
                        // ignored. Each handled item becomes its row's tag for the click handlers,
                        // and an empty icon URL hides that row's icon.
                        for (MenuItem item : list) {
                            switch (item.getRedirectType()) { //1：我的分享2：帮助3：我要入驻

                                case 1:
                                    myshareWord.setText(item.getTitle());
                                    userShare.setTag(item);
                                    if (TextUtils.isEmpty(item.getIconPost())) {
                                        myshareImage.setVisibility(View.GONE);
                                    } else {
                                        ImageLoader.getInstance().displayUrl(item.getIconPost(), myshareImage);
                                        myshareImage.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 2:
                                    tvHelp.setText(item.getTitle());
                                    user_help.setTag(item);
                                    break;
                                case 3:
                                    tvSettle.setText(item.getTitle());
                                    layoutSettled.setTag(item);
                                    if (TextUtils.isEmpty(item.getIconPost())) {
                                        imgHot.setVisibility(View.GONE);
                                    } else {
                                        imgHot.setVisibility(View.VISIBLE);
                                        ImageLoader.getInstance().displayUrl(item.getIconPost(), imgHot);
                                    }
                                    break;
                            }
                        }

                        // Reached only after all items are applied. A parse error jumps to the
                        // catch and marks the query failed instead.
                        queryMenuState = 3;


                    } catch (Exception e) {
                        e.printStackTrace();
                        queryMenuState = 2;
                    }
                } else {
                    queryMenuState = 2;
                }
            }
        });
    }

    private void toMyMemberCardPage() {
        MemberCardManager mamger = new MemberCardManager(getActivity());
        mamger.startLookMyCard();
    }

    private void hasMemberCard() {

        // Signed-out users skip the request and only get the layout switched.
        if (StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
            configView();

        } else {
            // Read once before the request. While this stored flag is false, finding a card posts
            // ShowNewTabIconEvent; the flag is not written here.
            boolean bool = SharedPreferenceUtil.getInstance().getSharedPreference(getActivity()).getBoolean("isshownewmembercardtab", false);

            HashMap<String, String> params = new HashMap<String, String>();
            String url = "api/guest/v34/myvipcard";
            params.put("status", "0");


            NetworkProxy.getInstance().postProxy(getActivity(), params, url, null, new OnSuccessListener() {

                @Override
                public void onSuccess(CommonBean bean) {
                    if (bean != null) {
                        if (bean.getCode() == 0) {
                            String result = bean.getsHttpResult();
                            try {
                                JSONObject jo = new JSONObject(result);
                                ArrayList<MemberCardBean> cardDatas = null;
                                // Cards come from data.result. A missing data or result object, or
                                // an empty list, counts as no card.
                                if (!jo.isNull("data") && !jo.getJSONObject("data").isNull("result")) {
                                    cardDatas = MemberCardBean.createByJson(jo.getJSONObject("data").getJSONArray("result"));
                                }
                                if (cardDatas == null || cardDatas.isEmpty()) {
                                    hasMembercard = false;
                                } else {
                                    hasMembercard = true;
                                    //一次性通知
                                    if (!bool) {
                                        EventBus.getDefault().post(new ShowNewTabIconEvent());
                                    }
                                }
                                boolean haveCard = UserUtils.getInstance().hasMemberCard();
                                // The event is posted only when the server answer changes the
                                // cached flag, for example cached false with one card returned.
                                // The cache is then updated to match.
                                if (haveCard != hasMembercard) {
                                    EventBus.getDefault().post(new UpdateCardStateEvent());
                                }
                                UserUtils.getInstance().setHasMemberCard(hasMembercard);

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }

                    // Runs for every callback, including non-zero codes and parse errors, so the
                    // layout follows the login state even when the card query fails.
                    configView();

                }
            });
        }
    }


    private void setUnReadTip(EMMessage message) {
        try {
            if (!StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                // The tip dot follows the customer service chat unread count, while the number
                // badge msgCount follows the JZIM count from getUnReadNum.
                int count = CustomerServiceChatManager.getUnReadMessageCount();
                if (count > 0) {
                    msgTip.setVisibility(View.VISIBLE);
                } else {
                    msgTip.setVisibility(View.GONE);
                }
            } else {
                msgTip.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * JZIM消息提醒
     */

    @Override
    public void update(Observable observable, Object data) {
        // Reacts only to the exact MESURI object, compared by reference, and re-reads the unread
        // count.
        if (data != null && data == JZIMNotifyManager.MESURI) {
            getUnReadNum();
        }
    }

    private void getUnReadNum() {

        if (!StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
            // The count is read off the main thread and sent as what 1 with the count in arg1.
            // MyHandler, created on the main thread in onCreateView, then updates the badge there.
            ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {

                @Override
                public void run() {
                    int count = JZIMManager.getInstance().getNewMsgNum();
                    Log.i("UserInfoFragment", "count---> " + count);
                    Message msg = myHandler.obtainMessage();
                    msg.arg1 = count;
                    msg.what = 1;
                    myHandler.sendMessage(msg);

                }

            });
        }
    }

    /**
     * Static, with a weak reference, so a queued message does not keep a destroyed fragment alive;
     * messages that arrive after collection change nothing.
     */
    static class MyHandler extends Handler {
        private final WeakReference<UserInfoFragment> userReference;

        public MyHandler(UserInfoFragment fragment) {
            userReference = new WeakReference<UserInfoFragment>(fragment);

        }

        @Override
        public void handleMessage(Message msg) {
            UserInfoFragment fragment = userReference.get();
            // 优惠券提示
            if (msg.what == 8402) {
                if (null != fragment) {
                    if (fragment.usable_coupon_tip == null) {
                        fragment.usable_coupon_tip = (TextView) fragment.getActivity().findViewById(
                                R.id.usable_coupon_tip);
                    }
                    int usable_coupon_count = msg.arg1;
                    if (usable_coupon_count > 0) {
                        fragment.usable_coupon_tip.setVisibility(View.VISIBLE);
                        fragment.usable_coupon_tip.setText(usable_coupon_count + "张未使用");
                    } else {
                        fragment.usable_coupon_tip.setVisibility(View.GONE);
                    }
                }

            } else if (msg.what == 1 && fragment != null) {
                if (msg.arg1 > 0) {
                    fragment.msgCount.setVisibility(View.VISIBLE);
                    // The badge caps at two digits: 7 shows 7, and 150 shows 99+.
                    fragment.msgCount.setText(msg.arg1 > 99 ? "99+" : "" + msg.arg1);
                } else {
                    fragment.msgCount.setVisibility(View.GONE);
                }

            }
        }

    }


    /**
     * The onEventMainThread name makes EventBus deliver on the UI thread, so the view changes
     * below are allowed. The message is looked up by id in the chat manager before the tip
     * refresh.
     */
    public void onEventMainThread(NewMessageBeanEvent bean) {
        EMMessage message = null;
        if ((bean != null) && (bean.getMessage() != null)) {
            String msgId = bean.getMessage().getMsgId();
            message = EMChatManager.getInstance().getMessage(msgId);
        }
        setUnReadTip(message);
    }

    public void onEvent(LoginBundleBean bean) {
        // Only a completed login that began at the coupon row continues to the coupon page.
        if (!bean.isUserCancel()) {
            if ("coupon_login".equals(bean.getLoginfrom())) {
                Intent intent = new Intent(getActivity(), MyCouponActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JZIMNotifyManager.getInstance().deleteObserver(UserInfoFragment.this);
    }

    /**
     * 异步请求，获取用户信息
     */
    private void getUserInfo() {
        // Requests the profile of the current user id; the parsed data object replaces userInfo.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", UserUtils.getInstance().getUserid());
        NetworkProxy.getInstance().getProxy(getActivity(), params, "api/user/getuserinfo", null, new OnSuccessListener() {

            @Override
            public void onSuccess(CommonBean bean) {
                if (bean != null) {
                    if (bean.getCode() == 0) {
                        try {
                            JSONObject json = new JSONObject(bean.getsHttpResult());
                            json = json.getJSONObject("data");
                            Gson gson = new Gson();
                            userInfo = gson.fromJson(json.toString(), UserProfile.class);
                            // A profile with a nickname fills the name, phone and avatar and
                            // caches the nickname in UserUtils. Without one, a placeholder name is
                            // shown and the phone is cleared, while the avatar keeps its current
                            // image.
                            if (!StringUtils.isEmptyNull(userInfo.getNickName())) {
                                tvUserName.setText(userInfo.getNickName());
                                UserUtils.getInstance().setUserNickname(userInfo.getNickName());
                                tvUserPhone.setText(userInfo.getMobile());
                                imgAvatar.setImageURI(Uri.parse(userInfo.getHeadImage()));
                            } else {
                                tvUserName.setText("昵称: 尚未设置");
                                tvUserPhone.setText("");
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

    }

    /**
     * Reads the per-city switch_config JSON from the app database and refreshes rn_couponList.
     * Point 1 returns just the switch. Point 2 also needs the bundle file to exist and its MD5 to
     * match, ignoring case, the one stored by checkBundle. Any other point returns false.
     */
    private boolean useRN(int point) {
        try {
            DatabaseUtil databaseUtil = ((JiaZhengApplication) getActivity().getApplication()).getDatabase();
            String result = databaseUtil.getStringContent(UserUtils.getInstance().getCurrentCityID(), "switch_config");
            JSONObject jsonObject = new JSONObject(result);
            rn_couponList = "1".equals(jsonObject.optString("rn_couponList"));
        } catch (Exception e) {

        }
        if (point == 1) {
            return rn_couponList;
        } else if (point == 2) {
            return rn_couponList && new File(getBundleName(getActivity())).exists() &&
                    MD5.fileMD5(getBundleName(getActivity())).equalsIgnoreCase(PreferenceUtil.getString(getActivity(), "MyCouponBundleMD5"));
        }
        return false;
    }

    private String getBundleName(Context ctx) {
        // Both the check and the download use this path in the app's private files directory.
        return ctx.getFilesDir() + "/" + "coupon.android.bundle";
    }

    private void checkMyCouponBundle() {
        // The bundle check starts only when the city switch is on. It runs in an AsyncTask because
        // it does network I/O.
        if (useRN(1)) {
            BundleTask task = new BundleTask();
            task.execute();
        }
    }

    /**
     * One task class serves both jobs, chosen by argument count. No arguments runs checkBundle;
     * one argument is a URL for downloadBundle. Any other count does nothing and returns false.
     */
    private class BundleTask extends AsyncTask<String, Integer, Boolean> {

        private int point = 0;

        @Override
        protected Boolean doInBackground(String... params) {
            String filename = getBundleName(getActivity());
            Boolean b = false;
            if (params == null || params.length == 0) {
                point = 1;
                b = checkBundle(filename);
            } else if (params.length == 1) {
                point = 2;
                b = downloadBundle(params[0], filename);
            }
            return b;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }

    // Compares the local coupon bundle's MD5 with the server's and starts a download when they differ
    private boolean checkBundle(String filename) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            // The local file's MD5 is sent so the server can compare it with its own. The path is
            // recomputed here rather than read from filename, which holds the same value.
            String md5 = MD5.fileMD5(getBundleName(getActivity()));

            URL url = new URL("https://bundle.service.example//api/guest/getBundleInfo?md5=" + md5 + "&platform=android");
            conn = (HttpURLConnection) url.openConnection();
            // The connect timeout is 600000 ms, which is ten minutes.
            conn.setConnectTimeout(600000);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            CookieUtil cookie = CookieUtil.getInstance();
            // Attaches the app's network cookies to the request.
            cookie.appNetworkCookies_HttpURLConnection(conn);
            conn.connect();

            if (conn.getResponseCode() != 200) {
                Log.e("RN", "Check bundle failed");
                return false;
            }

            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer buffer = new StringBuffer();
            String tmp = null;
            while ((tmp = reader.readLine()) != null) {
                buffer.append(tmp);
            }
            // The body is joined line by line without separators, which JSON parsing tolerates,
            // and the server MD5 is read from data.md5.
            JSONObject json = new JSONObject(buffer.toString()).getJSONObject("data");
            // On a mismatch, a second BundleTask is started with data.bundleurl, and the server's
            // md5 and version are stored. useRN(2) later compares the file against this stored
            // MD5, and couponDownloadLog reports both values. A missing version field is caught
            // and stored as an empty value.
            if (!md5.equalsIgnoreCase(json.getString("md5"))) {
                Log.d("RN", "download bundle file...");
                BundleTask task = new BundleTask();
                task.execute(json.getString("bundleurl"));
                PreferenceUtil.WriteString(getActivity(), "MyCouponBundleMD5", json.getString("md5"));
                String version = "";
                try {
                    version = json.getString("version");
                } catch (Exception e) {

                }
                PreferenceUtil.WriteString(getActivity(), "MyCouponBundleVersion", version);
            }
            // True means the check completed, whether or not a download was queued. Errors fall
            // through to return false after cleanup.
            return true;
        } catch (Exception e) {
            Log.e("RN", e.getMessage(), e);
        } finally {
            // The connection and the reader are released on every path, including the early
            // non-200 return.
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                Log.e("RN", e.getMessage(), e);
            }
        }
        return false;
    }

    private boolean downloadBundle(String uri, String filename) {
        HttpURLConnection conn = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(uri);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(600000);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            CookieUtil cookie = CookieUtil.getInstance();
            cookie.appNetworkCookies_HttpURLConnection(conn);
            conn.connect();

            if (conn.getResponseCode() != 200) {
                Log.e("RN", "Download bundle failed");
                // Each outcome is logged: 0 for a non-200 reply or an exception, and 1 after the
                // rename.
                couponDownloadLog("0");
                return false;
            }

            // Data is written to a .tmp sibling and renamed only after the stream ends, so a
            // transfer that breaks off does not replace the bundle at the final path.
            String tmpFile = filename + ".tmp";
            output = new FileOutputStream(tmpFile);
            input = conn.getInputStream();
            // Copies in 10240-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024 * 10];
            int numRead = 0;
            while ((numRead = input.read(buffer)) > 0) {
                output.write(buffer, 0, numRead);
            }
            new File(tmpFile).renameTo(new File(filename));
            Log.d("RN", "Download bundle successfully!");
            couponDownloadLog("1");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("RN", "download error", e);
            couponDownloadLog("0");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                Log.e("RN", "close io error", e);
            }
        }
        return false;
    }

    private void couponDownloadLog(String success) {
        // Tags the download outcome with the stored bundle md5 and version, which checkBundle
        // writes right after queuing the download, plus a fixed RN version label.
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("module", "coupon");
        attrs.put("bundlemd5", PreferenceUtil.getString(getActivity(), "MyCouponBundleMD5"));
        attrs.put("bundlever", PreferenceUtil.getString(getActivity(), "MyCouponBundleVersion"));
        attrs.put("rnver", "0.25.1");
        attrs.put("success", success);
        RalsarioLog.newWriteLog("downloadCouponBundle", attrs);
    }


}
