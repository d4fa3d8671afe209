/*
 * Screen shared by "create address" and "edit address", with the mode chosen by whether the
 * launching intent's "to" extra equals "edit". In edit mode the fields and an AMapLocation are
 * filled from the passed UserAddrInfoBean. In create mode a one-shot AMap location fix fills the
 * place name and region. The search screen can replace either through onActivityResult. Text
 * watchers keep the save button enabled only while all fields pass checkNull. Save builds a JSON
 * string and hands it to the presenter as an add or an update, and the presenter reports back
 * through showSuccess or showError.
 */
package com.dortefen.jiazheng.modules.address.addresslist.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ralsario.lib.common.activity.RalsarioBaseActivity;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.address.addresslist.AddressManageContract;
import com.dortefen.jiazheng.modules.address.addresslist.AddressRepository;
import com.dortefen.jiazheng.modules.address.addresslist.data.AddressManageListBean;
import com.dortefen.jiazheng.modules.address.addresslist.data.UserAddrInfoBean;
import com.dortefen.jiazheng.modules.address.addresslist.presenter.AddressManagePresenter;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.AutoClearEditView;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 新增地址和修改地址公用
 */

public class NewAddressAddActivity extends RalsarioBaseActivity implements AMapLocationListener, AddressManageContract.View {

    // 返回按钮
    private ImageButton backButton;
    // 中间标题
    private JZTextView titleText;
    // 编辑地址
    private JZTextView editAddress;
    // 添加详细地址
    private AutoClearEditView addDetaileAddress;
    // 编辑电话
    private AutoClearEditView editPhone;
    // 右上角btn
    private JZButton rightButton;
    // 底部添加地址按钮
    private TextView buttomAddAddress;
    /**
     * Created in getMyLocation and stopped and released in onDestroy; it stays null if location
     * permission is never granted.
     */
    private AMapLocationClient mlocationClient = null;
    /**
     * Region and coordinates that save serialises. It is set from the edit bean, from a successful
     * fix in create mode only, or from the search screen's result, and save reads it without a
     * null check.
     */
    private AMapLocation mAmapLocation;
    /**
     * Last successful fix in either mode; it is forwarded to the search screen only when it
     * carries a city.
     */
    private AMapLocation appLocation;
    // 获取返回的地址名称
    public static final int ADDRESSNAME = 272;
    /**
     * Contact name field, capped at 20 characters by its text watcher.
     */
    private AutoClearEditView editName;
    // 城市编号
    private String localId = "";
    /**
     * Id of the address being edited, as a string; it stays empty in create mode and is written to
     * the JSON "id" field.
     */
    private String mId = "";

    /**
     * Parcelable read from the "editAddress" extra in edit mode; the delete confirmation reads its
     * id.
     */
    private UserAddrInfoBean userAddrInfoBean;
    private String json = null;
    /**
     * Reused across saves; each save overwrites the single "address" key with fresh JSON.
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, views and listeners are set up in one pass right after the base onCreate.
        initContentView();
    }

    /**
     * Order matters: initView finds the views that initData writes to. Listeners are attached
     * last, so text set in initData does not fire the watchers, and onResume's checkNull covers
     * that.
     */
    protected void initContentView() {
        setContentView(R.layout.address_manage_add);
        initView();
        initData();
        setListeners();
    }

    /********************** Data Handler ***************************/

    private void initData() {
        // A missing intent extra yields null, which is not "edit", so it falls into create mode.
        if (getIntent() != null && "edit".equals(getIntent().getStringExtra("to"))) {
            RalsarioLog.reportWidgetEvent("edit_address_management");
            titleText.setText("编辑地址");
            // The right-hand button is only looked up and shown in edit mode, which is why delete
            // is only reachable there.
            rightButton = (JZButton) findViewById(R.id.btn_right_tip);
            rightButton.setText("删除地址");
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(OnClickListener);
            rightButton.setTextColor(getResources().getColor(R.color.add_address_text_content));
            // 获取传递的实体类
            userAddrInfoBean = getIntent().getExtras().getParcelable("editAddress");
            // Returning here also skips the permission request below, so no location fix is
            // started and mAmapLocation stays null.
            if (userAddrInfoBean == null) {
                return;
            }
            if (!StringUtils.isEmptyNull(userAddrInfoBean.getPoiName())) {
                editAddress.setText(userAddrInfoBean.getPoiName());
            }
            if (!StringUtils.isEmptyNull(userAddrInfoBean.getDetailAddress())) {
                String detaileAddress = userAddrInfoBean.getDetailAddress();
                // Trimmed to the same 50-character cap the detail watcher enforces; a 60-character
                // stored address keeps its first 50 characters.
                if (detaileAddress.length() > 50) {
                    detaileAddress = detaileAddress.substring(0, 50);
                }
                addDetaileAddress.setText(detaileAddress);
            }
            if (!StringUtils.isEmptyNull(userAddrInfoBean.getContactMobile())) {
                editPhone.setText(userAddrInfoBean.getContactMobile());
            }
            if (!StringUtils.isEmptyNull(userAddrInfoBean.getContactName())) {
                String contactName = userAddrInfoBean.getContactName();
                // Matches the 20-character cap of the name watcher.
                if (contactName.length() > 20) {
                    contactName = contactName.substring(0, 20);
                }
                editName.setText(contactName);
                // Puts the cursor after the prefilled name.
                editName.setSelection(editName.getText().toString().length());
            }
            // Rebuilds an AMapLocation from the stored fields so the save path reads the same
            // object type in both modes.
            mAmapLocation = new AMapLocation("");
            mAmapLocation.setCountry(userAddrInfoBean.getCountry());
            mAmapLocation.setProvince(userAddrInfoBean.getProvince());
            mAmapLocation.setCity(userAddrInfoBean.getCityName());
            mAmapLocation.setDistrict(userAddrInfoBean.getDistrict());
            mAmapLocation.setStreet(userAddrInfoBean.getStreet());
            mAmapLocation.setLatitude(userAddrInfoBean.getLat());
            mAmapLocation.setLongitude(userAddrInfoBean.getLng());

            // Appending "" turns the bean's values into strings for the JSON.
            localId = userAddrInfoBean.getCityId() + "";
            mId = userAddrInfoBean.getId() + "";
        } else {
            titleText.setText("新增地址");
            RalsarioLog.reportWidgetEvent("create_address_management");
            // 获取登陆时返回的手机号
            if (!StringUtils.isEmptyNull(UserUtils.getInstance().getPhone())) {
                editPhone.setText(UserUtils.getInstance().getPhone());
            }
        }

        // Request code 2 is matched in onRequestPermissionsResult; if permission is already
        // granted, locating starts at once.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        } else {
            getMyLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }

        if (DialogUtil.getInstance() != null) {
            DialogUtil.getInstance().release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // An empty result array, such as from an interrupted request, is handled the same
                // as a denial.
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        getMyLocation();
                    } else {
                        if (getIntent() != null && !"edit".equals(getIntent().getStringExtra("to"))) {
                            // Without location in create mode, the address field only shows a hint
                            // that prompts the user to tap and search.
                            editAddress.setHint("点击搜索地址");
                        }
                    }
                } else {
                    if (getIntent() != null && !"edit".equals(getIntent().getStringExtra("to"))) {
                        editAddress.setHint("点击搜索地址");
                    }

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Starts a single high-accuracy fix with reverse-geocoded address data; the result arrives
     * asynchronously in onLocationChanged on this activity.
     */
    public void getMyLocation() {
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * An error code of 0 is success. In edit mode a fix never overwrites the stored address and
     * only updates appLocation, which is used to seed the search screen.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                if (getIntent() != null && !"edit".equals(getIntent().getStringExtra("to"))) {
                    //获取当前位置信息
                    mAmapLocation = amapLocation;
                    // Showing the AOI name fires the address text watcher, which re-evaluates the
                    // save button.
                    editAddress.setText(amapLocation.getAoiName());
                }
                appLocation = amapLocation;
            } else {
                //显示错误信息，ErrCode是错误码，errInfo是错误信息
                if (getIntent() != null && !"edit".equals(getIntent().getStringExtra("to"))) {
                    editAddress.setHint("点击搜索地址");
                }
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void showSuccess(AddressManageListBean addresses) {
    }

    /**
     * Only order codes 0 and 101 close the screen; any other code just dismisses the loading
     * dialog.
     */
    @Override
    public void showSuccess(String msg, int order) {
        DialogUtil.getInstance().dismissLoading();
        if (order == 0 || order == 101) {
            finish();
        }
    }

    @Override
    public void showError(String errormsg) {
        DialogUtil.getInstance().dismissLoading();
        ToastUtils.showToast(this, errormsg);
    }

    @Override
    public void setPresenter(AddressManageContract.Presenter presenter) {
        // Also assigned directly in initView; this covers the presenter registering itself.
        mPresenter = presenter;
    }

    private AddressManageContract.Presenter mPresenter;

    /**
     * Dispatches on resultCode, not requestCode, so the search screen must finish with result code
     * 272 for its data to be read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // 获取返回的地址名称
            case ADDRESSNAME:
                if (data != null) {
                    editAddress.setText(data.getExtras().getString("addressName"));
                    // 获取城市编号
                    if (data.getExtras().getString("localId") == null) {
                        localId = "";
                    } else {
                        localId = data.getExtras().getString("localId");
                    }
                    // Replaces the region and coordinates in both modes, so an edited address
                    // takes the searched place's location.
                    mAmapLocation = data.getParcelableExtra("mAmapLocation");
                }
                break;
            default:
                break;
        }
    }

    /********************** Widget &&Listener Related ***************************/

    private void initView() {
        // The presenter is created before any view lookup and started immediately with the
        // repository singleton.
        mPresenter = new AddressManagePresenter(AddressRepository.getInstance(), this);
        mPresenter.start();
        editName = (AutoClearEditView) findViewById(R.id.edit_name);
        editName.setFocusable(true);
        editName.setFocusableInTouchMode(true);
        editName.requestFocus();
        // Shows the keyboard on entry, with focus already requested on the name field above.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // 返回按钮
        backButton = (ImageButton) findViewById(R.id.title_left_image_btn);
        backButton.setOnClickListener(OnClickListener);
        // 中间标题
        titleText = (JZTextView) findViewById(R.id.title_text);
        // 编辑地址
        editAddress = (JZTextView) findViewById(R.id.edit_address);
        // 添加详细地址
        addDetaileAddress = (AutoClearEditView) findViewById(R.id.add_detaile_address);
        editPhone = (AutoClearEditView) findViewById(R.id.edit_phone);
        // 底部添加地址按钮
        buttomAddAddress = (TextView) findViewById(R.id.text_save);
        // Cursors stay hidden until the field is tapped; the click and touch listeners in
        // setListeners turn them back on.
        addDetaileAddress.setCursorVisible(false);
        editPhone.setCursorVisible(false);
        // Passing null means clearing these fields triggers no extra callback.
        addDetaileAddress.setOnClearListener(null);
        editPhone.setOnClearListener(null);
    }

    /**
     * One listener shared by the back button, the delete button, the address field and the save
     * button, dispatched by view id.
     */
    View.OnClickListener OnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left_image_btn:
                    Intent intent1 = new Intent();
                    // Result code 15 with an empty intent tells the caller the user left without
                    // saving.
                    NewAddressAddActivity.this.setResult(15, intent1);
                    finish();
                    break;
                case R.id.btn_right_tip:
                    hintKeyboard();
                    // The dialog helper is re-initialised with this activity before every show,
                    // since onDestroy releases it.
                    DialogUtil.getInstance().init(NewAddressAddActivity.this);
                    DialogUtil.getInstance().showDialog("确定删除该条地址吗", "确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            DialogUtil.getInstance().dismissDialog();
                            HashMap<String, String> params = new HashMap<String, String>();
                            // Sends only the address id; the dialog closes before the request, and
                            // the loading dialog is not shown for delete.
                            params.put("addressid", userAddrInfoBean.getId() + "");
                            mPresenter.deleteAddress(params);
                        }
                    }, "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            DialogUtil.getInstance().dismissDialog();
                            // On cancel, the soft-input mode is set to hidden and, after a 250 ms
                            // delay, the keyboard is toggled via the input method manager.
                            getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            editName.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }, 250);
                        }
                    });
                    break;
                case R.id.edit_address:// 编辑地址
                    Intent intent = new Intent(NewAddressAddActivity.this, NewAddressSearchActivity.class);
                    Bundle bundle = new Bundle();
                    // The search screen gets the current fix only when it has a city; otherwise it
                    // receives an empty bundle.
                    if (appLocation != null && !StringUtils.isEmpty(appLocation.getCity())) {
                        bundle.putParcelable("mAmapLocation", appLocation);
                    }
                    intent.putExtras(bundle);
                    // 返回页面
                    startActivityForResult(intent, 1);
                    break;
                case R.id.text_save:
                    // Rejects any run of 11 consecutive digits anywhere in the detail text. For
                    // example, "Room 13800001111" is refused, while "Room 1380 0001 111" passes.
                    if (addDetaileAddress.getText().toString().matches("^.*\\d{11}.*$")) {
                        ToastUtils.showToast(NewAddressAddActivity.this, "请不要在详细地址中输入连续的11位数字哦");
                    } else {
                        // Region values of "null" or "(null)" become empty strings before they are
                        // placed in the JSON.
                        mAmapLocation.setCountry(onFilterStr(mAmapLocation.getCountry()));
                        mAmapLocation.setProvince(onFilterStr(mAmapLocation.getProvince()));
                        mAmapLocation.setCity(onFilterStr(mAmapLocation.getCity()));
                        mAmapLocation.setDistrict(onFilterStr(mAmapLocation.getDistrict()));
                        mAmapLocation.setStreet(onFilterStr(mAmapLocation.getStreet()));

                        // JSON is built by string concatenation. The phone, place name, detail
                        // address and contact name pass through escapeJson. gaodeLocation is
                        // "latitude,longitude", and isDefault is always "0".
                        json = "{\"id\":\"" + mId + "\",\"phone\":\"" + escapeJson(editPhone.getText().toString().trim()) + "\","
                                + "\"country\":\"" + mAmapLocation.getCountry() + "\",\"province\":\"" + mAmapLocation.getProvince() + "\",\"city\":\""
                                + mAmapLocation.getCity() + "\","
                                + "\"district\":\"" + mAmapLocation.getDistrict() + "\",\"street\":\"" + mAmapLocation.getStreet() + "\","
                                + "\"poiname\":\"" + escapeJson(editAddress.getText().toString()) + "\",\"detailAddress\":\""
                                + escapeJson(addDetaileAddress.getText().toString()) + "\",\"gaodeLocation\":\"" + mAmapLocation.getLatitude() + ","
                                + mAmapLocation.getLongitude() + "\",\"isDefault\":\"0\",\"uid\":\""
                                + UserUtils.getInstance().getUid() + "\",\"contactName\":\"" + escapeJson(editName.getText().toString().trim())
                                + "\",\"localId\":\"" + localId + "\"}";
                        params.put("address", json);
                        Log.e("json===", json.toString());
                        // Connection type 0 is treated as offline; the request is then not sent
                        // and the user is asked to retry.
                        if (NetworkUtils.getConnectionType(NewAddressAddActivity.this) != 0) {
                            DialogUtil.getInstance().init(NewAddressAddActivity.this);
                            DialogUtil.getInstance().showLoadingWithMessage("保存中");
                            // Add versus update is chosen by the title text, which is "新增地址" only
                            // when initData took the create branch.
                            if ("新增地址".equals(titleText.getText().toString())) {
                                mPresenter.addAddress(params);
                            } else {
                                mPresenter.updateAddress(params);
                            }
                        } else {
                            ToastUtils.showToast(NewAddressAddActivity.this, "您的网络开小差了,请重试");
                        }
                    }
                    break;
            }
        }
    };

    View.OnClickListener retryClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    /**
     * 动态设置listener.
     */
    private void setListeners() {
        editAddress.setOnClickListener(OnClickListener);
        backButton.setOnClickListener(OnClickListener);
        // Save starts disabled; only checkNull makes it clickable once every field is valid.
        buttomAddAddress.setClickable(false);
        buttomAddAddress.setOnClickListener(OnClickListener);
        // All three callbacks of each watcher call checkNull, so the button state tracks every
        // edit.
        editAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                checkNull();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                checkNull();
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkNull();
            }
        });

        // 顾客姓名
        editName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkNull();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                checkNull();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pasting 25 characters deletes characters 20 to 25 and shows a toast. The delete
                // edits the Editable, which re-enters this watcher with length 20, so it stops
                // there.
                if (s.length() > 20) {
                    s.delete(20, editName.getText().toString().length());
                    ToastUtils.showToast(NewAddressAddActivity.this, "最多不超过20个字符");

                }
                checkNull();
            }
        });
        editName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editName.setFocusable(true);
                editName.setCursorVisible(true);
                editName.setSelection(editName.getText().toString().length());
            }
        });
        // Returning false lets normal touch handling, such as focusing and opening the keyboard,
        // continue after the cursor is shown.
        editName.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editName.setFocusable(true);
                editName.setCursorVisible(true);
                editName.setSelection(editName.getText().toString().length());
                return false;
            }
        });
        addDetaileAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addDetaileAddress.setFocusable(true);
                addDetaileAddress.setCursorVisible(true);
                addDetaileAddress.setSelection(addDetaileAddress.getText().toString().length());
            }
        });
        addDetaileAddress.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                addDetaileAddress.setFocusable(true);
                addDetaileAddress.setCursorVisible(true);
                addDetaileAddress.setSelection(addDetaileAddress.getText().toString().length());
                return false;
            }
        });
        // 详细地址
        addDetaileAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkNull();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                checkNull();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stripped characters are written back with setText, which re-enters this watcher.
                // The second pass finds nothing to strip, and the cursor is moved to the end.
                String containSpecialSymbol = stringFilter(s.toString());
                if (!s.toString().equals(containSpecialSymbol)) {
                    addDetaileAddress.setText(containSpecialSymbol);
                    addDetaileAddress.setSelection(containSpecialSymbol.length());
                }
                // Enforces the 50-character cap that initData also applies to stored text.
                if (addDetaileAddress.getText().toString().length() > 50) {
                    s.delete(50, addDetaileAddress.getText().toString().length());
                    ToastUtils.showToast(NewAddressAddActivity.this, "最多不超过50个字符");
                }
                checkNull();
            }
        });

        // 手机号码
        editPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editPhone.setFocusable(true);
                editPhone.setCursorVisible(true);
                editPhone.setSelection(editPhone.getText().toString().length());

            }
        });
        editPhone.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editPhone.setFocusable(true);
                editPhone.setCursorVisible(true);
                editPhone.setSelection(editPhone.getText().toString().length());
                return false;
            }
        });
        editPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                checkNull();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                checkNull();
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkNull();
            }
        });
    }

    /**
     * 过滤特殊字符
     */

    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[~@%#*_\\/-/+=$!^(){}/[/]:*?<>|\"\n\t]";
        // Removes every character listed in the bracket class, such as @, %, #, $, quotes, newline
        // and tab; "A#1@B" becomes "A1B". The pattern is compiled on each call.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    // 转义用户输入，使其可安全放入JSON字符串值中
    private static String escapeJson(String str) {
        // JSONObject.quote adds surrounding quotes and escapes quotes, backslashes and control
        // characters; dropping the first and last character leaves only the escaped body, so a"b
        // becomes a\"b.
        String quoted = JSONObject.quote(str);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * 根据textview的宽高自动换行
     */
    private String autoSplitText(final TextView textView) {
        // Rewraps text to the view's width after padding, so it needs a laid-out view whose width
        // is known.
        final String rawText = textView.getText().toString(); // 原始文本
        final Paint tvPaint = textView.getPaint(); // paint，包含字体等信息
        final float tvWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight(); // 控件可用宽度

        // 将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                // 如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                // Character widths are summed. When a character would overflow, a newline is
                // inserted, the width resets, and --cnt makes the loop measure that same character
                // again at the start of the new line.
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    if (lineWidth <= tvWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            // Every line gets a newline; the last one is removed below unless the original text
            // ended with one.
            sbNewText.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }

    // 判断输入框是否为空，决定保存按钮是否可点
    private void checkNull() {
        // Enables save only when name, address, detail and phone are non-empty and the untrimmed
        // phone text is exactly 11 characters; "138 0000 000", at 12 characters, keeps the button
        // disabled.
        if (!StringUtils.isEmpty(editName.getText().toString())
                && !StringUtils.isEmpty(editAddress.getText().toString())
                && !StringUtils.isEmpty(addDetaileAddress.getText().toString())
                && !StringUtils.isEmpty(editPhone.getText().toString().trim())
                && editPhone.getText().toString().length() == 11) {
            buttomAddAddress.setClickable(true);
            buttomAddAddress.setEnabled(true);

        } else {
            buttomAddAddress.setClickable(false);
            buttomAddAddress.setEnabled(false);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates the button because text prefilled in initData was set before the watchers
        // were attached.
        checkNull();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Hides the keyboard only when it is active and a focused view with a window token exists.
     */
    private void hintKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Maps the strings "null" and "(null)" to empty; any other value, including a real null, is
     * returned unchanged.
     */
    private String onFilterStr(String str) {
        if ("(null)".equals(str) || "null".equals(str)) {
            return "";
        }
        return str;
    }
}
