/*
 * The fragment's keyword, search type and nearby suggestion travel in its arguments bundle from
 * getNewInstance to onCreate. onCreateView builds the list and its adapter, and onActivityCreated
 * starts the first load through reloadData. reloadData picks one of two requests, and each answer
 * ends in showSearchResult or showNearbyResult, which fill the adapter and then report to the
 * parent handler. setHandler has to be called before an answer arrives, or the report is dropped.
 */
package com.dortefen.jiazheng.fragment.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.search.SearchActivity;
import com.dortefen.jiazheng.activity.search.SearchResultActivity;
import com.dortefen.jiazheng.adapter.search.SearchResultAdapter;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.search.SearchItemBean;
import com.dortefen.jiazheng.bean.search.SearchResultBean;
import com.dortefen.jiazheng.bean.search.SearchResultDataBean;
import com.dortefen.jiazheng.bean.search.SuggestItemBean;
import com.dortefen.jiazheng.fragment.RalsarioFragment;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.nearby.logic.impl.NearByInteractImpl;
import com.dortefen.jiazheng.modules.nearby.logic.model.ServiceListModel;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The results of a search, as a list; a tap opens the result's page. A plain search (types 0
 * and 2) asks the search service for the keyword; a nearby search (type 1) with a suggestion
 * lists the nearby services of the suggestion's types. It tells SearchResultActivity through the
 * handler: RESULT_LOADINF_FINISHED once results show, RESULT_NO_DATA when there are none or the
 * request fails.
 */
public class SearchResultFragment extends RalsarioFragment {

    /**
     * These are the bundle keys shared by getNewInstance and onCreate.
     */
    private static final String ARG_KEYWORD = "keyword";
    private static final String ARG_TYPE = "type";
    private static final String ARG_NEARBY = "nearby";

    /**
     * This is the endpoint for a plain keyword search, sent as a GET with the query parameters
     * built in requestSearch.
     */
    static final String SEARCH_URL = "http://api.example/api/guest/discovery/service/search";

    private View mRootView = null;
    private RecyclerView mResultList = null;
    /**
     * Stays null until onCreateView runs, and reloadData reads that null as "no view yet".
     */
    private SearchResultAdapter mResultAdapter = null;
    private Handler mParentHandler = null;
    private String mKeyword = "";
    private int searchType = 0;
    private SuggestItemBean mNearbyBean = null;
    /**
     * Holds the nearby subscription that is in flight. It is disposed before a new one starts and
     * in onDestroy, so an older answer cannot overwrite newer results.
     */
    private Disposable mNearbyRequest = null;

    public static SearchResultFragment getNewInstance(String keyword, int type, SuggestItemBean nearby) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEYWORD, keyword);
        args.putInt(ARG_TYPE, type);
        args.putSerializable(ARG_NEARBY, nearby);
        fragment.setArguments(args);
        return fragment;
    }

    public void setHandler(Handler parentHandler) {
        mParentHandler = parentHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When there are no arguments, the defaults stay: an empty keyword, type 0 and no
        // suggestion.
        Bundle args = getArguments();
        if (args != null) {
            mKeyword = args.getString(ARG_KEYWORD, "");
            searchType = args.getInt(ARG_TYPE, 0);
            mNearbyBean = (SuggestItemBean) args.getSerializable(ARG_NEARBY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        mResultList = (RecyclerView) mRootView.findViewById(R.id.rv_search_result);
        mResultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mResultAdapter = new SearchResultAdapter();
        mResultAdapter.setContext(getActivity());
        mResultAdapter.setOnItemClickListener(new SearchResultAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                openResult(data, position);
            }
        });
        mResultList.setAdapter(mResultAdapter);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is the first load. onCreateView has already run, so the adapter exists and the
        // keyword from the arguments is used.
        reloadData(mKeyword);
    }

    /**
     * Searches again for keyword (null keeps the current one).
     */
    public void reloadData(String keyword) {
        if (keyword != null) {
            mKeyword = keyword;
        }
        // Called before the view exists, this only records the keyword, and onActivityCreated
        // later loads with it.
        if (mResultAdapter == null) {
            return;
        }
        // For example, type 1 with a suggestion of two types goes to requestNearby, while type 1
        // with an empty or missing type list falls back to the keyword search.
        if (searchType == 1 && mNearbyBean != null && mNearbyBean.typeList != null
                && mNearbyBean.typeList.size() > 0) {
            requestNearby();
        } else {
            requestSearch();
        }
    }

    private void requestSearch() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cityid", UserUtils.getInstance().getAddressCityId());
        params.put("deviceToken", UserUtils.getInstance().getToken());
        // The uid is sent only when the stored user id is non-empty.
        if (!TextUtils.isEmpty(UserUtils.getInstance().getUserId())) {
            params.put("uid", UserUtils.getInstance().getUserId());
        }
        params.put("appCode", "101");
        params.put("appVersion", UserUtils.getInstance().getAppVersion());
        params.put("stage", "android");
        params.put("serviceline", SearchActivity.serviceLine);
        // The keyword is trimmed, and a null keyword is sent as an empty string.
        params.put("keyword", mKeyword == null ? "" : mKeyword.trim());
        NetworkProxy.getInstance().getWithParams(RalsaRioApplicationBs.context, params, SEARCH_URL, null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean bean, String requrl) {
                        showSearchResult(bean);
                    }
                });
    }

    final void showSearchResult(CommonBean bean) {
        // Skips an answer that arrives after the fragment was detached from its activity.
        if (!isAdded()) {
            return;
        }
        SearchResultDataBean group = null;
        try {
            // The body is parsed only when the answer's code is 0.
            if (bean != null && bean.getCode() == 0) {
                SearchResultBean result = new Gson().fromJson(bean.getsHttpResult(), SearchResultBean.class);
                if (result != null && result.data != null && result.data.size() > 0) {
                    // Only the first group of the answer is shown, and any further groups are
                    // ignored.
                    group = result.data.get(0);
                }
            }
        } catch (Exception e) {
            // A parse failure leaves group null, so it is reported as no data.
            e.printStackTrace();
        }
        if (group == null || group.data == null || group.data.size() == 0) {
            // Clears the list, using -1 as the type for the empty state.
            mResultAdapter.setData(null, null, -1, searchType);
            notifyParent(SearchResultActivity.RESULT_NO_DATA);
            return;
        }
        // The group's own type tells the adapter how to show its items, which go in the first list
        // slot.
        mResultAdapter.setData(group.data, null, group.type, searchType);
        notifyParent(SearchResultActivity.RESULT_LOADINF_FINISHED);
    }

    private void requestNearby() {
        if (mNearbyRequest != null) {
            mNearbyRequest.dispose();
        }
        // The city id from SearchActivity is turned into a string, and the page arguments are
        // passed as the strings "1" and "20".
        mNearbyRequest = new NearByInteractImpl()
                .getServiceList(SearchActivity.cityIdNearby + "", mNearbyBean.typeList, "1", "20")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServiceListModel>() {
                    @Override
                    public void accept(ServiceListModel model) throws Exception {
                        // A missing model or missing data becomes null, which showNearbyResult
                        // reports as no data.
                        showNearbyResult(model == null || model.getData() == null ? null : model.getData().getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request is shown the same way as an empty one.
                        showNearbyResult(null);
                    }
                });
    }

    final void showNearbyResult(List<ServiceListModel.DataBeanX.DataBean> services) {
        if (!isAdded()) {
            return;
        }
        if (services == null || services.size() == 0) {
            mResultAdapter.setData(null, null, -1, searchType);
            notifyParent(SearchResultActivity.RESULT_NO_DATA);
            return;
        }
        // Services go in the second list slot with the fixed type 10, where a keyword search would
        // pass its group's type instead.
        mResultAdapter.setData(null, services, 10, searchType);
        notifyParent(SearchResultActivity.RESULT_LOADINF_FINISHED);
    }

    private void openResult(Object data, int position) {
        String url = null;
        // Keyword results are logged with the keyword and the tapped title before they open, and
        // nearby services are only opened.
        if (data instanceof SearchItemBean) {
            url = ((SearchItemBean) data).jumpurl;
            RalsarioLog.logSearchTitle(RalsaRioApplicationBs.context, "SearchResultFragment", "search_btn_result",
                    Integer.valueOf(SearchActivity.serviceLine), mKeyword, ((SearchItemBean) data).title);
        } else if (data instanceof ServiceListModel.DataBeanX.DataBean) {
            url = ((ServiceListModel.DataBeanX.DataBean) data).getDetailUrl();
        }
        // A row with no URL does nothing on tap.
        if (!TextUtils.isEmpty(url)) {
            MyHelp.openUrl(getActivity(), url);
        }
    }

    private void notifyParent(int what) {
        if (mParentHandler != null) {
            mParentHandler.sendEmptyMessage(what);
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending nearby answer so that it is not delivered after the fragment is
        // destroyed.
        if (mNearbyRequest != null) {
            mNearbyRequest.dispose();
        }
        super.onDestroy();
    }
}
