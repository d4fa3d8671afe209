/*
 * Builds the member center screen, choosing one of three panels at a time. A member sees an
 * account balance fetched from the server. A non-member sees the recharge packages for the current
 * city, which come from server JSON cached in preferences under "member_package_first",
 * "member_package_second" and the count "member_package_count". initView reads that cache to
 * choose between fetching it (getMemberInfo), drawing the three tiers of a single package
 * (fillData), or offering a choice of two packages (getName and getPrice read the cache). Clicks
 * open pay, record, recharge or web screens, and an optional activity image is fetched on every
 * initView.
 */
package com.dortefen.jiazheng.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortefen.android.lib.commons.DateUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.LogIn_PhoneActivity;
import com.dortefen.jiazheng.activity.MemberChoiceActivity;
import com.dortefen.jiazheng.activity.MemberOpenFragmentActivity;
import com.dortefen.jiazheng.activity.MemberPayRecordsActivity;
import com.dortefen.jiazheng.activity.MembershipPayActivity;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.PhoneButton;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MemberFragment extends Fragment implements View.OnClickListener {
    public static final int MEMBER_REQ = 100;
    /**
     * Intent extra key under which startToPay passes the chosen tier number to the pay screen.
     */
    public static final String MEMBER_TYPE = "member_type";
    /**
     * Tier numbers sent by onClick: option1 gives 1, option2 gives 2, option3 gives 3. startToPay
     * checks 1 and 2 explicitly, and any other value takes the red branch.
     */
    public static final int BLUE_MEMBER = 1;
    public static final int YELLOW_MEMBER = 2;
    public static final int RED_MEMBER = 3;
    private TextView title;
    private TextView greenTxt0, blueTxt0, pinkTxt0;
    private TextView greenTxt1, blueTxt1, pinkTxt1;
    private RelativeLayout option1, option2, option3;
    private PhoneButton call;
    private TextView txtDetailBlue, txtDetailYellow, txtDetailRed;
    private TableLayout greenDetail, blueDetail, pinkDetail;
    /**
     * Pixel sizes set in onCreateView from 20dp and 6dp. They are the left padding of a detail
     * row's second column and the gap between detail rows.
     */
    private int marginLeft = 0;
    private int marginTop = 0;
    /**
     * Indexed 0 to 2, one slot per tier of the single package, filled by fillData. A price is the
     * tier's only JSON key, an offer is the first entry of its array, and a plan id is the last
     * entry.
     */
    private String[] prices = new String[3];
    private String[] offers = new String[3];
    private long[] planIds = new long[3];
    /**
     * Forwarded unchanged as extras by startToPay.
     */
    private boolean fromOrder = false;
    private String rechargeType = "";
    private TextView txtBalance;
    private RelativeLayout layoutRecharge, layoutRecords,
            layoutBeauty, layoutHome;
    private RelativeLayout layoutMemberChoice;
    private RelativeLayout layoutMemberCenter;
    private TextView tvHomeName, tvHomeReturn, tvBeautyName, tvBeautyReturn;
    private RequestLoadingWeb requestLoading;
    private View rootView;
    /**
     * The balance request and the package request, both cancelled in onDestroy; the activity
     * request in getIsActivity is local.
     */
    private CommanNewTask task,vipInfoTask;
    private ScrollView layoutPackage;
    private TextView tvBottom;
    private Button btnRight;
    private ImageView imgActivity, imgBanner;
    /**
     * Detail lines per tier for the pay screen, where a "+" line is stored as two entries, e.g.
     * "A+B" becomes "A", "B".
     */
    private ArrayList<String> blueDetailList, yellowDetailList, redDetailList;

    @Override
    public void onResume() {
        super.onResume();
        RalsarioLog.writeLogFor22(getActivity(),"MemberFragment",-1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_member,
                container, false);
        // Converted once per view creation so that initVipDetail and createText use pixels rather
        // than dp.
        marginLeft = MyHelp.dip2px(getActivity(), 20);
        marginTop = MyHelp.dip2px(getActivity(), 6);

        // findViews must come first, because setListeners, the RequestLoadingWeb wrapper and
        // initView all dereference the fields it sets.
        findViews();
        setListeners();
        requestLoading = new RequestLoadingWeb(rootView);
        // The retry button only refetches package info; a failed balance request has no retry
        // here.
        requestLoading.setAgainListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // status 2: loading failed, retry
                if (requestLoading.getStatus() == 2) {
                    getMemberInfo();
                }

            }
        });
        // Runs on first creation; onHiddenChanged runs it again each time the fragment is shown.
        initView();

        return rootView;
    }

    private void findViews() {
        title = (TextView) rootView.findViewById(R.id.title_text);
        greenTxt0 = (TextView) rootView.findViewById(R.id.green_txt0);
        blueTxt0 = (TextView) rootView.findViewById(R.id.blue_txt0);
        pinkTxt0 = (TextView) rootView.findViewById(R.id.pink_txt0);
        greenTxt1 = (TextView) rootView.findViewById(R.id.green_txt1);
        blueTxt1 = (TextView) rootView.findViewById(R.id.blue_txt1);
        pinkTxt1 = (TextView) rootView.findViewById(R.id.pink_txt1);
        option1 = (RelativeLayout) rootView.findViewById(R.id.layout_option1);
        option2 = (RelativeLayout) rootView.findViewById(R.id.layout_option2);
        option3 = (RelativeLayout) rootView.findViewById(R.id.layout_option3);

        call = (PhoneButton) rootView.findViewById(R.id.button_call);
        tvBottom = (TextView) rootView.findViewById(R.id.text_bottom_tip);

        layoutPackage = (ScrollView) rootView.findViewById(R.id.sl_member_detail);
        greenDetail = (TableLayout) rootView.findViewById(R.id.layout_green_detail);
        blueDetail = (TableLayout) rootView.findViewById(R.id.layout_blue_detail);
        pinkDetail = (TableLayout) rootView.findViewById(R.id.layout_pink_detail);

        layoutMemberCenter = (RelativeLayout) rootView
                .findViewById(R.id.layout_member_center);
        txtBalance = (TextView) rootView.findViewById(R.id.txt_balance);
        layoutRecharge = (RelativeLayout) rootView
                .findViewById(R.id.layout_recharge);
        layoutRecords = (RelativeLayout) rootView
                .findViewById(R.id.layout_records);

        layoutMemberChoice = (RelativeLayout) rootView.findViewById(R.id.layout_member_choice);
        layoutHome = (RelativeLayout) rootView.findViewById(R.id.layout_home);
        tvHomeName = (TextView) rootView.findViewById(R.id.tv_home_name);
        tvHomeReturn = (TextView) rootView.findViewById(R.id.tv_home_return);
        layoutBeauty = (RelativeLayout) rootView.findViewById(R.id.layout_beauty);
        tvBeautyName = (TextView) rootView.findViewById(R.id.tv_beauty_name);
        tvBeautyReturn = (TextView) rootView.findViewById(R.id.tv_beauty_return);

        btnRight = (Button) rootView.findViewById(R.id.btn_right_tip);
        imgActivity = (ImageView) rootView.findViewById(R.id.img_activity);
        imgBanner = (ImageView) rootView.findViewById(R.id.img_banner);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-running initView on show picks up changes in membership or city made elsewhere, and
        // it issues the balance or package and activity requests again.
        if (!hidden) {
            initView();
        }
    }

    private void setListeners() {
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);
        layoutRecharge.setOnClickListener(this);
        layoutRecords.setOnClickListener(this);
        layoutHome.setOnClickListener(this);
        layoutBeauty.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    private void initView() {
        title.setText("会员中心");
        rootView.findViewById(R.id.title_left_image_btn).setVisibility(View.GONE);
        // All three panels are hidden first so that exactly the branch below decides which one, if
        // any, becomes visible.
        layoutPackage.setVisibility(View.GONE);
        layoutMemberChoice.setVisibility(View.GONE);
        layoutMemberCenter.setVisibility(View.GONE);
        // Members get the balance panel only; the explanation button is hidden for them.
        if (UserUtils.getInstance().getIsMember()) {
            layoutMemberCenter.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.GONE);
            getMemberMoney();
        } else {
            // A count of 0 means nothing is cached, so the cache is fetched. A count of 1 means
            // the single package in "member_package_first" is drawn from the cache without a
            // request. Any other value shows the two-package choice from cache.
            int count = PreferenceUtil.getInt2(getActivity(), "member_package_count");
            if (count == 0) {
                getMemberInfo();
            } else if (count == 1) {
                btnRight.setVisibility(View.VISIBLE);
                requestLoading.statuesToNormal();
                layoutPackage.setVisibility(View.VISIBLE);
                title.setText("会员套餐-" + UserUtils.getInstance().getCurrentCity());
                fillData();
            } else {
                requestLoading.statuesToNormal();
                title.setText("会员套餐-" + UserUtils.getInstance().getCurrentCity());
                layoutMemberChoice.setVisibility(View.VISIBLE);
                tvHomeName.setText(getName("member_package_first"));
                tvBeautyName.setText(getName("member_package_second"));
                // The same texts are set by getMemberInfo after a fresh fetch; getPrice returns ""
                // when the cache cannot be parsed, leaving only the surrounding words.
                tvHomeReturn.setText("充值最高赠送" + getPrice("member_package_first") + "元");
                tvBeautyReturn.setText("充值最高赠送" + getPrice("member_package_second") + "元");
            }
        }

        // Requested in every branch, members included; which image it fills depends on the cached
        // package count at reply time.
        getIsActivity();
        call.setIsVip(true);
    }

    /**
     * Code 0 with a data object is success. The balance is shown with two decimals and stored in
     * UserUtils together with the member flag.
     */
    private void getMemberMoney() {
        Map<Object, Object> params = new HashMap<>();
        params.put("uid", UserUtils.getInstance().getUserid());
        task = new CommanNewTask(getActivity(), params, "/api/guest/pay/accountinfo", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean commonBean) {
                if (commonBean != null && commonBean.getCode() == 0) {
                    JSONTokener jsonTokener = commonBean.getData();
                    if (jsonTokener != null) {
                        try {
                            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                            double accountmoney = jsonObject.getDouble("accountmoney");
                            boolean isAccount = jsonObject.getBoolean("hasaccount");
                            // With no account the balance becomes -1 and shows as "-1.00".
                            // setIsMember(false) then sends the next initView down the package
                            // path.
                            if (!isAccount) {
                                accountmoney = -1;
                            }
                            txtBalance.setText(String.format("%.2f", accountmoney));
                            UserUtils.getInstance().setIsMember(isAccount);
                            UserUtils.getInstance().setMemberMoney(accountmoney);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    txtBalance.setText("加载会员余额失败");
                }
            }
        });
        task.execute();
    }

    /**
     * Reads the package's tier array under its name key, takes the last tier and the first string
     * of that tier's array, then returns the text between the first "(" and ")". For example,
     * "gift (200) more" gives "200".
     */
    private String getPrice(String prefKey) {
        String price = "";
        String info = PreferenceUtil.getString(getActivity(), prefKey);
        try {
            JSONObject json = new JSONObject(info);
            JSONArray array = json.getJSONArray(getName(prefKey));
            json = array.getJSONObject(array.length() - 1);
            String detail = json.getJSONArray(json.keys().next()).getString(0);
            price = detail.substring(detail.indexOf("(") + 1, detail.indexOf(")"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * Draws the three tiers of "member_package_first" into the option cards and detail tables and
     * fills prices, offers, planIds and the three detail lists used when paying.
     */
    private void fillData() {
        MyHelp.dip2px(getActivity(), 20);
        String info = PreferenceUtil.getString(getActivity(), "member_package_first");
        String time;
        try {
            JSONObject json = new JSONObject(info);
            // The lists are recreated on each call, so repeated shows do not append duplicates.
            blueDetailList = new ArrayList<String>();
            yellowDetailList = new ArrayList<String>();
            redDetailList = new ArrayList<String>();
            time = DateUtils.longToData(json.getLong("updatetime"),
                    "yyyy年MM月dd号");
            tvBottom.setText(String.format(
                    getString(R.string.memeber_update_time), time));
            // Exactly three tiers are needed. A fourth overflows prices, and fewer makes
            // getJSONObject(2) below throw; both go to the catch and show the error state.
            JSONArray jArray = json.getJSONArray(getName("member_package_first"));
            for (int i = 0; i < jArray.length(); i++) {
                // Each tier is an object with one key, the recharge amount as text, e.g. {"500":
                // [...]} gives "500".
                prices[i] = String.valueOf(jArray.getJSONObject(i).keys().next());
            }
            greenTxt0.setText(Html.fromHtml("充值<b>" + prices[0]+ "</b>元"));
            blueTxt0.setText(Html.fromHtml("充值<b>" + prices[1]+ "</b>元"));
            pinkTxt0.setText(Html.fromHtml("充值<b>" + prices[2] + "</b>元"));

            String blueStr = "";
            String yellowStr = "";
            String redStr = "";

            // A tier array is laid out as offer text at index 0, detail lines from 1 to length-2
            // and the plan id last. For ["x (50)", "A+B", "C", 7], the details are "A+B" and "C"
            // and the plan id is 7.
            JSONArray array		= jArray.getJSONObject(0)
                    .getJSONArray(prices[0]);
            initVipDetail(array, greenDetail);
            for (int j = 1; j < array.length() - 1; j++) {
                // The newline is skipped after the last detail line, so for the example the string
                // is "A+B\nC".
                if (j != array.length() - 2) {
                    blueStr = blueStr + array.getString(j) + "\n";
                } else {
                    blueStr = blueStr + array.getString(j);
                }
                // Only the first two parts of a split are kept, so "A+B+C" adds "A" and "B".
                if(array.getString(j).contains("+")){

                    blueDetailList.add(array.getString(j).split("\\+")[0]);
                    blueDetailList.add(array.getString(j).split("\\+")[1]);
                } else {
                    blueDetailList.add(array.getString(j));
                }
            }

            JSONArray array1	= jArray.getJSONObject(1)
                    .getJSONArray(prices[1]);
            initVipDetail(array1, blueDetail);
            for (int j = 1; j < array1.length() - 1; j++) {
                if (j != array1.length() - 2) {
                    yellowStr = yellowStr + array1.getString(j) + "\n";
                } else {
                    yellowStr = yellowStr + array1.getString(j);
                }
                if(array1.getString(j).contains("+")){

                    yellowDetailList.add(array1.getString(j).split("\\+")[0]);
                    yellowDetailList.add(array1.getString(j).split("\\+")[1]);
                } else {
                    yellowDetailList.add(array1.getString(j));
                }
            }

            JSONArray array2		= jArray.getJSONObject(2)
                    .getJSONArray(prices[2]);
            initVipDetail(array2, pinkDetail);
            for (int j = 1; j < array2.length() - 1; j++) {
                if (j != array2.length() - 2) {
                    redStr = redStr + array2.getString(j) + "\n";
                } else {
                    redStr = redStr + array2.getString(j);
                }
                if(array2.getString(j).contains("+")){

                    redDetailList.add(array2.getString(j).split("\\+")[0]);
                    redDetailList.add(array2.getString(j).split("\\+")[1]);
                } else {
                    redDetailList.add(array2.getString(j));
                }
            }

            // Read after the loops, so a tier whose array is too short or has a non-numeric last
            // entry throws here and shows the error state.
            offers[0] = array.getString(0);
            offers[1] = array1.getString(0);
            offers[2] = array2.getString(0);
            planIds[0] = array.getLong(array.length() - 1);
            planIds[1] = array1.getLong(array1.length() - 1);
            planIds[2] = array2.getLong(array2.length() - 1);

            // Parentheses become bold tags, so "x (50)" renders 50 in bold without the brackets.
            String vip1 = offers[0].replace("(", "<b>").replace(")", "</b>");
            greenTxt1.setText(Html.fromHtml(vip1));
            String vip2 = offers[1].replace("(", "<b>").replace(")", "</b>");
            blueTxt1.setText(Html.fromHtml(vip2));
            String vip3 = offers[2].replace("(", "<b>").replace(")", "</b>");
            pinkTxt1.setText(Html.fromHtml(vip3));
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure switches to the error view, whose retry button calls getMemberInfo
            // and refetches.
            requestLoading.statuesToError();
        }
    }

    /**
     * Rebuilds the table with one row per detail line, skipping the offer at index 0 and the plan
     * id at the end. An empty array leaves the existing rows in place.
     */
    private void initVipDetail(JSONArray array, TableLayout parent) {
        if (array.length() != 0) {
            try {
                parent.removeAllViews();
                for (int i = 1; i < array.length() - 1; i++) {
                    TableLayout.LayoutParams p = new TableLayout.LayoutParams(
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Every row except the first gets the top margin, so the first line sits flush
                    // with the table top.
                    p.topMargin = marginTop;
                    TableRow tRow = new TableRow(getActivity());
                    if (i != 1) {
                        tRow.setLayoutParams(p);
                    }
                    // A line without "+" fills one column. With "+" the first two parts go into
                    // two columns, the second padded by marginLeft.
                    if(array.getString(i).split("\\+").length == 1){
                        tRow.addView(createText(array.getString(i),false));
                    } else {
                        tRow.addView(createText(array.getString(i).split("\\+")[0],false));
                        tRow.addView(createText(array.getString(i).split("\\+")[1],true));
                    }

                    parent.addView(tRow);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Detail text is 12sp grey; isMargin adds the left padding only for the second column.
     */
    private TextView createText(String txt, boolean isMargin) {
        TextView tText = new JZTextView(getActivity());
        tText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tText.setTextColor(Color.parseColor("#848c99"));
        if (isMargin) {
            tText.setPadding(marginLeft, 0, 0, 0);
        }
        tText.setText(txt);
        return tText;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
            // Both images carry the target URL in their tag, set by getIsActivity when the
            // activity reply has data; the page opens with sharing enabled.
            case R.id.img_activity:
            case R.id.img_banner:
                Bundle b = new Bundle();
                b.putBoolean("isShare", true);
                MyHelp.showWebActivityWithData(getActivity(), String.valueOf(v.getTag()), b);
                break;
            case R.id.layout_home:
                i.setClass(getActivity(), MemberOpenFragmentActivity.class);
                // Tab 0 opens the first package and tab 1 the second, matching the order of the
                // two choice rows.
                i.putExtra("tab", 0);
                startActivity(i);
                break;
            case R.id.layout_beauty:
                i.setClass(getActivity(), MemberOpenFragmentActivity.class);
                i.putExtra("tab", 1);
                startActivity(i);
                break;
            case R.id.layout_recharge:
                // With fewer than two cached packages recharge goes straight to the package
                // screen, otherwise to the choice screen.
                if (PreferenceUtil.getInt2(getActivity(), "member_package_count") < 2) {
                    i.setClass(getActivity(), MemberOpenFragmentActivity.class);
                } else {
                    i.setClass(getActivity(), MemberChoiceActivity.class);
                }
                startActivity(i);
                break;
            case R.id.layout_records:
                i.setClass(getActivity(), MemberPayRecordsActivity.class);
                startActivity(i);
                break;
            case R.id.layout_option1:
                // The tier's price key is parsed as the amount, e.g. "500" gives 500.0f.
                startToPay(1, Float.parseFloat(prices[0]));
                break;
            case R.id.layout_option2:
                startToPay(2, Float.parseFloat(prices[1]));
                break;
            case R.id.layout_option3:
                startToPay(3, Float.parseFloat(prices[2]));
                break;
            case R.id.btn_right_tip:
                MyHelp.showWebActivity(getActivity(), "会员说明", "http://static.example/fe/vipExplain.html?v12");
                break;
            default:
                break;
        }
    }

    /**
     * Without a user id the login screen opens instead and nothing is paid. Otherwise the tier's
     * detail list and plan id go to the pay screen, with slot 0 for tier 1, slot 1 for tier 2 and
     * slot 2 for anything else.
     */
    private void startToPay(int memberType, float money) {
        if (TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
            Intent i = new Intent(getActivity(), LogIn_PhoneActivity.class);
            WebBundleBean bean = new WebBundleBean("登录", "输入手机号码登录");
            i.putExtra("webkey", bean);
            startActivity(i);
        } else {
            Intent i = new Intent(getActivity(), MembershipPayActivity.class);
            i.putExtra(MEMBER_TYPE, memberType);
            if (memberType == BLUE_MEMBER) {
                i.putStringArrayListExtra("detail", blueDetailList);
                i.putExtra("plan_id", planIds[0]);
            } else if (memberType == YELLOW_MEMBER) {
                i.putStringArrayListExtra("detail", yellowDetailList);
                i.putExtra("plan_id", planIds[1]);
            } else {
                i.putStringArrayListExtra("detail", redDetailList);
                i.putExtra("plan_id", planIds[2]);
            }
            // The package name always comes from the first cached package, the only one fillData
            // draws.
            i.putExtra("pack_name", getName("member_package_first"));
            i.putExtra("fromOrder", fromOrder);
            i.putExtra("money", money);
            i.putExtra("rechargeType", rechargeType);
            startActivity(i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks may be null if their branch never ran; the request started by getIsActivity
        // is not held here and is not cancelled.
        if (vipInfoTask != null) {
            vipInfoTask.cancel(true);
        }
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Returns the first key of the cached object other than "updatetime", which is taken as the
     * package name and as the key of its tier array. It returns "" when the preference is empty or
     * not JSON, e.g. after getMemberInfo has cleared it.
     */
    private String getName(String prefKey) {
        String name = "";
        String info = PreferenceUtil.getString(getActivity(), prefKey);
        try {
            JSONObject json = new JSONObject(info);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("updatetime")) {
                    continue;
                } else {
                    name = key;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Clears the cache before requesting, so a failed or empty reply leaves the count at 0 and the
     * next initView fetches again.
     */
    private void getMemberInfo() {

        PreferenceUtil.putInt(getActivity(), "member_package_count", 0);
        PreferenceUtil.putString(getActivity(), "member_package_second", "");
        PreferenceUtil.putString(getActivity(), "member_package_first", "");
        layoutMemberCenter.setVisibility(View.GONE);
        layoutMemberChoice.setVisibility(View.GONE);
        layoutPackage.setVisibility(View.GONE);
        // All panels are hidden and the loading view shown until the callback sets normal or
        // error.
        requestLoading.statuesToInLoading();
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("cityid", UserUtils.getInstance().getCurrentCityID());
        vipInfoTask = new CommanNewTask(getActivity(), params, "/api/guest/v21/vip/info", new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean commonBean) {
                if (commonBean != null && commonBean.getCode() == 0) {
                    requestLoading.statuesToNormal();
                    try {
                        JSONObject json = new JSONObject(commonBean.getsHttpResult());
                        // Only the first two packages are kept when the server sends more; the
                        // count is stored as 2.
                        if (json.getJSONArray("data").length() >= 2) {
                            PreferenceUtil.putInt(getActivity(), "member_package_count", 2);
                            PreferenceUtil.putString(getActivity(), "member_package_second", json.getJSONArray("data").getJSONObject(1).toString());
                            PreferenceUtil.putString(getActivity(), "member_package_first", json.getJSONArray("data").getJSONObject(0).toString());
                            // getName and getPrice read the preferences just written, so the
                            // writes must precede these calls.
                            tvHomeName.setText(getName("member_package_first"));
                            tvBeautyName.setText(getName("member_package_second"));
                            tvHomeReturn.setText("充值最高赠送" + getPrice("member_package_first") + "元");
                            tvBeautyReturn.setText("充值最高赠送" + getPrice("member_package_second") + "元");
                            layoutMemberChoice.setVisibility(View.VISIBLE);
                            title.setText("会员套餐-" + UserUtils.getInstance().getCurrentCity());
                        } else if (json.getJSONArray("data").length() == 1) {
                            // A single package is drawn by fillData from the cache just written;
                            // fillData may still switch to the error view if its tiers do not
                            // parse.
                            layoutPackage.setVisibility(View.VISIBLE);
                            PreferenceUtil.putInt(getActivity(), "member_package_count", 1);
                            PreferenceUtil.putString(getActivity(), "member_package_first", json.getJSONArray("data").getJSONObject(0).toString());
                            title.setText("会员套餐-" + UserUtils.getInstance().getCurrentCity());
                            fillData();
                        } else {
                            // No packages counts as an error, so the user gets the retry button.
                            requestLoading.statuesToError();
                            PreferenceUtil.putInt(getActivity(), "member_package_count", 0);
                            PreferenceUtil.putString(getActivity(), "member_package_first", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestLoading.statuesToError();
                    }

                } else {
                    requestLoading.statuesToError();
                }
            }
        });
        vipInfoTask.execute();
    }

    /**
     * Asks whether an activity of type 5 is running in the current city. On a non-null data object
     * its picture is loaded and its URL stored in the tag, which onClick opens.
     */
    private void getIsActivity(){
        Map<Object, Object> params = new HashMap<>();
        params.put("cityid", UserUtils.getInstance().getCurrentCityID());
        params.put("type", 5);
        CommanNewTask activityTask = new CommanNewTask(getActivity(), params, "api/guest/activity/isactivity", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean commonBean) {
                if (commonBean != null && commonBean.getCode() == 0) {
                    try {
                        JSONObject json = new JSONObject(commonBean.getsHttpResult());
                        if (commonBean.getData().nextValue() != JSONObject.NULL) {
                            // The single-package layout uses the banner image and every other case
                            // uses the activity image; count 0, e.g. while packages are still
                            // loading, also picks the activity image.
                            if (PreferenceUtil.getInt2(getActivity(), "member_package_count") == 1) {
                                imgBanner.setVisibility(View.VISIBLE);
                                Picasso.with(getActivity()).load(json.getJSONObject("data").getString("pic")).into(imgBanner);
                                imgBanner.setTag(json.getJSONObject("data").getString("url"));
                            } else {
                                imgActivity.setVisibility(View.VISIBLE);
                                Picasso.with(getActivity()).load(json.getJSONObject("data").getString("pic")).into(imgActivity);
                                imgActivity.setTag(json.getJSONObject("data").getString("url"));
                            }
                            // Both listeners are set whichever image was filled; a hidden image
                            // cannot be clicked.
                            imgActivity.setOnClickListener(MemberFragment.this);
                            imgBanner.setOnClickListener(MemberFragment.this);
                        } else {
                            // A null data object or a failed request hides both images, so a
                            // previously shown activity disappears on a later initView.
                            imgBanner.setVisibility(View.GONE);
                            imgActivity.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    imgBanner.setVisibility(View.GONE);
                    imgActivity.setVisibility(View.GONE);
                }
            }
        });
        activityTask.execute();

    }
}
