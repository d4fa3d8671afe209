/*
 * Turns worker JSON into WorkerBean objects. parseWorker maps one object's fields, and
 * parserString unwraps a list answer and calls parseWorker on each element. The type argument is a
 * bit set that selects which optional fields are read.
 */
package com.dortefen.jiazheng.parses;

import com.dortefen.android.lib.network.parse.AbstractParser;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.WorkerBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

public class WorkerParser extends AbstractParser<CommonBean> {
    /**
     * Uses opt getters, so a missing key gives its default (0, 0L, "" or NaN for starV21) instead
     * of throwing.
     */
    public static WorkerBean parseWorker(JSONObject json, int type) throws JSONException {
        WorkerBean worker = new WorkerBean();
        // True only when meijiaCustomLevel is exactly 5; a missing key reads as 0 and gives false.
        worker.setStartIndicator(json.optInt("meijiaCustomLevel") == 5);
        worker.setName(json.optString("name"));
        worker.setAge(json.optLong("age"));
        worker.setWorkage(json.optLong("workage"));
        worker.setDistance(json.optString("distance"));
        worker.setPic(json.optString("pic"));
        worker.setMobile(json.optLong("mobile"));
        worker.setProvince(json.optString("province"));
        worker.setUid(json.optLong("uid"));
        worker.setType(json.optLong("type"));
        worker.setVin(json.optString("vin"));
        worker.setDistance_with_unit(json.optString("distance_with_unit"));

        worker.setStart_num(json.optDouble("starV21"));
        worker.setCommnet_num(json.optInt("servicecount"));
        worker.setEvalutNum(json.optInt("commentcount"));
        worker.setDienty(json.optString("idcard"));
        worker.setValid(json.optInt("valid"));
        worker.setSex(json.optInt("sex"));
        worker.setCleanerType(json.optInt("baojieworkertype"));
        // Bit 0x01 enables issupportarea and bit 0x02 enables haveService; without the bit or the
        // key, the defaults 1 and false apply. For type 2, issupportarea is forced to 1 while
        // haveService is read.
        if ((type & 0x01) == 1 && json.has("issupportarea")) {
            worker.setIssupportarea(json.optInt("issupportarea"));
        } else {
            worker.setIssupportarea(1);
        }
        if ((type & 0x02) == 2 && json.has("haveService")) {
            // Only the value 1 counts as having service.
            worker.setHaveService(json.optInt("haveService") == 1);
        } else {
            worker.setHaveService(false);
        }
        return worker;
    }

    /** The workers of a list answer, read with no optional fields (type 0). */
    public static ArrayList<WorkerBean> parserString(String result) {
        return parserString(result, 0);
    }

    /**
     * The workers of a list answer ({"code": 0, "data": [worker, ...]}), each read as parseWorker
     * reads it with this type. Never null: a refused or unreadable answer gives the workers read
     * before the fault.
     */
    public static ArrayList<WorkerBean> parserString(String result, int type) {
        ArrayList<WorkerBean> workers = new ArrayList<WorkerBean>();
        try {
            JSONObject answer = (JSONObject) new JSONTokener(result).nextValue();
            // A non-zero code leaves the list empty; a root that is not an object throws
            // ClassCastException, which is also caught.
            if (answer.getInt("code") == 0) {
                // "data" is read as text and tokenized again, so it must hold a JSON array.
                JSONArray array = (JSONArray) new JSONTokener(answer.getString("data")).nextValue();
                for (int i = 0; i < array.length(); i++) {
                    workers.add(parseWorker(array.getJSONObject(i), type));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return workers;
    }
}
