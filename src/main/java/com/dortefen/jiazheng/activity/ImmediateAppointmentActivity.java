/*
 * Hosts a two-tab appointment screen that swaps an online-booking fragment and a phone-booking
 * fragment in one container, titled by the service category held in type. onCreate registers for
 * sticky EventBus events, reads youmeng and type from the launch extras, shows the online tab,
 * then resolves the title and the webType/webSmallType pair used by the service-introduction
 * button. Results from child activities, and coupon choices arriving through onNewIntent, are
 * repackaged as Message objects and sent to the static OnlineImFragment.handler, so they reach
 * that fragment only while its handler is set. Tab changes log youmeng plus a suffix to analytics.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.bean.WipeGlassBean;
import com.dortefen.jiazheng.fragment.OnlineImFragment;
import com.dortefen.jiazheng.fragment.PhoneFragment;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.UserUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImmediateAppointmentActivity extends RalsarioFragmentActivity {
    /**
     * Tab names that also serve as the fragment tags changeFragments uses to find fragments
     * already added; index 0 is the online fragment, index 1 the phone fragment.
     */
    private String[] titleArray = {"在线预约", "电话预约"};
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    /**
     * Launch extras, kept so they can be handed as arguments to the OnlineImFragment when it is
     * first created.
     */
    Bundle bundel;
    private TextView mTitleTextView;
    private Button mTitleLeftBtn;
    String str;

    private LinearLayout back, layout_back;
    private String youmeng;
    private List<View> mLists;
    /**
     * Index of the fragment currently shown; -1 means none has been shown yet, which also
     * suppresses the slide animation on the first switch.
     */
    private int mNowShowIndex = -1;
    private Map<Integer, String> cateTitle;
    /**
     * Together with webSmallType, chosen from type in initTileView and appended to the
     * service-introduction URL; both stay 0 for types without a case.
     */
    private int webType;// webactivity type
    private int webSmallType;
    private Button btnRightTip;

    @Override
    protected void onNewIntent(Intent intent) {
        // Only intents flagged with youhui carry a coupon choice; it is forwarded as a
        // CHOOSE_COUPON message and dropped when the online fragment's handler is null. couponId
        // defaults to 0 when absent.
        if (intent.getBooleanExtra("youhui", false)) {
            if (OnlineImFragment.handler != null) {
                Message mes = new Message();
                mes.what = MyCouponActivity.CHOOSE_COUPON;
                Bundle bundle = new Bundle();
                bundle.putLong("couponId", intent.getLongExtra("couponId", 0));
                bundle.putString("couponFee", intent.getStringExtra("couponFee"));
                bundle.putString("checkphone", intent.getStringExtra("checkphone"));
                mes.setData(bundle);
                OnlineImFragment.handler.sendMessage(mes);
            }

        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        // A WipeGlassBean already posted as sticky is delivered to onEvent during this
        // registration, before inintview runs, so when extras exist their type, or 0 if the key is
        // absent, overwrites it; onDestroy undoes the registration.
        EventBus.getDefault().registerSticky(this);
        inintview();
        // Must run after inintview, because the title and the web types are looked up from the
        // type it reads.
        initTileView();
    }

    public void onEvent(WipeGlassBean wipeGlassBean) {
        this.type = wipeGlassBean.getType();
    }

    private void initTileView() {
        // Maps a category type to its screen title; a type without an entry makes get return null,
        // which leaves the title without text.
        cateTitle = new HashMap<Integer, String>();
        cateTitle.put(1, "日常保洁");
        cateTitle.put(19, "深度保洁");
        cateTitle.put(18, "开荒保洁");
        cateTitle.put(26, "上门美甲");
        cateTitle.put(17, "家庭做饭");
        cateTitle.put(2, "金杯搬家");
        cateTitle.put(20, "小面搬家");
        cateTitle.put(16, "厢货搬家");
        cateTitle.put(11, "车内空气净化");
        cateTitle.put(7, "开锁换锁");
        cateTitle.put(5, "水龙头维修");
        cateTitle.put(6, "卫浴维修");
        cateTitle.put(4, "管道疏通");
        cateTitle.put(3, "空调维修");
        cateTitle.put(22, "热水器维修");
        cateTitle.put(21, "冰箱维修");
        cateTitle.put(25, "洗衣机维修");
        cateTitle.put(8, "地板打蜡");
        cateTitle.put(13, "空调清洗");
        cateTitle.put(15, "iDrink净水");
        cateTitle.put(12, "皮沙发护理");
        cateTitle.put(9, "除尘除螨");
        cateTitle.put(10, "大理石养护");
        cateTitle.put(14, "油烟机清洗");
        cateTitle.put( 38, "擦玻璃");
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mTitleTextView.setText(cateTitle.get(type));

        findViewById(R.id.title_left_image_btn).setOnClickListener(this);
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setEnabled(true);
        if (layout_back != null) {
            layout_back.setOnClickListener(this);
        }
        // Only the listed types set web parameters: type 16 gives webType 2 and webSmallType 16,
        // type 38 gives 38 and 38, and any other type keeps the values the fields already hold, 0
        // on a fresh instance.
        switch (type) {
            case 16:
                webType = 2;
                webSmallType = 16;
                break;
            case 8:
                webType = 0;
                webSmallType = 8;
                break;
            case 9:
                webType = 0;
                webSmallType = 9;
                break;
            case 12:
                webType = 0;
                webSmallType = 12;
                break;
            case 2:
                webType = 2;
                webSmallType = 2;
                break;
            case 17:
                webType = 10;
                webSmallType = 17;
                break;
            case 20:
                webType = 2;
                webSmallType = 20;
                break;
            case 19:
                webType = 1;
                webSmallType = 19;
                break;
            case 38:
                webType = 38;
                webSmallType = 38;
                break;


            default:
                break;
        }
        // The right-hand button opens the service-introduction page; its click is handled in
        // onClick.
        btnRightTip = (Button) findViewById(R.id.btn_right_tip);
        btnRightTip.setText("服务介绍");
        btnRightTip.setVisibility(View.VISIBLE);
        btnRightTip.setOnClickListener(this);


    }


    private void inintview() {

        // getExtras returns null when the intent has no extras, in which case youmeng stays null
        // and type keeps its current value.
        bundel = getIntent().getExtras();
        if (bundel != null) {
            youmeng = bundel.getString("youmeng");
            type = bundel.getInt("type");
        }

        back = (LinearLayout) findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroupListener());
        mRadioButton1 = (RadioButton) findViewById(R.id.ordertab1);
        mRadioButton2 = (RadioButton) findViewById(R.id.ordertab2);
        // Shows the online tab by calling changeFragments directly rather than through
        // RadioGroupListener, so no analytics event is logged for the initial tab.
        initPagerView();
    }

    private void initPagerView() {
        changeFragments(0, true);
    }

    /**
     * Keeps the radio buttons in step with a pager's selected page; selecting page 1 also logs the
     * phone event, while page 0 logs nothing here.
     */
    public class TabPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            if (0 == arg0) {
                mRadioButton1.setChecked(true);
            } else if (1 == arg0) {
                mRadioButton2.setChecked(true);
                APPYOUMENG.eventLog(ImmediateAppointmentActivity.this,
                        youmeng + "_phone");
            }
        }

    }


    /**
     * Each radio check switches the fragment with animation and logs youmeng with an _online or
     * _phone suffix.
     */
    public class RadioGroupListener implements
            RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == mRadioButton1.getId()) {
                changeFragments(0, true);
                APPYOUMENG.eventLog(ImmediateAppointmentActivity.this,
                        youmeng + "_online");
            } else if (checkedId == mRadioButton2.getId()) {
                changeFragments(1, true);
                APPYOUMENG.eventLog(ImmediateAppointmentActivity.this,
                        youmeng + "_phone");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are not forwarded.
        if (resultCode == RESULT_OK) {
            // The request code becomes the message's what, so the online fragment can tell which
            // child screen returned.
            Message mes = new Message();
            mes.what = requestCode;
            // Without data the message is sent with no bundle.
            if (data != null) {
                str = data.getStringExtra("address");
                Bundle bundle = new Bundle();
                // Address, doorId, checkphone, couponFee and time are copied only when non-empty,
                // while detail, location, city and district are copied whenever non-null, even if
                // empty.
                if (!TextUtils.isEmpty(str)) {
                    bundle.putString("address", str);
                }
                String doorId = data.getStringExtra("doorId");
                if (!TextUtils.isEmpty(doorId)) {
                    bundle.putString("doorId", doorId);
                }

                String phone = data.getStringExtra("checkphone");
                if (!TextUtils.isEmpty(phone)) {
                    bundle.putString("checkphone", phone);
                }

                // The spellings discountid and discountId are read separately and each is copied
                // only when nonzero, so a result may carry either key or both.
                Long discountid = data.getLongExtra("discountid", 0);
                if (discountid != 0) {
                    bundle.putLong("discountid", discountid);
                }
                discountid = data.getLongExtra("discountId", 0);
                if (discountid != 0) {
                    bundle.putLong("discountId", discountid);
                }
                // couponId is always put, as -1 when the result has none.
                long couponId = data.getLongExtra("couponId", -1);
                bundle.putLong("couponId", couponId);
                String couponFee = data.getStringExtra("couponFee");
                if (!TextUtils.isEmpty(couponFee)) {
                    bundle.putString("couponFee", couponFee);
                }
                if (data.getStringExtra("detail") != null)
                    bundle.putString("detail", data.getStringExtra("detail"));
                if (data.getStringExtra("location") != null)
                    bundle.putString("location",
                            data.getStringExtra("location"));
                if (data.getStringExtra("city") != null)
                    bundle.putString("city", data.getStringExtra("city"));
                if (data.getStringExtra("district") != null)
                    bundle.putString("district",
                            data.getStringExtra("district"));
                if (!TextUtils.isEmpty(data.getStringExtra("time"))) {
                    bundle.putString("time", data.getStringExtra("time"));
                }

                mes.setData(bundle);
            }

            // If the online fragment has no handler, the result is dropped without notice.
            if (OnlineImFragment.handler != null) {
                OnlineImFragment.handler.sendMessage(mes);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause for the analytics SDK's session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Shows the fragment at index (0 online, 1 phone) in the fragmentcontent container and does
     * nothing when it is already shown. Both fragments are hidden, then the target is shown, or
     * added under its tag on first use, so it is reused rather than recreated and keeps its state
     * while hidden. Example: switching from 1 to 0 uses the left slide animations, from 0 to 1 the
     * right ones, and the first call uses none. Any exception is printed and swallowed.
     */
    public void changeFragments(int index, Boolean showAnmeration) {
        try {
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            //定义动画
            if (index != mNowShowIndex) {
                if (mNowShowIndex != -1) {

                    if (showAnmeration) {
                        if (mNowShowIndex > index) {
                            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                        } else {
                            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
                        }
                    }
                }
                mNowShowIndex = index;
                OnlineImFragment onlineImFragment = (OnlineImFragment) fm.findFragmentByTag(titleArray[0]);
                PhoneFragment phoneFragment = (PhoneFragment) fm.findFragmentByTag(titleArray[1]);
                if (onlineImFragment != null) {
                    ft.hide(onlineImFragment);
                }

                if(phoneFragment!=null){
                    ft.hide(phoneFragment);
                }

                if (index == 0) {
                    if (onlineImFragment == null) {
                        // Only the online fragment receives the launch extras as its arguments.
                        OnlineImFragment tmp = new OnlineImFragment(youmeng);
                        tmp.setArguments(bundel);
                        ft.add(R.id.fragmentcontent, tmp, titleArray[0]);
                    } else {
                        ft.show(onlineImFragment);
                    }
                } else if (index == 1) {
                    if(phoneFragment==null){
                        ft.add(R.id.fragmentcontent, new PhoneFragment(youmeng), titleArray[1]);
                    }else{
                        ft.show(phoneFragment);
                    }
                }

                // commitAllowingStateLoss lets the switch go through even after the activity state
                // has been saved, at the cost that the change may be lost if that state is
                // restored.
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // All three back controls close the screen.
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.layout_back:
            case R.id.title_left_image_btn:
                finish();
                break;
            case R.id.btn_right_tip:
                // Opens WebActivity on the price page, passing location, city id and code, user id
                // and phone, plus the webType and webSmallType chosen in initTileView;
                // showSelfButton is passed as false.
                Intent i = new Intent();
                i.setClass(this, WebActivity.class);
                WebBundleBean bean1 = new WebBundleBean("服务介绍",
                        "https://api.homeservice.example/api/guest/set/price2?lon="+
                                UserUtils.getInstance().getLon()+
                                "&lat="+UserUtils.getInstance().getLat()+
                                "&cityId="+UserUtils.getInstance().getCurrentCityID()+
                                "&uid="+UserUtils.getInstance().getUserid()+
                                "&mobile="+UserUtils.getInstance().getUserPhone()+
                                "&cityname="+UserUtils.getInstance().getCurrentCityCode()+
                                "&type="+webType+"&smalltype="+webSmallType);
                i.putExtra("showSelfButton", false);
                i.putExtra("webkey", bean1);
                startActivity(i);
                break;

            default:
                break;
        }
    }
}
