/*
 * Shows seven service icons, each kept disabled until the getsubclass response marks it with state
 * 1; the callback then enables the icon and swaps in its active image. Tapping an enabled icon
 * opens HomeKeepDetailActivity with a title, a type string and an app_type, and the call button
 * contacts customer service. On creation it reads logic_id from the starting Intent, binds and
 * disables the icons, then sends the request. A RequestLoadingWeb overlay tracks the request.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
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

public class HomeMaintenanceClearActivity extends BaseActivity {
	private Map<String, Integer> Map = new HashMap<String, Integer>();
	private PhoneButton call;
	/**
	 * The seven icons, which are also the click targets; each starts disabled.
	 */
	private ImageView dbdl, dlsyh, psfhl, cccm, ktqx, cyyjqx, ysjqx;

	private RequestLoadingWeb mRequestLoading;
	private CommanNewTask getlistTask;
	/**
	 * Shared by onClick and replaced on every click.
	 */
	Intent intent;
	Bundle bundle;
	private int type;
	private Context mContenx;
	/**
	 * Parent category sent with the request; it is 0 when the caller put no logic_id extra.
	 */
	private int logic_id;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_new_homeclean);
		
		mContenx = this;
		mRequestLoading = new RequestLoadingWeb(getWindow());
		// Must run before getsecondlist, which sends logic_id.
		getInteDate();
		initview();
		// Runs after initview because the callback writes to the icon fields.
		getsecondlist();
	}

	/**
	 * 初始化页面组件
	 */
	private void initview() {
		call = (PhoneButton) findViewById(R.id.call_400);
		dbdl = (ImageView) findViewById(R.id.dbdl);
		dlsyh = (ImageView) findViewById(R.id.dlsyhdlsyh);
		psfhl = (ImageView) findViewById(R.id.psfhl);
		cccm = (ImageView) findViewById(R.id.cccm);
		ktqx = (ImageView) findViewById(R.id.ktqx);
		cyyjqx = (ImageView) findViewById(R.id.cyyjqx);
		ysjqx = (ImageView) findViewById(R.id.ysjqx);

		// A disabled view delivers no clicks, so these listeners only fire once the callback has
		// enabled an icon.
		dbdl.setOnClickListener(this);
		dlsyh.setOnClickListener(this);
		psfhl.setOnClickListener(this);
		cccm.setOnClickListener(this);
		ktqx.setOnClickListener(this);
		cyyjqx.setOnClickListener(this);
		ysjqx.setOnClickListener(this);

		// 在服务器返回可用状态前先禁用
		dbdl.setEnabled(false);
		dlsyh.setEnabled(false);
		psfhl.setEnabled(false);
		cccm.setEnabled(false);
		ktqx.setEnabled(false);
		cyyjqx.setEnabled(false);
		ysjqx.setEnabled(false);
	}

	/**
	 * 接收传递过来的logic_id
	 */
	private void getInteDate() {
		Intent intent = getIntent();
		logic_id = intent.getIntExtra("logic_id", 0);
	}

	/**
	 * 显示标题
	 */
	@Override
	protected void initTitle() {
		mTitleTextView.setText(R.string.title_activity_home_maintain_appliances_clear);
	}

	/**
	 * onclickevent(列表的点击事件，电话)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Built on every click but started only in the icon cases.
		intent = new Intent(mContenx, HomeKeepDetailActivity.class);
		switch (v.getId()) {
		case R.id.call_400:
			// This screen calls customer service directly instead of showing a number dialog.
			MyHelp.callCustomerService(mContenx);
			APPYOUMENG.eventLog(mContenx, "sdwx_400");
			break;
		case R.id.dbdl:
			intent.putExtra("title", "地板打蜡");
			intent.putExtra("type", "floor");
			// app_type equals the logic_id this icon is matched on in getsecondlist; the same
			// holds for 10, 12, 9, 13, 14 and 15 below.
			intent.putExtra("app_type", 8);
			APPYOUMENG.eventLog(this, "jjby_dbdl");
			startActivity(intent);
			break;
		case R.id.dlsyhdlsyh:
			intent.putExtra("title", "大理石养护");
			intent.putExtra("type", "dalishi");
			intent.putExtra("app_type", 10);
			APPYOUMENG.eventLog(this, "jjby_dlshl");
			startActivity(intent);
			break;
		case R.id.psfhl:
			intent.putExtra("title", "皮沙发护理");
			intent.putExtra("type", "shafa");
			intent.putExtra("app_type", 12);
			APPYOUMENG.eventLog(this, "jjby_psfhl");
			startActivity(intent);
			break;	
		case R.id.cccm:
			intent.putExtra("title", "除尘除螨");
			intent.putExtra("type", "clean");
			intent.putExtra("app_type", 9);
			APPYOUMENG.eventLog(this, "jjby_cccm");
			startActivity(intent);
			break;
		case R.id.ktqx:
			// Here type is put before title; the extras are keyed by name, so the order makes no
			// difference.
			intent.putExtra("type", "air");
			intent.putExtra("title", "空调清洗");
			intent.putExtra("app_type", 13);
			APPYOUMENG.eventLog(this, "jdqx_ktqx");
			startActivity(intent);
			break;	
		case R.id.cyyjqx:
			intent.putExtra("type", "youyanji");
			intent.putExtra("title", "油烟机清洗");
			intent.putExtra("app_type", 14);
			APPYOUMENG.eventLog(this, "jdqx_cyyjqx");
			startActivity(intent);
			break;
		case R.id.ysjqx:
			intent.putExtra("type", "water");
			intent.putExtra("title", "iDrink净水");
			intent.putExtra("app_type", 15);
			APPYOUMENG.eventLog(this, "jdqx_ysjqx");
			startActivity(intent);
			break;	
		default:
			break;
		}
	}

	/**
	 * 得到二级项目的列表数据
	 */
	public void getsecondlist() {
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());
		paramMap.put("logic_id", logic_id);
		paramMap.put("ck", 0);

		// The overlay stays in loading until the callback moves it.
		mRequestLoading.statuesToInLoading();
		getlistTask = new CommanNewTask(this, paramMap,
				"api/guest/getsubclass", new CommanTask.ResultCallBack() {
					@Override
					public void ComTaskResult(CommonBean result) {
						try {
							if (result != null && result.getCode() == 0) {

								// The overlay turns normal before parsing; if parsing then throws,
								// the catch switches it to error.
								mRequestLoading.statuesToNormal();
								JSONTokener jsonParser = result.getData();

								JSONArray orders = ((JSONObject) jsonParser
										.nextValue()).getJSONArray("cates");
								JSONObject order = null;
								// Entries are matched by logic_id, and unknown ids are ignored.
								// Example: {"logic_id":13,"state":1} enables ktqx and sets
								// bg_image_ktqx. With state 0, or with no entry for 13, ktqx stays
								// disabled with its layout image.
								for (int i = 0; i < orders.length(); i++) {
									order = orders.getJSONObject(i);
									if (8 == order.getLong("logic_id")) {
										// 打地板
										type = 8;
										// Only exactly 1 enables an icon; every other value keeps
										// it disabled.
										if (1 == order.getInt("state")) {
											dbdl.setEnabled(true);
											dbdl.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_dbdl));
										}
									} else if (10 == order.getLong("logic_id")) {
										// 大理石保养
										type = 10;
										if (1 == order.getInt("state")) {
											dlsyh.setEnabled(true);
											dlsyh.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_dlsyh));
										}
									} else if (12 == order.getLong("logic_id")) {
										// 皮沙发护理
										type = 12;
										if (1 == order.getInt("state")) {
											psfhl.setEnabled(true);
											psfhl.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_psfhl));
										}
									} else if (9 == order.getLong("logic_id")) {
										// 除尘除螨
										type = 9;
										if (1 == order.getInt("state")) {
											cccm.setEnabled(true);
											cccm.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_cccm));
										}
									} else if (13 == order.getLong("logic_id")) {
										// 空调清洗
										type = 13;
										if (1 == order.getInt("state")) {
											ktqx.setEnabled(true);
											ktqx.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_ktqx));
										}
									} else if (14 == order.getLong("logic_id")) {
										// 油烟机清洗
										type = 14;
										if (1 == order.getInt("state")) {
											cyyjqx.setEnabled(true);
											cyyjqx.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_yyj));
										}
									} else if (15 == order.getLong("logic_id")) {
										// 饮水机清洗
										type = 15;
										if (1 == order.getInt("state")) {
											ysjqx.setEnabled(true);
											ysjqx.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_ysj));
										}
									}
								}
							} else {
								// A null result or a nonzero code leaves all seven icons disabled.
								mRequestLoading.statuesToError();
							}
						} catch (Exception e) {
							// Icons enabled before the failing entry stay enabled, with the error
							// overlay shown over them.
							mRequestLoading.statuesToError();
							e.printStackTrace();
						}
					}
				});
		getlistTask.execute();
	}

	@Override
	protected void creatLog() {

	}

}
