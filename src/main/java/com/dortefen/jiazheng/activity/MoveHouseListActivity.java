/*
 * Shows a paged list of moving-service workers for the vehicle kind picked by the launching
 * intent, filtered by a location id, with a drop-down panel for picking that location.
 * initContentView reads the extras, builds the views, derives the starting locationid and title
 * from application-level POI lists, then asks "api/guest/localgps" for page 1. The panel holds two
 * lists: areas, and the business circles of the chosen area. Choosing a circle, or an area that
 * has no circles, sets locationid, closes the panel and reloads page 1. XListView pull-to-refresh
 * and load-more call the same endpoint. The activity and AreaAdapter share the chosen area row
 * through oldposition and selectposition.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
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
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.parses.WorkerParser;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UI_Helper;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MoveHouseListActivity extends BaseActivity  implements XListView.IXListViewListener,Animation.AnimationListener{

	/**
	 * Passed to RalsarioLog in creatLog.
	 */
	private String TAG = MoveHouseListActivity.class.getSimpleName();
	private RequestLoadingWeb mViewLoading;

	/**
	 * area lists the top-level areas; business lists the circles of the selected area; both sit
	 * inside the businesscircle panel.
	 */
	private ListView area, business;


	BusinessBean businessbean;
	View businesscircle;
	View myview;
	private TextView price_title, title_listmove;

	/**
	 * These three titles are chosen by cartype in getIntentdata and prefix every title_listmove
	 * text and the price line.
	 */
	String jinbei = "金杯搬家";
	String xiang = "厢货搬家";
	String xiaomian = "小面搬家";
	/**
	 * Last selected area row. At -1, the title tap passes it to AreaAdapter, which then works out
	 * a default row itself.
	 */
	int oldposition = -1;

	private ImageButton back;
	private LinearLayout title_chose;
	private ImageView downimage;

	private AreaAdapter areaadapter;
	private BusinessAdapter businessadapter;
	ArrayList<BusinessCircle> bus;
	private MoveHouseAdapter listadapter;
	private XListView order_list;

	private Button quick_button;

	/**
	 * Arrow rotations: up when the panel opens, down when it closes; setFillAfter keeps the arrow
	 * in its rotated state.
	 */
	private Animation mRotatedowmAnim, mRotateUpAnim;

	/**
	 * Built only in setAnim; onAnimationEnd tells the two apart by comparing against these fields.
	 */
	private Animation mDropAnim, mPullAnim;
	RelativeLayout price;
	/**
	 * true means the panel is closed and the next title tap opens it; every open or close flips
	 * it.
	 */
	boolean isclick = true;
	
	Context mcontext;
	Bundle bundle;
	/**
	 * Holds the most recent request; each load replaces it.
	 */
	CommanNewTask listtask;
	View ui_helper;
	/**
	 * Gets suffixes such as "_jgb" and "_ksyy" for event logs, and is forwarded to the detail and
	 * appointment screens.
	 */
	private  String youmengtype="";
	/**
	 * Sent as "localid"; set first in initview, then by area and circle picks.
	 */
	private String locationid;
	 String title_left;
	 String pricemessage;
	 /**
	  * cartype and type come from the extras; cx becomes 1 only in the fallback branch of
	  * getIntentdata and is sent as "van".
	  */
	 int cartype=0;
	 int type=0;
	 int cx;
	 final int k = 0;
	@Override
	protected void initContentView() {
		// Order matters: initview needs title_left and pricemessage from getIntentdata, and
		// getDriveList sends the locationid that initview sets.
		setContentView(R.layout.activity_movehouse_list);
		mcontext=this;
		getIntentdata();
		initview();
		getDriveList(1);

	}


	@SuppressWarnings("deprecation")
	private void initview() {
		mViewLoading = new RequestLoadingWeb(getWindow());
		mViewLoading.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				// Retry reloads page 1 only when the loading view reports status 2.
				if (mViewLoading.getStatus() == 2) {
					getDriveList(1);
				}
			}
		});
		// Both rotations turn about the view centre (0.5 relative on each axis) over 180 ms.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,Animation. RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(180);
		mRotateUpAnim.setFillAfter(true);
		mRotatedowmAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotatedowmAnim.setDuration(180);
		mRotatedowmAnim.setFillAfter(true);

		price = (RelativeLayout) findViewById(R.id.price);
		price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens WebActivity on a price-table page whose query carries a fixed type of 2,
				// coordinates, city, user id, phone and this screen's type as smalltype.
				WebBundleBean bean = new WebBundleBean(
						"搬家标准价格表",
						"https://service.example/api/guest/set/price2?" + "type="
								+ 2 + "&" +

								"lon=" + UserUtils.getInstance().getLon() + "&" +

								"lat=" + UserUtils.getInstance().getLat() + "&" +

								"cityname="
								+ ((JiaZhengApplication) getApplication()).userUtils
										.getCurrentCityCode() + "&" +
								"cityId="
								+ UserUtils.getInstance().getCurrentCityID()
								+ "&uid="
								+ UserUtils.getInstance().getUserid() + "&" +

								"mobile="
								+ UserUtils.getInstance().getUserPhone()
								+ "&smalltype=" + type);
				Intent iten = new Intent(mcontext, WebActivity.class);
				iten.putExtra("webkey", bean);
				APPYOUMENG.eventLog(mcontext, youmengtype+"_jgb");
				startActivity(iten);
			}
		});
		
		quick_button = (Button) findViewById(R.id.quick_button);
		quick_button.setOnClickListener(this);

		downimage = (ImageView) findViewById(R.id.downimage);
		title_chose = (LinearLayout) findViewById(R.id.title_chose);
		title_chose.setOnClickListener(this);

		price_title = (TextView) findViewById(R.id.price_title);
		// The price row shows only when a price extra was given, as title_left followed by that
		// price.
		if (TextUtils.isEmpty(pricemessage)) {
			price.setVisibility(View.GONE);
		} else{
			price.setVisibility(View.VISIBLE);
			price_title.setText(title_left + "统一价" + pricemessage + "元起");
		}
		back = (ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		//当前选中区域
		title_listmove = (TextView) findViewById(R.id.title_listmove);
		
		ui_helper = findViewById(R.id.ui_helper_undoneorder);
		
		try {
			// The last POI name and id are used only when both lists have at least two entries,
			// the last entry is non-empty, and JiaZhengApplication.currentCity equals UserUtils'
			// current city; otherwise the current city name and id are used. Example: lists of
			// size 3 ending in "X" and "42", cities equal → title "<title_left>-X", locationid
			// "42".
			if (JiaZhengApplication.user_poi_name != null
					&& JiaZhengApplication.user_poi_id != null
					&& JiaZhengApplication.user_poi_name.size() >= 2
					&& JiaZhengApplication.user_poi_id.size() >= 2) {
				if (null == JiaZhengApplication.user_poi_name.get(JiaZhengApplication.user_poi_name
						.size() - 1)
						|| JiaZhengApplication.user_poi_name
								.get(JiaZhengApplication.user_poi_name.size() - 1)
								.equals("")) {	
					title_listmove.setText(title_left + "-"
							+ UserUtils.getInstance().getCurrentCity());
				} else
					{
					
					if (!JiaZhengApplication.currentCity.equals(UserUtils.getInstance().getCurrentCity())
							
							) {
						title_listmove.setText(title_left
								+ "-"
								+ UserUtils.getInstance().getCurrentCity());
					}else {
						title_listmove.setText(title_left
								+ "-"
								+ JiaZhengApplication.user_poi_name
								.get(JiaZhengApplication.user_poi_name.size() - 1));
					}
					}
				if (null == JiaZhengApplication.user_poi_id.get(JiaZhengApplication.user_poi_id
						.size() - 1)
						|| JiaZhengApplication.user_poi_id
								.get(JiaZhengApplication.user_poi_id.size() - 1)
								.equals("")) {
					locationid = UserUtils.getInstance().getCurrentCityID();
				} else{
					if(!JiaZhengApplication.currentCity.equals(UserUtils.getInstance().getCurrentCity())
							){
						locationid = UserUtils.getInstance().getCurrentCityID();						
					}else {
					// Appending "" turns the stored id into a String.
					locationid = JiaZhengApplication.user_poi_id.get(JiaZhengApplication.user_poi_id
							.size() - 1) + "";
					}	
				}

			} else {
				title_listmove.setText(title_left + "-"
						+ UserUtils.getInstance().getCurrentCity());
				locationid = UserUtils.getInstance().getCurrentCityID();
			}
		} catch (Exception e) {
			title_listmove.setText(title_left + "-"
					+ UserUtils.getInstance().getCurrentCity());
			locationid = UserUtils.getInstance().getCurrentCityID();
		}
		
		businesscircle = findViewById(R.id.business_circle);

		area = (ListView) findViewById(R.id.area_listview);
		business = (ListView) findViewById(R.id.circle_listview);

		businessbean = ((JiaZhengApplication) getApplication()).getBusiness();
		// getbussiness dereferences businessbean and its lists; a failure is swallowed and leaves
		// the panel lists without adapters.
		try {
			getbussiness();
		} catch (Exception e) {
		}

		order_list = (XListView) findViewById(R.id.order_list);
		order_list.setXListViewListener(this);
		// Footer loading is on from the start; onLoadMore turns it off while a request is pending.
		order_list.setPullLoadEnable(true);

		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent iten = new Intent(mcontext, EvaluateDetailActivity.class);
				// getItemAtPosition goes through the ListView, so header rows added by XListView
				// do not shift the index.
				WorkerBean worker = (WorkerBean) parent
						.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("worker", worker);
				bundle.putInt("type", type);
				bundle.putInt("cx", cx);
				bundle.putString("youmeng", youmengtype);
				iten.putExtras(bundle);
				mcontext.startActivity(iten);
			}
		});

		order_list
				.setOnScrollListener(new XListView.OnXScrollListener() {

					@Override
					public void onXScrolling(View arg0) {
					}

					@Override
					public void onScrollStateChanged(AbsListView arg0,
							int status) {
						// Every scroll state is ignored; the listener has no effect.
						switch (status) {
						case SCROLL_STATE_FLING:
							break;
						case SCROLL_STATE_IDLE:

							break;
						case SCROLL_STATE_TOUCH_SCROLL:

							break;
						default:
							break;
						}
					}

					@Override
					public void onScroll(AbsListView arg0, int arg1, int arg2,
							int arg3) {
					}
				});

	}

	/**
	 * cartype 1 selects the first title and cx 0, 3 selects the third and cx 0, anything else
	 * (including 0 when the extra is absent) selects the second and cx 1. If the extras are
	 * missing the exception is swallowed, leaving title_left null and youmengtype empty.
	 */
	private void getIntentdata() {
		try {
			bundle = getIntent().getExtras();
			pricemessage = bundle.getString("price");
			cartype = bundle.getInt("cartype");
			type = bundle.getInt("type");
			
			if (cartype == 1) {
				title_left = jinbei;
				youmengtype="banjia_jb";
				cx=0;
			}  else if (cartype == 3) {
				title_left = xiaomian;
				youmengtype="banjia_xm";
				cx=0;
			}
			else {
				title_left = xiang;
				cx=1;
				youmengtype="banjia_xh";
				
			}
		} catch (Exception e) {


		}

	}

	@Override
	protected void initTitle() {
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.quick_button:
			APPYOUMENG.eventLog(mcontext,youmengtype+"_ksyy");
			// Quick booking passes the same type, cx and youmeng extras that a list row passes to
			// the detail screen.
			Intent iten = new Intent(this,ImmediateAppointmentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putInt("cx", cx);
			bundle.putString("youmeng", youmengtype);
			iten.putExtras(bundle);
			startActivity(iten);
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.title_chose:

			// On open, the saved area row is pushed back into AreaAdapter and
			// notifyDataSetInvalidated forces getView to redraw the highlight.
			if (isclick) {

				downimage.startAnimation(mRotateUpAnim);
				businesscircle.setVisibility(View.VISIBLE);
				// Same as negating isclick.
				isclick = isclick ? false : true;
				if (areaadapter != null) {
					areaadapter.setSelectposition(oldposition);
					areaadapter.notifyDataSetInvalidated();
				}
			} else {
				downimage.startAnimation(mRotatedowmAnim);
				businesscircle.setVisibility(View.GONE);
				isclick = isclick ? false : true;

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
	 * 请求司机列表
	 * */
	private void getDriveList(final int page) {
	
		// pagesize 10 has to match the 10 that onLoadMore divides by, or page numbers drift.
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("type", type);
		paramMap.put("page", page);
		paramMap.put("pagesize", 10);
		paramMap.put("localid", locationid);
		paramMap.put("van", cx);
		paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());
		mViewLoading.statuesToInLoading();
		listtask = new CommanNewTask(this, paramMap , "api/guest/localgps"		
				,new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bean) {
						UI_Helper.hideLoad_Helper(ui_helper);
						// Success is a non-null bean with code 0. The "data" array is parsed only
						// to show the empty view when it has no entries, and parse errors are
						// ignored. The adapter is then rebuilt from the full result, so earlier
						// pages are dropped.
						if (bean != null && bean.getCode() == 0) {				
							mViewLoading.statuesToNormal();						
							StopLoad();
							String result = bean.getsHttpResult();

							JSONTokener jsonParser = new JSONTokener(result);
							try {
								JSONObject temp = (JSONObject) jsonParser.nextValue();
								JSONTokener temp2 = new JSONTokener(temp.getString("data"));
								JSONArray array = (JSONArray) temp2.nextValue();

								if(array.length()==0){
								
									UI_Helper.showIsEmpty(ui_helper, null);
							}
							} catch (Exception e) {
								
							}
							
					ArrayList<WorkerBean> wor = WorkerParser
							.parserString(result);
					listadapter = new MoveHouseAdapter(
							mcontext, wor,type, order_list);
					// cartype is passed here, not cx. onRefresh does the same.
					listadapter.setCx(cartype);
					listadapter.setYoumeng(youmengtype);
					order_list.setAdapter(listadapter);

						} else {
							
							// A null bean or non-zero code shows the error state, whose retry
							// listener reloads page 1.
							StopLoad();
								mViewLoading
										.statuesToError();
						}

					}

				});
		listtask.execute();
	}

	/**
	 * Ends both the header refresh and the footer load, then stamps the refresh label.
	 */
	private void StopLoad() {
		order_list.stopRefresh();
		order_list.stopLoadMore();
		order_list.setRefreshTime("刚刚");

	}

	/**
	 * Pull-to-refresh: same page-1 request and rebuild as getDriveList, but without "cityid" and
	 * without switching the overlay to loading.
	 */
	public void onRefresh() {
	
		UI_Helper.hideLoad_Helper(ui_helper);
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("type", type);
		paramMap.put("page", 1);
		paramMap.put("pagesize", 10);
		paramMap.put("localid", locationid);
		paramMap.put("van", cx);
		listtask = new CommanNewTask(this, paramMap , "api/guest/localgps"
				,new CommanTask.ResultCallBack() {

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

								if(array.length()==0){
								
									UI_Helper.showIsEmpty(ui_helper, null);
							}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							ArrayList<WorkerBean> wor = WorkerParser
									.parserString(result);
							listadapter = new MoveHouseAdapter(
									mcontext, wor, type, order_list);
							listadapter.setCx(cartype);
							listadapter.setYoumeng(youmengtype);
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

	public void onLoadMore() {

		// Before any list has loaded, load-more falls back to a page-1 load.
		if (listadapter == null) {
			getDriveList(1);
			return;
		}
		// Load-more stays off until a non-empty page arrives, which also blocks overlapping page
		// requests.
		order_list.setPullLoadEnable(false);
		order_list.showFoot();
		// Counts a partial page as a full one: 20 rows → 2 pages → request page 3; 25 rows → 3
		// pages → request page 4.
		int nPageCount = listadapter.getCount() / 10;
		if (listadapter.getCount() % 10 > 0) {
			nPageCount++;
		}

		int page = nPageCount + 1;
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("type", type);
		paramMap.put("page", page);
		paramMap.put("pagesize", 10);
		paramMap.put("localid", locationid);
		paramMap.put("van", cx);
		listtask = new CommanNewTask(this, paramMap , "api/guest/localgps"
				,new CommanTask.ResultCallBack() {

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

								// An empty page shows a toast and leaves load-more off for good.
								if(array.length()==0){
									MyHelp.showToast(mcontext, "没有更多了");
									order_list.setPullLoadEnable(false);

							}else{

								
								ArrayList<WorkerBean> wor = WorkerParser
										.parserString(result);
								// New rows are appended to the existing adapter rather than
								// replacing it.
								listadapter.addjson(wor);
								listadapter.notifyDataSetChanged();							
								order_list.setPullLoadEnable(true);
							}
							} catch (Exception e) {
								// A parse failure also leaves load-more off.
								e.printStackTrace();
							}							
				
						}else {						
							mViewLoading.statuesToError();
							StopLoad();		
						}
					}
				});
		listtask.execute();
	}

	public void getbussiness() {
		// Each area's circles are looked up in the busslist map by the area's listname.
		areaadapter = new AreaAdapter(this, businessbean.getArealist());
		area.setAdapter(areaadapter);
		area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				oldposition = position;
				areaadapter.setSelectposition(position);
				areaadapter.notifyDataSetChanged();
				if (businessbean != null) {
					bus = businessbean.getBusslist().get(
							businessbean.getArealist().get(position)
									.getListname());
					// An area without circles is itself the selection: locationid becomes the area
					// id, the panel closes and page 1 reloads. oldposition then resets to 0 and
					// the circle list is refilled from area 0.
					if (bus == null) {
						locationid = businessbean.getArealist().get(position)
								.getId();
						title_listmove.setText(title_left
								+ "-"
								+ businessbean.getArealist().get(position)
										.getName());
						downimage.startAnimation(mRotatedowmAnim);
						businesscircle.setVisibility(View.GONE);
						isclick = isclick ? false : true;
						getDriveList(1);
						oldposition = 0;
						if (businessadapter != null) {
							businessadapter.setAlist(businessbean.getBusslist().get(
									businessbean.getArealist().get(0)
											.getListname()));
							businessadapter.notifyDataSetInvalidated();
						}
					} else {
						// An area with circles only fills the circle list and keeps the panel
						// open. businessadapter must already exist here, created either below or
						// by AreaAdapter.getView.
						businessadapter.setAlist(bus);
						businessadapter.notifyDataSetInvalidated();
					}
				}

			}
		});
		// Created here only when the cities differ; otherwise AreaAdapter.getView creates it once
		// it finds the default row.
		if(!JiaZhengApplication.currentCity.equals(UserUtils.getInstance().getCurrentCity())
				)
			businessadapter = new BusinessAdapter(
				this,
				businessbean.getBusslist().get(
						businessbean.getArealist().get(0).getListname()));
		business.setAdapter(businessadapter);

		business.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Picking a circle sets locationid and the title, closes the panel and reloads
				// page 1.
				locationid = businessadapter.alist.get(position).getId();
				title_listmove.setText(title_left + "-"
						+ businessadapter.alist.get(position).getName());
				downimage.startAnimation(mRotatedowmAnim);
				businesscircle.setVisibility(View.GONE);
				isclick = isclick ? false : true;
				getDriveList(1);
			}
		});
	}

	public void getnetBussine() {
	}

	@Override
	protected void creatLog() {
		RalsarioLog.writeLogFor22(this, TAG, type);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Ends the slides started in setAnim: a finished drop shows the panel, a finished pull
		// hides it.
		if (animation.equals(mDropAnim)) {
			if (businesscircle.getVisibility() == View.GONE) {
				businesscircle.setVisibility(View.VISIBLE);
			}
		} else if (animation.equals(mPullAnim)) {
			if (businesscircle.getVisibility() == View.VISIBLE) {
				businesscircle.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	/**
	 * true slides the panel up by its measured height, false slides it down from that far above.
	 * Before layout the measured height is 0, so neither slide moves it.
	 */
	public void setAnim(boolean isclick) {

		if (businesscircle != null) {
			int start = businesscircle.getMeasuredHeight();
			if (isclick) {
				mPullAnim = new TranslateAnimation(0, 0, 0, -start);
				mPullAnim.setDuration(300);
				mPullAnim.setAnimationListener(this);
				businesscircle.clearAnimation();
				businesscircle.startAnimation(mPullAnim);

			} else { // show drop down
				mDropAnim = new TranslateAnimation(0, 0, -start, 0);
				mDropAnim.setDuration(300);
				mDropAnim.setAnimationListener(this);
				businesscircle.clearAnimation();
				businesscircle.startAnimation(mDropAnim);
			}
		}
	}

	/**
	 * Row adapter for the business circles of one area; its list is read directly by the
	 * activity's click listener.
	 */
	class BusinessAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Activity mContext;
		private ArrayList<BusinessCircle> alist;

		public BusinessAdapter(Activity context, ArrayList<BusinessCircle> list) {
			mContext = context;
			alist = list;
			mInflater = LayoutInflater.from(context);
		}

		public void setAlist(ArrayList<BusinessCircle> alists) {
			// Copies the list, and a null list becomes empty, so getCount returns 0 rather than
			// failing.
			alist = alists == null ? new ArrayList<BusinessCircle>()
					: new ArrayList<BusinessCircle>(alists);
		}

		public void updateData(List<BusinessCircle> circleList) {
			// Null or empty input is ignored. Until setAlist runs, alist is the constructor's list
			// itself, so clear() empties the caller's list too.
			if (circleList != null && circleList.size() > 0) {
				alist.clear();
				alist.addAll(circleList);
				notifyDataSetInvalidated();
			}
		}

		public int getCount() {
			return (alist == null ? 0 : alist.size());
		}

		@Override
		public Object getItem(int position) {
			return alist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and reused through the ViewHolder stored in the view tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_business_list,
						null);

				holder = new ViewHolder(mContext, convertView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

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

	class AreaAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Activity mContext;
		private ArrayList<BusinessCircle> alist;
		/**
		 * -2 matches no row, so every row starts unhighlighted; -1 is the signal to work out a
		 * default row.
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
			return (alist == null ? 0 : alist.size());
		}

		public Object getItem(int position) {
			return alist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_area_list, null);
				holder = new ViewHolder(mContext, convertView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.text.setText(alist.get(position).getName());
			// Default selection. If the cities differ it picks row 0. Otherwise it picks row 0
			// when user_poi_id is null or its entry at index 1 is null or empty, and else the row
			// whose id equals that entry. The picked row turns white and loads its circles.
			// Setting selectposition and oldposition sends later calls through the normal branch
			// below.
			if (selectposition == -1) {

			
			try{
				if (!JiaZhengApplication.currentCity.equals(UserUtils.getInstance().getCurrentCity()) ) {
				if (position == 0) {
					convertView.setBackgroundColor(getResources().getColor(
							R.color.backgroud_white));

					bus = businessbean.getBusslist().get(
							alist.get(0).getListname());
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
					if (JiaZhengApplication.user_poi_id == null
							||null ==  JiaZhengApplication.user_poi_id
									.get(1) || JiaZhengApplication.user_poi_id.get(1).equals("")) {
						if (position == 0) {
							convertView.setBackgroundColor(getResources()
									.getColor(R.color.backgroud_white));

							bus = businessbean.getBusslist().get(
									alist.get(0).getListname());
							if (businessadapter == null) {
								businessadapter = new BusinessAdapter(mContext,
										bus);
								business.setAdapter(businessadapter);
							} else {
								businessadapter.setAlist(bus);
								businessadapter.notifyDataSetChanged();
							}
							selectposition = position;
							oldposition = position;

						} 
						}else if (alist.get(position).getId()
								.equals(JiaZhengApplication.user_poi_id.get(1).toString())) {
							convertView.setBackgroundColor(getResources().getColor(
									R.color.backgroud_white));
							bus = businessbean.getBusslist().get(
									alist.get(position).getListname());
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
				// In this branch the row comes back early without a background of its own; if an
				// exception is swallowed, the row falls through to the normal highlighting.
				return convertView;
				
			}catch (Exception e) {
			
			}
			}			
			// Both cases must set a background, because a recycled row may still carry the
			// previous one.
			if (selectposition == position) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.backgroud_white));
			} else {
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_item_area_list));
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

}
