/*
 * Shows the two member packages whose details are stored as JSON strings in preferences under
 * "member_package_first" and "member_package_second", and opens the package-opening screen on the
 * tab matching the tapped package. onCreateView inflates the layout, then looks up the views,
 * attaches click listeners and fills the texts, in that order, because the later steps use the
 * view fields set by findViews. The name and cashback amount are parsed from the stored JSON each
 * time the view is created. Each onResume sets the title.
 */
package com.dortefen.jiazheng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.MemberOpenFragmentActivity;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberChoiceFragment extends Fragment implements View.OnClickListener{

    private View rootView;

    private RelativeLayout layoutHome;
    private TextView tvHomeName;
    private TextView tvHomeInfo;
    private TextView tvHomeReturn;

    private RelativeLayout layoutBeauty;
    private TextView tvBeautyName;
    private TextView tvBeautyInfo;
    private TextView tvBeautyReturn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so layout parameters from the container are not
        // applied to the root.
        rootView = inflater.inflate(R.layout.activity_member_choice, null);
        findViews();
        setListener();
        initView();
        return rootView;
    }

    private void findViews() {
        layoutHome = (RelativeLayout) rootView.findViewById(R.id.layout_home);
        tvHomeName = (TextView) rootView.findViewById(R.id.tv_home_name);
        tvHomeInfo = (TextView) rootView.findViewById(R.id.tv_home_info);
        tvHomeReturn = (TextView) rootView.findViewById(R.id.tv_home_return);
        layoutBeauty = (RelativeLayout) rootView.findViewById(R.id.layout_beauty);
        tvBeautyName = (TextView) rootView.findViewById(R.id.tv_beauty_name);
        tvBeautyInfo = (TextView) rootView.findViewById(R.id.tv_beauty_info);
        tvBeautyReturn = (TextView) rootView.findViewById(R.id.tv_beauty_return);
    }

    private void initView() {
        rootView.findViewById(R.id.title_left_image_btn).setVisibility(View.GONE);

        // Package one feeds the home entry and package two feeds the beauty entry. This matches
        // the tab indices 0 and 1 that onClick sends.
        tvHomeName.setText(getName("member_package_first"));
        tvBeautyName.setText(getName("member_package_second"));
        // If getPrice fails it returns "", and the label then shows only the prefix and suffix
        // with no amount between them.
        tvHomeReturn.setText("最高返现"+getPrice("member_package_first")+"元");
        tvBeautyReturn.setText("最高返现"+getPrice("member_package_second")+"元");
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView title = (TextView) rootView.findViewById(R.id.title_text);
        // The title is set here rather than in initView, so it is refreshed with the current city
        // each time the fragment resumes.
        title.setText("会员套餐-" + UserUtils.getInstance().getCurrentCity());
        RalsarioLog.writeLogFor22(getActivity(), "MemberChoiceFragment", -1);
    }

    private void setListener() {
        layoutHome.setOnClickListener(this);
        layoutBeauty.setOnClickListener(this);
    }

    // The package name is the first stored key other than "updatetime".
    private String getName(String key){
        // Stays "" when the stored value is missing or is not a JSON object, or when "updatetime"
        // is the only key.
        String name = "";
        String packages = PreferenceUtil.getString(getActivity(), key);
        try {
            JSONObject object = new JSONObject(packages);
            for(Iterator iterator = object.keys(); iterator.hasNext(); ){
                String str = (String) iterator.next();
                if(str.equals("updatetime")){
                    continue;
                }
                name = str;
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    // Reads the amount in parentheses from the last entry of the package.
    private String getPrice(String key){
        // Any failure along the chain leaves "". This includes a missing name key, an empty array,
        // or a string without ")". All of these are caught below.
        String price = "";
        String packages = PreferenceUtil.getString(getActivity(), key);
        try {
            JSONObject object = new JSONObject(packages);
            // The value under the package name must be a JSON array. Only its last element is
            // read.
            JSONArray array = object.getJSONArray(getName(key));
            object = array.getJSONObject(array.length()-1);
            // Only the first key of that last element is used. Its value must be an array, and its
            // first item a string.
            String str = object.keys().next();
            JSONArray jsonArray = object.getJSONArray(str);
            String s = jsonArray.getString(0);
            // Takes the text between the first "(" and the first ")". For example, "Gold(300)"
            // yields "300". With no "(" the start index becomes 0, so "300)" also yields "300".
            price = s.substring(s.indexOf("(")+1, s.indexOf(")"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    @Override
    public void onClick(View v) {
        // Only the two layouts have this listener, so one of the two cases always sets the "tab"
        // extra.
        Intent i = new Intent(getActivity(), MemberOpenFragmentActivity.class);
        switch (v.getId()){
            case R.id.layout_home:
                i.putExtra("tab", 0);
                break;
            case R.id.layout_beauty:
                i.putExtra("tab", 1);
                break;
        }
        startActivity(i);
    }
}
