/*
 * Hosts two tabs in one container: an appointment fragment and a my-worker fragment. Each is
 * tagged with its tab title, so switchTab can find, hide and show it instead of making it again.
 * onCreate reads the intent into extras, which become the appointment fragment's arguments, then
 * builds the tabs, shows the first one and sets up the title bar. Results from pages opened here,
 * and new intents that carry a non-zero "sid", are forwarded to the appointment fragment as
 * Messages through its static handler. A radio group drives tab switches and logs an analytics
 * event for each.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.fragment.MyWorkerFragment;
import com.dortefen.jiazheng.fragment.WorkHorseAppointmentFragment;
import com.dortefen.jiazheng.utils.APPYOUMENG;

/**
 * 展示下单的两个不同入口
 * 
 */
public class WorkhoseCreatorderActivity extends FragmentActivity{

	
	/**
	 * The titles also serve as fragment tags, so changing one changes the tag that switchTab looks
	 * up.
	 */
	private String[] tabTitles = new String[] { "日常保洁", "我的保洁师" };
    
    /**
     * -1 means no tab is shown yet, so the first switchTab always proceeds and runs without
     * animation.
     */
    private int currentTab = -1;
	private int type;
	private String eventPrefix;
	Bundle extras;
	private LinearLayout backLayout;
	private LinearLayout backButton;
	private RadioGroup tabGroup;
	private RadioButton onlineTab;
	private RadioButton phoneTab;
	private TextView titleText;
	String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment);
		// readIntent must run before initTabs, because showing the default tab creates the
		// appointment fragment from extras and eventPrefix. initTitle runs last, so its
		// back-layout listener replaces the one initTabs set.
		readIntent();
		initTabs();
		initTitle();
	}

	/**
	 * A result of a page that the fragment opened goes to the fragment first. Then passes a
	 * result to the appointment fragment as a Message. what is the request code unless a
	 * non-zero "code" extra overrides it. Only present or non-zero extras are copied, except
	 * couponId, which is always sent and is -1 when absent. Without data, an empty message is
	 * sent. Nothing is sent while the static handler is null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or other non-OK results forward nothing.
		if (resultCode == RESULT_OK) {
			Message msg = new Message();
			msg.what = requestCode;
			if (null != data) {
				// The address is also kept in the field.
				address = data.getStringExtra("address");
				Bundle bundle = new Bundle();
				if(!TextUtils.isEmpty(address)){
					bundle.putString("address",address);
				}
				String doorId = data.getStringExtra("doorId");
				if (!TextUtils.isEmpty(doorId)) {
					bundle.putString("doorId", doorId);
				}
				String checkphone = data.getStringExtra("checkphone");
				if (!TextUtils.isEmpty(checkphone)) {
					bundle.putString("checkphone", checkphone);
				}
				// A discount id of 0 counts as absent and is left out.
				Long discountid = data.getLongExtra("discountid", 0);
				if (discountid != 0) {
					bundle.putLong("discountid", discountid);
				}

				Long couponid = data.getLongExtra("couponId", -1);
				bundle.putLong("couponId", couponid);
				
				if (data.getIntExtra("flag", 0) != 0) {
					bundle.putInt("flag", data.getIntExtra("flag", 0));
				}
				String couponFee = data.getStringExtra("couponFee");
				if (!TextUtils.isEmpty(couponFee)) {
					bundle.putString("couponFee", couponFee);
				}
				// detail and location are copied whenever non-null, even when empty, unlike the
				// isEmpty checks above.
				if(data.getStringExtra("detail") != null){
					bundle.putString("detail", data.getStringExtra("detail"));
				}
				if(data.getStringExtra("location") != null){
					bundle.putString("location", data.getStringExtra("location"));
				}
				if(data.getIntExtra("code", 0) != 0){
					msg.what = data.getIntExtra("code", 0);
				}
				if(data.getIntExtra("hour", 0) != 0){
					bundle.putInt("hour", data.getIntExtra("hour", 0));
				}
				if(!TextUtils.isEmpty(data.getStringExtra("time"))){
					bundle.putString("time", data.getStringExtra("time"));
				}
				msg.setData(bundle);
			}
			if(WorkHorseAppointmentFragment.handler !=null){
			WorkHorseAppointmentFragment.handler.sendMessage(msg);
			}
		}
	}


	/**
	 * 读取intent
	 */
	private void readIntent() {
		extras = getIntent().getExtras();
		if (extras != null) {
			type = extras.getInt("type");
			eventPrefix = extras.getString("youmeng");
		}
		// The fragment always gets type 1, whatever the extras held. extras is created when the
		// intent had none, so the fragment's arguments are never null.
		type = 1;
		if (extras == null) {
			extras = new Bundle();
		}
		extras.putInt("type", type);
		Intent intent = getIntent();
		// A non-zero sid means a worker was already chosen, so that worker's booking fields are
		// copied into the fragment's arguments.
		if (intent.getLongExtra("sid", 0) != 0) {
			int code = intent.getIntExtra("code", 0);
			extras.putInt("code", code);
			extras.putLong("sid", intent.getLongExtra("sid", 0));
			extras.putString("pic", intent.getStringExtra("pic"));
			extras.putString("name", intent.getStringExtra("name"));
			extras.putString("time", intent.getStringExtra("time"));
			extras.putInt("hour", intent.getIntExtra("hour", 0));
			extras.putString("address", intent.getStringExtra("address"));
			extras.putString("location", intent.getStringExtra("location"));
		}
		
	}

	private void initTitle() {
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("日常保洁");
		titleText.getPaint().setFakeBoldText(true);

		findViewById(R.id.title_left_image_btn).setOnClickListener(
				new TitleBackClickListener(this));
		// 返回按钮
		backLayout = (LinearLayout) findViewById(R.id.layout_back);
		backLayout.setEnabled(true);
		if (null != backLayout) {
			backLayout.setOnClickListener(new LayoutBackClickListener(this));
		}
	}

	/**
	 * 初始化切换控件
	 */
	private void initTabs() {
		backLayout = (LinearLayout) findViewById(R.id.layout_back);
		if (null != backLayout) {
			backLayout.setOnClickListener(new TabLayoutBackClickListener(this));
			
		}

		backButton = (LinearLayout) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new BackButtonClickListener(this));
		tabGroup = (RadioGroup) findViewById(R.id.radiogroup);
		tabGroup.setOnCheckedChangeListener(new CheckedChangeListener());
		onlineTab = (RadioButton) findViewById(R.id.ordertab1);
		onlineTab.setText(tabTitles[0]);
		phoneTab = (RadioButton) findViewById(R.id.ordertab2);
		phoneTab.setText(tabTitles[1]);
		showDefaultTab();
	}

	protected void showDefaultTab() {
			switchTab(0, true);
	}

	public void switchTab(int index, Boolean animate) {
		try {
			// A repeat call for the current tab does nothing. Otherwise both known fragments are
			// hidden, then the target is shown, or added on first use.
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();

			// 不重用当前fragment
			if (index != currentTab) {
				// Animation runs only after a tab has been shown and when it is asked for; moving
				// to a lower index slides in from the left, and a higher one from the right.
				if ((currentTab != -1) && (animate == true)) {
					// 动画效果
					if (currentTab > index) {
						transaction.setCustomAnimations(R.anim.slide_in_left,
								R.anim.slide_out_left);
					} else {
						transaction.setCustomAnimations(R.anim.slide_in_right,
								R.anim.slide_out_right);
					}
				}
				currentTab = index;
				WorkHorseAppointmentFragment oorderfragment = (WorkHorseAppointmentFragment) fragmentManager
						.findFragmentByTag(tabTitles[0]);
				MyWorkerFragment morderfragment = (MyWorkerFragment) fragmentManager
						.findFragmentByTag(tabTitles[1]);
				// 隐藏所有本页面的fragment
				if (null != oorderfragment) {
					transaction.hide(oorderfragment);
				}
				if (null != morderfragment) {
					transaction.hide(morderfragment);
				}
				// 显示或添加当前窗体的fragment
				if (index == 0) {
					if (oorderfragment == null) {
						WorkHorseAppointmentFragment firstFragment = new WorkHorseAppointmentFragment(
								eventPrefix);
							// Only the appointment fragment receives extras as arguments.
							firstFragment.setArguments(extras);
						transaction.add(R.id.fragmentcontent, firstFragment,tabTitles[0]);
					} else {
						transaction.show(oorderfragment);
					}
				} else if (index == 1) {
					if (morderfragment == null) {
						transaction.add(R.id.fragmentcontent,
								new MyWorkerFragment(eventPrefix),tabTitles[1]);
					} else {
						transaction.show(morderfragment);
					}
				}
				// commitAllowingStateLoss lets the switch go through even after the activity state
				// is saved, and the change may then be lost on restore.
				transaction.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is printed and reported through APPYOUMENG rather than thrown.
			APPYOUMENG.reportError(this, e);
		}
	}

		public class TabPagerListener implements ViewPager.OnPageChangeListener {
			WorkhoseCreatorderActivity activity;

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Page 0 checks the online tab. Page 1 checks the phone tab and logs eventPrefix
				// plus "_phone".
				if (arg0 == 0) {
					activity.onlineTab.setChecked(true);
				
				} else if (arg0 == 1) {
					activity.phoneTab.setChecked(true);
					APPYOUMENG.onEvent(activity, activity.eventPrefix+ "_phone");						
				}
			}
		}
		
		public class CheckedChangeListener implements
		RadioGroup.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked id is mapped to tab 0 or 1 and to an event named eventPrefix plus "_online"
		// or "_phone".
		if (checkedId == onlineTab.getId()) {
			WorkhoseCreatorderActivity.this.switchTab(0,true);
			APPYOUMENG.onEvent(WorkhoseCreatorderActivity.this, WorkhoseCreatorderActivity.this.eventPrefix+ "_online");
		} else if (checkedId == phoneTab.getId()) {
			WorkhoseCreatorderActivity.this	.switchTab(1,true);
			APPYOUMENG.onEvent(WorkhoseCreatorderActivity.this, WorkhoseCreatorderActivity.this.eventPrefix+ "_phone");
		}
	}
}

@Override
protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	// Only intents with a non-zero sid are forwarded, and only while the fragment's handler
	// exists; what is the "code" extra, which is 0 when absent.
	if(intent.getLongExtra("sid", 0) != 0) {
		if(WorkHorseAppointmentFragment.handler !=null){
			int code = intent.getIntExtra("code", 0);
			Message msg = new Message();
			msg.what = code;
			Bundle bundle = new Bundle();
			bundle.putLong("sid", intent.getLongExtra("sid", 0));
			bundle.putString("pic", intent.getStringExtra("pic"));
			bundle.putString("name", intent.getStringExtra("name"));
			bundle.putString("time", intent.getStringExtra("time"));
			// hour is put as a float here, while readIntent stores it as an int, so the receiver
			// must read it with the matching type.
			bundle.putFloat("hour", intent.getIntExtra("hour", 0));
			msg.setData(bundle);
			WorkHorseAppointmentFragment.handler.sendMessage(msg);
		}
	}
}

@Override
protected void onResume() {
	super.onResume();
	// Umeng session tracking resumes along with the activity.
	MobclickAgent.onResume(this);
}
}
