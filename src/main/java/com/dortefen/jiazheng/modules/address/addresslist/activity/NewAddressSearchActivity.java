/*
 * Hosts an address search screen that swaps three pages in one container: a default page, a
 * search-result page and a city list. hasArrayList holds the order in which pages were shown, as
 * the index values 0, 1 and 2 that match tags, with the visible page last. switchContent hides the
 * current page and adds or shows the target, then pushes onto or pops from that history. Typing in
 * the search box opens the result page and posts each text as an AddressManageEvent. A chosen city
 * or address comes back through EventBus and either updates mCityBean or returns the result to the
 * caller. Back steps through the history and finishes when only one entry is left.
 */
package com.dortefen.jiazheng.modules.address.addresslist.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.ralsario.lib.common.activity.RalsarioBaseActivity;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.modules.address.addresslist.event.AddressManageDataEvent;
import com.dortefen.jiazheng.modules.address.addresslist.event.AddressManageEvent;
import com.dortefen.jiazheng.modules.address.addresslist.fragment.NewSearchDefaultFragment;
import com.dortefen.jiazheng.modules.address.addresslist.fragment.NewSearchResultFragment;
import com.dortefen.jiazheng.modules.address.citylist.NewCityListFragment;
import com.dortefen.jiazheng.modules.address.citylist.data.CityBean;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.AutoClearEditView;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 地址搜索页
 */
public class NewAddressSearchActivity extends RalsarioBaseActivity implements View.OnClickListener {
    /*********************** 控件 ******************************************/
    /**
     * title 返回按钮
     */
    private ImageButton backButton;
    /**
     * title 中间文字
     */
    private JZTextView titleText;
    /**
     * 小箭头
     */
    private ImageView imgArrow;
    /**
     * 城市选择按钮
     */
    private JZButton btnCity;
    /**
     * 搜索框
     */
    private AutoClearEditView searchTextContent;

    /**
     * 默认界面
     */
    private NewSearchDefaultFragment searchDefaultFragment;
    /**
     * 搜索结果界面
     */
    private NewSearchResultFragment searchResultFragment;
    /**
     * 城市列表界面
     */
    private NewCityListFragment newCityListFragment;


    /**
     * Fragment tags indexed by the page's operate value: 0 is the default page, 1 the search
     * result and 2 the city list. switchContent uses tags[operate] when adding a page, and a
     * restore looks pages up by the same tags.
     */
    private String[] tags = {"默认", "搜索结果", "城市列表"};

    /**
     * The page currently shown. switchContent compares the target against it, so switching to the
     * page already visible does nothing.
     */
    private Fragment mFragment;

    /**
     * 数据
     */
    private CityBean mCityBean;
    /**
     * 定位信息
     */
    private AMapLocation mAmapLocation;

    /**
     * Page history as operate values, oldest first, with the last entry being the visible page.
     * addPosition keeps each value at most once, so the list never grows past three. Example:
     * default, then city list, then search gives [0, 2, 1], and going back leaves [0, 2].
     */
    private ArrayList<Integer> hasArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(savedInstanceState);
    }

    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.address_manage_search);
        // Registered before the views are built and unregistered in onDestroy, so the two
        // onEventMainThread methods receive events for as long as the screen lives.
        EventBus.getDefault().register(this);
        //解析数据
        initData();
        //初始化控件
        initView(savedInstanceState);

        //设置点击事件
        setListeners();

    }

    /**************************** EventBus 接收消息 *************************/
    public void onEventMainThread(AddressManageDataEvent event) {
        // An event with a title means an address was picked, so it is handed to the caller and the
        // screen closes. Without a title, a refresh flag only steps back one page.
        if (event != null && event.getTitle() != null) {
            //自动go back 回调地址管理界面
            onSetDataGoBack(event.getTitle(), event.getCityId(), event.getLocation());
        } else if (event != null && event.isRefresh()) {
            //自动go back
            onGoBack();
    }

    }

    /**
     * 选择城市
     * @param event
     */
    public void onEventMainThread(AddressManageEvent event) {
        // Only the name and city id are copied into a new CityBean rather than keeping the event's
        // bean. The screen then steps back one page in the history.
        if (event != null && event.getCityBean() != null) {
            Log.e("主activity获取到城市===：",event.getCityBean().toString());
            //更新按钮上城市名称
            btnCity.setText(event.getCityBean().getName());
            //更新数据
            mCityBean = new CityBean();
            mCityBean.setName(event.getCityBean().getName());
            mCityBean.setCityid(event.getCityBean().getCityid());
            //自动go back
            onGoBack();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (getIntent() != null) {
            // This location is passed to the default page when that page is created. It is null
            // when the caller sent no such extra.
            mAmapLocation = getIntent().getParcelableExtra("mAmapLocation");
        }
    }

    /**
     * 初始化控件
     *
     * @param savedInstanceState
     */
    private void initView(Bundle savedInstanceState) {
        imgArrow = (ImageView) findViewById(R.id.img_arrow);
        btnCity = (JZButton) findViewById(R.id.btn_city);
        backButton = (ImageButton) findViewById(R.id.title_left_image_btn);
        titleText = (JZTextView) findViewById(R.id.title_text);
        searchTextContent = (AutoClearEditView) findViewById(R.id.search_text_content);
        //标题
        titleText.setText("搜索地址");

        // The city button and mCityBean start from the city stored by UserUtils. They change only
        // when an AddressManageEvent carrying a city arrives.
        btnCity.setText(UserUtils.getInstance().getAddressCityName());
        mCityBean = new CityBean();
        mCityBean.setName(UserUtils.getInstance().getAddressCityName());
        mCityBean.setCityid(UserUtils.getInstance().getAddressCityId());


        // Must run after mCityBean and mAmapLocation are set, because the fragments it may create
        // take them as arguments.
        stateCheck(savedInstanceState);
    }

    /**
     * 状态监测
     *
     * @param savedInstanceState
     */
    private void stateCheck(Bundle savedInstanceState) {
        // On a fresh start only the default page is added, with its tag. On restore the fragment
        // manager already holds the pages, so they are looked up by tag instead.
        if (savedInstanceState == null) {
            //加入默认Fragment
            FragmentTransaction trans = getSupportFragmentManager()
                    .beginTransaction();
            searchDefaultFragment = NewSearchDefaultFragment.newInstance(mAmapLocation);
            mFragment = searchDefaultFragment;
            trans.add(R.id.fragment_container, searchDefaultFragment, tags[0]);
            trans.commit();
        } else {
            //恢复Fragment
            if (searchDefaultFragment == null)
            searchDefaultFragment = NewSearchDefaultFragment.newInstance(mAmapLocation);
            if (searchResultFragment == null)
            searchResultFragment = NewSearchResultFragment.newInstance(mCityBean);
            if (newCityListFragment == null)
            newCityListFragment = NewCityListFragment.newInstance(true);
            // The lookups replace the instances created just above. The result and city pages are
            // null if they had not been added before the restore, so only non-null ones are
            // hidden.
            searchDefaultFragment = (NewSearchDefaultFragment) getSupportFragmentManager().findFragmentByTag(
                    tags[0]);
            searchResultFragment = (NewSearchResultFragment) getSupportFragmentManager().findFragmentByTag(
                    tags[1]);
            newCityListFragment = (NewCityListFragment) getSupportFragmentManager().findFragmentByTag(
                    tags[2]);
            FragmentTransaction restoreTrans = getSupportFragmentManager().beginTransaction()
                    .show(searchDefaultFragment);
            if (searchResultFragment != null)
                restoreTrans.hide(searchResultFragment);
            if (newCityListFragment != null)
                restoreTrans.hide(newCityListFragment);
            restoreTrans.commit();
        }
        // Both branches start the history with the default page, so onGoBack finishes the activity
        // when that is the only entry.
        hasArrayList.add(0);
    }

    /**
     * 获取fragment
     * @param operate 页面操作符号 见hasArrayList（存放操作历史记录）
     * @return
     */
    private Fragment switchFragment(int operate) {
        // Maps an operate value to its page and creates the page on first use; any value outside 0
        // to 2 falls back to the default page. Callers use it to turn history entries back into
        // fragments for switchContent.
        Fragment fragment;
        if (operate == 0) {
            if (searchDefaultFragment == null)
            searchDefaultFragment = NewSearchDefaultFragment.newInstance(mAmapLocation);
            fragment = searchDefaultFragment;
        } else if (operate == 1) {
            if (searchResultFragment == null)
            searchResultFragment = NewSearchResultFragment.newInstance(mCityBean);
            fragment = searchResultFragment;
        } else if (operate == 2) {
            if (newCityListFragment == null)
            newCityListFragment = NewCityListFragment.newInstance(true);
            fragment = newCityListFragment;
        } else {
            if (searchDefaultFragment == null)
                searchDefaultFragment = NewSearchDefaultFragment.newInstance(mAmapLocation);
            fragment = searchDefaultFragment;
        }
        return fragment;
    }


    /**
     * @param from         (要被隐藏的)当前fragment
     * @param to           (要显示的)目标fragment
     * @param operate
     * @param isAddInStack 是否添加进fragment管理栈
     */
    public void switchContent(Fragment from, Fragment to, int operate, boolean isAddInStack) {
        // Nothing happens when the target is null or already current, so repeated taps add no
        // duplicate history entries.
        if (mFragment != to && to != null) {
            mFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // A page is added only the first time, tagged by operate so that a restore can find
            // it. Later switches only toggle visibility, which keeps each page's state.
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from)
                        .add(R.id.fragment_container, to, tags[operate]).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to) // 隐藏当前的fragment，显示下一个
                        .commit();
            }
            // Forward moves record operate in the history. Backward moves from onGoBack drop the
            // last entry, the page just left, so the list stays in step with what is shown.
            if (isAddInStack) {
                addPosition(operate);
            } else {
                hasArrayList.remove(hasArrayList.size() - 1);
            }
        }
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        btnCity.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchTextContent.setOnClickListener(this);

        searchTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // When the result page is not in the history, switch to it. Each new text is also
                // posted as an AddressManageEvent for the result page to pick up.
                if (hasArrayList.indexOf(1) < 0) {
                    // The page is created with the current text only if it never existed; in both
                    // cases the text is also sent through the event posted below.
                    if (searchResultFragment == null)
                    searchResultFragment = NewSearchResultFragment.newInstance(mCityBean, s.toString());
                    // The page to hide is taken from the top history entry rather than from
                    // mFragment.
                    switchContent(switchFragment(hasArrayList.get(hasArrayList.size() - 1)), searchResultFragment, 1, true);
                    EventBus.getDefault().post(new AddressManageEvent(s.toString(), null));
                } else {
                    EventBus.getDefault().post(new AddressManageEvent(s.toString(), null));
                }

            }
        });
    }


    /**
     * 隐藏输入法
     *
     * @param ctx
     */
    public static void hideSoftInputFromWindow(View ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(
                    ctx.getApplicationWindowToken(), 0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DialogUtil.getInstance() != null)
            DialogUtil.getInstance().release();
        // After this, no onEventMainThread call reaches the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image_btn:
                //返回按钮
                onGoBack();
                break;
            case R.id.btn_city:
                //城市名称按钮
                if (!(newCityListFragment != null && newCityListFragment.isVisible() && hasArrayList.get(hasArrayList.size() - 1) == 2)) {
                    if (newCityListFragment == null)
                        newCityListFragment = NewCityListFragment.newInstance(true);
                    switchContent(switchFragment(hasArrayList.get(hasArrayList.size() - 1)), newCityListFragment, 2, true);
                } else {
                    onGoBack();
                }
                // The arrow points up (180 to 0) while the city list is visible and down (0 to
                // 180) otherwise.
                if (newCityListFragment != null && newCityListFragment.isVisible()) {
                    rotaArrow(true);
                } else {
                    rotaArrow(false);
                }

                break;
            case R.id.search_text_content:
                // Tapping the search box opens the result page for the current city, creating the
                // page if needed.
                if (null == searchResultFragment) {
                    searchResultFragment = NewSearchResultFragment.newInstance(mCityBean);
                }
                switchContent(switchFragment(hasArrayList.get(hasArrayList.size() - 1)), searchResultFragment, 1, true);
                break;
            default:
                break;
        }
    }


    /**
     * 旋转箭头
     *
     * @param isTop
     */
    private void rotaArrow(boolean isTop) {
        // Animates the rotation over 200 ms: isTop true turns from 180 to 0 degrees, and false
        // turns from 0 to 180.
        if (null != imgArrow) {
            ObjectAnimator oa = null;
            if (!isTop) {
                oa = ObjectAnimator.ofFloat(imgArrow, "rotation", 0, 180);
            } else {
                oa = ObjectAnimator.ofFloat(imgArrow, "rotation", 180, 0);
            }
            oa.setDuration(200);
            oa.start();
        }
    }

    /**
     * 添加状态值到数组中
     *
     * @param position
     */
    private void addPosition(int position) {
        // An existing entry is moved to the end instead of being added twice. Example: history [0,
        // 1, 2] with position 1 becomes [0, 2, 1].
        if (hasArrayList.indexOf(position) >= 0) {
            hasArrayList.remove(hasArrayList.indexOf(position));
        }
        hasArrayList.add(position);
    }

    /**
     * 后退
     */
    private void onGoBack() {
        // With a single entry there is no earlier page, so the activity closes. Otherwise the top
        // page is hidden and the previous one shown, and isAddInStack false pops the top. Example:
        // [0, 1] shows the default page and leaves [0].
        if (hasArrayList.size() == 1) {
            finish();
        } else {
            switchContent(switchFragment(hasArrayList.get(hasArrayList.size() - 1)), switchFragment(hasArrayList.get(hasArrayList.size() - 2)), hasArrayList.get(hasArrayList.size() - 2), false);
        }
    }

    /**
     * 返回管理界面
     *
     * @param addressName
     * @param localId
     */
    private void onSetDataGoBack(String addressName, String localId, AMapLocation location) {
        // Returns the picked address name and city id to the caller, with the location in a
        // separate Bundle merged in by putExtras. The result code is
        // NewAddressAddActivity.ADDRESSNAME, and the activity then closes.
        Intent intent = new Intent();
        intent.putExtra("addressName", addressName);
        intent.putExtra("localId", localId);
        Bundle b = new Bundle();
        b.putParcelable("mAmapLocation", location);
        intent.putExtras(b);

        setResult(NewAddressAddActivity.ADDRESSNAME, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the page history instead of closing the activity directly, and
        // the key is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onGoBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
