/*
 * Shows the nearby page: a city button, a search box and a toolbox above a child web fragment that
 * shows a city-specific page. onCreateView finds the views, wires the clicks, builds cityBean from
 * the user's address city, then adds the web fragment with a URL carrying that city id. The order
 * matters because the click handlers and initData read cityBean and the toolbox. A CitySetBean
 * posted on EventBus replaces cityBean and reloads the page, and each resume re-requests the
 * search hot word, which NearByWebFragment$5 writes back into nearbyDefaultKey and the hint.
 */
package com.dortefen.jiazheng.modules.nearby.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralsario.lib.common.fragment.RalsarioBaseFragment;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.ContactsActivity;
import com.dortefen.jiazheng.activity.search.SearchActivity;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.bean.festival.NearbyH5ConfigBean;
import com.dortefen.jiazheng.fragment.NotitleWebFragment;
import com.dortefen.jiazheng.helper.ToolBox;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.modules.nearby.activity.CityListActivity;
import com.dortefen.jiazheng.modules.nearby.logic.model.CategoryModel;
import com.dortefen.jiazheng.modules.nearby.logic.model.CityListModel;
import com.dortefen.jiazheng.modules.nearby.logic.model.ServiceListModel;
import com.dortefen.jiazheng.modules.nearby.view.NearByView;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZEditText;
import com.dortefen.jiazheng.views.JZTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.wuba.im.managers.JZIMManager;

public class NearByWebFragment extends RalsarioBaseFragment implements NearByView {
    /**
     * Empty, so an unset address city ends up with city id 0 in cityBean and in the page URL.
     */
    public static final String DEFAULT_CITY_ID ="";

    private JZTextView btnCity;
    private JZEditText etSearch;
    private RelativeLayout rlSearchView;
    private View rootView;
    private CityListModel.DataBeanX.DataBean.CitySetBean cityBean;
    private String h5Url = "";
    private ToolBox nearbyToolbox;
    /**
     * Created once by initData and then reused; onEvent loads new URLs into it.
     */
    NotitleWebFragment baseWebFragment;
    Bundle bundle;
    private String cityId;
    private String cityName;
    /**
     * Package-private so NearByWebFragment$5 can store the fetched hot word; it is also passed to
     * SearchActivity as the default key.
     */
    String nearbyDefaultKey = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_near_by_web, container, false);
        // initViewAndPresenter must come first because initEvent dereferences the views it looks
        // up, and loadData must come before initData, which reads cityBean's id.
        initViewAndPresenter();
        initEvent();
        loadData();
        Log.d("zz", "onCreateView");
        RalsarioLog.reportWidgetEvent("app_Near_web_page");
        if (UserUtils.getInstance().isLoggedIn()) {
            RalsarioLog.reportWidgetEvent("app_liebao_page_uv");
        }
        initData();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, onEvent receives each posted
        // CitySetBean.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("NearByWebFragment", "onResume");
        // Runs on every resume, so the hint picks up the latest hot word each time the fragment
        // comes back.
        requestNearbyDefaultKey();
        // Unread counts are only requested when a user id is stored.
        if(nearbyToolbox != null && !TextUtils.isEmpty(UserUtils.getInstance().getUserId())){
            nearbyToolbox.getUnreadNum();
        }
    }

    private void initData() {
        bundle = new Bundle();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // 设置动画
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        //根据当前城市id从数据库查询出周边城市数据
        List<NearbyH5ConfigBean> nearbyCities = new ArrayList<NearbyH5ConfigBean>();
        // The config rows come from the local database for the address city; with no rows, or an
        // empty nearHomeUrl on the first row, no web fragment is added.
        nearbyCities = DatabaseUtil.getNearbyH5Configs(getActivity(), UserUtils.getInstance().getAddressCityId());
        if(nearbyCities.size() > 0){
            h5Url = nearbyCities.get(0).getNearHomeUrl();
            if (!TextUtils.isEmpty(h5Url)) {
                String url;
                if (!TextUtils.isEmpty(UserUtils.getInstance().getLocCityId())) {
                    // Example: located city 1 and cityBean id 2 give the params location_city_id=1
                    // and nearby_city_id=2; without a located city only nearby_city_id is added.
                    url = UrlUtils.appendParams(h5Url, "location_city_id=" + UserUtils.getInstance().getLocCityId(), "nearby_city_id=" + cityBean.getCityid());
                } else {
                    url = UrlUtils.appendParams(h5Url, "nearby_city_id=" + cityBean.getCityid());
                }
                WebBundleBean webBundleBean = null;
                // Stored under webkey in the bundle that becomes the new web fragment's arguments;
                // DEFAULT_CITY_ID fills both the first constructor argument and the key.
                webBundleBean = new WebBundleBean(DEFAULT_CITY_ID, url);
                webBundleBean.setType(0);
                webBundleBean.setKey(DEFAULT_CITY_ID);
                bundle.putSerializable("webkey", webBundleBean);
                // On a repeat call the existing fragment is only shown, so the new bundle is not
                // applied to it.
                if (baseWebFragment == null) {
                    baseWebFragment = new NotitleWebFragment();
                    baseWebFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.fl_content, baseWebFragment, "nearByWeb");
                }else{
                    fragmentTransaction.show(baseWebFragment);
                }
                // commitAllowingStateLoss lets the transaction commit even after the activity has
                // saved its state, and the change is lost if that saved state is later restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    private void initEvent() {
        // The city picker is started without a request code, so no result comes back here; city
        // changes reach this fragment only through onEvent.
        btnCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NearByWebFragment.this.getContext(), CityListActivity.class);
                intent.putExtra("cityId", cityBean.getCityid());
                intent.putExtra("cityName", cityBean.getName());
                NearByWebFragment.this.startActivity(intent);
                NearByWebFragment.this.getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
            }
        });

        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current city id is also saved as a string preference under nearby_city_id
                // before the search screen opens.
                PreferenceUtil.putString(getActivity(), "nearby_city_id", "" + cityBean.getCityid());
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", -2);
                intent.putExtra("defaultkey", nearbyDefaultKey);
                intent.putExtra("cityid", cityBean.getCityid());
                startActivity(intent);
            }
        });

        // Tapping anywhere on the search bar container does the same as tapping the search box.
        rlSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.putString(getActivity(), "nearby_city_id", "" + cityBean.getCityid());
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", -2);
                intent.putExtra("defaultkey", nearbyDefaultKey);
                intent.putExtra("cityid", cityBean.getCityid());
                startActivity(intent);
            }
        });
        nearbyToolbox.setVisibility(View.VISIBLE);
        nearbyToolbox.setUnreadBadgeStyle();
        nearbyToolbox.configureType(6, true, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users log in first; on success IM is initialized if it has not been
                // yet, then contacts open. A failed login leaves the user on this page.
                if (!UserUtils.getInstance().isLoggedIn()) {
                    NewLoginPhoneActivity.startLogin(getActivity(), new LoginListener() {
                        @Override
                        public void loginSuccess() {
                            if (!JZIMManager.getInstance().isHasInited())
                                RalsaRioApplicationBs.getInstance().initIm();
                            Intent intent = new Intent(getActivity(), ContactsActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void loginFail() {

                        }
                    });
                } else {
                    Intent intent = new Intent(getActivity(), ContactsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void loadData() {
        cityId = UserUtils.getInstance().getAddressCityId();
        cityName = UserUtils.getInstance().getAddressCityName();
        // A null address id becomes the empty DEFAULT_CITY_ID here, which the parse below turns
        // into 0.
        if (TextUtils.isEmpty(cityId)) {
            cityId = DEFAULT_CITY_ID;
        }
        cityBean = new CityListModel.DataBeanX.DataBean.CitySetBean();
        // The address city id string is parsed to an int here (an empty one gives 0), and every
        // URL and intent built later uses this parsed id.
        cityBean.setCityid(TextUtils.isEmpty(cityId) ? 0 : Integer.valueOf(cityId));
        cityBean.setName(cityName);
        btnCity.setText(cityBean.getName());
    }

    private void initViewAndPresenter() {
        btnCity = (JZTextView) rootView.findViewById(R.id.btn_city);
        etSearch = (JZEditText) rootView.findViewById(R.id.et_search);
        rlSearchView = (RelativeLayout) rootView.findViewById(R.id.rl_search_view);
        nearbyToolbox = (ToolBox) rootView.findViewById(R.id.nearby_tool);
        // Called while nearbyDefaultKey is still empty, so the box starts with the default hint
        // until the hot word arrives.
        updateSearchKey(nearbyDefaultKey);
    }

    @Override
    public void setAllCategoryData(CategoryModel model) {

    }

    @Override
    public void setLoadingProgressVisible() {

    }

    @Override
    public void setLoadingProgressGone() {

    }

    @Override
    public void setLoadingProgressError() {

    }

    @Override
    public void refreshServiceListData(ServiceListModel model) {

    }

    @Override
    public void addLoadMoreServiceListData(ServiceListModel model) {

    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("NearByWebFragment", "onDetach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("NearByWebFragment", "onDestroy");
        // Matches the register in onCreate; without it EventBus would keep a reference to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("NearByWebFragment", "onDestroyView");
    }

    /**
     * 收到选中的城市后，更新城市按钮并按该城市重新加载页面
     */
    public void onEvent(CityListModel.DataBeanX.DataBean.CitySetBean cityBean) {
        if (cityBean != null) {
            NearByWebFragment.this.cityBean = cityBean;
            Log.d("NearByWebFragment", "cityId:" + cityBean.getCityid());
            // cityId now follows the picked city, but requestNearbyDefaultKey still sends the
            // stored address city id.
            cityId = String.valueOf(cityBean.getCityid());
            Log.d("NearByWebFragment", "cityId:" + cityId);
            btnCity.setText(cityBean.getName());
            // The page reloads only if initData found a URL; otherwise only the button text and
            // cityBean change, and the search clicks then use the new cityBean.
            if (!TextUtils.isEmpty(h5Url)) {
                String url;
                if (!TextUtils.isEmpty(UserUtils.getInstance().getLocCityId())) {
                    url = UrlUtils.appendParams(h5Url, "location_city_id=" + UserUtils.getInstance().getLocCityId(), "nearby_city_id=" + cityId);
                } else {
                    url = UrlUtils.appendParams(h5Url, "nearby_city_id=" + cityId);
                }
                // Unlike the first load in initData, the reload URL also goes through
                // MyHelp.appendCommonParams.
                baseWebFragment.loadUrl(MyHelp.appendCommonParams(url));
            }
        }
    }

    private void requestNearbyDefaultKey() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cityid", UserUtils.getInstance().getAddressCityId());
        map.put("deviceToken", UserUtils.getInstance().getToken());
        // uid is sent only for a logged-in user; the other parameters are always sent.
        if(!TextUtils.isEmpty(UserUtils.getInstance().getUserId())){
            map.put("uid", UserUtils.getInstance().getUserId());
        }
        map.put("appCode", "101");
        map.put("configVersion", UserUtils.getInstance().getCachedUserValue());
        map.put("appVersion", UserUtils.getInstance().getAppVersion());
        map.put("stage", "android");
        // The response goes to NearByWebFragment$5, which holds this fragment and writes the hot
        // word back into nearbyDefaultKey and the hint.
        NetworkProxy.getInstance().getWithParams(RalsaRioApplicationBs.context, map, "https://api.nearby.example/api/guest/discovery/service/searchWord", null, new NearByWebFragment$5(this));

    }

    /**
     * Package-private and final so NearByWebFragment$5 can call it; the word only sets the hint,
     * never the box content.
     */
    final void updateSearchKey(String hotword) {
        if (TextUtils.isEmpty(hotword)) {
            etSearch.setHint(getResources().getString(R.string.nearby_search_default_word));
        } else {
            // Whitespace-only words fall back to the default hint; otherwise the trimmed word, for
            // example "  cleaning " as "cleaning", is formatted into the hot-word string.
            etSearch.setHint(TextUtils.isEmpty(hotword.trim()) ? getResources().getString(R.string.nearby_search_default_word) : getResources().getString(R.string.nearby_search_hotword, hotword.trim()));
        }
    }
}
