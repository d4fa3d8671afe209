/*
 * Shows a second-level service screen that fetches the sub-categories for the intent's "pid" and
 * lists them in a RecyclerView. The list's adapter also gets a header view that holds an
 * auto-scrolling banner and a points entry row. initContentView starts the menu and banner
 * requests, and the points request runs on every onResume and again after a login returns. The
 * replies can arrive in any order, so setHeader is called after each header update. It drops the
 * header only when banner, marker and points row are all GONE, and if the adapter does not exist
 * yet, hasHeader carries that decision into loadData.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.adapter.AutoScrollViewPagerAdapter;
import com.dortefen.jiazheng.adapter.SubCleanAdapter;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.BannerBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.bean.NewMenuBean;
import com.dortefen.jiazheng.bean.ParentMenuBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.AutoScrollViewPager;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.PageMarker;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.SpacesItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大众保洁二级界面
 * 
 */
public class SubCleanActivity extends BaseActivity {
	
	private RecyclerView listMenu;	//列表
	/**
	 * Inflated once in findviews and handed to every SubCleanAdapter built in loadData, so the
	 * banner and points callbacks update the same child views that the list shows.
	 */
	private View header;			//头布局
	private SubCleanAdapter adapter;
	private RequestLoadingWeb loadView;
	
	private View layoutIntegral;	//积分布局
	private AutoScrollViewPager viewPager;//banner
	private PageMarker marker;
	private AutoScrollViewPagerAdapter pagerAdapter;
	private JZTextView tvIntegral;
	private JZTextView tvIntegralMore;
	/**
	 * Filled from the "mallurl" field of a successful points reply and opened when the logged-in
	 * user taps the points row.
	 */
	private String integralLink;	//积分商城链接
	private boolean hasBanner;		//头布局是否有banner
	/**
	 * Set to false by setHeader when the header turns empty before any adapter exists; loadData
	 * checks it so a newly built adapter starts without the header.
	 */
	private boolean hasHeader = true;
	
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_sub_clean);
		// findviews must run first, because initView and every request callback use the views it
		// looks up.
		findviews();
		initView();
		loadData();
		loadBannerData();		//请求头部banner数据
	}
	
	@Override
	protected void initTitle() {
		mTitleTextView.setText(getIntent().getStringExtra("title"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen refreshes the points text and mall
		// link.
		loadIntegral();			//请求积分数据
		if(viewPager!=null){
			viewPager.startAutoScroll();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		viewPager.stopAutoScroll();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Passes a Rect with only its bottom value set, 5dp converted to pixels, as the spacing
		// for the list items.
		listMenu.addItemDecoration(new SpacesItemDecoration(new Rect(0,0,0,DisplayUtil.dip2px(this, 5.0f))));
		pagerAdapter = new AutoScrollViewPagerAdapter(this, false);
		pagerAdapter.setInfiniteLoop(true);
		pagerAdapter.setPageMarker(marker);
		// The adapter was given the PageMarker above and is registered as page-change listener so
		// it can follow page changes.
		viewPager.addOnPageChangeListener(pagerAdapter);
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * 初始化控件
	 */
	private void findviews() {
		listMenu = (RecyclerView) findViewById(R.id.rv_menu);
		// use a linear layout manager
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		listMenu.setLayoutManager(layoutManager);
		// attachToRoot is false: the view takes layout params from the list but is placed by the
		// adapter as its header.
		header = LayoutInflater.from(this).inflate(R.layout.banner_layout, listMenu, false);
		layoutIntegral = header.findViewById(R.id.layout_integral);
		viewPager = (AutoScrollViewPager) header.findViewById(R.id.viewPager);
		marker = (PageMarker) header.findViewById(R.id.page_mark);
		tvIntegral = (JZTextView) header.findViewById(R.id.tv_integral);
		tvIntegralMore = (JZTextView) header.findViewById(R.id.tv_integral_more);
		// Taps on the points row go to this activity's onClick, which handles
		// R.id.layout_integral.
		layoutIntegral.setOnClickListener(this);
		//loading布局
		loadView = new RequestLoadingWeb(getWindow());
		// Retry reloads only the menu list; banner and points are not requested again.
		loadView.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 2: 加载失败状态
				if (loadView.getStatus() == 2) {
					loadData();
				}
			}
		});
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		loadView.statuesToInLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		// pid comes from the launching intent, and ck is always sent as "0".
		params.put("pid", getIntent().getStringExtra("pid"));
		params.put("ck", "0");
		NetworkProxy.getInstance().getWithParams(this, params, APPConfig.getBaseUrl() + "api/guest/v21/getsubCatepage", null, new OnSuccessListener() {
			
			@Override
			public void onSuccess(CommonBean bean, String requrl) {
				// A null bean or any non-zero code shows the error state, and from there the retry
				// listener calls loadData again.
				if(bean!=null && bean.getCode()==0){
					try {
						// The reply's "data" array holds groups with name, spreadstyle and
						// itemlist; a missing key throws, and the catch below shows the error
						// state.
						JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
						JSONArray array=jsonObject.getJSONArray("data");
						List<ParentMenuBean> list = new ArrayList<ParentMenuBean>();
						for(int i=0;i<array.length();i++){
							JSONObject json = array.getJSONObject(i);
							ParentMenuBean parentMenuBean = new ParentMenuBean();
							parentMenuBean.setName(json.getString("name"));
							parentMenuBean.setSpreadStyle(json.getInt("spreadstyle"));
							JSONArray jsonArray = json.getJSONArray("itemlist");
							
							for(int j=0;j<jsonArray.length();j++){
								NewMenuBean menuBean = new NewMenuBean();
								// Each child is built from the whole group object plus its index
								// j, and the loop bound is the length of itemlist.
								menuBean.parseJson(json, j, 2);
								parentMenuBean.getChildren().add(menuBean);
							}
							list.add(parentMenuBean);
						}
						// Every successful load builds a new adapter around the same header view.
						adapter = new SubCleanAdapter(SubCleanActivity.this, list,header);
						// setHeader found the header empty before this adapter existed, so it is
						// removed here instead.
						if(!hasHeader){
							adapter.removeHeader();
						}
						listMenu.setAdapter(adapter);
						loadView.statuesToNormal();
					} catch (Exception e) {
						e.printStackTrace();
						loadView.statuesToError();
					}
					
				}else{
					loadView.statuesToError();
				}
			}
		});
	}
	
	/**
	 * 加载banner数据
	 */
	private void loadBannerData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// cityid is the current user's city, and level is always "1".
		params.put("cityid", UserUtils.getInstance().getCurrentCityID());
		params.put("level", "1");
		NetworkProxy.getInstance().getWithParams(this, params, APPConfig.getBaseUrl() + "api/guest/getbanner", null, new OnSuccessListener() {
			
			@Override
			public void onSuccess(CommonBean bean, String requrl) {
				if(bean!=null && bean.getCode()==0){
					try {
						JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// Gson needs the TypeToken to map the array into a List of BannerBean,
						// because a generic list type cannot be given as a plain class.
						Type type = new TypeToken<List<BannerBean>>(){}.getType();
						List<BannerBean> bannerBeans = new Gson().fromJson(jsonArray.toString(), type);
						// No banners hides the pager and its marker, so setHeader can drop the
						// header if the points row is hidden too.
						if(bannerBeans == null || bannerBeans.size()==0){
							viewPager.setVisibility(View.GONE);
							marker.setVisibility(View.GONE);
						}else{
							viewPager.setVisibility(View.VISIBLE);
							marker.setVisibility(View.VISIBLE);
							pagerAdapter.setData(bannerBeans);
							// The start index equals the list size; with 3 banners the pager
							// starts at index 3.
							viewPager.setStartIndex(bannerBeans.size());
							viewPager.startAutoScroll();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						hasBanner = false;
					}
					// Runs for every code-0 reply, even after a parse error; a null or failed
					// reply leaves the header unchanged.
					setHeader();
				}
			}
		});
	}
	
	/**
	 * 加载积分数据
	 */
	private void loadIntegral() {
		// Without a user id the row shows a fixed label, and tapping it leads to login; with one,
		// the user's points are fetched.
		if(!TextUtils.isEmpty(UserUtils.getInstance().getUserid())){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", UserUtils.getInstance().getUserid());
			params.put("businessline", getIntent().getIntExtra("type", 0)+"");
			NetworkProxy.getInstance().getWithParams(this, params, APPConfig.getBaseUrl() + "api/memberpoint/mbpentrance", null, new OnSuccessListener() {
				
				@Override
				public void onSuccess(CommonBean bean, String requrl) {
					try {
						if(bean!=null && bean.getCode()==0){
							JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
							JSONObject obj=jsonObject.getJSONObject("data");
							if(obj!=null){
								// memberpoint is split at ':'; for "Points:120", key is "Points:"
								// and value is "120", and the two fill R.string.integral, which is
								// rendered as HTML.
								String key = obj.getString("memberpoint").split(":")[0] + ":";
								String value = obj.getString("memberpoint").split(":")[1];
								tvIntegral.setText(Html.fromHtml(String.format(
										getString(R.string.integral), key, value)));

								integralLink = obj.getString("mallurl");
								layoutIntegral.setVisibility(View.VISIBLE);
							}else{
								layoutIntegral.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs whether the reply succeeded, failed or threw.
					setHeader();
				}
			});
		}else{
			tvIntegral.setText("我的家政积分");
			setHeader();
			layoutIntegral.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置头部
	 */
	private void setHeader() {
		// Only when all three header parts are GONE is the header dropped; a partly empty header
		// stays.
		if(marker.getVisibility()==View.GONE && viewPager.getVisibility()==View.GONE && layoutIntegral.getVisibility()==View.GONE){
			if(adapter == null){
				hasHeader = false;
			}else{
				adapter.removeHeader();
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_integral:
			// A missing user id sends the tap to phone login with request code 15, which
			// onActivityResult handles.
			if (TextUtils.isEmpty(UserUtils.getInstance().getUserid())
					&& StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
				Intent j = new Intent(this, LogIn_PhoneActivity.class);
				LoginBundleBean mLoginBundleBean = LoginBundleBean.getLoginBundleBean();
				j.putExtra("webkey", mLoginBundleBean);
				startActivityForResult(j, 15);
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
			} else {
				// Opens the points mall with the link stored by the last successful points reply.
				PageJumpClass.getInstance().showWebIntegral(this, "", integralLink);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the login request (code 15) repeats the points request, and
		// on success it opens the mall to finish the tap that needed a login.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 15:	// 登录返回
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", UserUtils.getInstance().getUserid());
				params.put("businessline", getIntent().getIntExtra("type", 0)+"");
				NetworkProxy.getInstance().getWithParams(this, params, APPConfig.getBaseUrl() + "api/memberpoint/mbpentrance", null, new OnSuccessListener() {
					
					@Override
					public void onSuccess(CommonBean bean, String requrl) {
						try {
							if(bean!=null && bean.getCode()==0){
								JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
								JSONObject obj=jsonObject.getJSONObject("data");
								if(obj!=null){
									String key = obj.getString("memberpoint").split(":")[0] + ":";
									String value = obj.getString("memberpoint").split(":")[1];
									tvIntegral.setText(Html.fromHtml(String.format(
											getString(R.string.integral), key, value)));

									integralLink = obj.getString("mallurl");
									layoutIntegral.setVisibility(View.VISIBLE);
									PageJumpClass.getInstance().showWebIntegral(SubCleanActivity.this, "", integralLink);
								}else{
									layoutIntegral.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						setHeader();
					}
				});
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// If the toolBox menu is open, back only closes it; the next back press leaves the screen.
		if (toolBox.isMenuShowing()) {
			toolBox.dismissMenu();
		}else{
			super.onBackPressed();
		}
	}

}
