/*
 * Shows the user's account page and sends each tap to login, profile, coupons, cards, sign-in or
 * web pages. The page holds avatar, nickname, level badge, points, coupon and card counts, sign-in
 * state, invite count and a menu for the current city. URLs and the menu JSON come from the local
 * database on a pool thread and reach the main thread through MyHandler, while server data arrives
 * in NetworkProxy callbacks that write straight into the views. onCreateView must run first,
 * because it creates the handler, the preferences and the database helper that later calls use.
 * Each onResume, or each time the fragment is shown again, re-fetches the header data when a user
 * id exists and otherwise shows logged-out defaults, and unread counts arrive from the IM notifier
 * and EventBus events.
 */
package com.dortefen.jiazheng.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.dortefen.jiazheng.activity.SignActivity;
import com.dortefen.jiazheng.activity.UserProfileActivity;
import com.dortefen.jiazheng.adapter.SettingMenuAdapter;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.bean.MemberCardBean;
import com.dortefen.jiazheng.bean.SettingMenuBean;
import com.dortefen.jiazheng.bean.SigninBean;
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
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.toolbox.SharedPreferenceUtil;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.CustomLinearLayout;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import lib.wuba.im.managers.JZIMManager;
import lib.wuba.im.managers.JZIMNotifyManager;

import org.json.JSONObject;

/**
 * Registers itself as the click listener on every header view, as the menu adapter's item listener
 * and as an Observer of JZIMNotifyManager; onClick overrides an inherited method.
 */
public class UserFragment extends RalsarioFragment implements SettingMenuAdapter.OnItemClickListener, Observer {

    /**
     * Inflated layout that findViews searches for every widget, so it must be set before findViews
     * runs.
     */
    private View rootView;
    private JZButton btnSetting;
    private ImageView imgBadge, userRightImage;
    private JZTextView tvNickname, tvLevel, tvVipCard, tvCoupon, tvIntegral, tvInvite, tvComplete, tvSign, tvAward;
    private LinearLayout layoutInvite, layoutUserInfo, layoutIntegral, layoutCoupon, layoutMember, layoutSign, layoutCompleteRate;
    private RelativeLayout layoutUserLevel;
    private View layoutStep1, layoutStep2, layoutMask, layoutTitle;
    private CustomLinearLayout layoutMenu;
    private SimpleDraweeView imgAvatar;
    private SettingMenuAdapter menuAdapter;
    /**
     * Preferences file "dot_count"; only the "is_first" flag is read and written here, and it
     * decides whether the first-run guide mask appears.
     */
    private SharedPreferences pf;

    /**
     * Profile parsed from the last successful getuserinfo response; it stays null until then and
     * is passed as it is to UserProfileActivity.
     */
    private UserProfile userInfo;
    /**
     * Level page URL, filled on a pool thread in getBackgroundData; a tap on the level row does
     * nothing while it is empty.
     */
    private String userLevelUrl;

    /**
     * Created in onCreateView; background tasks post their results through it so that views are
     * only touched on the main thread.
     */
    private MyHandler myHandler;

    /**
     * Static, so it holds no implicit reference to the outer fragment; the fragment is reached
     * only through the weak reference below.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<UserFragment> userReference;

        public MyHandler(UserFragment fragment) {
            userReference = new WeakReference<UserFragment>(fragment);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            UserFragment fragment = userReference.get();
            switch (msg.what) {
                // what 1 carries an unread IM count in arg1 and forwards it to the menu adapter;
                // the count is dropped if the menu has not been built yet.
                case 1:
                    if (fragment.menuAdapter != null) {
                        fragment.menuAdapter.setMsgCount(msg.arg1);
                    }
                    break;
                // what 2 carries the menu list from getBackgroundData. Each non-null list replaces
                // the adapter and attaches this fragment again as item listener, so later count
                // updates go to the new adapter. A null list leaves the current menu unchanged.
                case 2:
                    if (msg.obj != null) {
                        List<SettingMenuBean> list = (List<SettingMenuBean>) msg.obj;
                        fragment.menuAdapter = new SettingMenuAdapter(list);

                        fragment.menuAdapter.setListener(fragment);
                        fragment.layoutMenu.setAdapter(fragment.menuAdapter);
                    }
                    break;
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The check stops a second onCreateView, when the view is rebuilt while the fragment
        // lives, from registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        pf = getActivity().getSharedPreferences("dot_count", Context.MODE_PRIVATE);
        rootView = inflater.inflate(R.layout.fragment_user_info, container, false);
        myHandler = new MyHandler(this);
        // Must be set before getBackgroundData, whose pool task reads the URL table and the menu
        // JSON from it.
        dbUtil = ((JiaZhengApplication) getActivity().getApplication()).getDatabase();

        findViews();

        // Both results arrive later through MyHandler. The unread count can be posted before the
        // menu exists and is then dropped, but onResume asks for it again.
        getBackgroundData();
        getUnReadNum();

        return rootView;
    }

    /**
     * Looks up every header widget and makes this fragment their click listener; onClick then
     * tells the taps apart by view id.
     */
    private void findViews() {
        btnSetting = (JZButton) rootView.findViewById(R.id.btn_setting);
        layoutUserInfo = (LinearLayout) rootView.findViewById(R.id.layout_user_info);
        imgAvatar = (SimpleDraweeView) rootView.findViewById(R.id.img_avatar);
        tvNickname = (JZTextView) rootView.findViewById(R.id.tv_nickname);
        layoutUserLevel = (RelativeLayout) rootView.findViewById(R.id.layout_user_level);
        tvLevel = (JZTextView) rootView.findViewById(R.id.tv_level);
        imgBadge = (ImageView) rootView.findViewById(R.id.img_badge);
        userRightImage = (ImageView) rootView.findViewById(R.id.user_right_image);
        layoutMember = (LinearLayout) rootView.findViewById(R.id.layout_member);
        tvVipCard = (JZTextView) rootView.findViewById(R.id.tv_vip_card);
        layoutCoupon = (LinearLayout) rootView.findViewById(R.id.layout_coupon);
        tvCoupon = (JZTextView) rootView.findViewById(R.id.tv_coupon);
        layoutIntegral = (LinearLayout) rootView.findViewById(R.id.layout_integral);
        tvIntegral = (JZTextView) rootView.findViewById(R.id.tv_integral);
        tvAward = (JZTextView) rootView.findViewById(R.id.tv_award);
        layoutSign = (LinearLayout) rootView.findViewById(R.id.layout_sign);
        tvSign = (JZTextView) rootView.findViewById(R.id.tv_sign);
        layoutInvite = (LinearLayout) rootView.findViewById(R.id.layout_invite);
        tvInvite = (JZTextView) rootView.findViewById(R.id.tv_invite);
        layoutCompleteRate = (LinearLayout) rootView.findViewById(R.id.layout_complete_rate);
        tvComplete = (JZTextView) rootView.findViewById(R.id.tv_complete);
        layoutMenu = (CustomLinearLayout) rootView.findViewById(R.id.layout_menu);
        layoutTitle = rootView.findViewById(R.id.layout_user_title);
        layoutMask = rootView.findViewById(R.id.layout_mask);
        layoutStep1 = rootView.findViewById(R.id.step1);
        layoutStep2 = rootView.findViewById(R.id.step2);

        btnSetting.setOnClickListener(this);
        layoutUserInfo.setOnClickListener(this);
        userRightImage.setOnClickListener(this);
        layoutCoupon.setOnClickListener(this);
        layoutMember.setOnClickListener(this);
        layoutIntegral.setOnClickListener(this);
        layoutSign.setOnClickListener(this);
        layoutInvite.setOnClickListener(this);
        layoutCompleteRate.setOnClickListener(this);
        tvAward.setOnClickListener(this);
        layoutUserLevel.setOnClickListener(this);
        layoutTitle.setOnClickListener(this);
        layoutStep1.setOnClickListener(this);
        layoutStep2.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Runs on every return to the page: it refreshes the guide mask, the card state, the
        // service-message dot and the unread count, then observes IM notifications until onPause
        // removes the observer.
        super.onResume();
        configMask();
        hasMemberCard();
        setUnReadTip(null);
        getUnReadNum();
        JZIMNotifyManager.getInstance().addObserver(this);

        // A non-empty user id counts as logged in: the login arrow is hidden and three requests
        // refresh the header, and whetherSignin(0) only updates the sign label and never signs in.
        if (!TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
            userRightImage.setVisibility(View.GONE);
            getUserInfo();
            getUserDetail();
            whetherSignin(0);
        } else {
            // Logged out: the level row is hidden, the login arrow shown, the avatar cleared and
            // the counters reset, so values from a previous user do not remain.
            layoutUserLevel.setVisibility(View.GONE);
            userRightImage.setVisibility(View.VISIBLE);
            imgAvatar.setImageURI("");
            tvNickname.setText("立即登录");
            resetView();
        }
    }

    @Override
    public void onDestroy() {
        // The only unregistration, so events keep arriving for as long as the fragment object
        // exists, even while its view is gone.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Show and hide by the host activity do not trigger onResume, so when the page is shown
        // this repeats the login-dependent refresh. It also rebuilds the menu if the menu layout
        // still has no children.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getUnReadNum();
            if (!TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                userRightImage.setVisibility(View.GONE);
                getUserInfo();
                getUserDetail();
                whetherSignin(0);
            } else {
                layoutUserLevel.setVisibility(View.GONE);
                userRightImage.setVisibility(View.VISIBLE);
                imgAvatar.setImageURI("");
                tvNickname.setText("立即登录");
                resetView();
            }
            if (layoutMenu.getChildCount() == 0) {
                getBackgroundData();
            }
        }
    }

    private void configMask() {
        // A missing key defaults to true, so on a fresh install the mask shows until step2 is
        // tapped and stores false.
        if (pf.getBoolean("is_first", true)) {
            layoutMask.setVisibility(View.VISIBLE);
        } else {
            layoutMask.setVisibility(View.GONE);
        }
    }

    /**
     * Zeroed labels for the logged-out state; the sign label and the level row are not touched
     * here.
     */
    private void resetView() {
        tvComplete.setText("完善率0%");
        tvCoupon.setText("代金券 0");
        tvVipCard.setText("会员卡 0");
        tvInvite.setText("邀请好友预约服务");
        tvIntegral.setText("积分 0");
    }

    @Override
    public void onClick(View v) {
        // Tells the tapped views apart by id. Areas that need a user open LogIn_PhoneActivity with
        // a LoginBundleBean whose loginfrom tag tells onEvent(LoginBundleBean) what to do after
        // login; the activity-level startActivityForResult calls use request code 6.
        Intent intent = new Intent();
        // Fetched before the switch so every login branch can use it; only the loginfrom tag
        // differs between branches.
        LoginBundleBean bean = LoginBundleBean.getLoginBundleBean();
        switch (v.getId()) {
            // coupon_login is one of two tags that onEvent acts on: after a successful login it
            // opens MyCouponActivity.
            case R.id.layout_coupon:
                if (StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                    intent.setClass(getActivity(), LogIn_PhoneActivity.class);
                    bean.setLoginfrom("coupon_login");
                    intent.putExtra("webkey", bean);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
                } else {
                    intent.setClass(getActivity(), MyCouponActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_integral:
                if (!TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                    // integralUrl stays null until the background URL task has finished, so an
                    // early tap does nothing.
                    if (!TextUtils.isEmpty(integralUrl)) {
                        MyHelp.showWebActivity(getActivity(), integralUrl);
                    }
                } else {
                    intent.setClass(getActivity(), LogIn_PhoneActivity.class);
                    bean.setLoginfrom("more_login");
                    intent.putExtra("webkey", bean);
                    getActivity().startActivityForResult(intent, 6);
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
                }
                break;
            // The title bar and the completion-rate area both reuse the user-info branch through
            // performClick, so they open the profile or the login exactly as that area does.
            case R.id.layout_user_title:
                layoutUserInfo.performClick();
                break;
            case R.id.btn_setting:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_user_info:
                if (!TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                    intent.setClass(getActivity(), UserProfileActivity.class);
                    // userInfo is whatever the last getuserinfo success stored, and null before
                    // the first one.
                    intent.putExtra("userInfo", userInfo);
                    intent.putExtra("userLevelUrl", userLevelUrl);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), LogIn_PhoneActivity.class);
                    bean.setLoginfrom("more_login");
                    intent.putExtra("webkey", bean);
                    getActivity().startActivityForResult(intent, 6);
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
                }
                break;
            case R.id.layout_user_level:
                // userLevelUrl comes from the city URL table; when it is empty the tap is ignored
                // and no action is logged.
                if (!TextUtils.isEmpty(userLevelUrl)) {
                    MyHelp.showWebActivity(getActivity(), userLevelUrl);
                    RalsarioLog.writeLogAction(getActivity(), "UserFragment", "userLevel", 0);
                }
                break;
            case R.id.user_right_image:
                intent.setClass(getActivity(), LogIn_PhoneActivity.class);
                bean.setLoginfrom("more_login");
                intent.putExtra("webkey", bean);
                getActivity().startActivityForResult(intent, 6);
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
                break;
            // Decided by the cached flag that hasMemberCard() stores from the last vip card
            // response: owners see their cards, others the buy page.
            case R.id.layout_member:
                if (UserUtils.getInstance().hasMemberCard()) {
                    toMyMemberCardPage();
                } else {
                    intent.setClass(getActivity(), BuyMemberCardActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_award:
                if (!TextUtils.isEmpty(taskRuleUrl)) {
                    MyHelp.showWebActivity(getActivity(), taskRuleUrl);
                }
                break;
            // Sign-in flow: a gate against repeated taps, then a network check where state 0
            // counts as offline, then whetherSignin(1), which either reports that today is done or
            // calls signinClick. Logged-out users go to login with the tag signin_login, and
            // onEvent runs the same whetherSignin(1) after login.
            case R.id.layout_sign:
                // 防止2次点击
                if (!MyHelp.checkTimeDelayPass()) {
                    return;
                }
                if (NetworkUtils.getNetworkState(getActivity()) == 0) {
                    MyHelp.showcustomAlert(getActivity(), R.drawable.toastfailblack, "连接失败，请检查您的手机是否联网");
                } else {
                    if (UserUtils.getInstance().checkLogin()) {
                        whetherSignin(1);
                    } else {
                        intent.setClass(getActivity(), LogIn_PhoneActivity.class);
                        bean.setLoginfrom("signin_login");
                        intent.putExtra("webkey", bean);
                        getActivity().startActivityForResult(intent, 6);
                        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
                    }
                }
                break;
            case R.id.layout_invite:
                // inviteUrl is loaded in the background like integralUrl, so taps before that task
                // finishes do nothing.
                if (!TextUtils.isEmpty(inviteUrl)) {
                    MyHelp.showWebActivity(getActivity(), inviteUrl);
                }
                break;
            case R.id.layout_complete_rate:
                layoutUserInfo.performClick();
                break;
            // Two-step guide: tapping step1 swaps it for step2, and tapping step2 hides the mask
            // and stores is_first=false, so configMask keeps it hidden from then on.
            case R.id.step1:
                layoutStep1.setVisibility(View.GONE);
                layoutStep2.setVisibility(View.VISIBLE);
                break;
            case R.id.step2:
                layoutMask.setVisibility(View.GONE);
                pf.edit().putBoolean("is_first", false).apply();
                break;
        }
    }

    /**
     * Set in onCreateView from the application's database and read only by the pool task in
     * getBackgroundData.
     */
    private DatabaseUtil dbUtil;
    /**
     * Web pages for invites, the points mall and task rules. They are written on a pool thread and
     * read on the main thread by click handlers and signinClick; null means not loaded yet or not
     * set for the city.
     */
    private String inviteUrl, integralUrl, taskRuleUrl;

    /**
     * Reads the current city's URL table and the "my_menu_list" JSON off the main thread and
     * stores the URLs in fields. It posts the parsed menu with what 2 so that MyHandler builds the
     * adapter on the main thread. If the stored JSON is null or empty, Gson returns null and the
     * menu stays as it was.
     */
    private void getBackgroundData() {
        ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> urls = dbUtil.getUrls(UserUtils.getInstance().getCurrentCityID());
                inviteUrl = urls.get("invite");
                integralUrl = urls.get("scoreMall");
                userLevelUrl = urls.get("userLevel");
                taskRuleUrl = urls.get("taskRule");

                // An anonymous TypeToken subclass keeps the generic type List<SettingMenuBean>,
                // which a plain class literal cannot express.
                Type listType = new TypeToken<List<SettingMenuBean>>() {
                }.getType();
                List<SettingMenuBean> menus = new Gson().fromJson(dbUtil.getStringContent(UserUtils.getInstance().getCurrentCityID(), "my_menu_list"), listType);

                Message msg = myHandler.obtainMessage();
                msg.what = 2;
                msg.obj = menus;
                myHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 获取用户信息（头像，昵称，完善率）
     */
    private void getUserInfo() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", UserUtils.getInstance().getUserid());
        // Parses the response's "data" object into UserProfile. A non-zero code leaves the header
        // unchanged, and a parse error is only printed.
        NetworkProxy.getInstance().getProxy(getActivity(), param, "api/user/getuserinfo", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {
                if (bean != null) {
                    int code = bean.getCode();
                    try {
                        if (code == 0) {
                            JSONObject jo = new JSONObject(bean.getsHttpResult());
                            jo = jo.getJSONObject("data");
                            userInfo = new Gson().fromJson(jo.toString(), UserProfile.class);
                            // 昵称
                            if (!StringUtils.isEmptyNull(userInfo.getNickName())) {
                                tvNickname.setText(userInfo.getNickName());
                                UserUtils.getInstance().setUserNickname(userInfo.getNickName());
                            } else {
                                // Also clears the stored nickname, so UserUtils does not keep a
                                // name the server no longer returns.
                                UserUtils.getInstance().setUserNickname("");
                                tvNickname.setText("昵称: 尚未设置");
                            }
                            // 头像
                            UserUtils.getInstance().setUserAvatar(userInfo.getHeadImage());
                            // The same raw head-image string goes to UserUtils and, parsed as a
                            // Uri, to the avatar view.
                            imgAvatar.setImageURI(Uri.parse(userInfo.getHeadImage()));
                            // Zero points leave the label as it was, for example "积分 0" from
                            // resetView.
                            if (userInfo.getIntegral() > 0) {
                                tvIntegral.setText("积分" + userInfo.getIntegral());
                            }
                            // 完善率
                            if (!TextUtils.isEmpty(userInfo.getCompletionRate())) {
                                // The server string is appended as it is, with no "%" added; an
                                // empty value falls back to "完善率0%".
                                tvComplete.setText("完善率" + userInfo.getCompletionRate());
                            } else {
                                tvComplete.setText("完善率0%");
                            }
                            // 等级
                            configUserLevel(userInfo.getLevel());
                        }
                    } catch (Exception e) {
                        // A JSON or field error stops the update part-way, and views already set
                        // keep their new values.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取邀请好友数量，会员卡数量，代金券数量
     */
    private void getUserDetail() {
        // Repeats the callers' login check so the request is never sent without a uid.
        if (TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
            return;
        }
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", UserUtils.getInstance().getUserid());
        // Reads three integers from "data": invite, card and coupon. A missing key throws before
        // any label is set.
        NetworkProxy.getInstance().getProxy(getActivity(), param, "api/guest/mine/index", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {
                if (bean != null) {
                    int code = bean.getCode();
                    try {
                        if (code == 0) {
                            JSONObject jo = new JSONObject(bean.getsHttpResult());
                            jo = jo.getJSONObject("data");
                            int invite = jo.getInt("invite");
                            int card = jo.getInt("card");
                            int coupon = jo.getInt("coupon");

                            // Zero invites bring back the prompt text, while zero cards or coupons
                            // leave their labels as they were.
                            if (invite > 0) {
                                tvInvite.setText("已邀请" + invite + "人");
                            } else {
                                tvInvite.setText("邀请好友预约服务");
                            }

                            if (card > 0) {
                                tvVipCard.setText("会员卡 " + card);
                            }

                            if (coupon > 0) {
                                tvCoupon.setText("代金券 " + coupon);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows the customer-service dot in the menu when CustomerServiceChatManager reports unread
     * messages and hides it otherwise, and always hides it when logged out. It does nothing until
     * the menu adapter exists.
     */
    private void setUnReadTip(EMMessage message) {
        try {
            if (!StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {

                int count = CustomerServiceChatManager.getUnReadMessageCount();
                if (count > 0) {
                    if (menuAdapter != null) {
                        menuAdapter.showServiceMsg(true);
                    }
                } else {
                    if (menuAdapter != null) {
                        menuAdapter.showServiceMsg(false);
                    }
                }

            } else {
                if (menuAdapter != null) {
                    menuAdapter.showServiceMsg(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a uid it posts a count of 0 at once; with one it reads the IM unread total on a pool
     * thread. Both paths deliver through MyHandler with what 1, so setMsgCount runs on the main
     * thread.
     */
    private void getUnReadNum() {
        if (StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
            //没有UID
            Message msg = myHandler.obtainMessage();
            msg.arg1 = 0;
            msg.what = 1;
            myHandler.sendMessage(msg);
        } else {
            //有UID
            ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
                @Override
                public void run() {
                    int count = JZIMManager.getInstance().getNewMsgNum();
                    Log.i("UserFragment", "count---> "+count);
                    Message msg = myHandler.obtainMessage();
                    msg.arg1 = count;
                    msg.what = 1;
                    myHandler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null && data == JZIMNotifyManager.MESURI) {
            getUnReadNum();
        }
    }

    private void toMyMemberCardPage() {
        // A new MemberCardManager is built with the current activity on each tap.
        MemberCardManager mamger = new MemberCardManager(getActivity());
        mamger.startLookMyCard();
    }

    @Override
    public void onItemClick(SettingMenuBean bean) {
        if (Integer.parseInt(bean.getType()) == 2) {
            // 消息中心
            if (StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                Intent loginIntent = new Intent(getActivity(), LogIn_PhoneActivity.class);
                LoginBundleBean loginBean = LoginBundleBean.getLoginBundleBean();
                loginBean.setLoginfrom("from_message");
                loginIntent.putExtra("webkey", loginBean);
                // Uses request code 6 like the other login paths; onEvent has no branch for
                // from_message, so after login the user stays on this page.
                getActivity().startActivityForResult(loginIntent, 6);
                APPYOUMENG.eventLog(getActivity(), "more_login");
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
            } else {
                // 如果已登录，但是IM没有初始化，则初始化IM
                if (!JZIMManager.getInstance().isHasInited()) {
                    ((JiaZhengApplication) (getActivity().getApplication())).initJZIM();
                }
                MessageCenterManager.goMessageCenter(getActivity());
            }

        } else if (Integer.parseInt(bean.getType()) == 3) {
            // h5
            String phone = "";
            if (!StringUtils.isEmpty(UserUtils.getInstance().getUserPhone())) {
                phone = UserUtils.getInstance().getUserPhone();
            }
            if (bean != null) {
                PageJumpClass.getInstance().jumpPagetoWebActivity(getActivity(), "", bean.getUrl() + "?phone=" + phone);
            }
        } else {
            if (!TextUtils.isEmpty(bean.getUrl())) {
                MyHelp.showWebActivity(getActivity(), bean.getUrl());
            }
        }
    }

    private boolean rn_couponList = false;
    /**
     * Result of the latest vip card response, compared with the flag cached in UserUtils to detect
     * a change.
     */
    private boolean hasMembercard = false;

    /**
     * Posts status=0 to the vip card endpoint and treats a non-empty data.result array as owning a
     * card. If the user has a card and isshownewmembercardtab is false, it posts
     * ShowNewTabIconEvent. If the result differs from the cached flag, it posts
     * UpdateCardStateEvent before storing the new value. Example: cached false, two cards
     * returned, preference false, so both events are posted and the cache becomes true.
     */
    private void hasMemberCard() {
        if (!StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
            // Read once before the request, so the callback uses the value from when the request
            // was sent.
            final boolean bool = SharedPreferenceUtil.getInstance().getSharedPreference(getActivity()).getBoolean("isshownewmembercardtab", false);
            HashMap<String, String> params = new HashMap<String, String>();
            String url = "api/guest/v34/myvipcard";
            params.put("status", "0");
            NetworkProxy.getInstance().postProxy(getActivity(), params, url, null, new OnSuccessListener() {
                @Override
                public void onSuccess(CommonBean bean) {
                    if (bean != null) {
                        int reqCode = bean.getCode();
                        if (reqCode == 0) {
                            String result = bean.getsHttpResult();

                            try {
                                JSONObject jo = new JSONObject(result);
                                ArrayList<MemberCardBean> cardDatas = null;
                                // Missing or null data or result counts as no card, the same as an
                                // empty array.
                                if ((!jo.isNull("data")) && (!jo.getJSONObject("data").isNull("result"))) {
                                    cardDatas = MemberCardBean.createByJson(jo.getJSONObject("data").getJSONArray("result"));
                                }
                                if (cardDatas != null && !cardDatas.isEmpty()) {
                                    hasMembercard = true;
                                    if (!bool) {
                                        EventBus.getDefault().post(new ShowNewTabIconEvent());
                                    }
                                } else {
                                    hasMembercard = false;
                                }

                                // 会员卡状态变化时通知刷新
                                if (UserUtils.getInstance().hasMemberCard() != hasMembercard) {
                                    EventBus.getDefault().post(new UpdateCardStateEvent());
                                }

                                UserUtils.getInstance().setHasMemberCard(hasMembercard);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }
                }
            });
        }
    }

    /**
     * Maps server levels 1 to 4 to a label, a text colour and a badge. The row is made visible
     * first and hidden again for any other value, such as 0 or 5.
     */
    private void configUserLevel(int level) {
        layoutUserLevel.setVisibility(View.VISIBLE);
        switch (level) {
            case 1:// 普通用户
                tvLevel.setText("普通用户");
                tvLevel.setTextColor(Color.parseColor("#FFFFFF"));
                imgBadge.setImageResource(R.drawable.my_icon_ordinary);
                break;
            case 2:// 银牌用户
                tvLevel.setText("银牌用户");
                tvLevel.setTextColor(Color.parseColor("#FFE0E1"));
                imgBadge.setImageResource(R.drawable.my_icon_silver_medal);
                break;
            case 3:// 金牌用户
                tvLevel.setText("金牌用户");
                tvLevel.setTextColor(Color.parseColor("#FED26E"));
                imgBadge.setImageResource(R.drawable.my_icon_gold_medal);
                break;
            case 4:// 白金用户
                tvLevel.setText("白金用户");
                tvLevel.setTextColor(Color.parseColor("#FFFFFF"));
                imgBadge.setImageResource(R.drawable.my_icon_platinum);
                break;
            default:
                layoutUserLevel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs on the main thread; it looks up the chat message by id and passes it to setUnReadTip,
     * which recounts the customer-service dot from the unread total.
     */
    public void onEventMainThread(NewMessageBeanEvent bean) {
        EMMessage message = null;
        if (bean != null && bean.getMessage() != null) {
            String msgId = bean.getMessage().getMsgId();
            message = EMChatManager.getInstance().getMessage(msgId);

        }
        setUnReadTip(message);
    }

    public void onEvent(LoginBundleBean bean) {
        // Posted after a login attempt. A cancelled login does nothing, and only the coupon_login
        // and signin_login tags lead on to a follow-up step.
        if (!bean.isUserCancel()) {
            if ("coupon_login".equals(bean.getLoginfrom())) {
                Intent intent = new Intent(getActivity(), MyCouponActivity.class);
                startActivity(intent);
            } else if ("signin_login".equals(bean.getLoginfrom())) {
                whetherSignin(1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the IM observer added in onResume, so update() only runs while the page is in
        // the foreground.
        JZIMNotifyManager.getInstance().deleteObserver(this);
    }

    /**
     * Calls the signin endpoint with a SigninBean as the parse target. On code 0 the parsed bean
     * gets integralUrl and goes to SignActivity as a Serializable extra. A null response is
     * reported as no connection, a non-zero code as a fetch failure.
     */
    private void signinClick() {
        if (UserUtils.getInstance().checkLogin()) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("uid", UserUtils.getInstance().getUserid());
            NetworkProxy.getInstance().getProxy(getActivity(), param, "api/guest/sign/signin", new SigninBean(), new OnSuccessListener() {
                @Override
                public void onSuccess(CommonBean bean) {
                    if (bean != null && bean.getCode() == 0) {
                        try {
                            SigninBean singnin = (SigninBean) bean.getBean();
                            if (singnin != null) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), SignActivity.class);
                                Bundle bundle = new Bundle();
                                singnin.setIntegralUrl(integralUrl);
                                bundle.putSerializable("SigninBean", singnin);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
                            }
                        } catch (Exception e) {
                            MyHelp.showcustomAlert(getActivity(), R.drawable.toastfailblack, "数据解析失败");
                        }
                    } else {
                        if (bean == null) {
                            MyHelp.showcustomAlert(getActivity(), R.drawable.toastfailblack, "连接失败，请检查您的手机是否联网");
                        } else {
                            MyHelp.showcustomAlert(getActivity(), R.drawable.toastfailblack, "获取数据失败\n请您检查网络连接");
                        }
                    }
                }
            });
        }
    }

    /**
     * 当前是否已签到
     */
    private void whetherSignin(final int type) {
        // Does nothing when checkLogin fails. Type 0 only refreshes the label; type 1 is a user
        // tap: status 1 shows an already-signed toast and status 0 goes on to signinClick.
        // Example: a tap with status 0 sets "今日未签到", then sends the signin request. Other status
        // values change nothing, and request or parse failures show a toast even on the type 0
        // refresh.
        if (UserUtils.getInstance().checkLogin()) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("uid", UserUtils.getInstance().getUserid());
            NetworkProxy.getInstance().getProxy(getActivity(), param, "api/guest/sign/whethersignin", null, new OnSuccessListener() {
                @Override
                public void onSuccess(CommonBean bean) {
                    if (bean != null && bean.getCode() == 0) {
                        try {
                            JSONObject jo = new JSONObject(bean.getsHttpResult());
                            if (jo.getJSONObject("data").getInt("status") == 1) {
                                tvSign.setText("今日已签到");
                                if (type == 1) {
                                    MyHelp.showcustomAlert(getActivity(), R.drawable.toastsuccess, "今天已签到");
                                }
                            } else if (jo.getJSONObject("data").getInt("status") == 0) {
                                tvSign.setText("今日未签到");
                                if (type == 1) {
                                    signinClick();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyHelp.showcustomAlert(getActivity(), R.drawable.toastfailblack, "数据解析失败");
                        }
                    } else {
                        MyHelp.showcustomAlert(getActivity(), R.drawable.toastfailblack, "获取数据失败\n请您检查网络连接");
                    }
                }
            });
        }
    }
}
