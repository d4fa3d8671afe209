/*
 * Shows the user's profile, level and points, and links to the invite, level and points-shop pages
 * and to daily sign-in. onCreate binds the views and then builds a UserInfoPresenter, whose
 * constructor hands itself back through setPresenter. The profile is fetched again on every
 * resume, and pending requests are cleared on pause. Results come back through the
 * UserInfoContract.View callbacks: showUserInfo fills the header, jumpGoSign opens the sign
 * screen, and showTokenCheckFail shows a dialog that leads to login. Each of the three link rows
 * looks up its URL at click time in a per-city map, by key.
 */
package com.dortefen.jiazheng.modules.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsario.lib.common.activity.RalsarioBaseActivity;
import com.ralsario.lib.common.util.CommonImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.SignActivity;
import com.dortefen.jiazheng.activity.UserProfileActivity;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.modules.newmy.data.MyUserProfile;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZTextView;

public class UserInfoActivity extends RalsarioBaseActivity implements UserInfoContract.View {

    private ImageButton mBack;
    private JZTextView mRightText;
    private SimpleDraweeView ivHeadPhoto;
    private JZTextView tvNickName;
    private ImageView ivLevel;
    private JZTextView tvLevel;
    private JZTextView tvLevelDesc;
    private JZTextView tvIntegralShop;
    private JZTextView tvIntegralNum;
    private RelativeLayout rlInvite;
    private RelativeLayout rlSign;
    private RelativeLayout rlUserLevel;
    private RelativeLayout rlIntegralShop;
    private UserInfoContract.Presenter mPresenter;
    protected View rootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();
        // The instance is not stored here; its constructor calls setPresenter, so mPresenter is
        // set before onResume calls start.
        new UserInfoPresenter(UserInfoRepository.getInstance(),this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because start runs on every resume, the profile reloads whenever the user comes back,
        // for example after editing it in UserProfileActivity.
        mPresenter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // destroy clears the presenter's subscriptions, so responses arriving while paused are
        // dropped; a sign request cut off this way is sent again by the next start.
        mPresenter.destroy();
    }



    private void initView() {
        rootView = findViewById(R.id.activity_user_info);
        mBack = findViewById(R.id.title_left_image_btn);
        mRightText = findViewById(R.id.tv_edit_user_info);
        ivHeadPhoto = findViewById(R.id.iv_head_photo);
        tvNickName = findViewById(R.id.tv_nickname);
        ivLevel = findViewById(R.id.iv_level);
        tvLevel = findViewById(R.id.tv_user_level);
        tvLevelDesc = findViewById(R.id.tv_user_level_desc);
        tvIntegralShop = findViewById(R.id.tv_integral_shop);
        tvIntegralNum = findViewById(R.id.tv_integral_num);

        rlInvite = findViewById(R.id.rl_invite);
        rlSign = findViewById(R.id.rl_sign);
        rlUserLevel = findViewById(R.id.rl_my_level);
        rlIntegralShop = findViewById(R.id.rl_integral_shop);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rlInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL map is fetched for the current address city id on each click, so a city
                // change takes effect without reopening the screen; the entry under "invite" is
                // the one opened.
                MyHelp.openUrl(UserInfoActivity.this, RalsaRioApplicationBs.getInstance().getDatabaseUtil().getDynamicUrl(UserUtils.getInstance().getAddressCityId()).get("invite"));
            }
        });
        rlSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    // The presenter requests the sign data and, on success, calls back jumpGoSign
                    // with it.
                    mPresenter.goSign();
                }
            }
        });
        rlUserLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHelp.openUrl(UserInfoActivity.this, RalsaRioApplicationBs.getInstance().getDatabaseUtil().getDynamicUrl(UserUtils.getInstance().getAddressCityId()).get("userLevel"));
            }
        });
        rlIntegralShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHelp.openUrl(UserInfoActivity.this, RalsaRioApplicationBs.getInstance().getDatabaseUtil().getDynamicUrl(UserUtils.getInstance().getAddressCityId()).get("integral"));
            }
        });
    }


    @Override
    public void setPresenter(UserInfoContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showUserInfo(final MyUserProfile profile) {
        // Nothing is updated unless both the wrapper and its inner profile are present; until then
        // the edit button stays as the layout left it.
        if (profile != null && profile.getUserProfile() != null) {
            mRightText.setText("编辑");
            mRightText.setVisibility(View.VISIBLE);
            // The listener captures this profile, so each later showUserInfo call replaces it with
            // the latest data, which is then passed to UserProfileActivity.
            mRightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserInfoActivity.this, UserProfileActivity.class);
                    intent.putExtra("userInfo", profile.getUserProfile());
                    intent.putExtra("userLevelUrl", RalsaRioApplicationBs.getInstance().getDatabaseUtil().getDynamicUrl(UserUtils.getInstance().getAddressCityId()).get("userLevel"));
                    startActivity(intent);
                }
            });
            // An empty image URL keeps the current image instead of clearing it.
            if (!TextUtils.isEmpty(profile.getUserProfile().getHeadImage())) {
                CommonImageUtils.loadNetImage(ivHeadPhoto, profile.getUserProfile().getHeadImage());
            }
            if (!TextUtils.isEmpty(profile.getUserProfile().getNickName())) {
                tvNickName.setText(profile.getUserProfile().getNickName());
            } else {
                // Fallback text meaning "nickname not set".
                tvNickName.setText("未设置昵称");
            }
            if (!TextUtils.isEmpty(profile.getUserLevelDesc())) {
                tvLevel.setText(profile.getUserLevelDesc());
            }
            // A resource id of 0 means no level image, so the current one is kept.
            if (profile.getUserLevelImg() != 0) {
                ivLevel.setImageResource(profile.getUserLevelImg());
            }
            if (!TextUtils.isEmpty(profile.getUserProfile().getIntegral())) {
                // The points value gets the "分" (points) suffix, so "120" is shown as "120分".
                tvIntegralNum.setText(profile.getUserProfile().getIntegral() + "分");
            }
        }
    }

    public void showError() {

    }


    @Override
    public void jumpGoSign(Bundle bundle) {
        Intent in = new Intent(this, SignActivity.class);
        // The presenter builds this bundle, and it carries the sign data under "SigninBean".
        in.putExtras(bundle);
        startActivity(in);
        // The sign screen slides in from the bottom while this screen stays in place.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
        // This only runs from the presenter's success callback, so the local daily-sign flag is
        // set after the sign request has already succeeded.
        UserUtils.getInstance().setDailySign(1); // 已经签到
    }

    /**
     * Token校验不通过的时候，应该跳转到登录页面
     */
    @Override
    public void showTokenCheckFail(String msg) {
        // DialogUtil is a shared instance, so its context must be pointed at this activity before
        // each show.
        DialogUtil.getInstance().setContext(this);
        // A null or empty message falls back to a generic token-check failure text; the single
        // button reads "got it".
        DialogUtil.getInstance().showDialogWithIcon("", StringUtils.isEmptyNull(msg) ? "token校验失败" : msg, 0, "我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the login flow starts.
                DialogUtil.getInstance().dismissDialogs();
                try {
                    LoginBundleBean loginBundleBean = LoginBundleBean.getLoginBundleBean();
                    // ishome is set on the shared login bundle before login starts; both login
                    // callbacks do nothing, so the screen is refreshed by the next onResume
                    // instead.
                    loginBundleBean.setIshome(true);
                    NewLoginPhoneActivity.startLogin (UserInfoActivity.this,loginBundleBean, new LoginListener() {
                        @Override
                        public void loginSuccess() {

                        }

                        @Override
                        public void loginFail() {

                        }
                    });
                }catch (Exception e){

                }
            }
        });
    }

}
