package com.dortefen.jiazheng.activity;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.DisplayUtil;

import org.json.JSONObject;

/**
 * The cleaner's comment summary ("data": {"total", "star1" .. "star5"}, the count of comments
 * with each score): the page shows the total, each score's count and a bar as long as its share;
 * a failure shows the page's error state.
 */
class AyiCommentSummaryCallback implements OnSuccessListener {
	private static final int BAR_DP = 120;
	private final AyiDetailActivity activity;

	AyiCommentSummaryCallback(AyiDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(CommonBean bean, String requrl) {
		if (bean == null || bean.getCode() != 0 || !(bean.getBean() instanceof String)) {
			activity.loadingDialog.showError();
			return;
		}
		try {
			JSONObject summary = new JSONObject((String) bean.getBean());
			int total = summary.optInt("total");
			activity.commentCountText.setText("(" + total + ")");
			show(total, summary.optInt("star1"), activity.onePeopleText, activity.oneImage);
			show(total, summary.optInt("star2"), activity.twoPeopleText, activity.twoImage);
			show(total, summary.optInt("star3"), activity.threePeopleText, activity.threeImage);
			show(total, summary.optInt("star4"), activity.fourPeopleText, activity.fourImage);
			show(total, summary.optInt("star5"), activity.fivePeopleText, activity.fiveImage);
		} catch (Exception e) {
			activity.loadingDialog.showError();
		}
	}

	private void show(int total, int count, TextView people, ImageView bar) {
		people.setText(count + "人");
		ViewGroup.LayoutParams params = bar.getLayoutParams();
		if (params != null) {
			params.width = total > 0 ? DisplayUtil.dip2px(activity, BAR_DP) * count / total : 0;
			bar.setLayoutParams(params);
		}
	}
}
