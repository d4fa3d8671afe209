/*
 * Builds the cleaning appointment screen, which hosts a one-off booking fragment and a periodic
 * booking fragment and switches between them with a radio group. onCreate copies the launch extras
 * into a shared Bundle and sets up the views, then requests the cleaner type price list.
 * initPagerView runs only from a successful request callback, after the price beans have been put
 * into the bundle; it then picks the first fragment to show. On failure the loading view shows an
 * error, and its retry click repeats the request. Intents that arrive later through onNewIntent
 * are turned into Messages for WorkHorseAppointmentFragment's static handler.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CleanerTypeBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.fragment.PeriodicOrderFragment;
import com.dortefen.jiazheng.fragment.WorkHorseAppointmentFragment;
import com.dortefen.jiazheng.parses.CleanerTypeParses;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HourlyOrderCreateActivity extends RalsarioFragmentActivity {

    private LinearLayout back; 
    private RelativeLayout mainBottom;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton1, mRadioButton2;// 两个radio按钮
    private RequestLoadingWeb mViewLoading;
    /** title */
    private Button mTitleLeftBtn;
    private TextView mTitleTextView;
    private LinearLayout layout_back;

    private Button btnRightTip;
    /**
     * These strings serve both as the radio button labels and as the fragment tags that
     * changeFragments uses to find fragments. Index 0 is the single booking and index 1 is the
     * periodic booking.
     */
    private String[] titleArray = {"单次预约", "周期预约" };
    /**
     * -1 means no fragment has been shown yet, so the first changeFragments call skips the slide
     * animation. A later call with the same index does nothing.
     */
    private int mNowShowIndex = -1;
    /**
     * Shared argument bundle: it is filled from the launch extras, extended with the price beans,
     * and passed as the arguments of whichever fragment gets created.
     */
    Bundle bundle;
    private String youmeng;
    String str;
    private CommanNewTask getCleanerTypeTask;
    private ArrayList<CleanerTypeBean> cleanerTypeList = new ArrayList<CleanerTypeBean>();
    
    /**
     * This badge stays visible until the user first changes tab, which sets the "tagPeriodic"
     * preference to true.
     */
    private TextView newPeriodic;

    @Override
    protected void onNewIntent(Intent inte) {
        super.onNewIntent(inte);
        // The code defaults to 0 when the extra is absent.
        int code_request = inte.getIntExtra("code", 0);
        // A nonzero sid forwards the rebooking details to the booking fragment's handler, with the
        // request code as the message's what.
        if (inte.getLongExtra("sid", 0) != 0 && WorkHorseAppointmentFragment.handler != null) {
            Message mes = new Message();
            mes.what = code_request;

            Bundle bundle = new Bundle();
            bundle.putLong("sid", inte.getLongExtra("sid", 0));
            bundle.putString("pic", inte.getStringExtra("pic"));
            bundle.putString("name", inte.getStringExtra("name"));
            bundle.putString("time", inte.getStringExtra("time"));
            bundle.putFloat("hour", inte.getFloatExtra("hour", 0));

            mes.setData(bundle);
            WorkHorseAppointmentFragment.handler.sendMessage(mes);
        } else if (code_request == 7784) {
            WorkHorseAppointmentFragment.handler.sendEmptyMessage(code_request);
        }

        // The coupon result is checked apart from the sid branch, so one intent can send both
        // messages.
        if (inte.getBooleanExtra("youhui", false)) {
            Message mes = new Message();
            mes.what = MyCouponActivity.CHOOSE_COUPON;

            Bundle bundle = new Bundle();
            bundle.putLong("couponId", inte.getLongExtra("couponId", 0));
            bundle.putString("couponFee", inte.getStringExtra("couponFee"));
            bundle.putString("checkphone", inte.getStringExtra("checkphone"));

            mes.setData(bundle);
            WorkHorseAppointmentFragment.handler.sendMessage(mes);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_appointment);

        // initIntentDate must run first, because it guarantees a non-null bundle for the request
        // callback started in inintView and for the periodicOrder check in initTileView.
        initIntentDate();
        inintView();
        initTileView();
    }

    private void initIntentDate() {
    	 bundle = this.getIntent().getExtras();
         // With no extras, a fresh Bundle lets the later puts succeed.
         if (bundle != null) {
             type = bundle.getInt("type");
             youmeng = bundle.getString("youmeng");
         } else {
             bundle = new Bundle();
         }
         // type ends up as 1 in every case and is written back under "type" for the fragments.
         type = 1;
         bundle.putInt("type", type);
         Intent inte = getIntent();
         // Rebooking extras are copied into the bundle so that the booking fragment receives them
         // as arguments. A missing string extra is stored as null, and a missing hour as 0.
         if (inte.getLongExtra("sid", 0) != 0) {
        	 int code_request = inte.getIntExtra("code", 0);
        	 bundle.putInt("code", code_request);
        	 bundle.putLong("sid", inte.getLongExtra("sid", 0));
        	 bundle.putString("pic", inte.getStringExtra("pic"));
        	 bundle.putString("name", inte.getStringExtra("name"));
        	 bundle.putString("time", inte.getStringExtra("time"));
        	 bundle.putFloat("hour", inte.getFloatExtra("hour", 0));
        	 bundle.putString("address", inte.getStringExtra("address"));
        	 bundle.putString("location", inte.getStringExtra("location"));
        	 bundle.putString("city", inte.getStringExtra("city"));
        	 bundle.putString("district", inte.getStringExtra("district"));
        	 bundle.putSerializable("addressBean", inte.getSerializableExtra("addressBean"));
        	 bundle.putString("orderid", inte.getStringExtra("orderid"));

         }
    }

    private void initTileView() {
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mTitleTextView.setText("日常保洁");
    	
    	// The periodicOrder flag takes precedence over sid: when both are present, the title shows
    	// the periodic text.
    	if(bundle!= null && bundle.getBoolean("periodicOrder"))
        {
    		mTitleTextView.setText("周期预约");
        }
        else if (getIntent().getLongExtra("sid", 0) != 0)
        {
        	mTitleTextView.setText("再次预约");
        }
        else
        {
        	mTitleTextView.setText("日常保洁");
        }
        mTitleTextView.getPaint();
        findViewById(R.id.title_left_image_btn).setOnClickListener(this);
        layout_back = (LinearLayout)findViewById(R.id.layout_back);
        layout_back.setEnabled(true);
        if (layout_back != null) {
        	layout_back.setOnClickListener(this);
        }
        btnRightTip = (Button) findViewById(R.id.btn_right_tip);
        btnRightTip.setText("服务介绍");
        btnRightTip.setVisibility(View.VISIBLE);
        btnRightTip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent i;

        // All three back controls close the screen.
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.layout_back:
            case R.id.title_left_image_btn:
                finish();
                break;
            case R.id.btn_right_tip:
                i = new Intent();
                i.setClass(HourlyOrderCreateActivity.this,
                        WebActivity.class);
                // The service introduction page URL is built from the user's current longitude,
                // latitude, city id, user id, city code and phone, with type and smalltype fixed
                // at 1.
                WebBundleBean bean1 = new WebBundleBean("服务介绍","https://service.example/api/guest/set/price2?lon=" + UserUtils.getInstance().getLon() + "&lat=" + UserUtils.getInstance().getLat() + "&cityId=" + UserUtils.getInstance().getCurrentCityID() + "&uid=" + UserUtils.getInstance().getUserid() + "&cityname=" + UserUtils.getInstance().getCurrentCityCode()+"&mobile=" + UserUtils.getInstance().getUserPhone() + "&type=" + 1+"&smalltype="+1);
                i.putExtra("showSelfButton",false);
                i.putExtra("webkey",bean1);
                startActivity(i);
				
				break;
            default:
                break;
        }
    }

    private void inintView() {

    	// The loading overlay is attached to the window. getCleanertype switches it between the
    	// loading, normal and error states.
    	mViewLoading = new RequestLoadingWeb(this.getWindow());
		mViewLoading.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// status 2: loading failed, retry
				if (mViewLoading.getStatus() == 2) {
					getCleanertype();
				}

			}
		});
        newPeriodic = (TextView) findViewById(R.id.tag_periodic);
        
        // A false value means the user has never switched tabs, so the "new" badge is shown.
        boolean isFirst = PreferenceUtil.getBoolean2(getApplicationContext(), "tagPeriodic");
        
        if(!isFirst)
        {
            newPeriodic.setVisibility(View.VISIBLE);
        }
        else
        {
            newPeriodic.setVisibility(View.GONE);
        }
        

        layout_back = (LinearLayout)findViewById(R.id.layout_back);
        if (layout_back != null) {
           layout_back.setOnClickListener(this);
        }
        back = (LinearLayout) findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(this);

        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroupListener());

        mRadioButton1 = (RadioButton) findViewById(R.id.ordertab1);

        mRadioButton1.setText(titleArray[0]);
        mRadioButton2 = (RadioButton) findViewById(R.id.ordertab2);
        mRadioButton2.setText(titleArray[1]);

        mainBottom = (RelativeLayout) findViewById(R.id.main_bottom);

        // The request is started last, so mViewLoading, mainBottom and the radio buttons already
        // exist when its callback runs.
        getCleanertype();
    }

    /**
     * Chooses the first fragment: a periodicOrder flag shows index 1 with the bottom bar hidden; a
     * sid shows index 0 with the bottom bar visible; otherwise index 0 is shown and the bar keeps
     * its layout visibility.
     */
    protected void initPagerView() {
        if(bundle!= null && bundle.getBoolean("periodicOrder"))
        {
        	mainBottom.setVisibility(View.GONE);
         	changeFragments(1, true);
        }
        else if (getIntent().getLongExtra("sid", 0) != 0)
        {
        	mainBottom.setVisibility(View.VISIBLE);
           changeFragments(0, true);
        }
        else
        {
        	changeFragments(0, true);
        }
    }
    
   

    //切换fragment
    public void changeFragments(int index, Boolean showAnmeration) {
        try {
            FragmentManager fm = getSupportFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();

            // When the index equals the one already shown, the begun transaction is never
            // committed.
            if (index != mNowShowIndex) {
                if (mNowShowIndex != -1 && showAnmeration) {
                    //动画
                    if (mNowShowIndex > index) {
                        ft.setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_left);
                    } else {
                        ft.setCustomAnimations(R.anim.slide_in_right,
                                R.anim.slide_out_right);
                    }
                }
                mNowShowIndex = index;

                // 定义fragment
                WorkHorseAppointmentFragment workHorseFragment = (WorkHorseAppointmentFragment) fm.findFragmentByTag(titleArray[0]);
                PeriodicOrderFragment periodicFragment = (PeriodicOrderFragment) fm.findFragmentByTag(titleArray[1]);


                if (workHorseFragment != null)
                    ft.hide(workHorseFragment);

                if (periodicFragment != null)
                    ft.hide(periodicFragment);
                


                if (index == 0) {
                    if (workHorseFragment == null) {
                        // The new fragment gets the shared bundle as its arguments before it is
                        // added. The booking fragment also receives youmeng through its
                        // constructor.
                        WorkHorseAppointmentFragment tmp = new WorkHorseAppointmentFragment(youmeng);
                        tmp.setArguments(bundle);  
                        ft.add(R.id.fragmentcontent, tmp, titleArray[0]);
                    } else {
                        ft.show(workHorseFragment);
                    }
                } else if (index == 1) {
                    if (periodicFragment == null) {
                    	PeriodicOrderFragment tmp = new PeriodicOrderFragment();
                    	tmp.setArguments(bundle); 
                        ft.add(R.id.fragmentcontent, tmp, titleArray[1]);
                    } else {
                        ft.show(periodicFragment);
                    }
                }
                // commitAllowingStateLoss lets the switch go through even after the state has been
                // saved, at the cost of this change possibly not being restored.
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    // radiogroup 监听事件
    public class RadioGroupListener implements
            RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each tab switch also logs an analytics event. The first tab's event name is built
            // from youmeng.
            if (checkedId == mRadioButton1.getId()) {
                changeFragments(0, true);
                APPYOUMENG.eventLog(HourlyOrderCreateActivity.this, youmeng + "_online");
            } else if (checkedId == mRadioButton2.getId()) {
                changeFragments(1, true);
                APPYOUMENG.eventLog(HourlyOrderCreateActivity.this, "clickbutton_periodic");
            } 
            
            // The first time a tab changes, the badge is hidden and the preference is saved, so
            // inintView hides the badge on later launches.
            boolean isFirst = PreferenceUtil.getBoolean2(getApplicationContext(), "tagPeriodic");
            
            if(!isFirst)
            {
                newPeriodic.setVisibility(View.GONE);
                PreferenceUtil.putBoolean(getApplicationContext(), "tagPeriodic", true);
            }
        }
    }

    /**
     * Maps a selected page to its radio button. Checking the button fires RadioGroupListener,
     * which then switches the fragment.
     */
    public class TabPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageScrolled(int i, float v, int j) {

        }

        @Override
        public void onPageSelected(int i) {
            if (i == 0) {
                mRadioButton1.setChecked(true);
            } else if (i == 1) {
                mRadioButton2.setChecked(true);
                // Only page 1 logs an event, named from youmeng.
                APPYOUMENG.eventLog(HourlyOrderCreateActivity.this, youmeng + "_phone");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // umeng
        MobclickAgent.onResume(this);

    }

    private void getCleanertype() {
        mViewLoading.statuesToInLoading();
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        // Price types are requested for the user's current city id.
        paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());
        getCleanerTypeTask = new CommanNewTask(HourlyOrderCreateActivity.this, paramMap, "api/guest/getbjtypeprice", new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {
                // A code of 0 means success. A null bean or any other code shows the error state,
                // whose retry calls this method again.
                if (bean != null && bean.getCode() == 0) {
                    String result = bean.getsHttpResult();
                    cleanerTypeList = CleanerTypeParses.parserString(result);
                    // The first bean is stored as "yinpai", and the second as "jinpai" only when
                    // exactly two come back. For example, three entries store only "yinpai".
                    if (cleanerTypeList.size() > 0) {
                    	bundle.putSerializable("yinpai", (Serializable) cleanerTypeList.get(0));
                    	if(cleanerTypeList.size() == 2)
                    	{
                    		bundle.putSerializable("jinpai", (Serializable) cleanerTypeList.get(1));
                    	}
                    }
                    mViewLoading.statuesToNormal();

                    // The fragments are created only now, so their arguments already hold the
                    // price beans.
                    initPagerView();
                } else {
                    mViewLoading.statuesToError();
                }

            }
        });
        getCleanerTypeTask.execute();
    }

    /**
     * Asks the activity endpoint, with type 1 for the current city, whether a promotion is
     * running, and reuses the getCleanerTypeTask field for the task.
     */
    private void getIsActivity() {

        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());
        paramMap.put("type", 1);
        getCleanerTypeTask = new CommanNewTask(HourlyOrderCreateActivity.this, paramMap, "api/guest/activity/isactivity", new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {
                if (bean != null && bean.getCode() == 0) {

                    try {
                        // A JSON null payload sets isactivity to false. An object sets it to true
                        // and stores its url and pic, where optString gives an empty string for a
                        // missing key.
                        Object nextValue = bean.getData().nextValue();
                        if (nextValue == JSONObject.NULL) {
                            bundle.putBoolean("isactivity", false);
                        } else {
                            JSONObject result = (JSONObject) nextValue;
                            bundle.putBoolean("isactivity", true);
                            bundle.putString("url", result.optString("url"));
                            bundle.putString("pic", result.optString("pic"));

                        }
                    } catch (JSONException e) {


                        // After a parse error, isactivity stays unset, but the buttons are still
                        // enabled and the pager is still shown.
                        e.printStackTrace();
                    }
                    // Both tabs are re-enabled and the fragment shown only on success. Any other
                    // code leaves the screen unchanged.
                    mRadioButton1.setEnabled(true);
                    mRadioButton2.setEnabled(true);
                    mViewLoading.statuesToNormal();

                    initPagerView();
                }

            }
        });
        getCleanerTypeTask.execute();
    }
}
