/*
 * Builds one ViewPager page per element of a JSONArray of membership packages. Each element holds
 * "updatetime", a "key" naming the package, and under that name an array of three price tiers.
 * instantiateItem inflates a page, binds the view fields and runs fillData, which fills three
 * price labels, three offer labels and three detail tables, and records the page's name, prices,
 * detail lists and plan ids in maps keyed by page position. Each new page overwrites the view
 * fields, so those fields always point at the page built most recently, while the per-page data
 * lives only in the maps. Tapping one of the three option layouts reads the page position from its
 * tag and goes to payment with that page's data, or to login when no user id is stored.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dortefen.android.lib.commons.DateUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.LogIn_PhoneActivity;
import com.dortefen.jiazheng.activity.MembershipPayActivity;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.utils.MyHelp;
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

/**
 * 会员套餐页适配器
 */
public class MemberPackageAdapter extends PagerAdapter implements OnClickListener {

    /**
     * Intent extra key under which the chosen tier number is passed to the payment screen.
     */
    public static final String MEMBER_TYPE = "member_type";
    public static final int MEMBER_REQ = 100;
    /**
     * Tier numbers 1 to 3 match option1 to option3 and index 0 to 2 of a page's prices and plan
     * ids.
     */
    public static final int BLUE_MEMBER = 1;
    public static final int YELLOW_MEMBER = 2;
    public static final int RED_MEMBER = 3;

    private Context mContext;
    private JSONArray data;
    /**
     * The page inflated most recently. findViews reads every view field from it.
     */
    private View rootView;
    private TextView greenTxt0, blueTxt0, pinkTxt0, greenTxt1, blueTxt1, pinkTxt1, tvBottom;
    private RelativeLayout option1, option2, option3;
    private PhoneButton call;
    /**
     * Prices of the page filled most recently. onClick falls back to this array when a position
     * has no entry in priceMap.
     */
    private String[] prices = new String[3];
    private String[] offers = new String[3];
    private ArrayList<String> blueDetailList, yellowDetailList, redDetailList;
    private TableLayout greenDetail, blueDetail, pinkDetail;
    private String packName;
    private long[] planIds = new long[3];

    private boolean fromOrder = false;// default is false
    private String rechargeType = "";
    private String pack = "";
    /**
     * Pixel values converted from 20dp and 6dp in the constructor. They are used as the left
     * padding of a detail cell's second part and as the top margin between detail rows.
     */
    private int marginLeft = 0, marginTop = 0;

    /**
     * All six maps are keyed by page position and written only by fillData, so a page whose
     * fillData failed partway has only some of its entries.
     */
    private Map<Integer, ArrayList<String>> blueMap;
    private Map<Integer, ArrayList<String>> yellowMap;
    private Map<Integer, ArrayList<String>> redMap;
    private Map<Integer, long[]> planIdMap;
    private Map<Integer, String> nameMap;
    private Map<Integer, String[]> priceMap;

    public MemberPackageAdapter(Context con, JSONArray obj) {
        mContext = con;
        data = obj;
        marginLeft = MyHelp.dip2px(con, 20f);
        marginTop = MyHelp.dip2px(con, 6f);
        blueMap = new HashMap<Integer, ArrayList<String>>();
        yellowMap = new HashMap<Integer, ArrayList<String>>();
        redMap = new HashMap<Integer, ArrayList<String>>();
        planIdMap = new HashMap<Integer, long[]>();
        nameMap = new HashMap<Integer, String>();
        priceMap = new HashMap<Integer, String[]>();
    }

    /**
     * Must run on a freshly inflated rootView before setListeners and fillData, since both use the
     * fields set here. The option tags carry the page position that onClick needs.
     */
    private void findViews(int position) {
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
        call.setIsVip(true);
        option1.setTag(position);
        option2.setTag(position);
        option3.setTag(position);
    }

    private void setListeners() {
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);
    }

    @Override
    public int getCount() {
        // data must not be null, since length() is called on it directly.
        return data.length();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String str = "";
        try {
            // The tab title is the package name. If the element or its "key" is missing, the title
            // is an empty string.
            str = data.getJSONObject(position).getString("key");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated without a parent and attached to the container only after it is
        // filled.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_member_package, null);
        findViews(position);
        setListeners();
        JSONObject obj;
        try {
            obj = data.getJSONObject(position);
            // A JSONException here skips fillData, but the page is still added with its default
            // layout content.
            fillData(obj, position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        container.addView(rootView);
        return rootView;
    }

    @Override
    public void onClick(View arg0) {
        // Without a tag the position stays -1. No map has that key, so prices falls back to the
        // last filled page, and startToPay returns early for a logged-in user.
        int position = -1;
        // The tag is the Integer set in findViews and is parsed back through its string form.
        if (arg0.getTag() != null)
            position = Integer.parseInt(arg0.getTag().toString());
        // prices of the page the clicked option belongs to
        String[] pagePrices = priceMap.get(position);
        if (pagePrices == null)
            pagePrices = prices;
        switch (arg0.getId()) {
            case R.id.layout_option1:
                // The tier's price string must parse as a float. For example, "500" gives 500.0f
                // as the amount passed on.
                startToPay(1, Float.parseFloat(pagePrices[0]), position);
                break;
            case R.id.layout_option2:
                startToPay(2, Float.parseFloat(pagePrices[1]), position);
                break;
            case R.id.layout_option3:
                startToPay(3, Float.parseFloat(pagePrices[2]), position);
                break;
        }
    }

    private void startToPay(int memberType, float money, int position) {
        // An empty user id sends the user to login, with LoginBundleBean passed under "webkey". No
        // payment screen is started in that case.
        if (TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
            Intent i = new Intent(mContext, LogIn_PhoneActivity.class);
            LoginBundleBean bundle = LoginBundleBean.getLoginBundleBean();
            i.putExtra("webkey", bundle);
            mContext.startActivity(i);
        } else {
            // Plan ids are stored last in fillData, so a missing entry means this page's data is
            // incomplete, and nothing happens.
            if (planIdMap.get(position) == null)
                return;
            Intent intent = new Intent(mContext, MembershipPayActivity.class);
            intent.putExtra(MEMBER_TYPE, memberType);
            // Tier 1 sends blueMap's details and plan id index 0, tier 2 sends yellowMap's details
            // and index 1, and any other tier sends redMap's details and index 2. Tier 1 is the
            // option labelled by the green views.
            if (memberType == BLUE_MEMBER) {
                intent.putStringArrayListExtra("detail", blueMap.get(position));
                intent.putExtra("plan_id", planIdMap.get(position)[0]);
            } else if (memberType == YELLOW_MEMBER) {
                intent.putStringArrayListExtra("detail", yellowMap.get(position));
                intent.putExtra("plan_id", planIdMap.get(position)[1]);
            } else {
                intent.putStringArrayListExtra("detail", redMap.get(position));
                intent.putExtra("plan_id", planIdMap.get(position)[2]);
            }
            // Only the text before the first comma of the package name is sent. For example, "A,B"
            // sends "A".
            intent.putExtra("pack_name", nameMap.get(position).split(",")[0]);
            intent.putExtra("fromOrder", fromOrder);
            intent.putExtra("money", money);
            intent.putExtra("rechargeType", rechargeType);
            mContext.startActivity(intent);
        }
    }

    /**
     * The whole body is one try block, so any failure stops at that step. Maps and labels filled
     * before the failure keep their values, and later ones stay unset for this position.
     */
    private void fillData(JSONObject json, int position) {
        String time = "";
        try {
            blueDetailList = new ArrayList<String>();
            yellowDetailList = new ArrayList<String>();
            redDetailList = new ArrayList<String>();
            time = DateUtils.longToData(json.getLong("updatetime"), "yyyy年MM月dd号");
            tvBottom.setText(String.format(mContext.getString(R.string.memeber_update_time), time));
            // The package name is also the key of its tier array in the same object.
            packName = json.getString("key");
            nameMap.put(position, packName);
            JSONArray array = json.getJSONArray(packName);
            // A new array for each page keeps the arrays stored in priceMap separate; reusing one
            // array would make all pages share the last page's prices.
            prices = new String[3];
            // The code after this loop assumes exactly three tiers. More tiers overflow prices,
            // fewer make getJSONObject(2) throw, and both exceptions are caught at the bottom.
            for (int i = 0; i < array.length(); i++) {
                prices[i] = array.getJSONObject(i).getString("key");
            }
            priceMap.put(position, prices);
            greenTxt0.setText(Html.fromHtml("充值<b>" + prices[0] + "</b>元"));
            blueTxt0.setText(Html.fromHtml("充值<b>" + prices[1] + "</b>元"));
            pinkTxt0.setText(Html.fromHtml("充值<b>" + prices[2] + "</b>元"));
            // Each tier object holds its value array under its own price string.
            JSONArray value0 = array.getJSONObject(0).getJSONArray(prices[0]);
            initVipDetail(value0, greenDetail);
            // Index 0 is the offer text and the last index is the plan id, so only the middle
            // entries become detail lines. For ["off", "x+y", "z", 88] the list becomes [x, y, z],
            // the offer is "off" and the plan id is 88.
            for (int i = 1; i < value0.length() - 1; i++) {
                if (value0.getString(i).contains("+")) {
                    // Only the first two parts of a "+" split are kept, so "a+b+c" adds a and b.
                    blueDetailList.add(value0.getString(i).split("\\+")[0]);
                    blueDetailList.add(value0.getString(i).split("\\+")[1]);
                } else
                    blueDetailList.add(value0.getString(i));
            }
            JSONArray value1 = array.getJSONObject(1).getJSONArray(prices[1]);
            initVipDetail(value1, blueDetail);
            for (int i = 1; i < value1.length() - 1; i++) {
                if (value1.getString(i).contains("+")) {
                    yellowDetailList.add(value1.getString(i).split("\\+")[0]);
                    yellowDetailList.add(value1.getString(i).split("\\+")[1]);
                } else
                    yellowDetailList.add(value1.getString(i));
            }
            JSONArray value2 = array.getJSONObject(2).getJSONArray(prices[2]);
            initVipDetail(value2, pinkDetail);
            for (int i = 1; i < value2.length() - 1; i++) {
                if (value2.getString(i).contains("+")) {
                    redDetailList.add(value2.getString(i).split("\\+")[0]);
                    redDetailList.add(value2.getString(i).split("\\+")[1]);
                } else
                    redDetailList.add(value2.getString(i));
            }
            offers[0] = value0.getString(0);
            offers[1] = value1.getString(0);
            offers[2] = value2.getString(0);
            blueMap.put(position, blueDetailList);
            yellowMap.put(position, yellowDetailList);
            redMap.put(position, redDetailList);
            // A new array for each page, for the same reason as prices above.
            planIds = new long[3];
            // The last element of each value array must be readable as a long plan id.
            planIds[0] = value0.getLong(value0.length() - 1);
            planIds[1] = value1.getLong(value1.length() - 1);
            planIds[2] = value2.getLong(value2.length() - 1);
            planIdMap.put(position, planIds);
            // Parentheses become bold tags. For example, "(20%) off" renders as bold "20%"
            // followed by " off".
            String str = offers[0].replace("(", "<b>").replace(")", "</b>");
            greenTxt1.setText(Html.fromHtml(str));
            str = offers[1].replace("(", "<b>").replace(")", "</b>");
            blueTxt1.setText(Html.fromHtml(str));
            str = offers[2].replace("(", "<b>").replace(")", "</b>");
            pinkTxt1.setText(Html.fromHtml(str));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first key other than "updatetime" in the object's key iteration, or "" when
     * there is none.
     */
    private String getName(JSONObject obj) {
        String key = "";
        try {
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String tmpKey = iterator.next();
                if (tmpKey.equals("updatetime")) {
                    continue;
                } else {
                    key = tmpKey;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * Adds one TableRow for each middle entry of values, skipping the offer at index 0 and the
     * plan id at the end. An entry with a "+" becomes two cells, and the second cell is indented
     * by marginLeft.
     */
    private void initVipDetail(JSONArray values, TableLayout layout) {
        if (values.length() == 0)
            return;
        try {
            for (int i = 1; i < values.length() - 1; i++) {
                TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = marginTop;
                TableRow row = new TableRow(mContext);
                // Only rows after the first get the top margin, so the table starts flush with its
                // top edge.
                if (i != 1)
                    row.setLayoutParams(params);
                if (values.getString(i).split("\\+").length == 1)
                    row.addView(createText(values.getString(i), false));
                else {
                    row.addView(createText(values.getString(i).split("\\+")[0], false));
                    row.addView(createText(values.getString(i).split("\\+")[1], true));
                }
                layout.addView(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each detail cell is 12sp grey text. isMargin adds marginLeft of left padding to set the
     * second part of a split entry apart.
     */
    private JZTextView createText(String content, boolean isMargin) {
        JZTextView txt = new JZTextView(mContext);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        txt.setTextColor(Color.parseColor("#848c99"));
        if (isMargin)
            txt.setPadding(marginLeft, 0, 0, 0);
        txt.setText(content);
        return txt;
    }
}
