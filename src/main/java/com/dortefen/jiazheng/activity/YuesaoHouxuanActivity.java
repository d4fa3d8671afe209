/*
 * Shows the candidate list held in the YuesaoHouxuanListUtils singleton. Each row has a checkbox
 * to toggle, a tap opens that entry's detail web page, and a link opens a web page for adding
 * more. The adapter keeps no list of its own and reads the singleton on every call, so onResume
 * only has to notify it to pick up changes made on other screens. The confirm button calls
 * deleteHouxuanYuesao() on the singleton and then returns to YuesaoOrderActivity.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.MyVolley;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.bean.YuesaoerBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.utils.YuesaoHouxuanListUtils;
import com.dortefen.jiazheng.views.RoundCornerNetImageView;

import java.util.HashMap;

public class YuesaoHouxuanActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private String TAG = "YuesaoHouxuanActivity";
	private ListView yuesaoer_houxuan_list;
	private TextView add_yuesaoer;
	private YuesaoHouxuanAdapter yuesao_adapter;
	private Button yuesaoer_houxuan_button;
	/**
	 * Defaults to true, so the add link is shown when the caller passes no extra.
	 */
	private boolean isShowAddYuesao = true;
	private Context mContext = this;
	/**
	 * Null when the extra is absent, and string concatenation then writes "null" into the web URL.
	 */
	private String servicetime;
	/**
	 * -1 when the caller passed no "days" extra, and that -1 is still sent in the URL.
	 */
	private int days;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_yuesao_houxuan);

		// Must run before initView, which reads isShowAddYuesao to set the add link's visibility.
		getIntentData();
		initView();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("候选月嫂");
	}

	private void getIntentData() {
		isShowAddYuesao = getIntent().getBooleanExtra("isShowAddYuesao", true);
		servicetime = getIntent().getStringExtra("servicetime");
		days = getIntent().getIntExtra("days",-1);
	}

	private void initView() {
		yuesaoer_houxuan_list = (ListView) findViewById(R.id.yuesaoer_houxuan_list);
		yuesao_adapter = new YuesaoHouxuanAdapter();
		yuesaoer_houxuan_button = (Button) findViewById(R.id.yuesaoer_houxuan_button);
		add_yuesaoer = (TextView) findViewById(R.id.add_yuesaoer);

		yuesaoer_houxuan_list.setAdapter(yuesao_adapter);
		if (isShowAddYuesao == false) {
			add_yuesaoer.setVisibility(View.GONE);
		} else {
			add_yuesaoer.setVisibility(View.VISIBLE);
		}

		// Both clicks come back to this activity, and onClick picks the action by view id.
		yuesaoer_houxuan_button.setOnClickListener(this);
		add_yuesaoer.setOnClickListener(this);
		yuesaoer_houxuan_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yuesaoer_houxuan_button:
			Intent intent = new Intent();
			intent = new Intent(this, YuesaoOrderActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing YuesaoOrderActivity to the front and
			// drops the activities above it, instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Runs before startActivity and finish, so the singleton is already updated when the
			// order screen shows.
			YuesaoHouxuanListUtils.getInstance().deleteHouxuanYuesao();
			startActivity(intent);
			finish();
			break;
		case R.id.add_yuesaoer:
			String cityId = UserUtils.getInstance().getCurrentCityID();

			Intent it = new Intent(this, YuesaoWebActivity.class);
			// Math.random() makes each request URL different, for example r=0.42…, so a cached
			// page is not reused.
			String url = "http://api.example/api/v24/yuesao?r=" + Math.random() + "&from=android";
			url += "&servicetime=" + this.servicetime;
			url += "&days=" + this.days;
			// cityid is added only when a current city id is known.
			if (!TextUtils.isEmpty(cityId)) {
				url += "&cityid=" + cityId;
			}
			// Tell the web page when running on a Xiaomi MI2 device
			String isXiaomi = Build.MODEL;
			// Spaces are stripped before the match, so a model reported as "MI 2S" becomes "MI2S"
			// and also matches.
			if(!TextUtils.isEmpty(isXiaomi)&&isXiaomi.replace(" ",  "").indexOf("MI2")>=0){
				url += "&xiaomi2=1";
			}

			WebBundleBean bean = new WebBundleBean("选月嫂", url);
			// The page title and URL travel together as a WebBundleBean under "webkey".
			it.putExtra("type", 30);
			it.putExtra("webkey", bean);
			this.startActivity(it);
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter reads the singleton on each call, so this redraws rows with any changes made
		// while other screens were open.
		if (yuesao_adapter != null) {
			yuesao_adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		YuesaoerBean bean = ((YuesaoHouxuanAdapter)parent.getAdapter()).getItem(position);

		Intent intent = new Intent(this, YuesaoWebActivity.class);
		WebBundleBean webbean = new WebBundleBean("月嫂详情",
				bean.getDetailUrl());

		// These flags ride in the WebBundleBean params, so the detail page can tell it was opened
		// from this list.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("isYuesaoDetail", true);
		params.put("is_from_houxuan_list", true);
		if (params != null) {
			webbean.setParams(params);
		}
		intent.putExtra("webkey", webbean);
		intent.putExtra("type", 30);
		this.startActivity(intent);

		
	}

	@Override
	protected void creatLog() {
		RalsarioLog.writeLogFor22(this, TAG, 0);
	}

	/**
	 * Every method reads YuesaoHouxuanListUtils by position, so the row id is the bean's uid.
	 */
	class YuesaoHouxuanAdapter extends BaseAdapter {

		/**
		 * Initialises MyVolley before getView asks for MyVolley.getImageLoader().
		 */
		public YuesaoHouxuanAdapter() {
			MyVolley.init(YuesaoHouxuanActivity.this);
		}

		@Override
		public int getCount() {
			return YuesaoHouxuanListUtils.getInstance().size();
		}

		@Override
		public YuesaoerBean getItem(int position) {
			return YuesaoHouxuanListUtils.getInstance().getYuesaoer(position);
		}

		@Override
		public long getItemId(int position) {
			return YuesaoHouxuanListUtils.getInstance().getYuesaoer(position)
					.getUid();
		}

		/**
		 * One field is shared by all getView calls, and each call assigns it before using it.
		 */
		ViewHold holder;

		public class ViewHold {
			private CheckBox yuesaoer_houxuan_check;
			private RoundCornerNetImageView yuesaoer_houxuan_image;
			private TextView yuesaoer_houxuan_name;
			private TextView yuesaoer_houxuan_price;
			private TextView yuesaoer_houxuan_age;
			private TextView yuesaoer_houxuan_born;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated once and its child views are cached in a ViewHold tag, which
			// recycled rows reuse.
			if (convertView == null) {
				holder = new ViewHold();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_yuesao_houxuan, null);
				holder.yuesaoer_houxuan_check = (CheckBox) convertView
						.findViewById(R.id.yuesaoer_houxuan_check);
				holder.yuesaoer_houxuan_image = (RoundCornerNetImageView) convertView
						.findViewById(R.id.yuesaoer_houxuan_image);
				holder.yuesaoer_houxuan_name = (TextView) convertView
						.findViewById(R.id.yuesaoer_houxuan_name);
				holder.yuesaoer_houxuan_price = (TextView) convertView
						.findViewById(R.id.yuesaoer_houxuan_price);
				holder.yuesaoer_houxuan_age = (TextView) convertView
						.findViewById(R.id.yuesaoer_houxuan_age);
				holder.yuesaoer_houxuan_born = (TextView) convertView
						.findViewById(R.id.yuesaoer_houxuan_born);
				convertView.setTag(holder);
			} else {
				holder = (ViewHold) convertView.getTag();
			}
			final YuesaoerBean bean = YuesaoHouxuanListUtils.getInstance()
					.getYuesaoer(position);
			// Every field is reset from the bean on each bind, because a recycled row still shows
			// the previous row's check state and text.
			holder.yuesaoer_houxuan_check.setChecked(bean.getIsHouxuan());
			holder.yuesaoer_houxuan_name.setText(bean.getName());

			// The price is truncated to int, so price 8800.5 with day 26 shows "8800元/26天".
			setTextChange((int) bean.getPrice() + "元/" + bean.getDay() + "天",
					holder.yuesaoer_houxuan_price);
			holder.yuesaoer_houxuan_age.setText(bean.getAge() + "岁");
			holder.yuesaoer_houxuan_born.setText(bean.getProvince());
			holder.yuesaoer_houxuan_image
					.setDefaultImageResId(R.drawable.workhourloading);
			holder.yuesaoer_houxuan_image.setImageUrl(bean.getPic(),
					MyVolley.getImageLoader());
			// A new listener is set on each bind, so the captured bean and position match the row
			// now shown.
			holder.yuesaoer_houxuan_check
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View buttonView) {
							if (buttonView instanceof CheckBox) {
								// By the time onClick runs the CheckBox has already toggled, so
								// isChecked() gives the new state. deleteHouxuanYuesao gets its
								// negation, and setIsHouxuan then stores the new state at this
								// position.
								boolean isHouxuan = ((CheckBox) buttonView)
										.isChecked();
								YuesaoHouxuanListUtils.getInstance()
										.deleteHouxuanYuesao(bean, !isHouxuan);
								YuesaoHouxuanListUtils.getInstance()
										.setIsHouxuan(isHouxuan, position);
							}

						}
					});
			return convertView;
		}

		/**
		 * Colours and bolds the part before the first "元", which is "8800" in "8800元/26天". If src
		 * is empty or has no "元", setText is never called and the TextView keeps whatever a
		 * recycled row last showed.
		 */
		private void setTextChange(String src, TextView t) {
			if (!TextUtils.isEmpty(src)) {
				SpannableString style = new SpannableString(src);
				int numtwo = src.indexOf("元");
				if (numtwo >= 0) {
					style.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.coupon_explain_text)), 0, numtwo,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					style.setSpan(new StyleSpan(Typeface.BOLD), 0, numtwo,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					t.setText(style);
				}
			}
		}

	}

}
