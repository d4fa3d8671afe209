/*
 * Shows one level of a service category tree. It reads a title and a parent id ("pid") from the
 * launching Intent, asks the getsubclass API for that parent's children, and lists them with a
 * slide-in animation. onCreate measures the screen, builds the title bar and views, and initView
 * starts loadData. The request's answer comes back through callBack, which fills the shared list
 * field, hands it to the adapter and switches the loading view to normal or error. A tap reads the
 * same list by position and uses the item's logic_id to build an Intent for a web page, an order
 * screen, a detail screen or another level of this activity; unknown ids open nothing.
 */
package com.dortefen.jiazheng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.SubClassAdapter;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.ChildMenuBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubClassActivity extends Activity implements AdapterView.OnItemClickListener {
	private String TAG = "SubClassActivity";
	private ListView listView;
	
	private SubClassAdapter adapter;
	/**
	 * Rebuilt on each successful response and passed to the adapter, so a row's position in the
	 * ListView is its index here; onItemClick relies on that.
	 */
	private List<ChildMenuBean> list;
	/**
	 * Holds only the most recent request from loadData, and onDestroy cancels that one.
	 */
	private CommanNewTask task;
	/**
	 * Width in pixels measured by getScreenSize; animateList uses it as the starting x offset of
	 * each row.
	 */
	public int screenWidth;
	private ImageButton btnBack;

	private RequestLoadingWeb loadView;
	private TextView tvMove;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_class);
		// Runs before initView so screenWidth is set before any response can reach animateList.
		getScreenSize();
		initTitle();
		initView();
		creatLog();
	}
	private String titleStr;
	private void initTitle() {

		// The title comes from the launching Intent; for nested levels onItemClick passes the
		// tapped item's name here.
		titleStr=getIntent().getStringExtra("title");
		View  titleLayout =findViewById(R.id.login_title_layout);
		TextView  tvTitle =(TextView) titleLayout.findViewById(R.id.tv_title);
		btnBack =(ImageButton) titleLayout.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(onClick);
		tvTitle.setText(titleStr);

	}
	 View.OnClickListener onClick =new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_back:
					finish();
					break;
				default:
					break;
				}
				
			}};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pending request started by the latest loadData call, if there is one.
		if (task != null) {
			task.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		
		loadView = new RequestLoadingWeb(getWindow());
		loadView.setAgainListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 2: loading failed, retry
				if (loadView.getStatus() == 2) {
					loadData();
				}
			}
		});
		View v=findViewById(R.id.loading_view);
		View img=v.findViewById(R.id.public_request_loading_view);
		// Clears the background of the loading indicator's image so the layout behind it shows
		// through.
		img.setBackgroundResource(android.R.color.transparent);
		
		adapter = new SubClassAdapter(this, R.layout.item_sub_class);
		listView = (ListView) findViewById(R.id.list_class);
		tvMove=(TextView) findViewById(R.id.tv_move_tip);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// First load; the retry listener above calls loadData again after an error.
		loadData();
	}

	private void loadData() {
		// pid is the parent id taken from the Intent, and ck is sent as 0 on every request.
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("pid", getIntent().getStringExtra("pid"));
		params.put("ck", 0);
		// Each call replaces task, so only the latest request is kept for cancellation in
		// onDestroy.
		task = new CommanNewTask(this, params, "/api/guest/v21/getsubclass", callBack);
		task.execute();
		
		// The loading view enters its in-loading state as soon as the request starts; callBack
		// later moves it to normal or error.
		loadView.statuesToInLoading();
	}

	CommanTask.ResultCallBack callBack = new CommanTask.ResultCallBack() {

		@Override
		public void ComTaskResult(CommonBean bean) {
			try {
				// A missing response or any non-zero code counts as failure and shows the error
				// state, from which the retry listener can reload.
				if (bean == null || bean.getCode() != 0) {
					loadView.statuesToError();
					return;
				}
				loadView.statuesToNormal();
				list = new ArrayList<ChildMenuBean>();
				ChildMenuBean obj = null;
				System.out.println(bean.getsHttpResult());
				// The payload must be a JSON array; any other shape, or a missing field below,
				// throws into the catch, which shows the error state.
				final JSONArray array = (JSONArray) bean.getData().nextValue();

				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					obj = new ChildMenuBean();
					obj.setInfo(json.getString("note"));
					obj.setName(json.getString("name"));
					// Any item whose name contains "包车" makes the tip text visible; nothing here
					// hides it again.
					if(json.getString("name").indexOf("包车")!=-1){
						tvMove.setVisibility(View.VISIBLE);
					}
					obj.setPid(json.getString("id"));

					// A missing price becomes "0,元起", so the split(",")[0] in onItemClick still
					// yields an amount part, here "0".
					if (json.has("price"))
						obj.setPrice(json.getString("price"));
					else
						obj.setPrice("0,元起");
					obj.setState(json.getInt("state"));
					// logic_id becomes the item's type, which onItemClick switches on.
					obj.setType(json.getInt("logic_id"));
					list.add(obj);
				}

				adapter.setData(list);
				// Sets a layout animation that plays when the ListView next lays out its rows.
				animateList();
				

			} catch (Exception e) {
				e.printStackTrace();
				loadView.statuesToError();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes the list built in callBack, which is the same list the adapter shows.
		ChildMenuBean item = list.get(position);
		Intent i = new Intent();
		i.putExtra("logic_id", item.getType());
		// Each tap is logged with the item's type before navigation, even when the type has no
		// case below.
		RalsarioLog.writeLogAction(SubClassActivity.this,getClass().getSimpleName(),getString(R.string.tag_category),
				item.getType());
		
		
		switch (item.getType()) {
		
		 
		case 1:// 日常保洁
			// When the showCleanWeb preference is false the user first sees a web introduction
			// page; when it is true the order form opens directly.
			if (!PreferenceUtil.getBoolean2(getApplicationContext(), "showCleanWeb")) {
				i.setClass(this, HourlyWebActivity.class);
				WebBundleBean bean = new WebBundleBean("日常保洁",
						"http://service.example/api/guest/introduce?p=hour&cityid="
								+ UserUtils.getInstance().getCurrentCityID());
				i.putExtra("showSelfButton", false);
				i.putExtra("webkey", bean);
			} else {
				i.setClass(this, HourlyOrderCreateActivity.class);
				Bundle b = new Bundle();
				b.putInt("type", 1);
				b.putInt("cx", 1);
				b.putString("youmeng", "rcbj");
				i.putExtras(b);
				APPYOUMENG.eventLog(this, "main_jtbj");
			}
			break;
		case 27:// 货运
			i.setClass(this, WebActivity.class);
			String uid = UserUtils.getInstance().getUserid();
			if (TextUtils.isEmpty(uid)) {
				uid = "";
			}
			String mobile = UserUtils.getInstance().getUserPhone();
			// A fresh Math.random() value in r makes each URL different; an empty uid is sent as
			// an empty value rather than dropped.
			WebBundleBean webBean = new WebBundleBean("货运", "https://cargo.example/h5/sy/suyunindex?" + "r="
					+ Math.random() + "&uid=" + uid+"&phone="+mobile+"&lat="+UserUtils.getInstance().getLat()+"&lng="+UserUtils.getInstance().getLon()+"&cityid="+UserUtils.getInstance().getCurrentCityID()+"&from=android");
			i.putExtra("type", 27);
			i.putExtra("webkey", webBean);
			break;
		case 16:
			i.setClass(this, MoveHouseListActivity.class);
			Bundle b = new Bundle();
			b.putInt("cartype", 2);
			// price holds "amount,unit"; for "120,元起", split(",")[0] passes only "120".
			b.putString("price", item.getPrice().split(",")[0]);
			b.putInt("type", 16);
			i.putExtras(b);
			APPYOUMENG.eventLog(this, "banjia_xh");
			break;
		case 20:
			i.setClass(this, MoveHouseListActivity.class);
			b = new Bundle();
			b.putInt("cartype", 3);
			b.putString("price", item.getPrice().split(",")[0]);
			b.putInt("type", 20);
			i.putExtras(b);
			APPYOUMENG.eventLog(this, "banjia_xh");
			break;
		case 33:// 汽车陪练
			i.setClass(this, ThirdWebCanSelfBackActivity.class);
			WebBundleBean classBean = new WebBundleBean("汽车陪练", null);
			classBean.setType(33);
			i.putExtra("webkey", classBean);
			break;

		case 104:
			// Types 104 and 105 open another level of this activity with the tapped item as
			// parent, so levels can nest.
			i.setClass(this, SubClassActivity.class);
			i.putExtra("title", item.getName());
			i.putExtra("pid", item.getPid());
			break;
		case 105:  
			i.setClass(this, SubClassActivity.class);
			i.putExtra("title", item.getName());
			i.putExtra("pid", item.getPid());
			break;
		case 34:// 足部美甲
			i.setClass(this, ManicureGalleryWebActivity.class);
			uid = UserUtils.getInstance().getUserid();
			String cityid1 = UserUtils.getInstance().getCurrentCityID();
			String manicureUrl = "https://service.example/api/v313/meijiays?r=" + Math.random()+"&from=android";
			// The foot page sends ordertimes=5, while the hand case below sends 1 to the same
			// endpoint.
			manicureUrl=manicureUrl+"&ordertimes=5";
			if (!TextUtils.isEmpty(uid)) {
				manicureUrl += "&uid=" + uid;
			}
			
			if (!TextUtils.isEmpty(cityid1)) {
				manicureUrl += "&cityid=" + cityid1;
			}
			if (MyHelp.isXiaomi2()) {
				manicureUrl += "&xiaomi2=1";// 走小米2的参数
			}
			WebBundleBean manicureBean = new WebBundleBean("足部美甲", manicureUrl);
			i.putExtra("type", 34);
			i.putExtra("showSelfButton",true);
			i.putExtra("webkey", manicureBean);
			break;
		case 26:// 美甲
			i.setClass(this, ManicureGalleryWebActivity.class);
			UserUtils.getInstance().getUserPhone();
			uid = UserUtils.getInstance().getUserid();
			cityid1 = UserUtils.getInstance().getCurrentCityID();
			manicureUrl = "https://service.example/api/v313/meijiays?r=" + Math.random()+"&from=android";
			manicureUrl=manicureUrl+"&ordertimes=1";
			if (!TextUtils.isEmpty(uid)) {
				manicureUrl += "&uid=" + uid;
			}
			
			if (!TextUtils.isEmpty(cityid1)) {
				manicureUrl += "&cityid=" + cityid1;
			}
			if (MyHelp.isXiaomi2()) {
				manicureUrl += "&xiaomi2=1";// 走小米2的参数
			}
			manicureBean = new WebBundleBean("手部美甲", manicureUrl);
			i.putExtra("type", 26);
			i.putExtra("showSelfButton",true);
			i.putExtra("webkey", manicureBean);
			break;

		// Cases 17, 18, 19, 15, 8, 9, 12 and 38 all open HomeKeepDetailActivity and differ only in
		// the type string and the analytics event; 38 logs no event.
		case 17:
			i.setClass(this, HomeKeepDetailActivity.class);
			i.putExtra("type", "cook");
			i.putExtra("title", item.getName());
			i.putExtra("app_type", item.getType());
			APPYOUMENG.eventLog(this, "jdqx_jtzf");
			break;

		case 18:
			i.setClass(this, HomeKeepDetailActivity.class);
			i.putExtra("type", "kaihuangbaojie");
			i.putExtra("title", item.getName());
			i.putExtra("app_type", item.getType());
			APPYOUMENG.eventLog(this, "jdqx_khbj");
			break;
		case 19:
			i.setClass(this, HomeKeepDetailActivity.class);
			i.putExtra("type", "shendubaojie");
			i.putExtra("title", item.getName());
			i.putExtra("app_type", item.getType());
			APPYOUMENG.eventLog(this, "jdqx_sdbj");
			break;
		case 2:
			i.setClass(this, MoveHouseListActivity.class);
			b = new Bundle();
			b.putInt("cartype", 1);
			b.putString("price", item.getPrice().split(",")[0]);
			b.putInt("type", 2);
			i.putExtras(b);
			APPYOUMENG.eventLog(this, "banjia_jb");
			break;
		case 30:
			i.setClass(this, YuesaoWebActivity.class);
			WebBundleBean wbean = new WebBundleBean("月嫂",
					"http://service.example/api/guest/yuesaointroduce");
			wbean.setType(30);
			i.putExtra("webkey", wbean);
			break;
		case 31:
			i.setClass(this, ThirdWebActivity.class);
			WebBundleBean w2bean = new WebBundleBean("化妆", null);
			w2bean.setType(31);
			i.putExtra("webkey", w2bean);
			break;
		case 32:
			i.setClass(this, ThirdWebActivity.class);
			WebBundleBean w3bean = new WebBundleBean("按摩", null);
			w3bean.setType(32);
			i.putExtra("webkey", w3bean);
			break;
		case 29:
			i.setClass(this, ManicureGalleryWebActivity.class);
			uid = UserUtils.getInstance().getUserid();
			if (TextUtils.isEmpty(uid)) {
			}
			UserUtils.getInstance().getUserPhone();
			cityid1 = UserUtils.getInstance().getCurrentCityID();
			w2bean = new WebBundleBean("修护及卸甲",
					"http://service.example/api/v31/meijiexiufu/xiufu?r=" + Math.random()+ "&cityid=" + cityid1);
			i.putExtra("type", 29);
			i.putExtra("showSelfButton",false);
			i.putExtra("webkey", w2bean);
			break;
		case 28:
			i.setClass(this, ManicureGalleryWebActivity.class);
			uid = UserUtils.getInstance().getUserid();
			if (TextUtils.isEmpty(uid)) {
			}
			UserUtils.getInstance().getUserPhone();
			cityid1 = UserUtils.getInstance().getCurrentCityID();
			w2bean = new WebBundleBean("美睫",
					"http://service.example/api/v31/meijiexiufu/meijie?r=" + Math.random()+ "&cityid=" + cityid1);
			i.putExtra("type", 28);
			i.putExtra("showSelfButton",false);
			i.putExtra("webkey", w2bean);
			break;
		case 37:
			i.setClass(this, ThirdWebCanSelfBackActivity.class);
			w2bean = new WebBundleBean("洗车", null);
			w2bean.setType(37);
			i.putExtra("webkey", w2bean);
			break;
		case 15:
			i.setClass(this, HomeKeepDetailActivity.class);
			i.putExtra("type", "water");
			i.putExtra("title", item.getName());
			i.putExtra("app_type", item.getType());
			APPYOUMENG.eventLog(this, "jdqx_ysjqx");
			break;
		case 8:
			i.setClass(this, HomeKeepDetailActivity.class);
			i.putExtra("title", item.getName());
			i.putExtra("type", "floor");
			i.putExtra("app_type", item.getType());
			APPYOUMENG.eventLog(this, "jjby_dbdl");
			break;
		case 9:
			i.setClass(this, HomeKeepDetailActivity.class);
			i.putExtra("title", item.getName());
			i.putExtra("type", "clean");
			i.putExtra("app_type", item.getType());
			APPYOUMENG.eventLog(this, "jjby_cccm");
			break;
		case 12:
			i.setClass(this, HomeKeepDetailActivity.class);
			i.putExtra("title", item.getName());
			i.putExtra("type", "shafa");
			i.putExtra("app_type", item.getType());
			APPYOUMENG.eventLog(this, "jjby_psfhl");
			break;
		case 38:// 擦玻璃
			i.setClass(this, HomeKeepDetailActivity.class);
			i.putExtra("type", "wipeglass");
			i.putExtra("title", item.getName());
			i.putExtra("app_type", item.getType());
			break;
		default:
			// Unrecognised types return without starting anything, so the Intent is discarded.
			return;

		}
		startActivity(i);
	}
	private void creatLog() {
		RalsarioLog.writeLogFor22(this,TAG, -1);
	}
	@SuppressLint("NewApi")
	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(point);
			screenWidth = point.x;
		} else {
			// Older platforms lack Display.getSize, so the older getWidth call supplies the width.
			screenWidth = display.getWidth();
		}
	}
	private void animateList() {
		// Each row starts one screen width to the right and slides into place; the overshoot
		// interpolator with tension 1.3 carries it slightly past before it settles.
		TranslateAnimation trans = new TranslateAnimation(screenWidth, 0, 0, 0);
		trans.setInterpolator(new OvershootInterpolator(1.3f));
		trans.setDuration(600);

		LayoutAnimationController controller = new LayoutAnimationController(
				trans, 0.1f);
		listView.setLayoutAnimation(controller);
	}
}
