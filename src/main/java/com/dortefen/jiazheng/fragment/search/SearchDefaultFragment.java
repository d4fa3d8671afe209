/*
 * Shows the search screen's hot words and saved search history as tags the user can tap. After the
 * activity is created, views are looked up, the clear button is wired and data is loaded. In the
 * nearby types (SearchActivity.searchType 1 or -2), hot words come from a network request whose
 * callback calls updateHotWord; in the other types they come from a city-keyed column in the app
 * database. History is read from SharedPreferenceUtil per search type, built after a post and
 * rebuilt on every resume. A tap saves the word, logs most taps, and opens SearchResultActivity or
 * the hot word's URL.
 */
package com.dortefen.jiazheng.fragment.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.search.SearchActivity;
import com.dortefen.jiazheng.activity.search.SearchResultActivity;
import com.dortefen.jiazheng.animation.TagLayoutAnimationController;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.search.HotWordBean;
import com.dortefen.jiazheng.bean.search.SearchHotBean;
import com.dortefen.jiazheng.fragment.RalsarioFragment;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.SharedPreferenceUtil;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.WordFlowLayout;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc : 热门搜索 & 搜索历史 fragment
 */

public class SearchDefaultFragment extends RalsarioFragment {

    /**
     * These two values tell startResultActivity whether a tap came from a hot tag or a history
     * tag.
     */
    private final static int SEARCH_TYPE_HOT = 1; // 热门
    private final static int SEARCH_TYPE_HISTORY = 2; // 历史

    private RelativeLayout mRoot; // 根布局
    private View mRootView = null; // 缓存Fragment view
    private ImageView mClearImageView = null; // 清空搜索历史
    private JZTextView mNoHistory = null; // 没有搜索历史
    private JZTextView tvHotTitle = null; // 热门title
    private LinearLayout mHotLayout = null; // 热门布局
    private RelativeLayout mHistoryLayout = null; // 搜索历史布局
    private WordFlowLayout mHotWFLayout = null; // 热门搜索
    private WordFlowLayout mHistoryWFLayout = null; // 搜索历史
    private List<HotWordBean> mHotListData = null; // 热门搜索关键字数据
    private List<String> mHistoryListData = null; // 搜索历史关键字数据

    /**
     * Starts non-null, so initData only has to check hot_search, which stays null until a database
     * column has been parsed.
     */
    SearchHotBean mSearchHotBean = new SearchHotBean();

    /**
     * Set only through setType and -1 until then; only the regular hot-word tap puts it into the
     * intent.
     */
    private int searchType = -1;

    private List<String> mNearbyHotListData = null; // 附近热门搜索关键字数据
    private List<String> mNearbyHistoryListData = null; // 附近搜索历史关键字数据

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setType(int type){
        searchType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A new view is inflated on each call and replaces mRootView; initView later looks up
            // all view fields from this tree.
            mRootView = inflater.inflate(R.layout.fragment_search_default, container, false);
        return mRootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView fills the view fields that initListener and initData use, and it
        // needs mRootView from onCreateView.
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // In the nearby types the database is not read; the hot words arrive later through
        // SearchDefaultFragment$6 and updateHotWord.
        if (SearchActivity.searchType == 1
                || SearchActivity.searchType == -2){
            requestHotNearby();
            return;
        }

        Type listType = new TypeToken<List<HotWordBean>>() {
        }.getType();

        // The column named by getHotJson is read for the user's current city. An empty result
        // skips parsing, so hot_search keeps its earlier value.
        String content = RalsaRioApplicationBs.getInstance().getDatabaseUtil().getCityColumn(UserUtils.getInstance().getAddressCityId(),getHotJson(SearchActivity.searchType));
        if (!TextUtils.isEmpty(content)) {
            Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
            // The stored JSON is read as an array of HotWordBean, which is why the TypeToken for
            // List<HotWordBean> is needed instead of a plain class.
            mSearchHotBean.hot_search = gson.fromJson(content, listType);
        }
        if (mSearchHotBean != null && mSearchHotBean.hot_search != null) {// 搜索热词不为空
            // Posted to the flow layout, so the tags are built in a later main-thread message,
            // after initView and the rest of onActivityCreated have finished.
            mHotWFLayout.post(new Runnable() {
                @Override
                public void run() {
                    updateHotWord(mSearchHotBean.hot_search, null);
                }
            });
        } else {// 搜索热词为空
            updateHotVisibility(false);
        }

    }

    /**
     * Maps a search type to a database column name. Type 2 gives hot_search_102, and 0 or any
     * other value gives hot_search; for example, type 5 reads hot_search.
     */
    private String getHotJson(int type){
        String name;
        switch (type) {
            case 0:
                name = "hot_search";
                break;
            case 2:
                name = "hot_search_102";
                break;
            default:
                name = "hot_search";
                break;
        }
        return name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mRoot = (RelativeLayout) mRootView.findViewById(R.id.rl_search_default);
        mHotLayout = (LinearLayout) mRootView.findViewById(R.id.ll_hot);
        // 热门搜索
        mHotWFLayout = (WordFlowLayout) mRootView.findViewById(R.id.wfl_hot);
        mHistoryLayout = (RelativeLayout) mRootView.findViewById(R.id.ll_history);
        mClearImageView = (ImageView) mRootView.findViewById(R.id.iv_clear_history);
        mNoHistory = (JZTextView) mRootView.findViewById(R.id.tv_no_history);

        // 附近搜索时使用附近的热门标题
        if (SearchActivity.searchType == 1
                || SearchActivity.searchType == -2){
            tvHotTitle = (JZTextView) mRootView.findViewById(R.id.tv_hot_title);
            tvHotTitle.setText(getResources().getString(R.string.nearby_search_hot_title));
        }

        // 搜索历史
        mHistoryWFLayout = (WordFlowLayout) mRootView.findViewById(R.id.wfl_history);

        // Deferred with post like the hot words; onResume rebuilds the history again, so on first
        // show it is built by both paths.
        mHistoryWFLayout.post(new Runnable() {
            @Override
            public void run() {
                updateHistoryView();
            }
        });

        // 动画
        configTagAnimation();
    }
    
    /**
     * Builds a three-step pop for each tag: it grows from 0 to 1.05, shrinks to 0.95 and settles
     * at 1.0, each scaled around the tag's centre. The first step waits 250 ms, and every step
     * lasts 100 ms. Each end listener starts the next step, so the steps run one after another and
     * not all at once.
     */
    private void configTagAnimation(){
        ScaleAnimation scale2big = new ScaleAnimation(0.0f, 1.05f, 0.0f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation scale2small = new ScaleAnimation(1.05f, 0.95f, 1.05f, 0.95f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation scale2normal = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        scale2big.setStartOffset(250);
        scale2big.setDuration(100);
        scale2small.setDuration(100);
        scale2normal.setDuration(100);

        scale2big.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scale2small.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scale2small.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scale2normal.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Both layouts use controllers built on the same first animation. Order 3 and delay 0.7
        // are passed to TagLayoutAnimationController, which decides what they mean for tag order
        // and timing.
        TagLayoutAnimationController mHotWFTags = new TagLayoutAnimationController(scale2big);
        mHotWFTags.setTargetLayout(mHotWFLayout);
        mHotWFTags.setOrder(3);
        mHotWFTags.setDelay(0.7f);

        TagLayoutAnimationController mHistoryWFTags = new TagLayoutAnimationController(scale2big);
        mHistoryWFTags.setTargetLayout(mHistoryWFLayout);
        mHistoryWFTags.setOrder(3);
        mHistoryWFTags.setDelay(0.7f);

        // The layout animations are set and started here, inside initView, before the posted
        // updates add any tags.
        mHotWFLayout.setLayoutAnimation(mHotWFTags);
        mHotWFLayout.startLayoutAnimation();

        mHistoryWFLayout.setLayoutAnimation(mHistoryWFTags);
        mHistoryWFLayout.startLayoutAnimation();

    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // The fragment itself is the click listener, and its onClick handles only the clear
        // button.
        mClearImageView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the history tags each time the fragment resumes, so a word saved by a tap just
        // before SearchResultActivity opened appears when the user comes back.
        updateHistoryView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 获取附近热门
     */
    private void requestHotNearby() {
        // Query parameters for the hot-word request. uid is sent only when a user id exists, and
        // cityid comes from the static SearchActivity.cityIdNearby.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("deviceToken", UserUtils.getInstance().getToken());
        if (!TextUtils.isEmpty(UserUtils.getInstance().getUserId())){
            params.put("uid", UserUtils.getInstance().getUserId()); // 用户id
        }
        params.put("appCode", "101"); // 系统appCode
        params.put("configVersion", UserUtils.getInstance().getCachedUserValue()); // 配置版本号
        params.put("appVersion",UserUtils.getInstance().getAppVersion()); // APP版本号
        params.put("stage", "android"); // "android"
        params.put("cityid", SearchActivity.cityIdNearby + ""); // 城市id

        // The response is handled asynchronously by SearchDefaultFragment$6, which calls
        // updateHotWord with null for the regular list and the nearby list.
        NetworkProxy.getInstance().getWithParams(RalsaRioApplicationBs.context,params, "https://api.example/api/guest/discovery/service/getHotWords", null, new SearchDefaultFragment$6(this));

    }


    /**
     * 更新ui数据
     */
    final void updateHotWord(List<HotWordBean> listData, List<String> nearbyList) {
        // Nearby types use only nearbyList and return early; other types use only listData. Each
        // call removes all old hot tags first, and a null or empty list hides the whole hot
        // section.
        if (SearchActivity.searchType  == 1
                || SearchActivity.searchType  == -2){
            this.mNearbyHotListData = nearbyList;
            if (mNearbyHotListData != null && mNearbyHotListData.size() > 0) {
                updateHotVisibility(true);
                LayoutInflater mInflater = LayoutInflater.from(getActivity());
                mHotWFLayout.removeAllViews();
                for (int i = 0; i < mNearbyHotListData.size(); i++) {
                    String hotWord = mNearbyHotListData.get(i);
                    RelativeLayout item = (RelativeLayout) mInflater.inflate(R.layout.item_search_hot_word,mHotWFLayout,false);
                    JZTextView tagNameTv = (JZTextView) item.findViewById(R.id.tag_name_tv);
                    // Each tag's text width is capped at the screen width minus DisplayUtil.dip2px
                    // of 50; for example, if dip2px returns 150 on a 1080 px wide screen, the cap
                    // is 930.
                    int maxWidth = DisplayUtil.getScreenWidth(getActivity().
                            getApplication()) - DisplayUtil.dip2px(getActivity().getApplication(), 50f);
                    tagNameTv.setMaxWidth(maxWidth);
                    tagNameTv.setText(TextUtils.isEmpty(hotWord) ? "" : hotWord);
                    // Each tag stores its index as its tag. The click reads the list field when
                    // the user taps, and the bounds check keeps the index inside the list that is
                    // current then.
                    item.setTag(i);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer position = (Integer) v.getTag();
                            if (position > -1 && position < mNearbyHotListData.size()){
                                startResultActivity(SEARCH_TYPE_HOT, "", null,mNearbyHotListData.get(position));
                            }
                        }
                    });
                    mHotWFLayout.addView(item);
                }

                // Only logs the hot layout's animation parameters when they exist; it changes
                // nothing on screen.
                ViewGroup.LayoutParams lp = mHotWFLayout.getLayoutParams();
                LayoutAnimationController.AnimationParameters p = lp.layoutAnimationParameters;
                if (p != null) {
                    Log.d("mHotWFLayout", "count:" + p.count + ", index:" + p.index);
                }

            } else {
                updateHotVisibility(false);
            }

            return;
        }

        this.mHotListData = listData;

        if (mHotListData != null && mHotListData.size() > 0) {
            updateHotVisibility(true);
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            mHotWFLayout.removeAllViews();
            for (int i = 0; i < mHotListData.size(); i++) {
                // Regular hot entries are HotWordBean objects: the tag shows the word field, and a
                // tap passes the whole bean so startResultActivity can use its url.
                String hotWord = mHotListData.get(i).word;
                RelativeLayout item = (RelativeLayout) mInflater.inflate(R.layout.item_search_hot_word,mHotWFLayout,false);
                JZTextView tagNameTv = (JZTextView) item.findViewById(R.id.tag_name_tv);
                int maxWidth = DisplayUtil.getScreenWidth(getActivity().
                        getApplication()) - DisplayUtil.dip2px(getActivity().getApplication(), 50f);
                tagNameTv.setMaxWidth(maxWidth);
                tagNameTv.setText(TextUtils.isEmpty(hotWord) ? "" : hotWord);
                item.setTag(i);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer position = (Integer) v.getTag();
                        if (position > -1 && position < mHotListData.size()){
                            startResultActivity(SEARCH_TYPE_HOT, "", mHotListData.get(position),"");
                        }
                    }
                });
                mHotWFLayout.addView(item);
            }

            ViewGroup.LayoutParams lp = mHotWFLayout.getLayoutParams();
            LayoutAnimationController.AnimationParameters p = lp.layoutAnimationParameters;
            if (p != null) {
                Log.d("mHotWFLayout", "count:" + p.count + ", index:" + p.index);
            }

        } else {
            updateHotVisibility(false);
        }

    }

    /**
     * 更新搜索历史数据
     */
    private void updateHistoryView() {
        // History is stored per SearchActivity.searchType, so each search type keeps its own word
        // list.
        mHistoryListData = SharedPreferenceUtil.getInstance().getSearchHistory(SearchActivity.searchType);
        updateHistoryWord(mHistoryListData);
    }

    /**
     * 更新ui数据
     */
    private void updateHistoryWord(List<String> listData) {
        // Replaces all history tags. A null or empty list hides the tag layout and the clear
        // button and shows the no-history text.
        this.mHistoryListData = listData;

        if (mHistoryListData != null && mHistoryListData.size() > 0) {
            updateHistoryVisibility(true);
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            mHistoryWFLayout.removeAllViews();
            for (int i = 0; i < mHistoryListData.size(); i++) {
                String hotWord = mHistoryListData.get(i);
                RelativeLayout item = (RelativeLayout) mInflater.inflate(R.layout.item_search_hot_word,mHistoryWFLayout,false);
                JZTextView tagNameTv = (JZTextView) item.findViewById(R.id.tag_name_tv);
                tagNameTv.setText(hotWord);
                item.setTag(i);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转页面
                        Integer position = (Integer) v.getTag();
                        // Same index and bounds check as the hot tags, but checked against
                        // mHistoryListData.
                        if (position > -1 && position < mHistoryListData.size()){
                            startResultActivity(SEARCH_TYPE_HISTORY, mHistoryListData.get(position), null ,"");
                        }
                    }
                });
                mHistoryWFLayout.addView(item);
            }

            ViewGroup.LayoutParams lp = mHotWFLayout.getLayoutParams();
            LayoutAnimationController.AnimationParameters p = lp.layoutAnimationParameters;
            if (p != null) {
                Log.d("mHotWFLayout", "count:" + p.count + ", index:" + p.index);
            }
        } else {
            updateHistoryVisibility(false);
        }
    }


    /**
     * 跳转到搜索页面
     */
    private void startResultActivity(int type, String historyWord, HotWordBean hotWord, String nearbyWord) {

        // Handles a tap by its source (hot or history), then by search type. In the nearby types a
        // non-empty word opens results directly. A regular hot tap needs a word that is not blank
        // after trimming.
        if (type == SEARCH_TYPE_HOT) { // 热门搜索
            if (SearchActivity.searchType  == 1
                    || SearchActivity.searchType  == -2){
                // 关键字不为空, 跳转到搜索页面
                if (!TextUtils.isEmpty(nearbyWord)) {
                    // 数据打点
                    RalsarioLog.logSearch(RalsaRioApplicationBs.context, "SearchDefaultFragment", "app_nearbysearch_hotword", 0, nearbyWord);

                    // The word is saved before the result activity starts, so onResume lists it
                    // when the user comes back.
                    saveHistoryWord(nearbyWord); // 添加关键字到SP
                    Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                    intent.putExtra("key", nearbyWord);
                    intent.putExtra("type", SearchActivity.searchType);
                    startActivity(intent);
                }

                return;
            }

            // A missing or blank word does nothing. A word that has a url opens that url through
            // MyHelp.openUrl, and SearchResultActivity is not started.
            if (hotWord != null && hotWord.word != null && !TextUtils.isEmpty(hotWord.word.trim())
                    && !TextUtils.isEmpty(hotWord.url)) {

                // 数据打点
                RalsarioLog.logSearch(RalsaRioApplicationBs.context, "SearchDefaultFragment", "search_btn_hot", 0, hotWord.word.trim());

                saveHistoryWord(hotWord.word.trim()); // 添加关键字到SP

                // 跳转到运营页
                MyHelp.openUrl(getActivity(), hotWord.url);

            } else if (hotWord != null && hotWord.word != null && !TextUtils.isEmpty(hotWord.word.trim())) {
                // 数据打点
                RalsarioLog.logSearch(RalsaRioApplicationBs.context, "SearchDefaultFragment", "search_btn_hot", 0, hotWord.word.trim());

                saveHistoryWord(hotWord.word.trim()); // 添加关键字到SP
                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                intent.putExtra("key", hotWord.word.trim());
                // This branch sends this fragment's own searchType (-1 unless setType was called);
                // every other branch sends SearchActivity.searchType.
                intent.putExtra("type", searchType);
                startActivity(intent);
            }

        } else if (type == SEARCH_TYPE_HISTORY) { // 搜索历史

            // Nearby history taps save and open results but make no logSearch call, unlike the
            // regular history branch below.
            if (SearchActivity.searchType  == 1
                    || SearchActivity.searchType  == -2){
                if (!TextUtils.isEmpty(historyWord)) {
                    saveHistoryWord(historyWord.trim()); // 添加关键字到SP
                    Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                    // The key extra carries the word as stored in the tag, while saveHistoryWord
                    // stores a trimmed copy.
                    intent.putExtra("key", historyWord);
                    intent.putExtra("type", SearchActivity.searchType);
                    startActivity(intent);
                }

                return;
            }
            // 跳转到搜索页面
            if (!TextUtils.isEmpty(historyWord)) {
                // 数据打点
                RalsarioLog.logSearch(RalsaRioApplicationBs.context, "SearchDefaultFragment", "search_btn_history", 0, historyWord);

                saveHistoryWord(historyWord.trim()); // 添加关键字到SP
                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                intent.putExtra("key", historyWord);
                intent.putExtra("type", SearchActivity.searchType);
                startActivity(intent);
            }

        }

    }

    /**
     * 更新mHotLayout显示与隐藏
     */
    private void updateHotVisibility(boolean isNeedShow) {
        mHotLayout.setVisibility(isNeedShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新mHistoryWFLayout&mNoHistory&mClearImageView显示与隐藏
     */
    private void updateHistoryVisibility(boolean isNeedShow) {
        // The tag layout and the clear button are shown together, and the no-history text is shown
        // exactly when they are hidden.
        mHistoryWFLayout.setVisibility(isNeedShow ? View.VISIBLE : View.GONE);
        mNoHistory.setVisibility(isNeedShow ? View.GONE : View.VISIBLE);
        mClearImageView.setVisibility(!isNeedShow ? View.GONE : View.VISIBLE);
    }

    /**
     * 保存搜索关键字到sp
     */
    public void saveHistoryWord(final String word) {
        // Null or empty words are dropped. The word is trimmed again before storing, so callers
        // may pass untrimmed text.
        if (TextUtils.isEmpty(word))
            return;

        SharedPreferenceUtil.getInstance().addSearchHistory(SearchActivity.searchType,word.trim());
    }

    /**
     * 清空搜索历史关键字
     */
    private void clearHistoryWord() {

        // 数据打点
        RalsarioLog.logSearch(RalsaRioApplicationBs.context, "SearchDefaultFragment", "search_btn_clear_history", 0, "");

        // Clears the in-memory list and writes an empty string as this type's stored history. The
        // tags themselves are not removed here; onClick hides them.
        mHistoryListData.clear();

        SharedPreferenceUtil.getInstance().setSearchHistory(SearchActivity.searchType,"");
    }

    /**
     * 拼接字符串
     */
    private String convertWithDivider(List<String> list, String divider) {
        // Joins the items with the divider between them and none after the last; null gives an
        // empty string. Example: [a, b, c] with "," gives "a,b,c".
        if (list == null) {
            return "";
        }

        String strMerge = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                strMerge += list.get(i);
            } else {
                strMerge += list.get(i) + divider;
            }
        }

        return strMerge;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        switch (i) {
            case R.id.iv_clear_history:
                // 清空搜索历史
                clearHistoryWord();
                // After clearing, the three views are set directly to the same state as
                // updateHistoryVisibility(false).
                mClearImageView.setVisibility(View.GONE);
                mNoHistory.setVisibility(View.VISIBLE);
                mHistoryWFLayout.setVisibility(View.GONE);
                break;
        }
    }
}
