/*
 * Shows three home-appliance cleaning entries (ids 13, 14 and 15 in the server data), fills in
 * their prices from a sub-category request, and opens HomeKeepDetailActivity for the entry tapped.
 * initContentView reads logic_id from the launching intent. initView then binds the views,
 * registers this activity as the click listener and fires getsecondlist, which the loading view's
 * retry button also calls. The response callback edits the bound views directly and may disable an
 * entry, so initView must finish binding before the first request. onClick maps each entry to the
 * type, title and app_type extras that the detail screen reads back.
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
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeAppliancesClearActivity extends BaseActivity {

	/**
	 * layout_right, layout_right1 and layout_right2 are the right-hand areas hidden together with
	 * the arrow icons when the matching entry's state is 0.
	 */
	private LinearLayout airLayout, hoodsLayout, waterLayout,layout_right,layout_right1,layout_right2;//空调/抽油烟机/饮水机
	private ImageView image_air_cleaning,image_hoods,image_water,goto_air_cleaning,goto_hoods,goto_water;
	private TextView price_air_cleaning,price_hoods,price_water;
	private Button call;
	private Context mContenx;
	private CommanNewTask getlistTask;
	private RequestLoadingWeb mRequestLoading;
	/**
	 * Holds the last logic_id among 13, 14 and 15 seen in the response. It stays 0 if none matched
	 * or no response has arrived, and it is what creatLog records.
	 */
	private int type;
	private String TAG = HomeAppliancesClearActivity.class.getSimpleName();
	/**
	 * Parent category id sent to the server; it is 0 when the intent carries no logic_id extra.
	 */
	private int logic_id;//二级类目logic_id

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_home_appliances_clear);

		mContenx = this;
		// The overlay is created before initView because initView attaches its retry listener and
		// the first request immediately switches it to loading.
		mRequestLoading = new RequestLoadingWeb(getWindow());
		getInteDate();
		initView();
	}
	private void getInteDate() {
		logic_id = getIntent().getIntExtra("logic_id", 0);

	}
	@Override
	protected void initTitle() {
		mTitleTextView.setText(R.string.title_activity_home_appliances_clear);

	}
	private void initView(){
		airLayout = (LinearLayout) findViewById(R.id.layout_air_cleaning);
		hoodsLayout = (LinearLayout) findViewById(R.id.layout_hoods);
		waterLayout = (LinearLayout) findViewById(R.id.layout_water);
		
		call = (Button) findViewById(R.id.button_call);
		
		price_air_cleaning = (TextView) findViewById(R.id.price_air_cleaning);
		price_hoods = (TextView) findViewById(R.id.price_hoods);
		price_water = (TextView) findViewById(R.id.price_water);
		
		image_air_cleaning = (ImageView) findViewById(R.id.image_air_cleaning);
		image_hoods = (ImageView) findViewById(R.id.image_hoods);
		image_water = (ImageView) findViewById(R.id.image_water);
		
		goto_air_cleaning = (ImageView) findViewById(R.id.goto_air_cleaning);
		goto_hoods = (ImageView) findViewById(R.id.goto_hoods);
		goto_water = (ImageView) findViewById(R.id.goto_water);
		
		// Clicks on the three rows and on the call button all land in onClick below, which tells
		// them apart by view id.
		airLayout.setOnClickListener(this);
		hoodsLayout.setOnClickListener(this);
		waterLayout.setOnClickListener(this);
		call.setOnClickListener(this);
		
		layout_right = (LinearLayout) findViewById(R.id.layout_right);
		layout_right1 = (LinearLayout) findViewById(R.id.layout_right1);
		layout_right2 = (LinearLayout) findViewById(R.id.layout_right2);
		// Retry after an error reissues the same request with the same parameters.
		mRequestLoading.setAgainListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getsecondlist();
			}
		});

		getsecondlist();
	}

	/**
	 * Requests the sub-categories of logic_id for the current city, with ck always sent as 0, and
	 * updates the rows in the callback. The overlay goes to loading first and to normal only after
	 * the whole cates array has been walked. A null result, a non-zero code or any JSON exception
	 * (missing key, wrong type) switches it to error, and rows already updated keep their changes.
	 */
	public void getsecondlist() {
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());
		paramMap.put("logic_id", logic_id);
		paramMap.put("ck", 0);
		mRequestLoading.statuesToInLoading();
		getlistTask = new CommanNewTask(this, paramMap, "api/guest/getsubclass",
				new CommanTask.ResultCallBack() {
					public void ComTaskResult(CommonBean result) {
						try {
							if (result != null && result.getCode() == 0) {
								JSONTokener jsonParser = result.getData();
								JSONObject jo = (JSONObject) jsonParser.nextValue();
								JSONArray context = jo.getJSONArray("cates");
								// Items with other logic_id values are ignored. If several match,
								// type ends as the last one: cates holding 13 and then 15 gives
								// type 15.
								for(int i=0;i<context.length();i++){
									JSONObject jsonObject = context.getJSONObject(i);
									if(13==jsonObject.getLong("logic_id")){
										type = 13;
										price_air_cleaning.setText(jsonObject.getString("price"));
										// State 0 makes the row stop taking clicks, show the grey
										// icon and hide its arrow and right-hand area. This runs
										// after setOnClickListener, which had made the row
										// clickable. Any other state leaves the row as
										// initialised.
										if(jsonObject.getInt("state") == 0 ){
											airLayout.setClickable(false);
											image_air_cleaning.setImageDrawable(getResources().getDrawable(R.drawable.kongtiaogry));
											goto_air_cleaning.setVisibility(View.INVISIBLE);
											layout_right.setVisibility(View.INVISIBLE);
										}
									}
									if(14==jsonObject.getLong("logic_id")){
										type = 14;
										price_hoods.setText(jsonObject.getString("price"));
										if(jsonObject.getInt("state") == 0 ){
											hoodsLayout.setClickable(false);
											image_hoods.setImageDrawable(getResources().getDrawable(R.drawable.yyjgry));
											goto_hoods.setVisibility(View.INVISIBLE);
											layout_right1.setVisibility(View.INVISIBLE);
										}

									}
									if(15==jsonObject.getLong("logic_id")){
										type = 15;
										price_water.setText(jsonObject.getString("price"));
										if(jsonObject.getInt("state") == 0 ){
											waterLayout.setClickable(false);
											image_water.setImageDrawable(getResources().getDrawable(R.drawable.idrink_disable));
											goto_water.setVisibility(View.INVISIBLE);
											layout_right2.setVisibility(View.INVISIBLE);
										}
									}
									
								}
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

	@Override
	public void onClick(View view) {
		super.onClick(view);
		Intent intent = new Intent(this, HomeKeepDetailActivity.class);
		switch (view.getId()) {
		case R.id.layout_air_cleaning: //空调清洗
			intent.putExtra("type", "air");
			intent.putExtra("title", "空调清洗");
			intent.putExtra("app_type", 13);
			APPYOUMENG.eventLog(this, "jdqx_ktqx");
			this.startActivity(intent);
			break;
		case R.id.layout_hoods: //抽油烟机清洗
			intent.putExtra("type", "youyanji");
			intent.putExtra("title", "抽油烟机清洗");
			intent.putExtra("app_type", 14);
			APPYOUMENG.eventLog(this, "jdqx_cyyjqx");
			this.startActivity(intent);
			break;
		case R.id.layout_water: // 饮水机清洗
			intent.putExtra("type", "water");
			intent.putExtra("title", "iDrink净水");
			intent.putExtra("app_type", 15);
			APPYOUMENG.eventLog(this, "jdqx_ysjqx");
			this.startActivity(intent);
			break;
		case R.id.button_call:
			MyHelp.showCallDialog(this, "", getString(R.string.phone));
			APPYOUMENG.eventLog(this, "jdqx_400");
			break;
		default:
			break;
		}

	}
	@Override
	protected void creatLog() {
		// Logs the last matched logic_id, or 0 before any matching response.
		RalsarioLog.writeLogFor22(this, TAG, type);

	}


}
