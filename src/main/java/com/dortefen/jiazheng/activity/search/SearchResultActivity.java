/*
 * Shows the results page for a search keyword passed in the launching Intent, with the search box
 * acting only as a link back to SearchActivity. For type -2 it loads a city-configured H5 page
 * into the result container. For other types it first checks connectivity, then adds a result
 * fragment (shown) and an error fragment (hidden) to the same container. Both fragments report
 * back through ResultHandler, which swaps which one is visible and hides the loading overlay.
 * Reading the Intent extras has to happen before initView and loadingAnimation, because both
 * branch on searchType.
 */
package com.dortefen.jiazheng.activity.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsario.lib.common.util.CommonConvertUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.BaseActivity;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.bean.festival.NearbyH5ConfigBean;
import com.dortefen.jiazheng.bean.search.SuggestItemBean;
import com.dortefen.jiazheng.fragment.NotitleWebFragment;
import com.dortefen.jiazheng.fragment.search.SearchResultErrorFragment;
import com.dortefen.jiazheng.fragment.search.SearchResultFragment;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZEditText;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: Fragment列表页搜索跳转Fragment界面
 */
public class SearchResultActivity extends BaseActivity{
    /**无数据*/
    public static final int RESULT_NO_DATA = 1000;
    /**网络请求失败*/
    public static final int RESULT_NO_NETWORK = 1001;
    /**重新请求网络*/
    public static final int RESULT_RELOAD_REQUEST = 1002;
    /**所有数据加载成功*/
    public static final int RESULT_LOADINF_FINISHED = 1003;

    /**
     * Fragment-manager tags for the two fragments that share the fl_search_Result container; they
     * must differ so each fragment can be told apart.
     */
    private static final String TAG_SEARCH_RESULT_FRAGMENT = "TAG_SEARCH_RESULT_FRAGMENT";
    private static final String TAG_SEARCH_ERROR_FRAGMENT = "TAG_SEARCH_ERROR_FRAGMENT";

    private View rlRoot = null;
    private RelativeLayout rlBox = null;
    private SearchResultFragment mSearchResultFragment = null;
    private SearchResultErrorFragment mSearchResultErrorFragment = null;

    private ImageView mIvBack = null;
    private ImageView mIvClear = null;
    private JZEditText mEtSearchBox = null;
    private JZButton mBtSearch = null;
    private ImageView ivSearchIcon = null;

    /**
     * Comes from the "key" extra and may be null, so readers check with TextUtils.isEmpty or a
     * null test before using it.
     */
    String keyword = "";
    SuggestItemBean nearbyBean=null;
    /**
     * Created once per activity instance and handed to both fragments, so every status message
     * they send arrives on this handler.
     */
    private ResultHandler mResultHandler = new ResultHandler(this);
    private FrameLayout mContentLayout = null;
    private FrameLayout mLoadingLayout = null;
    protected RequestLoadingWeb requestLoading;
    /**
     * -1 only until initContentView reads the "type" extra, which defaults to 0 when absent;
     * values with their own handling here are 0, 2, 1 and -2.
     */
    private int searchType=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_search_result);

        // Extras are read before initView, because initView styles the box and logs by searchType.
        if(getIntent()!=null){
            keyword= getIntent().getStringExtra("key");
            searchType=getIntent().getIntExtra("type",0);
            nearbyBean= (SuggestItemBean) getIntent().getSerializableExtra("nearby");

        }
        initView();
        initData();
        initListener();
        loadingAnimation();
        // Types 0 and 2 log the general result-page view; types 1 and -2 log the nearby-search
        // view; any other type logs nothing here.
        if(searchType==0||searchType==2)
            RalsarioLog.logEvent(this, "SearchResultActivity", "search_page_result", 0, "");
        else if(searchType==1||searchType==-2)
            //PV 数据
            RalsarioLog.logEvent(this, "SearchResultActivity", "app_sousu_searchresultpage", 0, "");
    }

    /**
     * 绑定控件
     */
    protected void initView() {
        rlRoot = findViewById(R.id.inc_result_topbar);
        rlBox = (RelativeLayout) findViewById(R.id.rl_search_box);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mBtSearch = (JZButton) findViewById(R.id.bt_search);
        mEtSearchBox = (JZEditText) findViewById(R.id.et_search_box);
        // The box is display-only: without focus it cannot take typing, and a tap goes to onClick,
        // which reopens SearchActivity.
        mBtSearch.setVisibility(View.GONE);
        mEtSearchBox.setCursorVisible(false);
        mEtSearchBox.setFocusable(false);
        mContentLayout = (FrameLayout) findViewById(R.id.fl_search_Result);
        mLoadingLayout= (FrameLayout) findViewById(R.id.loading_framelayout);
        requestLoading=new RequestLoadingWeb(getWindow());
        ivSearchIcon= (ImageView) findViewById(R.id.iv_search);
        // Type 1 only logs a nearby-result event; type -2 also restyles the hint and shrinks the
        // search icon to 12x12 dp with a 10 dp left margin, vertically centred.
        if(searchType==1){
            RalsarioLog.logEvent(RalsaRioApplicationBs.context, "SearchResultActivity", "app_nearbysearch_searchresultpage", Integer.valueOf(SearchActivity.serviceLine), "");

        }else if(searchType==-2) {
            mEtSearchBox.setHintTextColor(getResources().getColor(R.color.color_848C99));
            mEtSearchBox.setTextSize(14);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(CommonConvertUtils.dp2px(this, 12), CommonConvertUtils.dp2px(this, 12));// 根据实际情况确定这个控件的宽高
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            lp.setMargins(CommonConvertUtils.dp2px(this, 10), 0, 0, 0);
            ivSearchIcon.setLayoutParams(lp);
            ivSearchIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RalsarioLog.logEvent(RalsaRioApplicationBs.context, "SearchActivity", "app_nearbysearch_searchpage", Integer.valueOf(SearchActivity.serviceLine), "");

        }
    }

    /**
     * Decides what first fills the page: type -2 goes straight to the H5 page with no connectivity
     * check, and every other type shows a loading or error state before any results.
     */
    private void loadingAnimation(){
        if(searchType==-2){
            initNearByWeb();
        }else {
            NetworkUtils networkUtils=new NetworkUtils();
            int networkState=networkUtils.getConnectionType(RalsaRioApplicationBs.context);
            // 0 表示无网络
            if(networkState != 0) {
                mContentLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                requestLoading.showLoading();
                if (mSearchResultFragment ==null)
                    setDefaultFragment();
            }else {
                // When offline, no fragments are added; the retry button calls reloadRequest,
                // which runs this method again once the network returns.
                mContentLayout.setVisibility(View.GONE);
                requestLoading.showError("您的网络开小差了,请刷新重试");
                requestLoading.setOnRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reloadRequest();
                    }
                });

            }
        }

    }

    private String h5Url;
    NotitleWebFragment baseWebFragment;
    /**
     * Loads the nearby H5 page: it takes the first stored config for the current city and appends
     * query parameters to its search URL.
     */
    private void initNearByWeb() {

        Bundle bundle = new Bundle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        String key = "";
        List<NearbyH5ConfigBean> nearbyTopicBeanList = new ArrayList<NearbyH5ConfigBean>();

        nearbyTopicBeanList = DatabaseUtil.getNearbyH5Configs(this, UserUtils.getInstance().getCityId());
        // If the city has no config, or its URL is empty, no fragment is added and the container
        // stays empty.
        if (nearbyTopicBeanList.size() > 0) {

            h5Url = nearbyTopicBeanList.get(0).getNearSearchUrl();
            if (!TextUtils.isEmpty(h5Url)) {
                String mh5url = "";
                // The keyword is URI-encoded so spaces and non-ASCII text survive as one
                // parameter, for example "a b" becomes "a%20b".
                String searchText = keyword == null ? "" : Uri.encode(keyword);
                // location_city_id is added only when a location city is known; nearby_city_id and
                // nearby_search_text are always added.
                if (!TextUtils.isEmpty(UserUtils.getInstance().getLocationCityId())) {
                    mh5url = UrlUtils.appendParams(h5Url, "location_city_id=" + UserUtils.getInstance().getLocationCityId(),"nearby_city_id=" + PreferenceUtil.getString(this, "nearby_city_id"), "nearby_search_text=" + searchText);
                } else {
                    mh5url = UrlUtils.appendParams(h5Url, "nearby_city_id=" + PreferenceUtil.getString(this, "nearby_city_id"), "nearby_search_text=" + searchText);
                }

                WebBundleBean mWebBundleBean = new WebBundleBean(key, mh5url);
                mWebBundleBean.setType(0);
                mWebBundleBean.setKey(key);
                bundle.putSerializable("webkey", mWebBundleBean);

                // A second call reuses the existing web fragment and only shows it, so the page is
                // not added twice.
                if (baseWebFragment == null) {
                    baseWebFragment = new NotitleWebFragment();
                    baseWebFragment.setArguments(bundle);
                    transaction.add(R.id.fl_search_Result, baseWebFragment, "nearByWeb");
                } else {
                    transaction.show(baseWebFragment);
                }
                transaction.commitAllowingStateLoss();
            }
        }

    }

    /**
     * Swaps the loading layout for the result container; called from ResultHandler once a fragment
     * reports its state.
     */
    private void showContentLayout(){
        mContentLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Retry path: if connected and results were set up before, they reload for the same keyword.
     * loadingAnimation then runs in every case, either adding the fragments for the first time or
     * showing the offline error again.
     */
    private void reloadRequest(){
        NetworkUtils networkUtils=new NetworkUtils();
        int networkState=networkUtils.getConnectionType(RalsaRioApplicationBs.context);
        if(networkState != 0){
           if(mSearchResultFragment !=null)
               mSearchResultFragment.reloadData(keyword);
        }
        loadingAnimation();
    }

    /**
     * 初始化UI数据
     */
    private void initData() {
        // Only a keyword with visible characters is copied into the box; null, empty or
        // whitespace-only leaves the hint showing.
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {
            mEtSearchBox.setText(keyword);
        }

    }

    @Override
    protected void initTitle() {
    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
        // iv_clear is registered but has no case in onClick, so only super.onClick receives its
        // taps.
        mIvClear.setOnClickListener(this);
        mEtSearchBox.setOnClickListener(this);
    }
	
    /**
     * Protected so a subclass can supply a different result fragment; it carries the keyword, type
     * and nearby bean from the Intent.
     */
    protected SearchResultFragment createResultFragment() {
        return SearchResultFragment.getNewInstance(keyword,searchType,nearbyBean);
    }

    /**
     * Adds both fragments in a single transaction, result shown and error hidden, so later
     * switches are just show/hide on the same instances. Each gets mResultHandler so it can post
     * RESULT_* messages here.
     */
    private void setDefaultFragment(){
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (mSearchResultFragment == null) {
            mSearchResultFragment = createResultFragment();
            mSearchResultFragment.setHandler(mResultHandler);
            transaction.add(R.id.fl_search_Result, mSearchResultFragment, TAG_SEARCH_RESULT_FRAGMENT).show(mSearchResultFragment);
        }

        if (mSearchResultErrorFragment == null) {
            mSearchResultErrorFragment = new SearchResultErrorFragment();
            mSearchResultErrorFragment.setHandler(mResultHandler);
            mSearchResultErrorFragment.setType(searchType);
            transaction.add(R.id.fl_search_Result, mSearchResultErrorFragment, TAG_SEARCH_ERROR_FRAGMENT).hide(mSearchResultErrorFragment);
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * 网络请求返回数据更新UI
     * @param type
     */
    private void notifyDataUpdate(int type) {
        // Switches between results and the error view in one transaction. RESULT_RELOAD_REQUEST
        // shows results, hides the error view and reloads the keyword. RESULT_NO_DATA does the
        // reverse and passes 1 to the error fragment's setViewVisibility. Any other type only
        // commits an empty transaction.
        FragmentTransaction transaction = null;
        transaction = getSupportFragmentManager().beginTransaction();
        switch (type) {
            case RESULT_RELOAD_REQUEST:
                // If results were never set up, a fragment is created with the no-arg constructor,
                // so it gets neither the getNewInstance arguments nor the handler.
                if (mSearchResultFragment == null)
                    mSearchResultFragment = new SearchResultFragment();
                if (!mSearchResultFragment.isAdded()) {
                    transaction.add(R.id.fl_search_Result, mSearchResultFragment, TAG_SEARCH_RESULT_FRAGMENT).show(mSearchResultFragment);
                } else {
                    transaction.show(mSearchResultFragment);
                }

                if (mSearchResultErrorFragment == null) {
                    mSearchResultErrorFragment = new SearchResultErrorFragment();
                }

                if (!mSearchResultErrorFragment.isAdded()) {
                    transaction.add(R.id.fl_search_Result, mSearchResultErrorFragment, TAG_SEARCH_ERROR_FRAGMENT).hide(mSearchResultErrorFragment);
                } else {
                    transaction.hide(mSearchResultErrorFragment);
                }
                // The reload runs after the transaction is built but before it is committed.
                mSearchResultFragment.reloadData(keyword);
                break;
            case RESULT_NO_DATA:
                if (mSearchResultFragment == null)
                    mSearchResultFragment = new SearchResultFragment();
                if (!mSearchResultFragment.isAdded()) {
                    transaction.add(R.id.fl_search_Result, mSearchResultFragment,
                            TAG_SEARCH_RESULT_FRAGMENT).hide(mSearchResultFragment);
                } else {
                    transaction.hide(mSearchResultFragment);
                }

                if (mSearchResultErrorFragment == null) {
                    mSearchResultErrorFragment = new SearchResultErrorFragment();
                }
                if (!mSearchResultErrorFragment.isAdded()) {
                    transaction.add(R.id.fl_search_Result,mSearchResultErrorFragment, TAG_SEARCH_ERROR_FRAGMENT).show(mSearchResultErrorFragment);
                } else {
                    transaction.show(mSearchResultErrorFragment);
                }
                mSearchResultErrorFragment.setViewVisibility(1);
                break;
            default:
                break;
        }
        // Every update goes on the back stack.
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the swap go through even when a message arrives after the
        // activity state was saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * A static class holding a WeakReference, so pending messages do not keep a destroyed activity
     * alive; a message that arrives after the activity is collected is dropped.
     */
    private static class ResultHandler extends Handler {
        private final WeakReference<SearchResultActivity> activityRef;

        public ResultHandler(SearchResultActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchResultActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // No results: the container is revealed, then the error fragment is shown in
                    // place of the list. Other codes, including RESULT_NO_NETWORK, fall to default
                    // and are ignored.
                    case RESULT_NO_DATA:
                        activity.showContentLayout();
                        activity.notifyDataUpdate(RESULT_NO_DATA);
                        break;
                    case RESULT_LOADINF_FINISHED:
                        // Only this case hides the RequestLoadingWeb overlay.
                        activity.requestLoading.hideLoading();
                        activity.showContentLayout();
                        break;
                    case RESULT_RELOAD_REQUEST:
                        activity.notifyDataUpdate(RESULT_RELOAD_REQUEST);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // requestLoading is created in initView, so the null check only matters if the activity is
        // destroyed before its content view was set up.
        if(requestLoading!=null)
            requestLoading.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Back icon returns to SearchActivity with the keyboard hidden, the keyword, and
            // searchType as "backcode", then finishes this page.
            case R.id.iv_back:
                if(searchType==1||searchType==-2)
                  RalsarioLog.logEvent(RalsaRioApplicationBs.context, "SearchResultActivity", "nearbysearch_cancle", 0, "");
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("showinput", false);
                intent.putExtra("key", keyword);
                intent.putExtra("backcode", searchType);
                startActivity(intent);
                finish();
                break;
            // A tap on the read-only box opens SearchActivity with the keyboard up and the same
            // keyword, but without "backcode".
            case R.id.et_search_box:
                Intent intent1 = new Intent(this, SearchActivity.class);
                intent1.putExtra("showinput", true);
                intent1.putExtra("key",keyword);
                startActivity(intent1);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key starts SearchActivity the same way as the back icon, but does not
        // call finish itself.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            if(searchType==1||searchType==-2)
                RalsarioLog.logEvent(RalsaRioApplicationBs.context, "SearchResultActivity", "nearbysearch_cancle", 0, "");
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("showinput", false);
            intent.putExtra("key", keyword);
            intent.putExtra("backcode", searchType);
            startActivity(intent);
        }
        // The back key is still passed to super, whose default back handling pops a fragment
        // back-stack entry left by notifyDataUpdate if there is one, and otherwise finishes.
        return super.onKeyDown(keyCode, event);
    }
}
