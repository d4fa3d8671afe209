/*
 * Shows the user's saved addresses in a RecyclerView and lets them add, edit, delete or choose a
 * default. All server calls go through requestGetData, whose type string decides how the reply is
 * handled: a list reply refills addressBeans, a delete reply triggers a list reload, and list and
 * default replies are posted as that same string over EventBus to onEvent, which updates the
 * views. The list is reloaded on every onResume and after the add or edit screen returns certain
 * result codes. The row indices saved in the item click handler must be set before the set-default
 * request, because onEvent reads them when the reply arrives.
 */
package com.dortefen.jiazheng.activity;

import android.os.Parcelable;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.lib.annotation.RalsarioRouter;
import com.ralsario.lib.web.RalsarioNetProxy;
import com.ralsario.lib.web.RalsarioRequset;
import com.ralsario.lib.web.FailureCallBack;
import com.ralsario.lib.web.SuccessCallBack;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.AddressAdapter;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.AddressBaseBean;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RalsarioRouter(value = "myaddress/jumpPage")
public class AddressActivity extends BaseActivity {

    Context context = this;
    String TAG = "AddressActivity";
    View changeDefault, addressEdit, addressDelete,address_none;
    /**
     * The one list the screen works on: each list reply clears and refills it, and the adapter
     * reads it through mData, so adapter positions index straight into it.
     */
    ArrayList<AddressBean> addressBeans = new ArrayList<>();
    RecyclerView recyclerView;
    AddressAdapter addressAdapter;
    /**
     * Wrapper handed to the adapter; onEvent sets its type to "addressItem" and its content to
     * addressBeans before each refresh.
     */
    AddressBaseBean mData;

    // 削除するアドレスの位置
    int deleteAddress;
    // デフォルトのアドレスを設置した時の位置
    int newDefaultAddress;
    /**
     * Index of the row that was the default when a set-default request was sent; onEvent clears
     * its flag on success.
     */
    int oldDefaultAddress;
    // 編集する時、アドレスリストの中で、編集の一つはどこですか
    int editAddress;
    /**
     * The row passed to the edit screen; both edit beans start as empty objects from initData.
     */
    AddressBean oldEditAddress;
    AddressBean newEditAddress;

    RelativeLayout buttomAddAddress;
    LinearLayoutManager linearLayoutManager;

    TextView text_title;
    private TextView textView;
    ImageButton backButton;

    String webHost="http://203.0.113.10:8274";

    /**
     * Per-city address config store, read when adding an address to get the maximum count and the
     * message shown when it is reached.
     */
    DatabaseUtil dbUtil;

    @Override
    protected void initContentView() {
        // Registered here so replies to the first load reach onEvent; onPause unregisters and
        // onResume registers again only if not already registered, so the two never stack.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_address_layout);
        // Must be set before any click handler runs, since the add-address branch reads it.
        dbUtil = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
        initView();
        initData();
        // The shared dialog helper is pointed at this activity so the dialogs raised from this
        // screen attach to it.
        DialogUtil.getInstance().setContext(this);
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestLoading is created in initView, so the check only guards a destroy that happens
        // before the view was built.
        if (requestLoading != null)
            requestLoading.release();
    }

    private void initView() {
        mask = findViewById(R.id.address_mask);
        secondPart = findViewById(R.id.address_mask_second);
        backButton = (ImageButton) findViewById(R.id.back_button);
        recyclerView = (RecyclerView) findViewById(R.id.address_recyclerview);
        addressAdapter = new AddressAdapter(this, R.id.address_recyclerview);
        changeDefault = findViewById(R.id.address_defaultbutton);
        changeDefaultIcon = (ImageView) findViewById(R.id.default_icon);
        changeDefaultText = (TextView) findViewById(R.id.default_text);
        addressEdit = findViewById(R.id.address_editbutton);
        addressDelete = findViewById(R.id.address_deletebutton);
        // One loading view over the whole window shows progress, the error text and the retry
        // action for every request on this screen.
        requestLoading = new RequestLoadingWeb(getWindow());
        requestLoading.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the full list only when the loading view reports status 2; clicks
                // in any other status do nothing.
                if (requestLoading.getStatus() == 2) {
                    requestGetData(null, APPConfig.URLS.getAddressListUrl(), "succeed_all", true);
                }
            }
        });
        address_none = findViewById(R.id.address_none);
        buttomAddAddress = (RelativeLayout) findViewById(R.id.add_address);
        text_title = (TextView) findViewById(R.id.text_title);
        textView = (TextView) findViewById(R.id.txt_orderstate);
        // The back button, the title (used as the add button) and the guide mask share one
        // listener that switches on view id.
        backButton.setOnClickListener(onClick);
        text_title.setOnClickListener(onClick);
        linearLayoutManager =
                new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(addressAdapter);
        // Row buttons report through the adapter with their row position, which itemClick uses to
        // index addressBeans.
        addressAdapter.setOnItemClickListener(itemClick);
        mask.setOnClickListener(onClick);
    }

    private void initData() {
        mData = new AddressBaseBean();
        oldEditAddress = new AddressBean();
        newEditAddress = new AddressBean();
    }

    // ########################network###########################
    protected RequestLoadingWeb requestLoading;
    private NetworkUtils networkUtils;
    private FrameLayout loading_framelayout;


    /**
     * Sends one request with the default headers and the given params (null for the list). The
     * type string picks the handling: "succeed_all" parses the list, "succeed_default" confirms a
     * default change, "succeed_delete" reloads the list. Any other type is accepted but its reply
     * is ignored. Network failure shows the retry error view.
     */
    public void requestGetData(HashMap<Object, Object> params, String path, final String
                                       type, boolean showLoading) {

        // Set-default passes false here, so the screen stays usable and the result appears as a
        // toast.
        if (showLoading) {
            requestLoading.showLoading();
        }
        RalsarioNetProxy.getProxy(new RalsarioRequset.Builder().url(path).heads(MyHelp
                .buildDefaultHeaders()).params(params).build(), new SuccessCallBack() {
            @Override
            public void onSuccess(Object o) {
                // A null reply is only logged; the loading view keeps whatever state it had.
                if (o != null) {
                    Log.e("bean", "initData---o!=null" + o.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(o.toString());
                        if ("succeed_all".equals(type)) {
                            // Only code 0 counts as success; any other code shows the error view
                            // instead of touching the list.
                            if (jsonObject != null && jsonObject.getInt("code") == 0) {
                                // 首先解析json,然后赋值adapter
                                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                                if (jsonArray != null) {
                                    // The list is cleared before parsing, so a missing key in,
                                    // say, the third entry leaves two entries in it, but no event
                                    // is posted and the adapter keeps showing its previous
                                    // content.
                                    addressBeans.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject tem = jsonArray.getJSONObject(i);
                                        AddressBean addressBean = new AddressBean();
                                        addressBean.setCompleteAddress(tem.getString("completeAddress"));
                                        addressBean.setIsDefault(tem.getInt("isDefault"));
                                        addressBean.setAddressId(tem.getLong("id"));
                                        addressBean.setAddressDetail(tem.getString("detailAddress"));
                                        addressBean.setAddressCity(tem.getString("city"));
                                        addressBean.setCityCode(tem.getString("citycode"));
                                        addressBean.setAddressTel(tem.getString("phone"));
                                        addressBean.setAddressDistrict(tem.getString("district"));
                                        addressBean.setAddressProvince(tem.getString("province"));
                                        addressBean.setAddressStreet(tem.getString("street"));
                                        addressBean.setUid(tem.getLong("uid"));
                                        addressBean.setAddressPOI(tem.getString("poiname"));
                                        addressBean.setContactName(tem.getString("contactName"));
                                        // The Baidu location is read as "lng,lat": "116.40,39.91"
                                        // gives lng 116.40 and lat 39.91. Any value that does not
                                        // split into exactly two parts stores 0 for both.
                                        if (tem.getString("baiduLocation").split(",").length == 2) {
                                            addressBean.setLngBaidu(Double.parseDouble(tem.getString("baiduLocation").split(",")[0]));
                                            addressBean.setLatBaidu(Double.parseDouble(tem.getString("baiduLocation").split(",")[1]));
                                        } else {
                                            addressBean.setLatBaidu(0);
                                            addressBean.setLngBaidu(0);
                                        }
                                        // The same two-part check applies to the Gaode location,
                                        // with 0 stored for both coordinates otherwise.
                                        if (tem.getString("gaodeLocation").split(",").length == 2) {
                                            addressBean.setLatGaode(Double.parseDouble(tem.getString("gaodeLocation").split(",")[0]));
                                            addressBean.setLngGaode(Double.parseDouble(tem.getString("gaodeLocation").split(",")[1]));
                                        } else {
                                            addressBean.setLatGaode(0);
                                            addressBean.setLngGaode(0);
                                        }
                                        addressBean.setStatus(tem.getInt("status"));
                                        addressBeans.add(addressBean);
                                    }
                                    // Posting the type string hands the parsed list to onEvent,
                                    // which does the view work.
                                    EventBus.getDefault().post(type);
                                } else {
                                    requestLoading.showError("解析失败,请刷新重试");
                                }
                            } else {
                                requestLoading.showError("返回数据错误，请重试");
                            }
                        } else if ("succeed_default".equals(type)) {
                            if (jsonObject != null && jsonObject.getInt("code") == 0) {
                                // The list is not reloaded here; onEvent flips the two default
                                // flags locally.
                                EventBus.getDefault().post(type);
                            } else {
                                DialogUtil.getInstance().showDialogWithIcon("返回数据错误，请重试", null, 0, "我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Dismissing the error dialog also hides the loading view
                                        // so the screen is usable again.
                                        DialogUtil.getInstance().dismissDialogs();
                                        requestLoading.hideLoading();
                                    }
                                });
                            }
                        } else if ("succeed_delete".equals(type)) {
                            if (jsonObject != null && jsonObject.getInt("code") == 0) {
                                // A successful delete reloads the whole list from the server
                                // instead of removing the row locally, so the list and default
                                // flags come back in the server's state.
                                requestGetData(null, APPConfig.URLS.getAddressListUrl(), "succeed_all", true);
                            } else {
                                DialogUtil.getInstance().showDialogWithIcon("返回数据错误，请重试", null, 0, "我知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtil.getInstance().dismissDialogs();
                                        requestLoading.hideLoading();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestLoading.showError("解析失败,请刷新重试");
                    }

                } else {
                    Log.d("bean", "initData---elsenull");
                }
            }
        }, new FailureCallBack() {
            @Override
            public void onFailure(String errMsg) {
                Log.d("bean", "initData---onFailurenull");
                requestLoading.showError("您的网络开小差了,请刷新重试");
            }
        });
    }


    View secondPart, mask;
    ImageView changeDefaultIcon;
    TextView changeDefaultText;

    /**
     * Receives the type strings posted by requestGetData. Every event hides the loading view
     * first, so a list reply ends the spinner shown by requestGetData.
     */
    public void onEvent(String event) {
        requestLoading.hideLoading();
        if ("succeed_all".equals(event)) {
            // An empty list shows the empty-address view and hides the rows.
            if (addressBeans == null || addressBeans.size() == 0) {
                //显示“我的地址为空界面”
                address_none.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                // On first launch a guide mask covers the list. Its second part is sized from the
                // distance between the tops of the first two child views once they are laid out.
                if (MyHelp.isFirstLaunch(this)) {
                    Log.i("-----", "show mask");
                    mask.setVisibility(View.VISIBLE);
                    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            View first = recyclerView.getChildAt(0);
                            View second = recyclerView.getChildAt(1);
                            if (first != null) {
                                // The listener removes itself as soon as the first row exists, so
                                // the height is set at most once. With only one row the second
                                // part keeps its layout height.
                                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                if (second != null) {
                                    // Rows whose tops are at 0 and 180 pixels give the second part
                                    // a minimum height of 180, one row's height.
                                    secondPart.setMinimumHeight(second.getTop() - first.getTop());
                                }
                            }
                        }
                    });
                } else {
                    mask.setVisibility(View.GONE);
                }
                address_none.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter gets the same list instance, so later local changes to addressBeans
                // show after notifyDataSetChanged.
                mData.setType("addressItem");
                mData.setContent(addressBeans);
                addressAdapter.setData(mData);
                addressAdapter.notifyDataSetChanged();
            }
        } else if ("succeed_default".equals(event)) {
            requestLoading.hideLoading();
            MyHelp.showToastWithIcon(this, R.drawable.toastsuccess, "设置成功");
            // Uses the indices saved when the row was tapped. With the default at row 0 and a tap
            // on row 2, row 0 gets 0 and row 2 gets 1. If the list was reloaded and reordered
            // meanwhile, these indices refer to the new rows.
            addressBeans.get(oldDefaultAddress).setIsDefault(0);
            addressBeans.get(newDefaultAddress).setIsDefault(1);
            mData.setContent(addressBeans);
            addressAdapter.setData(mData);
            addressAdapter.notifyDataSetChanged();
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_button:
                    finish();
                    break;
                case R.id.text_title:// 添加地址
                    RalsarioLog.logAction(context, TAG, "add_address", 0);
                    // Without a config for the user's city, the cap stays 15 and the message stays
                    // empty. The message is read before the count, so a config with the message
                    // but an unreadable maxCount keeps the cap at 15 with the configured message.
                    int maxCount = 15;
                    String tips = "";
                    if (!StringUtils.isEmpty(dbUtil.getAddressConfig(UserUtils.getInstance().getAddressCityId()))) {
                        try {
                            JSONObject addressConfig = new JSONObject(dbUtil.getAddressConfig(UserUtils.getInstance().getAddressCityId()));
                            tips = addressConfig.getString("beyondLengthTips");
                            maxCount = Integer.parseInt(addressConfig.getString("maxCount"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // At or above the cap, for example 15 addresses with the default cap, only the
                    // message dialog shows and the add screen is not opened.
                    if (addressBeans != null && addressBeans.size() >= maxCount) {
                        DialogUtil.getInstance().showDialogWithIcon(tips, null, 0, "我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.getInstance().dismissDialogs();
                            }
                        });
                    } else {
                        Intent intent = new Intent(AddressActivity.this, AddressAddActivity.class);
                        intent.putExtra("to", "add");
                        intent.putExtra("count", addressBeans == null ? "0" : (Serializable) addressBeans.size());
                        // Request code 10 is not checked on return; onActivityResult switches on
                        // the result code only.
                        startActivityForResult(intent, 10);
                    }
                    break;
                case R.id.address_mask:
                    mask.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Returns the index of the first row whose default flag is 1, or -1 if no row has it. A null
     * or empty list returns 0.
     */
    private int findDefaultAddress() {
        if (addressBeans != null && addressBeans.size() != 0) {
            for (int i = 0; i < addressBeans.size(); i++) {
                if (addressBeans.get(i).getIsDefault() == 1) {
                    return i;
                }
            }
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Handles the buttons inside a row. position is the adapter position of the tapped row and
     * indexes addressBeans directly.
     */
    AddressAdapter.OnItemClickListener itemClick = new AddressAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, final int position) {

            switch (view.getId()) {
                case R.id.address_defaultbutton:// 设置默认地址
                    RalsarioLog.logAction(context, TAG, "setdefault_address", 0);
                    if (addressBeans == null || addressBeans.size() == 0) {
                        break;
                    } else {
                        // The target index is stored even when no request follows. A request is
                        // sent only when the tapped row is not already the default and some row
                        // currently is; with no default in the list, tapping does nothing.
                        newDefaultAddress = position;
                        if (addressBeans.get(position).getIsDefault() == 0 && findDefaultAddress() != -1) {
                            if (NetworkUtils.getConnectionType(context) == 0) {
                                MyHelp.showToastWithIcon(AddressActivity.this, R.drawable.toastfailblack, "请检查网络");
                            }
                            // The old index must be saved before the request, since onEvent reads
                            // it when the reply arrives.
                            oldDefaultAddress = findDefaultAddress();
                            HashMap<Object, Object> params = new HashMap<>();
                            params.put("addressid", addressBeans.get(position).getAddressId());
                            requestGetData(params, APPConfig.URLS.getAddressSetDefaultUrl(), "succeed_default", false);
                        }
                    }
                    break;
                case R.id.address_editbutton:// 编辑地址
                    RalsarioLog.logAction(context, TAG, "edit_address", 0);
                    // The edit screen receives the bean as a Parcelable together with the list
                    // size and the row's current default flag, and it is started with request code
                    // 0.
                    oldEditAddress = addressBeans.get(position);
                    editAddress = position;
                    Intent intent = new Intent(AddressActivity.this, AddressAddActivity.class);
                    intent.putExtra("editAddress", (Parcelable) oldEditAddress);
                    intent.putExtra("to", "edit");
                    intent.putExtra("count", addressBeans.size());
                    intent.putExtra("isDefault", oldEditAddress.getIsDefault());
                    startActivityForResult(intent, 0);
                    break;
                case R.id.address_deletebutton://删除地址
                    RalsarioLog.logAction(context, TAG, "delete_address", 0);
                    DialogUtil.getInstance().showTwoButtonDialog("确定删除该条地址吗", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.getInstance().dismissDialogs();
                            // The row index is kept in deleteAddress and the id of that row is
                            // sent. The list reply that follows a successful delete replaces the
                            // rows.
                            if (addressBeans.get(position) != null) {
                                deleteAddress = position;
                                HashMap<Object, Object> params = new HashMap<>();
                                params.put("addressid", addressBeans.get(position).getAddressId());
                                requestGetData(params, APPConfig.URLS.getAddressDeleteUrl(), "succeed_delete", true);
                            }
                        }
                    }, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.getInstance().dismissDialogs();
                            // Cancelling refreshes the adapter so the row is redrawn in its normal
                            // state.
                            addressAdapter.notifyDataSetChanged();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 10, 11 and 12 from the add or edit screen reload the list; any other code
        // leaves it as is. onResume runs afterwards and starts its own list load.
        switch (resultCode) {
            case 10:
            case 11:
            case 12:
                requestLoading.hideLoading();
                requestGetData(null, APPConfig.URLS.getAddressListUrl(), "succeed_all", true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again after onPause unregistered. Replies that arrived while unregistered were
        // not delivered, which is why the list is reloaded below.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A connection type of 0 is treated as offline: the error view shows, the order-state text
        // is hidden, and the retry listener is set again with the same status-2 reload rule as in
        // initView.
        if (NetworkUtils.getConnectionType(this) != 0) {
            requestGetData(null, APPConfig.URLS.getAddressListUrl(), "succeed_all", true);
        } else {
            requestLoading.showError("您的网络开小差了,请刷新重试");
            textView.setVisibility(View.GONE);
            requestLoading.setRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (requestLoading.getStatus() == 2) {
                        requestGetData(null, APPConfig.URLS.getAddressListUrl(), "succeed_all", true);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering while paused keeps replies that finish in the background from reaching
        // onEvent and touching the views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
