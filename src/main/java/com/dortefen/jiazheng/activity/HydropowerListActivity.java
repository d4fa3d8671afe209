/*
 * Shows a paged list of workers for one of two repair services, filtered by an area or business
 * circle that the user picks from a drop-down panel. Intent extras set the service type, the price
 * text and the title. initview then picks the starting locationid from the saved POI lists or the
 * current city, and getDriveList(1) loads the first page. getDriveList, onRefresh and onLoadMore
 * all post to the same endpoint and hand the parsed WorkerBean list to a MoveHouseAdapter, either
 * replacing the adapter or appending to it. The panel has two lists: AreaAdapter on the left and
 * BusinessAdapter on the right. Picking an entry writes locationid, updates the title, closes the
 * panel and reloads page 1; isclick, oldposition and the adapters' selection state are shared by
 * the click handlers and the adapters.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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

public class HydropowerListActivity extends BaseActivity implements XListView.IXListViewListener {
	private ListView area;
	private ListView business;
	RelativeLayout price;
	private LinearLayout title_chose;
	private Button quick_button;
	private ImageButton back;
	private TextView price_title;
	private TextView title_listmove;
	private MoveHouseAdapter listadapter;
	private ImageView downimage;
	private XListView order_list;
	private RequestLoadingWeb mViewLoading;
	/**
	 * Sent as localid with every list request. initview sets it first, and each area or business
	 * circle pick then overwrites it.
	 */
	private String locationid;
	private Animation mRotateUpAnim;
	private Animation mRotatedowmAnim;
	Bundle bundle;
	String pricemessage;
	BusinessBean businessbean;
	private AreaAdapter areaadapter;
	private BusinessAdapter businessadapter;
	/**
	 * Business circles of the area picked most recently, looked up in businessbean's map by the
	 * area's list name.
	 */
	ArrayList<BusinessCircle> bus;

	Context mcontext;
	View businesscircle;
	View ui_helper;
	CommanNewTask listtask;
	View myview;

	String jinbei = "水龙头维修";
	String xiang = "卫浴维修";
	String title_left;
	/**
	 * Area row to highlight again when the panel reopens. It is -1 until a pick is made, and that
	 * value makes AreaAdapter.getView choose the initial area.
	 */
	int oldposition = -1;
	/**
	 * True while the area panel is closed; each open or close flips it.
	 */
	boolean isclick = true;

	/**
	 * Prefix for APPYOUMENG event names, also passed on to the next screens; getIntentdata sets it
	 * from cartype.
	 */
	private String youmengtype = "";
	
	/**
	 * cartype only picks the title and the event prefix, with 1 giving the first title. type is
	 * the service type sent to the server and to the next screens.
	 */
	int cartype = 0;
	int type = 0;
	
	final int zero = 0;
	
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_movehouse_list);

		mcontext = this;
		// getIntentdata must run before initview, because initview builds the price text and
		// titles from title_left and pricemessage. initview must in turn set locationid before
		// getDriveList(1) sends it.
		getIntentdata();
		initview();

		getDriveList(1);

	}

	private void initview() {

		mViewLoading = new RequestLoadingWeb(getWindow());
		// The retry button reloads page 1, but only when the loading view reports status 2.
		mViewLoading.setAgainListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mViewLoading.getStatus() == 2) {
					getDriveList(1);
				}
			}
		});
		// Both animations turn the arrow 180 degrees about its center in 180 ms. fillAfter keeps
		// the end angle, so the arrow stays up while the panel is open and turns back when it
		// closes.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF
				, 0.5f);
		mRotateUpAnim.setDuration(180);
		mRotateUpAnim.setFillAfter(true);

		mRotatedowmAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF
				, 0.5f);
		mRotatedowmAnim.setDuration(180);
		mRotatedowmAnim.setFillAfter(true);

		price = (RelativeLayout) findViewById(R.id.price);
		price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The price page request carries type, the user's coordinates and the current city
				// code. Its title is the service title plus the price-table suffix.
				WebBundleBean ff = new WebBundleBean(title_left + "标准价格表", "http://services.example/api/guest/set/price2?type=" + type + "&lon=" + UserUtils.getInstance().getLon() + "&lat=" + UserUtils.getInstance().getLat() + "&cityname=" + ((JiaZhengApplication) getApplication()).userUtils.getCurrentCityCode());
				Intent iten = new Intent(mcontext, WebActivity.class);
				iten.putExtra("webkey", ff);
				APPYOUMENG.eventLog(mcontext, youmengtype + "_jgb");
				startActivity(iten);
			}
		});
		quick_button = (Button) findViewById(R.id.quick_button);
		quick_button.setOnClickListener(this);
		downimage = (ImageView) findViewById(R.id.downimage);
		title_chose = (LinearLayout) findViewById(R.id.title_chose);
		// 是否展开
		title_chose.setOnClickListener(this);
		price_title = (TextView) findViewById(R.id.price_title);
		price_title.setText(title_left + "统一价" + pricemessage + "元起");
		back = (ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);

		ui_helper = findViewById(R.id.ui_helper_undoneorder);
		title_listmove = (TextView) findViewById(R.id.title_listmove);

		// The saved POI lists are used only when both have at least two entries and the saved city
		// equals the current city; the last entry of each list gives the title suffix and
		// locationid. An empty last entry, a city mismatch or any exception falls back to the
		// current city's name and id. Example: names [A, B] and ids [1, 2] in the same city give
		// the title suffix "-B" and locationid "2".
		try {
			if (!(JiaZhengApplication.user_poi_name == null) && !(JiaZhengApplication.user_poi_id == null) && JiaZhengApplication.user_poi_name.size() >= 2
					&& JiaZhengApplication.user_poi_id.size() >= 2) {
				if (!(JiaZhengApplication.user_poi_name.get(JiaZhengApplication.user_poi_name.size() - 1) == null)
						&& !JiaZhengApplication.user_poi_name.get(JiaZhengApplication.user_poi_name.size() - 1).equals(""))
				{
					if (!JiaZhengApplication.currentCity.equals(UserUtils.getInstance().getCurrentCity()))
					{
						title_listmove.setText(title_left + "-" + UserUtils.getInstance().getCurrentCity());
					}
					else {
						title_listmove.setText(title_left + "-" + JiaZhengApplication.user_poi_name.get(JiaZhengApplication.user_poi_name.size() - 1));
					}
				} else {
					title_listmove.setText(title_left + "-" + UserUtils.getInstance().getCurrentCity());
				}
				if (!(JiaZhengApplication.user_poi_id.get(JiaZhengApplication.user_poi_id.size() - 1) == null)
						&& !JiaZhengApplication.user_poi_id.get(JiaZhengApplication.user_poi_id.size() - 1).equals(""))
				{
					if (!JiaZhengApplication.currentCity.equals(UserUtils.getInstance().getCurrentCity()))
					{
						locationid = UserUtils.getInstance().getCurrentCityID();
					}
					else {
						locationid = JiaZhengApplication.user_poi_id.get(JiaZhengApplication.user_poi_id.size() - 1) + "";
					}
				} else {
					locationid = UserUtils.getInstance().getCurrentCityID();
				}
			} else {
				title_listmove.setText(title_left + "-" + UserUtils.getInstance().getCurrentCity());
				locationid = UserUtils.getInstance().getCurrentCityID();
			}
		} catch (Exception e1) {
			title_listmove.setText(title_left + "-" + UserUtils.getInstance().getCurrentCity());
			locationid = UserUtils.getInstance().getCurrentCityID();
		}

		businesscircle = findViewById(R.id.business_circle);
		area = (ListView) findViewById(R.id.area_listview);
		business = (ListView) findViewById(R.id.circle_listview);

		// Any exception thrown while building the panel is swallowed, so the worker list still
		// loads even without panel data.
		businessbean = ((JiaZhengApplication) getApplication()).getBusiness();
		try {
			getbussiness();
		} catch (Exception e1) {
		}

		order_list = (XListView) findViewById(R.id.order_list);
		order_list.setXListViewListener(this);
		order_list.setPullLoadEnable(true);

		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// Opens the worker detail screen for the tapped WorkerBean. type is sent under
				// both "type" and "cx", together with the event prefix.
				Intent iten = new Intent(mcontext, EvaluateDetailActivity.class);

				WorkerBean worker = (WorkerBean) arg0.getItemAtPosition(arg2);
				Bundle bundle = new Bundle();

				bundle.putSerializable("worker", worker);
				bundle.putInt("type", type);
				bundle.putInt("cx", type);
				bundle.putString("youmeng",youmengtype);

				iten.putExtras(bundle);

				mcontext.startActivity(iten);

			}
		});
		order_list.setOnScrollListener(new XListView.OnXScrollListener() {

			@Override
			public void onXScrolling(View arg0) {

			}

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrolldate) {

				switch (scrolldate) {

				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
					
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getIntentdata() {
		bundle = getIntent().getExtras();
		// getExtras() must not be null. Missing int extras read as 0, so a missing cartype selects
		// the second title and prefix.
		pricemessage = bundle.getString("price");
		cartype = bundle.getInt("cartype");
		type = bundle.getInt("type");
		if (cartype ==1) {
			title_left = jinbei;
			youmengtype = "sdwx_slt";
		} else {
			title_left = xiang;
			youmengtype = "sdwx_wx";
		}

	}

	@Override
	protected void creatLog() {

	}

	@Override
	protected void initTitle() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		// Quick booking logs an event and opens the appointment screen with the same type, cx and
		// event-prefix extras as the detail screen.
		case R.id.quick_button:
			APPYOUMENG.eventLog(mcontext, youmengtype + "_ksyy");
			Intent iten = new Intent(this, ImmediateAppointmentActivity.class);
			Bundle bundle = new Bundle();

			bundle.putInt("type", type);
			bundle.putInt("cx", type);
			bundle.putString("youmeng", youmengtype);

			iten.putExtras(bundle);
			
			startActivity(iten);
			break;
		case R.id.title_back:
			finish();
			break;

		// The first tap opens the panel and restores the highlight from oldposition; before any
		// pick that value is -1, which triggers the initial pick in AreaAdapter.getView. The next
		// tap closes the panel. notifyDataSetInvalidated rebuilds the rows so getView runs again
		// with the new selection.
		case R.id.title_chose:

			if (isclick) {

				downimage.startAnimation(mRotateUpAnim);
				businesscircle.setVisibility(View.VISIBLE);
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
		}

	}

	/**
	 * 当前位置列表信息
	 * 
	 * @param page
	 */
	private void getDriveList(int page) {
		// Requests one page of 10 workers for type, locationid and the current city id. The
		// adapter is replaced rather than appended to, and every caller passes page 1.
		Map<Object, Object> paramMap = new HashMap<Object, Object>();

		paramMap.put("type", type);
		paramMap.put("page", page);
		paramMap.put("pagesize", 10);
		paramMap.put("localid", locationid);
		paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());

		// The loading overlay stays in its in-loading state until the callback switches it to
		// normal or error.
		mViewLoading.statuesToInLoading();
		listtask = new CommanNewTask(HydropowerListActivity.this, paramMap, "api/guest/localgps", new CommanTask.ResultCallBack() {
			@Override
			public void ComTaskResult(CommonBean bean) {
				UI_Helper.hideLoad_Helper(ui_helper);
				// Only code 0 counts as success. Anything else, including a null bean, puts the
				// loading view into its error state, whose retry button calls this method again.
				if (bean != null && bean.getCode() == 0) {
					mViewLoading.statuesToNormal();
					StopLoad();
					String result = bean.getsHttpResult();
					JSONTokener jsonParser = new JSONTokener(result);

					// The "data" array is read only to decide whether to show the empty state. A
					// parse failure is ignored, and the list is still built from WorkerParser.
					try {
						JSONObject temp = (JSONObject) jsonParser.nextValue();

						JSONTokener temp2 = new JSONTokener(temp.getString("data"));

						JSONArray array = (JSONArray) temp2.nextValue();

						if (array.length() == 0) {
							UI_Helper.showIsEmpty(ui_helper, null);
						}
					} catch (Exception e) {
					}
					ArrayList<WorkerBean> wor = WorkerParser.parserString(result);
					// A new adapter is set on each load and earlier pages are dropped, so
					// onLoadMore's page count starts over from this list.
					listadapter = new MoveHouseAdapter(mcontext, wor, type, order_list);
					listadapter.setYoumeng(youmengtype);
					order_list.setAdapter(listadapter);
					System.out.println(result);
				} else {
					StopLoad();
					mViewLoading.statuesToError();
				}
			}
		});
		listtask.execute();
	}

	@Override
	public void onRefresh() {

		// Pull-to-refresh reloads page 1 like getDriveList, but it leaves the loading overlay
		// alone and sends no cityid.
		Map<Object, Object> paramMap = new HashMap<Object, Object>();

		paramMap.put("type", type);
		paramMap.put("page", 1);
		paramMap.put("pagesize", 10);
		paramMap.put("localid", locationid);

		listtask = new CommanNewTask(HydropowerListActivity.this, paramMap, "api/guest/localgps", new CommanTask.ResultCallBack() {
			@Override
			public void ComTaskResult(CommonBean bean) {
				UI_Helper.hideLoad_Helper(ui_helper);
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
					}
					ArrayList<WorkerBean> wor = WorkerParser.parserString(result);
					listadapter = new MoveHouseAdapter(mcontext, wor, type, order_list);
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

	@Override
	public void onLoadMore() {

		// Nothing can be appended until the first page has built an adapter, so the footer is just
		// stopped.
		if (listadapter == null) {
			StopLoad();
			return;
		}
		// The next page is the number of pages already shown plus one, with a partial page counted
		// as full. Example: 25 rows give 25/10 = 2, the remainder 5 raises it to 3, and +1
		// requests page 4. 20 rows request page 3.
		int nPageCount = listadapter.getCount() / 10;

		if (listadapter.getCount() % 10 > 0) {
			++nPageCount;
		}

		++nPageCount;

		Map<Object, Object> paramMap = new HashMap<Object, Object>();

		paramMap.put("type", type);
		paramMap.put("page", nPageCount);
		paramMap.put("pagesize", 10);
		paramMap.put("localid", locationid);

		listtask = new CommanNewTask(HydropowerListActivity.this, paramMap, "api/guest/localgps", new CommanTask.ResultCallBack() {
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
							// An empty page still goes through the append below and only adds a
							// toast, so the footer stays enabled.
							MyHelp.showToast(mcontext, "没有更多了");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					ArrayList<WorkerBean> wor = WorkerParser.parserString(result);
					// Parsed workers are appended to the current adapter, which keeps the rows
					// already shown.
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
	 * Ends both the pull-down refresh and the load-more footer, whichever is running, and sets the
	 * refresh-time label. Every request calls it on both success and failure.
	 */
	private void StopLoad() {

		order_list.stopRefresh();

		order_list.stopLoadMore();
		order_list.setRefreshTime("刚刚");

		
	}

	/**
	 * Wires the two panel lists: the areas from businessbean on the left, and the business circles
	 * of the chosen area on the right.
	 */
	public void getbussiness() {

		areaadapter = new AreaAdapter(this, businessbean.getArealist());
		area.setAdapter(areaadapter);

		area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Remembers the tapped area so that reopening the panel highlights it again.
				oldposition = arg2;

				areaadapter.setSelectposition(arg2);
				areaadapter.notifyDataSetChanged();

				if (businessbean != null) {

					// A null lookup means the area has no circles, so the area itself becomes the
					// location in the else branch.
					bus = businessbean.getBusslist().get(businessbean.getArealist().get(arg2).getListname());

					if (bus != null) {
						if (businessadapter == null) {
							businessadapter = new BusinessAdapter(HydropowerListActivity.this, bus);
							business.setAdapter(businessadapter);
						} else {
							businessadapter.setAlist(bus);
							businessadapter.notifyDataSetInvalidated();
						}
					} else {

						// The area is chosen directly: its id becomes locationid, the panel closes
						// and page 1 reloads. After that, oldposition is 0 and the right list
						// shows area 0's circles again.
						locationid = businessbean.getArealist().get(arg2).getId();
						title_listmove.setText(title_left + "-" + businessbean.getArealist().get(arg2).getName());

						downimage.startAnimation(mRotatedowmAnim);
						businesscircle.setVisibility(View.GONE);
						isclick = isclick ? false : true;

						getDriveList(1);
						oldposition = 0;
						businessadapter.setAlist(businessbean.getBusslist().get(businessbean.getArealist().get(0).getListname()));
						businessadapter.notifyDataSetInvalidated();

					}
				}
			}
		});

		// The business adapter is built here only when the saved city differs from the current
		// city. Otherwise it stays null until AreaAdapter.getView creates it during the initial
		// pick, or until an area with circles is tapped.
		if (!JiaZhengApplication.currentCity.equals(UserUtils.getInstance().getCurrentCity())) {
		businessadapter = new BusinessAdapter(this, businessbean.getBusslist().get(businessbean.getArealist().get(0).getListname()));
		}
		business.setAdapter(businessadapter);
		business.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A circle pick uses the adapter's current alist, so the row index always refers
				// to the circles of the area last shown.
				locationid = businessadapter.alist.get(arg2).getId();
				title_listmove.setText(title_left + "-" + businessadapter.alist.get(arg2).getName());
				downimage.startAnimation(mRotatedowmAnim);
				businesscircle.setVisibility(View.GONE);
				isclick = isclick ? false : true;

				getDriveList(1);
			}
		});
	}

	/**
	 * Left panel list of areas. selectposition -2 means no row is highlighted yet, -1 asks getView
	 * to pick the initial area, and any other value is the highlighted row.
	 */
	class AreaAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Activity mContext;
		private ArrayList<BusinessCircle> alist;
		private int selectposition = -2;

		public AreaAdapter(Activity context, ArrayList<BusinessCircle> list) {
			mContext = context;
			alist = list;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The panel-open handler calls this with oldposition, so -1 before any pick starts the
		 * initial selection.
		 */
		public void setSelectposition(int selectposition) {
			this.selectposition = selectposition;
		}

		public int getCount() {
			return alist == null ? 0 : alist.size();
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

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(alist.get(position).getName());

			// -1: no selection yet, pick the initial area and load its business circles
			if (selectposition == -1) {

				try {
					// When the saved city differs from the current city, row 0 is picked.
					// Otherwise the row whose id equals the second entry of user_poi_id is picked,
					// or row 0 when that entry is missing or empty. A pick paints the row white,
					// loads its circles into the right list and sets selectposition and
					// oldposition, which ends the -1 phase.
					if (!JiaZhengApplication.currentCity.equals(UserUtils.getInstance().getCurrentCity())) {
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

						if (!(JiaZhengApplication.user_poi_id == null) && JiaZhengApplication.user_poi_id.size() >= 2 && !(JiaZhengApplication.user_poi_id.get(1) == null)
								&& !JiaZhengApplication.user_poi_id.get(1).equals("")) {

							if (alist.get(position).getId().equals(JiaZhengApplication.user_poi_id.get(1).toString())) {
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

						} else {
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
						}

					}

					// Returning here keeps the -1 branch from falling through to the normal
					// highlight below. Once a pick has set selectposition, later rows take that
					// path.
					return convertView;
				} catch (Exception e) {
				}
			}
			// Each row is repainted on every bind, so a recycled view cannot keep the highlight of
			// a row it showed before.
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
	 * Right panel list of the circles of one area. The circle click listener in getbussiness reads
	 * its alist directly.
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

		public void setAlist(ArrayList<BusinessCircle> a) {
			// The list is copied, so a later updateData clear() cannot empty the list held in
			// businessbean's map. Passing null leaves an empty list.
			alist = a == null ? new ArrayList<BusinessCircle>() : new ArrayList<BusinessCircle>(a);
		}

		/**
		 * Replaces the contents in place. Null or empty input is ignored, so the circles already
		 * shown stay.
		 */
		public void updateData(List<BusinessCircle> circleList) {
			if (null != circleList && circleList.size() > 0) {
				alist.clear();
				alist.addAll(circleList);
				notifyDataSetInvalidated();
			}
		}

		public int getCount() {
			return alist == null ? 0 : alist.size();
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

	public void getnetBussine() {

	}
}
