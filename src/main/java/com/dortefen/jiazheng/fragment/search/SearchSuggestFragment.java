/*
 * Lists search suggestions and turns a tap into navigation. onActivityCreated creates the adapter,
 * so updateData only works after that. updateData stores the typed keyword and hands the list to
 * the adapter along with SearchActivity.searchType. A tap passes the SuggestItemBean and its
 * position to startResultActivity. That method logs the click with the stored keyword, often saves
 * history, and opens SearchResultActivity or the item's URL.
 */
package com.dortefen.jiazheng.fragment.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.search.SearchActivity;
import com.dortefen.jiazheng.activity.search.SearchResultActivity;
import com.dortefen.jiazheng.adapter.DividerItemDecoration;
import com.dortefen.jiazheng.adapter.search.SearchSuggestAdapter;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.search.SuggestItemBean;
import com.dortefen.jiazheng.fragment.RalsarioFragment;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.SharedPreferenceUtil;
import com.dortefen.jiazheng.utils.MyHelp;

import java.util.List;

public class SearchSuggestFragment extends RalsarioFragment {

    private View mRootView = null;
    private RecyclerView mSuggestList = null;
    private SearchSuggestAdapter mSuggestAdapter = null;
    /**
     * The last keyword passed to updateData, logged with every click. It stays "" until the first
     * update.
     */
    private String mKeyWord = "";

    private int searchType = -1;
    public void setType(int type) {
        searchType = type;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_search_suggest, container, false);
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
        initView();
        initContent();
    }

    private void initView() {
        mSuggestList = (RecyclerView) mRootView.findViewById(R.id.rv_suggest);
    }

    private void initContent() {
        mSuggestAdapter = new SearchSuggestAdapter();
        // The adapter gets the application context, not the activity.
        mSuggestAdapter.setContext(getActivity().getApplication());

        mSuggestList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuggestList.setAdapter(mSuggestAdapter);
        mSuggestList.setItemAnimator(new DefaultItemAnimator());
        mSuggestList.addItemDecoration(new DividerItemDecoration(getActivity(),
                1, R.drawable.search_suggest_divider_bg));

        mSuggestAdapter.setOnItemClickListener(new SearchSuggestAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // Null items are ignored. The cast relies on the adapter giving SuggestItemBean
                // data.
                if (data != null) {
                    startResultActivity((SuggestItemBean) data, position);
                }
            }
        });
    }

    private void startResultActivity(SuggestItemBean resultData, int position){
        // Types 1 and -2 search by the item's title and attach the whole bean under "nearby".
        // History is always saved for them.
        if(SearchActivity.searchType == 1|| SearchActivity.searchType == -2 ){
            RalsarioLog.logSuggestClick(RalsaRioApplicationBs.context, "SearchSuggestFragment", "app_nearbysearch_sug",
                    Integer.valueOf(SearchActivity.serviceLine).intValue(), "", position+"", resultData.id+"", mKeyWord, resultData.title);
            SharedPreferenceUtil.getInstance().saveSearchHistory(SearchActivity.searchType,resultData.title);
            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
            intent.putExtra("key", resultData.title);
            intent.putExtra("nearby", resultData);
            intent.putExtra("type", SearchActivity.searchType);
            startActivity(intent);
        } else {
            // Other types use keyleft. A non-empty jumpurl opens that URL without saving history.
            // Otherwise keyleft is saved and used as the results key.
            if(!TextUtils.isEmpty(resultData.jumpurl)) {
                RalsarioLog.logSuggestClick(RalsaRioApplicationBs.context, "SearchSuggestFragment", "search_btn_suggest",
                        Integer.valueOf(SearchActivity.serviceLine).intValue(), "", position+"", resultData.id+"", mKeyWord, resultData.keyleft);
                MyHelp.openUrl(getActivity(), resultData.jumpurl);
            } else {
                RalsarioLog.logSuggestClick(RalsaRioApplicationBs.context, "SearchSuggestFragment", "search_btn_suggest",
                        Integer.valueOf(SearchActivity.serviceLine).intValue(), "", position+"", resultData.id+"", mKeyWord, resultData.keyleft);
                SharedPreferenceUtil.getInstance().saveSearchHistory(SearchActivity.searchType,resultData.keyleft);
                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                intent.putExtra("key", resultData.keyleft);
                intent.putExtra("type", SearchActivity.searchType);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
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
     * Must follow onActivityCreated, since mSuggestAdapter is created in initContent and is null
     * before that.
     */
    public void updateData(List<SuggestItemBean> resultData, String keyWord) {
        mKeyWord = keyWord;
        mSuggestAdapter.setData(resultData, SearchActivity.searchType);
    }
}
