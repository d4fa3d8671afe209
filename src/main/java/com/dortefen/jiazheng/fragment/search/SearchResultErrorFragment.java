/*
 * Fills the empty-result panel of search with a no-data notice, a flow of tappable hot-word tags
 * and a two-item promo view. onActivityCreated runs initView, then initData, then initContent.
 * initContent either requests hot words over the network (the reply arrives in updateHotWord
 * through SearchResultErrorFragment$3) or reads cached JSON for the user's city. Every branch
 * reads the static SearchActivity.searchType, where 1 selects the request path with plain-string
 * hot words. The host switches panels by passing the SHOW_ constants to setViewVisibility.
 */
package com.dortefen.jiazheng.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.lib.common.util.CommonImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.search.SearchActivity;
import com.dortefen.jiazheng.activity.search.SearchResultActivity;
import com.dortefen.jiazheng.adapter.search.SearchResultAdapter;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.MenuItem;
import com.dortefen.jiazheng.bean.search.HotWordBean;
import com.dortefen.jiazheng.bean.search.SearchHotBean;
import com.dortefen.jiazheng.bean.search.SearchResultDataBean;
import com.dortefen.jiazheng.fragment.RalsarioFragment;
import com.dortefen.jiazheng.listener.AttractDataListener;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.SharedPreferenceUtil;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.WordFlowLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultErrorFragment extends RalsarioFragment {
    private View mRootView = null;

    private RelativeLayout mHotLayout = null;
    private WordFlowLayout mHotWFLayout = null;
    private RelativeLayout mNodataLayout = null;

    /**
     * Holds the bean list of the cached path, and the next field holds the string list of type 1.
     * Tag clicks and updateHotVisibility read whichever list is current at that moment.
     */
    private List<HotWordBean> mHotListData = null;
    private List<String> mNearbyHotListData = null;
    private ImageView ivNodata = null;
    private TextView tvNodataNotice = null;
    private TextView tvHotNotice = null;

    private SearchResultAdapter mResultAdapter = null;
    private SearchResultDataBean mSearchResultDataBean = new SearchResultDataBean();
    private String mSearchKey = "";

    private Handler mParentHandler = null;

    /**
     * Codes for setViewVisibility. A value of 0 or any unknown value leaves every view as it is.
     */
    public final static int SHOW_SEARCH_RESULT_LIST = 0x00;
    public final static int SHOW_SEARCH_NO_RESULT = 0x01;
    public final static int SHOW_SEARCH_ERROR = 0x02;

    public final static int SHOW_SEARCH_NO_NETWORK = 0x03;


    public void setHandler(Handler parentHandler){
        mParentHandler = parentHandler;
    }

    private int searchType = -1;
    public void setType(int type) {
        searchType = type;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Sets the support Fragment's private mChildFragmentManager field to null by reflection. A
        // missing field or denied access is rethrown as RuntimeException, so it crashes the
        // detach.
        try{
            Field childFragmentManager =
                    Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container. mRootView must be set here before initView
        // runs its lookups.
        mRootView = inflater.inflate(R.layout.fragment_search_no_result, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first, because initContent posts to mHotWFLayout and fails on a null
        // layout.
        initView();
        initData();
        initContent();
    }

    private void initData() {
        if(getArguments() == null) {
        }
    }

    private void initView() {
        mHotLayout = (RelativeLayout)mRootView.findViewById(R.id.rl_result_hot);

        mHotWFLayout = (WordFlowLayout) mRootView.findViewById(R.id.wfl_hot_in_result);
        mNodataLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_nodata_result);
        ivNodata = (ImageView) mRootView.findViewById(R.id.iv_notice);
        tvNodataNotice = (TextView) mRootView.findViewById(R.id.tv_nodata_notice);
        tvHotNotice = (TextView) mRootView.findViewById(R.id.tv_hot_notice);
        // Promo container, assigned before loadAttractData starts, so the callback's hide branch
        // always has a view to act on.
        view= mRootView.findViewById(R.id.rl_join_view);

        // Type 1 swaps the icon and both texts, and hides the promo at once instead of waiting for
        // the callback.
        if (SearchActivity.searchType == 1) {
            ivNodata.setImageResource(R.drawable.blank_icon_nearby);
            tvNodataNotice.setText(getActivity().getResources().getString(R.string.search_result_nodata_nearby));
            tvHotNotice.setText(getActivity().getResources().getString(R.string.nearby_search_hot_title));
            view.setVisibility(View.INVISIBLE);
        }

        // Shows the promo only when at least two items arrive and the type is not 1. For example,
        // one item hides it. Only the first two items are used, even if more arrive.
        MyHelp.loadAttractData(getActivity(), "searchnoresult", new AttractDataListener() {
            @Override
            public void onAttractDataLoaded(final List<MenuItem> list) {
                if(list!=null&&list.size()>=2&&SearchActivity.searchType!= 1){
                    // Copies the list into myList, which the click handlers read for URLs. The
                    // reported titles still come from the callback's list.
                    myList = new ArrayList<>();
                    myList.clear();
                    myList.addAll(list);
                    if(view==null){
                        view= mRootView.findViewById(R.id.rl_join_view);
                    }
                    view.setVisibility(View.VISIBLE);
                    SimpleDraweeView iv1 = (SimpleDraweeView) view.findViewById(R.id.image_left);
                    TextView tv1 = (TextView) view.findViewById(R.id.text_left);
                    SimpleDraweeView iv2 = (SimpleDraweeView) view.findViewById(R.id.image_right);
                    TextView tv2 = (TextView) view.findViewById(R.id.text_right);
                    CommonImageUtils.loadNetImage(iv1,list.get(0).getIcon());
                    CommonImageUtils.loadNetImage(iv2,list.get(1).getIcon());

                    tv1.setText(list.get(0).getTitle());
                    tv2.setText(list.get(1).getTitle());

                    // Left and right handlers differ only in the index, 0 or 1. Each opens that
                    // item's URL and reports the same event with the item's title.
                    tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyHelp.openUrl(getActivity(),myList.get(0).getUrl());
                            Map<String, String> map = new HashMap<>();
                            map.put("title", list.get(0).getTitle());
                            RalsarioLog.reportWidgetEventWithParams("search_NoResult_zs_btn", map);
                            Log.e("点击==","左邊");
                        }
                    });
                    tv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyHelp.openUrl(getActivity(),myList.get(1).getUrl());
                            Map<String, String> map = new HashMap<>();
                            map.put("title", list.get(1).getTitle());
                            RalsarioLog.reportWidgetEventWithParams("search_NoResult_zs_btn", map);
                            Log.e("点击==","右邊");
                        }
                    });

                }else{
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });


    }

    private List<MenuItem> myList;

    private View view;
    private void initContent() {

        // Defers loading to a Runnable queued on the UI thread through the view, so it runs after
        // the current setup finishes.
        mHotWFLayout.post(new Runnable() {
            @Override
            public void run() {
                if (SearchActivity.searchType == 1) {
                    requestHotNearby();
                } else {
                    // A TypeToken carries the generic List<HotWordBean> type that a class literal
                    // cannot. The local name shadows the searchType field.
                    Type searchType = new TypeToken<List<HotWordBean>>() {
                    }.getType();
                    // Reads the cached JSON from the database column for the user's current city
                    // id, under the key from getHotJson.
                    String hotJson = RalsaRioApplicationBs.getInstance().getDatabaseUtil()
                            .getCityColumn(UserUtils.getInstance().getAddressCityId(), getHotJson(SearchActivity.searchType));
                    if (!TextUtils.isEmpty(hotJson)) {
                        GsonBuilder gb = new GsonBuilder();
                        Gson g = gb.setPrettyPrinting().serializeNulls().create();
                        mSearchHotBean.hot_search = g.fromJson(hotJson, searchType);
                    }
                    // Runs even when the cache is empty, passing whatever hot_search already
                    // holds. A null or empty list hides the hot section.
                    updateHotWord(mSearchHotBean.hot_search, null);

                }
            }
        });

    }
    /**
     * 根据搜索类型返回热词缓存的key
     */
    private String getHotJson(int type) {
        // Maps type 2 to "hot_search_102" and every other value to "hot_search". For example, 0
        // and -1 both give "hot_search".
        String key = "";
        switch (type) {
            case 0:
                key = "hot_search";
                break;
            case 2:
                key = "hot_search_102";
                break;
            default:
                key = "hot_search";
        }
        return key;
    }

    /**
     * 获取预请求的附近搜索热词
     */
    private void requestHotNearby() {

        // Request parameters. uid is added only when the user id is non-empty, and cityid is
        // SearchActivity.cityIdNearby turned into a string.
        HashMap map = new HashMap<>();
        map.put("deviceToken", UserUtils.getInstance().getToken());
        if (!TextUtils.isEmpty(UserUtils.getInstance().getUserId())) {
            map.put("uid", UserUtils.getInstance().getUserId());
        }
        map.put("appCode", "101");
        map.put("configVersion", UserUtils.getInstance().getCachedUserValue());
        map.put("appVersion", UserUtils.getInstance().getAppVersion());
        map.put("stage", "android");
        map.put("cityid", SearchActivity.cityIdNearby + "");

        // The reply goes to SearchResultErrorFragment$3, which calls updateHotWord(null, data)
        // only on code 0. A failure never updates the tags.
        NetworkProxy.getInstance().getWithParams(
                RalsaRioApplicationBs.context, map,
                "https://api.homeservice.example/api/guest/discovery/service/getHotWords", null,
                new SearchResultErrorFragment$3(this));

    }


    /**
     * Receives the hot words parsed from the cache. Only its hot_search list is used here.
     */
    SearchHotBean mSearchHotBean = new SearchHotBean();

    /**
     * 设置空页面的状态 0：显示搜索list
     * 1：显示无数据界面
     * 2：显示出错界面（同无数据）
     * 3：显示无网络界面
     */
    public void setViewVisibility(int type) {
        // Codes 1 and 2 give the same result: the no-data notice is shown, and the hot section is
        // shown only if the current list has words. Code 3 hides both.
        switch (type) {
            case SHOW_SEARCH_RESULT_LIST://0
                break;
            case SHOW_SEARCH_NO_RESULT://1
                updateNodataVisibility(true);
                updateHotVisibility(true);
                updateNoNetworkVisibility(false);
                break;
            case SHOW_SEARCH_ERROR://2
                updateNodataVisibility(true);
                updateHotVisibility(true);
                updateNoNetworkVisibility(false);
                break;
            case SHOW_SEARCH_NO_NETWORK: //3
                updateNodataVisibility(false);
                updateHotVisibility(false);
                updateNoNetworkVisibility(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Type 1 reads only stringData and ignores dataList; every other type does the opposite. Each
     * call clears the flow layout and inflates one tag per entry. A null or empty list hides the
     * hot section instead.
     */
    final void updateHotWord(final List<HotWordBean> dataList, List<String> stringData) {
        int maxWidth;
        if (SearchActivity.searchType == 1) {
            mNearbyHotListData = stringData;
            if (mNearbyHotListData != null && mNearbyHotListData.size() > 0) {
                // Only the type 1 path turns the hot section on here. The other path leaves it to
                // a later setViewVisibility call.
                updateHotVisibility(true);
                RelativeLayout item;
                final LayoutInflater flater = LayoutInflater.from(getActivity());
                mHotWFLayout.removeAllViews();
                for (int i = 0; i < mNearbyHotListData.size(); i++) {
                    String tagdata = mNearbyHotListData.get(i);
                    item = (RelativeLayout) flater.inflate(R.layout.item_search_hot_word, mHotWFLayout, false);
                    TextView tv_tag = (TextView) item.findViewById(R.id.tag_name_tv);

                    // Caps each tag's width at the screen width minus DisplayUtil.dip2px(50),
                    // computed again for every tag.
                    maxWidth = DisplayUtil.getScreenWidth(getActivity().getApplication()) - DisplayUtil.dip2px(getActivity().getApplication(), 50.0F);
                    tv_tag.setMaxWidth(maxWidth);
                    // A null or empty word still gets a tag, shown blank.
                    if (TextUtils.isEmpty(tagdata)) {
                        tagdata = "";
                    }
                    tv_tag.setText(tagdata);
                    // The click handler looks up this index in the list field when the tap
                    // happens. The range check skips the tap if the list has shrunk since.
                    item.setTag(i);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer index = (Integer) v.getTag();
                            if (index > -1 && index < mNearbyHotListData.size()) {
                                startResultActivity(null, mNearbyHotListData.get(index));
                            }
                        }
                    });
                    mHotWFLayout.addView(item);
                }
            } else {
                updateHotVisibility(false);
            }

        } else {
            mHotListData = dataList;
            if (mHotListData != null && mHotListData.size() > 0) {
                RelativeLayout item;
                final LayoutInflater flater = LayoutInflater.from(getActivity());
                mHotWFLayout.removeAllViews();
                for (int i = 0; i < mHotListData.size(); i++) {
                    HotWordBean data = mHotListData.get(i);
                    String tagdata = data.word;
                    item = (RelativeLayout) flater.inflate(R.layout.item_search_hot_word, mHotWFLayout, false);
                    TextView tv_tag = (TextView) item.findViewById(R.id.tag_name_tv);
                    maxWidth = DisplayUtil.getScreenWidth(getActivity().getApplication()) - DisplayUtil.dip2px(getActivity().getApplication(), 50.0F);
                    tv_tag.setMaxWidth(maxWidth);
                    if (TextUtils.isEmpty(tagdata)) {
                        tagdata = "";
                    }
                    tv_tag.setText(tagdata);
                    item.setTag(i);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer index = (Integer) v.getTag();
                            if (index > -1 && index < mHotListData.size()) {
                                startResultActivity(mHotListData.get(index), null);
                            }
                        }
                    });

                    mHotWFLayout.addView(item);
                }
            } else {
                updateHotVisibility(false);
            }

        }
    }

    /**
     * Type 1 needs a non-empty word: it logs the word, saves it to history and opens
     * SearchResultActivity. Other types need a bean with a trimmed non-empty word. If the bean
     * also has a URL, that URL opens; otherwise the results screen opens with the trimmed word.
     * Anything else does nothing.
     */
    private void startResultActivity(HotWordBean bean, String word) {
        if (SearchActivity.searchType == 1) {
            if (!TextUtils.isEmpty(word)) {
                RalsarioLog.logSearch(RalsaRioApplicationBs.context, "SearchResultErrorFragment", "app_nearbysearch_hotword", 0, word);
                saveHistoryWord(word);
                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                intent.putExtra("key", word);
                intent.putExtra("type", SearchActivity.searchType);
                startActivity(intent);
            }
        } else {
            // A null bean.word does nothing, since the word is trimmed before being tested.
            if (bean != null && bean.word != null && !TextUtils.isEmpty(bean.word.trim()) && !TextUtils.isEmpty(bean.url)) {
                saveHistoryWord(bean.word.trim());
                MyHelp.openUrl(getActivity(), bean.url);
            } else if (bean != null && bean.word != null && !TextUtils.isEmpty(bean.word.trim())) {
                saveHistoryWord(bean.word.trim());
                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                intent.putExtra("key", bean.word.trim());
                intent.putExtra("type", SearchActivity.searchType);
                startActivity(intent);
            }
        }
    }


    /**
     * Ignores null or empty words. It saves the trimmed word to the history for the current
     * SearchActivity.searchType.
     */
    public void saveHistoryWord(String keyWord) {
        if (!TextUtils.isEmpty(keyWord)) {
            SharedPreferenceUtil.getInstance().saveSearchHistory(SearchActivity.searchType, keyWord.trim());
        }
    }

    private void updateNoNetworkVisibility( boolean show) {
    }

    /**
     * GONE also removes the layout's space, not just its drawing.
     */
    private void updateNodataVisibility(boolean show) {
        mNodataLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the hot section only when show is true and the current type's list is non-empty. For
     * example, show true with an empty list gives GONE.
     */
    private void updateHotVisibility(boolean show) {
        if (SearchActivity.searchType == 1) {
            mHotLayout.setVisibility((!show || mNearbyHotListData == null || mNearbyHotListData.size() <= 0) ? View.GONE : View.VISIBLE);
        } else {
            mHotLayout.setVisibility((!show || mHotListData == null || mHotListData.size() <= 0) ? View.GONE : View.VISIBLE);
        }
    }


}
