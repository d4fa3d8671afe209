/*
 * Shows a sectioned, letter-indexed city list, fills in the user's located city, and routes a
 * tapped city according to how the screen was opened. The presenter loads the list and calls back
 * into showLoading, showCityList or showLoadingError, and showCityList then asks the presenter to
 * locate. A side bar jumps the RecyclerView to a letter's section. A scroll listener keeps the
 * bar's highlighted letter in step with the first visible row. City taps arrive as CityBean events
 * on EventBus, so the fragment must stay registered between onCreate and onDestroy for selection
 * to work.
 */
package com.dortefen.jiazheng.modules.address.citylist;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralsario.lib.common.fragment.RalsarioBaseFragment;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.address.addresslist.event.AddressManageEvent;
import com.dortefen.jiazheng.modules.address.citylist.data.CityBean;
import com.dortefen.jiazheng.modules.address.citylist.data.CityListDataRepository;
import com.dortefen.jiazheng.modules.address.citylist.data.ResetLocationEvent;
import com.dortefen.jiazheng.modules.address.citylist.wiget.OnQuickSideBarTouchListener;
import com.dortefen.jiazheng.modules.address.citylist.wiget.QuickSideBarTipsView;
import com.dortefen.jiazheng.modules.address.citylist.wiget.QuickSideBarView;
import com.dortefen.jiazheng.modules.address.citylist.wiget.TitleItemDecoration;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCityListFragment extends RalsarioBaseFragment implements CityListContract.View,
        OnQuickSideBarTouchListener {

    private static final String TAG = "NewCityListFragment";

    private static final String KEY_IS_FIRST_START_APP = "KEY_IS_FIRST_START_APP";

    private static final String KEY_IS_FROM_WEB = "KEY_IS_FROM_WEB";

    private static final String KEY_IS_FROM_ADDRESS_SEARCH = "KEY_IS_FROM_ADDRESS_SEARCH";

    private CityListContract.Presenter mPresenter;

    private View rootView;
    private RelativeLayout rlContent;
    private RecyclerView rvCityList;
    private RequestLoadingWeb requestLoadingWeb;
    private LinearLayoutManager mLayoutManager;

    private QuickSideBarTipsView quickSideBarTipsView;
    private QuickSideBarView quickSideBarView;

    private CityListAdapter mAdapter;

    /**
     * Copy of the section-3 list, taken in showCityList.
     */
    private List<CityBean> cities = new ArrayList<>();

    /**
     * Adapter position of the last side-bar jump target, read by the scroll listener when a
     * deferred alignment is pending.
     */
    private int mIndex = 0;
    /**
     * Set when the jump target lay below the visible rows, where scrollToPosition only brings it
     * to the bottom edge; the next onScrolled call scrolls it the rest of the way to the top and
     * clears the flag.
     */
    private Boolean move = false;

    private boolean isFirstStartApp;
    private boolean isFromWeb;
    private boolean isFromAddressSearch;

    /**
     * Copy of the section map last shown. Its size decides the header-row offset in
     * onLetterChanged, and it backs the title decoration.
     */
    private Map<Integer, List<CityBean>> data = new HashMap<>();

    /**
     * Convenience factory with the first-start and from-web flags both false.
     */
    public static NewCityListFragment newInstance(boolean isFromAddressSearch) {
        return newInstance(false, false, isFromAddressSearch);

    }

    /**
     * The three flags travel in the arguments bundle so they survive fragment recreation; onCreate
     * reads them back and defaults each to false when absent.
     */
    public static NewCityListFragment newInstance(boolean isFirstStartApp, boolean isFromWeb, boolean isFromAddressSearch) {
        NewCityListFragment fragment = new NewCityListFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_FIRST_START_APP, isFirstStartApp);
        args.putBoolean(KEY_IS_FROM_WEB, isFromWeb);
        args.putBoolean(KEY_IS_FROM_ADDRESS_SEARCH, isFromAddressSearch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Paired with unregister in onDestroy; without this registration neither onEvent handler
        // receives anything.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            isFirstStartApp = getArguments().getBoolean(KEY_IS_FIRST_START_APP, false);
            isFromWeb = getArguments().getBoolean(KEY_IS_FROM_WEB, false);
            isFromAddressSearch = getArguments().getBoolean(KEY_IS_FROM_ADDRESS_SEARCH,
                    false);
        }
        // Built from the repository singleton with this fragment as its view; setPresenter can
        // replace it later.
        mPresenter = new CityListPresenter(CityListDataRepository.getInstance(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The inflated view is kept across view recreation, so initView and initController run
        // only once per fragment instance. Through initController, loadCities and start also run
        // only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_city_list, container, false);
            initView();
            initController();
        }
        // A cached rootView may still be attached to its previous container. It is detached first
        // because Android refuses to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        mPresenter.destroy();
        EventBus.getDefault().unregister(this);
        if (requestLoadingWeb != null) {
            requestLoadingWeb.release();
        }
        if (DialogUtil.getInstance() != null) {
            DialogUtil.getInstance().release();
        }
    }

    private void initView() {
        requestLoadingWeb = new RequestLoadingWeb(rootView);
        rlContent = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        rvCityList = (RecyclerView) rootView.findViewById(R.id.rv_city_list);
        quickSideBarTipsView = (QuickSideBarTipsView) rootView.findViewById(R.id.tip_view);
        quickSideBarView = (QuickSideBarView) rootView.findViewById(R.id.sidebar);
        quickSideBarView.setOnQuickSideBarTouchListener(this);
        // The shared dialog helper needs a context before showOpenGPSDialog can display anything;
        // onDestroy releases it again.
        DialogUtil.getInstance().setContext(getContext());

    }

    private void initController() {
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false);
        rvCityList.setLayoutManager(mLayoutManager);
        mAdapter = new CityListAdapter();
        rvCityList.setAdapter(mAdapter);
        rvCityList.addOnScrollListener(new RecyclerViewListener());
        // loadCities runs before start, and the presenter reports back through showLoading,
        // showCityList or showLoadingError.
        mPresenter.loadCities();
        mPresenter.start();
    }

    @Override
    public void setPresenter(CityListContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showLoading() {
        rlContent.setVisibility(View.GONE);
        // A connection type of 0 skips the spinner and goes straight to the error state, whose
        // retry button calls start again.
        if (NetworkUtils.getConnectionType(getContext()) != 0) {
            requestLoadingWeb.show();
        } else {
            requestLoadingWeb.showError("您的网络开小差了,请刷新重试");
            requestLoadingWeb.setRetryListener(v -> {
                // Retries only while getState() returns STATUS_ERROR.
                if (requestLoadingWeb.getState() == RequestLoadingWeb.STATUS_ERROR) {
                    mPresenter.start();
                }
            });
        }
    }

    @Override
    public void hideLoading() {
        requestLoadingWeb.hide();
    }

    @Override
    public void showCityList(Pair<List<String>, Map<Integer, List<CityBean>>> letterMap) {
        // The pair's first element is the side-bar letter list and its second the section map
        // keyed by integer. Key 0 holds the location entry and key 3 the full city list. Key 3
        // must be present, since addAll needs a non-null list.
        quickSideBarView.setLetters(letterMap.first);
        cities.clear();
        cities.addAll(letterMap.second.get(3));

        data.clear();
        data.putAll(letterMap.second);
        mAdapter.setData(letterMap.second);
        mAdapter.notifyDataSetChanged();
        rvCityList.addItemDecoration(new TitleItemDecoration(getContext(), data));
        rlContent.setVisibility(View.VISIBLE);
        // Location is requested only after the list exists, so section 0 is there for
        // updateLocationCity or showLocateFail to fill.
        mPresenter.locate();
    }

    @Override
    public void showLoadingError() {
        requestLoadingWeb.showError("您的网络开小差了,请刷新重试");
        // The retry listener re-runs start only while the view is still in its error state, so
        // taps after a new load has begun are ignored.
        requestLoadingWeb.setRetryListener(v -> {
            if (requestLoadingWeb.getState() == RequestLoadingWeb.STATUS_ERROR) {
                mPresenter.start();
            }
        });
    }

    @Override
    public boolean hasPermission() {
        // Only fine location counts; a grant of coarse location alone returns false.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission
                .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 2 matches the request sent by checkPermission. A grant goes on to the GPS
            // check, which locates if GPS is on. A denial or an empty result array shows the
            // locate-failed entry.
            case 2:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showOpenGPSDialog();
                } else {
                    showLocateFail();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void checkPermission() {
        // The answer arrives in onRequestPermissionsResult under request code 2.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                2);
    }

    @Override
    public void updateLocationCity(CityBean cityBean) {
        // The section-0 list is edited in place and the adapter is notified afterward. Nothing
        // happens before showCityList has given the adapter its data, or when section 0 is absent.
        if (mAdapter.getData() != null) {
            List<CityBean> locationCities = mAdapter.getData().get(0);
            if (locationCities != null) {
                locationCities.clear();
                locationCities.add(cityBean);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showLocateFail() {
        if (mAdapter.getData() != null) {
            List<CityBean> locationCities = mAdapter.getData().get(0);
            if (locationCities != null) {
                locationCities.clear();
                // Placeholder row carrying only a display name; id, letter and alias stay null.
                CityBean cityBean = new CityBean();
                cityBean.setCityid(null);
                cityBean.setFirstLetter(null);
                cityBean.setName("定位失败");
                cityBean.setAlias(null);
                locationCities.add(cityBean);
                mAdapter.notifyDataSetChanged();
                RalsarioLog.reportWidgetEvent("locate_false_choose_city");
            }
        }
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {

        quickSideBarTipsView.showTipsAt(letter, position, y);
        Log.d(TAG, "position: " + position + ", letter:" + letter);

        int pos;
        // "#" jumps to the very top. Any other letter maps through the repository's
        // letterPositions to an index within the city list, or to 0 if the letter is unknown. The
        // header-row count is then added: 2 when the map has at most three sections, otherwise 3.
        // For a letterPositions value of 5 and four sections, the target is adapter position 8.
        if ("#".equals(letter)) {
            move(0);
        } else {
            int mPosition = 0;
            if (CityListDataRepository.letterPositions.containsKey(letter)) {
                pos = CityListDataRepository.letterPositions.get(letter);
                mPosition = pos;
            }
            if (data.size() <= 3) {
                mPosition = mPosition + 2;
                move(mPosition);
            } else {
                mPosition = mPosition + 3;
                move(mPosition);
            }

        }
    }

    private void move(int i) {
        // Out-of-range targets are ignored, which covers any position when the adapter is empty.
        if (i < 0 || i >= mAdapter.getItemCount()) {
            return;
        } else {
            mIndex = i;
            rvCityList.stopScroll();//第一步滑动之前停止滚动
            moveToPosition(i);
        }
    }

    public void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        // A target above the first visible row is put at the top by scrollToPosition. A visible
        // target is scrolled up by its child's top offset: with row 4 first and target 6, child
        // 2's top of, say, 180 px gives scrollBy(0, 180). A target below the screen is only
        // scrolled into view, so move is set and the scroll listener finishes the alignment.
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            rvCityList.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = rvCityList.getChildAt(n - firstItem).getTop();
            rvCityList.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            rvCityList.scrollToPosition(n);
            move = true;
        }
    }


    @Override
    public void onLetterTouching(boolean touching) {
        // The tip bubble is visible only while a finger is on the side bar.
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Requests a fresh location. The adapter is flagged to update and refresh its location entry,
     * then either permission is requested or, if it is already granted, the GPS check runs. The
     * event is ignored while no presenter exists.
     */
    public void onEvent(ResetLocationEvent resetCityEvent) {
        if (mPresenter != null) {
            mAdapter.setUpdateLocation(true);
            mAdapter.setLocationRefresh(true);
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission
                    .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                checkPermission();
            } else {
                showOpenGPSDialog();
            }
        }
    }

    /**
     * Performs the second step of a deferred side-bar jump, then re-highlights the side-bar letter
     * for the first visible row.
     */
    class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (move) {
                move = false;
                //目标项相对第一个可见项的偏移
                int n = mIndex - mLayoutManager.findFirstVisibleItemPosition();
                // Aligns only when the target is among the attached children, since getChildAt
                // would otherwise return null.
                if (0 <= n && n < rvCityList.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = mLayoutManager.getChildAt(n).getTop();
                    //最后的移动
                    rvCityList.scrollBy(0, top);

                }
            }

            // There are 3 header rows before the city list when section 1 exists and 2 when it
            // does not; a first visible row inside the headers highlights letter 0. Otherwise the
            // row maps to index firstItem minus that count in section 3, and the letter equal to
            // that city's first letter is chosen. With section 1 present and firstItem 10, city 7
            // decides it.
            int firstItem = mLayoutManager.findFirstVisibleItemPosition();
            if (mAdapter.getData() != null) {
                if (mAdapter.getData().get(1) != null) {
                    if (firstItem < 3) {
                        quickSideBarView.setmChoose(0);
                    } else {
                        List<String> letters = quickSideBarView.getLetters();
                        List<CityBean> cityBeans = mAdapter.getData().get(3);
                        CityBean cityBean = cityBeans.get(firstItem - 3);

                        for (int i = 0; i < letters.size(); i++) {
                            if (cityBean.getFirstLetter().equals(letters.get(i))) {
                                quickSideBarView.setmChoose(i);
                            }
                        }
                    }
                } else {
                    if (firstItem < 2) {
                        quickSideBarView.setmChoose(0);
                    } else {
                        List<String> letters = quickSideBarView.getLetters();
                        List<CityBean> cityBeans = mAdapter.getData().get(3);
                        CityBean cityBean = cityBeans.get(firstItem - 2);

                        for (int i = 0; i < letters.size(); i++) {
                            if (cityBean.getFirstLetter().equals(letters.get(i))) {
                                quickSideBarView.setmChoose(i);
                            }
                        }
                    }
                }
            }
        }
    }


    private void showOpenGPSDialog() {
        // Only the GPS provider is checked, so network-based location being on does not count.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean isOPen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isOPen) {
            // With GPS off, the user may open the system location settings or pick a city
            // manually. Both buttons dismiss the dialog, and neither calls locate here.
            DialogUtil.getInstance().showCustomDialog("", "请在系统设置中开启定位服务，允许\"示例应用\"获取您的位置信息", 0, "去开启", v -> {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivityForResult(intent, 0);
                DialogUtil.getInstance().dismissDialogs();
            },"手动选择",v -> {
                DialogUtil.getInstance().dismissDialogs();
            });

        } else {
            // GPS is on, so locate directly.
            mPresenter.locate();
        }
    }

    /**
     * Handles a tapped city posted on EventBus and ignores a null one. The flags are checked in
     * order, so address search wins over web, and web wins over first start.
     */
    public void onEvent(CityBean cityBean) {
        if (mPresenter != null) {
            if (cityBean != null) {
                if (isFromAddressSearch) {
                    // Address search hands the city back through an AddressManageEvent and leaves
                    // this screen open.
                    EventBus.getDefault().post(new AddressManageEvent("", cityBean));
                } else if (isFromWeb) {
                    Intent tabIntent = new Intent(getActivity(), FragmentTabPager.class);
                    // These flags bring an existing tab screen to the front and clear the
                    // activities above it, instead of stacking a new one.
                    tabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(tabIntent);
                    mPresenter.selectCity(cityBean);
                    // Posts a freshly constructed instance of a different CityBean class from the
                    // one this handler takes.
                    EventBus.getDefault().post(new com.dortefen.jiazheng.bean.CityBean());
                } else if (isFirstStartApp) {
                    // On first start the selection is saved before the tab screen opens, and then
                    // this activity finishes.
                    mPresenter.selectCity(cityBean);
                    Intent tabIntent = new Intent(getActivity(), FragmentTabPager.class);
                    tabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(tabIntent);
                    getActivity().finish();
                } else {
                    // By default the city id goes to SelectCityService, the selection is saved,
                    // and the caller gets RESULT_OK with an empty intent.
                    Intent intent = new Intent(getActivity(), SelectCityService.class);
                    intent.putExtra("cityId", cityBean.getCityid());
                    getActivity().startService(intent);

                    mPresenter.selectCity(cityBean);
                    getActivity().setResult(Activity.RESULT_OK, new Intent());
                    getActivity().finish();
                }
                // Applied after every non-null branch, including address search, which does not
                // finish the activity.
                getActivity().overridePendingTransition(R.anim.activity_hold, R.anim.slide_out_bottom);
            }
        }
    }
}
