/*
 * Hosts two fragment tabs, nearby workers and the user's own workers, for a service type read from
 * the launching extras, and exposes navigation helpers through mRedicWrapper. onCreate reads type,
 * cleanType, the address and the periodic flag before any view work, because isShowTab and the
 * wrapper depend on them. In periodic mode the tabs are replaced by a fixed title, and a new
 * address that arrives through onNewIntent refreshes the nearby list. The periodic detail screen
 * is opened for a result, which this activity passes back to its caller before it finishes.
 */
package com.dortefen.jiazheng.activity;

import java.io.Serializable;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.fragment.MyWorkerFragment;
import com.dortefen.jiazheng.fragment.NearWorkerFragment;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

public class WorkerListFrameActivity extends BaseFragmentActivity implements
		BaseFragmentActivity.FragmentChangeListener, RadioGroup.OnCheckedChangeListener,
		View.OnClickListener {

	private String TAG = "WorkerListFrameActivity";
	protected ImageButton mTitleLeftImageBtn;
	private Bundle bundle;
	private int cleanType;
	private int type;
	private RadioGroup worker_change_radiogroup;
	private RadioButton worker_change1;
	private RadioButton worker_change2;
	private TextView title_text;
	private LinearLayout layout_back;
	public boolean isPer = false;
	public RequestLoadingWeb mViewLoading;
	public AddressBean addressBean;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AddressBean _addressBean = (AddressBean) intent
				.getSerializableExtra("addressBean");
		// The stored address is replaced only when one was already held; the incoming value itself
		// may be null.
		if (isPer && addressBean != null) {
			addressBean = _addressBean;
			try {
				// Index 0 is NearWorkerFragment, as registered in initFrameActivity; a failed
				// lookup or cast is only printed.
				NearWorkerFragment fment = (NearWorkerFragment)getFragmentByIndex(0);
				if(fment!=null){
					fment.updateAddressManager(addressBean);
					fment.onRefresh();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras, or the reads below fail.
		bundle = getIntent().getExtras();
		cleanType = bundle.getInt("jinpai");
		type = bundle.getInt("type");
		addressBean = (AddressBean) bundle.getSerializable("addressBean");
		isPer = bundle.getBoolean("periodicOrder", false);
		setContentView(R.layout.activity_workerlist);
		worker_change1 = (RadioButton) findViewById(R.id.worker_change1);
		worker_change2 = (RadioButton) findViewById(R.id.worker_change2);
		worker_change_radiogroup = (RadioGroup) findViewById(R.id.worker_change_radiogroup);
		title_text = (TextView) findViewById(R.id.title_text);
		mTitleLeftImageBtn = (ImageButton) findViewById(R.id.title_left_image_btn);
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		mViewLoading = new RequestLoadingWeb(getWindow());
		// This call comes after isPer and type are read and the views are found, because it reads
		// all of them.
		isShowTab(true);
		initFrameActivity(R.id.worker_fragmentcontent);
		showDetails(0, bundle);
		worker_change_radiogroup.setOnCheckedChangeListener(this);
		layout_back.setOnClickListener(this);
		mTitleLeftImageBtn.setOnClickListener(this);
	}

	private void initFrameActivity(int id) {
		// Tags and classes are paired by index, and the two radio buttons map to indexes 0 and 1.
		String[] titles = { "near_workers", "my_workers" };
		@SuppressWarnings("rawtypes")
		Class[] framgments = { NearWorkerFragment.class, MyWorkerFragment.class };
		try {
			initFragmentActivityInBase(id, titles, framgments, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFragmentChanged(int index) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == worker_change1.getId()) {
			showDetails(0, true, bundle);
		} else if (checkedId == worker_change2.getId()) {
			showDetails(1, true, bundle);
		}

	}

	public void isShowTab(boolean showisShowTab) {
		// Periodic mode ignores the argument and always hides the tabs.
		if (isPer) {
			worker_change_radiogroup.setVisibility(View.GONE);
			title_text.setVisibility(View.VISIBLE);
			title_text.setText("周期预约");
		}else{
			if (!showisShowTab) {
				worker_change_radiogroup.setVisibility(View.GONE);
				title_text.setVisibility(View.VISIBLE);
				if (type == 1) {
					title_text.setText("附近保洁师");
				} else if (type == 26 || type == 29 || type == 34) {
					title_text.setText("附近美甲师");
				} else if (type == 28) {
					title_text.setText("附近美睫师");
				}
			} else {
				worker_change_radiogroup.setVisibility(View.VISIBLE);
				title_text.setVisibility(View.GONE);
				if (type == 1) {
					worker_change1.setText("附近保洁师");
					worker_change2.setText("我的保洁师");
				} else if (type == 26 || type == 29 || type == 34) {
					worker_change1.setText("附近美甲师");
					worker_change2.setText("我的美甲师");
				} else if (type == 28) {
					worker_change1.setText("附近美睫师");
					worker_change2.setText("我的美睫师");
				}
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent date) {
		// Results other than RESULT_OK are not passed to super.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, date);
			switch (requestCode) {
			// 8888 is the request code used by gotoPeriodicWorkerDetail; its result data is passed
			// to this activity's caller, and the list closes.
			case 8888:
				setResult(RESULT_OK, date);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout_back:
		case R.id.title_left_image_btn:
			WorkerListFrameActivity.this.onBackPressed();
			break;
		}
	}

	/**
	 * Inner class whose methods read the enclosing activity's type, bundle, cleanType or
	 * addressBean at the time of the call.
	 */
	public class WorkerRedicActivityWrapper {
		private Context mContext;

		public WorkerRedicActivityWrapper(Context context) {
			mContext = context;
		}

		public void startWorkerDetail(WorkerBean worker) {
			Intent iten = new Intent(mContext, WorkerDetailActivity.class);
			Bundle sendBundle = new Bundle();
			sendBundle.putSerializable("worker", worker);
			sendBundle.putInt("type", type);
			sendBundle.putString("youmeng", "");
			// The list's date and duration extras are renamed to time and hour;
			// WorkerDetailActivity reads worker, jinpai and time.
			sendBundle.putString("time", bundle.getString("date"));
			sendBundle.putFloat("hour", bundle.getFloat("duration"));
			sendBundle.putBoolean("isXiejia", bundle.getBoolean("isXiejia"));
			sendBundle.putInt("jinpai", cleanType);
			sendBundle.putSerializable("addressBean", addressBean);
			// Only cleaners get the time chooser.
			if (type == 1) {
				sendBundle.putBoolean("isTimeChooserShow", true);
			} else {
				sendBundle.putBoolean("isTimeChooserShow", false);
			}
			iten.putExtras(sendBundle);
			mContext.startActivity(iten);
		}

		public void chooseWorker(WorkerBean worker) {
			Intent intent = new Intent();

			if (type == 1) {
				intent.setClass(mContext, HourlyOrderCreateActivity.class);
			} else if (type == 26 || type == 28 || type == 29 || type == 34) {
				intent.setClass(mContext, ManicureOrderActivity.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// With a worker, the order screen gets code 888976 plus the worker's id, picture and
			// name, as the detail screen's choose button sends; without one, only code 7784 is
			// sent.
			if (worker != null) {
				intent.putExtra("code", 888976);
				intent.putExtra("sid", worker.getUid());
				intent.putExtra("pic", worker.getPic());
				intent.putExtra("name", worker.getName());
			} else {
				intent.putExtra("code", 7784);
			}
			mContext.startActivity(intent);
			WorkerListFrameActivity.this.finish();
		}

		public void gotoPeriodicWorkerDetail(WorkerBean worker) {
			Intent intes = new Intent();
			intes.setClass(mContext, ChangqiServiceTimeActivity.class);
			intes.putExtra("sid", worker.getUid());
			// Type is set to 1 here whatever the list's own type is.
			intes.putExtra("type", 1);
			intes.putExtra("addressBean", (Serializable) addressBean);
			intes.putExtra("periodicOrder", true);
			// Passed through from the launching extras, with false as the default.
			intes.putExtra("periodicGetTimeBean", getIntent().getExtras().getBoolean("periodicGetTimeBean",false));
			startActivityForResult(intes, 8888);
		}

	}

	/**
	 * Built during construction, with the activity as its context.
	 */
	public WorkerRedicActivityWrapper mRedicWrapper = new WorkerRedicActivityWrapper(
			this);
}
