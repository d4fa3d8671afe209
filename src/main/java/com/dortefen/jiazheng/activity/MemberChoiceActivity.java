/*
 * Lets the user pick one of two member packages in the current city. initContentView looks up the
 * views, attaches click listeners to the two package rows, then fills in each package name and its
 * top bonus from JSON stored in preferences under member_package_first and member_package_second.
 * It also asks the server for a city activity banner. Tapping a package opens
 * MemberOpenFragmentActivity on tab 0 or 1 and forwards rechargeType and fromOrder from the
 * incoming intent. Tapping the banner, which only gets a listener once it has loaded, opens the
 * banner's URL in a web activity.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberChoiceActivity extends BaseActivity {

    private String TAG = "MemberChoiceActivity";
    private TextView tvHomeName, tvHomeInfo;
    private TextView tvBeautyName, tvBeautyInfo;
    private RelativeLayout layoutHome, layoutBeauty;
    private ImageView imgActivity;
    private TextView tvHomeReturn, tvBeautyReturn;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_member_choice);
        findViews();
        setListener();
        // findViews must come first, because setListener and initView use the fields it fills.
        initView();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("会员套餐-" + UserUtils.getInstance().getCurrentCity());
    }

    @Override
    protected void creatLog() {
        RalsarioLog.writeLogFor22(this, TAG, -1);
    }

    private void findViews() {
        layoutHome = (RelativeLayout) findViewById(R.id.layout_home);
        tvHomeName = (TextView) findViewById(R.id.tv_home_name);
        tvHomeInfo = (TextView) findViewById(R.id.tv_home_info);
        tvHomeReturn = (TextView) findViewById(R.id.tv_home_return);
        layoutBeauty = (RelativeLayout) findViewById(R.id.layout_beauty);
        tvBeautyName = (TextView) findViewById(R.id.tv_beauty_name);
        tvBeautyInfo = (TextView) findViewById(R.id.tv_beauty_info);
        tvBeautyReturn = (TextView) findViewById(R.id.tv_beauty_return);
        imgActivity = (ImageView) findViewById(R.id.img_activity);
    }

    private void initView() {
        tvHomeName.setText(getName("member_package_first"));
        tvBeautyName.setText(getName("member_package_second"));
        tvHomeReturn.setText("充值最高赠送" + getPrice("member_package_first") + "元");
        tvBeautyReturn.setText("充值最高赠送" + getPrice("member_package_second") + "元");
        getActivity();
    }

    private void setListener() {
        layoutHome.setOnClickListener(this);
        layoutBeauty.setOnClickListener(this);
    }

    /**
     * Returns the first key of the stored package JSON other than "updatetime". If the stored
     * string can't be parsed, it returns "".
     */
    private String getName(String type) {
        String name = "";
        String info = PreferenceUtil.getString(this, type);

        try {
            JSONObject jObj = new JSONObject(info);
            Iterator<String> iter = jObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if (!key.equals("updatetime")) {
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
     * Reads the array stored under the package name, takes its last element and that element's
     * first key, and returns the text between the first "(" and ")" of the first string in it. For
     * example, "abc(500)" gives "500".
     */
    private String getPrice(String type) {
        String price = "";
        String info = PreferenceUtil.getString(this, type);
        try {
            JSONObject jObj = new JSONObject(info);
            JSONArray array = jObj.getJSONArray(getName(type));
            jObj = array.getJSONObject(array.length() - 1);
            Iterator<String> iter = jObj.keys();
            String key = iter.next();
            String str = jObj.getJSONArray(key).getString(0);
            // Without both brackets, substring gets an invalid range and throws. The catch then
            // returns "", so the label shows an empty amount.
            price = str.substring(str.indexOf("(") + 1, str.indexOf(")"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent i = new Intent(MemberChoiceActivity.this, MemberOpenFragmentActivity.class);
        // pass the recharge type on when one was given
        if (getIntent().getStringExtra("rechargeType") != null) {
            i.putExtra("rechargeType", getIntent().getStringExtra("rechargeType"));
        }
        // fromOrder is always forwarded, as false when it was absent.
        i.putExtra("fromOrder", getIntent().getBooleanExtra("fromOrder", false));
        switch (v.getId()) {
        // The banner's tag holds the URL set in getActivity. The intent built above is not used in
        // this branch.
        case R.id.img_activity:
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShare", true);
            MyHelp.showWebActivityWithData(this, String.valueOf(v.getTag()), bundle);
            break;
        case R.id.layout_home:
            // Tab 0 is the first package row and tab 1 the second.
            i.putExtra("tab", 0);
            startActivity(i);
            break;
        case R.id.layout_beauty:
            i.putExtra("tab", 1);
            startActivity(i);
            break;
        default:
            break;
        }
    }

    /**
     * Requests the activity banner for the current city with type 5. The banner is shown only when
     * this succeeds.
     */
    private void getActivity() {
        Map<Object, Object> mValuePairs = new HashMap<Object, Object>();
        mValuePairs.put("cityid", UserUtils.getInstance().getCurrentCityID());
        mValuePairs.put("type", 5);
        CommanNewTask mActivityTask = new CommanNewTask(this, mValuePairs, "api/guest/activity/isactivity",
                new CommanTask.ResultCallBack() {
                    @Override
                    public void ComTaskResult(CommonBean result) {
                        if (result != null && result.getCode() == 0) {
                            try {
                                JSONObject json = new JSONObject(result.getsHttpResult());
                                // If data isn't a JSON object, getJSONObject throws, and the catch
                                // leaves the banner as laid out.
                                if (json.getJSONObject("data") != JSONObject.NULL) {
                                    imgActivity.setVisibility(View.VISIBLE);
                                    Picasso.with(MemberChoiceActivity.this).load(
                                            json.getJSONObject("data").getString("pic")).into(imgActivity);
                                    // The listener and the URL tag are set together with the
                                    // image, so a click always finds a tag.
                                    imgActivity.setOnClickListener(MemberChoiceActivity.this);
                                    imgActivity.setTag(json.getJSONObject("data").getString("url"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        mActivityTask.execute();
    }

}
