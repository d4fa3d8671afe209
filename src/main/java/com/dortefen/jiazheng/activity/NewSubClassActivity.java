/*
 * Shows the sub-categories of one parent category in a grid, with the first entry as a large
 * header. The title and the parent id "pid" come from the intent. loadData posts them to
 * "api/guest/v21/getsubclass" and parses the returned JSON array into MenuBeans. The first bean
 * becomes the header through setHeader and the rest fill the adapter. The loading view covers the
 * grid until the call ends and offers a retry on error.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.NewSubClassAdapter;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.MenuBean;
import com.dortefen.jiazheng.utils.ForwardHelper;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.HeaderGridView;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewSubClassActivity extends Activity implements OnClickListener,AdapterView.OnItemClickListener {

	private HeaderGridView gridView;
	private List<MenuBean> list;
	private CommanNewTask task;
	private NewSubClassAdapter adapter;
	private RequestLoadingWeb loadView;
	private  String titleStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_sub_class);
		// initView must run before loadData, because loadData switches loadView, which initView
		// creates.
		initTitle();
		initView();
		creatLog();
		loadData();
	}
	private void initView() {
		gridView = (HeaderGridView) findViewById(R.id.list_class);
		loadView = new RequestLoadingWeb(getWindow());
		View view = findViewById(R.id.loading_view);
		View loadingView = view.findViewById(R.id.public_request_loading_view);
		// The loading view is made transparent, so whatever lies behind it shows through while
		// data loads.
		loadingView.setBackgroundResource(android.R.color.transparent);
		loadView.setAgainListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the loading view reloads only when its status is 2; taps in any other
				// status do nothing.
				if (loadView.getStatus() == 2) {
					loadData();
				}
			}
		});
	}

	protected void creatLog() {
	}
	protected void initTitle() {
		titleStr = getIntent().getStringExtra("title");
		View titleView = findViewById(R.id.login_title_layout);
		TextView tvTitle = (TextView) titleView.findViewById(R.id.tv_title);
		ImageButton btnBack = (ImageButton) titleView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(onClick);
		tvTitle.setText(titleStr);
	}

	/**
	 * The back button in the custom title bar closes the activity through ForwardHelper.
	 */
	OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ForwardHelper.finishActivity(NewSubClassActivity.this);
		}
	};

	private void loadData(){
		loadView.statuesToInLoading();
		Map<Object, Object> params = new HashMap<Object, Object>();
		// The parent id comes from the intent; "ck" is always sent as 0.
		params.put("pid", getIntent().getStringExtra("pid"));
		params.put("ck", 0);
		task = new CommanNewTask(this, params, "api/guest/v21/getsubclass",new CommanTask.ResultCallBack() {
			@Override
			public void ComTaskResult(CommonBean result) {
				try {
					if (result != null && result.getCode() == 0) {
						list = new ArrayList<>();
						// The response data is read as a JSON array. Any parse failure, and also
						// an empty array (getJSONObject(0) throws), falls into the catch and shows
						// the error state.
						JSONArray array = (JSONArray) result.getData().nextValue();
						adapter = new NewSubClassAdapter(NewSubClassActivity.this,list);
						// the first entry is shown as the grid header
						setHeader(array.getJSONObject(0));
						JSONObject json;
						// The loop starts at 1 because entry 0 has already gone to the header, so
						// an array of five entries gives four grid items.
						for (int i = 1;i < array.length();i++){
							json = array.getJSONObject(i);
							MenuBean mb = new MenuBean();
							mb.parseJson(json);
							list.add(mb);
						}
						// The adapter was created with this same list before the loop filled it,
						// and setData passes it again once it is filled.
						adapter.setData(list);
						gridView.setAdapter(adapter);
						loadView.statuesToNormal();
					}else {
						loadView.statuesToError();
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadView.statuesToError();
				}
			}
		});
		task.execute();
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * The header uses the same item layout as the grid cells, with a square image and the name in
	 * 18sp text.
	 */
	private void setHeader(JSONObject json){
		MenuBean mb = new MenuBean();
		mb.parseJson(json);
		View header = LayoutInflater.from(this).inflate(R.layout.item_new_sub_class, gridView, false);
		final SimpleDraweeView img = (SimpleDraweeView) header.findViewById(R.id.img_class);
		JZTextView tvName = (JZTextView) header.findViewById(R.id.tv_class_name);
		JZTextView tvInfo = (JZTextView) header.findViewById(R.id.tv_class_info);
		img.setAspectRatio(1);
		String photoUrl = mb.getIcon();
		// Without an icon URL, a local resource picked by jump type and by whether state equals 1
		// is shown through a "res:/" URI.
		if (TextUtils.isEmpty(photoUrl)) {
			img.setImageURI(Uri.parse("res:/" + MyHelp.getIconByType(mb.getJumpType(), mb.getState() == 1)));
		} else {
			img.setImageURI(Uri.parse(mb.getIcon()));
		}

		tvName.setText(mb.getName());
		tvInfo.setText(mb.getInfo());
		tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		// The header is added as not selectable, and the item click listener is attached here, so
		// grid taps are only handled after a successful load.
		gridView.addHeaderView(header,null,false);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The adapter is indexed at position minus 2. A bean whose state is not 1 has its tapped
		// view disabled; nothing else happens on a tap.
		MenuBean menuBean = adapter.getItem(position - 2);
		if (menuBean.getState() != 1) {
			view.setEnabled(false);
		}
	}
}
