/*
 * Asks the server whether a worker is available near an address on a given date, with one method
 * for deep cleaning and one for glass wiping. A lazily created singleton holds the request task,
 * and each call replaces it with a new one. Both methods build a parameter map from the service
 * bean's getParam, the date, coordinates split from the address GPS string and a fixed type code
 * (19 or 38). The answer is delivered only through the caller's ResultCallBack.
 */
package com.dortefen.jiazheng.helper;

import android.app.Activity;

import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.SDcleanBean;
import com.dortefen.jiazheng.bean.WipeGlassBean;

import java.util.HashMap;
import java.util.Map;

public class SDOrderHelper {
	private static SDOrderHelper instance;
	private CommanNewTask judgeServiceOpenTask;

	private SDOrderHelper() {

	}

	public static SDOrderHelper getInstance() {
		if (instance == null) {
			instance = new SDOrderHelper();
		}
		return instance;
	}
	public void judgeServiceOpen(Activity mContext,AddressBean address,SDcleanBean sdclean,String date,CommanTask.ResultCallBack result){
		
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("area",sdclean.getArea());
		paramMap.put("bathroomNo", sdclean.getBathroomNo());
		paramMap.put("roomnum", sdclean.getRoomnum());
		paramMap.put("qingjiexiangmu", sdclean.getQingjiexiangmu());
		// putAll runs after the four explicit entries, so a matching key in getParam overwrites
		// them. date, lat, lng and type are put afterwards and override getParam.
		paramMap.putAll(sdclean.getParam());
		paramMap.put("date", date);
		// The GPS string is read as "lng,lat": index 1 is latitude and index 0 is longitude. A
		// string without a comma throws here, and this method lets that exception reach the
		// caller.
		paramMap.put("lat", address.getGps().split(",")[1]);
		paramMap.put("lng", address.getGps().split(",")[0]);
		paramMap.put("type", 19);
		judgeServiceOpenTask=new CommanNewTask(mContext, paramMap, "api/guest/deepbaojie/oneworkernearby", result);
		judgeServiceOpenTask.execute();
	}
	public void judgeWiperServiceOpen(Activity mContext,AddressBean address,WipeGlassBean sdclean,String date,CommanTask.ResultCallBack result){
		// Any exception here, such as a null bean or a GPS string without a comma, is only
		// printed, and the callback is then never called.
		try{
			Map<Object, Object> paramMap = new HashMap<Object, Object>();
			paramMap.putAll(sdclean.getParam());
			paramMap.put("date", date);
			paramMap.put("lat", address.getGps().split(",")[1]);
			paramMap.put("lng", address.getGps().split(",")[0]);
			paramMap.put("type", 38);
			judgeServiceOpenTask=new CommanNewTask(mContext, paramMap, "api/guest/wipeglass/oneworkernearby", result);
			judgeServiceOpenTask.execute();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	
}
