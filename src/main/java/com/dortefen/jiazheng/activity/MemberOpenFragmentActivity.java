/*
 * Shows the membership packages for the current city as a swipeable pager with at most two pages.
 * Startup finds the title-bar views, then `initView` fires two requests. One fetches an optional
 * banner: if the response carries one, its picture is shown and a tap opens its URL. The other
 * fetches the package list, which sets `pageCount` and the `names` page titles before `fillData`
 * builds the adapter. Each page is a `MembershipOpenFragment` built from one JSON entry plus
 * intent extras. A `RequestLoadingWeb` overlay shows loading, error or normal state.
 */
package com.dortefen.jiazheng.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.fragment.MembershipOpenFragment;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.Indicator;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberOpenFragmentActivity extends FragmentActivity implements View.OnClickListener {


	/** 标题栏对象 */
	private TextView mTitleTextView;
	private ViewPager pager;
	private ImageButton btnBack;
	private RequestLoadingWeb requestLoading;
	
	private int pageCount = 0;
	
	private LinearLayout layoutBack;
	
	private View titleView;
	private Indicator pageStrip;
	private ImageView imgActivity;
	private CommanNewTask vipInfoTask;
	private Button rightTip;
	
	private String[] names;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_open_fragment);
		
		pager = (ViewPager) findViewById(R.id.pager);
		titleView = findViewById(R.id.login_title_layout);
		pageStrip=(Indicator) findViewById(R.id.page_strip);
		mTitleTextView = (TextView) titleView.findViewById(R.id.title_text);
		rightTip = (Button) titleView.findViewById(R.id.btn_right_tip);
		
		layoutBack = (LinearLayout) titleView.findViewById(R.id.layout_back);
		btnBack = (ImageButton) titleView.findViewById(R.id.title_left_image_btn);
		
		imgActivity = (ImageView) findViewById(R.id.img_activity);
        
        initView();
	}

	private void initView() {
		// The banner request is started before the package request; both run asynchronously, so
		// their callbacks may arrive in either order.
		getActivity();
		mTitleTextView.setText("会员套餐-" + UserUtils.getInstance().getCurrentCity());
		rightTip.setVisibility(View.VISIBLE);
		rightTip.setOnClickListener(this);
		layoutBack.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// The overlay must exist before `getMemberInfo` runs, because that method immediately
		// switches it to the loading state.
		requestLoading = new RequestLoadingWeb(getWindow());
		requestLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry tap refetches only while the overlay reports status 2.
                if (requestLoading.getStatus() == 2) {
                    getMemberInfo();
                }
            }
        });
		getMemberInfo();
	}
	
	private void fillData(JSONArray data) {

		// The package array is passed to the adapter as a string and parsed again in `getItem` for
		// each page.
		pager.setAdapter(new MemberPagerAdapter(getSupportFragmentManager(), data.toString()));

		// With one page the indicator is hidden and the pager stays on page 0. With two, the
		// indicator is bound and the "tab" extra (default 0) picks the starting page.
		if(pageCount == 1){
			pageStrip.setVisibility(View.GONE);
		}
		else{
			pageStrip.setViewPager(pager);
			pager.setCurrentItem(getIntent().getIntExtra("tab", 0));
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null != vipInfoTask){
			// Cancelling the pending package request keeps its callback from touching views after
			// the activity is gone.
			vipInfoTask.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
		case R.id.title_left_image_btn:
			finish();
			break;
		// The tag holds the URL stored by `getActivity`'s response, and this listener is attached
		// only there, so this case is reachable only once a banner was shown.
		case R.id.img_activity:
			Bundle b = new Bundle();
			b.putBoolean("isShare", true);
			MyHelp.showWebActivityWithData(MemberOpenFragmentActivity.this, String.valueOf(v.getTag()), b);
			
			break;
		case R.id.btn_right_tip:
			MyHelp.showWebActivity(MemberOpenFragmentActivity.this, "会员说明","http://static.example/fe/vipExplain.html?v12");
			
			break;
		default:
			break;
		}
		
	}
	
	// Returns the first key other than "updatetime"
	@Deprecated
	private String getName(String type){
		// Looks up a stored JSON string by `type` and returns "" if it fails to parse or holds no
		// key besides "updatetime".
		String name="";
		String result = PreferenceUtil.getString(this, type);
		
		try {
			JSONObject json = new JSONObject(result);
			Iterator itr = json.keys(); 
			while(itr.hasNext()) { 
				String key=(String) itr.next();
				if(key.equals("updatetime"))
					continue;
				else{
					name=key;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
		
	}

	/**
	 * Builds pages on demand; page `i` gets entry `i` of the array, the page index as "tab", and
	 * the caller's "fromOrder" and "rechargeType" extras.
	 */
	class MemberPagerAdapter extends FragmentPagerAdapter {
		String mJson;

		public MemberPagerAdapter(FragmentManager fm,String data) {
			super(fm);
			mJson = data;
		}

		@Override
		public Fragment getItem(int i) {
			
			MembershipOpenFragment feFragment = new MembershipOpenFragment();
			
			try {
				JSONArray data = new JSONArray(mJson);
				Bundle b = new Bundle();
				b.putInt("tab", i);
				b.putBoolean("fromOrder", getIntent().getBooleanExtra("fromOrder", false));
				b.putString("data", data.getJSONObject(i).toString());
				// "rechargeType" is copied only when the launching intent carries it, so the
				// fragment can tell absence from a value.
				if(getIntent().getStringExtra("rechargeType") != null){
				    b.putString("rechargeType", getIntent().getStringExtra("rechargeType"));
				}
				feFragment.setArguments(b);
						
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			return feFragment;
		}

		@Override
		public int getCount() {
			// `fillData` runs only when `pageCount` is above 0, so this is 1 or 2 in practice; the
			// 0 branch keeps the count at least 1.
			return pageCount == 0? 1: pageCount;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// `names` has one entry per array element and `pageCount` never exceeds that length,
			// so every page position has a title.
			return names[position];
		}
	}
	
	// Returns the first key other than "updatetime"
	private String getName(JSONObject data){
		// Iterates the keys in the order `keys()` yields them and returns "" when the only key is
		// "updatetime" or there are none.
		String name="";
		try {
			
			Iterator itr = data.keys(); 
			while(itr.hasNext()) { 
				String key=(String) itr.next();
				if(key.equals("updatetime"))
					continue;
				else{
					name=key;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
		
	}
	private void getMemberInfo(){
		// The overlay shows loading for the request's duration; every callback path below leaves
		// it in either the normal or the error state.
		requestLoading.statuesToInLoading();

		Map<Object, Object> para = new HashMap<Object, Object>();
		para.put("cityid", UserUtils.getInstance().getCurrentCityID());
		
		vipInfoTask = new CommanNewTask(this, para,
				"/api/guest/v21/vip/info", new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean res) {
						if (res == null) {
							requestLoading.statuesToError();
							return;
						} else if (res.getCode() != 0) {
							requestLoading.statuesToError();
							return;
						} else {
							requestLoading.statuesToNormal();
							try {
								JSONObject result = new JSONObject(res.getsHttpResult());
							    // Caps the page count at 2: three entries give `pageCount` 2,
							    // while `names` still gets three titles, and only the first two
							    // entries become pages.
							    pageCount = result.getJSONArray("data").length() > 2 ? 2 : result.getJSONArray("data").length();
								
								names = new String[result.getJSONArray("data").length()];
							    	for(int i=0; i<result.getJSONArray("data").length(); i++){
							    		JSONObject data = result.getJSONArray("data").getJSONObject(i);
							    		names[i] = data.getString("key");
							    	}
							    // An empty array gives `pageCount` 0, which shows the error state
							    // instead of an empty pager.
							    if(pageCount>0)
								fillData(result.getJSONArray("data"));
							    else
							 	 requestLoading.statuesToError();
							} catch (Exception e) {
								e.printStackTrace();
								requestLoading.statuesToError();
							}
						}
						
						
					}

					
				});
		vipInfoTask.execute();
	}
	private void getActivity(){

		Map<Object, Object> para = new HashMap<Object, Object>();
		para.put("cityid", UserUtils.getInstance().getCurrentCityID());
		para.put("type", 5);
		CommanNewTask task = new CommanNewTask(this, para,
				"api/guest/activity/isactivity", new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean res) {
						if (res == null) {
							return;
						} else if (res.getCode() != 0) {
							return;
						} else {
							try {
								JSONObject json = new JSONObject(res.getsHttpResult());
								// The banner appears only when "data" reads as an object; any JSON
								// failure is printed and the image stays as laid out.
								if(json.getJSONObject("data") !=JSONObject.NULL){
									// The URL is kept in the view's tag so `onClick` can open it
									// without holding another field.
									imgActivity.setTag(json.getJSONObject("data").getString("url"));
									imgActivity.setVisibility(View.VISIBLE);
									Picasso.with(MemberOpenFragmentActivity.this).load(json.getJSONObject("data").getString("pic")).into(imgActivity);
									imgActivity.setOnClickListener(MemberOpenFragmentActivity.this);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						
					}

					
				});
		task.execute();
	
	}

}
