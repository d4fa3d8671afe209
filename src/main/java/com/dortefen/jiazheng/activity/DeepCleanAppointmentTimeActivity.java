/*
 * Handles appointment times for type 19 and type 38, building on AppointmentTimeActivity. For type
 * 19 the parameters come from the SDcleanBean in the bundle. For type 38 they come from a
 * WipeGlassBean delivered as a sticky EventBus event, so registration in initIntentDate has to
 * come before any request, and onDestroy unregisters. getNearShifu checks whether service is open
 * for the selected date. getTimeFromService builds the request for that type's servicetime URL. On
 * success, systemTimeResult shows the time grid and enables the confirm button only when
 * mDataStruct holds time titles.
 */
package com.dortefen.jiazheng.activity;

import android.text.TextUtils;
import android.view.View;

import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.SDcleanBean;
import com.dortefen.jiazheng.bean.WipeGlassBean;
import com.dortefen.jiazheng.helper.SDOrderHelper;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.views.utils.ChooseAvailableTimeViewUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Appointment time for deep cleaning (type 19) and glass wiping (type 38)
 */
public class DeepCleanAppointmentTimeActivity extends AppointmentTimeActivity {

    private SDcleanBean sdCleanbean;
    private int bathroomNo;
    private String qingjiexiangmu;
    private int roomnum;
    private String area;
    private WipeGlassBean wipeGlassBean;

    @Override
    protected void initIntentDate() {
        super.initIntentDate();
        // Sticky registration passes any WipeGlassBean posted earlier to onEvent, so wipeGlassBean
        // can be set before this screen posts its own requests.
        EventBus.getDefault().registerSticky(this);
        if(type == 19)
        {
            sdCleanbean = (SDcleanBean) bundle.getSerializable("SDcleanBean");

            area = sdCleanbean.getArea();
            // The bean stores bathroom and room counts as strings. A non-numeric value makes
            // parseInt throw NumberFormatException here.
            bathroomNo = Integer.parseInt(sdCleanbean.getBathroomNo());
            roomnum = Integer.parseInt(sdCleanbean.getRoomnum());
            qingjiexiangmu = sdCleanbean.getQingjiexiangmu();
        }

    }

    /**
     * Called by EventBus for each posted WipeGlassBean. The latest one replaces the earlier bean.
     */
    public void onEvent(WipeGlassBean wipeGaBean) {
        this.wipeGlassBean = wipeGaBean;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void getNearShifu (){
        String[] item = chooseAvalibaleTimeViewUtils.getSelectedItem();
        // The selected item needs exactly three parts, and the third is the date. Without a
        // selection nothing is requested and the loading state is left untouched.
        if(item==null||item.length!=3) return;
        String date=item[2];
        allRequestLoading.statuesToInLoading();
        if(type==19)
        {
            SDOrderHelper.getInstance().judgeServiceOpen(this, mAddress, sdCleanbean, date, new CommanTask.ResultCallBack() {
                @Override
                public void ComTaskResult(CommonBean commobean) {
                    // Both service types pass their result to the same dealNearWorkerReuslt
                    // handler.
                    dealNearWorkerReuslt(commobean);
                }
            });
        }else if (type==38)
        {
            SDOrderHelper.getInstance().judgeWiperServiceOpen(this, mAddress, wipeGlassBean, date, new CommanTask.ResultCallBack() {
                @Override
                public void ComTaskResult(CommonBean commobean) {
                    dealNearWorkerReuslt(commobean);
                }
            });
        }

    }

    @Override
    protected void getTimeFromService(boolean isSystem) {
        Map<Object, Object> paramMap = new HashMap<Object, Object>();

        // The type is sent only when it is positive.
        if (type > 0) {
            paramMap.put("type", type);
        }
        // The city id is left out when the city is empty or is the literal text "null".
        if(!TextUtils.isEmpty(mAddress.getCity())&&!("null".equals(mAddress.getCity()))) {
            paramMap.put("cityid", MyHelp.switchingCityId(this, mAddress.getCity().toString()));
        }

        String[] item = chooseAvalibaleTimeViewUtils.getSelectedItem();

        if(item==null||item.length!=3) return;
        paramMap.put("date", item[2]);
        // gps holds "lng,lat". For "116.4,39.9", part 0 gives lng 116.4 and part 1 gives lat 39.9,
        // and an empty part is not sent.
        String gps = mAddress.getGps();
        if(!TextUtils.isEmpty(gps.split(",")[0])) {
            paramMap.put("lng", gps.split(",")[0]);
        }
        if(!TextUtils.isEmpty(gps.split(",")[1])) {
            paramMap.put("lat", gps.split(",")[1]);
        }
        // Stays empty for types other than 19 and 38.
        String url ="";
        if(type==19)
        {
            paramMap.put("bathroomNo", bathroomNo);
            paramMap.put("qingjiexiangmu", qingjiexiangmu);
            paramMap.put("roomnum", roomnum);
            paramMap.put("area", area);
            url="api/guest/deepbaojie/servicetime";
        }else if(type==38)
        {
            paramMap.putAll(wipeGlassBean.getParam());
            url="api/guest/wipeglass/servicetime";
        }
        // A new random number is stored under "order_servicetime" and then read back, so the value
        // sent as "random" is the stored one.
        PreferenceUtil.putString(this, "order_servicetime", Math.random() + "");
        paramMap.put("random", PreferenceUtil.getString2(this, "order_servicetime"));
        chooseAvalibaleTimeViewUtils.requestSystemAvailableTime(url, paramMap, new ChooseAvailableTimeViewUtils.NetCallBack() {

            @Override
            public void preRun() {
                // The confirm button stays hidden while a request is running. systemTimeResult
                // shows it again on success.
                time_sure_button.setVisibility(View.GONE);
                allRequestLoading.statuesToInLoading();
            }

            @Override
            public void erroRun() {
                allRequestLoading.statuesToError();
            }

            @Override
            public void succRun(String data) {
                systemTimeResult(data);
            }
        });
    }

    /**
     * System Time Service Result
     */
    @Override
    protected void systemTimeResult(String result) {
        // The result string is not read. The times come from mDataStruct.timeTitles, keyed by the
        // selected date in part 2 of the item.
        allRequestLoading.statuesToNormal();
        String[] chooseDate = chooseAvalibaleTimeViewUtils.getSelectedItem();
        chooseAvalibaleTimeViewUtils.setTimeNoBookingVisible(View.GONE);
        chooseAvalibaleTimeViewUtils.setTimeGridVisible(View.VISIBLE);

        time_sure_button.setVisibility(View.VISIBLE);
        time_sure_button.setEnabled(true);
        timeAdapter.setTimeTitles(chooseDate[2], mDataStruct.timeTitles);
        time_sure_button.setVisibility(View.VISIBLE);
        // This final check decides the button state, so a day with no time titles ends with the
        // button disabled.
        if (mDataStruct.timeTitles.size() > 0) {
            time_sure_button.setEnabled(true);
        } else {
            time_sure_button.setEnabled(false);
        }

    }

}
