/*
 * Shows the member account balance and routes to recharge or payment records. Every resume
 * refetches the balance from the account endpoint and stores the member flag and balance in
 * `UserUtils`. On first setup, the package list is fetched only when no package count has been
 * cached. That count (1 or 2) and the first and second package JSON are saved in preferences. The
 * recharge tap uses the cached count to choose between the single-package and choice screens. Both
 * request tasks are cancelled when the activity is destroyed.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MembershipCenterActivity extends BaseActivity {
    private String TAG = "MembershipCenterActivity";
    private TextView txtBalance;
	private RelativeLayout layoutRecharge;
	private RelativeLayout layoutRecords;
	private CommanNewTask task;
    private RequestLoadingWeb requestLoading;


	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_membership_center);
		
		// Views must be looked up before listeners are attached, and `initView` creates the
		// loading overlay that `getMemberInfo` needs.
		findViews();
		setListeners();
		initView();
	}

	@Override
	protected void onResume() {
    	super.onResume();
		// Refetching on every resume updates the balance after returning from a recharge screen.
		getMemberMoney();
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("会员中心");
	}

	private void findViews() {
		txtBalance = (TextView) findViewById(R.id.txt_balance);
		layoutRecharge = (RelativeLayout) findViewById(R.id.layout_recharge);
		layoutRecords = (RelativeLayout) findViewById(R.id.layout_records);
	}

	private void getMemberMoney(){
		  Map<Object, Object> para = new HashMap<Object, Object>();
		para.put("uid", UserUtils.getInstance().getUserid());
		  task = new CommanNewTask(this, para,
				"/api/guest/pay/accountinfo", new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean res) {
						if (res == null) {
							txtBalance.setText("加载会员余额失败");
						} else if (res.getCode() != 0) {
							txtBalance.setText("加载会员余额失败");
						} else {
							JSONTokener data = res.getData();
							// A null payload leaves the balance text unchanged.
							if (data != null) {
								try {
									JSONObject json = (JSONObject) data.nextValue();
									double money = json.getDouble("accountmoney");
									boolean isMember = json.getBoolean("hasaccount");
									
									// A user without an account has money set to -1, which is
									// displayed as "-1.00" and stored as the balance.
									if(!isMember){
										money = -1;
									}
									
									txtBalance.setText(String.format("%.2f", money));
									UserUtils.getInstance().setIsMember(isMember);
									UserUtils.getInstance().setMemberMoney(money);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

				});
		task.execute();
	}
	
	private void initView() {
		requestLoading = new RequestLoadingWeb(getWindow());
		requestLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestLoading.getStatus() == 2) {
                    getMemberInfo();
                }
            }
        });
		System.out.println("member count -> "+PreferenceUtil.getInt2(this, "member_package_count"));
		// Once a count of 1 or 2 is cached, later visits skip this request and reuse the stored
		// packages.
		if(PreferenceUtil.getInt2(this, "member_package_count") == 0)
		getMemberInfo();
	}

	private void setListeners() {
		layoutRecharge.setOnClickListener(this);
		layoutRecords.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.layout_recharge:

			// A cached count of 0 or 1 opens the single-package pager; 2 opens the choice screen.
			if(PreferenceUtil.getInt2(this, "member_package_count") < 2){
				i.setClass(this, MemberOpenFragmentActivity.class);
			}
			else{
				i.setClass(this, MemberChoiceActivity.class);
			}
			startActivity(i);
			break;

		case R.id.layout_records:
			i.setClass(this, MemberPayRecordsActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}

	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(task != null){
			task.cancel(true);
		}
		if(vipInfoTask != null){
			vipInfoTask.cancel(true);
		}
	}

	/**
	 * Stays null until `getMemberInfo` runs, which is skipped when a count is cached; hence the
	 * null check in `onDestroy`.
	 */
	private CommanNewTask vipInfoTask;
    private void getMemberInfo(){
		requestLoading.statuesToInLoading();

		Map<Object, Object> para = new HashMap<Object, Object>();
		para.put("cityid", UserUtils.getInstance().getCurrentCityID());
		
		vipInfoTask = new CommanNewTask(this, para,
				"/api/guest/v21/vip/info", new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean res) {
						// On a null result or a nonzero code, the loading view shows the error state.
						if (res == null) {
							requestLoading.statuesToError();
							return;
						} else if (res.getCode() != 0) {
							requestLoading.statuesToError();
							return;
						} else {
							// The normal state is shown before parsing; a parse failure switches
							// it back to error.
							requestLoading.statuesToNormal();
							try {
								JSONObject json = new JSONObject(res.getsHttpResult());

								// Three or more entries are stored as a count of 2, and only entry
								// 1 is saved as the second package.
								if(json.getJSONArray("data").length() >= 2){
									PreferenceUtil.putInt(MembershipCenterActivity.this, "member_package_count", 2);
									PreferenceUtil.putString(MembershipCenterActivity.this, "member_package_second", json.getJSONArray("data").getJSONObject(1).toString());
			
								}
								else if(json.getJSONArray("data").length() == 1){
									PreferenceUtil.putInt(MembershipCenterActivity.this, "member_package_count", 1);
								}
								// An empty array writes no count, then throws here and
								// ends in the error state.
								PreferenceUtil.putString(MembershipCenterActivity.this, "member_package_first", json.getJSONArray("data").getJSONObject(0).toString());
								
								
							} catch (Exception e) {
								e.printStackTrace();
								requestLoading.statuesToError();
							}
						}
					}

					
				});
		vipInfoTask.execute();
	}

    @Override
	protected void creatLog() {
		RalsarioLog.writeLogFor22(this, TAG, -1);
	}
	 
}
