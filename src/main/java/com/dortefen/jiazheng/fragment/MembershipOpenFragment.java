/*
 * Shows three membership recharge options built from a JSON string passed in the fragment
 * arguments under "data", and starts payment or login when an option is tapped. onCreateView
 * inflates the layout, finds the views, attaches click listeners and then calls initView. initView
 * reads "fromOrder", "rechargeType" and "data", and fillData fills the price, offer, plan id and
 * detail arrays and lists that onClick and startToPay later read by index 0 to 2. With no stored
 * user id a login screen is opened for result, and a successful login triggers a request that
 * stores the account balance and membership flag in UserUtils.
 */
package com.dortefen.jiazheng.fragment;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dortefen.android.lib.commons.DateUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.LogIn_PhoneActivity;
import com.dortefen.jiazheng.activity.MembershipPayActivity;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.PhoneButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MembershipOpenFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Request code for the login screen; onActivityResult only acts on results carrying this code.
     */
    public static final int MEMBER_REQ = 100;//登录请求
    /**
     * Member types are sent as the MEMBER_TYPE extra, and startToPay uses them to pick the detail
     * list and plan id; any value other than BLUE_MEMBER or YELLOW_MEMBER falls to the third
     * option.
     */
    public static final int BLUE_MEMBER = 1;
    public static final int YELLOW_MEMBER = 2;
    public static final int RED_MEMBER = 3;
    public static final String MEMBER_TYPE = "member_type";
    /**
     * Indexed in option order 0, 1, 2 and filled by fillData; onClick parses prices[i] as a float
     * for the option tapped.
     */
    private String[] prices = new String[3];
    private String[] offers = new String[3];
    private long[] planIds = new long[3];
    /**
     * Defaults kept when the arguments carry no value; both are forwarded unchanged to the pay
     * screen.
     */
    private boolean fromOrder = false;
    private String rechargeType = "";
    /**
     * Name read from the JSON "key" field; only the text before its first comma is sent to the pay
     * screen.
     */
    private String packName;
    /**
     * Detail lines of each option, with every "+"-joined line stored as two separate entries.
     */
    private ArrayList<String> blueDetailList;
    private ArrayList<String> yellowDetailList;
    private ArrayList<String> redDetailList;
    private RelativeLayout option1;
    private RelativeLayout option2;
    private RelativeLayout option3;
    private TextView greenTxt0;
    private TextView blueTxt0;
    private TextView pinkTxt0;
    private TextView greenTxt1;
    private TextView blueTxt1;
    private TextView pinkTxt1;
    private TableLayout greenDetail;
    private TableLayout blueDetail;
    private TableLayout pinkDetail;
    private TextView tvBottom;
    private PhoneButton call;

    private View rootView;
    @Override
    public void onResume() {
        // Writes a log entry for this screen on every resume, before the superclass call.
        RalsarioLog.writeLogFor22(getActivity(),"MembershipOpenFragment",-1);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_membership_open, container, false);
        // The margins are set before initView because fillData, through initVipDetail and
        // createText, reads them; until then the fields hold 0.
        marginLeft = MyHelp.dip2px(getActivity(), 20);
        marginTop = MyHelp.dip2px(getActivity(), 6);
        findViews();
        setListeners();
        initView();
        return rootView;
    }

    private void findViews() {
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
        greenDetail = (TableLayout) rootView.findViewById(R.id.layout_green_detail);
        blueDetail = (TableLayout) rootView.findViewById(R.id.layout_blue_detail);
        pinkDetail = (TableLayout) rootView.findViewById(R.id.layout_pink_detail);
    }

    private void setListeners() {
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);
    }

    private void initView() {
        call.setIsVip(true);
        // getArguments() must be non-null here, so the fragment needs its arguments set before it
        // is shown.
        fromOrder = getArguments().getBoolean("fromOrder");
        // A missing "rechargeType" leaves the default empty string.
        if (getArguments().getString("rechargeType") != null)
            rechargeType = getArguments().getString("rechargeType");
        fillData(getArguments().getString("data"));
    }

    /**
     * Filled in onCreateView: marginTop spaces the table rows and marginLeft pads the second cell
     * of a split detail line.
     */
    private int marginLeft = 0;
    private int marginTop = 0;

    /**
     * Expects {"updatetime":millis, "key":name, name:[...]}. Each entry of the named array holds a
     * price under "key" and an array under that price string, e.g. {"key":"500","500":[offer,
     * detail..., planId]}. A parse error is printed and turns the three options off, so views
     * after the failing step stay unset.
     */
    private void fillData(String data) {
        int marginLeft = MyHelp.dip2px(getActivity(), 20);
        JSONArray jArray;
        try {
            JSONObject json = new JSONObject(data);
            blueDetailList = new ArrayList<String>();
            yellowDetailList = new ArrayList<String>();
            redDetailList = new ArrayList<String>();
            // "updatetime" is epoch milliseconds, formatted as year-month-day for the bottom tip
            // text.
            String time = DateUtils.longToData(json.getLong("updatetime"),"yyyy年MM月dd号");
            tvBottom.setText(String.format(getString(R.string.memeber_update_time), time));

            packName = json.getString("key");
            jArray = json.getJSONArray(packName);
            // Fills prices by array position; more than three entries overflows the array and ends
            // in the catch block, and fewer than three makes getJSONObject(2) below throw.
            for (int i = 0; i < jArray.length(); i++) {
                prices[i] = jArray.getJSONObject(i).getString("key");
            }
            // The price is bolded between the fixed text, so a price of "500" shows 充值 **500** 元.
            greenTxt0.setText(Html.fromHtml("充值" + "<b>" + prices[0] + "</b>" + "元"));
            blueTxt0.setText(Html.fromHtml("充值" + "<b>" + prices[1] + "</b>" + "元"));
            pinkTxt0.setText(Html.fromHtml("充值" + "<b>" + prices[2] + "</b>" + "元"));
            JSONArray array;
            String blueStr = "";
            String yellowStr = "";
            String redStr = "";
            // Each option array holds the offer text at index 0, detail lines from 1 to length-2,
            // and the plan id last; initVipDetail builds the table rows from the same detail
            // lines.
            array = jArray.getJSONObject(0).getJSONArray(prices[0]);
            initVipDetail(array,greenDetail);
            // Joins the detail lines with newlines, leaving none after the last line (j ==
            // length-2), and fills the list; for ["offer","A+B","C",7] blueStr is "A+B\nC" and
            // blueDetailList is [A, B, C].
            for (int j = 1; j < array.length()-1; j++) {
                if (j != array.length()-2) {
                    blueStr = blueStr + array.getString(j) + "\n";
                } else {
                    blueStr = blueStr + array.getString(j);
                }
                // "+" is escaped because split takes a regex, and only the first two parts are
                // kept, so "A+B+C" adds A and B.
                if(array.getString(j).contains("+")){
                    blueDetailList.add(array.getString(j).split("\\+")[0]);
                    blueDetailList.add(array.getString(j).split("\\+")[1]);
                }else{
                    blueDetailList.add(array.getString(j));
                }
            }
            // The second entry fills the blueDetail table and yellowDetailList, which startToPay
            // sends for YELLOW_MEMBER.
            JSONArray array1 = jArray.getJSONObject(1).getJSONArray(prices[1]);
            initVipDetail(array1,blueDetail);
            for (int j = 1; j < array1.length()-1; j++) {
                if (j != array1.length()-2) {
                    yellowStr = yellowStr + array1.getString(j) + "\n";
                } else {
                    yellowStr = yellowStr + array1.getString(j);
                }
                if(array1.getString(j).contains("+")){
                    yellowDetailList.add(array1.getString(j).split("\\+")[0]);
                    yellowDetailList.add(array1.getString(j).split("\\+")[1]);
                }else{
                    yellowDetailList.add(array1.getString(j));
                }
            }
            // The third entry fills the pinkDetail table and redDetailList, which startToPay sends
            // for RED_MEMBER.
            JSONArray array2 = jArray.getJSONObject(2).getJSONArray(prices[2]);
            initVipDetail(array2,pinkDetail);
            for (int j = 1; j < array2.length()-1; j++) {
                if (j != array2.length()-2) {
                    redStr = redStr + array2.getString(j) + "\n";
                } else {
                    redStr = redStr + array2.getString(j);
                }
                if(array2.getString(j).contains("+")){
                    redDetailList.add(array2.getString(j).split("\\+")[0]);
                    redDetailList.add(array2.getString(j).split("\\+")[1]);
                }else{
                    redDetailList.add(array2.getString(j));
                }
            }

            offers[0] = array.getString(0);
            offers[1] = array1.getString(0);
            offers[2] = array2.getString(0);

            // The plan id is read as a long from the last index; a non-numeric value throws and
            // the options are disabled.
            planIds[0] = array.getLong(array.length()-1);
            planIds[1] = array1.getLong(array1.length()-1);
            planIds[2] = array2.getLong(array2.length()-1);

            // Parentheses in the offer text become bold tags, so "送(100)元" shows 100 in bold.
            String vip1 = offers[0].replace("(", "<b>").replace(")", "</b>");
            greenTxt1.setText(Html.fromHtml(vip1));
            String vip2 = offers[1].replace("(", "<b>").replace(")", "</b>");
            blueTxt1.setText(Html.fromHtml(vip2));
            String vip3 = offers[2].replace("(", "<b>").replace(")", "</b>");
            pinkTxt1.setText(Html.fromHtml(vip3));

        } catch (Exception e) {
            e.printStackTrace();
            option1.setEnabled(false);
            option2.setEnabled(false);
            option3.setEnabled(false);
        }
    }

    /**
     * Kept in a field so onDestroy can cancel it; it is assigned only in getMemberInfo.
     */
    CommanNewTask vipInfoTask;

    @Override
    public void onClick(View v) {
        // Each option passes its member type and the float value of its price, which startToPay
        // sends as the "money" extra.
        switch (v.getId()) {
            case R.id.layout_option1:
                startToPay(BLUE_MEMBER,Float.parseFloat(prices[0]));
                break;
            case R.id.layout_option2:
                startToPay(YELLOW_MEMBER,Float.parseFloat(prices[1]));
                break;
            case R.id.layout_option3:
                startToPay(RED_MEMBER,Float.parseFloat(prices[2]));
                break;
        }
    }

    /**
     * With no user id, the login screen is opened and the chosen option is not remembered, so
     * after login the user has to tap an option again.
     */
    private void startToPay(int memberType, float money) {
        String uid = UserUtils.getInstance().getUserid();
        if (TextUtils.isEmpty(uid)) {
            Intent i = new Intent(getActivity(), LogIn_PhoneActivity.class);
            LoginBundleBean bean = LoginBundleBean.getLoginBundleBean();
            i.putExtra("webkey", bean);
            startActivityForResult(i, MEMBER_REQ);
        } else {
            Intent i = new Intent(getActivity(), MembershipPayActivity.class);
            i.putExtra(MEMBER_TYPE, memberType);
            // The final else covers RED_MEMBER and any other type value.
            if (memberType == BLUE_MEMBER) {
                i.putStringArrayListExtra("detail", blueDetailList);
                i.putExtra("plan_id",planIds[0]);
            } else if (memberType == YELLOW_MEMBER) {
                i.putStringArrayListExtra("detail", yellowDetailList);
                i.putExtra("plan_id",planIds[1]);
            } else {
                i.putStringArrayListExtra("detail", redDetailList);
                i.putExtra("plan_id",planIds[2]);
            }
            i.putExtra("pack_name",packName.split(",")[0]);
            i.putExtra("fromOrder",fromOrder);
            i.putExtra("money", money);
            i.putExtra("rechargeType",rechargeType);
            startActivity(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login does nothing.
        if (requestCode == MEMBER_REQ && resultCode == Activity.RESULT_OK) {
            // Fetches account info only when the login left a user id.
            if (!TextUtils.isEmpty(UserUtils.getInstance().getUserid())){
                getUserMemberFromService();
            }
        }
    }

    // 获取用户会员信息
    public void getUserMemberFromService() {
        // Posts the user id to the account info endpoint; the callback updates UserUtils on
        // success.
        HashMap<Object, Object> param = new HashMap<Object, Object>();
        param.put("uid",UserUtils.getInstance().getUserid());
        CommanNewTask coupontask = new CommanNewTask(getActivity(),param,"/api/guest/pay/accountinfo", new CommanTask.ResultCallBack() {

            /**
             * result处理完的json
             */
            @Override
            public void ComTaskResult(CommonBean bean) {

                // Only code 0 with a non-null bean is handled; any other result leaves UserUtils
                // unchanged.
                if (null !=  bean && bean.getCode() == 0) {

                    JSONTokener data = bean.getData();

                    if (null != data) {

                        try {
                            JSONObject dataObject = (JSONObject) data.nextValue();
                            double accountmoney = dataObject.getDouble("accountmoney");
                            boolean isAccount = dataObject.getBoolean("hasaccount");
                            // Without an account the balance is stored as -1 whatever the server
                            // sent, so -1 marks a non-member.
                            if (!isAccount){
                                accountmoney = -1;
                            }
                            // Both values are set only after both reads succeed, so a JSON error
                            // leaves UserUtils untouched.
                            UserUtils.getInstance().setIsMember(isAccount);
                            UserUtils.getInstance().setMemberMoney(accountmoney);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        });

        // Runs asynchronously; this task is not stored in vipInfoTask, so onDestroy does not
        // cancel it.
        coupontask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the vip info request only if getMemberInfo started one.
        if (vipInfoTask != null)
            vipInfoTask.cancel(true);
    }

    /**
     * Adds one TableRow per detail line, at indices 1 to length-2; arrays shorter than three add
     * no rows, and on an exception the rows already added stay.
     */
    private void initVipDetail(JSONArray array, TableLayout parent) {
        if (array.length() == 0) {
            return;
        }
        try {
            for (int i = 1; i < array.length()-1; i++) {
                TableLayout.LayoutParams p = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
                p.topMargin = marginTop;
                TableRow row = new TableRow(getActivity());
                // The first row keeps default params so the table starts without a top gap, and
                // later rows get marginTop.
                if (i != 1) {
                    row.setLayoutParams(p);
                }

                // A line without "+" yields a single part; since split drops trailing empty
                // strings, "A+" also yields one part.
                if(array.getString(i).split("\\+").length == 1){
                    row.addView(createText(array.getString(i),false));
                }else{
                    row.addView(createText(array.getString(i).split("\\+")[0],false));
                    row.addView(createText(array.getString(i).split("\\+")[1],true));
                }
                parent.addView(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds a 12sp grey JZTextView; isMargin adds marginLeft padding so the second cell of a
     * split line stands apart from the first.
     */
    private TextView createText(String txt, boolean isMargin) {
        TextView tv = new JZTextView(getActivity());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setTextColor(Color.parseColor("#848c99"));
        if (isMargin) {
            tv.setPadding(marginLeft, 0, 0, 0);
        }
        tv.setText(txt);
        return tv;
    }

    @Deprecated
    private String getName(String str) {
        String name = "";
        String info = PreferenceUtil.getString(getActivity(), str);
        JSONObject json;
        try {
            json = new JSONObject(info);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("updatetime")) {
                    continue;
                }
                name = key;
                return name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }

    /**
     * Same lookup as the preference variant, but on an already parsed object.
     */
    private String getName(JSONObject json) {
        String name = "";
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("updatetime")) {
                    continue;
                }
                name = key;
                return name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return name;
    }

    private void getMemberInfo() {
        // The cached package preferences are reset first, so a failed or non-zero response leaves
        // the count at 0 and both packages empty.
        PreferenceUtil.putInt(getActivity(), "member_package_count", 0);
        PreferenceUtil.putString(getActivity(), "member_package_second", "");
        PreferenceUtil.putString(getActivity(), "member_package_first", "");

        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("cityid", UserUtils.getInstance().getCurrentCityID());
        // Requests vip info for the current city and caches up to the first two "data" entries as
        // JSON strings, with their count.
        vipInfoTask = new CommanNewTask(getActivity(), params,
                "/api/guest/v21/vip/info", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean bean) {
                if (bean != null && bean.getCode() == 0) {
                    try {
                        JSONObject json = new JSONObject(bean.getsHttpResult());
                        // Entries beyond the second are ignored; when "data" is empty only the
                        // first slot is cleared again, because the second was already cleared
                        // above.
                        if (json.getJSONArray("data").length() >= 2) {
                            PreferenceUtil.putInt(getActivity(), "member_package_count",
                                    2);
                            PreferenceUtil.putString(getActivity(),
                                    "member_package_second",
                                    json.getJSONArray("data").getJSONObject(1)
                                            .toString());
                            PreferenceUtil.putString(getActivity(),
                                    "member_package_first",
                                    json.getJSONArray("data").getJSONObject(0)
                                            .toString());
                        } else if (json.getJSONArray("data").length() == 1) {
                            PreferenceUtil.putInt(getActivity(), "member_package_count",
                                    1);
                            PreferenceUtil.putString(getActivity(),
                                    "member_package_first",
                                    json.getJSONArray("data").getJSONObject(0)
                                            .toString());
                        } else {
                            PreferenceUtil.putInt(getActivity(), "member_package_count",
                                    0);
                            PreferenceUtil.putString(getActivity(),
                                    "member_package_first", "");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        vipInfoTask.execute();

    }


}
