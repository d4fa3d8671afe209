/*
 * Lets the user pick a service city, either the one found by device location or one from an
 * alphabetic list. onCreate wires singleton action creators and a store to a shared dispatcher,
 * then starts the location and city-data loads. Once onResume has registered this activity, it
 * receives CityListChangeEvent in onEvent, which fills the adapter, side bar and title decorations
 * when the store holds three entries. A tap saves the chosen city in UserUtils and leaves by one
 * of three exits, chosen by the first and fromWeb intent flags. move, moveToPosition and the
 * scroll listener share move and mIndex to bring a letter's first row to the top.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.LocationAdapter;
import com.dortefen.jiazheng.adapter.TitleItemDecoration;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.CityBean;
import com.dortefen.jiazheng.flux.Dispatcher;
import com.dortefen.jiazheng.flux.citylist.action.CityListActionsCreator;
import com.dortefen.jiazheng.flux.citylist.action.LocationActionsCreator;
import com.dortefen.jiazheng.flux.citylist.stores.CityListStore;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.SideBar;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LocationActivity extends AppCompatActivity {

    private CityListActionsCreator cityListActionsCreator;
    private Dispatcher dispatcher;
    private LocationActionsCreator locationActionsCreator;
    private CityListStore cityListStore;
    RelativeLayout parent;
    TextView title;
    ImageButton closeBtn;
    Button location;
    RecyclerView cityList;
    LinearLayoutManager linearLayoutManager;
    RelativeLayout rightBar;
    SideBar sideBar;
    LocationAdapter adapter;
    protected RequestLoadingWeb requestLoading;
    private NetworkUtils networkUtils;
    /**
     * Set when the target row lay below the visible range; the scroll listener consumes it to
     * finish aligning row mIndex at the top.
     */
    Boolean move = false;
    /**
     * Adapter position last requested by move, read again by RecyclerViewListener after the coarse
     * scroll.
     */
    int mIndex = 0;
    /**
     * Intent flag: when true, leaving opens FragmentTabPager with clear-top instead of returning a
     * result.
     */
    boolean first = false;
    boolean  isPrice = false;
    boolean locSucess = false;
    /**
     * City rows from store entry 2; null until the first complete onEvent, which the current-city
     * button and side bar rely on.
     */
    List<CityBean> cities;
    /**
     * True when the previous onEvent showed the location entry still in its locating state, so the
     * next update may refresh only row 0.
     */
    boolean isLastShowedLocating = false;
    private DatabaseUtil dbUtil;
    /**
     * Located city copied out of store entry 0; a null ID means location has not succeeded, so the
     * current-city button retries it.
     */
    private CityBean city = new CityBean();
    /**
     * When true and first is false, a pick reopens FragmentTabPager and posts an empty CityBean on
     * the default EventBus.
     */
    private boolean        fromWeb         = false;
    private FrameLayout loading_framelayout;
    private TextView textView;

    private UserUtils userUtils;
    private TitleItemDecoration titleItemDecoration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // Must run before the creator calls below, which use the fields it sets.
        initDispatcher();
        first = getIntent().getBooleanExtra("first", false);
        isPrice = getIntent().getBooleanExtra("isPrice",false);
        fromWeb = getIntent().getBooleanExtra("fromWeb", false);

        // The location client comes from the application, so the creator must receive it before
        // initLocation starts a request.
        locationActionsCreator.setLocationClient(RalsaRioApplicationBs.getInstance()
                .getLocationClient());
        locationActionsCreator.initLocation();
        // The result arrives later as a CityListChangeEvent handled by onEvent, and only after
        // onResume has registered this activity.
        cityListActionsCreator.GetCityData(this);
        userUtils = RalsaRioApplicationBs.getInstance().userUtils;
        initView();
    }

    private void initDispatcher() {
        dispatcher = Dispatcher.getInstance();
        cityListStore = CityListStore.getInstance(dispatcher);
        cityListActionsCreator = CityListActionsCreator.getInstance(dispatcher);
        locationActionsCreator = LocationActionsCreator.getInstance(dispatcher,this);
    }

    private void initView(){

        parent = (RelativeLayout) findViewById(R.id.parent);
        title = (TextView) findViewById(R.id.text_title);
        closeBtn = (ImageButton) findViewById(R.id.btn_close);
        rightBar = (RelativeLayout)findViewById(R.id.rightbar);
        sideBar = (SideBar)findViewById(R.id.sidebar);
        adapter = new LocationAdapter(this,R.id.city_recyclerview);
        cityList = (RecyclerView)findViewById(R.id.city_recyclerview);
        loading_framelayout = (FrameLayout) findViewById(R.id.loading_framelayout);
        // The list stays hidden behind the loading frame until onEvent receives the full
        // three-entry data.
        loading_framelayout.setVisibility(View.VISIBLE);
        cityList.setVisibility(View.GONE);
        requestLoading= new RequestLoadingWeb(getWindow());
        int nType = NetworkUtils.getConnectionType(this);
        // A connection type of 0 is treated as offline: the error view is shown and loading waits
        // for a retry.
        if (nType!= 0){
            requestLoading.startLoading();
        }else{
            requestLoading.showError("您的网络开小差了,请刷新重试");
            textView = (TextView) findViewById(R.id.txt_orderstate);
            textView.setVisibility(View.GONE);
            requestLoading.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only status 2 reloads; it restarts location and refetches city data, whose
                    // event again lands in onEvent.
                    int state = requestLoading.getStatus();
                    switch (state) {
                        case 0:
                            break;
                        case 1:
                            break;
                        case 2:
                            locationActionsCreator.initLocation();
                            CityListActionsCreator.getInstance(dispatcher).GetCityData(getBaseContext());
                            break;
                        case 3:
                            break;
                    }
                }
            });
        }
        closeBtn.setOnClickListener(onClick);
        linearLayoutManager = new LinearLayoutManager(this);
        cityList.setLayoutManager(linearLayoutManager);
        // The adapter's location row shares onClick, so its btn_current_city id is handled there
        // alongside btn_close.
        adapter.setLocOnClickListener(onClick);
        adapter.setClickListener(itemClick);
        cityList.setAdapter(adapter);
        cityList.addOnScrollListener(new RecyclerViewListener());
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);

    }
    private void doNext(final int requestCode, final int[] grantResults) {

        // Request code 2 restarts location only when the first result is granted; null or empty
        // results are ignored.
        if (requestCode == 2) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationActionsCreator.initLocation();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("error","enter onResume");
        // Registration is skipped while the store is already on the default EventBus; onStop
        // unregisters both under the mirror check, so resume and stop cycles stay balanced.
        if (!EventBus.getDefault().isRegistered(cityListStore)) {
            dispatcher.register(this);
            dispatcher.register(cityListStore);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("error","enter onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("error","enter onStop");
        if (EventBus.getDefault().isRegistered(cityListStore)) {
            dispatcher.unregister(this);
            dispatcher.unregister(cityListStore);
        }
        if (locationActionsCreator != null) {
            // Stops the location work started in onCreate when the screen leaves view.
            locationActionsCreator.recycle();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestLoading != null) {
            requestLoading.release();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // On a first run a default city (北京, code bj, id 1) is stored if none was chosen, so the
        // main tabs open with an address city.
        if (first){
            if (StringUtils.isEmpty(userUtils.getAddressCityName())) {
                userUtils.setAddressCityName("北京");
                userUtils.setCityCode("bj");
                userUtils.setAddressCityId("1");
            }
            Intent intent = new Intent(LocationActivity.this, FragmentTabPager.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }else{
            finish();

            overridePendingTransition(R.anim.activity_hold,R.anim.slide_out_bottom);
        }
    }


    private void move(int position) {
        // Out-of-range positions are dropped, so a stale side-bar index can't scroll past the
        // adapter.
        if (position >= 0 && position < adapter.getItemCount() ) {
            mIndex = position;
            // Stopping any fling first keeps the visible-range lookup in moveToPosition accurate.
            cityList.stopScroll();
            moveToPosition(mIndex);
        }
    }

    /**
     * Three cases depend on where n lies. At or above the first visible row, scrollToPosition puts
     * it at the top. Inside the visible range, the view scrolls by the child's top; with first 5,
     * last 12 and n 8, child 3's offset is scrolled away. Below the range, scrollToPosition only
     * brings the row to the bottom edge, so move is set and the scroll listener finishes the
     * alignment.
     */
    public void moveToPosition(int n) {
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();

        if (n <= firstItem) {
            cityList.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = cityList.getChildAt(n - firstItem).getTop();
            cityList.scrollBy(0, top);
        } else {
            cityList.scrollToPosition(n);
            move = true;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.btn_current_city:
                    // A null city ID means no location yet, so the tap starts a new location
                    // attempt instead of choosing a city.
                    if (city.getCityID() == null) {
                        locationActionsCreator.initLocation();
                    }else{
                        boolean locationFlag = false;
                        // The located name is matched against the loaded list; locationFlag stays
                        // false when the city isn't in it, and that status goes back to the
                        // caller.
                        for (int index = 0; index < cities.size(); index++) {
                            if (city.getCityName().equals(cities.get(index).getCityName())) {
                                userUtils.setCityCode(cities.get(index).getCityCode());
                                userUtils.setCityId(cities.get(index).getCityID());
                                userUtils.setCityName(city.getCityName());
                                locationFlag = true;
                                break;
                            }
                        }
                        Intent intent = new Intent();
                        RalsaRioApplicationBs.locationEnabled = locationFlag;
                        intent.putExtra("status", locationFlag);
                        intent.putExtra("cityname", city.getCityName());
                        // Only the last branch returns intent with its status and cityname extras;
                        // the first two restart FragmentTabPager.
                        if (first) {
                            Intent intent2 = new Intent(LocationActivity.this, FragmentTabPager.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent2);
                            finish();

                        }else if (fromWeb) {
                            Intent intent2 = new Intent(LocationActivity.this, FragmentTabPager.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent2);
                            CityBean cityBean = new CityBean();
                            // An empty CityBean is posted as a signal to EventBus subscribers.
                            EventBus.getDefault().post(cityBean);

                            finish();
                        }else {
                            setResult(RESULT_OK, intent);
                            finish();
                            overridePendingTransition(R.anim.activity_hold,R.anim.slide_out_bottom);
                        }
                    }
                    break;
                case R.id.btn_close:
                    // Same first-run fallback as onBackPressed, though here the city name, code
                    // and id setters are used.
                    if (first){
                        if (StringUtils.isEmpty(userUtils.getAddressCityName())) {
                            userUtils.setCityName("北京");
                            userUtils.setCityCode("bj");
                            userUtils.setCityId("1");
                        }
                        Intent intent = new Intent(LocationActivity.this, FragmentTabPager.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }else{
                        finish();
                        overridePendingTransition(R.anim.activity_hold,R.anim.slide_out_bottom);
                    }

                    break;
                default:
                    break;
            }
        }

    };

    LocationAdapter.OnItemClickListener itemClick = new LocationAdapter.OnItemClickListener() {
        @Override
        public void onCityClick(View view, CityBean cityBean) {
            Intent intent = new Intent();
            // The chosen city is stored in UserUtils and the database before leaving by the same
            // three exits as the current-city button, with no extras on the result.
            userUtils.setCityCode(cityBean.getCityCode());
            userUtils.setCityId(cityBean.getCityID());
            userUtils.setCityName(cityBean.getCityName());
            dbUtil = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
            dbUtil.saveCity(cityBean);
            if (first) {
                Intent intent2 = new Intent(LocationActivity.this, FragmentTabPager.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
                finish();
            }
            else if (fromWeb) {
                Intent intent2 = new Intent(LocationActivity.this, FragmentTabPager.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
                CityBean cityBean1 = new CityBean();
                EventBus.getDefault().post(cityBean1);
                finish();
            }else {
                setResult(RESULT_OK, intent);
                finish();

                overridePendingTransition(R.anim.activity_hold,R.anim.slide_out_bottom);
            }
        }
    };

    class RecyclerViewListener extends RecyclerView.OnScrollListener{

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Runs once after the coarse scroll from moveToPosition: the flag is cleared, then row
            // mIndex is found among the children and scrolled to the top. For example, mIndex 20
            // with first visible row 14 gives child 6.
            if (move) {
                move = false;
                int n = mIndex - linearLayoutManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < cityList.getChildCount()) {
                    int top = linearLayoutManager.getChildAt(n).getTop();
                    cityList.scrollBy(0, top);
                }
            }
        }
    }

    public void onEvent(CityListStore.CityListChangeEvent event){
        Log.e("error", "-----onEvent");
        // Acts only once the store holds three entries; index 0 is read as the location entry and
        // index 2 as the city list with its letter index.
        if (cityListStore.getAllCities().size()==3) {
            requestLoading.stopLoading();
            loading_framelayout.setVisibility(View.GONE);
            cityList.setVisibility(View.VISIBLE);

            List<String> azList = cityListStore.getAllCities().get(2).getAlphabetColumnList();
            cities = (List<CityBean>) cityListStore.getAllCities().get(2).getContent();
            sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    // For a letter, position is the first city whose alphabet column matches; with
                    // no match it stays 0 and becomes 2, the first city row, while "#" goes to the
                    // very top.
                    if (!"#".equals(s)) {
                        int position = 0;
                        for (int index = 0; index < cities.size(); index++) {
                            String i = cities.get(index).getAlphabetColumn();
                            if (s.equals(i)) {
                                position = index;
                                break;
                            }
                        }
                        // the city rows start after the two leading list items
                        position = position + 2;
                        move(position);
                    } else {
                        move(0);
                    }
                }
            });
            if ("location".equals(cityListStore.getAllCities().get(0).getType())) {
                CityBean cityBean = (CityBean) cityListStore.getAllCities().get(0).getContent();
                // A null ID keeps locSucess false and copies the null ID, so the current-city
                // button retries location.
                if (cityBean.getCityID() == null) {
                    locSucess = false;
                    city.setCityID(cityBean.getCityID());

                }else{
                    locSucess = true;
                    city.setCityID(cityBean.getCityID());
                    city.setCityCode(((CityBean) cityListStore.getAllCities().get(0).getContent()).getCityCode());
                    city.setCityName(((CityBean) cityListStore.getAllCities().get(0).getContent()).getCityName());
                }
            }
                adapter.setData(cityListStore.getAllCities());
                // The old decoration is removed first so repeated events don't stack title
                // headers.
                if (titleItemDecoration != null) {
                    cityList.removeItemDecoration(titleItemDecoration);
                }
                titleItemDecoration = new TitleItemDecoration(LocationActivity.this, cities);
                cityList.addItemDecoration(titleItemDecoration);
                sideBar.setA_Z(azList);
                rightBar.setBackgroundColor(0xffffffff);
                sideBar.invalidate();
                // If the last update showed the locating state, only row 0 is refreshed, and only
                // when it is the first visible row; otherwise the whole list rebinds.
                if (isLastShowedLocating) {
                    int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisiblePosition == 0) {
                        adapter.notifyItemChanged(0);
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Remembered for the next event: true while entry 0's name is still 定位中.
                isLastShowedLocating = "定位中".equals(((CityBean) cityListStore.getAllCities().get(0).getContent()).getCityName());
        }


    }
}
