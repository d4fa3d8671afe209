/*
 * Shows the user's saved addresses in a swipe-to-delete list and drives loading, deleting, adding
 * and editing through AddressManagePresenter. The list reloads on each onResume unless the
 * connection type is 0. It also reloads after NewAddressAddActivity returns result code 11 or 12.
 * The presenter answers through showSuccess or showError. mAddressList holds the last loaded list
 * and is what delete and edit positions index into, so a load must succeed before those actions
 * work. A delete stores its row in deletMenuPosition, and showSuccess with code 101 removes that
 * row.
 */
package com.dortefen.jiazheng.modules.address.addresslist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;

import com.ralsario.lib.common.activity.RalsarioBaseActivity;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.address.addresslist.AddressManageContract;
import com.dortefen.jiazheng.modules.address.addresslist.AddressRepository;
import com.dortefen.jiazheng.modules.address.addresslist.adapter.MenuAdapter;
import com.dortefen.jiazheng.modules.address.addresslist.data.AddressManageListBean;
import com.dortefen.jiazheng.modules.address.addresslist.presenter.AddressManagePresenter;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.deleterecyclerview.Closeable;
import com.dortefen.jiazheng.views.deleterecyclerview.OnItemClickListener;
import com.dortefen.jiazheng.views.deleterecyclerview.OnSwipeMenuItemClickListener;
import com.dortefen.jiazheng.views.deleterecyclerview.SwipeMenu;
import com.dortefen.jiazheng.views.deleterecyclerview.SwipeMenuCreator;
import com.dortefen.jiazheng.views.deleterecyclerview.SwipeMenuItem;
import com.dortefen.jiazheng.views.deleterecyclerview.SwipeMenuRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class NewAddressActivity extends RalsarioBaseActivity implements AddressManageContract.View {
    Context context = this;
    String TAG = "AddressActivity";
    ImageButton backButton;
    private JZTextView titleText;
    JZButton rightButton;
    SwipeMenuRecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    MenuAdapter addressAdapter;
    View addressEdit;
    View addressDelete;
    View secondPart;
    int editAddress;
    DatabaseUtil dbUtil;
    protected RequestLoadingWeb requestLoadingWeb;
    View address_none;
    JZButton btRefresh;
    /**
     * 删除item的position索引
     */
    private int deletMenuPosition;
    private AddressManageContract.Presenter mPresenter;
    /**
     * Last list delivered by showSuccess. It stays null until the first load succeeds, and the
     * delete and edit handlers index into it.
     */
    private AddressManageListBean mAddressList;
    private NetworkUtils networkUtils;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
    }

    protected void initContentView() {
        // Registered here and again in onResume if onPause had unregistered it, so onEvent only
        // receives events while the screen is in the foreground.
        EventBus.getDefault().register(this);
        setContentView(R.layout.address_manage_layout);
        dbUtil = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
        initView();
        initData();
        RalsarioLog.reportWidgetEvent("address_management");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the presenter, the loading overlay and the shared dialog helper, which keeps
        // this activity as its context once a delete prompt has set it.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        if (requestLoadingWeb != null) {
            requestLoadingWeb.destroy();
        }
        if (DialogUtil.getInstance() != null) {
            DialogUtil.getInstance().release();
        }
    }


    /**
     * 初始化view
     */
    private void initView() {
        /**
         * 初始化mvp结构
         */
        mPresenter = new AddressManagePresenter(AddressRepository.getInstance(), this);
        // The presenter is built on the shared AddressRepository; the first list request is made
        // in onResume, not here.
        mPresenter.start();

        secondPart = findViewById(R.id.address_mask_second);
        backButton = (ImageButton) findViewById(R.id.title_left_image_btn);
        titleText = (JZTextView) findViewById(R.id.title_text);
        titleText.setText("我的地址");
        rightButton = (JZButton) findViewById(R.id.btn_right_tip);
        rightButton.setText("新增地址");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setTextColor(getResources().getColor(R.color.add_address_text_content));
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.address_recyclerview);//是地址列表
        addressAdapter = new MenuAdapter(this);
        addressEdit = findViewById(R.id.address_editbutton);
        addressDelete = findViewById(R.id.address_deletebutton);
        View root = findViewById(R.id.rootviewRelativeLayout);
        requestLoadingWeb = new RequestLoadingWeb(root);
        requestLoadingWeb.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only acts while the overlay shows an error, so taps during loading don't
                // fire a second list request.
                if (requestLoadingWeb.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                    requestLoadingWeb.showLoading();
                    mPresenter.loadAddressList();
                }
            }
        });
        address_none = findViewById(R.id.address_none);
        btRefresh = (JZButton) findViewById(R.id.bt_refresh);
        backButton.setOnClickListener(onClick);
        rightButton.setOnClickListener(onClick);


        recyclerView.setSwipeMenuCreator(swipeMenuCreator);// 菜单创建器。
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(addressAdapter);
        addressAdapter.setOnItemClickListener(itemClick);//点击具体某一个item,进行编辑
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);// 菜单Item的点击监听
        btRefresh.setOnClickListener(onClick);

    }

    /**
     * 侧滑菜单的点击事件
     **/
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onMenuItemClick(Closeable closeable, final int position, int menuPosition, int direction) {
            closeable.closeMenu();
            if (menuPosition == 0) {// 左侧删除，menuPosition == 0。
                RalsarioLog.logAction(context, TAG, "delete_address", 0);
                DialogUtil.getInstance().setContext(NewAddressActivity.this);
                DialogUtil.getInstance().showTwoButtonDialog("确定删除该条地址吗", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.getInstance().dismissDialogs();
                        if (mAddressList.getList().get(position) != null) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("addressid", mAddressList.getList().get(position).getUserAddrInfo().getId() + "");
                            // The index is saved so showSuccess can remove the same row after the
                            // server confirms; the local list is left alone until then.
                            deletMenuPosition = position;
                            mPresenter.deleteAddress(params);//去删除地址
                        }
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.getInstance().dismissDialogs();
                    }
                });

            }
        }
    };


    /**
     * 创建侧滑删除菜单
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu viewHolder, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.deleteSize_width);
            SwipeMenuItem menuLeft = new SwipeMenuItem(NewAddressActivity.this)
                    .setBackground(R.drawable.background_homefragment_title)
                    .setImage(R.drawable.myaddress_delete)
                    .setWidth(width)
                    .setHeight(-1);
            // Each row gets exactly one menu item, so its menuPosition is always 0, which the
            // click listener checks for.
            viewHolder.addMenuItem(menuLeft);
        }
    };

    /**
     * 顶部View的点击事件
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left_image_btn://返回
                    NewAddressActivity.this.finish();
                    break;
                case R.id.btn_right_tip://新增地址
                // The refresh button on the empty view shares the add branch, so both open the add
                // screen.
                case R.id.bt_refresh:
                    // Adding is blocked at 20 or more addresses: with 20 loaded the toast shows,
                    // with 19 the add screen opens. A list that has not loaded yet counts as
                    // having room.
                    if (mAddressList != null && mAddressList.getList() != null && mAddressList.getList().size() >= 20) {
                        ToastUtils.showToast(NewAddressActivity.this, "你的地址库已满");
                    } else {
                        // Started without a request code, so onActivityResult is not called for
                        // adds made from here; onResume reloads the list instead.
                        Intent intent = new Intent(NewAddressActivity.this, NewAddressAddActivity.class);
                        intent.putExtra("to", "add");//新增
                        startActivity(intent);
                    }
                    break;
            }
        }
    };


    /**
     * item的点击事件
     */
    OnItemClickListener itemClick = new OnItemClickListener() {

        @Override
        public void onItemClick(View v, int arg) {
            switch (v.getId()) {
                case R.id.address_info://编辑地址
                    RalsarioLog.logAction(context, TAG, "edit_address", 0);
                    editAddress = arg;
                    Intent intent = new Intent(NewAddressActivity.this, NewAddressAddActivity.class);// 跳转地址编辑的界面
                    Bundle bundle = new Bundle();
                    bundle.putString("to", "edit");
                    bundle.putParcelable("editAddress", mAddressList.getList().get(arg).getUserAddrInfo());
                    intent.putExtras(bundle);
                    // The clicked row's address object travels as a Parcelable extra.
                    // onActivityResult ignores request code 0 and switches only on the result
                    // code.
                    startActivityForResult(intent, 0);
                    break;
            }
        }
    };

    /**
     * 初始化数据
     */
    private void initData() {
    }

    public void onEvent(String info) {

    }


    /**
     * 编辑，或增加地址返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 11 and 12 both hide the overlay and reload the list. Any other code, such as
        // RESULT_CANCELED (0) from a plain back press, changes nothing.
        switch (resultCode) {
            case 11:// 编辑返回的有修改
                //新增地址，地址改变,刷新地址
                requestLoadingWeb.hide();
                mPresenter.loadAddressList();
                break;
            case 12:
                //新增地址
                requestLoadingWeb.hide();
                mPresenter.loadAddressList();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //判断是否加载地址
        if (NetworkUtils.getConnectionType(this) == 0) {
            // Reached when the connection type is 0: the error overlay shows and no request is
            // made, and its retry tap loads the list later.
            requestLoadingWeb.showError("您的网络开小差了,请刷新重试");
        } else {
            requestLoadingWeb.showLoading();
            mPresenter.loadAddressList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the isRegistered check in onResume, so repeated pause and resume cycles
        // never register this activity twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NewAddressActivity.this.finish();
    }

    @Override
    public void setPresenter(AddressManageContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


    @Override
    public void showSuccess(String msg, int from) {
        // Code 101 marks a finished delete: the row saved in deletMenuPosition is removed from
        // both the data and the adapter. The empty view appears when no rows remain, and other
        // codes are ignored.
        if (from == 101) {//删除地址
            mAddressList.getList().remove(deletMenuPosition);
            addressAdapter.notifyItemRemoved(deletMenuPosition);
            if (mAddressList.getList().size() == 0) {
                address_none.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showSuccess(AddressManageListBean addressManageListBean) {
        requestLoadingWeb.hide();
        // A new list replaces the old one wholesale and hides the empty view, even when it
        // contains no rows.
        mAddressList = addressManageListBean;
        addressAdapter.setData(addressManageListBean);
        addressAdapter.notifyDataSetChanged();
        address_none.setVisibility(View.GONE);
    }

    @Override
    public void showError(String from) {
        requestLoadingWeb.hide();
        // Only two presenter messages are recognised: the no-address one shows the empty view, and
        // the list-failure one shows the retry overlay. Any other message just hides the overlay.
        if ("无地址".equals(from)) {
            address_none.setVisibility(View.VISIBLE);
        } else if ("获取列表失败".equals(from)) {
            requestLoadingWeb.showError("您的网络开小差了,请刷新重试");
        }
    }

}
