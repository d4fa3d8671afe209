/*
 * Shows the logged-in user's member balance, fetched from the "/api/guest/pay/accountinfo"
 * endpoint, and links to recharging and to payment records. The balance is requested again on
 * every onResume, so it reflects changes made on the screens this fragment opens. The callback
 * writes the result both to the balance text and to the shared UserUtils instance. The most recent
 * request is kept in a field so that onDestroy can cancel it.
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
import com.dortefen.jiazheng.activity.MemberChoiceActivity;
import com.dortefen.jiazheng.activity.MemberOpenFragmentActivity;
import com.dortefen.jiazheng.activity.MemberPayRecordsActivity;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MembershipCenterFragment extends Fragment implements View.OnClickListener{

    private View rootView;
    private TextView txtBalance;
    private RelativeLayout layoutRecharge;
    private RelativeLayout layoutRecords;
    /**
     * Holds only the latest request. Each onResume replaces it with a new task.
     */
    private CommanNewTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_membership_center, null);
        findViews();
        setListeners();
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        RalsarioLog.writeLogFor22(getActivity(), "MembershipCenterFragment", -1);
        getMemberMoney();
    }

    private void findViews() {
        txtBalance = (TextView) rootView.findViewById(R.id.txt_balance);
        layoutRecharge = (RelativeLayout) rootView.findViewById(R.id.layout_recharge);
        layoutRecords = (RelativeLayout) rootView.findViewById(R.id.layout_records);
    }

    private void getMemberMoney() {
        Map<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", UserUtils.getInstance().getUserid());

        task = new CommanNewTask(getActivity(), paramsMap, "/api/guest/pay/accountinfo", new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean datas) {
                // A non-zero code or a null result shows the failure text. A zero code with null
                // data changes nothing.
                if (datas != null && datas.getCode() == 0) {
                    JSONTokener data = datas.getData();
                    if (data != null) {
                        try {
                            JSONObject jsonObject = (JSONObject) data.nextValue();
                            double balance = jsonObject.getDouble("accountmoney");
                            boolean isAccount = jsonObject.getBoolean("hasaccount");
                            // Users without an account are marked with a balance of -1. This is
                            // shown as "-1.00" and is also stored as the member money.
                            if(!isAccount){
                                balance = -1;
                            }
                            // Formats to two decimals, for example 12.5 → "12.50". A JSONException
                            // above skips this and leaves the previous text on screen.
                            txtBalance.setText(String.format("%.2f", balance));
                            UserUtils.getInstance().setIsMember(isAccount);
                            UserUtils.getInstance().setMemberMoney(balance);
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

    private void initView() {
        TextView title = (TextView) rootView.findViewById(R.id.title_text);
        title.setText("会员中心");
        rootView.findViewById(R.id.title_left_image_btn).setVisibility(View.GONE);
    }

    private void setListeners() {
        layoutRecharge.setOnClickListener(this);
        layoutRecords.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()){
            case R.id.layout_recharge:
                // When exactly one package is configured, the choice screen is skipped and the
                // opening screen starts without a "tab" extra. Any other count goes to the choice
                // screen.
                if(PreferenceUtil.getInt2(getActivity(), "member_package_count")==1){
                    i.setClass(getActivity(), MemberOpenFragmentActivity.class);
                }else{
                    i.setClass(getActivity(), MemberChoiceActivity.class);
                }
                startActivity(i);
                break;
            case R.id.layout_records:
                i.setClass(getActivity(), MemberPayRecordsActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest balance request so its callback does not update views after the
        // fragment is destroyed.
        if(task!=null) task.cancel(true);
    }
}
