/*
 * Shows the sign-in result screen. It reads a SigninBean from the launching intent, splits the
 * bean's tip strings into pieces, and fills the header and reward text views with some pieces
 * colored yellow. A spinning light and twinkling star images run as decoration. Layout lookup,
 * animation start and data binding all happen once in findViews, which initContentView calls. A
 * tap on the shopping text opens the bean's integral URL, and the close button and back key finish
 * the screen with a slide-out-bottom transition.
 */
package com.dortefen.jiazheng.activity;

import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.SigninBean;
import com.dortefen.jiazheng.utils.MyHelp;

import java.util.ArrayList;
import java.util.Random;

public class SignActivity extends BaseActivity {

	private TextView txtSignTime;
	private ImageView imgLightBg;
	private LinearLayout linIntegral;
	private LinearLayout linGet;
	private LinearLayout linAdditional;
	private TextView txtShopping;// 去
	private TextView txtIntegral;
	private TextView txtExperience;
	private TextView txtTmradd;
	private TextView txtPrompt;
	private Button btnClose;// 关闭
	private View view;
	private View viewCenter;
	/**
	 * Assigned only by setStar, where one animation is shared by every star picked in a round so
	 * they fade together; findViews gives each star its own local animation instead.
	 */
	private Animation signAlphaAnimation;// 透明
	/**
	 * Null until showData finds a SigninBean extra; onClick checks it before reading the integral
	 * URL.
	 */
	private SigninBean singnin;
	// 图片
	private int[] imgList = { R.id.img_1st, R.id.img_2nd, R.id.img_3rd,
			R.id.img_4th, R.id.img_5th, R.id.img_6th, R.id.img_7th,
			R.id.img_8th, R.id.img_9th, R.id.img_10th, R.id.img_11th };
	// 图片控件
	private ImageView[] imgLists = new ImageView[imgList.length];

	/**
	 * Stars lit in the current setStar round; cleared at the start of each round and walked in the
	 * end callback to hide them again.
	 */
	private ArrayList<ImageView> list = new ArrayList<ImageView>();

	@Override
	protected void initTitle() {
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_sign_class);
		// Must run after setContentView, since every findViewById call inside looks in the layout
		// set here.
		findViews();
	}

	/** 初始化View **/
	private void findViews() {
		imgLightBg = (ImageView) findViewById(R.id.img_light_bg);
		txtSignTime = (TextView) findViewById(R.id.txt_sign_time);
		linIntegral = (LinearLayout) findViewById(R.id.lin_integral);
		linGet = (LinearLayout) findViewById(R.id.lin_get);
		linAdditional = (LinearLayout) findViewById(R.id.lin_additional);
		txtShopping = (TextView) findViewById(R.id.txt_shopping);
		txtIntegral = (TextView) findViewById(R.id.txt_integral);
		txtExperience = (TextView) findViewById(R.id.txt_experience);
		txtTmradd = (TextView) findViewById(R.id.txt_tmradd);
		txtPrompt = (TextView) findViewById(R.id.txt_prompt);
		view = findViewById(R.id.view);
		btnClose = (Button) findViewById(R.id.btn_close);
		viewCenter = findViewById(R.id.view_center);
		// Both taps go to this activity's onClick, which switches on the view id.
		txtShopping.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		Animation rotateAnimtion = AnimationUtils.loadAnimation(this,
				R.anim.sign_rotate);
		imgLightBg.startAnimation(rotateAnimtion);
		// Any exception showData hits while parsing is caught inside it, so the star loop below
		// still runs.
		showData();
		Random random = new Random();
		// One pass per star id: look the view up and give it its own alpha animation with a random
		// start delay of 0 to 599 ms. Each lasts 300 to 399 ms, except the third star, which
		// always lasts 500 ms, so the stars fade out of step.
		for (int i = 0; i < imgList.length; i++) {
			imgLists[i] = (ImageView) findViewById(imgList[i]);
			Animation signAlphaAnimation = AnimationUtils.loadAnimation(this,
					R.anim.sign_alpha);
			signAlphaAnimation.setStartOffset(random.nextInt(600));
			if (i == 2) {
				signAlphaAnimation.setDuration(500);
			} else {
				signAlphaAnimation.setDuration(random.nextInt(100) + 300);
			}
			imgLists[i].startAnimation(signAlphaAnimation);
			final int index = i;
			signAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// Makes this star visible when its own fade begins, after its random start
					// offset.
					imgLists[index].setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
	}

	private void showData() {
		// Needs an extra keyed "SigninBean"; without it every text view keeps its layout text.
		if (getIntent() != null
				&& getIntent().getSerializableExtra("SigninBean") != null) {
			singnin = (SigninBean) getIntent().getSerializableExtra(
					"SigninBean");
			if (singnin != null) {

				try {
					if (singnin.getStatus() == 1) {
						// Splits on a backslash followed by '#' (the regex \\#), not on '#' alone.
						// For example, A\#7\#B gives A, 7 and B, shown as A, then 7 in yellow,
						// then B.
						String[] pres = singnin.getTip().getTitle()
								.split("\\\\#");
						// todayadd must give at least four pieces: pieces 0 and 1 go to the
						// integral line and 2 and 3 to the experience line, with the second of
						// each pair in yellow. Fewer pieces throw an index exception, which is
						// caught below, and the later views are left untouched.
						String[] pres2 = singnin.getTip().getTodayadd()
								.split("\\\\#");
						txtSignTime
								.setText(Html
										.fromHtml(pres[0]
												+ "<font  color='#ffde14'>"
												+ pres[1] + "</font>" + pres[2]));

						txtIntegral
								.setText(Html.fromHtml(pres2[0]
										+ "<font  color='#ffde14'>" + pres2[1]));

						txtExperience.setText(Html.fromHtml(pres2[2]
								+ "<font  color='#ffde14'>" + pres2[3]));
						String[] pres3 = singnin.getTip().getContTip()
								.split("\\\\#");
						// Only 4, 5 or 6 pieces are handled, with odd-indexed pieces highlighted;
						// any other count leaves txtTmradd as it was.
						if (pres3.length == 6) {
							txtTmradd.setText(Html
									.fromHtml(pres3[0]
											+ "<font  color='#ffde14'>"
											+ pres3[1] + "</font>" + pres3[2]
											+ "<font  color='#ffde14'>"
											+ pres3[3] + "</font>" + pres3[4]
											+ "<font  color='#ffde14'>"
											+ pres3[5] + "</font>"));
						}
						if (pres3.length == 5) {
							txtTmradd.setText(Html
									.fromHtml(pres3[0]
											+ "<font  color='#ffde14'>"
											+ pres3[1] + "</font>" + pres3[2]
											+ "<font  color='#ffde14'>"
											+ pres3[3] + "</font>" + pres3[4]));
						}
						if (pres3.length == 4) {
							txtTmradd.setText(Html.fromHtml(pres3[0]
									+ "<font  color='#ffde14'>" + pres3[1]
									+ "</font>" + pres3[2]
									+ "<font  color='#ffde14'>" + pres3[3]
									+ "</font>"));
						}
						txtPrompt.setVisibility(View.GONE);
					} else if (singnin.getStatus() == 2) {
						// Status 2 uses contTip for the integral line and takes the title and
						// tmradd text straight from other tip fields. It hides the experience
						// line, the time divider and the prompt. A status other than 1 or 2 sets
						// nothing.
						String[] pres = singnin.getTip().getContTip()
								.split("\\\\#");
						txtSignTime.setText(singnin.getTip().getRptTitle());
						txtTmradd.setText(singnin.getTip().getScoreCenterTip());
						txtExperience.setVisibility(View.GONE);
						findViewById(R.id.line_time).setVisibility(View.GONE);
						txtPrompt.setVisibility(View.GONE);
						if (pres.length == 6) {
							txtIntegral
									.setText(Html.fromHtml(pres[0]
											+ "<font  color='#ffde14'>"
											+ pres[1] + "</font>" + pres[2]
											+ "<font  color='#ffde14'>"
											+ pres[3] + "</font>" + pres[4]
											+ "<font  color='#ffde14'>"
											+ pres[5] + "</font>"));
						}
						if (pres.length == 5) {
							txtIntegral
									.setText(Html.fromHtml(pres[0]
											+ "<font  color='#ffde14'>"
											+ pres[1] + "</font>" + pres[2]
											+ "<font  color='#ffde14'>"
											+ pres[3] + "</font>" + pres[4]));
						}
						if (pres.length == 4) {
							txtIntegral.setText(Html.fromHtml(pres[0]
									+ "<font  color='#ffde14'>" + pres[1]
									+ "</font>" + pres[2]
									+ "<font  color='#ffde14'>" + pres[3]
									+ "</font>"));
						}
					}
				} catch (Exception e) {
					// A failure such as a null tip field or too few pieces is only logged; views
					// already set keep their new text.
					e.printStackTrace();
				}
			}
		}
	}

	// 星星
	private void setStar() {
		// Each round makes 4 to 7 random draws from indexes 0 to 10. Repeats are skipped, so a
		// round lights between 1 and 7 stars, all sharing one fresh alpha animation.
		Random r = new Random();
		int num = r.nextInt(4) + 4;
		list.clear();
		signAlphaAnimation = AnimationUtils.loadAnimation(this,
				R.anim.sign_alpha);
		for (int i = 0; i < num; i++) {
			// The bound 11 equals the length of imgList, so changing that array means changing
			// this number.
			int index = r.nextInt(11);
			if (!list.contains(imgLists[index])) {
				list.add(imgLists[index]);
				imgLists[index].setVisibility(View.VISIBLE);
				imgLists[index].setAnimation(signAlphaAnimation);
			}
		}
		signAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				for (int i = 0; i < list.size(); i++) {
					list.get(i).clearAnimation();
					list.get(i).setVisibility(View.GONE);
				}
				// Starts the next round from inside the end callback, so once called the twinkle
				// keeps repeating with a new random set each time.
				setStar();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_shopping:
			// Opens the link only when a bean was loaded and its integral URL is neither empty nor
			// null.
			if (singnin != null
					&& !StringUtils.isEmptyNull(singnin.getIntegralUrl())) {
				MyHelp.openUrl(this, singnin.getIntegralUrl());
			}
			break;
		case R.id.btn_close:
			finish();
			// Applied right after finish so the exit uses these animations instead of the default
			// transition.
			overridePendingTransition(R.anim.activity_hold,
					R.anim.slide_out_bottom);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_hold,
				R.anim.slide_out_bottom);
		super.onBackPressed();

	}
}
