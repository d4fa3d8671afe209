/*
 * Shows one cleaner's profile from a Worker passed in the launching Intent, with rating counts, a
 * booking-conflict notice and a day-by-hour schedule grid. initContentView sets the layout and
 * then runs readIntentExtras before initViews, because initViews reads the worker, service type
 * and time values that readIntentExtras stores. initViews fills the profile views and then starts
 * the comment summary and work plan requests. When ScheduleHandler receives a message with what 1,
 * it turns the server strings into a grid with buildScheduleTable, redraws the schedule view and
 * hides the loading dialog. Clicks open the comment list filtered by star score, go on to
 * ordering, or open time selection.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.model.Worker;
import com.dortefen.jiazheng.net.ApiRequest;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.views.AvatarLoader;
import com.dortefen.jiazheng.views.JZRatingBar;
import com.dortefen.jiazheng.views.LoadingDialog;
import com.dortefen.jiazheng.views.SchedulingTimeView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AyiDetailActivity extends BaseActivity {

	Button choseButton;
	TextView fivePeopleText, fourPeopleText, threePeopleText, twoPeopleText,
			onePeopleText;
	JZRatingBar evaluateRatingBar;
	RelativeLayout oneStarLayout, twoStarLayout, threeStarLayout,
			fourStarLayout, fiveStarLayout;
	ImageView oneImage, twoImage, threeImage, fourImage, fiveImage;
	TextView commentCountText;
	private Worker worker;
	private TextView userNameText;
	private TextView workAgeText;
	private TextView hometownText;
	private TextView distanceText;
	private TextView idCardText;
	private TextView serviceNumText;
	ImageView avatarView;
	private String pic;
	private SchedulingTimeView schedulingView;
	private AvatarLoader avatarLoader;
	private Long userId;
	private String umengTag;
	private Intent evaluateIntent;
	private Button choseTimeButton;
	private Context activityContext;
	/**
	 * initViews treats any value other than 1 as booked, so this default shows the conflict notice
	 * when no Worker extra supplies a status.
	 */
	private int bookStatus = 2;
	private TextView conflictText;
	private View conflictDivider;
	private LinearLayout freeBottomLayout;
	private LinearLayout bookedBottomLayout;
	private String serviceAddress;
	private String serviceTime;
	private int serviceHour;
	private ApiRequest commentSummaryRequest;
	int serviceType = 1;
	LoadingDialog loadingDialog;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * activity, which is the main thread, so the grid update runs where views may be touched.
	 */
	ScheduleHandler scheduleHandler = new ScheduleHandler();

	// 绑定保洁师头像
	private void loadAvatar(String url) {
		// Each call builds a new loader and replaces the one held in the field.
		avatarLoader = new AyiAvatarLoader(this, 5, 5, false, false);
		avatarLoader.loadImage(url, true, avatarView, 0);
	}

	/**
	 * 通过childLayerData 设置 n x 13 的数据
	 */
	private String[][] buildScheduleTable(String[] childLayerData) {

		// Each input row gives one output row of 13 cells: cell 0 is a day label and cells 1 to 12
		// are status codes.
		String[][] scheduleData = new String[childLayerData.length][13];
		Calendar calendar = Calendar.getInstance();
		// Starting one day back lets the loop add a day before each row, so row 0 is today and row
		// 1 is tomorrow. The day advances before parsing, so a skipped row does not shift the
		// dates of later rows.
		calendar.add(Calendar.DAY_OF_YEAR, -1); // 首先是返回前一天

		for (int i = 0; i < scheduleData.length; i++) {

			calendar.add(Calendar.DAY_OF_YEAR, 1);

			String[] childLayerWeekData = new String[13];

			// 通过数据，插入每一个小的格子中
			String timeValues;
			try {
				// Only characters 16 to 39 are read, which is 24 characters or twelve
				// two-character slots. A row shorter than 40 characters throws, is logged and
				// skipped, and scheduleData[i] stays null.
				timeValues = childLayerData[i].substring(16, 40);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}

			for (int j = 0; j < childLayerWeekData.length; j++) {
				if (j == 0) {
					String tmpktStr = "";
					if (i == 0) {
						tmpktStr = "今天";
					} else if (i == 1) {
						tmpktStr = "明天";
					} else {
						// Calendar.MONTH is zero-based, hence the +1. From the third row on, the
						// label reads month.day, so month index 2 with day 5 gives "3.5".
						tmpktStr = (calendar.get(Calendar.MONTH) + 1) + "."
								+ (calendar.get(Calendar.DAY_OF_MONTH));
					}
					childLayerWeekData[j] = tmpktStr;

				} else {
					// Cell j takes characters 2j-2 and 2j-1, so cell 1 reads positions 0–1 and
					// cell 12 reads positions 22–23.
					String tmpStr = timeValues.substring(j * 2 - 2, j * 2);
					String tmpStatus = "";
					// The pairs "11", "10", "01" and "00" map to codes "0" to "3". Any other pair
					// leaves the cell as an empty string.
					if (tmpStr.equals("11")) {
						tmpStatus = "0";
					} else if (tmpStr.equals("10")) {
						tmpStatus = "1";
					} else if (tmpStr.equals("01")) {
						tmpStatus = "2";
					} else if (tmpStr.equals("00")) {
						tmpStatus = "3";
					}

					childLayerWeekData[j] = tmpStatus;

				}
			}
			// 绑定每一天的值
			scheduleData[i] = childLayerWeekData;
		}

		return scheduleData;
	}

	private void initViews() {

		loadingDialog = new com.dortefen.jiazheng.views.LoadingDialog(
				getWindow());
		loadingDialog.setListener(new AyiDetailLoadingListener(this));

		((JZRatingBar) findViewById(R.id.onestar)).configure(this,
				6, 1);
		((JZRatingBar) findViewById(R.id.twostar)).configure(this,
				6, 2);
		((JZRatingBar) findViewById(R.id.threestar)).configure(this,
				6, 3);
		((JZRatingBar) findViewById(R.id.fourstar)).configure(this,
				6, 4);
		((JZRatingBar) findViewById(R.id.fivestar)).configure(this,
				6, 5);
		oneStarLayout = (RelativeLayout) findViewById(R.id.one);
		twoStarLayout = (RelativeLayout) findViewById(R.id.two);
		threeStarLayout = (RelativeLayout) findViewById(R.id.three);
		fourStarLayout = (RelativeLayout) findViewById(R.id.four);
		fiveStarLayout = (RelativeLayout) findViewById(R.id.five);

		oneStarLayout.setOnClickListener(AyiDetailActivity.this);
		twoStarLayout.setOnClickListener(AyiDetailActivity.this);
		threeStarLayout.setOnClickListener(AyiDetailActivity.this);
		fourStarLayout.setOnClickListener(AyiDetailActivity.this);
		fiveStarLayout.setOnClickListener(AyiDetailActivity.this);

		choseButton = (Button) findViewById(R.id.chose_button);
		choseButton.setOnClickListener(this);

		// 设置星星
		fiveImage = (ImageView) findViewById(R.id.fiveimage);
		fourImage = (ImageView) findViewById(R.id.fourimage);
		threeImage = (ImageView) findViewById(R.id.threeimage);
		twoImage = (ImageView) findViewById(R.id.twoimage);
		oneImage = (ImageView) findViewById(R.id.oneimage);

		// 设置评论人数
		fivePeopleText = (TextView) findViewById(R.id.fivepeople);
		fourPeopleText = (TextView) findViewById(R.id.fourpeople);
		threePeopleText = (TextView) findViewById(R.id.threepeople);
		twoPeopleText = (TextView) findViewById(R.id.twopeople);
		onePeopleText = (TextView) findViewById(R.id.onepeople);

		// 评论人数
		commentCountText = (TextView) findViewById(R.id.num_comment);

		/**
		 * 评价星级
		 */
		evaluateRatingBar = (JZRatingBar) findViewById(R.id.evaluate_ratingshow);
		// A star value of 0 is shown as 4, not as an empty rating.
		evaluateRatingBar.configure(this, 6,
				worker.getStar() == 0 ? 4 : worker.getStar());

		/*
		 * 显示个人信息
		 */

		userNameText = (TextView) findViewById(R.id.user_name);
		userNameText.setText(worker.getName());
		// 显示年龄
		workAgeText = (TextView) findViewById(R.id.work_age);
		avatarView = (ImageView) findViewById(R.id.image_toux);

		// The age text and the placeholder avatar background are set only for service type 1. For
		// other types those views keep their layout defaults.
		if (serviceType == 1) {
			workAgeText.setText("年龄：" + worker.getAge() + "岁");
			avatarView
					.setBackgroundResource(R.drawable.workhourloading);
		}

		hometownText = (TextView) findViewById(R.id.jiguan);
		hometownText.setText("籍贯：" + worker.getHometown());

		distanceText = (TextView) findViewById(R.id.juli);
		distanceText.setText("距离：" + worker.getDistance());

		idCardText = (TextView) findViewById(R.id.identy);
		idCardText.setText("身份证：" + worker.getIdCard());

		// 设置服务次数
		serviceNumText = (TextView) findViewById(R.id.service_num);
		serviceNumText.setText("服务：" + worker.getServiceCount() + "次");
		loadAvatar(worker.getAvatarUrl());

		// This request and loadWorkPlan both call showLoading on the same dialog.
		loadCommentSummary();

		schedulingView = (SchedulingTimeView) findViewById(R.id.ayi_detail_sheduling);

		conflictText = (TextView) findViewById(R.id.hide1);
		conflictDivider = findViewById(R.id.hide2);
		freeBottomLayout = (LinearLayout) findViewById(R.id.linebuttom);
		bookedBottomLayout = (LinearLayout) findViewById(R.id.linebuttom1);
		choseTimeButton = (Button) findViewById(R.id.choseTimebutton);
		choseTimeButton.setOnClickListener(this);
		// bookStatus comes from the Worker extra. Any value but 1 shows a conflict message built
		// from the time extra and swaps in the booked bottom bar; 1 shows the free bar instead.
		if (bookStatus != 1) {
			conflictText.setVisibility(View.VISIBLE);
			conflictDivider.setVisibility(View.VISIBLE);
			conflictText.setText("保洁师" + serviceTime + "已被预约，建议预约其他保洁师或者选择保洁师空闲时间预约：）");
			freeBottomLayout.setVisibility(View.GONE);
			bookedBottomLayout.setVisibility(View.VISIBLE);
		} else {
			conflictText.setVisibility(View.GONE);
			conflictDivider.setVisibility(View.GONE);
			freeBottomLayout.setVisibility(View.VISIBLE);
			bookedBottomLayout.setVisibility(View.GONE);
		}
		loadWorkPlan();
	}

	private void readIntentExtras() {

		// Without a Worker extra, userId and pic stay null and bookStatus stays 2.
		worker = (Worker) this.getIntent().getSerializableExtra("worker");
		if (worker != null) {
			userId = worker.getUid();
			pic = worker.getAvatarUrl();
			this.bookStatus = worker.getBookStatus();
		}
		// The service type read here decides which profile fields initViews fills, and it is sent
		// with the comment summary request and the evaluation Intent.
		serviceType = this.getIntent().getExtras().getInt("type");
		umengTag = this.getIntent().getStringExtra("youmeng");
		serviceAddress = this.getIntent().getExtras().getString("address");
		serviceTime = this.getIntent().getExtras().getString("time");
		serviceHour = this.getIntent().getExtras().getInt("hour");

	}

	/**
	 * 加载工作日程
	 */
	final void loadWorkPlan() {
		// The work plan is requested by worker uid alone, and the response goes to
		// AyiWorkPlanCallback.
		loadingDialog.showLoading();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("uid", userId);

		ApiRequest workPlanRequest = new ApiRequest(this, params,
				"api/guest/workplan", new AyiWorkPlanCallback(this));
		workPlanRequest.startRequest();

	}

	@Override
	protected void initContentView() {
		this.setContentView(R.layout.activity_ayidetial);
		activityContext = this;
		// DialogUtil is a shared instance, so it is pointed at this activity before the extras and
		// views are set up.
		DialogUtil.getInstance().setContext(this.activityContext);
		this.readIntentExtras();
		this.initViews();
	}

	/**
	 * 设置标题
	 */
	@Override
	protected void initTitle() {
		mTitleTextView.setText("保洁师详情");
	}

    public class ScheduleHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only what 1 is handled, and the bundle must carry the rows under the key "server".
            // The built grid's row count is passed as the day count. requestLayout plus invalidate
            // make the view remeasure and redraw with the new data.
            if (message.what == 1) {
                String[] serverData = message.getData().getStringArray("server");
                String[][] scheduleData = buildScheduleTable(serverData);
                AyiDetailActivity.this.schedulingView.setData(scheduleData, 8, scheduleData.length);
                AyiDetailActivity.this.schedulingView.requestLayout();
                AyiDetailActivity.this.schedulingView.invalidate();
                AyiDetailActivity.this.loadingDialog.hideLoading();
            }
        }
    }

	public void loadCommentSummary() {
		Map<Object, Object> params = new HashMap<Object, Object>();
		// The summary is keyed by both the worker uid and the service type.
		params.put("uid", this.userId);
		params.put("type", this.serviceType);
		loadingDialog.showLoading();
		commentSummaryRequest = new ApiRequest(this, params,
				"api/guest/comment/summary", new AyiCommentSummaryCallback(this));
		this.commentSummaryRequest.startRequest();
	}


	@Override
	public void onClick(View view) {
		// The evaluation Intent is rebuilt on every click with the worker id and service type.
		// Only the five star-row cases start it, each adding its own score from 1 to 5.
		evaluateIntent = new Intent(this.activityContext, EvaluateListActivity.class);
		evaluateIntent.putExtra("sid", userId);
		evaluateIntent.putExtra("type", serviceType);
		super.onClick(view);
		switch (view.getId()) {
		case R.id.one:
			evaluateIntent.putExtra("score", 1);
			startActivity(evaluateIntent);
			break;
		case R.id.two:
			evaluateIntent.putExtra("score", 2);
			startActivity(evaluateIntent);
			break;
		case R.id.three:
			evaluateIntent.putExtra("score", 3);
			startActivity(evaluateIntent);
			break;
		case R.id.four:
			evaluateIntent.putExtra("score", 4);
			startActivity(evaluateIntent);
			break;
		case R.id.five:
			evaluateIntent.putExtra("score", 5);
			startActivity(evaluateIntent);
			break;
		case R.id.chose_button:
			Intent intent2 = new Intent(this.activityContext,
					WorkhoseCreatorderActivity.class);
			// Clear-top with single-top reuses an order screen already in the back stack instead
			// of stacking a new one, and finish() then removes this detail screen as well.
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent2.putExtra("sid", userId);
			intent2.putExtra("code", 888976);
			intent2.putExtra("pic", pic);
			intent2.putExtra("name", worker.getName());
			this.startActivity(intent2);
			this.finish();
			break;
		case R.id.choseTimebutton:
			Intent intent = new Intent(activityContext,
					ChooseServiceTimeActivity.class);
			intent.putExtra("sid", userId);
			intent.putExtra("hour", serviceHour);
			// Unlike the order button, this path keeps the detail screen open and passes the
			// requested hour along.
			intent.putExtra("code", 7777);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
