/*
 * Shows a scrollable list of cities with a current-city row on top, letter rows between groups, a
 * letter side bar and a floating letter header, and hands the picked city to the rest of the app
 * through EventBus. onCreate runs initView, then loadData, then initEvent, because the views, the
 * adapter and the presenter must exist before the presenter is asked for data and before listeners
 * are attached. The presenter is built with this activity as its CityListView; refreshCityList,
 * stopLoading and the error methods are that view's entry points for filling or resetting the
 * screen. The scroll listener and the side bar share mCurrentPosition, the first visible row, to
 * drive the floating header.
 */
package com.dortefen.jiazheng.modules.nearby.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.lib.common.activity.RalsarioBaseActivity;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.modules.nearby.adapter.CityListAdapter;
import com.dortefen.jiazheng.modules.nearby.logic.model.CityData;
import com.dortefen.jiazheng.modules.nearby.logic.model.CityListModel;
import com.dortefen.jiazheng.modules.nearby.presenter.CityPresenter;
import com.dortefen.jiazheng.modules.nearby.presenter.impl.CityPresenterImpl;
import com.dortefen.jiazheng.modules.nearby.view.CityListView;
import com.dortefen.jiazheng.modules.nearby.wiget.QuickIndexView;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends RalsarioBaseActivity implements CityListView {
    /**
     * Loading and error overlay on the window, created in initView; onDestroy checks it for null
     * before releasing it.
     */
    protected RequestLoadingWeb requestLoading;
    /**
     * Filled from the launching intent; cityId falls back to 1 when the extra is absent.
     */
    private int cityId;
    private String cityName;
    /**
     * Bean for the city passed in by the intent, handed to the presenter's selectCity before the
     * list is loaded.
     */
    private CityListModel.DataBeanX.DataBean.CitySetBean cityBean;
    /**
     * tvHint is looked up only when an error is shown; tvIndexLetter is the text inside the
     * floating letter header rlIndexLetter.
     */
    private TextView tvHint, tvIndexLetter;

    private ImageButton btnClose;
    private RecyclerView rvCityList;
    private RelativeLayout rlIndexLetter;
    //loading动画布局
    private FrameLayout flLoading;
    //右侧侧边栏 上下滑动索引触摸view
    private QuickIndexView sideBar;
    private CityListAdapter adapter;
    private CityPresenter cityPresenter;
    /**
     * Adapter position of the first visible row as last seen by the scroll listener; 0 means the
     * head row is on top, which keeps the floating header hidden. The side bar resets it to 0 when
     * jumping to '#'.
     */
    private int mCurrentPosition = 0;
    /**
     * Height of the floating header, re-read on every scroll-state change; it stays 0 until the
     * first such change.
     */
    private int mSuspensionHeight;
    private LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citylist);
        initView();
        loadData();
        initEvent();
    }


    /**
     * Builds the presenter first so loadData can use it. The list stays GONE and the loading frame
     * visible until stopLoading or refreshCityList shows the list. With no connection
     * (getConnectionType returning 0) the error overlay appears at once instead of the spinner,
     * and loadData still asks for cities afterwards.
     */
    private void initView() {
        cityPresenter = new CityPresenterImpl(this);
        btnClose = (ImageButton) findViewById(R.id.btn_close);
        rvCityList = (RecyclerView) findViewById(R.id.rv_city_list);

        rlIndexLetter = (RelativeLayout) findViewById(R.id.rl_index_letter);
        tvIndexLetter = (TextView) findViewById(R.id.tv_index_letter);
        sideBar = (QuickIndexView) findViewById(R.id.quickIndexView);
        rlIndexLetter.setVisibility(View.INVISIBLE);

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCityList.setLayoutManager(linearLayoutManager);
        flLoading = (FrameLayout) findViewById(R.id.loading_framelayout);
        flLoading.setVisibility(View.VISIBLE);
        rvCityList.setVisibility(View.GONE);
        requestLoading = new RequestLoadingWeb(getWindow());

        int nettype = NetworkUtils.getConnectionType(this);
        if (nettype != 0) {
            //设置正在加载中
            requestLoading.showLoading();
        } else {
            //加载出错
            showLoadErrorFromLocal();
        }
        // The adapter is created here, before initEvent attaches its click listeners.
        adapter = new CityListAdapter();
        rvCityList.setAdapter(adapter);

        rvCityList.setHasFixedSize(true);
    }

    private void initEvent() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //滑动赛选
        sideBar.setOnIndexChangeListener(new QuickIndexView.OnIndexChangeListener() {
            @Override
            public void onIndexChange(String s) {
                // '#' jumps to the very top, the head row with the current city, and resets
                // mCurrentPosition to match.
                if (s.equals("#")) {
                    ((LinearLayoutManager) rvCityList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    mCurrentPosition = 0;
                    return;
                }
                // Linear search for the letter row whose first letter equals the touched index.
                // The list scrolls to the row after it, the first city of that group, offset by
                // the floating header's height so that header sits where the letter row would be.
                // Example: if 'B' is the letter row at position 5, position 6 lands
                // rlIndexLetter.getHeight() pixels below the top. No match, or an empty list,
                // leaves the position unchanged.
                List<CityListModel.DataBeanX.DataBean.CitySetBean> data = adapter.getData();
                if (data != null && data.size() > 0) {
                    int i = 0;
                    for (; i < data.size(); i++) {
                        CityListModel.DataBeanX.DataBean.CitySetBean cityListBean = data.get(i);
                        if (cityListBean.isLetter() && cityListBean.getFirstLetter().equals(s)) {
                            ((LinearLayoutManager) rvCityList.getLayoutManager()).scrollToPositionWithOffset(i + 1, rlIndexLetter.getHeight());
                            return;
                        }
                    }
                }
            }
        });
        //上面字母显示，列表滑动
        rvCityList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mSuspensionHeight = rlIndexLetter.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mCurrentPosition != 0) {
                    rlIndexLetter.setVisibility(View.VISIBLE);
                } else {
                    rlIndexLetter.setVisibility(View.INVISIBLE);
                }
                // When the row right after the first visible one is a letter row, the floating
                // header is pushed up by however far that row overlaps it, so the next letter
                // appears to shove the current one off. Example: header height 40 and the letter
                // row's top at 25 gives setY(-15); once its top is past 40 the header returns to
                // 0.
                if (adapter.getItemViewType(mCurrentPosition + 1) == CityListAdapter.WORD) {
                    View view = linearLayoutManager.findViewByPosition(mCurrentPosition + 1);
                    if (null != view) {
                        if (view.getTop() <= mSuspensionHeight) {
                            rlIndexLetter.setY(-(mSuspensionHeight - view.getTop()));
                        } else {
                            rlIndexLetter.setY(0);
                        }
                    }
                }
                // The header text is refreshed only when the first visible row changes: a letter
                // row supplies its own text, and a city row supplies the upper-case first letter
                // the adapter stores in its tag. Position 0 is skipped because the head row has
                // neither view. Y is reset to 0 so an offset from the previous group does not
                // stick.
                if (mCurrentPosition != linearLayoutManager.findFirstVisibleItemPosition()) {
                    mCurrentPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    rlIndexLetter.setY(0);
                    if (mCurrentPosition > 0) {
                        if (adapter.getItemViewType(mCurrentPosition) == CityListAdapter.WORD) {
                            TextView textWord = (TextView) linearLayoutManager.findViewByPosition(mCurrentPosition).findViewById(R.id.textWord);
                            tvIndexLetter.setText(textWord.getText());
                        } else {
                            TextView textCity = (TextView) linearLayoutManager.findViewByPosition(mCurrentPosition).findViewById(R.id.textCity);
                            tvIndexLetter.setText(textCity.getTag().toString());
                        }
                    }

                }
            }
        });
        // Both the city rows and the current-city button post the chosen CitySetBean on the
        // default EventBus and then close the screen.
        adapter.setOnItemClickListener(new CityListAdapter.OnItemClickListener() {
            @Override
            public void onCityClick(CityListModel.DataBeanX.DataBean.CitySetBean data) {
                EventBus.getDefault().post(data);
                onBackPressed();
            }
        });
        adapter.setOnCurrentCityClickListener(new CityListAdapter.OnCurrentCityClickListener() {
            @Override
            public void onCurrentCityClick(CityListModel.DataBeanX.DataBean.CitySetBean data) {
                EventBus.getDefault().post(data);
                onBackPressed();
            }
        });

    }

    /**
     * The intent's city is wrapped in a CitySetBean and given to selectCity before loadCities is
     * called.
     */
    private void loadData() {
        if (getIntent() != null) {
            cityName = getIntent().getStringExtra("cityName");
            cityId = getIntent().getIntExtra("cityId", 1);
            cityBean = new CityListModel.DataBeanX.DataBean.CitySetBean();
            cityBean.setName(cityName);
            cityBean.setCityid(cityId);
            cityPresenter.selectCity(cityBean);
        }
        cityPresenter.loadCities();
    }

    /**
     * 停止加载动画, 并隐藏布局
     */
    @Override
    public void stopLoading() {
        // Only the overlay and the list visibility change here; the list content comes from
        // refreshCityList.
        requestLoading.hideLoading();
        rvCityList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadErrorFromLocal() {
        // Called from initView when there is no connection, as well as through CityListView; it
        // shows the error text and hides the txt_orderstate view.
        requestLoading.showError("您的网络开小差了,请刷新重试");
        tvHint = (TextView) findViewById(R.id.txt_orderstate);
        tvHint.setVisibility(View.GONE);
        requestLoading.setOnRefreshClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A reload happens only when the loading view reports STATUS_ERROR. Taps in other
                // states are ignored.
                if (requestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                    cityPresenter.loadCities();
                }
            }
        });
    }

    /**
     * 刷新城市列表
     *
     * @param cityListData
     */

    @Override
    public void refreshCityList(CityData cityListData) {
        // A null result is ignored and the screen keeps its current state. The letter list is cast
        // to ArrayList, so it must be one. The side bar gets the letters and the adapter the full
        // row list, whose element 0 the adapter renders as the current-city head.
        if (cityListData != null) {
            rvCityList.setVisibility(View.VISIBLE);

            List<CityListModel.DataBeanX.DataBean.CitySetBean> cityData = cityListData.getCitySetBeanList();
            ArrayList<String> letterList = (ArrayList<String>) cityListData.getLetterList();

            sideBar.setWords(letterList);

            adapter.setData(cityData);
        }
    }

    public void showLoadErrorFromRemote() {
        // Same overlay, hidden hint and refresh behaviour as showLoadErrorFromLocal.
        requestLoading.showError("您的网络开小差了,请刷新重试");
        tvHint = (TextView) findViewById(R.id.txt_orderstate);
        tvHint.setVisibility(View.GONE);
        requestLoading.setOnRefreshClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A reload happens only when the loading view reports STATUS_ERROR, as in
                // showLoadErrorFromLocal.
                if (requestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                    cityPresenter.loadCities();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The close button, both city clicks and the back key all come through here, so each of
        // them exits with the slide-out-bottom animation while the previous screen holds.
        overridePendingTransition(R.anim.activity_hold, R.anim.slide_out_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestLoading != null) {
            // Releases the overlay created in initView.
            requestLoading.release();
        }
    }
}
