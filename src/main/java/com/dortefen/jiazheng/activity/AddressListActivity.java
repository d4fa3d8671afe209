/*
 * Lists the signed-in user's service addresses in a paged pull-to-refresh list. The user picks one
 * to check for workers, or deletes one in edit mode. A picked address is posted as an
 * AddressResult on EventBus and the screen closes. On start the activity either opens the login
 * screen, opens the add-address screen when hasCommonAddress() is under 2, or loads page 1.
 * getDataFromServer fills the list. Item taps go to QueryWorkerManager, whose callbacks are
 * registered in onResume, cleared in onDestroy and end in sendAddress. onActivityResult handles
 * returns from login and add-address, and may reload, post or finish.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.AddressListAdapter;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.bean.SDcleanBean;
import com.dortefen.jiazheng.helper.PeriodicOrderHelper;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.manager.AddressResult;
import com.dortefen.jiazheng.manager.MyParamMap;
import com.dortefen.jiazheng.manager.QueryWorkerManager;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务地址列表
 */
public class AddressListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener,QueryWorkerManager.OnQueryResultCallBack {


	public static AddressListActivity getInstance(){return mInstance;}
	/**
	 * Set in initContentView and cleared in onDestroy only while it still points at the instance
	 * being destroyed, so an older instance's destroy does not wipe a newer one.
	 */
	public static AddressListActivity mInstance;
	private XListView mListView;
	private AddressListAdapter addressListAdapter;
	private final String TAG = getClass().getSimpleName();
	private Gson gson = new Gson();
	/**
	 * When true, item taps open the delete dialog instead of querying workers; onResume resets it
	 * to false.
	 */
	private boolean isEdit = false;
	private Button btnRightTip;
	private int type;

    /**
     * Read from the long extra "AddressManager" (0 when absent) and copied into every
     * AddressResult that sendAddress posts.
     */
    private long requsetCode;

	/**
	 * Used when the add-address screen is opened by the button; REQUESE_CODE_AUTO is used when it
	 * opens automatically with a null view, and cancelling that automatic screen also closes this
	 * one.
	 */
	public static final int REQUESE_CODE = 1201;
	public static final int REQUESE_CODE_AUTO = 1202;
	/**
	 * Sent to the server as pagesize and also used as the threshold for enabling load-more.
	 */
	private final int PAGESIZE = 10;
	public RequestLoadingWeb mRequestLoading;
	private AddressBean curAddress;
	SDcleanBean sdclean;
	MyParamMap<String, Object> map;

	/**
	 * Set when the login screen is launched so initData skips the first load; the list is then
	 * loaded from onActivityResult instead.
	 */
	boolean isJump2Login = false;
	
	@Override
	protected void initContentView() {
		SDKInitializer.initialize(getApplicationContext());
		mInstance = this;
		setContentView(R.layout.activity_address_list);
		mRequestLoading = new RequestLoadingWeb(getWindow());
		initView();
		// Must run before initData, which reads isJump2Login to decide whether to load page 1 now.
		initLogin();
		initButton();
		initData();
	}

	private void initLogin() {
		// With no user id, login is launched with request code 4, prefilled with the stored phone
		// number when one is saved.
		if (StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
			Intent loginIntent = new Intent(AddressListActivity.this,
					LogIn_PhoneActivity.class);
			String phone = UserUtils.getInstance().getUserPhone().trim();
			LoginBundleBean bean = null;
			if (phone.length() > 0) {
				bean = LoginBundleBean.getLoginBundleBean(phone);
			} else {
				bean = LoginBundleBean.getLoginBundleBean();
			}
			isJump2Login = true;
			loginIntent.putExtra("webkey", bean);
			loginIntent.putExtra("queryaddr", 1);
			startActivityForResult(loginIntent, 4);
		} else {
			// A signed-in user with a count below 2 is sent straight to the add-address screen as
			// the automatic request.
			if(UserUtils.getInstance().hasCommonAddress() < 2){
				onclick_add_address(null);
			}
		}		
	}

	@Override
	protected void creatLog() {
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("服务地址");
		mTitleRightBtn.setVisibility(View.VISIBLE);
		mTitleRightBtn
				.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
		mTitleRightBtn.setTextColor(getResources().getColor(
				R.color.jz_value_color));
		mTitleRightBtn.setPadding(0, 0, 30, 0);
		btnRightTip = (Button) findViewById(R.id.btn_right_tip);
		btnRightTip.setVisibility(View.VISIBLE);
		checkTitleRightButton();
	}

	private void checkTitleRightButton() {
		btnRightTip.setText(isEdit ? "完成" : "编辑");
		// The same button toggles edit mode through onClick.
		btnRightTip.setOnClickListener(this);
	}

	private void initView() {
		mListView = (XListView) findViewById(R.id.lv_address_list);
		mListView.setOnItemClickListener(this);
		addressListAdapter = new AddressListAdapter(this, null);
		mListView.setAdapter(addressListAdapter);
		mListView.setXListViewListener(this);
		// Load-more stays off until a full page has arrived.
		mListView.setPullLoadEnable(false);

	}

	/**
	 * Last page loaded successfully; starts at 1 and is reset to 1 by refresh and after a delete.
	 */
	int curPage = 1;

	private void initData() {
		type = getIntent().getIntExtra("type", 0);
		cleanerType = getIntent().getIntExtra("jinpai", 0);
		manicureId = getIntent().getStringExtra("manicureId");
		requsetCode = getIntent().getLongExtra("AddressManager", 0);
		sdclean =(SDcleanBean)getIntent().getSerializableExtra("SDcleanBean");
		AddressBean addressBean = (AddressBean) getIntent().getSerializableExtra("addressBean");
		if(addressBean != null){
			// Marks the caller's current address as selected in the list.
			addressListAdapter.setSelectId(addressBean.getId());
		}
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);

		if(!isJump2Login){
			getDataFromServer(curPage, 0);
		}
	}

	/**
	 * reqType 0 is the first load with the full-screen loader, 1 is pull-to-refresh and 2 is
	 * load-more; the type decides which loader is stopped, whether the first JSON entry is
	 * skipped, and the flag passed to addData.
	 */
	private void getDataFromServer(final int page, final int reqType) {
		if (reqType == 0) {
			mRequestLoading.statuesToInLoading();
		}
		//地址
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("uid", UserUtils.getInstance().getUserid());
		params.put("phone", UserUtils.getInstance().getUserPhone());
		params.put("page", page);
		params.put("pagesize", PAGESIZE);

		CommanNewTask historyLocationTask = new CommanNewTask(this, params,
				"/api/guest/getUserAddr", new CommanTask.ResultCallBack() {
					@Override
					public void ComTaskResult(CommonBean result) {
						try {
							JSONArray jsonArray = null;
							
							// On a failed response an alert is shown, but jsonArray stays null, so
							// the switch still stops the loader and the list is left untouched.
							if (result != null && result.getCode() == 0) {		
								 jsonArray = new JSONObject(result.getsHttpResult()).getJSONArray("data");
							} else {
								showErr();
							}

							List<AddressBean> addresslist = null;
							switch (reqType) {
							case 0:
								if(jsonArray != null){
									// Initial load and refresh skip entry 0 and record the full
									// array length as the common-address count. For example, 10
									// entries give 9 rows, a count of 10, and load-more enabled.
									addresslist = getAddressListFromJson(jsonArray, 1);
									UserUtils.getInstance().setCommonAddress(jsonArray.length());
								}
								mRequestLoading.statuesToNormal();
								break;
							case 1:
								if(jsonArray != null){
									addresslist = getAddressListFromJson(jsonArray, 1);
									UserUtils.getInstance().setCommonAddress(jsonArray.length());
								}
								mListView.stopRefresh();
								break;
							case 2:
								if(jsonArray != null){
									// Load-more pages are parsed from index 0, with no entry
									// skipped.
									addresslist = getAddressListFromJson(
											jsonArray, 0);
								}
								mListView.stopLoadMore();
								break;

							default:
								break;
							}
							
							if(jsonArray != null){
								// The flag is true for the first load and refresh and false for
								// load-more.
								addressListAdapter.addData(addresslist, reqType != 2);								
								addressListAdapter.notifyDataSetChanged();
								// Paging stays on only while a page comes back full: 10 entries
								// enable load-more, 9 disable it.
								mListView.setPullLoadEnable(jsonArray.length() >= PAGESIZE);
								// Set only when the request succeeded; onLoadMore asks for the
								// page after curPage.
								curPage = page;
							}

						} catch (Exception e) {
							e.printStackTrace();
							 // Parsing errors, such as a response without a "data" array, land
							 // here and switch the loader to its error state.
							 mRequestLoading.statuesToError();
						}
					}
				});
		historyLocationTask.execute();
	}

	/**
	 * Converts entries from startIndext to the end with Gson. For example, length 3 with start 1
	 * yields entries 1 and 2. An array no longer than startIndext yields an empty list.
	 */
	private List<AddressBean> getAddressListFromJson(JSONArray historyList,
			int startIndext) throws JSONException {
		List<AddressBean> addresslist;
		if (historyList.length() == startIndext) {
			addresslist = new ArrayList<AddressBean>();
		} else {
			addresslist = new ArrayList<AddressBean>();
			for (int i = startIndext; i < historyList.length(); i++) {
				JSONObject map = historyList.getJSONObject(i);
				AddressBean addressBean = gson.fromJson(map.toString(),
						AddressBean.class);
				addresslist.add(addressBean);
			}
		}
		return addresslist;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Clears the callback that onResume registers, so query results stop reaching a destroyed
		// activity.
		QueryWorkerManager.getInstance().setOnQueryResultCallBack(null);
		if (mInstance == this) {
			mInstance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Re-registered on every resume, because QueryWorkerManager holds a single callback.
		QueryWorkerManager.getInstance().setOnQueryResultCallBack(this);
		if (isEdit) {
			isEdit = false;
			checkTitleRightButton();
			addressListAdapter.setEdit(isEdit);
		}
		super.onResume();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View view, int position,
			long id) {
		RalsarioLog.writeLogAction(this,getClass().getSimpleName(),getString(R.string.tag_selectAddresslist),type);
		if (isEdit) {
			// List positions are one ahead of adapter indices, so row 1 maps to item 0.
			showDelAddrDialog(addressListAdapter.getItem(position - 1));
		} else {
			queryAddress(addressListAdapter.getItem(position - 1));
		}
	}
	
	public void onclick_add_address(View v){
		Intent intent = new Intent(AddressListActivity.this,
				AddAddressActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("jinpai", cleanerType);
		intent.putExtra("manicureId", manicureId);
		intent.putExtra("SDcleanBean", getIntent().getSerializableExtra("SDcleanBean"));
		// A null view marks the automatic open from initLogin or from the login result.
		startActivityForResult(intent, v == null? REQUESE_CODE_AUTO : REQUESE_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After login the stored count chooses the path: 1 posts CMD_GET_HISTORY and closes, 2
		// reloads the list, and anything else opens the automatic add-address screen.
		if(requestCode == 4){ //登录后的回调
			if(data != null && resultCode == RESULT_OK){
				switch(UserUtils.getInstance().hasCommonAddress()){
					case 1:
						EventBus.getDefault().post("CMD_GET_HISTORY");
						finish();
						break;	
					case 2:
						getDataFromServer(curPage, 0);
						break;	
					default:
						onclick_add_address(null);
						break;
				}
			}else{
				finish(); // 未登录,直接关闭地址界面
			}
		}else if (requestCode == REQUESE_CODE_AUTO){
			// For the automatic screen, no data or no address closes this list. An address with a
			// non-OK result leaves the list open.
			if(data == null){
				finish();
			}else{
				AddressBean addressBean = (AddressBean) data.getSerializableExtra("addressBean");
				if(addressBean == null){
					finish();
				}else if (resultCode == RESULT_OK) {
					sendAddress(addressBean, null, true);
					finish();
				}
			}			
		} else if (requestCode == REQUESE_CODE && data != null) {
			AddressBean addressBean = (AddressBean) data.getSerializableExtra("addressBean");
			if (addressBean != null && resultCode == RESULT_OK) {
				sendAddress(addressBean, null, true);
				finish();
			}
		}
	}

	private int cleanerType;
	String manicureId;

	/**
	 * The outcome arrives later through one of the onQueryResult callbacks.
	 */
	private void queryAddress(AddressBean currentLocation) {
		curAddress = currentLocation;
		if (currentLocation != null) {
			QueryWorkerManager.getInstance().queryWorker(this, currentLocation,
					type, cleanerType, sdclean,manicureId);
		}		
	}

	public void showDelAddrDialog(final AddressBean address) {
		// Skipped while any dialog is already showing, so repeated taps open only one.
		if (!DialogUtil.getInstance().isDialogShowing()) {
			DialogUtil.getInstance().setContext(this);
			String noworkTitle = "确认删除地址?";
			DialogUtil.getInstance().createAlertDiaog(noworkTitle, null, 0,
					"确定", new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							delAddress(address);
							DialogUtil.getInstance().dismissAlertDialog();
						}
					}, "取消", new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtil.getInstance().dismissAlertDialog();
						}
					});
		}

	}

	private void delAddress(AddressBean addressBean) {
		mRequestLoading.statuesToInLoading();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("uid", UserUtils.getInstance().getUserid());
		params.put("phone", UserUtils.getInstance().getUserPhone());
		params.put("id", addressBean.getId());

		CommanNewTask historyLocationTask = new CommanNewTask(this, params,
				"/api/guest/delUserAddress", new CommanTask.ResultCallBack() {
					@Override
					public void ComTaskResult(CommonBean result) {
						try {								
							mRequestLoading.statuesToNormal();
							
							if (result != null && result.getCode() == 0) {
								// After a successful delete the list reloads from page 1 as a
								// refresh, which stops the pull-to-refresh indicator.
								curPage = 1;
								getDataFromServer(curPage, 1);
							} else {
								showErr();
							}						
						} catch (Exception e) {
							e.printStackTrace();
							 mRequestLoading.statuesToError();
						}
					}
				});
		historyLocationTask.execute();

	}

	/**
	 * EventBus 2 registration needs at least one onEvent method in the class; this one receives
	 * posted AddressBean events and does nothing with them.
	 */
	public void onEvent(AddressBean mAddress){
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_add_address:
			onclick_add_address(v);
			break;
		case R.id.btn_right_tip:
			// Flips edit mode and relabels the button "完成" or "编辑" to match.
			isEdit = !isEdit;
			checkTitleRightButton();
			addressListAdapter.setEdit(isEdit);
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		curPage = 1;
		getDataFromServer(curPage, 1);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// curPage advances only when a page succeeds, so a failed load-more asks for the same page
		// again.
		getDataFromServer(curPage + 1, 2);
	}

	private void initButton() {		
		Button btn = (Button) findViewById(R.id.btn_add_address);
		btn.setOnClickListener(this);
		String imgFlag = "[img]";
		SpannableString spannable = new SpannableString(btn.getText()
				.toString());
		Drawable drawable = getResources().getDrawable(
				R.drawable.icon_add_address);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		// The span covers the first five characters, the length of "[img]", so the button text
		// from the layout is expected to begin with that marker, which is drawn as the icon.
		spannable.setSpan(span, 0, imgFlag.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		btn.setText(spannable);
	}

	public AddressListAdapter getAddressListAdapter() {
		return addressListAdapter;
	}

	private void showErr() {
		MyHelp.showcustomAlert(this,
				getString(R.string.tip_out_service));
	}
	
	@Override
	public void onQueryResultSuccess(AddressBean mAddress, int type,
			int cleanerType, SDcleanBean sdclean, String manicureId) {
		// Highlights the queried address when it has a server id; sendAddress then posts it
		// unsaved and closes the screen.
		if(!TextUtils.isEmpty(mAddress.getId())){
			addressListAdapter.setSelectId(mAddress.getId());
			addressListAdapter.notifyDataSetChanged();
		}
		sendAddress(mAddress, null, false);
	}

	/**
	 * Every call posts one AddressResult carrying requsetCode, the address and a "save" flag
	 * merged into any extra data. It optionally opens the periodic-order screen when the
	 * "gotoNearWorkList" extra is true, then finishes the activity.
	 */
	private void sendAddress(AddressBean mAddress, MyParamMap<String , Object> data, boolean needSave){
		AddressResult result = new AddressResult();
		result.setRequsetCode(requsetCode);
		result.setAddressBean(mAddress);
		if (data == null) {
			data = new MyParamMap<String , Object>();
		}
		data.put("save", needSave);
		result.setData(data);		
		EventBus.getDefault().post(result);
		// 跳转到周期服务下单
		if(getIntent().getBooleanExtra("gotoNearWorkList", false)){
			PeriodicOrderHelper.gotoPeridicOrderCreat(this, mAddress, 1, true);
		}
		finish();
	}
	
	/**
	 * A failed query leaves the screen open with nothing posted.
	 */
	@Override
	public void onQueryResultFail(AddressBean mAddress, int type,
			int cleanerType, SDcleanBean sdclean, String manicureId) {
	}
	
	@Override
	public void onQueryResultSuggest(AddressBean mAddress, int type,
			int cleanerType, SDcleanBean sdclean, String manicureId, int flag) {
		// A suggested result is posted with cleanerType 1 and the manager's flag in its data,
		// unsaved.
		MyParamMap<String , Object> map = new MyParamMap<String , Object>();
		map.put("cleanerType", 1);
		map.put("flag", flag);
		sendAddress(mAddress, map, false);
	}
}
