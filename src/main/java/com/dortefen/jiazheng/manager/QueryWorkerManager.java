/*
 * Checks whether a service worker is available near a chosen address before an order goes ahead,
 * and reports the outcome through OnQueryResultCallBack. queryWorker stores its arguments in the
 * single instance's fields, checks the city, and routes by type to one of three getNum methods.
 * Each of these posts a request through CommanNewTask, then reads the "flag" from the reply.
 * Depending on the flag it calls the success callback at once, or shows a dialog whose click
 * listener reports fail or suggest. The glass-wiping query also needs a WipeGlassBean that arrives
 * earlier as a sticky EventBus event.
 */
package com.dortefen.jiazheng.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.network.NetUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.SDcleanBean;
import com.dortefen.jiazheng.bean.WipeGlassBean;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 查询保洁员 资源管理
 * 
 */
public class QueryWorkerManager
{
	/**
	 * Lazily created by getInstance; the same instance, with its fields, serves every query.
	 */
	private static  QueryWorkerManager queryWorkerManager;
	/**
	 * Context from the latest queryWorker call; it is cast to Activity for toasts and tasks, so it
	 * must be an Activity.
	 */
	private  Context context;

	/**
	 * Set only by onEvent; getNumWGWorker merges its params and needs it to be non-null.
	 */
	private WipeGlassBean wipeGlassBean;
	
	private OnQueryResultCallBack onQueryResultCallBack;
	
	/**
	 * These fields copy the latest queryWorker arguments; response handlers and dialog listeners
	 * read them when they fire, so a newer query overwrites what a pending one reports.
	 */
	private AddressBean mAddress;
	private int type;
	private int cleanerType;
	private SDcleanBean sdclean;
	private String manicureId;
	
	public OnQueryResultCallBack getOnQueryResultCallBack() {
		return onQueryResultCallBack;
	}

	public void setOnQueryResultCallBack(
			OnQueryResultCallBack onQueryResultCallBack) {
		this.onQueryResultCallBack = onQueryResultCallBack;
	}
	
	/**
	 * 私有化构造函数 使用单例模式
	 */
	private QueryWorkerManager() {
		// Sticky registration delivers any WipeGlassBean already posted as sticky to onEvent right
		// away, so it is available before the first glass query.
		EventBus.getDefault().registerSticky(this);
	}
	
	/**
	 * Creates the instance on the first call, which also performs the EventBus registration; later
	 * calls return that instance.
	 */
	public static QueryWorkerManager getInstance() {
		if (queryWorkerManager == null) {
			queryWorkerManager = new QueryWorkerManager();
		}
		return queryWorkerManager;

	}
	
	
	/**
	 * 在开始查询保洁员 之前的 操作
	 * @param address 地址信息
	 * @param type 查询保洁员的类型
	 */
	public void queryWorker(Context context ,AddressBean address,int type,int cleanerType,SDcleanBean sdclean,String manicureId){
		// Fields are stored first because the asynchronous handlers and the click listeners use
		// them rather than the arguments.
		this.context = context;
		this.mAddress=address;
		this.type=type;
		this.cleanerType = cleanerType;
		this.sdclean = sdclean;
		this.manicureId = manicureId;
		String city = address.getCity();

		// When the city differs, checkCity has already shown the change-city dialog, so nothing
		// else happens and no callback fires.
		boolean cityFlag = checkCity(context, city);
		
		if(cityFlag){
		Intent intent = new Intent();

		if (address != null) {
			intent.putExtra("address", address.getAddress());
			intent.putExtra("doorId", address.getGateNo());
		}
		// DialogUtil needs this context before the loading dialogs below are shown.
		DialogUtil.getInstance().setContext(context);
		
		// Type 1 and 26/28/29/34 use the general query, 19 the deep-clean query, and 38 the glass
		// query; any other type skips the lookup.
		switch(type){
		case 1://保洁
			// The connection check comes before the loading dialog, so returning here leaves no
			// spinner on screen.
			if (NetworkUtils.getConnectionType(context) == 0) {
				MyHelp.showToast((Activity) context, "当前网络未连接，请重新设置!");
				return;
			}
			DialogUtil.getInstance().showLoadingWithMessage("正在查询保洁师...");
			getNumWorker(address.getGps(),address.getCity(),intent);
			break;
		case 19:
		case 38:
			if (NetworkUtils.getConnectionType(context) == 0) {
				MyHelp.showToast((Activity) context, "当前网络未连接，请重新设置!");
				return;
			}
			DialogUtil.getInstance().showLoadingWithMessage("正在查询保洁师...");
			if(type==38){//擦玻璃
				getNumWGWorker(address.getGps(),address.getCity(),intent);
			}else{				
				getNumSDWorker(address.getGps(),address.getCity(),intent);
			}

			break;
		case 26:
		case 28:
		case 29:
		case 34:
			if (NetworkUtils.getConnectionType(context) == 0) {
				MyHelp.showToast((Activity) context, "当前网络未连接，请重新设置!");
				return;
			}
			// Type 28 gets the lash-artist message; 26, 29 and 34 get the nail-artist one.
			if(type==28){
				DialogUtil.getInstance().showLoadingWithMessage("正在查询美睫师...");
			}else{
				DialogUtil.getInstance().showLoadingWithMessage("正在查询美甲师...");
			}
			getNumWorker(address.getGps(),address.getCity(),intent);
			break;
		default:
			// Types with no availability lookup count as success at once, with no request and no
			// dialog.
			if (null != onQueryResultCallBack) {
				onQueryResultCallBack.onQueryResultSuccess(address, type, cleanerType, sdclean, manicureId);
			}
			break;
		}
		}
	}

	/**
	 * Shown when the request fails while the device still reports a connection.
	 */
	private void errService() {
		MyHelp.showToast((Activity)context,
				context.getString(R.string.tip_out_service));
	
	}
	/**
	 * EventBus handler for the sticky event; keeps only the latest bean.
	 */
	public void onEvent(WipeGlassBean wipeGaBean) {
		this.wipeGlassBean = wipeGaBean;
	}
	/**
	 * Shared by all three queries; each call replaces the reference with a new task.
	 */
	private CommanNewTask getNearAyiTask;
	/**
	 * 查询附近擦玻璃保洁员是否在线
	 */
	public void getNumWGWorker(String location,String citys,final Intent intent) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		// The current city ID is used when citys is empty, the literal "null", or contains the
		// current city name (e.g. "北京市" with current "北京"); otherwise the ID is looked up from the
		// city text.
		if (!((android.text.TextUtils.isEmpty(citys)
				|| "null".equals(citys) ||citys.toString().contains(
				UserUtils.getInstance().getCurrentCity())))) {
			paramMap.put("cityid", MyHelp.switchingCityId(context,citys.toString()));// 城市
		} else {
			paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());// 城市
		}
		// location is "lng,lat": for "116.40,39.90", lat gets "39.90" and lng "116.40"; a value
		// without a comma throws here.
		paramMap.put("lat", location.split(",")[1]);// 纬度
		paramMap.put("lng", location.split(",")[0]);// 经度
		paramMap.put("date", df.format(new Date())); // 时间 格式2013-12-04 11:16:09
		// The duration is fixed at 3 for all three queries.
		paramMap.put("duration", 3);//服务时长
		paramMap.put("address", mAddress.getAddress());
		paramMap.put("type", type);
		// Entries from the glass bean go in last, so they replace any key set above with the same
		// name.
		paramMap.putAll(wipeGlassBean.getParam());
		
		getNearAyiTask = new CommanNewTask((Activity) context, paramMap,
				"api/guest/wipeglass/oneworkernearby",
				new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bean) {
						DialogUtil.getInstance().dismissLoading();
						// A non-null bean with code 0 is the only case that reaches flag parsing.
						if (bean != null && bean.getCode() == 0) {
							String result = bean.getsHttpResult();
							JSONTokener jsonParser = new JSONTokener(result);
							JSONObject temp;
							try {
								temp = (JSONObject) jsonParser.nextValue();

								// The "data" value is read as a string and parsed again, which
								// works whether the server sends it as a nested object or as JSON
								// text.
								JSONTokener temp2 = new JSONTokener(
										temp.getString("data"));
								JSONObject data = (JSONObject) temp2
										.nextValue();
								// A flag of 0 means no worker (reported as fail on click), 3 means
								// no gold-tier worker (suggest on click), and any other value
								// means success.
								int flag = data.getInt("flag");
								if(flag==0){
									showNOWorkerDialog(context,bean);
								}else if(flag == 3){
									showJinpaiNOWorkerDialog(context,bean,intent);
								}else{
									if (null != onQueryResultCallBack) {
										onQueryResultCallBack.onQueryResultSuccess(mAddress, type, cleanerType, sdclean, manicureId);
									}
								}
								
							} catch (JSONException e) {
								// A parse error is only logged; the loading dialog is already gone
								// and no callback fires.
								e.printStackTrace();
							}
						} else {
							// On failure, the user is told the network is down only when NetUtils
							// reports no connection; otherwise the out-of-service tip is shown.
							if (!NetUtils.isConnect(context)) {
								MyHelp.showToast((Activity) context,
										"网络不可用，请检查网络连接！");

							} else {
								errService();
							}
						}
					}
				});
		getNearAyiTask.execute();
	}
	/**
	 * 查询附近保洁员是否在线
	 */
	public void getNumSDWorker(String location,String citys,final Intent intent) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		if (!((android.text.TextUtils.isEmpty(citys)
				|| "null".equals(citys) ||citys.toString().contains(
				UserUtils.getInstance().getCurrentCity())))) {
			paramMap.put("cityid", MyHelp.switchingCityId(context,citys.toString()));// 城市
		} else {
			paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());// 城市
		}
		paramMap.put("lat", location.split(",")[1]);// 纬度
		paramMap.put("lng", location.split(",")[0]);// 经度
		paramMap.put("date", df.format(new Date())); // 时间 格式2013-12-04 11:16:09
		paramMap.put("duration", 3);//服务时长
		paramMap.put("address", mAddress.getAddress());
		paramMap.put("type", type);
		// These four values come from sdclean, so type 19 needs a non-null SDcleanBean.
		paramMap.put("area", sdclean.getArea());
		paramMap.put("bathroomNo", sdclean.getBathroomNo());
		paramMap.put("roomnum", sdclean.getRoomnum());
		paramMap.put("qingjiexiangmu", sdclean.getQingjiexiangmu());
		getNearAyiTask = new CommanNewTask((Activity) context, paramMap,
				"api/guest/deepbaojie/oneworkernearby",
				new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bean) {
						DialogUtil.getInstance().dismissLoading();
						if (bean != null && bean.getCode() == 0) {
							String result = bean.getsHttpResult();
							JSONTokener jsonParser = new JSONTokener(result);
							JSONObject temp;
							try {
								temp = (JSONObject) jsonParser.nextValue();

								JSONTokener temp2 = new JSONTokener(
										temp.getString("data"));
								JSONObject data = (JSONObject) temp2
										.nextValue();
								int flag = data.getInt("flag");
								if(flag==0){
									showNOWorkerDialog(context,bean);
								}else if(flag == 3){
									showJinpaiNOWorkerDialog(context,bean,intent);
								}else{
									if (null != onQueryResultCallBack) {
										onQueryResultCallBack.onQueryResultSuccess(mAddress, type, cleanerType, sdclean, manicureId);
									}
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							if (!NetUtils.isConnect(context)) {
								MyHelp.showToast((Activity) context,
										"网络不可用，请检查网络连接！");

							} else {
								errService();
							}
						}
					}
				});
		getNearAyiTask.execute();
	}

	/**
	 * 查询附近服务人员是否在线
	 */
	public void getNumWorker(String location, String citys, final Intent intent) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		if (!((android.text.TextUtils.isEmpty(citys)
				|| "null".equals(citys) ||citys.toString().contains(
				UserUtils.getInstance().getCurrentCity())))) {
			paramMap.put("cityid", MyHelp.switchingCityId(context,citys.toString()));// 城市
		} else {
			paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());// 城市
		}
		paramMap.put("lat", location.split(",")[1]);// 纬度
		paramMap.put("lng", location.split(",")[0]);// 经度
		paramMap.put("date", df.format(new Date())); // 时间
		paramMap.put("duration", 3);
		paramMap.put("address", mAddress.getAddress());
		paramMap.put("type", type);
		// cleanerType is sent as the "jinpai" parameter.
		paramMap.put("jinpai", cleanerType);
		// meijiaid is sent only when a manicure ID is given, so an empty or null ID leaves it out.
		if (!TextUtils.isEmpty(manicureId)) {
			paramMap.put("meijiaid", manicureId);
		}
		getNearAyiTask = new CommanNewTask((Activity) context, paramMap,
				"api/guest/oneworkernearby",
				new CommanTask.ResultCallBack() {
					
					@Override
					public void ComTaskResult(CommonBean bean) {
						DialogUtil.getInstance().dismissLoading();
						if (bean != null && bean.getCode() == 0) {
							String result = bean.getsHttpResult();
							JSONTokener jsonParser = new JSONTokener(result);
							JSONObject temp;
							try {
								temp = (JSONObject) jsonParser.nextValue();

								JSONTokener temp2 = new JSONTokener(
										temp.getString("data"));
								JSONObject data = (JSONObject) temp2
										.nextValue();
								int flag = data.getInt("flag");
								if(flag==0){
									showNOWorkerDialog(context,bean);
								}else if(flag == 3){
									showJinpaiNOWorkerDialog(context,bean,intent);
								}else{
									if (null != onQueryResultCallBack) {
										onQueryResultCallBack.onQueryResultSuccess(mAddress, type, cleanerType, sdclean, manicureId);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							if (!NetUtils.isConnect(context)) {
								MyHelp.showToast((Activity) context,
										"网络不可用，请检查网络连接！");
								
							} else {
								errService();
							}
						}
					}
				});
		getNearAyiTask.execute();
	}

	  /**
	   * Click handler for the no-worker dialog: closes the dialogs and reports fail with the
	   * stored query fields.
	   */
	  View.OnClickListener click = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().dismissDialogs();
				if (null != onQueryResultCallBack) {			
					onQueryResultCallBack.onQueryResultFail(mAddress, type, cleanerType, sdclean, manicureId);
				}
			}
		};

		/**
		 * 附近没有服务人员的提示弹框
		 */
		public void showNOWorkerDialog(Context context,CommonBean bean){
			// The server's bean is passed to the dialog, and the click listener decides which
			// callback follows.
			DialogUtil.getInstance().showNoOpenDialog(context,bean,click);
		}
		
		/**
		 * Click handler for the no-gold-tier dialog: closes the dialogs and reports suggest with
		 * suggestType 3.
		 */
		View.OnClickListener jinpaiClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().dismissDialogs();
				if (null != onQueryResultCallBack) {		
					DialogUtil.getInstance().dismissDialogs();
					if (null != onQueryResultCallBack) {
						onQueryResultCallBack.onQueryResultSuggest(mAddress, type, cleanerType, sdclean, manicureId, 3);
					}
				}
				
			}
		};
		/**
		 * 没有金牌阿姨的提示弹框
		 */
		public void showJinpaiNOWorkerDialog(Context context,CommonBean bean,Intent intent){
			DialogUtil.getInstance().showNoOpenDialog(context,bean,jinpaiClick);
		}
   
		/**
		 * 判断城市是否与当前城市一致,如果不一致就提示切换城市.
		 */
		public static boolean checkCity(Context context,String city){
			boolean cityFlag ;
			// Returns false and shows a cancelable change-city dialog only when city is non-empty,
			// not "null", and does not contain the current city name; e.g. "上海" with current "北京"
			// gives false, "北京市" gives true.
			if(!StringUtils.isEmpty(city) && !"null".equals(city)
					&& !city.toString().contains(UserUtils.getInstance().getCurrentCity())){
				DialogUtil.getInstance().setContext(context);
				DialogUtil.getInstance().showChangeCityCancelable(context,city);
				cityFlag = false;
			}else{
				cityFlag = true;
			}
		
			return cityFlag;
		}
		
		/**
		 * One of these three methods is called per completed lookup, except on request failure or
		 * a JSON parse error.
		 */
		public interface OnQueryResultCallBack{
			public void onQueryResultSuccess(AddressBean address, int type,int cleanerType,SDcleanBean sdclean,String manicureId);
			public void onQueryResultFail(AddressBean address, int type,int cleanerType,SDcleanBean sdclean,String manicureId);
			public void onQueryResultSuggest(AddressBean address, int type,int cleanerType, SDcleanBean sdclean,String manicureId, int suggestType);
		}
}
