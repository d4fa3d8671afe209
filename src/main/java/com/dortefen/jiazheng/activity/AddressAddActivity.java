/*
 * Shows a form for creating or editing a service address, fills it from intent extras and the
 * user's stored phone, and posts it to the server as a JSON string. initContentView inflates the
 * layout and then calls initView, initData and setListeners in that order, because the last two
 * use the views initView looks up. The AddressBean in oldEditAddress is the shared working copy:
 * intent extras, results from AddressChooseActivity, text watchers and the default checkbox all
 * write into it. The save click copies the three input fields into it before serialising. The save
 * button is enabled only through checkNull, which the text watchers, layout changes and onResume
 * call; a server code of 0 hands the bean back to the caller.
 */
package com.dortefen.jiazheng.activity;

import android.os.Parcelable;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralsario.lib.web.RalsarioNetProxy;
import com.ralsario.lib.web.RalsarioRequset;
import com.ralsario.lib.web.FailureCallBack;
import com.ralsario.lib.web.SuccessCallBack;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.AutoClearEditView;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加订单地址
 *
 */
public class AddressAddActivity extends BaseActivity implements View.OnLayoutChangeListener {

    /**
     * Kept only so the LOCATION_SERVICE constant can be reached when the location manager is
     * looked up.
     */
    Context context = AddressAddActivity.this;
    String TAG = "AddressAddActivity";
    /**
     * Rebuilt from oldEditAddress on each save click and then stored under "address" in params, so
     * a retry resends the text from the last save click.
     */
    String json = null;// 地址的json序列化
    private NetworkUtils networkUtils;
    /**
     * 提交或请求需要向服务器传递的参数
     */
    final HashMap<Object, Object> params = new HashMap<>();
    ImageButton backButton;// 返回按钮
    TextView editStreet;// 街道地址
    AutoClearEditView editBuilding;// 门牌号
    AutoClearEditView editTel;// 联系电话
    TextView buttomAddAddress;// 保存按钮
    private TextView textView;// 请求时，数据加载提示
    /**
     * Starts as an empty bean so initView can read it before any data arrives. initData may swap
     * in the "editAddress" extra, and onActivityResult may swap in a returned bean.
     */
    AddressBean oldEditAddress = new AddressBean();
    AddressBean newEditAddress = new AddressBean();// 修改后的地址实体
    private FrameLayout loading_framelayout;// 请求数据提示
    protected RequestLoadingWeb requestLoading;// 请求数据 页
    /**
     * Set in onResume from whether the GPS provider is enabled: "high" if it is, "low" if not.
     */
    String locationMode;// 定位精度模式--high/low
    TextView text;// 标题
    CheckBox checkBox;// 设为默认地址复选框
    View setDefaultView;// 设为地址复选框所在布局的父布局
    /**
     * Filled in initView from the default display height.
     */
    private int screenHeight = 0;
    /**
     * A third of screenHeight, used by onLayoutChange to tell a soft keyboard opening or closing
     * from smaller layout shifts.
     */
    private int keyHeight = 0;
    private View activityRootView;

    /**
     * All setup is left to initContentView; only the base class runs here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initContentView() {
        // 设定页面
        setContentView(R.layout.activity_addressadd_layout);
        // Keeps the soft keyboard hidden when the page opens, so no field pops it up before the
        // user taps one.
        this.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initView must run first, since initData and setListeners dereference the views it finds;
        // with the order swapped they would meet null fields.
        initView();
        initData();
        setListeners();
        // Binds the shared DialogUtil instance to this activity so the GPS and save-failure
        // dialogs show on this window.
        DialogUtil.getInstance().setContext(this);
    }

    /**
     * 根据传入参数初始化界面数据
     */
    private void initData() {
        // The "set as default" row shows only when the caller passes a non-zero "count" and an
        // "isDefault" other than 1. For example, count=3, isDefault=0 shows it, while count=3,
        // isDefault=1 or a missing count hides it.
        if (getIntent().getIntExtra("count", 0) != 0
                && 1 != getIntent().getIntExtra("isDefault", 0)) {
            setDefaultView.setVisibility(View.VISIBLE);
        } else {
            setDefaultView.setVisibility(View.GONE);
        }
        // Edit mode only when the "to" extra equals "edit"; any other value or a missing extra
        // takes the new-address branch.
        if ("edit".equals(getIntent().getStringExtra("to"))) {
            text.setText("编辑服务地址");
            // Replaces the empty starting bean with the caller's bean, which is null if the extra
            // is absent. The null check below then leaves every field unfilled.
            oldEditAddress = getIntent().getParcelableExtra("editAddress");
            if (oldEditAddress != null) {
                if (!StringUtils.isEmptyNull(oldEditAddress.getAddressPOI())) {
                    editStreet.setText(oldEditAddress.getAddressPOI());
                }
                // The house-number field falls back to the district when the bean has no detail
                // text.
                if (!StringUtils.isEmptyNull(oldEditAddress.getAddressDetail())) {
                    editBuilding.setText(oldEditAddress.getAddressDetail());
                } else {
                    if (!StringUtils.isEmptyNull(oldEditAddress
                            .getAddressDistrict())) {
                        editBuilding.setText(oldEditAddress.getAddressDistrict());
                    }
                }
                // Phone comes from the address first, then from the stored user phone.
                if (!StringUtils.isEmptyNull(oldEditAddress.getAddressTel())) {
                    editTel.setText(oldEditAddress.getAddressTel());
                } else {
                    if (UserUtils.getInstance().getUserPhone() != null) {
                        editTel.setText(UserUtils.getInstance().getUserPhone());
                    }
                }

            }
        } else {
            text.setText("新增服务地址");
            // A new address has no phone of its own, so the user's stored phone pre-fills it when
            // that phone is non-empty.
            if (!StringUtils.isEmptyNull(UserUtils.getInstance().getUserPhone())) {
                editTel.setText(UserUtils.getInstance().getUserPhone());
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AddressBean editAddress = new AddressBean();
        // Branches on resultCode rather than requestCode, so both the GPS-settings request (0) and
        // the chooser request (1) end up here. Codes other than 10 and 11 change nothing.
        switch (resultCode) {
            case 10:// 新增地址，更新界面
                oldEditAddress = data.getParcelableExtra("editAddress");
                refreshView();
                break;
            case 11:// 编辑地址，更新界面
                editAddress = data.getParcelableExtra("editAddress");
                // The returned bean replaces the working copy, but the id of the address being
                // edited is carried over onto it. That way a later save still takes the update
                // path rather than the add path.
                long addId = oldEditAddress.getAddressId();
                oldEditAddress = editAddress;
                oldEditAddress.setAddressId(addId);
                refreshView();
                break;
        }
    }

    private void initView() {
        text = (TextView) findViewById(R.id.address_title_text);
        activityRootView = findViewById(R.id.rootView);// 设置布局变化的监听
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // For example, a 1920-pixel-high display gives a threshold of 640 pixels.
        keyHeight = screenHeight / 3;
        backButton = (ImageButton) findViewById(R.id.back_button);
        editStreet = (TextView) findViewById(R.id.add_street_text);
        editBuilding = (AutoClearEditView) findViewById(R.id.edit_building);
        editTel = (AutoClearEditView) findViewById(R.id.edit_tel);
        buttomAddAddress = (TextView) findViewById(R.id.text_save);
        textView = (TextView) findViewById(R.id.txt_orderstate);
        checkBox = (CheckBox) findViewById(R.id.setDefaultCbx);
        setDefaultView = findViewById(R.id.layout_setdefault);
        // 请求数据时显示
        requestLoading = new RequestLoadingWeb(this.getWindow());
        loading_framelayout = (FrameLayout) findViewById(R.id.loading_framelayout);
        // At this point oldEditAddress is still the empty bean from the field initializer, since
        // initData has not run yet.
        if (oldEditAddress != null) {
            if (!StringUtils.isEmptyNull(oldEditAddress.getAddressDistrict())) {
                editStreet.setText(oldEditAddress.getAddressCity()
                        + oldEditAddress.getAddressDistrict());
            } else {
                editStreet.setText(oldEditAddress.getAddressCity());
            }
            if (!StringUtils.isEmptyNull(oldEditAddress.getAddressDetail()))
                editBuilding.setText(oldEditAddress.getAddressDetail());
            if (!StringUtils.isEmptyNull(oldEditAddress.getAddressTel())) {
                editTel.setText(oldEditAddress.getAddressTel());
            } else {
                editTel.setText(UserUtils.getInstance().getUserPhone());
            }

        } else {
            // Reached only if oldEditAddress is null here; it repeats the phone fallback of the
            // branch above.
            if (!StringUtils.isEmptyNull(oldEditAddress.getAddressTel())) {

                editTel.setText(oldEditAddress.getAddressTel());
            } else {
                editTel.setText(UserUtils.getInstance().getUserPhone());
            }

        }
        // Cursors and clear buttons stay hidden until the user taps a field; the click listeners
        // in setListeners turn them back on.
        editBuilding.setCursorVisible(false);
        editTel.setCursorVisible(false);
        editBuilding.setClearButton(null);
        editTel.setClearButton(null);
        // The loading frame is made visible here; requestLoading then swaps it between loading,
        // error and hidden states.
        loading_framelayout.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        // 注册监听
        activityRootView.addOnLayoutChangeListener(this);
        editStreet.setClickable(true);
        editStreet.setFocusable(true);
        backButton.setOnClickListener(OnClickListener);
        editStreet.setOnClickListener(OnClickListener);
        // The save button starts unclickable; only checkNull can enable it.
        buttomAddAddress.setClickable(false);
        buttomAddAddress.setOnClickListener(OnClickListener);
        // Every callback reruns checkNull, so the save button follows the street text as it
        // changes, including when a chosen POI is written in by refreshView.
        editStreet.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                checkNull();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                checkNull();
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkNull();
            }
        });
        // On Enter release the event's string form is written into the bean's detail and the key
        // is consumed; other keys pass through. The save click later overwrites the detail with
        // the field text.
        editBuilding.setOnKeyListener(new View.OnKeyListener() {// 输入完后按键盘上的enter键
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    oldEditAddress.setAddressDetail(event.toString());
                    return true;
                }
                return false;
            }
        });
        editBuilding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear button only appears when there is text to clear.
                if (!StringUtils.isEmpty(editBuilding.getText().toString())) {
                    editBuilding.getClearButton().setVisible(true, true);
                }
                editBuilding.setCursorVisible(true);
                // Moves the cursor to the end of the existing text.
                editBuilding.setSelection(editBuilding.getText().toString()
                        .length());
            }
        });
        editBuilding.addTextChangedListener(new TextWatcher() {
            // Length after filtering, read by afterTextChanged to decide whether to truncate.
            private int jslength = 0;
            int selectionEnd = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                checkNull();
                jslength = before + count;
                String trim = editBuilding.getText().toString();
                String replaceAll = stringFilter(trim);
                // setText re-enters this watcher; on that second pass the text is already
                // filtered, so the strings match and the recursion stops.
                if (!trim.equals(replaceAll)) {
                    editBuilding.setText(replaceAll);
                }

                // setText resets the cursor, so it is put back at the end. The truncation in
                // afterTextChanged relies on this end position.
                editBuilding.setSelection(editBuilding.length());
                jslength = editBuilding.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                checkNull();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the house number at 15 characters. With 17 characters and the cursor at 17,
                // delete(15, 17) leaves 15. The delete fires this watcher again, but by then the
                // length is 15, so nothing more is removed.
                if (jslength > 15) {
                    selectionEnd = editBuilding.getSelectionEnd();
                    s.delete(15, selectionEnd);

                }
                // Keeps the bean's detail in step with the field after filtering and truncation.
                oldEditAddress.setAddressDetail(s.toString());
                checkNull();
            }
        });
        // Same Enter handling as the house-number field: it writes into the detail, not the phone,
        // and is consumed.
        editTel.setOnKeyListener(new View.OnKeyListener() {// 输入完后按键盘上的enter键
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    oldEditAddress.setAddressDetail(event.toString());
                    return true;
                }
                return false;
            }

        });
        editTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the clear button only when the phone field has text; unlike the
                // house-number field, the cursor position is left alone.
                if (!StringUtils.isEmpty(editTel.getText().toString())) {
                    editTel.getClearButton().setVisible(true, true);
                }
                editTel.setCursorVisible(true);
            }
        });
        // Every callback reruns checkNull so the button tracks the 11-character phone rule as the
        // user types.
        editTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                checkNull();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                checkNull();
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkNull();

            }
        });
        checkBox.setClickable(true);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            /**
             * 点击设定是否默认地址
             */
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Stores 1 for a default address and 0 otherwise, and swaps the checkbox image to
                // match.
                if (!isChecked) {
                    oldEditAddress.setIsDefault(0);
                    checkBox.setBackgroundResource(R.drawable.address_sel_unseleted);
                } else {
                    oldEditAddress.setIsDefault(1);
                    checkBox.setBackgroundResource(R.drawable.address_sel_seleted);
                }
            }
        });
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms, as on a first layout, are ignored. With keyHeight 640, a bottom going from
        // 1800 to 1000 (a drop of 800) counts as the keyboard opening, and the reverse counts as
        // it closing. Either way the button state is rechecked.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            checkNull();
        } else {
            if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                checkNull();
            }
        }
    }

    /**
     * 按钮监听
     */
    View.OnClickListener OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Returns result code 15 with an empty intent and closes without saving.
                case R.id.back_button: {
                    Intent intent = new Intent();
                    AddressAddActivity.this.setResult(15, intent);
                    AddressAddActivity.this.finish();
                    break;
                }
                case R.id.add_street_text:
                    Log.i("-----", "enter 地图---");
                    int type = NetworkUtils
                            .getConnectionType(AddressAddActivity.this);
                    // A connection type of 0 takes the error branch below; any other value
                    // proceeds to the location checks.
                    if (type != 0) {

                        LocationManager alm = (LocationManager) AddressAddActivity.this
                                .getSystemService(context.LOCATION_SERVICE);
                        // Without GPS the user may open location settings or continue into the
                        // chooser at "low" precision; with GPS the chooser opens at "high".
                        if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                            DialogUtil.getInstance().showCustomDialog("定位服务未开启", "为了更准确地获得您的定位，请到系统中去开启GPS定位功能", 0, "去设置", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent callGPSSettingIntent = new Intent(
                                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    // Request code 0. When the settings screen returns,
                                    // onActivityResult sees its resultCode, and onResume re-reads
                                    // the GPS state.
                                    startActivityForResult(callGPSSettingIntent,
                                            0);
                                }
                            }, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissDialogs();
                                    Intent intent = new Intent(
                                            AddressAddActivity.this,
                                            AddressChooseActivity.class);
                                    // The chooser gets the current id and default flag so it can
                                    // carry them with the address it returns.
                                    intent.putExtra("addressId",
                                            oldEditAddress.getAddressId());
                                    intent.putExtra("isDefault",
                                            oldEditAddress.getIsDefault());
                                    intent.putExtra("locationMode", "low");
                                    // Request code 1; the chosen address comes back through
                                    // onActivityResult as resultCode 10 or 11.
                                    startActivityForResult(intent, 1);
                                }
                            });
                        } else {
                            Intent intent = new Intent(AddressAddActivity.this,
                                    AddressChooseActivity.class);
                            intent.putExtra("addressId",
                                    oldEditAddress.getAddressId());
                            intent.putExtra("isDefault",
                                    oldEditAddress.getIsDefault());
                            intent.putExtra("locationMode", "high");
                            startActivityForResult(intent, 1);
                        }
                    } else {
                        // The retry listener attached here only hides the error page; it does not
                        // reopen the chooser.
                        requestLoading.showError("您的网络开小差了,请刷新重试");
                        textView.setVisibility(View.GONE);
                        requestLoading.setOnRetryListener(retryClick);
                    }
                    break;
                case R.id.text_save:// 点击保存
                    getIntent();
                    // The three visible fields overwrite the bean's values, so edits made after a
                    // chooser result are what get sent.
                    oldEditAddress.setAddressPOI(editStreet.getText().toString());
                    oldEditAddress.setAddressDetail(editBuilding.getText()
                            .toString());
                    oldEditAddress.setAddressTel(editTel.getText().toString());
                    // Only an empty-string country is replaced; a null country stays null and is
                    // written as the text null by jsonEscape.
                    if ("".equals(oldEditAddress.getAddressCountry()))
                        oldEditAddress.setAddressCountry("中国");
                    // Every value, including the numeric id and isDefault, is written as a JSON
                    // string. gaodeLocation is "lat,lng", e.g. "39.9,116.4". Text values are
                    // escaped before being concatenated, so quotes or backslashes keep the JSON
                    // valid.
                    json = "{\"id\":\"" + oldEditAddress.getAddressId()
                            + "\",\"phone\":\""
                            + jsonEscape(oldEditAddress.getAddressTel())
                            + "\",\"country\":\""
                            + jsonEscape(oldEditAddress.getAddressCountry())
                            + "\",\"province\":\""
                            + jsonEscape(oldEditAddress.getAddressProvince())
                            + "\",\"city\":\""
                            + jsonEscape(oldEditAddress.getAddressCity())
                            + "\",\"district\":\""
                            + jsonEscape(oldEditAddress.getAddressDistrict())
                            + "\",\"citycode\":\""
                            + jsonEscape(oldEditAddress.getCityCode())
                            + "\",\"adcode\":\"" + jsonEscape(oldEditAddress.getAdCode())
                            + "\",\"street\":\""
                            + jsonEscape(oldEditAddress.getAddressStreet())
                            + "\",\"poiname\":\""
                            + jsonEscape(oldEditAddress.getAddressPOI())
                            + "\",\"detailAddress\":\""
                            + jsonEscape(oldEditAddress.getAddressDetail())
                            + "\",\"gaodeLocation\":\""
                            + oldEditAddress.getLatGaode() + ","
                            + oldEditAddress.getLngGaode()
                            + "\",\"isDefault\":\""
                            + oldEditAddress.getIsDefault() + "\",\"uid\":\""
                            + jsonEscape(oldEditAddress.getUid()) + "\"}";
                    // params is a field, so the retry listener below resends this same JSON even
                    // if the fields change before the retry.
                    params.put("address", json);

                    int netType = NetworkUtils
                            .getConnectionType(AddressAddActivity.this);
                    // Same network test as the street click, made before the loading page is
                    // shown.
                    if (netType != 0) {
                        requestLoading.showLoading();
                        if (oldEditAddress != null) {
                            // A non-zero id means the address already exists on the server, so the
                            // update URL is used; an id of 0 posts to the add URL.
                            if (oldEditAddress.getAddressId() != 0) {
                                requestPostData(
                                        params,
                                        APPConfig.URLS.getAddressUpdateUrl(),
                                        "succeed_update");
                            } else {
                                requestPostData(params,
                                        APPConfig.URLS.getAddressAddUrl(),
                                        "succeed_add");
                            }
                        }

                    } else {
                        requestLoading.showError("您的网络开小差了,请刷新重试");
                        // Looks the loading hint up again and hides it while the error page is
                        // showing.
                        textView = (TextView) findViewById(R.id.txt_orderstate);
                        textView.setVisibility(View.GONE);
                        requestLoading.setOnRetryListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 重新请求网络
                                if (requestLoading.getStatus() == 2) {
                                    requestLoading.showLoading();// 查询处理中.......
                                    if (oldEditAddress != null) {
                                        if (oldEditAddress.getAddressId() != 0) {
                                            requestPostData(
                                                    params,
                                                    APPConfig.URLS.getAddressUpdateUrl(),
                                                    "succeed_update");
                                        } else {
                                            requestPostData(
                                                    params,
                                                    APPConfig.URLS.getAddressAddUrl(),
                                                    "succeed_add");
                                        }
                                    }
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 刷新
     */

    View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Used after the street-click network error; it just dismisses the error page.
            requestLoading.hideLoading();
        }
    };

    /**
     * 输入框过滤
     *
     * @throws PatternSyntaxException
     */
    public static String stringFilter(String str)
            throws PatternSyntaxException {
        // Removes each character in the class. For example, "Room#3(A)" becomes "Room3A". The
        // pattern is compiled again on every call.
        String regEx = "[~@%#*_\\/-/+=$!^(){}/[/]:*?<>|\"\n\t]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll(""); // 将输入的特殊字符换为空字符
    }

    /**
     * 根据输入内容启用或禁用保存按钮
     */
    private void checkNull() {
        // Enables save only when street, house number and phone are all non-empty and the phone is
        // exactly 11 characters long. A 10-character phone such as "1381234567" keeps the button
        // disabled.
        if (StringUtils.isEmpty(editStreet.getText().toString())
                || StringUtils.isEmpty(editBuilding.getText().toString())
                || StringUtils.isEmpty(editTel.getText().toString())
                || editTel.getText().toString().length() != 11) {
            buttomAddAddress.setClickable(false);
            buttomAddAddress.setEnabled(false);
        } else {
            buttomAddAddress.setClickable(true);
            buttomAddAddress.setEnabled(true);
        }
    }

    /**
     * Applies the same default-row visibility rule as initData, then copies the POI and phone from
     * the bean; the house-number field is left as it is.
     */
    private void refreshView() {
        if (getIntent().getIntExtra("count", 0) != 0
                && 1 != getIntent().getIntExtra("isDefault", 0)) {
            setDefaultView.setVisibility(View.VISIBLE);
        } else {
            setDefaultView.setVisibility(View.GONE);
        }
        // The POI replaces the street text only when present, so an empty POI keeps whatever was
        // shown.
        if (oldEditAddress != null) {
            if (!StringUtils.isEmptyNull(oldEditAddress.getAddressPOI())) {
                editStreet.setText(oldEditAddress.getAddressPOI());
            }
            if (!StringUtils.isEmptyNull(oldEditAddress.getAddressTel())) {
                editTel.setText(oldEditAddress.getAddressTel());
            } else {
                if (UserUtils.getInstance().getUserPhone() != null) {
                    editTel.setText(UserUtils.getInstance().getUserPhone());
                }
            }

        } else {
            if (UserUtils.getInstance().getUserPhone() != null) {
                editTel.setText(UserUtils.getInstance().getUserPhone());
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the button on return from other screens, since the text may have been set while
        // the activity was paused.
        checkNull();
        editStreet.setFocusable(true);
        editBuilding.setClearButton(null);
        editTel.setClearButton(null);
        LocationManager alm = (LocationManager) AddressAddActivity.this
                .getSystemService(context.LOCATION_SERVICE);
        // The GPS state is read again here because the user may have just come back from the
        // location settings screen.
        if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            locationMode = "low";
        } else {
            locationMode = "high";
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called again after the base class handles back.
        super.onBackPressed();
        finish();
    }

    /**
     * JSONObject.quote adds surrounding quotes and escapes the text; the substring drops those
     * quotes so the caller can add its own. For example, a"b is quoted as "a\"b" and returned as
     * a\"b. A null value becomes the text null through String.valueOf.
     */
    private static String jsonEscape(Object value) {
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * The dialog's only button closes it and hides the loading page, leaving the form editable for
     * another save.
     */
    private void showSaveFailedDialog() {
        DialogUtil.getInstance()
                .showDialogWithIcon(
                        "地址保存失败",
                        "可能由于网络异常或输入内容中含特殊字符，请检查后重新尝试保存~",
                        0, "我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissDialogs();
                        requestLoading.hideLoading();
                    }
                });
    }

    /**
     * 服务端提交地址
     */
    public void requestPostData(final HashMap<Object, Object> map,
                                String url, String flag) {
        /**
         * 请求成功的回调
         */
        final SuccessCallBack dataBack = new SuccessCallBack() {
            // A null response, a non-zero code or unparseable JSON all end in the failure dialog;
            // only code 0 closes the page.
            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    Log.e("bean", "initData---" + response.toString());
                    JSONObject jsonObject;
                    try {
                        // getInt below throws JSONException if "code" is missing or not numeric,
                        // which also leads to the failure dialog.
                        jsonObject = new JSONObject(response.toString());

                        if (jsonObject != null
                                && (jsonObject.getInt("code") == 0)) {
                            if (oldEditAddress != null) {
                                Intent intent = new Intent();
                                // The bean goes back under "oldEditAddress". An existing address
                                // is returned with result 11 and from 2, and a new one with result
                                // 10 and from 1. These are the same codes onActivityResult
                                // handles.
                                if (oldEditAddress.getAddressId() != 0) {
                                    intent.putExtra("oldEditAddress",
                                            (Parcelable) oldEditAddress);
                                    intent.putExtra("from", 2);
                                    setResult(11, intent);
                                } else {
                                    intent.putExtra("oldEditAddress",
                                            (Parcelable) oldEditAddress);
                                    intent.putExtra("from", 1);
                                    setResult(10, intent);
                                }

                            }
                            finish();
                        } else {
                            showSaveFailedDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showSaveFailedDialog();
                    }

                } else {
                    Log.d("bean", "initData---null");
                    showSaveFailedDialog();
                }

            }
        };
        final FailureCallBack errorBack = new FailureCallBack() {
            // A transport failure is logged and shows the failure dialog, which hides the loading
            // page when dismissed.
            @Override
            public void onFailure(String errMsg) {
                Log.d("bean", "initData---null");
                showSaveFailedDialog();
            }
        };
        // The map is sent as the request parameters, together with the default headers from
        // MyHelp. The flag argument plays no part in building the request.
        RalsarioRequset request = new RalsarioRequset.Builder().url(url)
                .heads(MyHelp.buildDefaultHeaders()).params(map).build();
        RalsarioNetProxy.postProxy(request, dataBack, errorBack);
    }
}
