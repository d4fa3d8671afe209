/*
 * Shows the result of a payment and, once the order is loaded, either a worker rating form or an
 * embedded web comment page. initContentView binds the views, and initView reads the intent, shows
 * success or failure and starts the order detail request. Each network reply arrives in one of the
 * PayResultActivity$N listeners, which write back into the package-visible fields here and trigger
 * the next request: order detail leads to getIntegral, whose template chooses between the web page
 * and fillData plus getCommentTag. Submitting a comment may upload images first, then posts it,
 * and the reply dialogs lead to the order detail or the order list.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.helper.OrderHelper;
import com.dortefen.jiazheng.manager.EvaluateImageManager;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.manager.WebManager;
import com.dortefen.jiazheng.share.ShareBase;
import com.dortefen.jiazheng.share.ShareMainActivity;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PayUtils;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.ImageCacheLoader;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZRatingBar;
import com.dortefen.jiazheng.views.PayResultRelativeLayout;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App支付结果页面
 *
 */
@SuppressWarnings("deprecation")
public class PayResultActivity extends BaseActivity {

	private String TAG = "PayResultActivity";

	/**
	 * Whole-star score from the rating bar, 0 until the user picks one; submitComment sends it,
	 * and the $4 reply uses it to choose the closing dialog.
	 */
	int evaluate = 0;
	/**
	 * Caller tag from the "from" extra; onBackPressed compares it with "orderDetail" and
	 * "orderConfirm".
	 */
	private String from = "";
	/**
	 * Passed to getPayState when the refresh button asks for the pay state again.
	 */
	private String payWhat = "";

	private EvaluateImageManager evaluateImageManager;

	/**
	 * Set only when the result extra is "success"; decides whether initView requests share info.
	 */
	private boolean isSuccess;

	/**
	 * Payment outcome compared here as "success", "false", "short" or "none"; back and refresh
	 * handling branch on it, and the $10 reply rewrites it.
	 */
	String resultType = "";

	private boolean balanceIsPay = false;
	/**
	 * Becomes true once setupCommentTag draws at least one tag; the rating listener shows the tag
	 * area only when it is set.
	 */
	private boolean hasTag = false;
	private ImageCacheLoader mImageCasheLoader;
	/**
	 * Non-null only after template 102 creates it; onDestroy uses that to choose how the web
	 * content is released.
	 */
	WebManager webManager = null;

	@Override
	protected void initContentView() {
		// Views must be bound before setListeners and initView, both of which use the fields
		// findViews fills.
		setContentView(R.layout.activity_pay_result);
		findViews();
		setListeners();

		initView();
		setListenerToRootView();
		// Requested on its own, even when initView returned early on the no-network path.
		getPayResultDialog();
	}

	@Override
	protected void initTitle() {
		mTitleTextView.setText("支付结果");
	}

	TextView txtName;// 工人姓名
	private TextView txtPayDetail;// 查看订单的金额明细
	TextView txtAge;
	TextView txtBirthplace;
	TextView txtServiceNum;

	View layoutBottom;

	RequestLoadingWeb requestLoading;
	// 评价模块
	private EditText txtComment;
	private TextView txtResult;// 支付结果的文字
	JZButton btnComment;
	Button btnSure;
	private ScrollView scroll;
	private ImageView imgResult;// 支付结果的图片
	ImageView imageAvatar;// 工人的头像
	JZRatingBar jzRatingBar;
	LinearLayout layoutComment;
	private RatingBar rateBar;
	TextView txtTip;
	private TextView txtEvaluate;

	/**
	 * Result panel showing success, failure or no-response states; setBtnClick routes its clicks
	 * to this activity's onClick.
	 */
	PayResultRelativeLayout resultLayout;
	private TextView txtCoupon;// 优惠券信息

	RelativeLayout layoutPeople;
	private LinearLayout layoutPayInfo;

	private TextView tvCashInfo;// 现金余额相关信息

	private LinearLayout layoutTagWrap;
	private TableLayout layoutTag;
	private TextView tvCommentTip;

	private CheckBox cbAnonymous;
	private TextView tvRate;
	private View layoutRate;

	/**
	 * Container made visible when template 102 loads a comment URL.
	 */
	RelativeLayout web;

	protected void findViews() {
		scroll = (ScrollView) findViewById(R.id.pay_result_scroll);
		txtResult = (TextView) findViewById(R.id.txt_result);
		txtPayDetail = (TextView) findViewById(R.id.txt_pay_detail);
		txtName = (TextView) findViewById(R.id.text_name);
		txtAge = (TextView) findViewById(R.id.text_age);
		txtBirthplace = (TextView) findViewById(R.id.text_birthplace);
		txtServiceNum = (TextView) findViewById(R.id.text_service_num);
		txtComment = (EditText) findViewById(R.id.text_comment);
		btnSure = (Button) findViewById(R.id.btn_sure);
		imgResult = (ImageView) findViewById(R.id.image_result);
		imageAvatar = (ImageView) findViewById(R.id.image_avatar);
		jzRatingBar = (JZRatingBar) findViewById(R.id.evaluate_ratingshow);
		layoutComment = (LinearLayout) findViewById(R.id.layout_comment);
		rateBar = (RatingBar) findViewById(R.id.rate_bar);
		txtTip = (TextView) findViewById(R.id.txt_tip);
		txtEvaluate = (TextView) findViewById(R.id.text_evaluate);
		resultLayout = (PayResultRelativeLayout) findViewById(R.id.layout_result);
		txtCoupon = (TextView) findViewById(R.id.txt_coupon);
		layoutPeople = (RelativeLayout) findViewById(R.id.layout_people);
		layoutPayInfo = (LinearLayout) findViewById(R.id.layout_pay_info);
		tvCashInfo = (TextView) findViewById(R.id.tv_cash_info);
		layoutTagWrap = (LinearLayout) findViewById(R.id.layout_wrap_tag);
		layoutTag = (TableLayout) findViewById(R.id.layout_tag);
		tvCommentTip = (TextView) findViewById(R.id.tv_comment_tip);
		cbAnonymous = (CheckBox) findViewById(R.id.cb_anonymous);
		tvRate = (TextView) findViewById(R.id.tv_rate);
		layoutRate = findViewById(R.id.layout_rate);
		layoutBottom = findViewById(R.id.layout_bottom);
		btnComment = (JZButton) findViewById(R.id.btn_comment);
		web = (RelativeLayout) findViewById(R.id.web);
	}

	/**
	 * Order on show; it starts from the intent and is replaced by the server copy when the order
	 * detail reply arrives.
	 */
	OrderBean order;
	/**
	 * Amount from the finalPay extra, 0 when absent; fillResult formats it to two decimals.
	 */
	private float totalFee;// 应付总价格
	private String msg;

	private void initView() {
		// Without a serialized order only the orderid extra is known; the rest is filled in when
		// the getOrderDetail reply replaces the order.
		if (getIntent().getSerializableExtra("order") == null) {
			order = new OrderBean();
			order.setOrderId(getIntent().getStringExtra("orderid"));
		} else {
			order = (OrderBean) getIntent().getSerializableExtra("order");// 用来显示订单的结果
		}

		from = getIntent().getStringExtra("from");
		// The result extra is required here, since equals is called on it right away.
		resultType = getIntent().getStringExtra("result");// 结果页面重新判断支付结果
		payWhat = getIntent().getStringExtra("pay_what");
		totalFee = getIntent().getFloatExtra("finalPay", 0);
		msg = getIntent().getStringExtra("msg");
		if (resultType.equals("success")) {
			isSuccess = true;
			fillResult();
		} else if (NetworkUtils.getConnectionType(PayResultActivity.this) == 0) {
			// With no connection the page shows the network-failure message and returns before the
			// loader and the order detail request are set up.
			resultType = "false";
			resultLayout
					.showPayFailure("您的网络有异常，此次未能成功支付。小主可稍后再\n重新尝试支付哦~");
			return;
		} else if (resultType.equals("none")) {
			// "none" means no payment response; any other value falls into the failure branch with
			// the msg extra.
			resultLayout.showNoResponse();
		} else {
			resultLayout.showPayFailure(msg);
		}

		// Must exist before getOrderDetail, which calls showLoading on it.
		requestLoading = new RequestLoadingWeb(getWindow());
		// Retry requests the order detail again only while the loader reports status 2.
		requestLoading.setRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 加载失败时点击重试
				if (requestLoading.getStatus() == 2)
					getOrderDetail();
			}
		});

		if (isSuccess) {
			getShareInfo();
		}
		getOrderDetail();

	}

	final void fillResult() {
		// Formatted with two decimals in the default locale, so a totalFee of 12.5 appears as
		// 12.50 in the success text.
		txtResult.setText("成功支付" + String.format("%.2f", totalFee) + "元!");
	}

	/**
	 * 加载评价信息
	 *
	 *
	 */
	final void fillData() {
		// Does nothing without an order; otherwise it sets up the photo grid, shows the rating
		// sections and requests the worker, whose reply $2 puts into the worker card.
		if (order != null) {
			// Created here; the submit button and submitComment read it, and onDestroy releases
			// it.
			evaluateImageManager = new EvaluateImageManager(this);
			evaluateImageManager.initPhotoGrid(order);

			Map<Object, Object> param = new HashMap<Object, Object>();
			param.put("order_id", order.getOrderId());
			layoutPeople.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_comment).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.txt_tip).setVisibility(View.VISIBLE);

			NetworkProxy.getInstance().getWithParamMap(this,
					APPConfig.URLS.getWorkerUrl(), param, null,
					new PayResultActivity$2(this));
		}
	}

	/**
	 * 设置控件监听
	 *
	 */
	protected void setListeners() {
		btnSure.setOnClickListener(this);
		rateBar.setOnRatingBarChangeListener(onChange);

		resultLayout.setBtnClick(this);
		txtPayDetail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_sure:
				// With photos picked, the images are uploaded first and the comment is posted only
				// once the upload reports success.
				if (evaluateImageManager.getImages().size() > 0) {

					// A score is required in both branches; a zero score shows a toast and stops
					// before any loader appears.
					if (evaluate == 0) {
						MyHelp.showToast(PayResultActivity.this, "请选择评价星级");
						break;
					}

					DialogUtil.getInstance().setContext(PayResultActivity.this);
					DialogUtil.getInstance().showLoadingWithMessage("正在提交···")
							.setCancelable(false);
					evaluateImageManager
							.uploadImages(new EvaluateImageManager.loadCallback() {

								@Override
								public void onUploadFinished(boolean result) {
									// On failure the loader is closed here, since submitComment
									// and its reply will not run.
									if (result)
										submitComment();
									else {
										DialogUtil.getInstance()
												.dismissLoading();
										MyHelp.showToast(PayResultActivity.this,
												"上传图片失败");
									}
								}
							});

				} else {

					if (evaluate == 0) {
						MyHelp.showToast(PayResultActivity.this, "请选择评价星级");
						break;
					}

					DialogUtil.getInstance().setContext(PayResultActivity.this);
					DialogUtil.getInstance().showLoadingWithMessage("正在提交···");
					submitComment();
				}
				break;
			// Refresh on the result panel: failed or short payments close the page, and other
			// states ask the server for the pay state again.
			case R.id.bt_connect_refresh:
				if (resultType.equals("false") || resultType.equals("short")) {
					finish();
				} else {

					getPayState(payWhat);
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// An unconfirmed result opened from order confirmation just closes, as do failed or short
		// payments; all other cases lead to an order detail view.
		if (resultType.equals("none")
				&& "orderConfirm".equals(from)) {
			finish();
		} else if (resultType.equals("false") || resultType.equals("short")) {
			finish();
		} else {
			// Orders with a Diandao order URL open through OrderHelper.openThirdOrderDetail, and
			// this branch does not call super.onBackPressed.
			if (!StringUtils.isEmptyNull(order.getDiandaoOrderurl())) {
				OrderHelper oh = OrderHelper.getInstance();
				oh.init(order, this);
				oh.openThirdOrderDetail();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, OrderDetailActivity.class);
				intent.putExtra("order", order);
				// Only callers from order detail or confirmation get the detail page restarted
				// with CLEAR_TOP and SINGLE_TOP; others just go back.
				if ("orderDetail".equals(from) || "orderConfirm".equals(from)) {
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);

					startActivity(intent);
				}
				super.onBackPressed();
			}
		}
	}

	/**
	 * 评价
	 *
	 *
	 */
	private void submitComment() {
		if (order != null) {
			Map<Object, Object> param = new HashMap<Object, Object>();
			// content is sent only when the box holds text.
			if (txtComment.getText().toString() != null
					&& !txtComment.getText().toString().equals("")) {
				param.put("content", txtComment.getText().toString());
			}
			// Always sent: score, order id, the user's phone and the order type as type.
			param.put("score", evaluate);
			param.put("order_id", order.getOrderId());
			param.put("mobile", UserUtils.getInstance().getUserPhone());
			param.put("type", order.getiOrderType());

			// formatTag joins the checked tag ids with commas, for example "3,7"; with none
			// checked, signlist is left out.
			if (!StringUtils.isEmpty(formatTag())) {
				param.put("signlist", formatTag());
			}

			// anonymous is sent as 1 only when checked; an unchecked box sends nothing.
			if (cbAnonymous.isChecked()) {
				param.put("anonymous", 1);
			}
			// pic is added only when the manager holds uploaded image URLs.
			if (evaluateImageManager != null
					&& !StringUtils.isEmptyNull(evaluateImageManager
							.joinImageUrls())) {
				param.put("pic", evaluateImageManager.joinImageUrls());
			}

			NetworkProxy.getInstance().postWithParamMap(this,
					APPConfig.URLS.getCommentCreateUrl(), param, null,
					new PayResultActivity$4(this));
		}
	}

	/**
	 * Keeps evaluate in step with the stars and updates the score text, the rate label and the tag
	 * area on each change.
	 */
	RatingBar.OnRatingBarChangeListener onChange = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// Truncates the rating, so 3.5 stars counts as 3.
			evaluate = (int) rating;
			if (evaluate == 0) {
				txtEvaluate.setVisibility(View.GONE);
				layoutTagWrap.setVisibility(View.GONE);
				layoutRate.setVisibility(View.GONE);
			} else {
				layoutRate.setVisibility(View.VISIBLE);
				if (hasTag)
					layoutTagWrap.setVisibility(View.VISIBLE);
				txtEvaluate.setVisibility(View.VISIBLE);
				txtEvaluate.setText(evaluate + "分");
			}

			// For order types 26, 28, 29 and 34 with tags, scores of 3 or less ask for the reasons
			// and higher scores hide the tag area again.
			if (order.getiOrderType() == 26 || order.getiOrderType() == 28
					|| order.getiOrderType() == 29
					|| order.getiOrderType() == 34) {

				if (hasTag) {
					if (evaluate <= 3) {
						tvCommentTip.setText("请选择您对我们服务不满的原因");
					} else {
						layoutTagWrap.setVisibility(View.GONE);
					}
				}

			}

			// One label for each whole score from 1 to 5; 0 keeps the previous label, whose row is
			// hidden then.
			switch (evaluate) {
				case 1:
					tvRate.setText("太差了");
					break;
				case 2:
					tvRate.setText("不满意");
					break;
				case 3:
					tvRate.setText("一般");
					break;
				case 4:
					tvRate.setText("满意");
					break;
				case 5:
					tvRate.setText("非常满意");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 5分评论后的评论弹窗
	 *
	 *
	 *
	 **/
	public void showfiveCommentDialog(final Context context) {

		DialogUtil.getInstance().setContext(PayResultActivity.this);

		DialogUtil.getInstance().showMessageDialog("  服务评论成功！", "", "关闭",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissDialogs();
						// Cycle orders go to the order list; others reopen OrderDetailActivity
						// with the updated order, clearing the activities above it.
						if (order.isCycleOrder()) {
							PageJumpClass.getInstance().jumpToOrderList(PayResultActivity.this);

							APPYOUMENG.trackEvent(PayResultActivity.this,
									"order_detail");
							PayResultActivity.this.finish();

						} else {
							Intent intent = new Intent(PayResultActivity.this,
									OrderDetailActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							Bundle b = new Bundle();
							b.putSerializable("order", order);
							intent.putExtras(b);
							startActivity(intent);

							APPYOUMENG.trackEvent(PayResultActivity.this,
									"order_detail");
							PayResultActivity.this.finish();
						}

					}
				});

	}

	/**
	 * 不满意评论后的评论弹窗
	 *
	 *
	 *
	 **/
	public void showoneCommentDialog(final Context context) {

		DialogUtil.getInstance().setContext(PayResultActivity.this);

		// Both buttons reopen the order detail; only the first adds the tucao extra, and only the
		// second sends the order_detail tracking event.
		DialogUtil.getInstance().showCustomDialog("  服务评论成功！",
				"如果您对本次服务不满意，可直接联系客服吐槽哦~我们会立即跟进处理，直到您满意为止:)", 0,
				"去吐槽", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissDialogs();
						Intent intent = new Intent(PayResultActivity.this,
								OrderDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle b = new Bundle();
						b.putSerializable("order", order);
						b.putString("tucao", "tucao");
						intent.putExtras(b);
						startActivity(intent);
						PayResultActivity.this.finish();
					}
				}, "关闭", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissDialogs();
						Intent intent = new Intent(PayResultActivity.this,
								OrderDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						Bundle b = new Bundle();
						b.putSerializable("order", order);
						intent.putExtras(b);
						startActivity(intent);
						APPYOUMENG.trackEvent(PayResultActivity.this,
								"order_detail");
						PayResultActivity.this.finish();
					}
				});
	}

	/**
	 * 轮询支付结果的状态
	 *
	 */
	private void getPayState(String from) {
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("orderid", order.getOrderId());
		// Queries with the order id against a URL that PayUtils.resolveUrl derives from the order;
		// the reply goes to $10.
		NetworkProxy.getInstance().getWithParamMap(
				PayResultActivity.this,
				PayUtils.resolveUrl(order, APPConfig.URLS.getPayStatusUrl(), 8),
				param, null, new PayResultActivity$10(this));

		// The loader is shown after the request is queued; the $10 reply dismisses it.
		DialogUtil.getInstance().setContext(PayResultActivity.this);
		DialogUtil.getInstance().showLoadingWithMessage("正在查询支付结果...")
				.setCancelable(false);
	}

	/**
	 * Filled by the $11 reply when sharing is offered; showBottomDialog reads it.
	 */
	ShareInfoBean shareInfo;

	/***
	 * 获取分享信息
	 */
	final void getShareInfo() {
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("orderid", order.getOrderId());
		NetworkProxy.getInstance().getWithParamMap(this,
				APPConfig.URLS.getShareRedbagUrl(), param, null,
				new PayResultActivity$11(this));
	}

	final void showShareDialog(String title, String desc) {
		DialogUtil.getInstance().setContext(PayResultActivity.this);
		DialogUtil.getInstance().showImageDialog(title, desc,
				R.drawable.red_package, "分享红包", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissDialogs();
						// Closes the red-packet dialog before the bottom sheet with the two share
						// targets opens.
						showBottomDialog();
					}
				}, "稍后再说", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissDialogs();
					}
				});
	}

	private void showBottomDialog() {
		DialogUtil.getInstance().setContext(PayResultActivity.this);
		DialogUtil.getInstance().showBottomSheetDialog(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// shareto 4 goes with the FRIENDS target and 3 with WEIXIN; the same
						// number is reported together with the order id.
						shareInfo.setShareto("4");
						ShareMainActivity.start(PayResultActivity.this,
								shareInfo.getJson(), "FRIENDS");
						ShareBase.reportOrderShare(PayResultActivity.this,
								Integer.parseInt("4"), order.getOrderId());
						DialogUtil.getInstance().dismissDialogs();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareInfo.setShareto("3");
						ShareMainActivity.start(PayResultActivity.this,
								shareInfo.getJson(), "WEIXIN");
						ShareBase.reportOrderShare(PayResultActivity.this,
								Integer.parseInt("3"), order.getOrderId());
						DialogUtil.getInstance().dismissDialogs();
					}
				}).setCanceledOnTouchOutside(true);
	}

	final void getImage(ImageView view, String url) {
		// A new loader on each call; its callback sets the avatar on success and otherwise a
		// fallback image chosen by order type.
		mImageCasheLoader = new ImageCacheLoader(5, 5, false, false) {

			@Override
			protected void onImageLoaded(Bitmap bitmap, String url,
					int position, Object obj, ImageState state) {
				if (state == ImageState.Success) {
					imageAvatar.setBackgroundResource(0);
					imageAvatar.setImageBitmap(bitmap);
				} else {
					switch (order.getiOrderType()) {
						case 1:
						case 17:
						case 18:
						case 19:// 深度保洁
							imageAvatar.setImageResource(R.drawable.workhourerror);
							break;
						case 2:
						case 16:
						case 20:// 搬家
							imageAvatar.setImageResource(R.drawable.banjiaerror);
							break;
						case 26:
						case 28:
						case 29:
						case 34:// 服务
							// For types 26, 28, 29 and 34 the fallback is a background chosen by
							// sex, with 1 picking the first drawable.
							if (sex == 1) {
								imageAvatar
										.setBackgroundResource(R.drawable.man_meijia);
							} else {
								imageAvatar
										.setBackgroundResource(R.drawable.weman_meijia);
							}
							break;
						default:
							imageAvatar.setImageResource(R.drawable.weixiuerror);
							break;
					}
				}
				// The superclass callback still runs after the avatar is set.
				super.onImageLoaded(bitmap, url, position, obj, state);
			}

		};
		mImageCasheLoader.load(url, true, view, 0);

	}

	int sex = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dataTask != null) {
			dataTask.cancel(true);
		}
		if (resultTask != null) {
			resultTask.cancel(true);
		}

		if (evaluateImageManager != null) {
			evaluateImageManager.release();
		}
		// A WebManager created for template 102 releases its own web view; otherwise any webview
		// in the layout is destroyed directly.
		if (webManager != null) {
			webManager.onDestroy();
			webManager = null;
		} else {
			WebView webView = (WebView) findViewById(R.id.webview);
			if (webView != null) {
				webView.destroy();
			}
		}
	}

	private CommanNewTask dataTask, resultTask, redTask, tagTask;

	@SuppressWarnings("unused")
	private boolean hasValidateType() {
		return order.getiOrderType() == 1 || order.getiOrderType() == 26
				|| order.getiOrderType() == 28 || order.getiOrderType() == 29
				|| order.getiOrderType() == 34 || order.getiOrderType() == 2
				|| order.getiOrderType() == 27 || order.getiOrderType() == 127;
	}

	/**
	 * 获取展页数据
	 */
	final void getIntegral() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", UserUtils.getInstance().getUserId());
		map.put("orderid", order.getOrderId());
		// cityid is the user's address city id turned into a string; the reply goes to $19, which
		// reads the template.
		map.put("cityid", UserUtils.getInstance().getAddressCityId() + "");
		NetworkProxy.getInstance().requestGet(PayResultActivity.this,
				map, APPConfig.URLS.getPaySuccessPageInfoUrl(), null,
				new PayResultActivity$19(this));

	}

	private void getPayResultDialog() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Sent with the order id only; $20 calls showPayDialog with the reply's data.
		map.put("orderid", order.getOrderId());
		NetworkProxy.getInstance().requestGet(PayResultActivity.this, map,
				APPConfig.URLS.getPaySuccessDivInfoUrl(), null,
				new PayResultActivity$20(this));

	}

	/**
	 * 支付成功后展页弹窗
	 */
	final void showPayDialog(final JSONObject data) {
		// Each button opens its URL only when one is given, and closes the dialog either way.
		if (data != null) {
			DialogUtil.getInstance().setContext(PayResultActivity.this);

			try {
				DialogUtil.getInstance().showDialogWithImageUrl(
						data.optString("title"), data.optString("desc"),
						data.optString("icon"),
						data.optString("buttonright"),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!StringUtils.isEmptyNull(data
										.optString("buttonrighturl"))) {
									MyHelp.openUrl(PayResultActivity.this,
											data.optString("buttonrighturl"));
								}
								DialogUtil.getInstance().dismissDialogs();

							}
						}, data.optString("buttonleft"),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!StringUtils.isEmptyNull(data
										.optString("buttonlefturl"))) {
									MyHelp.openUrl(PayResultActivity.this,
											data.optString("buttonlefturl"));
								}
								DialogUtil.getInstance().dismissDialogs();

							}
						});
			} catch (Exception e) {

			}

		}

	}

	/**
	 * 获取评论标签列表
	 *
	 */
	final void getCommentTag() {
		Map<Object, Object> param = new HashMap<Object, Object>();
		// Tags are fetched by order type, sent as cateid; $16 passes the reply to setupCommentTag.
		param.put("cateid", order.getiOrderType());

		NetworkProxy.getInstance().getWithParamMap(PayResultActivity.this,
				APPConfig.URLS.getCommentSignListUrl(), param, null,
				new PayResultActivity$16(this));
	}

	/**
	 * 设置label标签
	 */
	final void setupCommentTag(JSONArray data, JSONArray type) {
		// No names hides the tag area and leaves hasTag as it was.
		if (data == null || data.length() == 0) {
			layoutTagWrap.setVisibility(View.GONE);
			return;
		}
		hasTag = true;
		// Two tags per row: 5 names give getLine(5) = 3 rows, and the last row holds only index 4.
		int line = getLine(data.length());
		for (int i = 0; i < line; i++) {
			try {
				TableLayout.LayoutParams params = new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = MyHelp.dpToPxSafe(this, 5);
				TableRow row = new TableRow(this);
				row.setLayoutParams(params);

				TableRow.LayoutParams tableParams = new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT);
				CheckBox check = new CheckBox(this);
				check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				check.setTextColor(getResources().getColorStateList(
						R.color.check_txt_bg));
				check.setPadding(
						check.getPaddingLeft() + MyHelp.dpToPxSafe(this, 3),
						check.getPaddingTop(), check.getPaddingRight(),
						check.getPaddingBottom());
				// Row i holds indexes 2i and 2i+1; each check box shows the name and keeps the
				// matching id as its tag for formatTag.
				check.setText(data.getString(i * 2));
				check.setTag(type.getString(i * 2));
				check.setButtonDrawable(R.drawable.check_bg);
				check.setCompoundDrawablePadding(MyHelp.dpToPxSafe(this, 3));
				check.setGravity(Gravity.CENTER_VERTICAL);
				check.setLayoutParams(tableParams);
				row.addView(check);

				// The second box exists only when the list has that index, and it gets a 30 dp
				// left margin.
				if (i * 2 + 1 < data.length()) {
					tableParams = new TableRow.LayoutParams(
							TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT);
					tableParams.leftMargin = MyHelp.dpToPxSafe(this, 30);
					CheckBox check2 = new CheckBox(this);
					check2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					check2.setTextColor(getResources().getColorStateList(
							R.color.check_txt_bg));
					check2.setPadding(
							check2.getPaddingLeft()
									+ MyHelp.dpToPxSafe(this, 3),
							check2.getPaddingTop(), check2.getPaddingRight(),
							check2.getPaddingBottom());
					check2.setText(data.getString(i * 2 + 1));
					check2.setTag(type.getString(i * 2 + 1));
					check2.setButtonDrawable(R.drawable.check_bg);
					check2.setGravity(Gravity.CENTER_VERTICAL);
					check2.setLayoutParams(tableParams);
					row.addView(check2);
				}

				layoutTag.addView(row);
			} catch (Exception e) {
				e.printStackTrace();
				// A bad entry stops the drawing; rows added so far stay.
				return;
			}
		}

	}

	// 监听软键盘弹出
	public void setListenerToRootView() {
		final View activityRootView = getWindow().getDecorView()
				.findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The height gap between the root view and the content view; more than 100
						// pixels is taken as the soft keyboard being open, and the scroll moves to
						// the comment box.
						int heightDiff = activityRootView
								.getRootView()
								.getHeight()
								- activityRootView.getHeight();
						if (heightDiff > 100) {
							scroll.scrollTo(0, txtComment.getTop());
						}

					}
				});

	}

	/**
	 * Rounds half the count up: 4 gives 2, 5 gives 3, 0 gives 0.
	 */
	private int getLine(int data) {
		int num = 0;
		if (data % 2 == 0) {
			num = data / 2;
		} else {
			num = data / 2 + 1;
		}
		return num;

	}

	private String formatTag() {

		String result = "";

		if (layoutTag.getChildCount() == 0) {
			result = "";
		} else {
			// Walks every row and every box in it, so only a box's checked state counts, not its
			// position.
			for (int i = 0; i < layoutTag.getChildCount(); i++) {
				ViewGroup viewGroup = (ViewGroup) layoutTag.getChildAt(i);
				for (int j = 0; j < viewGroup.getChildCount(); j++) {
					CheckBox check = (CheckBox) viewGroup.getChildAt(j);
					if (check.isChecked()) {
						result += check.getTag() + ",";
					}
				}
			}
			// Drops the trailing comma, so "3,7," becomes "3,7".
			if (!StringUtils.isEmpty(result))
				result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * 获取订单详情
	 *
	 *
	 */
	private void getOrderDetail() {
		// Shows the loader that the $18 reply hides, or turns into the error view when parsing
		// fails.
		requestLoading.showLoading();
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("orderid", order.getOrderId());
		NetworkProxy.getInstance().getWithParamMap(
				PayResultActivity.this, APPConfig.URLS.getOrderDetailUrl(), param,
				null, new PayResultActivity$18(this));
	}
}
