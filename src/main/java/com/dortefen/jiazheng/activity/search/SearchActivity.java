/*
 * Hosts a search box above two fragments that share one container: a default fragment that keeps
 * history words and a suggestion fragment, with one of them shown at a time. Typing is debounced
 * through mHandler. Each edit cancels the pending request message and queues a new one 200 ms
 * later, which calls requestSuggest or requestSuggestNearby according to the static searchType.
 * The network listeners parse the reply and call notifyDataUpdate, which shows suggestions for a
 * non-empty list and the default fragment otherwise. Submitting by button or keyboard search
 * action saves the word and opens SearchResultActivity with the key and type. searchType,
 * serviceLine and cityIdNearby are static, so initContentView resets them and reads them from the
 * intent before views, fragments, listeners and hints are set up.
 */
package com.dortefen.jiazheng.activity.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.lib.annotation.RalsarioRouter;
import com.ralsario.lib.common.util.CommonConvertUtils;
import com.google.gson.GsonBuilder;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.BaseActivity;
import com.dortefen.jiazheng.animation.ChangeColor;
import com.dortefen.jiazheng.animation.EnterRevealTransition;
import com.dortefen.jiazheng.animation.ReturnRevealTransition;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.search.SearchConfigBean;
import com.dortefen.jiazheng.bean.search.SearchSuggestBean;
import com.dortefen.jiazheng.bean.search.SuggestItemBean;
import com.dortefen.jiazheng.fragment.search.SearchDefaultFragment;
import com.dortefen.jiazheng.fragment.search.SearchSuggestFragment;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZButton;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索界面
 */
@RalsarioRouter(value = "nearbySearch/jumpPage", intExtra = "serviceLine")
public class SearchActivity extends BaseActivity {

    /**
     * Tags under which the two fragments are added to fl_search_content.
     */
    private static final String TAG_SEARCH_DEFAULT_FRAGMENT = "SEARCH_DEFAULT_FRAGMENT";
    private static final String TAG_SEARCH_SUGGEST_FRAGMENT = "SEARCH_SUGGEST_FRAGMENT";

    /**
     * Message codes for mHandler: the request message carries the query text in obj, and the clear
     * message resets the screen to the default fragment.
     */
    private static final int MESSAGE_DELAY_REQUEST = 1001;
    private static final int MESSAGE_CLEAR_SUGGEST = 1002;

    /**
     * 搜索类型：普通want想搜索-->0; 普通附近搜索-->1；
     */
    public static int searchType = -1;//-2切换附近搜索
    /**
     * Sent as cityId in nearby suggestion requests; set from the cityid extra, which defaults to
     * 1.
     */
    public static int cityIdNearby = -1;
    /**
     * Static and shared by every instance; sent as serviceline in normal suggestion requests and
     * parsed with Integer.valueOf for logging, so it must hold a decimal integer string.
     */
    public static String serviceLine = "0";//默认搜索
    private RelativeLayout rootView;

    private SearchDefaultFragment mSearchDefaultFragment = null;
    private SearchSuggestFragment mSearchSuggestFragment = null;

    //>>>>>>>搜索输入框
    private View rlRoot = null;
    private RelativeLayout rlBox = null;
    private ImageView mIvBack = null;
    private ImageView mIvClear = null;
    private EditText mEtSearchBox = null;
    private JZButton mBtSearch = null;

    private ImageView ivSearchIcon = null;
    //<<<<<<<搜索输入框

    SearchConfigBean mSearchConfigBean = null;
    /**
     * The last parsed suggestion reply, written by both suggestion listeners.
     */
    SearchSuggestBean mSearchSuggestBean = null;
    private String searchNearbyHint = ""; //附近搜索时默认的搜索热词

    /**
     * Created with the no-argument constructor, which binds it to the looper of the thread that
     * constructs the activity, so its messages run where the views and fragments are touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_CLEAR_SUGGEST:
                    notifyDataUpdate(null);
                    break;
                case MESSAGE_DELAY_REQUEST:
                    // Types 0 and 2 use the normal endpoint and 1 and -2 the nearby one; any other
                    // type drops the message.
                    if (searchType == 0 || searchType == 2) {
                        requestSuggest((String) msg.obj);
                    } else if (searchType == 1 || searchType == -2) {
                        requestSuggestNearby((String) msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * Starts true so the first onResume skips the return-to-page log; onResume then sets it false
     * for every later resume.
     */
    private boolean isCreate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window transitions are set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(buildShareElemEnterSet());
            getWindow().setReturnTransition(buildShareElemReturnSet());
            getWindow().setAllowEnterTransitionOverlap(false);

        }

        if (!isCreate) {
            isCreate = false;
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_search);
        // The statics are reset first so a value left by an earlier instance does not carry over;
        // the intent extras then override them.
        searchType = 0;
        serviceLine = "0";
        cityIdNearby = -1;
        if (getIntent() != null) {
            searchType = getIntent().getIntExtra("type", 0);
            searchNearbyHint = getIntent().getStringExtra("defaultkey");
            // Without a cityid extra the nearby city becomes 1, even though the reset above set it
            // to -1.
            cityIdNearby = getIntent().getIntExtra("cityid", 1);
        }

        if (intentParam != null && intentParam.get("serviceLine") != null) {
            serviceLine = intentParam.get("serviceLine").toString();
        }
        if (!TextUtils.isEmpty(serviceLine) && serviceLine.equals("102")) {
            searchType = 2;
        }
        // An empty value from intentParam falls back to 0 so the later Integer.valueOf calls still
        // get a number.
        if (TextUtils.isEmpty(serviceLine))
            serviceLine = "0";
        if (searchType == 0) {
            RalsarioLog.logSearch(this, "SearchActivity", "search_page", 0, "");
        } else if (searchType == 1) {

        }
        // Order matters: initView finds the views the next three steps use, and the fragments read
        // the searchType set above.
        initView();
        setDefaultFragment();
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {

    }

    protected void initView() {

        rootView = (RelativeLayout) findViewById(R.id.rootView);
        rlRoot = findViewById(R.id.inc_topbar);
        rlBox = (RelativeLayout) findViewById(R.id.rl_search_box);
        //>>>>>>搜索框
        ivSearchIcon = (ImageView) findViewById(R.id.iv_search);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mBtSearch = (JZButton) findViewById(R.id.bt_search);
        mEtSearchBox = (EditText) findViewById(R.id.et_search_box);
        // Focus and the keyboard are requested 500 ms later through the box's message queue
        // instead of at once.
        mEtSearchBox.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtSearchBox.requestFocus();
                showSoftInputFromWindow(mEtSearchBox);
            }
        }, 500);
        //<<<<<<搜索框
        mEtSearchBox.setEnabled(true);
        // Type 1 only logs entry to the page; type -2 also recolours and shrinks the hint text and
        // sets the icon to 12 dp square, centred vertically with a 10 dp left margin.
        if (searchType == 1) {
            RalsarioLog.logSearch(RalsaRioApplicationBs.context, "SearchActivity", "app_nearbysearch_searchpage", Integer.valueOf(serviceLine), "");//上报：进入搜索页；
        } else if (searchType == -2) {
            mEtSearchBox.setHintTextColor(getResources().getColor(R.color.color_848C99));
            mEtSearchBox.setTextSize(14);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonConvertUtils.dp2px(this, 12), CommonConvertUtils.dp2px(this, 12));
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.setMargins(CommonConvertUtils.dp2px(this, 10), 0, 0, 0);
            ivSearchIcon.setLayoutParams(params);
            ivSearchIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            RalsarioLog.logSearch(RalsaRioApplicationBs.context, "SearchActivity", "app_nearbysearch_searchpage", Integer.valueOf(serviceLine), "");//上报：进入搜索页；
        }
    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mBtSearch.setOnClickListener(this);
        mEtSearchBox.setOnClickListener(this);
        mEtSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon follows whether the box has any characters, spaces included.
                if (s.length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input empties the box, which runs this watcher again with an
                // empty string; that takes the next branch, so the clear message is sent twice.
                if (s.toString().length() > 0
                        && TextUtils.isEmpty(s.toString().trim())) {
                    mEtSearchBox.setText("");
                    if (mHandler.hasMessages(MESSAGE_DELAY_REQUEST)) {
                        mHandler.removeMessages(MESSAGE_DELAY_REQUEST);
                    }
                    mHandler.sendEmptyMessage(MESSAGE_CLEAR_SUGGEST);

                } else if (TextUtils.isEmpty(s.toString().trim())) {
                    if (mHandler.hasMessages(MESSAGE_DELAY_REQUEST)) {
                        mHandler.removeMessages(MESSAGE_DELAY_REQUEST);
                    }
                    mHandler.sendEmptyMessage(MESSAGE_CLEAR_SUGGEST);
                } else if (s.toString().length() > 0) {
                    if (mHandler.hasMessages(MESSAGE_DELAY_REQUEST)) {
                        mHandler.removeMessages(MESSAGE_DELAY_REQUEST);
                    }
                    mHandler.sendMessageDelayed(Message.obtain(mHandler, MESSAGE_DELAY_REQUEST, s.toString()), 200);
                }
            }
        });
        mEtSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean doNext = false;
                // Returning true consumes the search action; other actions fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInputFromWindow(v);//点击键盘search搜索会在点击，因此需要关闭键盘；
                    clickSearchBtn();
                    doNext = true;
                }
                return doNext;
            }
        });
    }

    private void hideSoftInputFromWindow(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏键盘
        // Hides the keyboard only when the input method manager reports an active view.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    private void showSoftInputFromWindow(View v) {
        InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(v, 0);
    }

    private void clickSearchBtn() {

        // Nearby types submit only typed text; a blank box does nothing.
        if (searchType == 1 || searchType == -2) {
            if (!TextUtils.isEmpty(mEtSearchBox.getText().toString().trim())) {
                if (!TextUtils.isEmpty(mEtSearchBox.getText().toString().trim())) {
                    RalsarioLog.logSearch(this, "SearchActivity", "app_nearbysearch_search", Integer.valueOf(serviceLine),
                            mEtSearchBox.getText().toString().trim());//上报：附近搜索，直接把输入的内容提交；
                    mSearchDefaultFragment.saveHistoryWord(mEtSearchBox.getText().toString().trim());
                    startResultActivity(mEtSearchBox.getText().toString().trim());
                } else {
                    if (!TextUtils.isEmpty(searchNearbyHint)) {
                        mSearchDefaultFragment.saveHistoryWord(searchNearbyHint.trim());
                        startResultActivity(searchNearbyHint);
                    }
                }
            }
        } else if (searchType == 0 || searchType == 2) {
            if (!TextUtils.isEmpty(mEtSearchBox.getText().toString().trim())) {
                RalsarioLog.logSearch(this, "SearchActivity", "search_btn_search", Integer.valueOf(serviceLine),
                        mEtSearchBox.getText().toString().trim());//上报：普通搜索，直接把输入的内容提交；
                mSearchDefaultFragment.saveHistoryWord(mEtSearchBox.getText().toString().trim());
                startResultActivity(mEtSearchBox.getText().toString().trim());
            } else {
                if (mSearchConfigBean != null && !TextUtils.isEmpty(mSearchConfigBean.default_search)) {
                    mSearchDefaultFragment.saveHistoryWord(mSearchConfigBean.default_search.trim());
                    startResultActivity(mSearchConfigBean.default_search.trim());
                }
            }
        }
    }

    /**
     * The result screen gets the already trimmed key and the current static searchType.
     */
    private void startResultActivity(String key) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("type", searchType);
        startActivity(intent);
    }

    /**
     * Hint choice for types 0 and 2: search_notice comes first, then default_search, then the
     * built-in word. For example, notice empty and default_search sofa gives the hint sofa. If the
     * city column itself is empty, the layout hint stays.
     */
    private void initData() {
        if (searchType == 0) {
            // The config JSON comes from a per-city database column keyed by the user's address
            // city id.
            String value = RalsaRioApplicationBs.getInstance().getDatabaseUtil().getCityColumn(UserUtils.getInstance().getAddressCityId(), "search_config");
            if (!TextUtils.isEmpty(value)) {
                mSearchConfigBean = new GsonBuilder().setPrettyPrinting().
                        serializeNulls().create().fromJson(value, SearchConfigBean.class);
                if (null != mSearchConfigBean && (!TextUtils.isEmpty(mSearchConfigBean.search_notice) ||
                        !TextUtils.isEmpty(mSearchConfigBean.default_search))) {
                    //1、有search_notice显示
                    mEtSearchBox.setHint(TextUtils.isEmpty(mSearchConfigBean.search_notice)
                            ? mSearchConfigBean.default_search : mSearchConfigBean.search_notice);
                } else {
                    //3、无
                    mEtSearchBox.setHint(getResources().getString(R.string.search_default_word));
                }
            }
        } else if (searchType == 2) {
            String value_ = RalsaRioApplicationBs.getInstance().getDatabaseUtil().getCityColumn(UserUtils.getInstance().getAddressCityId(), "search_config_102");
            if (!TextUtils.isEmpty(value_)) {
                mSearchConfigBean = new GsonBuilder().setPrettyPrinting().
                        serializeNulls().create().fromJson(value_, SearchConfigBean.class);
                if (null != mSearchConfigBean && (!TextUtils.isEmpty(mSearchConfigBean.search_notice) ||
                        !TextUtils.isEmpty(mSearchConfigBean.default_search))) {
                    //1、有search_notice显示
                    mEtSearchBox.setHint(TextUtils.isEmpty(mSearchConfigBean.search_notice)
                            ? mSearchConfigBean.default_search : mSearchConfigBean.search_notice);
                } else {
                    //3、无
                    mEtSearchBox.setHint(getResources().getString(R.string.search_default_word));
                }
            }
        } else if (searchType == 1 || searchType == -2) {
            // Nearby types build the hint from the defaultkey extra; a null, empty or blank key
            // gives the generic nearby hint, otherwise the trimmed key is formatted into the
            // hot-word string.
            if (TextUtils.isEmpty(searchNearbyHint)) {
                mEtSearchBox.setHint(getResources().getString(R.string.nearby_search_default_word));
            } else {
                mEtSearchBox.setHint(TextUtils.isEmpty(searchNearbyHint.trim())
                        ? getResources().getString(R.string.nearby_search_default_word) : getResources().getString(R.string.nearby_search_hotword, searchNearbyHint.trim()));
            }
        }
    }

    /**
     * Both fragments go into the same container in one transaction, the default one shown and the
     * suggestion one hidden; the null checks stop a second call from adding them again.
     */
    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (mSearchDefaultFragment == null) {
            mSearchDefaultFragment = new SearchDefaultFragment();
            mSearchDefaultFragment.setType(searchType);
            transaction.add(R.id.fl_search_content, mSearchDefaultFragment, TAG_SEARCH_DEFAULT_FRAGMENT).show(mSearchDefaultFragment);
        }

        if (mSearchSuggestFragment == null) {
            mSearchSuggestFragment = new SearchSuggestFragment();
            mSearchSuggestFragment.setType(searchType);
            transaction.add(R.id.fl_search_content, mSearchSuggestFragment, TAG_SEARCH_SUGGEST_FRAGMENT).hide(mSearchSuggestFragment);
        }

        // Commits even after the state was saved, accepting that the change may be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending debounce and clear messages are dropped on destroy, so no delayed request starts
        // once the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A backcode extra of 2 closes this screen.
        if (intent != null && intent.getIntExtra("backcode", -1) == 2) {
            this.finish();
        }
        // With showinput, normal types refill the box from key with the cursor at the end, and the
        // keyboard reopens after 500 ms. Without it the key is shown with the cursor hidden until
        // the box is tapped.
        if (intent != null && intent.getBooleanExtra("showinput", false)) {
            if (searchType == 1 || searchType == -2) {

            } else {
                mEtSearchBox.setText(intent.getStringExtra("key"));
                mEtSearchBox.setSelection(mEtSearchBox.getText().toString().length());
            }
            mEtSearchBox.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInputFromWindow(mEtSearchBox);
                }
            }, 500);
        } else if (intent != null) {
            mEtSearchBox.setText(intent.getStringExtra("key"));
            mEtSearchBox.setCursorVisible(false);
        }
    }

    private void onClickEditText() {
        mEtSearchBox.setCursorVisible(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isCreate) {
            RalsarioLog.logSearch(RalsaRioApplicationBs.context, "SearchActivity", "search_btn_result_search", 0, mEtSearchBox.getText().toString().trim());//上报：返回搜索页时；
        }
        isCreate = false;
    }

    /**
     * 获得Activity进入时的动画Transition集
     *
     * @return 进入时的动画Transition集
     */
    @TargetApi(21)
    private TransitionSet buildShareElemEnterSet() {
        TransitionSet transitionSet = new TransitionSet();
        // 自定义分享元素动画
        EnterRevealTransition enterRevealTransition = new EnterRevealTransition(rootView);
        transitionSet.addTransition(enterRevealTransition);
        enterRevealTransition.addTarget(rootView);
        // 设置此动画运行的时间
        transitionSet.setDuration(300);
        return transitionSet;
    }

    /**
     * 获得Activity返回时的动画Transition集
     *
     * @return 返回时的动画Transition集
     */
    @TargetApi(21)
    private TransitionSet buildShareElemReturnSet() {
        TransitionSet transitionSet = new TransitionSet();
        // Both transitions start together: the colour change waits 280 ms and lasts 20 ms, so it
        // ends at 300 ms, when the 300 ms reveal also ends.
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
        ChangeColor mViewChangeColor = new ChangeColor(0);
        mViewChangeColor.setStartDelay(280);
        mViewChangeColor.addTarget(rootView);
        mViewChangeColor.setDuration(20);
        transitionSet.addTransition(mViewChangeColor);
        Transition exitRevealTransition = new ReturnRevealTransition(rootView);
        exitRevealTransition.addTarget(rootView);
        exitRevealTransition.setInterpolator(new FastOutSlowInInterpolator());
        exitRevealTransition.setDuration(300);
        transitionSet.addTransition(exitRevealTransition);
        return transitionSet;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                // The back icon logs cancel only for normal types, then finishes with the return
                // transition on API 21 and above.
                if (searchType == 0 || searchType == 2) {
                    RalsarioLog.logSearch(RalsaRioApplicationBs.context, "SearchActivity", "search_btn_cancel", 0, "");//上报：（普通搜索、附近搜索）“取消”这个button时；
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
            case R.id.bt_search:
                clickSearchBtn();
                break;
            case R.id.iv_clear:
                if (searchType == 1 || searchType == -2) {
                    RalsarioLog.logSearch(SearchActivity.this, "SearchActivity", "app_nearbysearch_clear", Integer.valueOf("0"), "");//上报：点击搜索输入框最右侧“x”时；
                } else {
                    RalsarioLog.logSearch(RalsaRioApplicationBs.context, "SearchActivity", "search_clear", Integer.valueOf(serviceLine), "");//上报：点击搜索输入框最右侧“x”时；
                }
                // Emptying the box also runs the text watcher, which sends its own clear message
                // after the direct reset below.
                mEtSearchBox.setText("");
                mIvClear.setVisibility(View.GONE);
                notifyDataUpdate(null);
                break;
            case R.id.et_search_box:
                onClickEditText();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void requestSuggest(final String searchKey) {
        // An empty key resets the screen to the default fragment without a request.
        if (TextUtils.isEmpty(searchKey)) {
            notifyDataUpdate(null);
            return;
        }
        HashMap<String, String> params = new HashMap();
        // Normal suggestions send the user's address city as cityid and the query as sugstr; uid
        // is added only when a user id exists.
        params.put("cityid", UserUtils.getInstance().getAddressCityId());
        params.put("deviceToken", UserUtils.getInstance().getToken());
        if (!TextUtils.isEmpty(UserUtils.getInstance().getUserId())) {
            params.put("uid", UserUtils.getInstance().getUserId());
        }
        params.put("appCode", "101");
        params.put("configVersion", UserUtils.getInstance().getCachedUserValue());
        params.put("appVersion", UserUtils.getInstance().getAppVersion());
        params.put("stage", "android");
        params.put("serviceline", SearchActivity.serviceLine);
        params.put("sugstr", searchKey);
        // The reply goes to SearchSuggestListener, which parses it and calls notifyDataUpdate.
        NetworkProxy.getInstance().getWithParams(RalsaRioApplicationBs.context, params, APPConfig.URLS.searchSuggestUrl, null, new SearchSuggestListener(this));
    }

    private void requestSuggestNearby(final String searchKey) {

        if (TextUtils.isEmpty(searchKey)) {
            notifyDataUpdate(null);
            return;
        }

        HashMap<String, String> params = new HashMap();

        // Nearby suggestions send the intent's city id under cityId and the query under keyword,
        // with no serviceline parameter.
        params.put("cityId", "" + cityIdNearby);
        params.put("deviceToken", UserUtils.getInstance().getToken());
        if (!TextUtils.isEmpty(UserUtils.getInstance().getUserId())) {
            params.put("uid", UserUtils.getInstance().getUserId());
        }
        params.put("appCode", "101");
        params.put("configVersion", UserUtils.getInstance().getCachedUserValue());
        params.put("appVersion", UserUtils.getInstance().getAppVersion());
        params.put("stage", "android");
        params.put("keyword", searchKey);
        // The reply goes to NearbySuggestListener.
        NetworkProxy.getInstance().getWithParams(RalsaRioApplicationBs.context, params, "http://api.example/api/guest/discovery/service/getAssociation", null, new NearbySuggestListener(this));
    }

    //更新suggest或默认；
    final void notifyDataUpdate(List<SuggestItemBean> data) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if(data == null || data.size() == 0){
            // Either fragment is created here if missing, and added if it is not yet attached,
            // before being shown or hidden.
            if (mSearchDefaultFragment == null) {
                mSearchDefaultFragment = new SearchDefaultFragment();
            }
            if(!mSearchDefaultFragment.isAdded()){
                transaction.add(R.id.fl_search_content, mSearchDefaultFragment, TAG_SEARCH_DEFAULT_FRAGMENT).show(mSearchDefaultFragment);
            }else{
                transaction.show(mSearchDefaultFragment);
            }
            if (mSearchSuggestFragment == null) {
                mSearchSuggestFragment = new SearchSuggestFragment();
            }
            if(!mSearchSuggestFragment.isAdded()){
                transaction.add(R.id.fl_search_content, mSearchSuggestFragment, TAG_SEARCH_SUGGEST_FRAGMENT).hide(mSearchSuggestFragment);
            }else{
                transaction.hide(mSearchSuggestFragment);
            }
        }else {
            // Non-empty data hides the default fragment, shows the suggestion fragment and hands
            // it the list with the trimmed query.
            if (mSearchDefaultFragment == null) {
                mSearchDefaultFragment = new SearchDefaultFragment();
            }
            if(!mSearchDefaultFragment.isAdded()){
                transaction.add(R.id.fl_search_content, mSearchDefaultFragment, TAG_SEARCH_DEFAULT_FRAGMENT).hide(mSearchDefaultFragment);
            }else{
                transaction.hide(mSearchDefaultFragment);
            }
            if (mSearchSuggestFragment == null) {
                mSearchSuggestFragment = new SearchSuggestFragment();
            }
            if(!mSearchSuggestFragment.isAdded()){
                transaction.add(R.id.fl_search_content, mSearchSuggestFragment, TAG_SEARCH_SUGGEST_FRAGMENT).show(mSearchSuggestFragment);
            }else{
                transaction.show(mSearchSuggestFragment);
            }
            mSearchSuggestFragment.updateData(data, mEtSearchBox.getText().toString().trim());
        }
        // Each update adds a back-stack entry, so the Back key steps back through earlier show and
        // hide states before leaving the screen.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Raw position of the last ACTION_DOWN. A move more than 20 px vertically from yd hides the
     * keyboard: down at 400 then move to 425 hides it, while a move to 415 does not.
     */
    float xd = 0f;
    float yd = 0f;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            if(Math.abs(event.getRawY()-yd)>20){
                hideSoftInputFromWindow(mEtSearchBox);
            }
        }else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            xd = event.getRawX();
            yd = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        }
        // The event is always passed on, so taps and scrolling still reach the views.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key logs cancel for normal types, as the back icon does, and is
            // then still handled by the superclass.
            if (searchType == 0 || searchType == 2) {
                RalsarioLog.logSearch(RalsaRioApplicationBs.context, "SearchActivity", "search_btn_cancel", 0, "");//上报：（普通搜索、附近搜索）点击手机返回键时；
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
