/*
 * Turns a saved-address reply into rows for HourlyAddressSearchActivity, writing directly into
 * that activity's package-visible views and its historyLocations list. On a success code it reads
 * the payload as a JSON array and builds one six-slot string array per entry. It then hands the
 * whole list to the history adapter. On a null bean or nonzero code it shows the error layout in
 * place of the list.
 */
package com.dortefen.jiazheng.activity;

import android.view.View;

import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class HistoryLocationCallBack implements CommanTask.ResultCallBack {

    final HourlyAddressSearchActivity activity;

    HistoryLocationCallBack(HourlyAddressSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ComTaskResult(CommonBean bean) {
        // The loading indicator is reset before either branch, so it clears whether the request
        // succeeded or failed.
        activity.mRequestLoading.statuesToNormal();
        if (bean != null && bean.getCode() == 0) {
            JSONTokener token = bean.getData();
            activity.history_address_erro_layout.setVisibility(View.GONE);
            try {
                // A missing key in any entry throws JSONException, which is caught below and ends
                // the loop before the adapter receives the list.
                JSONArray arry = (JSONArray) token.nextValue();
                if (arry != null && arry.length() > 0) {
                    activity.history_location_layout.setVisibility(View.VISIBLE);
                    activity.historyListView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < arry.length(); i++) {
                        // The slot order is id, area, gateNo, address, city, gps.
                        // HistoryLocationAdapter and onItemClick read these same indices, so all
                        // three must change together.
                        String[] addressInfos = new String[]{"", "", "", "", "", ""};
                        JSONObject jsonObject = (JSONObject) arry.get(i);
                        // The numeric id is stored as text, and the adapter parses it back with
                        // Long.valueOf when deleting.
                        addressInfos[0] = "" + jsonObject.getLong("id");
                        addressInfos[1] = jsonObject.getString("area");
                        addressInfos[2] = jsonObject.getString("gateNo");
                        addressInfos[3] = jsonObject.getString("address");
                        addressInfos[4] = jsonObject.getString("city");
                        addressInfos[5] = jsonObject.getString("gps");
                        activity.historyLocations.add(addressInfos);
                    }
                    ((HourlyAddressSearchActivity.HistoryLocationAdapter) activity.historyListView.getAdapter()).setData(activity.historyLocations);
                } else {
                    activity.history_location_layout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            activity.history_location_layout.setVisibility(View.VISIBLE);
            activity.history_address_erro_layout.setVisibility(View.VISIBLE);
            activity.historyListView.setVisibility(View.GONE);
        }
    }
}
