/*
 * Shows a paged list of service workers for one service type and lets the user narrow that list by
 * area and business circle. initContentView reads the type, price and tracking tag from the
 * launching intent, wires the views, picks a starting location id from the application's saved
 * points or the current city, and loads page 1. getDriveList, onRefresh and onLoadMore all request
 * the same endpoint with ten items per page: the first two replace the list adapter, while
 * load-more appends to it. The area and circle lists sit in a drop-down panel and share
 * locationid, oldposition and isclick with the title toggle; a final pick there reloads page 1 for
 * the new location.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.MoveHouseAdapter;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.BusinessBean;
import com.dortefen.jiazheng.bean.BusinessCircle;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.parses.WorkerParser;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UI_Helper;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OtherListActivity extends BaseActivity implements XListView.IXListViewListener {
	private ImageButton back;
	private Button quick_button;
	private ImageView downimage;
	private TextView title_listmove;
	private LinearLayout title_chose;
	private XListView order_list;
	private ListView area;
	private ListView business;
	private RequestLoadingWeb mViewLoading;
	private AreaAdapter areaadapter;
	private BusinessAdapter businessadapter;
	private Animation mRotateUpAnim;
	private Animation mRotatedowmAnim;
	private MoveHouseAdapter listadapter;
	CommanNewTask listtask;
	/**
	 * Location id sent as "localid" in every list request; set in initview, then replaced by area
	 * or circle picks.
	 */
	private String locationid;
	ArrayList<BusinessCircle> bus;
	BusinessBean businessbean;
	Bundle bundle;
	RelativeLayout price;
	final int k = 0;
	/**
	 * Service type from the intent; static so the static dialog methods can put it in the
	 * appointment bundle, so the value from the most recently created instance is the one they
	 * read.
	 */
	static int type = 0;
	/**
	 * Last picked area row; -1 means nothing picked yet, which makes AreaAdapter run its
	 * auto-select pass the first time the panel opens.
	 */
	int oldposition = -1;
	private String pricetext = "";
	private TextView price_title;
	View ui_helper;
	String pricemessage;
	/**
	 * True while the drop-down panel is closed; the title toggle and every pick that closes the
	 * panel flip it.
	 */
	boolean isclick = true;
	int cartype = 0;
	View businesscircle;
	/**
	 * Tracking tag from the intent; static for the same reason as type, used as the prefix of
	 * APPYOUMENG event names and passed on to the detail and appointment screens.
	 */
	private static String youmengtype;
	View myview;
	String  title_left;
	Context mcontext;
	
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_movehouse_list);
		mcontext = this;
		DialogUtil.getInstance().setContext(mcontext);
		// Order matters: initview reads title_left and pricemessage set by getIntentdata, and
		// getDriveList needs locationid, mViewLoading and order_list set up by initview.
		getIntentdata();
		initview();
		getDriveList(1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initview() {
		// When the back container exists, a tap finishes the activity, and touches swap its child
		// ImageView drawables between pressed and normal; onTouch returns false so the click
		// listener still fires after ACTION_UP.
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		if (null != layout_back) {
			layout_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			layout_back.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try{
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN :
							for(int i=0;i<layout_back.getChildCount();i++){
								if(layout_back.getChildAt(i) instanceof ImageView){
									((ImageView)layout_back.getChildAt(i)).setImageResource(R.drawable.close_pressed);
								}
							}
							break;
						case MotionEvent.ACTION_UP :
							for(int i=0;i<layout_back.getChildCount();i++){
								if(layout_back.getChildAt(i) instanceof ImageView){
									((ImageView)layout_back.getChildAt(i)).setImageResource(R.drawable.close_normal);
								}
							}
							break;
						}
					}catch(Exception e){
					}
					return false;
				}
			});
		}

		// Loading overlay for the list request; its retry button reloads page 1 only when
		// getStatus() reports 2.
		mViewLoading = new RequestLoadingWeb(getWindow());
		mViewLoading.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mViewLoading.getStatus() == 2) {
					getDriveList(1);
				}
			}
		});
		// Arrow rotation for the panel toggle: up turns 0 to -180 degrees about the image centre
		// in 180 ms, down turns back, and fillAfter keeps the arrow at the end angle between
		// toggles.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(180);
		mRotateUpAnim.setFillAfter(true);
		mRotatedowmAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotatedowmAnim.setDuration(180);
		mRotatedowmAnim.setFillAfter(true);
		price = (RelativeLayout) findViewById(R.id.price);
		price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the price table in WebActivity, titled with the service name and carrying
				// the type, the user's longitude and latitude and the current city code as query
				// parameters.
				WebBundleBean bundleBean = new WebBundleBean(title_left+"标准价格表", "http://service.example/api/guest/set/price2?type="+type+"&lon="+ UserUtils.getInstance().getLon() + "&lat=" + UserUtils.getInstance().getLat()+"&cityname="+((JiaZhengApplication)OtherListActivity.this.getApplication()).userUtils.getCurrentCityCode());
				Intent iten = new Intent(mcontext, WebActivity.class);
				iten.putExtra("webkey", bundleBean);
				APPYOUMENG.eventLog(mcontext,youmengtype+"_jgb");
				startActivity(iten);
			}
		});
		quick_button = (Button) findViewById(R.id.quick_button);
		// The quick button, title toggle and back button all go to this activity's onClick.
		quick_button.setOnClickListener(this);
		downimage = (ImageView) findViewById(R.id.downimage);
		title_chose = (LinearLayout) findViewById(R.id.title_chose);
		title_chose.setOnClickListener(this);
		price_title = (TextView) findViewById(R.id.price_title);
		price_title.setText(pricemessage);
		back = (ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		ui_helper = findViewById(R.id.ui_helper_undoneorder);
		title_listmove = (TextView) findViewById(R.id.title_listmove);
		// The title and starting location come from the last entry of the application's saved
		// point lists when both have at least two entries, that entry is non-empty, and the app
		// city equals the user's current city; otherwise, or on any exception, the current city
		// name and id are used.
		try {
			if (((JiaZhengApplication) this.getApplication()).user_poi_name != null
					&& ((JiaZhengApplication) this.getApplication()).user_poi_id != null && ((JiaZhengApplication) this.getApplication()).user_poi_name.size() >= 2
					&& ((JiaZhengApplication) this.getApplication()).user_poi_id.size() >= 2) {
				if (((JiaZhengApplication) this.getApplication()).user_poi_name.get(((JiaZhengApplication) this.getApplication()).user_poi_name.size() - 1) != null
						&& !((JiaZhengApplication) this.getApplication()).user_poi_name.get(((JiaZhengApplication) this.getApplication()).user_poi_name.size() - 1).equals("")) {
					if (!((JiaZhengApplication) OtherListActivity.this.getApplication()).currentCity.equals(UserUtils.getInstance().getCurrentCity())) {
						title_listmove.setText(title_left+"-" + UserUtils.getInstance().getCurrentCity());
					} else {
						title_listmove.setText(title_left+"-" + ((JiaZhengApplication) this.getApplication()).user_poi_name.get(((JiaZhengApplication) this.getApplication()).user_poi_name.size() - 1));
					}
				} else {
					title_listmove.setText(title_left+"-" + UserUtils.getInstance().getCurrentCity());
				}
				if (((JiaZhengApplication) this.getApplication()).user_poi_id.get(((JiaZhengApplication) this.getApplication()).user_poi_id.size() - 1) != null
						&& !((JiaZhengApplication) this.getApplication()).user_poi_id.get(((JiaZhengApplication) this.getApplication()).user_poi_id.size() - 1).equals("")) {
					if (!((JiaZhengApplication) OtherListActivity.this.getApplication()).currentCity.equals(UserUtils.getInstance().getCurrentCity())) {
						locationid = UserUtils.getInstance().getCurrentCityID();
					} else {
						locationid = ((JiaZhengApplication) this.getApplication()).user_poi_id.get(((JiaZhengApplication) this.getApplication()).user_poi_id.size() - 1) + "";
					}
				} else {
					locationid = UserUtils.getInstance().getCurrentCityID();
				}
			} else {
				title_listmove.setText(title_left+"-" + UserUtils.getInstance().getCurrentCity());
				locationid = UserUtils.getInstance().getCurrentCityID();
			}
		} catch (Exception e2) {
			title_listmove.setText(title_left+"-" + UserUtils.getInstance().getCurrentCity());
			locationid = UserUtils.getInstance().getCurrentCityID();
		}

	
		businesscircle = findViewById(R.id.business_circle);
		area = (ListView) findViewById(R.id.area_listview);
		business = (ListView) findViewById(R.id.circle_listview);
		// The area and circle data comes from the application; a failure while building the panel
		// adapters is swallowed so the worker list still loads.
		businessbean = ((JiaZhengApplication) this.getApplication()).getBusiness();
		try {
			getbussiness();
		} catch (Exception e1) {
		}
		order_list = (XListView) findViewById(R.id.order_list);
		order_list.setXListViewListener(this);
		// Pull-to-refresh calls onRefresh and pull-up calls onLoadMore through the XListView
		// listener set above.
		order_list.setPullLoadEnable(true);
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Worker rows open the detail screen with the WorkerBean plus the type under both
				// "type" and "cx", and the tracking tag.
				Intent iten = new Intent(mcontext, EvaluateDetailActivity.class);
				WorkerBean worker = (WorkerBean) arg0.getItemAtPosition(arg2);
				Bundle bundle = new Bundle();
				bundle.putSerializable("worker", worker);
				bundle.putInt("type", type);
				bundle.putInt("cx", type);
				bundle.putString("youmeng", getYoumengtype());
				iten.putExtras(bundle);
				mcontext.startActivity(iten);
			}
		});

		order_list.setOnScrollListener(new XListView.OnXScrollListener() {

			@Override
			public void onXScrolling(View view) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrolldate) {
				switch (scrolldate) {
					case 0:
						break;
					case 1:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Reads price, tracking tag and type from the extras; if the intent has no extras the
	 * exception is swallowed and type keeps its previous static value.
	 */
	private void getIntentdata() {
		try {
			bundle = getIntent().getExtras();
			pricetext = bundle.getString("price");
			setYoumengtype(bundle.getString("youmeng"));
			type = bundle.getInt("type");
			// Only types 1, 3, 4 and 7 get a service title and price line; other values leave
			// title_left and pricemessage unset.
			switch (type) {
				case 1:
					title_left = "日常保洁";
					pricemessage = title_left+"统一价" + pricetext + "元/小时（2小时起）";
					break;
				case 3:
					title_left = "空调维修";
					pricemessage = "空调加氟统一价" + pricetext + "元/压起";
					break;
				case 4:
					title_left = "管道疏通";
					pricemessage = title_left+"统一价" + pricetext + "元起";
					break;
				case 7:
					title_left = "开锁换锁";
					pricemessage = title_left+"统一价" + pricetext + "元起";
					break;
				default:
					break;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void initTitle() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_chose:
				// First tap opens the panel and asks the area adapter to highlight oldposition;
				// with oldposition still -1 this triggers the adapter's auto-select pass. The next
				// tap closes the panel.
				if (isclick) {
					downimage.startAnimation(mRotateUpAnim);
					businesscircle.setVisibility(View.VISIBLE);
					isclick = isclick ? false : true;
					if (areaadapter != null) {
						System.out.println("oldposition:" + oldposition);
						areaadapter.setSelectposition(oldposition);
						areaadapter.notifyDataSetInvalidated();
					}
				} else {
					downimage.startAnimation(mRotatedowmAnim);
					businesscircle.setVisibility(View.GONE);
					isclick = isclick ? false : true;
				}
				break;
			case R.id.title_back:
				finish();
				break;
			case R.id.quick_button:
				APPYOUMENG.eventLog(mcontext,youmengtype+"_ksyy");
				// For type 1, the first quick-button tap writes the "xiaoshigongyuyue" flag and
				// shows the notice dialog, whose button then opens the appointment screen; after
				// the flag is written, taps open that screen directly.
				if (1==type&&PreferenceUtil.getString(mcontext,"xiaoshigongyuyue").equals("")) {
					PreferenceUtil.putString(mcontext,"xiaoshigongyuyue","1");
					showdialog(mcontext);
				}else{
					                Intent iten = new Intent(OtherListActivity.this, ImmediateAppointmentActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("type", type);
									bundle.putInt("cx", type);
									bundle.putString("youmeng", youmengtype);
									iten.putExtras(bundle);
									startActivity(iten);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	/**
	 * Loads one page (ten rows) for the current type, location and city and replaces the list
	 * adapter with the result, so the list only ever holds the rows from this response.
	 */
	private void getDriveList(int page) {
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("type", type);
		paramMap.put("page", page);
		paramMap.put("pagesize", 10);
		paramMap.put("localid", locationid);
		paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());
		mViewLoading.statuesToInLoading();
		listtask = new CommanNewTask(this, paramMap, "api/guest/localgps", new CommanTask.ResultCallBack() {
			@Override
			public void ComTaskResult(CommonBean bean) {
				// The helper view is hidden before the result is checked, so an earlier
				// empty-state message does not survive a new load.
				UI_Helper.hideLoad_Helper(ui_helper);
				try {
					if (bean != null && bean.getCode() == 0) {
						mViewLoading.statuesToNormal();
						StopLoad();
						String result = bean.getsHttpResult();
						JSONTokener jsonParser = new JSONTokener(result);
						try {
							JSONObject temp = (JSONObject) jsonParser.nextValue();
							JSONTokener temp2 = new JSONTokener(temp.getString("data"));
							JSONArray array = (JSONArray) temp2.nextValue();
							// An empty "data" array shows the empty-state view with wording that
							// depends on whether type is 1; the adapter is still rebuilt below, so
							// the list ends up empty too.
							if (array.length() == 0) {
								TextView tv_is_empty = (TextView) ui_helper.findViewById(R.id.tv_is_empty);
								if (type == 1) {
									tv_is_empty.setText("哎呀，你所在的区域暂时没有可提供服务\n的保洁师~");
								} else {
									tv_is_empty.setText("哎呀，你所在的区域暂时没有可提供服务\n的师傅~");
								}
								UI_Helper.showIsEmpty(ui_helper, null);
							}
						} catch (Exception e) {
						}
						// WorkerParser reads the whole response body, not just the "data" array
						// parsed above.
						ArrayList<WorkerBean> wor = WorkerParser.parserString(result);
						listadapter = new MoveHouseAdapter(mcontext, wor, type,order_list);
						listadapter.setYoumeng(getYoumengtype());
						order_list.setAdapter(listadapter);
						System.out.println(result);
					} 
					else {
						StopLoad();
						mViewLoading.statuesToError();
					}
				} catch (Exception e) {
					mViewLoading.statuesToError();
				}
			}
		});
		listtask.execute();
	}

	@Override
	public void onRefresh() {
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("type", type);
		paramMap.put("page", 1);
		paramMap.put("pagesize", 10);
		paramMap.put("localid", locationid);
		listtask = new CommanNewTask(this, paramMap, "api/guest/localgps", new CommanTask.ResultCallBack() {
			@Override
			public void ComTaskResult(CommonBean bean) {
				if (bean != null && bean.getCode() == 0) {
					mViewLoading.statuesToNormal();
					StopLoad();
					String result = bean.getsHttpResult();
					JSONTokener jsonParser = new JSONTokener(result);
					try {
						JSONObject temp = (JSONObject) jsonParser.nextValue();
						JSONTokener temp2 = new JSONTokener(temp.getString("data"));
						JSONArray array = (JSONArray) temp2.nextValue();
						if (array.length() == 0) {
							UI_Helper.showIsEmpty(ui_helper, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					ArrayList<WorkerBean> wor = WorkerParser.parserString(result);
					listadapter = new MoveHouseAdapter(mcontext, wor, type,order_list);
					listadapter.setYoumeng(getYoumengtype());
					order_list.setAdapter(listadapter);
					System.out.println(result);
				} else {
					mViewLoading.statuesToError();
					StopLoad();
				}
			}
		});
		listtask.execute();
	}

	@Override
	public void onLoadMore() {
		// Without a first page there is nothing to extend, so the pull-up indicator is just
		// stopped.
		if (listadapter == null) {
			StopLoad();
			return;
		}
		// The next page is the number of pages already shown, rounded up, plus one: 23 rows gives
		// 23/10 = 2, the remainder 3 raises it to 3, so page 4 is requested; 20 rows gives page 3.
		int nPageCount = listadapter.getCount() / 10;
		if (listadapter.getCount() % 10 > 0) {
			nPageCount++;
		}
		nPageCount++;
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("type", type);
		paramMap.put("page", nPageCount);
		paramMap.put("pagesize", 10);
		paramMap.put("localid", locationid);
		

		listtask = new CommanNewTask(this, paramMap, "api/guest/localgps", new CommanTask.ResultCallBack() {
			@Override
			public void ComTaskResult(CommonBean bean) {
				if (bean != null && bean.getCode() == 0) {
					mViewLoading.statuesToNormal();
					StopLoad();
					String result = bean.getsHttpResult();
					JSONTokener jsonParser = new JSONTokener(result);
					try {
						JSONObject temp = (JSONObject) jsonParser.nextValue();
						JSONTokener temp2 = new JSONTokener(temp.getString("data"));

						JSONArray array = (JSONArray) temp2.nextValue();
						// An empty page only shows a short notice; the parsed (empty) list is
						// still appended below, leaving the rows unchanged.
						if (array.length() == 0) {
							MyHelp.ShowAlertMsg(mcontext, "没有更多了");
						}
					} catch (Exception e) {
						Log.e("list result", e.getMessage());
					}
					ArrayList<WorkerBean> wor = WorkerParser.parserString(result);
					// Unlike the other two loaders this keeps the existing adapter and appends the
					// new workers to it.
					listadapter.addjson(wor);
					listadapter.notifyDataSetChanged();
					System.out.println(result);

				} else {
					mViewLoading.statuesToError();
					StopLoad();
				}
			}

		});

		listtask.execute();
	}

	/**
	 * Ends both the refresh and the load-more indicators and stamps the refresh-time label, so
	 * every completed request leaves the list idle.
	 */
	private void StopLoad() {
		order_list.stopRefresh();
		order_list.stopLoadMore();
		order_list.setRefreshTime("刚刚");
	}

	public String getYoumengtype() {
		return youmengtype;
	}

	public void setYoumengtype(String youmengtype) {
		OtherListActivity.youmengtype = youmengtype;
	}
	
	/*** 即时预约 **/
	public void showdialog(Context mcontext)
	{
		// Picks the notice by the device's local hour: from 8 up to but not including 20 it shows
		// the plain notice, otherwise the variant that adds a line with the service hours.
		Date curDate = new Date(System.currentTimeMillis());
		int curHour = curDate.getHours();
		if(curHour >= 8 && curHour < 20) {
			showtishidailog(mcontext);
		}else{
			showtishidailogxiaban(mcontext);
		}
	}
	
	
	
   /**
    * Static so it can be called with any Context; the button dismisses the shared dialog and opens
    * the appointment screen with the static type and tracking tag.
    */
   public static  void showtishidailog(final Context context)
   {
  	String message = "如果您需要定期使用家庭保洁服务，请直接联系客服下单，即可享受定期上门服务。";
  	DialogUtil.getInstance().createAlertDiaog("", message, 0, "我知道了", new View.OnClickListener() {
  		@Override
  		public void onClick(View v) {
  			DialogUtil.getInstance().dismissAlertDialog();
  			Intent iten = new Intent(context, ImmediateAppointmentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", type);
				bundle.putInt("cx", type);
				bundle.putString("youmeng", youmengtype);
				iten.putExtras(bundle);
				context.startActivity(iten);
  		}
  	});
   }
   
   /**
    * Same flow as showtishidailog, with the longer message and two extra null arguments to
    * createAlertDiaog.
    */
   public static  void showtishidailogxiaban(final Context context)
   {
	String message = "如果您需要定期使用家庭保洁服务，请直接联系客服下单，即可享受定期上门服务。\n\n客服工作时间：周一至周日8:00-20:00";
	DialogUtil.getInstance().createAlertDiaog("", message, 0, "我知道了", new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogUtil.getInstance().dismissAlertDialog();
			Intent iten = new Intent(context, ImmediateAppointmentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putInt("cx", type);
			bundle.putString("youmeng", youmengtype);
			iten.putExtras(bundle);
			context.startActivity(iten);
		}
	},null,null);
   }
   
	/**
	 * Fills the area list and wires both panel lists; picking an area shows its circles, and
	 * picking a circle, or an area that has no circles, sets locationid, updates the title, closes
	 * the panel and reloads page 1.
	 */
	public void getbussiness() {
		areaadapter = new AreaAdapter(this, businessbean.getArealist());
		area.setAdapter(areaadapter);
		area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The picked row is remembered in oldposition so reopening the panel highlights it
				// again.
				oldposition = arg2;
				areaadapter.setSelectposition(arg2);
				areaadapter.notifyDataSetChanged();
				if (businessbean != null) {
					// Circles are looked up in the getBusslist map by the area's list name; a null
					// result means the area has no circles.
					bus = businessbean.getBusslist().get(businessbean.getArealist().get(arg2).getListname());
					if (businessadapter == null) {
						businessadapter = new BusinessAdapter(OtherListActivity.this, null);
						business.setAdapter(businessadapter);
					}
					// An area without circles is chosen as the location itself; afterwards
					// oldposition resets to 0 and the circle list shows the first area's circles,
					// so reopening the panel highlights the first area.
					if (bus == null) {
						locationid = businessbean.getArealist().get(arg2).getId();
						title_listmove.setText(title_left+"-" + businessbean.getArealist().get(arg2).getName());
						downimage.startAnimation(mRotatedowmAnim);
						businesscircle.setVisibility(View.GONE);
						isclick = isclick ? false : true;
						getDriveList(1);
						oldposition = 0;
						businessadapter.setAlist(businessbean.getBusslist().get(businessbean.getArealist().get(0).getListname()));
						businessadapter.notifyDataSetInvalidated();
					} else {
						businessadapter.setAlist(bus);
						businessadapter.notifyDataSetInvalidated();
					}
				}
			}
		});
		// The circle adapter is built here only when the app city differs from the user's current
		// city; otherwise it stays null until AreaAdapter.getView creates it during
		// auto-selection or an area pick creates it.
		if (!((JiaZhengApplication) OtherListActivity.this.getApplication()).currentCity.equals(UserUtils.getInstance().getCurrentCity())) {
			businessadapter = new BusinessAdapter(this, businessbean.getBusslist().get(businessbean.getArealist().get(0).getListname()));
		}
		business.setAdapter(businessadapter);
		// Reads the circle through businessadapter.alist directly, so the row index must match the
		// list last given to setAlist.
		business.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				locationid = businessadapter.alist.get(arg2).getId();
				title_listmove.setText(title_left+"-" + businessadapter.alist.get(arg2).getName());
				downimage.startAnimation(mRotatedowmAnim);
				businesscircle.setVisibility(View.GONE);
				isclick = isclick ? false : true;
				getDriveList(1);
			}
		});
	}

	/**
	 * Area rows, one per BusinessCircle from getArealist, with one highlighted row and an
	 * auto-select pass that also fills the circle list.
	 */
	class AreaAdapter extends BaseAdapter {
		private ArrayList<BusinessCircle> alist;
		private LayoutInflater mInflater;
		private Activity mContext;
		/**
		 * -2 means no row is highlighted and no auto-select runs; -1 (set from oldposition before
		 * the first opening) starts the auto-select pass in getView.
		 */
		private int selectposition = -2;

		public AreaAdapter(Activity context, ArrayList<BusinessCircle> list) {
			mContext = context;
			alist = list;
			mInflater = LayoutInflater.from(context);
		}

		public void setSelectposition(int selectposition) {
			this.selectposition = selectposition;
		}

		public int getCount() {
			return (alist == null) ? 0 : alist.size();
		}

		public Object getItem(int position) {
			return alist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows reuse a ViewHolder stored in the view's tag; the branch below runs only while
		 * selectposition is -1, and plain highlighting follows it.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_area_list, null);
				holder = new ViewHolder(mContext, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(alist.get(position).getName());
			if (selectposition == -1) {
				try {
					// If the app city differs from the user's current city, the first area is
					// selected and its circles shown.
					if (!((JiaZhengApplication) OtherListActivity.this.getApplication()).currentCity.equals(UserUtils.getInstance().getCurrentCity())) {
						if (position == 0) {
							convertView.setBackgroundColor(getResources().getColor(R.color.backgroud_white));
							bus = businessbean.getBusslist().get(alist.get(0).getListname());
							if (businessadapter == null) {
								businessadapter = new BusinessAdapter(mContext, bus);
								business.setAdapter(businessadapter);
							} else {
								businessadapter.setAlist(bus);
								businessadapter.notifyDataSetChanged();
							}
							selectposition = position;
							oldposition = position;
						}
					} else {
						// When there is no saved point id at index 1, the first area is selected;
						// otherwise the area whose id equals that saved id is selected.
						if (((JiaZhengApplication) OtherListActivity.this.getApplication()).user_poi_id == null
								|| ((JiaZhengApplication) OtherListActivity.this.getApplication()).user_poi_id.get(1) == null
								|| ((JiaZhengApplication) OtherListActivity.this.getApplication()).user_poi_id.get(1).equals("")) {
							if (position == 0) {
								convertView.setBackgroundColor(getResources().getColor(R.color.backgroud_white));
								bus = businessbean.getBusslist().get(alist.get(0).getListname());
								if (businessadapter == null) {
									businessadapter = new BusinessAdapter(mContext, bus);
									business.setAdapter(businessadapter);
								} else {
									businessadapter.setAlist(bus);
									businessadapter.notifyDataSetChanged();
								}
								selectposition = position;
								oldposition = position;
							}
						} else {
							// The match compares area ids as strings, so a saved id of another
							// type is turned into text first.
							if (alist.get(position).getId().equals(((JiaZhengApplication) OtherListActivity.this.getApplication()).user_poi_id.get(1).toString())) {
								convertView.setBackgroundColor(getResources().getColor(R.color.backgroud_white));
								bus = businessbean.getBusslist().get(alist.get(position).getListname());
								if (businessadapter == null) {
									businessadapter = new BusinessAdapter(mContext, bus);
									business.setAdapter(businessadapter);
								} else {
									businessadapter.setAlist(bus);
									businessadapter.notifyDataSetChanged();
								}
								selectposition = position;
								oldposition = position;
							}
						}
					}
					// While the pass runs, each row returns here before the highlight code; once a
					// row matches, selectposition is no longer -1 and later rows use the normal
					// highlighting below.
					return convertView;
				} catch (Exception e) {
				}
			}
			// Exactly the selected row gets the white background; every other row gets the list
			// drawable, which also clears a recycled view's old highlight.
			if (selectposition == position) {
				convertView.setBackgroundColor(getResources().getColor(R.color.backgroud_white));
			} else {
				convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_area_list));
			}

			return convertView;
		}

		class ViewHolder {
			TextView text;

			public ViewHolder(Activity context, View convertView) {
				text = (TextView) convertView.findViewById(R.id.text_area);
			}
		}
	}

	/**
	 * Circle rows for the chosen area; its alist is read directly by the circle click listener in
	 * getbussiness.
	 */
	class BusinessAdapter extends BaseAdapter {
		private ArrayList<BusinessCircle> alist;
		private LayoutInflater mInflater;
		private Activity mContext;

		public BusinessAdapter(Activity context, ArrayList<BusinessCircle> list) {
			mContext = context;
			alist = list;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Stores a new list, an empty one for null, so getCount and getItem work on a list
		 * separate from the map entry passed in.
		 */
		public void setAlist(ArrayList<BusinessCircle> alists) {
			if (alists == null) {
				this.alist = new ArrayList<BusinessCircle>();
			} else {
				this.alist = new ArrayList<BusinessCircle>(alists);
			}
		}

		/**
		 * Adapter的数据更新方法
		 */
		public void updateData(List<BusinessCircle> circleList) {
			// A null or empty list is ignored, so this cannot clear the rows; otherwise the
			// contents are replaced and the list redrawn.
			if (null == circleList || circleList.size() <= 0) {
				return;
			}
			alist.clear();
			alist.addAll(circleList);
			notifyDataSetInvalidated();
		}

		public int getCount() {
			return (alist == null) ? 0 : alist.size();
		}

		public Object getItem(int position) {
			return alist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each row shows only the circle name, reusing the ViewHolder kept in the view's tag.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_business_list, null);
				holder = new ViewHolder(mContext, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(alist.get(position).getName());

			return convertView;
		}

		class ViewHolder {
			TextView text;
			View line;

			public ViewHolder(Activity context, View convertView) {
				text = (TextView) convertView.findViewById(R.id.text_business);
				line = findViewById(R.id.businessline);
			}
		}
	}

	/**
	 * No log output is produced for this screen.
	 */
	@Override
	protected void creatLog() {
	}

	
	
}
