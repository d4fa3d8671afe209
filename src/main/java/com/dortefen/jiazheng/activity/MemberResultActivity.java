/*
 * Shows the outcome of a membership payment that did not report success, based on the "result",
 * "pay_what" and "fromOrder" intent extras. When "result" is "none", the button asks the server
 * for the pay state of the order in `JiaZhengApplication.memberPayID`. A successful answer updates
 * the member balance and shows a dialog that leads onward and marks the user as a member. For any
 * other result, the text names the failed payment channel and the button just closes the screen.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberResultActivity extends BaseActivity {

    private String TAG = "MemberResultActivity";
    
	private String result = "";
	private String payWhat = "";
	
	private TextView txtResult;
	private TextView txtDetail;
	private Button btnRePay;
	
	private CommanNewTask resultTask;
	private boolean fromOrder = false;


	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_member_result);
		initView();
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("订单结果");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen cancels a pending pay-state query, so its callback does not show a
		// dialog on a stopped activity.
		if(resultTask != null){
			resultTask.cancel(true);
		}
	}

	private void initView() {
		txtResult = (TextView) findViewById(R.id.txt_pay_result);
		txtDetail = (TextView) findViewById(R.id.txt_result_detail);
		btnRePay = (Button) findViewById(R.id.bt_connect_refresh);
		result = getIntent().getStringExtra("result");
		payWhat = getIntent().getStringExtra("pay_what");
		fromOrder = getIntent().getBooleanExtra("fromOrder", false);
		
		// The "result" and "pay_what" extras must be present, since `equals` is called on both.
		if(result.equals("none")){
			txtResult.setText("未获取支付结果");
			if(UserUtils.getInstance().getIsMember()){
				btnRePay.setText("刷新充值结果");
			}
			else{
				btnRePay.setText("刷新开通结果");
			}
			
		}
		else{
			// For a non-member the result text is set only in the "none" branch; otherwise it
			// keeps the layout's own text.
			if(UserUtils.getInstance().getIsMember()){
				txtResult.setText("对不去，充值失败");
			}
		}
		

		if(result.equals("none")){
			txtDetail.setText("您可以选择刷新结果，或联系客服查询结果。");
		}
		else{
			String txt = "";
			if(UserUtils.getInstance().getIsMember()){
				txt = "充值成功";
			}
			else{
				txt = "成功开通会员";
			}
			// Any `pay_what` other than "alipay" is described as a WeChat payment failure.
			if(payWhat.equals("alipay")){
				txtDetail.setText("由于您支付宝支付失败，此次未能"+txt + "。\n建议您选择其他支付方式。");
			}
			else{
				txtDetail.setText("由于您微信支付失败，此次未能"+txt + "。\n建议您选择其他支付方式。");
			}
		}
		
		btnRePay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.bt_connect_refresh:
			// Only an unknown result can be re-queried; a known failure just closes the screen.
			if(result.equals("none")){
				getPayState();
			}
			else{
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void getPayState() {

		Map<Object, Object> para = new HashMap<Object, Object>();
		para.put("orderid", JiaZhengApplication.memberPayID);
		resultTask = new CommanNewTask(this, para,
				"/api/guest/pay/getpaystat", new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean res) {
						// The waiting dialog is dismissed first, on every outcome including
						// errors.
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						try {
							if (res == null) {
								// A failed query keeps `result` at "none", so the button stays a
								// refresh and can be tapped again.
								result = "none";
								return;
							} else if (res.getCode() != 0) {
								result = "none";
								return;
							}

							// Any parse or type failure here is printed and no dialog is shown.
							JSONObject json = (JSONObject) res.getData()
									.nextValue();
							UserUtils.getInstance().setMemberMoney(json.getDouble("accountmoney"));

							DialogUtil.getInstance().setContext(MemberResultActivity.this);

							
							String content="";
							String button =  "";	
							
							// From an order, the dialog has no body text and its button returns to
							// payment; otherwise it invites booking.
							if(fromOrder){
								
								button =  "继续支付订单";
							}
							else{
								content="赶紧预约体验吧!";
								button =  "立即预约";
							}
							
							String title = "";
							// The title uses the member flag as it was before this purchase,
							// because the flag is set only after the dialog's button is tapped.
							if(UserUtils.getInstance().getIsMember()){
								title = "会员充值成功!";
							}
							else{
								title = "开通会员成功!";
							}
							DialogUtil.getInstance().showMessageDialog(content, title,button, new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									DialogUtil.getInstance().dismissAlertDialog();

									Intent i = new Intent();
									if (fromOrder) {

										i.setClass(MemberResultActivity.this,
												PayMethodActivity.class);
									} else {
										i.setClass(MemberResultActivity.this,
												FragmentTabPager.class);
										i.putExtra("from", 0);
									}
									
									if(!UserUtils.getInstance().getIsMember()){
										UserUtils.getInstance().setIsMember(true);
									}
									// `CLEAR_TOP` with `SINGLE_TOP` reuses an existing instance of
									// the target activity in the task and closes everything above
									// it, including this screen.
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(i);

								}
							}).setCancelable(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
		resultTask.execute();
		// The waiting dialog is created just after the task starts and is dismissed by the
		// callback; making it non-cancellable blocks input until the answer arrives.
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance()
				.createLoginWaitting("正在查询支付结果...").setCancelable(false);

	}

    @Override
	protected void creatLog() {
		RalsarioLog.writeLogFor22(this, TAG, -1);
	}
	 
}
