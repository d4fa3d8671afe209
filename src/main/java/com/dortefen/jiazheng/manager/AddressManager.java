/*
 * Keeps the order address for a screen. It finds an AddressView in the layout, fills it from the
 * user's saved addresses on the server, and opens the address list when tapped. The chosen address
 * comes back as an AddressResult over EventBus. The constructor registers on the default EventBus,
 * so recycle must be called to unregister it and cancel the pending fetch. Events are matched to
 * an instance by id, a creation timestamp that is sent to the list screen and compared with the
 * result's request code. The current address then supplies request parameters, display text and a
 * city check.
 */
package com.dortefen.jiazheng.manager;

import java.io.Serializable;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.AddressListActivity;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.SDcleanBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.RalsarioTextUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.AddressView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AddressManager {

	public static final String KEY_TAG = "AddressManager";

	/**
	 * Posting this exact string on EventBus makes every registered manager refetch and apply the
	 * first saved address.
	 */
	public static final String CMD_GET_ADDRESS = "CMD_GET_HISTORY";

	/**
	 * Non-static inner class, so an enclosing AddressManager is needed to create it. initAddress
	 * throws it when no view with id addressView is found.
	 */
	public class CantFindAddressViewException extends Exception {
		private static final long serialVersionUID = 1L;

		public CantFindAddressViewException(String msg) {
			super(msg);
		}
	}

	private OnAddressChangeCallBack onAddressChangeCallBack;

	public static final int STATE_ADDRESS_HAS_HISTORY = 1;
	public static final int STATE_ADDRESS_HAS_LIST = 2;
	private String youmeng;

	private int cleanerType;
	private String manicureId;
	public SDcleanBean sdclean;
	/**
	 * Set to true by setAddress once an address is applied. Nothing here resets it to false.
	 */
	private boolean hasAddress = false;

	/**
	 * Starts as an empty bean rather than null, so the first setAddress compares against a bean
	 * without an id. recycle and setAddress(null) make it null.
	 */
	protected AddressBean mAddress = new AddressBean();
	protected AddressView mAddressView;
	protected int type;

	protected CommanNewTask commanNewTask;

	private boolean gotoNearWorkList = false;

	/**
	 * When true, the first saved address from getCommonlyAddress replaces the current one. When
	 * false, the fetch only updates the saved-address count.
	 */
	boolean getCommonlyAddress = false;

	/**
	 * The creation time in milliseconds serves as this instance's token for routing EventBus
	 * results back to it.
	 */
	private long id = System.currentTimeMillis();

	public String getManicureId() {
		return manicureId;
	}

	public void setManicureId(String manicureId) {
		this.manicureId = manicureId;
	}


	public long getId() {
		return id;
	}

	public OnAddressChangeCallBack getOnAddressChangeCallBack() {
		return onAddressChangeCallBack;
	}

	public void setOnAddressChangeCallBack(
			OnAddressChangeCallBack onAddressChangeCallBack) {
		this.onAddressChangeCallBack = onAddressChangeCallBack;
	}

	public boolean isGotoNearWorkList() {
		return gotoNearWorkList;
	}

	public void setIsGotoNearWorkList(boolean isGo) {
		gotoNearWorkList = isGo;
	}

	public SDcleanBean getSdclean() {
		return sdclean;
	}

	public void setSdclean(SDcleanBean sdclean) {
		this.sdclean = sdclean;
	}

	public int getCleanerType() {
		return cleanerType;
	}

	public void setCleanerType(int cleanerType) {
		this.cleanerType = cleanerType;
	}

	public void setContext(Context _context) {
		context = _context;
	}

	private Context context;


	/**
	 * Registration happens here, so each instance must be paired with recycle. EventBus calls the
	 * onEventMainThread overloads below according to the type of the posted event.
	 */
	public AddressManager(Context context, int type, String youmeng) {
		this.context = context;
		this.type = type;
		EventBus.getDefault().register(this);
		this.youmeng = youmeng;
	}

	public void initAddress(boolean getCommonlyAddress)
			throws CantFindAddressViewException {
		initAddress(null, getCommonlyAddress);
	}

	/**
	 * Looks the AddressView up in the given view, or in the activity when view is null. It then
	 * makes the view visible, wires its click to open the address list, and starts the
	 * saved-address fetch. The context must be an Activity because it is cast here.
	 */
	public void initAddress(View view, boolean getCommonlyAddress)
			throws CantFindAddressViewException {
		this.getCommonlyAddress = getCommonlyAddress;
		final Activity act = (Activity) context;
		if (view == null)
			mAddressView = (AddressView) act.findViewById(R.id.addressView);
		else
			mAddressView = (AddressView) view.findViewById(R.id.addressView);
		if (mAddressView == null) {
			throw new CantFindAddressViewException(
					"you shoud to have a AddressView named 'addressView' in your layout file");
		}

		if (mAddressView.getVisibility() != View.VISIBLE) {
			mAddressView.setVisibility(View.VISIBLE);
		}

		mAddressView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				RalsarioLog.writeLogAction((Activity) context, context.getClass()
						.getSimpleName(), context
						.getString(R.string.tag_chooseOrderAddress), type);

				Intent iten = new Intent(context, AddressListActivity.class);
				// The AddressManager extra is this instance's id. onEventMainThread(AddressResult)
				// compares the returned request code against it.
				iten.putExtra("addressBean", (Serializable) mAddress);
				iten.putExtra("type", type);
				iten.putExtra("manicureId", manicureId);
				iten.putExtra("jinpai", getCleanerType());
				iten.putExtra("gotoNearWorkList", isGotoNearWorkList());
				iten.putExtra("SDcleanBean", sdclean);
				iten.putExtra("AddressManager", id);
				APPYOUMENG.eventLog(act, youmeng + "_fjxq");
				// This class has no onActivityResult handling. It takes the choice from the
				// AddressResult event instead.
				act.startActivityForResult(iten, 102);
			}
		});
		getCommonlyAddress();
	}

	/**
	 * After this, getPhone, getCity, getAddressDetail and getAddressParam return null, and
	 * getAddress creates a fresh empty bean.
	 */
	public void recycle() {
		EventBus.getDefault().unregister(this);
		if (commanNewTask != null) {
			commanNewTask.cancel(true);
			commanNewTask = null;
		}
		mAddress = null;
		mAddressView = null;
		context = null;
	}

	public void setAddress(AddressBean address) {
		// Nothing changes and no callback fires when the new bean is the same reference or both
		// beans have the same non-empty id. For example, current id 12 and new id 12 return early
		// even if other fields differ.
		if (address == mAddress)
			return;

		if (mAddress != null && address != null
				&& !StringUtils.isEmpty(mAddress.getId())
				&& !StringUtils.isEmpty(address.getId())
				&& mAddress.getId().equals(address.getId()))
			return;
		mAddress = address;
		// The view update and the callback happen only after initAddress has attached a view.
		// hasAddress is set in either case.
		if (mAddressView != null) {
			mAddressView.setAddress(mAddress);
			if (onAddressChangeCallBack != null)
				onAddressChangeCallBack.onAddressChange(address);
		}
		hasAddress = true;
	}

	/**
	 * Requests page 1 with a page size of 2 of the user's saved addresses. On code 0 the data is
	 * read as a JSON array. If it is non-empty, the first entry is applied when getCommonlyAddress
	 * is true, and the array length (1 or 2) is stored as the count. An empty array stores 0. Null
	 * results, nonzero codes and parse errors change nothing.
	 */
	private void getCommonlyAddress() {
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("uid", UserUtils.getInstance().getUserid());
		paramMap.put("phone", UserUtils.getInstance().getUserPhone());
		paramMap.put("page", 1);
		paramMap.put("pagesize", 2);
		// Replaces commanNewTask, so recycle cancels only the latest fetch.
		commanNewTask = new CommanNewTask((Activity) context, paramMap,
				"/api/guest/getUserAddr", new CommanTask.ResultCallBack() {

			@Override
			public void ComTaskResult(CommonBean bean) {
				if (bean != null) {
					if (bean.getCode() == 0) {
						JSONTokener token = bean.getData();
						try {
							JSONArray arry = (JSONArray) token.nextValue();
							if (arry != null && arry.length() > 0) {
								JSONObject jsonObject = (JSONObject) arry.get(0);
								if (getCommonlyAddress) {
									Gson mgson = new Gson();
									AddressBean bean2 = mgson.fromJson(jsonObject.toString(),
											AddressBean.class);
									setAddress(bean2);
								}
								UserUtils.getInstance().setCommonAddress(arry.length());
							} else {
								UserUtils.getInstance().setCommonAddress(0);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}
		});
		commanNewTask.execute();
	}

	/**
	 * Shows errTip in an alert when there is no address. Because mAddress starts as an empty bean,
	 * this happens only after setAddress(null) or recycle.
	 */
	public boolean confirmAddressInfo(String errTip) {
		Boolean result = false;
		if (mAddress == null) {
			MyHelp.showcustomAlert((Activity) context, errTip);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * phone is sent under both phone and mobile. Text fields are added only when non-empty, and
	 * gateNo also skips the literal "null". cityid is added only when the address city does not
	 * contain the current city name. GPS is read as "lng,lat", so "116.4,39.9" gives lng 116.4 and
	 * lat 39.9.
	 */
	public Map<String, Object> getAddressParam() {
		if (mAddress == null)
			return null;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("phone", mAddress.getPhone());
		paramMap.put("mobile", mAddress.getPhone());
		String address = mAddress.getAddress();
		if (!TextUtils.isEmpty(address))
			paramMap.put("addressend", address);

		String gateNo = mAddress.getGateNo();
		if (!TextUtils.isEmpty(gateNo) && !"null".equals(gateNo))
			paramMap.put("gateNo", gateNo);

		String city = mAddress.getCity();
		if (!RalsarioTextUtils.isEmpty(city)
				&& !city.toString().contains(
				UserUtils.getInstance().getCurrentCity())) {
			paramMap.put("cityid", MyHelp.switchingCityId(context, city));
		}

		String gps = mAddress.getGps();

		if (!TextUtils.isEmpty(city))
			paramMap.put("city", city);

		String area = mAddress.getArea();
		if (!TextUtils.isEmpty(area))
			paramMap.put("district", area);

		if (!TextUtils.isEmpty(gps)) {
			paramMap.put("lng", gps.split(",")[0]);
			paramMap.put("lat", gps.split(",")[1]);
		}
		return paramMap;
	}

	/**
	 * Appends the gate number directly to the address with no separator, so "A" and "B" give "AB".
	 * A null, empty or literal "null" address yields null, and a gate with any of those values is
	 * left off.
	 */
	public String getAddressDetail() {
		if (mAddress == null)
			return null;
		String detail = mAddress.getAddress();
		if (detail == null) {
			return null;
		} else if (detail.equals("")) {
			return null;
		} else if (detail.equals("null")) {
			return null;
		} else {

			String gate = mAddress.getGateNo();

			if (gate != null
					&& !gate.equals("")
					&& !gate.equals("null")) {
				detail += gate;
			}
		}
		return detail;
	}

	public String getPhone() {
		return mAddress == null ? null : mAddress.getPhone();
	}

	public String getCity() {
		return mAddress == null ? null : mAddress.getCity();
	}

	/**
	 * Handles a result only when its request code equals this instance's id, so results meant for
	 * other managers are ignored. A cleanerType of -1 keeps the current type. A non-null data map
	 * must contain a save entry, because it is unboxed directly. When save is true, the address is
	 * also stored on the server. The address is applied last in every matched case.
	 */
	public void onEventMainThread(AddressResult addr) {
		AddressResult address = addr;
		if (address.getRequsetCode() == id) {
			if(address.getData()!=null){
				if (address.getData().containsKey("cleanerType")) {
					int type = (Integer) address.getData().get("cleanerType");
					if (type == -1) {
						type = cleanerType;
					}
					setCleanerType(type);
				}

				boolean save = (Boolean) address.getData().get("save");
				if (save)
					saveAddress(address.getAddressBean());
			}
			setAddress(address.getAddressBean());
		}
	}

	/**
	 * Posts the address with source type 16. On success, the returned id is copied onto mAddress
	 * only if it is real (not "0" or "null") and the current address still has the same GPS. This
	 * keeps an address chosen in the meantime from getting the wrong id. The count is then set to
	 * STATE_ADDRESS_HAS_LIST.
	 */
	private void saveAddress(final AddressBean addressBean) {
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("uid", UserUtils.getInstance().getUserid());
		params.put("phone", addressBean.getPhone());
		params.put("address", addressBean.getAddress());
		params.put("city", addressBean.getCity());
		if (!StringUtils.isEmpty(addressBean.getArea())) {
			params.put("district", addressBean.getArea());
		}
		if (!StringUtils.isEmpty(addressBean.getGateNo())) {
			params.put("gateNo", addressBean.getGateNo());
		}
		params.put("gps", addressBean.getGps());
		params.put("sourcetype", 16);
		CommanNewTask historyLocationTask = new CommanNewTask((Activity) context, params, "/api/guest/saveUserAddress",
				new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bean) {
						try {
							if (bean != null) {
								if (bean.getCode() == 0) {
									JSONObject json = new JSONObject(bean.getsHttpResult());
									String id = json.getJSONObject("data").optString("id");
									if (id != null && !id.equals("0") && !id.equals("null")
											&& mAddress != null && !StringUtils.isEmpty(mAddress.getGps())
											&& mAddress.getGps().equals(addressBean.getGps()))
										mAddress.setId(id);
									UserUtils.getInstance().setCommonAddress(STATE_ADDRESS_HAS_LIST);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		);
		historyLocationTask.execute();

	}

	/**
	 * When the posted id matches this instance, it switches to applying the first saved address
	 * and refetches.
	 */
	public void onEventMainThread(long id) {
		if (this.id == id){
			getCommonlyAddress = true;
			getCommonlyAddress();
		}
	}

	/**
	 * A posted id arrives as a Long object, so this overload unwraps it and delegates.
	 */
	public void onEventMainThread(Long id) {
		onEventMainThread(id.longValue());
	}

	/**
	 * Every registered manager that receives CMD_GET_ADDRESS refetches and applies the first saved
	 * address.
	 */
	public void onEventMainThread(String cmd) {
		if (cmd != null) {
			if (cmd.equals(AddressManager.CMD_GET_ADDRESS)) {
				getCommonlyAddress = true;
				getCommonlyAddress();
			}
		}
	}

	/**
	 * Returns true when the city is empty, the literal "null", or contains the current city name.
	 * Otherwise it shows a cancelable change-city dialog and returns false. mAddress must be
	 * non-null here.
	 */
	public boolean checkCity() {
		// 地址城市不是当前城市时提示切换城市
		String city = mAddress.getCity();
		if (StringUtils.isEmpty(city) || "null".equals(city)
				|| city.toString().contains(UserUtils.getInstance().getCurrentCity())) {
			return true;
		} else {
			DialogUtil.getInstance().setContext(context);
			DialogUtil.getInstance().showChangeCityCancelable(context, city);
		}
		return false;
	}

	/**
	 * Never returns null. A cleared address is replaced by a new empty bean, which also becomes
	 * the current address.
	 */
	public AddressBean getAddress() {
		if (mAddress == null)
			mAddress = new AddressBean();
		return mAddress;
	}

	public boolean hasAddress() {
		return hasAddress;
	}

	/**
	 * The flag stays true afterwards, so later taps also pass gotoNearWorkList=true. initAddress
	 * must run first so that mAddressView is set.
	 */
	public void gotoNearWorkList() {
		gotoNearWorkList = true;
		mAddressView.performClick();
	}

	public interface OnAddressChangeCallBack {
		void onAddressChange(AddressBean address);
	}
}
