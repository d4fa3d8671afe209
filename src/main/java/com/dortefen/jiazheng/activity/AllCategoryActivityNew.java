/*
 * Shows a two-pane category browser, with a vertical tab list on the left and a paged right pane
 * holding one scroll page per category, for the current city. On start it renders any category
 * list cached in preferences, then reads hot categories and then top categories from the local
 * database on pool threads, returning to the main thread through MyHandler with what codes 0 and
 * 1. Once both reads yield a non-empty list, a presenter is started and answers through
 * showViewpage or showError. showViewpage merges fresh item data into that list by category id and
 * rebuilds both panes only when the serialized result differs from the cache.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.commons.ThreadPoolManager;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.search.SearchActivity;
import com.dortefen.jiazheng.adapter.AllCategoryLeftAdapter;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.AllCategoryBean;
import com.dortefen.jiazheng.bean.AllCategoryBigBean;
import com.dortefen.jiazheng.bean.AllCategoryBigBeans;
import com.dortefen.jiazheng.bean.search.SearchConfigBean;
import com.dortefen.jiazheng.helper.ToolBox;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.wholecategory.AllCategoryContract;
import com.dortefen.jiazheng.modules.wholecategory.AllCategoryPresenter;
import com.dortefen.jiazheng.modules.wholecategory.AllCategoryRepository;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.wholeviewleft.TabView;
import com.dortefen.jiazheng.views.wholeviewleft.VerticalTabLayout;
import com.dortefen.jiazheng.views.wholeviewright.OnItemSelectListener;
import com.dortefen.jiazheng.views.wholeviewright.PullToNextLayout;
import com.dortefen.jiazheng.views.wholeviewright.PullToNextModel;
import com.dortefen.jiazheng.views.wholeviewright.PullToNextModelAdapter;
import com.dortefen.jiazheng.views.wholeviewright.ScrollViewModel;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCategoryActivityNew extends BaseActivity implements View.OnClickListener,
		                                                            AllCategoryContract
				                                                            .View {

	private static final String TAG = AllCategoryActivityNew.class.getSimpleName();
	/**
	 * Backing list for both panes; it starts from the cached JSON, and after a changed refresh it
	 * becomes the very same list object as complete.
	 */
	private ArrayList<AllCategoryBigBean> bigDatas = new ArrayList<AllCategoryBigBean>();
	/**
	 * Filled on pool threads by parseHotData and then parseCategoryData, read by the handler on
	 * the main thread, and merged into by showViewpage.
	 */
	private ArrayList<AllCategoryBigBean> complete = new ArrayList<AllCategoryBigBean>();
	private ImageButton backButton;
	private DatabaseUtil dbUtil;
	private AllCategoryLeftAdapter allCategoryLeftAdapter;
	private JZTextView searchText;
	private View lineiew;
	private LinearLayout searchView;
	public VerticalTabLayout bigCategory;
	private PullToNextLayout pullToNextLayout;
	private RequestLoadingWeb requestLoading;
	private MyHandler myHandler;
	private AllCategoryContract.Presenter mPresenter;
	private View view;

	/**
	 * Holds the activity weakly, so a message still queued after the screen closes is dropped
	 * instead of keeping it alive. Code 0 starts the second database read; code 1 starts the
	 * presenter.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<AllCategoryActivityNew> activityRef;

		public MyHandler(AllCategoryActivityNew wmHomeFragment) {
			activityRef = new WeakReference<AllCategoryActivityNew>(wmHomeFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			AllCategoryActivityNew allCategoryActivityNew = activityRef.get();
			if (allCategoryActivityNew != null) {
				if (msg.what == 0) {
					allCategoryActivityNew.parseCategoryData();
				} else if (allCategoryActivityNew != null && msg.what == 1) {
					// An empty list after both reads means there is nothing to fetch remote data
					// for, so the error state is shown instead.
					if (allCategoryActivityNew.complete.size() != 0) {
						// The constructed object is not kept; the next line relies on mPresenter
						// having been assigned through setPresenter while it was built.
						new AllCategoryPresenter(AllCategoryRepository.getInstance(),
						                         allCategoryActivityNew);
						allCategoryActivityNew.mPresenter.start();
					} else {
						allCategoryActivityNew.requestLoading.showError();
					}
				}
			}
		}
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_all_category_new);
		pullToNextLayout = (PullToNextLayout) findViewById(R.id.pullToNextLayout);
		searchText = (JZTextView) findViewById(R.id.search_text);
		// The per-city "search_config" column supplies the search hint; if it is empty, the hint
		// set by the layout stays.
		String configSearch = RalsaRioApplicationBs.getInstance().getDatabaseUtil()
		                                         .getCityColumn(UserUtils
				                                            .getInstance()
				                                            .getAddressCityId(), "search_config");
		if (!TextUtils.isEmpty(configSearch)) {
			Gson gson = new GsonBuilder()
					.setPrettyPrinting()
					.serializeNulls()
					.create();
			SearchConfigBean configBean = gson
					.fromJson(configSearch, SearchConfigBean.class);
			if (configBean != null && (!TextUtils.isEmpty(configBean.search_notice) || !TextUtils
					.isEmpty(configBean.default_search))) {
				// search_notice wins over default_search: with an empty notice and a default of
				// "x", the hint becomes "x"; with both empty, the string resource is used.
				searchText.setHint(TextUtils.isEmpty(configBean.search_notice) ? configBean
						.default_search : configBean.search_notice);
			} else {
				searchText.setHint(getResources().getString(R.string
						.search_default_word));
			}
		}
		searchView = (LinearLayout) findViewById(R.id.search_view);
		searchView.setOnClickListener(this);
		view = findViewById(R.id.allcategroy_rl);
		bigCategory = (VerticalTabLayout) findViewById(R.id.tablayout);
		lineiew = findViewById(R.id.line_view);//分类右边页面上面的线条
		dbUtil = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
		myHandler = new MyHandler(this);
		complete.clear();
		// The category list saved by a previous showViewpage, so tabs and pages can appear before
		// any database read finishes.
		bigDatasStrPre = PreferenceUtil.getString2(this, "bigDatasStr");
		if (!StringUtils.isEmpty(bigDatasStrPre)) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<AllCategoryBigBean>>() {

			}.getType();
			bigDatas = gson.fromJson(bigDatasStrPre, type);
		}
		allCategoryLeftAdapter = new AllCategoryLeftAdapter(bigDatas);
		bigCategory.setTabAdapter(allCategoryLeftAdapter);
		bigCategory.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabView tab, int position) {
				pullToNextLayout.setCurrentItem(position);
				Map<String, String> categorys = new HashMap<>();
				// position indexes bigDatas directly, so the tab count must match that list.
				categorys.put("title", bigDatas.get(position).getTitle());
				RalsarioLog.reportWidgetEventWithParams("allCategoryLeft", categorys);
				// Every page other than the selected one is scrolled back to the top, so returning
				// to it starts at its beginning.
				for (int i = 0; i < pullToNextLayout.getChildCount(); i++) {
					if (i != position) {
						View v = pullToNextLayout.getChildAt(i);
						if (v != null) {
							ScrollView scrollView1 = (ScrollView) v.findViewById(R.id.scroll_view);
							if (scrollView1 != null) {
								scrollView1.smoothScrollTo(0, 0);
							}
						}
					}
				}
			}

			@Override
			public void onTabReselected(TabView tab, int position) {

			}
		});
		toolBox = (ToolBox) findViewById(R.id.tool);
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		MyHelp.showToolBox(this, toolBox, "allcategories", "");
		RalsarioLog.reportWidgetEvent("DJAllCategoriesVC");
		requestLoading = new RequestLoadingWeb(view);
		requestLoading.setOnRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry restarts the whole chain from the hot-category read, not just the
				// presenter.
				if (requestLoading.getState() == 2) { // 当前处于出错状态
					requestLoading.showLoading(); // 加载中...
					parseHotData();
				}
			}
		});
		requestLoading.showLoading();
		// With a cached list the panes are built at once; setRightScrollView then clears the
		// loading state while fresh data loads behind it.
		if (bigDatas.size() > 0) {
			setRightScrollView();
		}
		parseHotData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
			case R.id.search_view:
				RalsarioLog.logSearch(RalsaRioApplicationBs.context, AllCategoryActivityNew
						.class
						.getSimpleName(), "search_btn_entrance", 0, "");
				Intent intent = new Intent(AllCategoryActivityNew.this, SearchActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initTitle() {

	}

	private void parseHotData() {
		// Step one: reads hot categories off the main thread; the handler's code 0 triggers step
		// two.
		ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
			@Override
			public void run() {
				String buf = dbUtil.getHotCate(UserUtils.getInstance().getAddressCityId());
				complete = new AllCategoryBean().AllCategoryBean(buf);
				Message msg = myHandler.obtainMessage();
				// The handler ignores obj and reads the complete field itself.
				msg.obj = complete;
				msg.what = 0;
				myHandler.sendMessage(msg);
			}
		});
	}

	private void parseCategoryData() {
		ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
			@Override
			public void run() {
				String buf2 = dbUtil.getTopCate(UserUtils.getInstance().getAddressCityId());
				// This overload combines the hot-category list already in complete with the
				// top-category text into one list.
				complete = new AllCategoryBean().AllCategoryBean(complete, buf2);
				Message msg = myHandler.obtainMessage();
				msg.obj = complete;
				msg.what = 1;
				myHandler.sendMessage(msg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestLoading != null) {
			requestLoading.destroy();
		}
		// The presenter stays null if the reads never finished or produced an empty list.
		if (mPresenter != null) {
			mPresenter.destroy();
		}
		RalsarioLog.logSearch(AllCategoryActivityNew.this, "AllCategoryActivityNew",
		                    "leave-allcategory", 0, "leave-allcategory");
	}

	@Override
	public void showError() {
		// When a list is already on screen, a failed refresh keeps showing it instead of the error
		// view.
		if(bigDatas.size()>0){
			requestLoading.setState(3);
			requestLoading.statusToNormal();
		}else {
			requestLoading.showError();
		}
	}

	private String bigDatasStrPre = "";

	//填充右边scrollview
	@Override
	public void showViewpage(AllCategoryBigBeans mAllCategoryBigBeans) {
		if (mAllCategoryBigBeans != null && mAllCategoryBigBeans.getInfo() != null && mAllCategoryBigBeans
				.getInfo().size() > 0) {
			List<AllCategoryBigBean> bigs = mAllCategoryBigBeans.getInfo();
			// Each fresh entry copies its data onto every loaded entry with the same category id;
			// fresh entries without a match are ignored, and the tab order of complete is kept.
			for (AllCategoryBigBean bigNew : bigs) {
				for (AllCategoryBigBean bigOld : complete) {
					if (bigNew.getCategoryId().equals(bigOld.getCategoryId())) {
						bigOld.setData(bigNew.getData());
					}
				}
			}
			Gson gson = new Gson();
			// The merged list is serialized so it can be compared with, and stored as, the cached
			// copy.
			String bigDatasStr = gson.toJson(complete);
			bigDatasStrPre = PreferenceUtil.getString2(this, "bigDatasStr");
			// An unchanged result skips the rebuild, so a screen already drawn from the cache is
			// not redrawn or reset to the first tab.
			if (!bigDatasStrPre.equals(bigDatasStr)) {
				PreferenceUtil.putString(this, "bigDatasStr", bigDatasStr);
				// The clear empties the old list before the reference is replaced by complete.
				bigDatas.clear();
				bigDatas = complete;
				allCategoryLeftAdapter = new AllCategoryLeftAdapter(bigDatas);
				bigCategory.setTabAdapter(allCategoryLeftAdapter);
				// After a rebuild the first tab is selected, whatever was chosen before.
				bigCategory.setTabSelected(0);
				setRightScrollView();
			}
		}
	}

	/**
	 * Builds one ScrollViewModel per category, passing its index, so right-pane page i matches
	 * left tab i.
	 */
	private void setRightScrollView() {
		if (bigDatas.size() > 0) {
			requestLoading.setState(3);
		}
		lineiew.setVisibility(View.VISIBLE);
		List<PullToNextModel> datas = new ArrayList<>();
		for (int i = 0; i < bigDatas.size(); i++) {
			ScrollViewModel ciViewModel = new ScrollViewModel(this, i, bigDatas.get(i));
			datas.add(ciViewModel);
		}
		PullToNextModelAdapter adapter = new PullToNextModelAdapter(this, datas);
		pullToNextLayout.setAdapter(adapter);
		// A page change made on the right also resets the other pages, here with an instant scroll
		// rather than the smooth scroll used for tab taps.
		pullToNextLayout.setOnItemSelectListener(new OnItemSelectListener() {
			@Override
			public void onItemSelected(int position, View view) {
				for (int i = 0; i < pullToNextLayout.getChildCount(); i++) {
					if (i != position) {
						View v = pullToNextLayout.getChildAt(i);
						if (v != null) {
							ScrollView scrollView1 = (ScrollView) v.findViewById(R.id.scroll_view);
							if (scrollView1 != null) {
								scrollView1.scrollTo(0, 0);
							}
						}
					}
				}
			}
		});
		// Links the pager back to the tab list so the two selections stay in step.
		pullToNextLayout.setTablayout(bigCategory);
		requestLoading.statusToNormal();
	}

	@Override
	public void setPresenter(AllCategoryContract.Presenter presenter) {
		// Receives the presenter during its construction in the handler; onDestroy later releases
		// it.
		mPresenter = presenter;
	}
}
