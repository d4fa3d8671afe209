/*
 * Drives the screen for placing a recurring cleaning order: it reads a worker id, an address and a
 * schedule bean from the fragment arguments, fetches the worker's profile, checks the address
 * against that worker, and posts the order. Control moves through activities started for result:
 * the worker list returns under 8888 with a new worker and schedule, the time picker under 7779
 * with a new schedule, and the failure screen under 7771, which leads back to the picker with the
 * conflicting times. The fields sid, timeBean, startTime, orderService and trueTime are filled by
 * setDateTime and the worker lookup, and createorder reads them all. The submit button is switched
 * on and off as those lookups and address checks succeed or fail.
 */
package com.dortefen.jiazheng.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.network.NetUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.AppointmentResultActivity;
import com.dortefen.jiazheng.activity.AppointmentResultFailActivity;
import com.dortefen.jiazheng.activity.ChangqiServiceTimeActivity;
import com.dortefen.jiazheng.activity.WorkerListFrameActivity;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.asytask.CommonPostTask;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.CycleTimeBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.manager.AddressManager;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.RalsarioTextUtils;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements the address callback so that every address edit reruns whichever address check isAlse
 * selects.
 */
public class PeriodicOrderFragment extends RalsarioFragment implements View.OnClickListener,
        AddressManager.OnAddressChangeCallBack {
    private Intent iten;
    private Button textDate;
    /**
     * Holds the most recent address-check task, from either getDistance or getDistanceNormal; each
     * new check replaces it.
     */
    private CommanNewTask alseTask;
    private CommanNewTask getAuntTask;
    private CommonPostTask makeOrderTask;
    /**
     * Worker id sent with the lookup, the address checks, the order and the picker screens; it is
     * replaced whenever the worker list returns under 8888.
     */
    private Long sid;
    private String sname;
    private String sphone;
    /**
     * Starts at -1 and nothing in this class reassigns it; it is passed unchanged to the saved
     * order and to the failure screen.
     */
    private float hour = -1;
    private String startTime = null;
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
    private String cityId;
    /**
     * True when the arguments carry an order id; it locks the worker row and makes address changes
     * use getDistance instead of getDistanceNormal.
     */
    private boolean isAlse = false;
    private TextView ayiName;
    private TextView ayiName1;
    private TextView textNoaunt;
    private Button makeOrder;
    private Bundle myBundle;
    private View mRootView;
    View linearlayout_check;
    /**
     * Service time strings taken from timeBean; confirmOrderInfo refuses to submit while this is
     * null or empty.
     */
    private String[] orderService;
    private TableLayout listDate;
    private TextView orderStartTime;
    private TextView text_check;
    private TextView xiaoshigong_text;
    private TextView ayiPrice1;
    /**
     * First ten characters of startTime, sent as begin_server_time when the order is created.
     */
    private String trueTime;
    private RoundImageView touxiang1;
    private ImageView img_jin1;
    private TranslateAnimation yuesao_days_anima;
    private CheckBox check;
    private RelativeLayout userAyi1;
    private TextView txtTiaoji1;
    private ImageView right_ayi_image1;
    private AddressManager mAddressManager;
    private RelativeLayout relavateChosedate;
    /**
     * Schedule bean shared by the picker screens and createorder; setDateTime overwrites it with
     * whatever the given bundle holds, null included.
     */
    CycleTimeBean timeBean;
    /**
     * Filled by optDouble from the worker lookup, so a missing workerprice field gives NaN rather
     * than an exception; sent as originalprice.
     */
    double servicePrice;
    /**
     * Worker type from the lookup; the value 2 shows img_jin1, any other value hides it, and the
     * value is sent with the order.
     */
    int workType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept, so initview and its argument handling run only
        // the first time the view is created.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_periodic_order, container, false);
            initview();
        }

        // A kept view may still be attached to its previous container, and returning a view that
        // already has a parent would make the framework throw when adding it.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;

    }

    @Override
    public void onResume() {
        // Registers for address changes on each resume; the null check covers a resume before
        // initview has built the manager.
        if (mAddressManager!=null) {
            mAddressManager.setOnAddressChangeCallBack(this);
        }
        super.onResume();
    }
    /**
     * Expects getArguments to be non-null, because every step below reads myBundle without a
     * check.
     */
    private void initview () {
        myBundle = getArguments();
        // The manager binds to address views inside mRootView; if it cannot find them, the
        // exception is only logged and the address from the arguments is never applied.
        mAddressManager = new AddressManager(getActivity(), 1, "");
        try {
            mAddressManager.initAddress(mRootView, false);
            mAddressManager.setAddress((AddressBean)myBundle.getSerializable("addressBean"));
        } catch (AddressManager.CantFindAddressViewException e) {
            e.printStackTrace();
        }
        linearlayout_check = mRootView.findViewById(R.id.linearlayout_check);
        // Tapping the whole row flips the checkbox, which in turn fires the colour listener set up
        // below.
        linearlayout_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check.setChecked(!check.isChecked());
            }
        });
        relavateChosedate = (RelativeLayout) mRootView.findViewById(R.id.relavate_chosedate);
        relavateChosedate.setOnClickListener(this);
        listDate = (TableLayout) mRootView.findViewById(R.id.list_date);
        listDate.setStretchAllColumns(true);
        ayiName = (TextView) mRootView.findViewById(R.id.ayi_name);
        textNoaunt = (TextView) mRootView.findViewById(R.id.text_noaunt);

        text_check = (TextView) mRootView.findViewById(R.id.text_check);
        xiaoshigong_text = (TextView) mRootView.findViewById(R.id.xiaoshigong_text);
        orderStartTime = (TextView) mRootView.findViewById(R.id.order_starttime);
        touxiang1 = (RoundImageView) mRootView.findViewById(R.id.image_ayi1);
        img_jin1 = (ImageView) mRootView.findViewById(R.id.img_jin1);

        textDate = (Button) mRootView.findViewById(R.id.text_date);
        userAyi1 = (RelativeLayout) mRootView.findViewById(R.id.text_ayi1);
        userAyi1.setOnClickListener(this);
        textDate.setOnClickListener(this);
        makeOrder = (Button) mRootView.findViewById(R.id.sure_button);
        makeOrder.setOnClickListener(this);
        // Submit starts disabled; the worker lookup and the address checks are what turn it on.
        makeOrder.setEnabled(false);
        check = (CheckBox) mRootView.findViewById(R.id.xiaoshigong_check);
        ayiPrice1 = (TextView) mRootView.findViewById(R.id.ayi_price1);
        ayiName1 = (TextView) mRootView.findViewById(R.id.ayi_name1);
        right_ayi_image1 = (ImageView) mRootView.findViewById(R.id.right_ayi_image1);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                if (arg1) {

                    check.setTextColor(getResources().getColor(R.color.add_address_text_content));
                    text_check.setTextColor(getResources().getColor(R.color.add_address_text_content));
                    xiaoshigong_text.setTextColor(getResources().getColor(R.color.add_address_text_content));
                } else {
                    check.setTextColor(getResources().getColor(R.color.address_text_hint));
                    text_check.setTextColor(getResources().getColor(R.color.address_text_hint));
                    xiaoshigong_text.setTextColor(getResources().getColor(R.color.address_text_hint));
                }
            }
        });
        // An order id in the arguments fixes the worker: the arrow is hidden, the row cannot be
        // tapped and isAlse selects the getdistence check.
        if (RalsarioTextUtils.isEmpty(myBundle.getString("orderid"))) {
            right_ayi_image1.setVisibility(View.VISIBLE);
            userAyi1.setEnabled(true);
            isAlse = false;

        } else {
            right_ayi_image1.setVisibility(View.INVISIBLE);
            userAyi1.setEnabled(false);
            isAlse = true;
        }
        // The schedule is applied before any lookup, so a bundle that already carries
        // periodicTimeBean shows its times at once.
        setDateTime(myBundle);
        // With the periodicOrder flag, the worker is looked up and submit stays off until the
        // address check enables it.
        if (myBundle.getBoolean("periodicOrder")) {
            sid = myBundle.getLong("sid");
            continueGetAunt();
            makeOrder.setEnabled(false);
        }

        // With a non-zero sid and code 7775, name and address come from the arguments and submit
        // is enabled immediately; if periodicOrder is also set, both blocks run and two lookups
        // are started.
        if (myBundle.getLong("sid") != 0 && myBundle.getInt("code") == 7775) {
            sid = myBundle.getLong("sid");
            sname = myBundle.getString("name");
            continueGetAunt();
            makeOrder.setEnabled(true);
            AddressBean address = new AddressBean();
            address = (AddressBean)myBundle.getSerializable("addressBean");
            mAddressManager.setAddress(address);
            mAddressManager.checkCity();
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches taps on the submit button, the two date controls and the worker row.
        switch (v.getId()) {
        case R.id.sure_button:
            confirmOrderInfo();
            // 提交订单

            break;
        case R.id.text_date:
        case R.id.relavate_chosedate:
            Intent intes = new Intent();
            // Picking times needs an address first; when checkCity returns false, nothing is
            // started here.
            if (TextUtils.isEmpty(mAddressManager.getAddressDetail())) {
                MyHelp.showcustomAlert(getActivity(), "请先填写服务地点");
            } else if (mAddressManager.checkCity()) {
                intes.setClass(getActivity(), ChangqiServiceTimeActivity.class);
                intes.putExtra("sid", sid);
                intes.putExtra("type", 1);
                intes.putExtra("timebean", timeBean);
                // The picker's result returns under 7779 and is applied through setDateTime.
                startActivityForResult(intes, 7779);
            }
            break;
        case R.id.text_ayi1:// 可以更换阿姨
            // Opens the worker list for the current address; the chosen worker comes back under
            // request 8888.
            gotoPeridicOrderCreatForResult(mAddressManager.getAddress(), 1, false);
            break;

        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled screen leaves worker, address and
        // schedule as they were.
        if (resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
            // Comes back from the failure screen opened by setBgPage; its schedule and conflicting
            // times are forwarded to the picker, whose answer arrives again under 7779.
            case 7771:
                Intent intes = new Intent();
                intes.setClass(getActivity(), ChangqiServiceTimeActivity.class);
                intes.putExtra("sid", sid);
                intes.putExtra("cityid", cityId);
                intes.putExtra("type", 1);
                intes.putExtra("timebean", (CycleTimeBean)data.getSerializableExtra("timebean"));
                intes.putExtra("conflict", data.getStringArrayExtra("conflict"));
                startActivityForResult(intes, 7779);
                break;
            // The returned extras are expected to carry periodicTimeBean, which setDateTime reads.
            case 7779:
                Bundle bundle = data.getExtras();
                setDateTime(bundle);
                break;

            // Returned by the worker list: the new worker id and address are applied, the worker
            // is fetched again, submit is enabled and the schedule is replaced if the extras hold
            // one.
            case 8888:
                Bundle bundles = data.getExtras();
                sid = Long.valueOf(bundles.getLong("sid"));

                AddressBean address = (AddressBean)bundles.getSerializable("addressBean");
                mAddressManager.setAddress(address);
                continueGetAunt();
                makeOrder.setEnabled(true);
                setDateTime(bundles);

                break;

            default:
                break;
            }
        }
    }

    /**
     * Requests the worker's profile with the current sid and fills the worker row from it; a
     * success then starts one of the two address checks, and a failure ends the flow through a
     * dialog.
     */
    public void continueGetAunt() {
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("sid", sid);
        paramMap.put("type", 1);
        getAuntTask = new CommanNewTask(getActivity(), paramMap, "api/guest/sellerinfo", new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {
                if (bean != null && bean.getCode() == 0) {
                    String result = bean.getsHttpResult();
                    JSONTokener jsonParser = new JSONTokener(result);
                    try {

                        // The response is a JSON object whose data field is itself JSON text, so
                        // it is parsed a second time; getString throws when pic, name or mobile is
                        // missing, which lands in the catch below.
                        JSONObject temp = (JSONObject)jsonParser.nextValue();
                        JSONTokener temp2 = new JSONTokener(temp.getString("data"));
                        JSONObject joct = (JSONObject)temp2.nextValue();
                        String pic = joct.getString("pic");
                        sname = joct.getString("name");
                        sphone = joct.getString("mobile");
                        servicePrice = joct.optDouble("workerprice");

                        String priceDesc = joct.optString("workerpricedesc");
                        workType  = joct.optInt("baojieworkertype");
                        if(workType==2){
                            img_jin1.setVisibility(View.VISIBLE);
                        }else{
                            img_jin1.setVisibility(View.GONE);
                        }
                        ayiPrice1.setText(priceDesc);
                        ayiName1.setText(sname);
                        getImage(pic);
                        userAyi1.setVisibility(View.VISIBLE);
                        textNoaunt.setText(getString(R.string.periodic_text));
                        // For a worker that may be changed, the row is re-enabled and
                        // checkserviceaddress is used; otherwise getdistence is used.
                        if (!isAlse) {
                            userAyi1.setEnabled(true);
                            right_ayi_image1.setVisibility(View.VISIBLE);
                            getDistanceNormal();
                        } else {
                            getDistance();
                        }
                    } catch (Exception e) {
                        // Any parse failure clears the date button text and keeps submit disabled,
                        // while the worker row may already be partly filled.
                        textDate.setText(null);
                        makeOrder.setEnabled(false);
                        e.printStackTrace();
                    }
                } else {
                    // Code 66 shows the server's message, every other failure a fixed message;
                    // both dialogs finish the host activity when confirmed.
                    if (bean != null && bean.getCode() == 66 ) {
                        showAuntTurnoverDialog(bean.getCodeMsg());
                    } else {
                        String noworkHint = "小主，保洁师档期排满，暂不能为您提供服务，更多棒棒哒保洁师等你约喔";
                        showAuntTurnoverDialog(noworkHint);

                    }
                    textDate.setText(null);
                    makeOrder.setEnabled(false);
                }

            }
        });

        getAuntTask.execute();

    }
    /**
     * 
     *阿姨生成图片
     */
    private void getImage(String pic) {
        MyHelp.loadWorkerImage(getActivity(), 1, touxiang1, 0, pic);
    }

    // 确认订单信息
    public void confirmOrderInfo() {

        Boolean message = false;
        message = StringUtils.isEmpty(textDate.getText().toString());
        if (mAddressManager.confirmAddressInfo(getString(R.string.checkaddress))) {
            // Submission needs a non-empty service time list and a start time; otherwise the date
            // button's hint text is shown as the alert.
            if (orderService == null || orderService.length <1 || TextUtils.isEmpty(startTime)) {
                MyHelp.showcustomAlert(getActivity(), textDate.getHint() + "");
            } else {
                createorder();
            }
        }
    }

    /**
     * Opens a waiting dialog, collects address, worker and schedule into the request and posts it;
     * the dialog is closed here on failure and in saveHistoryLocation on success.
     */
    private void createorder() {
        APPYOUMENG.errorLog(getActivity(), "clickbutton_creat_periodicorder");
        DialogUtil.getInstance().setContext(getActivity());
        DialogUtil.getInstance().createLoginWaitting("订单提交中…");
        //调用生成周期订单接口
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        // cityid is sent only when the address city is non-empty, not the literal text "null", and
        // does not contain the user's current city; an address city that contains the current city
        // name is therefore left out.
        if (!TextUtils.isEmpty(mAddressManager.getCity()) && !"null".equals(mAddressManager.getCity())
                && !mAddressManager.getCity().contains(UserUtils.getInstance().getCurrentCity())) {
            paramMap.put("cityid", MyHelp.switchingCityId(getActivity(), mAddressManager.getCity()));
        }
        paramMap.put("type", 2);
        paramMap.put("address", mAddressManager.getAddress().getAddress());
        paramMap.put("gateNo",
                RalsarioTextUtils.isEmpty(mAddressManager.getAddress().getGateNo()) ? "" : mAddressManager.getAddress().getGateNo());
        // The checkbox is sent as 1 when checked and 0 otherwise.
        if (check.isChecked()) {
            paramMap.put("cleanser", 1);
        } else {
            paramMap.put("cleanser", 0);
        }
        paramMap.put("userid", UserUtils.getInstance().getUserid());
        paramMap.put("usertel", mAddressManager.getAddress().getPhone());
        if (!RalsarioTextUtils.isEmpty(mAddressManager.getAddress().getGps())) {
            paramMap.put("location", mAddressManager.getAddress().getGps());
        }

        paramMap.put("sid", sid);
        if (!TextUtils.isEmpty(sname)) {
            paramMap.put("sname", sname);
        }
        if (!TextUtils.isEmpty(sphone)) {
            paramMap.put("stel", sphone);
        }
        paramMap.put("begin_server_time", trueTime);
        // Reads timeBean as set by the last setDateTime call.
        paramMap.put("servertimecycles", timeBean.getTimeDuanFormart());
        paramMap.put("originalprice", servicePrice);
        paramMap.put("baojieworkertype", workType);
        makeOrderTask = new CommonPostTask(getActivity(), "https://service.example/api/guest/batchorder/createBatchOrder", paramMap,
                new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {
                if (bean != null && bean.getCode() == 0) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    HashMap<String, String> map1 = new HashMap<String, String>();
                    APPYOUMENG.eventLog(getActivity(), "rcbj_isalse", map);
                    APPYOUMENG.eventLog(getActivity(), "rcbj_issys", map1);

                    String orderid = "";
                    try {
                        String result = bean.getsHttpResult();
                        JSONObject temp = (JSONObject)new JSONTokener(result).nextValue();
                        JSONTokener temp2 = new JSONTokener(temp.getString("data"));
                        // The data field is parsed and its value turned into a string as the order
                        // id; on a parse error the id stays empty and the success path still
                        // continues.
                        orderid = temp2.nextValue() + "";
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    OrderBean order = new OrderBean();
                    order.setOrderId(orderid + "");
                    order.setBatchorderid(orderid + "");
                    order.setBatchorderState(0);
                    saveHistoryLocation(order);

                } else {
                    DialogUtil.getInstance().dissmissLoginWaittingDialog();
                    // Connectivity is checked before the response code, so without a network the
                    // retry dialog is shown whatever code came back.
                    if (!NetUtils.isConnect(getActivity())) {
                        showOrderFailNetDialog("请检查网络后重试~");
                    } else {
                        // Code 70 carries a JSON array of conflicting times in data; it is copied
                        // into a string array and handed to setBgPage, which opens the failure
                        // screen.
                        if (bean != null && bean.getCode() == 70) {
                            try {
                                String result = bean.getsHttpResult();
                                JSONTokener jsonParser = new JSONTokener(result);
                                JSONObject temp = (JSONObject)jsonParser.nextValue();
                                JSONArray array = (JSONArray)new JSONTokener(temp.getString("data")).nextValue();
                                String[] conflict = new String[array.length()];
                                for (int i = 0; i < array.length(); i++) {
                                    conflict[i] = array.getString(i);
                                }
                                setBgPage(true, conflict);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (bean != null
                            && (bean.getCode() == 54 || bean.getCode() == 74 || bean.getCode() == 77 || bean.getCode() == 66
                                || bean.getCode() == 82 || bean.getCode() == 55 || bean.getCode() == 56)) {
                            // These codes show the server's message with a single dismiss button
                            // and no retry; any other code gets the retry dialog.
                            DialogUtil.getInstance().showCustomDialog("订单提交失败！", bean.getCodeMsg(), 0, "我知道了",
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                }
                            }, null, null).setCancelable(false);
                        } else {
                            showOrderFailNetDialog("系统繁忙，请稍后再试~");
                        }
                    }
                }
            }
        });
        makeOrderTask.execute();

    }

    /**
     * Completes a successful submission: the order bean is filled with the address, phone, shown
     * date text, worker name and schedule, the result screen is started, and the host activity is
     * finished so back does not return here.
     */
    private void saveHistoryLocation(OrderBean order) {
        order.setiOrderState(1);
        order.setiOrderType(1);

        order.setTxtStartAdd(mAddressManager.getAddressDetail());
        order.setTxtMobile(mAddressManager.getAddress().getPhone());
        order.setTxtOrderTime(textDate.getText().toString());

        order.setTxtperson(sname);
        // The cleaning-supplies choice is stored as a string, "1" when checked and a fixed other
        // value when not.
        if (check.isChecked()) {
            order.setCleanser("1");
        } else {
            order.setCleanser("678314");
        }
        order.setCleanserstring("");
        order.setCycleOrder(true);
        order.setPeriodicStratTiem(startTime);
        order.setHour(hour);
        order.setCycleOrder(true);
        order.setPeriodicServicrTime(orderService);

        Intent intent = new Intent(getActivity(), AppointmentResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        intent.putExtras(bundle);
        startActivity(intent);
        DialogUtil.getInstance().dissmissLoginWaittingDialog();
        getActivity().finish();
    }

    /**
     * Cannot be cancelled; confirming it dismisses the dialog and finishes the host activity, so a
     * failed worker lookup ends the ordering flow.
     */
    private void showAuntTurnoverDialog(String str) {
        DialogUtil.getInstance().setContext(getActivity());
        DialogUtil.getInstance().createAlertDiaog("", str, 0, "我知道了",
                new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissAlertDialog();
                getActivity().finish();
            }
        }).setCancelable(false);
    }

    /**
     * Does nothing when fail is false; otherwise opens the failure screen with worker, schedule
     * and conflicting times, whose answer returns under 7771.
     */
    public void setBgPage(boolean fail, String[] t) {
        if (fail) {
            iten = new Intent(getActivity(), AppointmentResultFailActivity.class);
            iten.putExtra("sid", sid);
            iten.putExtra("hour", hour);
            iten.putExtra("type", 1);
            iten.putExtra("isperiodic", true);
            iten.putExtra("timebean", timeBean);
            iten.putExtra("conflict", t);
            startActivityForResult(iten, 7771);
        }
    }

    /**
     * Used when the worker is fixed: sends the address parameters plus sid and reads data as an
     * integer, where 0 brings up the distance dialog and any other value enables submit and the
     * date button.
     */
    public void getDistance() {
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.putAll(mAddressManager.getAddressParam());
        paramMap.put("sid", sid);
        paramMap.put("type", 1);
        alseTask = new CommanNewTask(getActivity(), paramMap, "api/guest/getdistence", new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {
                if (bean != null && bean.getCode() == 0) {
                    String result = bean.getsHttpResult();
                    JSONTokener jsonParser = new JSONTokener(result);
                    try {

                        JSONObject temp = (JSONObject)jsonParser.nextValue();
                        JSONTokener temp2 = new JSONTokener(temp.getString("data"));
                        // A data value that is not an Integer throws here, and the empty catch
                        // below ignores it, leaving the buttons unchanged; a non-zero response
                        // code is likewise ignored.
                        int joct = ((Integer)temp2.nextValue()).intValue();

                        if (joct == 0) {
                            showNODistanceDialog(getActivity(), "保洁师距离您太远无法为您服务，您可以试试选择其他优秀保洁师");
                        } else {
                            textNoaunt.setText(getString(R.string.periodic_text));
                            makeOrder.setEnabled(true);
                            textDate.setEnabled(true);
                        }

                    } catch (Exception e) {
                    }

                }
            }
        });

        alseTask.execute();

    }

    /**
     * Used when the worker may be changed: submit is disabled before the request, so it is
     * switched back on only by a code 0 answer.
     */
    public void getDistanceNormal() {
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.putAll(mAddressManager.getAddressParam());
        paramMap.put("sid", sid);
        paramMap.put("type", 1);
        makeOrder.setEnabled(false);
        alseTask = new CommanNewTask(getActivity(), paramMap, "api/guest/checkserviceaddress", new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {
                if (bean != null && bean.getCode() == 0) {
                    textNoaunt.setText(getString(R.string.periodic_text));
                    makeOrder.setEnabled(true);
                    textDate.setEnabled(true);
                } else if (bean != null && bean.getCode() == 79) {
                    // Code 79 shows the server's message in the distance dialog; other failure
                    // codes leave submit disabled with no message.
                    showNODistanceDialog(getActivity(), bean.getCodeMsg());
                }
            }

        });

        alseTask.execute();

    }

    /**
     * Rebuilds the time list with one table row per string, each with a 3dp bottom margin; an
     * empty array leaves the table empty.
     */
    private void setData(String[] str) {
        listDate.removeAllViews();
        for (String time : str) {
            TextView text = new JZTextView(getActivity());
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, DisplayUtil.dip2px(getActivity(), 3));
            TableRow tableRow = new TableRow(getActivity());
            tableRow.setLayoutParams(params);
            text.setTextAppearance(getActivity(), R.style.style_textview_periodic);
            text.setText(time);
            tableRow.addView(text);
            listDate.addView(tableRow);
        }
    }

    /**
     * The retry button calls createorder again with the current fields, which reopens the waiting
     * dialog.
     */
    private void showOrderFailNetDialog(String message) {
        DialogUtil.getInstance().setContext(getActivity());
        DialogUtil.getInstance().showCustomDialog("订单提交失败！", message, 0, "重新提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissAlertDialog();
                createorder();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissAlertDialog();
            }
        }).setCancelable(false);
    }

    /**
     * Reads periodicTimeBean from the bundle; when it is absent, timeBean becomes null while
     * orderService, startTime and trueTime keep their earlier values.
     */
    private void setDateTime(Bundle bundle) {
        timeBean = (CycleTimeBean)bundle.getSerializable("periodicTimeBean");
        if (timeBean != null) {
            orderService = timeBean.getPeriodicServiceTime();
            startTime = timeBean.getStartTime();
            orderStartTime.setText(startTime + "开始服务");
            setData(orderService);
            // For a start time written as yyyy-MM-dd followed by a clock time, this keeps only the
            // yyyy-MM-dd part; a start time shorter than ten characters makes substring throw.
            trueTime = startTime.substring(0, 10);
            ((View)textDate.getParent()).setVisibility(View.GONE);
            // After the first schedule the date button's container is hidden and the chosen-date
            // row, which opens the same picker, is shown.
            relavateChosedate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAddressChange(AddressBean address) {
        if (isAlse) {
            getDistance();
        } else {

            getDistanceNormal();
        }
    }

    /**
     * Closes any open dialog first, then asks whether to pick another worker; both answers leave
     * submit disabled and mark the worker row as failed.
     */
    public void showNODistanceDialog(Context context, String message) {
        DialogUtil.getInstance().dismissAlertDialog();
        String noworkTitle = "非常抱歉";
        DialogUtil.getInstance().createAlertDiaog(noworkTitle, message, 0, "更换保洁师", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing isAlse makes later address changes use checkserviceaddress for the
                // worker picked next.
                isAlse = false;
                textNoaunt.setText(getString(R.string.periodic_text_fail));
                gotoPeridicOrderCreatForResult(mAddressManager.getAddress(), 1, false);
                makeOrder.setEnabled(false);
                DialogUtil.getInstance().dismissAlertDialog();

            }
        }, "不用了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textNoaunt.setText(getString(R.string.periodic_text_fail));
                makeOrder.setEnabled(false);
                DialogUtil.getInstance().dismissAlertDialog();
            }
        }).setCancelable(false);
    }

    /**
     * Opens the worker list with the address and the periodic flags it reads, and expects the
     * result under 8888; the clear-top flags are added only when isClearTop is true, and every
     * call here passes false.
     */
    public void gotoPeridicOrderCreatForResult(AddressBean addressBean, int type, boolean isClearTop) {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("addressBean", addressBean);
        bundle.putBoolean("periodicOrder", true);
        bundle.putBoolean("periodicGetTimeBean", true);
        bundle.putInt("type", type);
        i.putExtras(bundle);
        i.setClass(getActivity(), WorkerListFrameActivity.class);
        if (isClearTop) {
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivityForResult(i, 8888);
    }
}
