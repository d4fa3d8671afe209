/*
 * Shows four home-maintenance services as rows, each with a price, an icon and an arrow, and opens
 * a detail screen for the row tapped. On creation it reads logic_id from the starting Intent,
 * binds the views and posts one request to api/guest/getsubclass. The callback fills in prices and
 * greys out the rows the server marks with state 0. The shared RequestLoadingWeb overlay moves
 * from loading to normal or error around each request, and its retry button sends the same request
 * again. Taps on the rows and on the call button all arrive in onClick.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 首页打磨养护项目列表
 */
public class HomeMaintenanceActivity extends BaseActivity {

	/**
	 * Row containers that act as the click targets; the callback makes one unclickable when the
	 * server reports that service unavailable.
	 */
	private LinearLayout waxingLayout;
	private LinearLayout marbleLayout;
	private LinearLayout sofaLayout;
	private LinearLayout dustLayout;
	private Button call;
	private int type;
	private TextView price_waxing;
	private TextView price_marble;
	private TextView price_sofa;
	private TextView price_dust;
	/**
	 * Loading/error overlay over the window. It is created before initView because initView hooks
	 * its retry button and starts the first request through it.
	 */
	private RequestLoadingWeb mRequestLoading;
	private Context mContenx;
	private CommanNewTask getlistTask;
	private ImageView image_waxing;
	private ImageView image_marble;
	private ImageView image_sofa;
	private ImageView image_dust;
	private ImageView goto_waxing;
	private ImageView goto_marble;
	private ImageView goto_sofa;
	private ImageView goto_dust;
	/**
	 * Right-hand parts of the waxing, marble, sofa and dust rows, in that order. Each is hidden
	 * together with its arrow when that service is off.
	 */
	private LinearLayout layout_right;
	private LinearLayout layout_right1;
	private LinearLayout layout_right2;
	private LinearLayout layout_right3;
	/**
	 * Parent category sent with the request; it is 0 when the caller put no logic_id extra.
	 */
	private int logic_id;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_home_maintenance);
		mContenx = this;
		mRequestLoading = new RequestLoadingWeb(getWindow());
		// Must run before initView, whose first request reads logic_id.
		getInteDate();
		initView();
	}

	/**
	 * 接收传递过来的logic_id
	 */
	private void getInteDate() {
		Intent intent = getIntent();
		logic_id = intent.getIntExtra("logic_id", 0);
	}

	/**
	 * 初始化页面组件
	 */
	private void initView() {
		waxingLayout = (LinearLayout) findViewById(R.id.layout_waxing);
		marbleLayout = (LinearLayout) findViewById(R.id.layout_marble);
		sofaLayout = (LinearLayout) findViewById(R.id.layout_sofa);
		dustLayout = (LinearLayout) findViewById(R.id.layout_dust);
		call = (Button) findViewById(R.id.button_call);

		layout_right = (LinearLayout) findViewById(R.id.layout_right);
		layout_right1 = (LinearLayout) findViewById(R.id.layout_right1);
		layout_right2 = (LinearLayout) findViewById(R.id.layout_right2);
		layout_right3 = (LinearLayout) findViewById(R.id.layout_right3);

		// Setting a listener makes each row clickable, so the unclickable state applied later by
		// the callback has to come after this.
		waxingLayout.setOnClickListener(this);
		marbleLayout.setOnClickListener(this);
		sofaLayout.setOnClickListener(this);
		dustLayout.setOnClickListener(this);
		call.setOnClickListener(this);

		price_waxing = (TextView) findViewById(R.id.price_waxing);
		price_marble = (TextView) findViewById(R.id.price_marble);
		price_sofa = (TextView) findViewById(R.id.price_sofa);
		price_dust = (TextView) findViewById(R.id.price_dust);

		image_waxing = (ImageView) findViewById(R.id.image_waxing);// dbdl
		image_marble = (ImageView) findViewById(R.id.image_marble);// dlsyh
		image_sofa = (ImageView) findViewById(R.id.image_sofa);// psfhl
		image_dust = (ImageView) findViewById(R.id.image_dust);// cccm

		goto_waxing = (ImageView) findViewById(R.id.goto_waxing);
		goto_marble = (ImageView) findViewById(R.id.goto_marble);
		goto_sofa = (ImageView) findViewById(R.id.goto_sofa);
		goto_dust = (ImageView) findViewById(R.id.goto_dust);

		// Retry from the error overlay repeats the whole request.
		mRequestLoading.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getsecondlist();

			}
		});
		getsecondlist();
	}

	/**
	 * 得到四个二级项目的列表数据
	 */
	public void getsecondlist() {
		// Parameters are rebuilt on every call, so a retry sends the city that is current at that
		// moment.
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());
		paramMap.put("logic_id", logic_id);
		paramMap.put("ck", 0);

		// The overlay stays in loading until the callback chooses normal or error.
		mRequestLoading.statuesToInLoading();
		getlistTask = new CommanNewTask(this, paramMap,
				"api/guest/getsubclass",
				new CommanTask.ResultCallBack() {
					@Override
					public void ComTaskResult(CommonBean result) {
						try {
							// Code 0 counts as success; a null result or any other code shows the
							// error overlay.
							if (result != null && result.getCode() == 0) {

								JSONTokener jsonParser = result.getData();

								// Expects an object holding a cates array; any other shape throws
								// and lands in the catch below.
								JSONArray orders = ((JSONObject) jsonParser
										.nextValue()).getJSONArray("cates");
								JSONObject order = null;
								// 通过服务器返回的数据设置各项目的价格和可用状态
								for (int i = 0; i < orders.length(); i++) {
									// Entries are matched by their logic_id, so their order in the
									// array does not matter; unknown ids are skipped, and a row
									// with no entry keeps its layout defaults. Example:
									// {"logic_id":10,"state":0,"price":…} sets the marble price,
									// then blocks the marble row, swaps in marble_disable and
									// hides its arrow and right panel.
									order = orders.getJSONObject(i);
									if (8 == order.getLong("logic_id")) {
										// 打地板
										type = 8;
										price_waxing.setText(order
												.getString("price"));
										// Only state 0 disables a row; any other value leaves it
										// clickable. No branch here re-enables a row that an
										// earlier response disabled.
										if (order.getInt("state") == 0) {
											waxingLayout.setClickable(false);
											image_waxing.setImageDrawable(getResources()
													.getDrawable(R.drawable.waxinggry));
											goto_waxing.setVisibility(View.INVISIBLE);
											layout_right.setVisibility(View.INVISIBLE);
										}
									} else if (10 == order.getLong("logic_id")) {
										// 大理石保养
										type = 10;
										price_marble.setText(order
												.getString("price"));
										if (order.getInt("state") == 0) {
											marbleLayout.setClickable(false);
											image_marble.setImageDrawable(getResources()
													.getDrawable(R.drawable.marble_disable));
											goto_marble.setVisibility(View.INVISIBLE);
											layout_right1.setVisibility(View.INVISIBLE);
										}
									} else if (12 == order.getLong("logic_id")) {
										// 皮沙发护理
										type = 12;
										price_sofa.setText(order
												.getString("price"));
										if (order.getInt("state") == 0) {
											sofaLayout.setClickable(false);
											image_sofa.setImageDrawable(getResources()
														.getDrawable(R.drawable.sofagry));
											goto_sofa.setVisibility(View.INVISIBLE);
											layout_right2.setVisibility(View.INVISIBLE);
										}
									} else if (9 == order.getLong("logic_id")) {
										// 除尘除螨
										type = 9;
										price_dust.setText(order
												.getString("price"));
										if (order.getInt("state") == 0) {
											dustLayout.setClickable(false);
											image_dust.setImageDrawable(getResources()
													.getDrawable(R.drawable.dustgry));
											goto_dust.setVisibility(View.INVISIBLE);
											layout_right3.setVisibility(View.INVISIBLE);
										}
									} 
								}
								// Runs only after every entry is applied. A missing price or state
								// field in any entry throws first, so the overlay shows error
								// while the entries before it stay applied.
								mRequestLoading.statuesToNormal();
							} else {
								mRequestLoading.statuesToError();
							}
						} catch (Exception e) {
							mRequestLoading.statuesToError();
							e.printStackTrace();
						}
					}
				});
		getlistTask.execute();
	}

	/**
	 * 显示标题
	 */
	@Override
	protected void initTitle() {
		mTitleTextView.setText(R.string.home_maintain_title);
	}

	@Override
	protected void creatLog() {

	}

	/**
	 * onclickevent(列表的点击事件，电话)
	 */
	@Override
	public void onClick(View v) {
		// The base class sees every click first.
		super.onClick(v);
		// Built on every click but started only in the four row cases.
		Intent intent = new Intent(HomeMaintenanceActivity.this,
				HomeKeepDetailActivity.class);
		switch (v.getId()) {
		case R.id.layout_waxing:
			intent.putExtra("title", "地板打蜡");
			intent.putExtra("type", "floor");
			// app_type repeats the logic_id this row is matched on in getsecondlist (8, 10, 12,
			// 9); title and the type string go to the detail screen as well.
			intent.putExtra("app_type", 8);
			APPYOUMENG.eventLog(HomeMaintenanceActivity.this, "jjby_dbdl");
			startActivity(intent);
			break;
		case R.id.layout_marble:
			intent.putExtra("title", "大理石养护");
			intent.putExtra("type", "dalishi");
			intent.putExtra("app_type", 10);
			APPYOUMENG.eventLog(HomeMaintenanceActivity.this, "jjby_dlshl");
			startActivity(intent);
			break;
		case R.id.layout_sofa:
			intent.putExtra("title", "皮沙发护理");
			intent.putExtra("type", "shafa");
			intent.putExtra("app_type", 12);
			APPYOUMENG.eventLog(HomeMaintenanceActivity.this, "jjby_psfhl");
			startActivity(intent);
			break;
		case R.id.layout_dust:
			intent.putExtra("title", "除尘除螨");
			intent.putExtra("type", "clean");
			intent.putExtra("app_type", 9);
			APPYOUMENG.eventLog(HomeMaintenanceActivity.this, "jjby_cccm");
			startActivity(intent);
			break;
		case R.id.button_call:
			// The call button opens a dialog with the phone number from string resources and logs
			// its own event; no screen is started.
			MyHelp.showCallDialog(HomeMaintenanceActivity.this, "", getString(R.string.phone));
			APPYOUMENG.eventLog(HomeMaintenanceActivity.this, "jjby_400");
			break;

		default:
			break;
		}
	}

}
