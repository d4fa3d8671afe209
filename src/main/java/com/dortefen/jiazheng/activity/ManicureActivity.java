/*
 * Shows the manicure entry screen: it requests the subcategory list for the current city and
 * logic_id, fills the price placeholder from the entry whose logic_id is 26, and disables both the
 * booking and gallery entries when that entry's state is 0. A RequestLoadingWeb overlay reflects
 * loading, success or error, and its retry button repeats the request. Clicks open the price
 * table, the booking screen or the gallery page, or show a call or off-duty dialog depending on
 * working hours.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.PhoneButton;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 美甲
 *
 */
public class ManicureActivity extends BaseActivity {
	Intent iten;
	Bundle bundle;
	private Context mContenx;
	private LinearLayout manicure_appoint,manicure_looklook;
	private ImageView image_appoint,image_looklook,goto_appoint,goto_looklook;
	private TextView manicure_price_tip;
	/**
	 * type stays 0 until a response contains the logic_id 26 entry, and is passed as it stands to
	 * the booking screen.
	 */
	private int type,logic_id;//二级分类
	private PhoneButton call;
	private CommanNewTask getlistTask;
	private RequestLoadingWeb mRequestLoading;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_manicure);
		mContenx=this;
		mRequestLoading=new RequestLoadingWeb(getWindow());
		// logic_id defaults to 0 when the launching intent lacks it.
		logic_id=getIntent().getIntExtra("logic_id",0);
		initview();
	}

	private void initview() {
		manicure_price_tip = (TextView) findViewById(R.id.manicure_price_tip);
		manicure_price_tip.setOnClickListener(this);

		manicure_appoint= (LinearLayout) findViewById(R.id.manicure_appoint);
		manicure_appoint.setOnClickListener(this);
		manicure_looklook = (LinearLayout) findViewById(R.id.manicure_looklook);
		manicure_looklook.setOnClickListener(this);

		call= (PhoneButton) findViewById(R.id.manicure_button_call);
		call.setOnClickListener(this);
		// Outside working hours the call button only gets the closed background; its clicks are
		// still handled in onClick, which shows the off-duty dialog.
		if(!MyHelp.isWorkingHours()){
			call.setbggry(R.drawable.bg_phoneclose);
		}

		image_appoint= (ImageView) findViewById(R.id.image_manicure_appoint);
		image_looklook= (ImageView) findViewById(R.id.image_manicure_looklook);
		goto_appoint = (ImageView) findViewById(R.id.goto_manicure_appoint);
		goto_looklook = (ImageView) findViewById(R.id.goto_manicure_looklook);

		mRequestLoading.setAgainListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getsecondlist();
			}
		});

		getsecondlist();
	}

	public void getsecondlist() {
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());
		paramMap.put("logic_id", logic_id);
		paramMap.put("ck", 0);
		mRequestLoading.statuesToInLoading();// 设置动画加载的布局
		getlistTask = new CommanNewTask(this,paramMap, "api/guest/getsubclass",
				new CommanTask.ResultCallBack() {
					@Override
					public void ComTaskResult(CommonBean bean) {

						try {
							// Only code 0 counts as success; a null bean or any other code shows
							// the error state with its retry button.
							if (bean != null && bean.getCode() == 0) {
								mRequestLoading.statuesToNormal();// 恢复正常布局
								JSONTokener jsonParser = bean.getData();
								JSONObject person = (JSONObject) jsonParser
										.nextValue();
								JSONArray orders = person.getJSONArray("cates");
								for (int i = 0; i < orders.length(); i++) {
									JSONObject object = orders.getJSONObject(i);
									// Entries with any other logic_id are ignored.
									if (26==object.getLong("logic_id")) {
										type = 26;
										// Replaces the MANICURE_PRICE placeholder in the tip's
										// current text, so it takes effect only while the
										// placeholder is still there.
										manicure_price_tip.setText(manicure_price_tip.getText().toString().replace("MANICURE_PRICE",object.getString("price")));
										//是否是下架状态
										if (0 == object.getInt("state")) {
											// setClickable(false) after the earlier
											// setOnClickListener stops these entries from reacting
											// to taps.
											manicure_appoint.setClickable(false);
											image_appoint.setImageDrawable(getResources().getDrawable(R.drawable.manicure_appoint_no));
											goto_appoint.setVisibility(View.INVISIBLE);

											manicure_looklook.setClickable(false);
											image_looklook.setImageDrawable(getResources().getDrawable(R.drawable.manicure_looklook_no));
											goto_looklook.setVisibility(View.INVISIBLE);
										}
									}
								}
							}else {
								mRequestLoading.statuesToError();
							}
						} catch (Exception e) {
							mRequestLoading.statuesToError();// 加载错误
							e.printStackTrace();
						}
					}
				});
		getlistTask.execute();
	}

	@Override
	protected void creatLog() {

	}
	@Override
	protected void initTitle() {
		mTitleTextView.setText(R.string.manicure_title);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.manicure_price_tip://美甲标准价格
				WebBundleBean bean1=new WebBundleBean("美甲标准价格表","http://api.homeservice.example/api/guest/set/price2?type=14&lon="
						+UserUtils.getInstance().getLon()
						+"&lat="+UserUtils.getInstance().getLat()
						+"&cityname="+((JiaZhengApplication) getApplication()).userUtils.getCurrentCityCode());
				iten = new Intent(this, WebActivity.class);
				iten.putExtra("webkey", bean1);
				startActivity(iten);
				break;
			case R.id.manicure_appoint://预约师傅
				iten=new Intent(mContenx, ManicureOrderActivity.class);
				iten.putExtra("type", type);
				iten.putExtra("youmeng", "main_meijia");
				startActivity(iten);
				APPYOUMENG.eventLog(mContenx, "main_meijia");
				break;
			case R.id.manicure_looklook://去逛逛
				// The random r value makes each gallery URL differ.
				WebBundleBean bean2 = new WebBundleBean("美甲图库","http://api.homeservice.example/api/v22/meijiays?r=" + Math.random());
				iten = new Intent(this,WebActivity.class);
				iten.putExtra("type", 26);
				iten.putExtra("webkey", bean2);
				startActivity(iten);
				break;
			case R.id.manicure_button_call:
				if(MyHelp.isWorkingHours()){
					APPYOUMENG.eventLog(this, "main_call400");
					MyHelp.showCallDialog(this, "", getString(R.string.phone));
				}else{
					MyHelp.showOffDutyDialog(this);
				}
				break;
		}
	}
}
