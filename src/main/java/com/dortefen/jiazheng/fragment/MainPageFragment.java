/*
 * Drives the home tab: a root view is inflated once and reused, holding a two-column menu list
 * whose header carries an auto-scrolling banner and a last-used strip, plus a city button. Menu
 * items for the current city are read from the local database on a worker thread and handed to
 * MyHandler on the main thread. The banner, last-used types and unpaid order count come from
 * CommanNewTask callbacks. A location client started in onCreateView reports a position that is
 * sent to the server, and a dialog offers to switch city when the returned city differs. After
 * that, unpaid orders are counted and may prompt for payment.
 */
package com.dortefen.jiazheng.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.activity.LocationActivity;
import com.dortefen.jiazheng.activity.PushOrderActivity;
import com.dortefen.jiazheng.adapter.InfinitViewPagerAdapter;
import com.dortefen.jiazheng.adapter.LastUsedAdapter;
import com.dortefen.jiazheng.adapter.MainMenuAdapter;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.BannerBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.NewMenuBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.toolbox.SharedPreferenceUtil;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.ForwardHelper;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.AutoScrollViewPager;
import com.dortefen.jiazheng.views.CustomLinearLayout;
import com.dortefen.jiazheng.views.NewsWidget;
import com.dortefen.jiazheng.views.PageMarker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainPageFragment extends RalsarioFragment implements MainMenuAdapter.OnItemClickListener {
    private View mRootView;
	private RecyclerView mainList;
	private DatabaseUtil dbUtil;
	private LocationClient mLocationClient;
	private BDLocationListener mLocationListener;
	private View header;
	private String TAG = MainPageFragment.class.getSimpleName();
	/**
	 * Static and shared with other code, so onDestroy clears it only while it still holds this
	 * fragment's own button.
	 */
	public static Button btnCity;
	private CommanNewTask commentTask;
	private static String PF_FILE = "pf_file";
	private static String IS_COMMENTED = "is_commented";
	private SharedPreferences pf;
	private SharedPreferences pf1;
	/**
	 * Last coordinates written by the location listener and sent as lat and lng.
	 */
	private double lat;
	private double lon;
	private View layoutLastUsed;
	private CustomLinearLayout layoutLastHold;
	private CommanNewTask lastTask;
	private AutoScrollViewPager viewPager;
	private StaggeredGridLayoutManager layoutManager;
	private InfinitViewPagerAdapter pagerAdapter;
	/**
	 * Set only by MyHandler when a menu load finishes; go2HomePage reads it and does nothing while
	 * it is null.
	 */
	private List<NewMenuBean> list;
	/**
	 * Time of the last accepted click on the city button or hourly layout, used to debounce them.
	 */
	private long mLastClickTime = 0;
	private MyHandler handler;
	private NewsWidget newsWidget;
	private MainMenuAdapter mainAdapter;
	/**
	 * Read from the main_first preference before onCreateView overwrites that preference with
	 * false, so it is true only until the first view creation.
	 */
	boolean isFirst;
	private CommanNewTask bannerTask;
	private PageMarker marker;
	private View layoutHourly;
	private TextView tvHourly;
	private boolean first = true;
	private boolean isHourlyOnly = false;
	private boolean hasFooter = false;
	/**
	 * Incremented by each setupMainMenu call; MyHandler keeps a result only if its generation
	 * still matches. For example, call A takes 1 and call B takes 2, so A's result arriving last
	 * carries 1 and is dropped.
	 */
	private int menuGeneration = 0;
	@Override
	public void onDestroy() {
		stopLocation();
		if (mRootView != null && btnCity == mRootView.findViewById(R.id.btn_city)) {
			btnCity = null;
		}
		super.onDestroy();
	}
	/**
	 * The null check covers a fragment whose view was never created, because the client is only
	 * built in InitLocation.
	 */
	private void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(mLocationListener);
		}
	}
	/**
	 * The root view is cached, so only the first call builds the views, loads data and starts
	 * location. Later calls detach the cached view from its old parent and return it again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dbUtil = ((JiaZhengApplication) getActivity().getApplication())
				.getDatabase();
		pf = SharedPreferenceUtil.getInstance().getSharedPreference(
				getActivity());
		pf1 = getActivity().getSharedPreferences(PF_FILE, Context.MODE_PRIVATE);
		isFirst = pf.getBoolean("main_first", true);
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.layout_fragment_main,
					container, false);
			btnCity = (Button) mRootView.findViewById(R.id.btn_city);
			btnCity.setOnClickListener(onClick);
			initView();
			// Menu and banner load only for an opened city; otherwise the list and banner stay
			// empty.
			if(UserUtils.getInstance().getCityIsOpened()){
				setupMainMenu(UserUtils.getInstance().getCurrentCityID());
				loadBannerData(UserUtils.getInstance().getCurrentCityID());
			}
			InitLocation();
			// The listener only exists once InitLocation has built it, so it is registered after
			// that call.
			mLocationClient.registerLocationListener(mLocationListener);
			mLocationClient.start();
		}
		// A view can have only one parent, so the cached view is removed from its old container
		// before it is returned for reattachment.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		// commit writes synchronously, so isFirst stays true only for the first creation.
		SharedPreferences.Editor editor = pf.edit();
		editor.putBoolean("main_first", false);
		editor.commit();
		btnCity.setText(UserUtils.getInstance().getCurrentCity());
		first = false;
		return mRootView;
	}
	/**
	 * When the tab is shown, banner scrolling resumes and the last-used strip is hidden for
	 * logged-out users. Showing it again is left to getLastUsedType in onResume.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			viewPager.startAutoScroll();
			if (TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
				layoutLastUsed.setVisibility(View.GONE);
			}
		} else {
			viewPager.stopAutoScroll();
		}
	}
	/**
	 * The handler is created first because setupMainMenu, called right after this, posts to it.
	 * The header is passed into the adapter so the banner and the last-used strip scroll as part
	 * of the list.
	 */
	private void initView(){
		handler = new MyHandler(this);
		// Two columns laid out vertically.
		layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
		mainList = (RecyclerView) mRootView.findViewById(R.id.lv_class);
		mainList.setLayoutManager(layoutManager);
		layoutHourly = mRootView.findViewById(R.id.layout_hourly);
		layoutHourly.setOnClickListener(onClick);
		tvHourly = (TextView) mRootView.findViewById(R.id.tv_hourly);
		header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_main_header,mainList,false);
		mainAdapter = new MainMenuAdapter(header);
		mainList.setAdapter(mainAdapter);
		mainAdapter.setListener(this);
		layoutLastUsed = header.findViewById(R.id.layout_lut);
		layoutLastHold = (CustomLinearLayout) header.findViewById(R.id.layout_last_used);
		newsWidget = (NewsWidget) mRootView.findViewById(R.id.news_entry);
		// configBanner runs last because it looks up views inside the header inflated above.
		newsWidget.checkData();
		configBanner();
	}

	/**
	 * The adapter is also the page-change listener, so it can move the PageMarker as pages change,
	 * and looping is on so scrolling wraps around.
	 */
	private void configBanner(){
		marker = (PageMarker) header.findViewById(R.id.page_mark);
		viewPager = (AutoScrollViewPager) header.findViewById(R.id.viewPager);
		pagerAdapter = new InfinitViewPagerAdapter(getActivity(), true);
		pagerAdapter.setInfiniteLoop(true);
		pagerAdapter.setPageMarker(marker);
		viewPager.addOnPageChangeListener(pagerAdapter);
		viewPager.setAdapter(pagerAdapter);
	}
	
	/**
	 * The worker thread loads the menu and MyHandler sets list on the main thread. Two calls in a
	 * row start two threads, and only the latest call sets the menu.
	 */
	private void setupMainMenu(final String cityId){
		// load the menu off the UI thread, then hand it to the handler
		final int generation = ++menuGeneration;
		new Thread(
				 new Runnable() {
					   @Override
					   public void run() {
						   // The query runs off the UI thread. The result goes out as msg.obj with
						   // what 0 and the generation in arg1, matching the checks in MyHandler.
						   List<NewMenuBean> result = dbUtil.getMenuByCityId(cityId);
							handler.obtainMessage(0, generation, 0, result).sendToTarget();
					   }
				   }).start(); 
	}

	/**
	 * The client uses the application context. A scan span of 60000 ms would repeat fixes every
	 * minute, but each normal path in the listener stops the client after the first report, so one
	 * report is handled.
	 */
	private void InitLocation() {
		mLocationClient = new LocationClient(getActivity().getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setScanSpan(60000);
		mLocationClient.setLocOption(option);
		mLocationListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				try {
					if (location == null) {
						stopLocation();
						getPrepayOrderCount();
						return;
					}
					lat = location.getLatitude();
					lon = location.getLongitude();
					// Zero coordinates and the listed location types count as no fix, so only the
					// payment check runs. The client is stopped, so this runs once.
					if (location == null || lat == 0 || lon == 0 || 63 == location.getLocType()
							|| (location.getLocType() >= 162 && location.getLocType() <= 167)) {
						stopLocation();
						getPrepayOrderCount();
						return;
					}
					// The coordinates are the only request parameters; the server answers with an
					// array of area entries.
					Map<Object, Object> params = new HashMap<Object, Object>();
					params.put("lat", lat);
					params.put("lng", lon);
					CommanNewTask task = new CommanNewTask(getActivity(), params, "api/guest/workerLocate",
							new CommanTask.ResultCallBack() {
								@Override
								public void ComTaskResult(CommonBean bean) {
									try {
										// A missing bean or a non-zero code skips the city check
										// and goes straight to the payment check.
										if (bean != null && bean.getCode() == 0) {
											String temp = "";
											JSONTokener jsontoker = bean.getData();
											// If data is not a JSON array, the cast throws and the
											// catch below runs the payment check.
											JSONArray dataArray = (JSONArray) jsontoker.nextValue();
											// The names are joined from the last element to the
											// first, and the last element also supplies the city
											// name and id. For [a, b, c] the text reads "cba" and
											// the city comes from c. With an empty array,
											// getJSONObject(-1) throws after the toast; the catch
											// then runs the payment check.
											for (int i = dataArray.length() - 1; i >= 0; i--) {
												JSONObject tmpobj = dataArray.getJSONObject(i);
												temp += tmpobj.getString("areaname");
											}
											MyHelp.ShowAlertMsg(getActivity(), "您的位置:" + temp);
											String locCity = dataArray.getJSONObject(dataArray.length() - 1).getString(
													"areaname");
											String locCityId = dataArray.getJSONObject(dataArray.length() - 1)
													.getString("areaid");
											// Cities are compared by name. The dialog path runs
											// the payment check from its buttons, so neither
											// branch skips it.
											if (!locCity.equals(UserUtils.getInstance().getCurrentCity())) {
												showDialogTip(locCity,locCityId);
											}else{
												getPrepayOrderCount();
											}
										}else{
											getPrepayOrderCount();
										}
									} catch (Exception e) {
										e.printStackTrace();
										getPrepayOrderCount();
									}
								}
							});
					task.execute();
					// The client is stopped as soon as the request is queued; the callback above
					// runs later and no further fixes arrive.
					mLocationClient.stop();
					mLocationClient.unRegisterLocationListener(mLocationListener);
				} catch (Exception e) {
				}

			}
		};
	}

	/**
	 * Clicks within 1000 ms of the last accepted one are dropped. A click at 5000 ms is accepted,
	 * one at 5600 ms is ignored, and the next one is accepted only from 6000 ms on.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// ignore clicks that follow too quickly
			if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			 switch (view.getId()) {
			case R.id.btn_city:
				Intent intent = new Intent(getActivity(), LocationActivity.class);
				// Request code 200 is not handled in onActivityResult, which only calls super.
				// onResume re-reads the current city instead.
				startActivityForResult(intent, 200);
				getActivity().overridePendingTransition(R.anim.slide_in_bottom,
						R.anim.activity_hold);
				break;
				
			case R.id.layout_hourly:
				// A fixed menu entry is built here rather than read from the loaded menu, so this
				// button works before the menu has loaded.
				NewMenuBean newMenuBean = new NewMenuBean();
				newMenuBean.setLogicId(1);
				newMenuBean.setName("日常保洁");
				newMenuBean.setClassification(2);
				ForwardHelper.openUrl(getActivity(), newMenuBean,TAG);
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Any open dialog is dismissed first so only one is shown. Both buttons close it and then run
	 * the payment check.
	 */
	private void showDialogTip(final String city,final String cityId) {
		DialogUtil.getInstance().setContext(getActivity());
		final String message = "系统定位到您在" + city + "，是否切换城市？";

		DialogUtil.getInstance().dismissAlertDialog();
		DialogUtil.getInstance().createAlertDiaog("", message,
				0, "切换", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						btnCity.setText(city);
						UserUtils.getInstance().setCurrentCity(city);
						UserUtils.getInstance().setCurrentCityID(cityId);
						// The city code is looked up in the local database by the city name.
						UserUtils.getInstance().setCurrentCityCode(dbUtil.getCityCode(city));
						// An opened city hides the host's tip and reloads banner and menu; an
						// unopened city only shows the tip.
						if (UserUtils.getInstance().getCityIsOpened()) {
							FragmentTabPager.tipLayout.setVisibility(View.GONE);
							loadBannerData(cityId);
							setupMainMenu(cityId);
						} else {
							FragmentTabPager.tipLayout.setVisibility(View.VISIBLE);
						}
						FragmentTabPager.cityBtn.setText(city);
						DialogUtil.getInstance().dismissAlertDialog();
						getPrepayOrderCount();
						// Updating the app-wide city keeps onResume's comparison from reloading
						// the same city a second time.
						JiaZhengApplication.currentCity = UserUtils.getInstance().getCurrentCity();
					}
				}, "取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DialogUtil.getInstance().dismissAlertDialog();
						getPrepayOrderCount();
					}
				});
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (commentTask != null) {
			commentTask.cancel(true);
		}
	}
	
	/**
	 * The data array is mapped by Gson to BannerBean objects. Any failure is printed and the
	 * banner keeps its previous pages.
	 */
	private void loadBannerData(String cityId) {
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("cityid", cityId);
		bannerTask = new CommanNewTask(getActivity(), params, "api/guest/getbanner", new CommanTask.ResultCallBack() {
			@Override
			public void ComTaskResult(CommonBean bean) {
				try {
					if (bean != null && bean.getCode() == 0) {
						List<BannerBean> bannerList = new ArrayList<BannerBean>();
						JSONArray array = new JSONObject(bean.getsHttpResult()).getJSONArray("data");
						Type listType = new TypeToken<List<BannerBean>>() {
						}.getType();
						List<BannerBean> list = (List<BannerBean>) new Gson().fromJson(array.toString(), listType);
						pagerAdapter.setData(list);
						// The start index equals the banner count, so with 4 banners the pager
						// starts at index 4.
						viewPager.setStartIndex(list.size());
						viewPager.startAutoScroll();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		bannerTask.execute();
	}
	
	@Override
	public void onPause() {
		// Mirrors onResume, so the banner does not scroll while the fragment is paused.
		viewPager.stopAutoScroll();
		super.onPause();
	}

	/**
	 * The last-used strip is refreshed only for a logged-in user. Menu and banner reload only when
	 * the app-wide city differs from the user's current city, and that city is then recorded so
	 * the reload is not repeated.
	 */
	@Override
	public void onResume() {
		if (viewPager != null) {
			viewPager.startAutoScroll();
		}
		
		if (!TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
			getLastUsedType();
		}
		
		btnCity.setText(UserUtils.getInstance().getCurrentCity());
		if (!JiaZhengApplication.currentCity.equals(UserUtils.getInstance().getCurrentCity())) {
			FragmentTabPager.cityBtn.setText(UserUtils.getInstance().getCurrentCity());
			loadBannerData(UserUtils.getInstance().getCurrentCityID());
			setupMainMenu(UserUtils.getInstance().getCurrentCityID());
			JiaZhengApplication.currentCity = UserUtils.getInstance().getCurrentCity();
		}
		super.onResume();
	}
	
	/**
	 * Runs only for a logged-in user, and the task is kept so onStop can cancel it. For data
	 * ["A1"] the count is 1 and the order id is "A1". For ["A1","A2"] the count is 2 and the id
	 * stays empty.
	 */
	private void getPrepayOrderCount() {
		if (!TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
			Map<Object, Object> params = new HashMap<Object, Object>();
			params.put("uid", UserUtils.getInstance().getUserid());
			commentTask = new CommanNewTask(getActivity(), params, "api/guest/v32/billcount", new CommanTask.ResultCallBack() {
				@Override
				public void ComTaskResult(CommonBean bean) {
					if (bean != null && bean.getCode() == 0) {
						try {
							JSONObject json = new JSONObject(bean.getsHttpResult());
							// Data must be a non-empty string and a non-empty array. If it is not
							// an array, getJSONArray throws, the catch prints it and no prompt
							// appears.
							if (!StringUtils.isEmptyNull(json.getString("data")) && json.get("data") != null && json.getJSONArray("data").length()>0) {
								int count = json.getJSONArray("data").length();
								String orderid = "";
								if (count == 1) {
									orderid = json.getJSONArray("data").getString(0);
								}
								showPaytip(count,orderid);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			commentTask.execute();
		}
	}
	
	/**
	 * With one order, the button opens PushOrderActivity with an OrderBean carrying only that id.
	 * With several, it switches the host tab through showDetails(1), which needs the host activity
	 * to be a FragmentTabPager.
	 */
	private void showPaytip(final int count,final String orderId){
		DialogUtil.getInstance().setContext(getActivity());
		DialogUtil.getInstance().createAlertDiaog("您有" + count + "笔订单需要进行支付，请尽快支付", "去支付", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The context is set again because the dialog helper is a shared instance that
				// other screens may have pointed elsewhere.
				DialogUtil.getInstance().setContext(getActivity());
				DialogUtil.getInstance().dismissAlertDialog();
			    if(count==1){
			    	Intent i = new Intent(getActivity(), PushOrderActivity.class);
					OrderBean order = new OrderBean();
					order.setOrderId(orderId);
					i.putExtra("order", order);
					startActivity(i);
			    }else{
			    	((FragmentTabPager) getActivity()).showDetails(1);
			    }
				}
			}, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogUtil.getInstance().setContext(getActivity());
				DialogUtil.getInstance().dismissAlertDialog();
			}
		});
	}
	
	/**
	 * An empty array hides the strip. Otherwise each entry becomes an item in a new
	 * LastUsedAdapter, whose clicks go to itemClick. On a parse error the strip is left as it was.
	 */
	private void getLastUsedType(){
		if (!TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
			Map<Object, Object> params = new HashMap<Object, Object>();
			params.put("uid", UserUtils.getInstance().getUserid());
			lastTask = new CommanNewTask(getActivity(), params, "api/guest/getthreeordertypesbyuid", new CommanTask.ResultCallBack() {
				
				@Override
				public void ComTaskResult(CommonBean bean) {
					if(bean != null && bean.getCode() == 0){
							try {
								JSONArray array = new JSONObject(bean.getsHttpResult()).getJSONArray("data");
								if (array.length() == 0) {
									layoutLastUsed.setVisibility(View.GONE);
								} else {
									List<JSONObject> list = new ArrayList<JSONObject>();
									for (int i = 0; i < array.length(); ++i) {
										JSONObject item = array.getJSONObject(i);
										list.add(item);
									}
									LastUsedAdapter adapter = new LastUsedAdapter(getActivity(), list);
									adapter.setItemOnClickListener(itemClick);
									layoutLastHold.setAdapter(adapter);
									layoutLastUsed.setVisibility(View.VISIBLE);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
					}									
				}
			});
			lastTask.execute();
		}
	}

	/**
	 * An entry with issupport 0 only shows its content in a dialog. Others become a menu entry
	 * from key, value and classification 2. The text null is stripped from optional strings, so a
	 * value of "null" becomes empty.
	 */
	LastUsedAdapter.ItemOnClickListener itemClick = new LastUsedAdapter.ItemOnClickListener() {

		@Override
		public void onItemClick(JSONObject json) {
			try {
				NewMenuBean newMenuBean = new NewMenuBean();
				if (json.getInt("issupport") == 0) {
					DialogUtil.getInstance().setContext(getActivity());
					DialogUtil.getInstance().createAlertDiaog("温馨提示",
							json.getString("content"), "我知道了",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtil.getInstance()
											.dismissAlertDialog();
								}
							});
				} else {
					int type = json.getInt("key");
					newMenuBean.setLogicId(type);
					newMenuBean.setClassification(2);
					newMenuBean.setName(json.getString("value"));
					if (json.has("encryptkey")) {
						newMenuBean.setEncryptkey(json.getString("encryptkey").replace("null", ""));
					}
					if (json.has("phone")) {
						newMenuBean.setPhone(json.getString("phone").replace("null", ""));
					}
					// getString throws when jump, jumpurl or servicetypetitle is absent, and the
					// catch then leaves nothing opened.
					if(!StringUtils.isEmptyNull(json.getString("jump"))){
					  newMenuBean.setJumpType(json.getInt("jump"));}
					if(!StringUtils.isEmptyNull(json.getString("jumpurl"))){
					  newMenuBean.setJumpUrl(json.getString("jumpurl").replace("null", ""));}
					if(!StringUtils.isEmptyNull(json.getString("servicetypetitle"))){
						  newMenuBean.setServiceTypeTitle(json.getString("servicetypetitle").replace("null", ""));}
					ForwardHelper.openUrl(getActivity(), newMenuBean,MainPageFragment.this.getClass().getSimpleName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	
	/**
	 * The position indexes the adapter's items. The item's category type is logged before the item
	 * is opened.
	 */
	@Override
	public void onItemClick(View view, int position) {
		RalsarioLog.writeLogAction(getActivity(), TAG, getString(R.string.tag_category_home), mainAdapter.getItem(position).getCategoryType());
		ForwardHelper.openUrl(getActivity(), mainAdapter.getItem(position), TAG);
	}

	/**
	 * Opens the first loaded menu entry whose category type matches, with "web" as the source tag.
	 * Nothing happens before the menu loads or when no entry matches.
	 */
	public void go2HomePage(int type){
		if(list != null && list.size() > 0){
			for(NewMenuBean bean : list){
				if(bean.getCategoryType() == type){
					ForwardHelper.openUrl(getActivity(), bean, "web");
					break;
				}
			}
		}
	}
	/**
	 * Static, holding only a weak reference, so a pending message does not keep the fragment
	 * alive. It is built in initView on the main thread, so messages are handled there.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<MainPageFragment> fragment;

		public MyHandler(MainPageFragment fragment) {
			this.fragment = new WeakReference<MainPageFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				MainPageFragment main = fragment.get();
				// The fragment may be gone, and a message from an older setupMainMenu call carries
				// an outdated generation; either way the message is ignored.
				if (main != null && msg.arg1 == main.menuGeneration) {
					main.list = (List<NewMenuBean>) msg.obj;
					main.mainAdapter.setData(main.list);
				}
			}
		}
	}
}
