/*
 * Shows a feedback screen where the user types a complaint or suggestion and sends it to the
 * feedback URL. Before that, it loads this city's "dynamic_tips" JSON from the local database into
 * a SuggestBean. That bean supplies the guide text, the input hint and the hotline numbers for the
 * phone entry, and the online entry opens a chat with the current user's details. Sending goes
 * through commitSuggest: a success code shows a dialog that closes the screen, and any other
 * result offers a retry that calls commitSuggest again. The boolean "main" extra on the launching
 * intent switches the back icon and the exit animation.
 */
package com.dortefen.jiazheng.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.onlineservice.manager.OnlineServiceManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.SuggestBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.HashMap;

/**
 * 意见反馈页
 */
public class SuggestCommitActivity extends BaseActivity {

	private String TAG = "SuggestCommitActivity";

	private EditText suggest_commit_message;
	private Button suggest_commit_btn_sure;

	private LinearLayout suggestOnline;
	private LinearLayout suggestPhone;
	private TextView suggestText;

	/**
	 * Parsed once in initContentView from the city's config JSON and may be null; the phone
	 * handler and the guide text check for null before using it.
	 */
	private SuggestBean suggestBean;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_suggest_commit);

		suggest_commit_message = (EditText) findViewById(R.id.suggest_commit_message);
		suggest_commit_message.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						// The send button follows the text length. For example, typing "a" enables
						// it, and deleting that last character disables it again.
						if(s!=null && s.toString().length() >0){
							suggest_commit_btn_sure.setEnabled(true);
						}else{
							suggest_commit_btn_sure.setEnabled(false);
						}
					}
		});
				
		suggest_commit_btn_sure = (Button) findViewById(R.id.suggest_commit_btn_sure);
		suggest_commit_btn_sure.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						commitSuggest();
					}
		});
		// The field starts with no text, because a hint does not count as text, so the button
		// starts disabled until the watcher sees input.
		suggest_commit_btn_sure.setEnabled(false);
		

		String cityID = UserUtils.getInstance().getAddressCityId();
		// Reads the "dynamic_tips" column for the user's address city; the same city id is sent
		// again with the feedback in commitSuggest.
		String str = RalsaRioApplicationBs.getInstance().getDatabaseUtil().getCityColumn(
				cityID, "dynamic_tips");
		Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls()
				.create();
		suggestBean = gson.fromJson(str, SuggestBean.class);

		suggestOnline = (LinearLayout) findViewById(R.id.suggestOnline);
		suggestOnline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlineServiceManager.getInstance().startChat(SuggestCommitActivity.this,
						UserUtils.getInstance().getUserId(),
						UserUtils.getInstance().getUserPhone(),
						1,
						UserUtils.getInstance().isMember());
			}
		});

		suggestPhone = (LinearLayout) findViewById(R.id.suggestPhone);
		suggestPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without parsed config there is no number to call, so the tap is ignored.
				if (suggestBean == null) {
					return;
				}
				// Members are offered the VIP hotline and others the normal one. The same number
				// is passed as both arguments of the call dialog.
				if (UserUtils.getInstance().isMember()) {
					MyHelp.showCallDialogAndDismiss(SuggestCommitActivity.this,
							suggestBean.getHotlineVIP(),
							suggestBean.getHotlineVIP());
				} else {
					MyHelp.showCallDialogAndDismiss(SuggestCommitActivity.this,
							suggestBean.getHotline(),
							suggestBean.getHotline());
				}
			}

		});

		suggestText = (JZTextView) findViewById(R.id.suggestText);
		// The guide text and the input hint keep their layout defaults when the config could not
		// be parsed.
		if (suggestBean != null) {
			suggestText.setText(suggestBean.getOpinionGuide());
			suggest_commit_message.setHint(suggestBean.getOpinionDefaultInput());
		}

	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("投诉与建议");
		// When opened with "main", the back button shows a close icon and its touch listener is
		// removed; the same flag picks the slide-out-bottom exit animation on leaving.
		boolean isMain = getIntent().getBooleanExtra("main",false);

		if (isMain){
			mTitleLeftImageBtn.setImageDrawable(getResources().getDrawable(R.drawable.bg_app_close));
			layout_back.setOnTouchListener(null);
		}
	}

	/**
	 * 意见反馈
	 */
	final void commitSuggest() {

		final String message = suggest_commit_message.getText().toString();
		// This check duplicates the button's enabled state, so the retry path, which calls this
		// method directly, still refuses empty text.
		if(!StringUtils.isEmpty(message)){
			String cityid = UserUtils.getInstance().getAddressCityId();
			// Appending "" turns the user id into a String whatever type it has.
			String uid = UserUtils.getInstance().getUserId() + "";
	
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("cityid", cityid);
			params.put("uid", uid);
			params.put("content", message);

			// Sends city id, user id and text as parameters of a GET request; the listener runs
			// with the parsed CommonBean.
			NetworkProxy.getInstance().getWithParamMap(SuggestCommitActivity.this, APPConfig.URLS.getFeedbackUrl(), params, null, new OnSuccessListener() {
						@Override
						public void onSuccess(final CommonBean bean, final  String requrl) {
							// DialogUtil is a shared instance, so it is pointed at this activity
							// before any dialog is shown.
							DialogUtil.getInstance().setContext(SuggestCommitActivity.this);
							// Only a non-null bean with code 0 counts as success; a null bean
							// takes the failure branch.
							if (bean != null && bean.getCode() == 0) {
								
								DialogUtil.getInstance().showSimpleDialog (
										getResources().getString(R.string.suggest_result_tip), 
										getResources().getString(R.string.suggest_result), 
										new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										DialogUtil.getInstance().dismissDialogs();
										// The exit animation is applied right after finish so it
										// replaces the default transition for this close.
										SuggestCommitActivity.this.finish();
										boolean isMain = getIntent().getBooleanExtra("main",false);

										if (isMain){
											overridePendingTransition(R.anim.activity_hold, R.anim.slide_out_bottom);
										}
									}
								} );
							} else {
								
								// Open dialogs are dismissed before showing the failure dialog.
								// Its retry button calls commitSuggest again, which re-reads
								// whatever text is in the field at that moment.
								DialogUtil.getInstance().dismissDialogs();
								DialogUtil.getInstance().showTwoButtonDialog(
										SuggestCommitActivity.this.getString(R.string.suggest_commit_faiure),
										SuggestCommitActivity.this.getString(R.string.quit_refinish),
										new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												DialogUtil.getInstance().dismissDialogs();
												commitSuggest();
											}
								}, null, null).setCanceledOnTouchOutside(true);
								
							}

						}
					} );
		}else{
			MyHelp.showToast(SuggestCommitActivity.this, "请填写反馈意见~");
		}
	}

	@Override
	public void onBackPressed() {
		// The flag is read again here so that a back press and a successful send leave the screen
		// with the same animation.
		super.onBackPressed();
		boolean isMain = getIntent().getBooleanExtra("main",false);

		if (isMain){
			overridePendingTransition(R.anim.activity_hold, R.anim.slide_out_bottom);
		}
	}
}
