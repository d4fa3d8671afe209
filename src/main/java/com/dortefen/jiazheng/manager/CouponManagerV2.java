/*
 * Drives the coupon row of an order page: it holds the chosen coupon, its id, the order price and
 * the discount amount, and redraws the row into a container when these change. Setters post
 * message 0 to a handler built on the constructing thread's looper, which calls renderCoupon. The
 * package-private coupon fields are also written by the response listener CouponManagerV2$2. A
 * coupon is picked in MyCouponActivity, opened by openCouponList with this manager's hashCode, and
 * arrives as a SelectCouponEvent matched by that code. The constructor registers with EventBus, so
 * release must be called to unregister.
 */
package com.dortefen.jiazheng.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.MyCouponActivity;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.bean.CouponBean;
import com.dortefen.jiazheng.utils.MyHelp;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Map;

public class CouponManagerV2 {
	/**
	 * 0 means no coupon; it is passed to the coupon list as discountid only when positive.
	 */
	long couponId;
	CouponBean coupon;
	/**
	 * Stays 0 until setOrderPrice is called; renderCoupon and the response handler treat 0 as not
	 * yet known.
	 */
	float orderPrice;
	private ViewGroup container;
	LoadConponCallBack callback;
	/**
	 * Reset to 0 when a coupon is picked or cleared, and clamped to the coupon's most-discount
	 * price when drawn.
	 */
	private double discountPrice;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	private Map<Object, Object> extraParams;
	private CommanNewTask commanTask;

	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
		// Setting it redraws, and renderCoupon itself calls this, so one render can post a second.
		handler.sendEmptyMessage(0);
	}

	private View couponView;
	private int selectionType = 0;
	private boolean enabled = true;
	/**
	 * Message 0 is the only one handled; other what values are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// 更新界面
				renderCoupon();
			}
		};
	};

	public CouponManagerV2(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Registration lets onEventMainThread receive SelectCouponEvent; until release unregisters
		// it, the bus keeps this manager and its context reachable.
		EventBus.getDefault().register(this);
	}

	public void onResume() {
	}

	/**
	 * Coupon state is kept, so setters called later still post redraws.
	 */
	public void release() {
		EventBus.getDefault().unregister(this);
		callback = null;
		clickListener = null;
		if (commanTask != null) {
			MyHelp.cancelTasks(commanTask);
			commanTask = null;
		}
	}

	/**
	 * Rebuilds the row from scratch: it clears the container, inflates the unselected layout, the
	 * cash layout (getDicounttype 1) or the discount layout (2), and adds it filling the parent.
	 * With no container nothing is drawn, but any existing couponView still gets the click
	 * listener.
	 */
	private View renderCoupon() {
		if (context == null || inflater == null) {
			return null;
		}
		if (container != null) {
			container.removeAllViews();
			if (coupon == null) {// 未选择
				couponView = inflater.inflate(R.layout.layout_coupon_unselect,
						null);
			} else if (coupon.getDicounttype() == 1) {// 代金卷
				couponView = inflater.inflate(R.layout.layout_coupon_momey,
						null);
				TextView fee = (TextView) couponView.findViewById(R.id.moneyTv);
				// A null fee shows an empty amount in the text.
				fee.setText(String.format("使用%s元代金券", coupon.getFee() == null ? "" : coupon.getFee()));
			} else if (coupon.getDicounttype() == 2) {// 折扣卷
				couponView = inflater.inflate(R.layout.layout_coupon_discount,
						null);
				TextView discountNameTv = (TextView) couponView
						.findViewById(R.id.discountNameTv);
				final TextView dismoneyTv = (TextView) couponView
						.findViewById(R.id.dismoneyTv);

				discountNameTv.setText("使用" + coupon.getDiscount() + "折折扣券");
				// The cap line shows only when the coupon has a positive cap that the current
				// discount has reached, e.g. cap 20 with discount 25 shows 最高抵扣20.0元.
				if (coupon.getMostdiscountprice() <= 0
						|| discountPrice < coupon.getMostdiscountprice()) {
					dismoneyTv.setVisibility(View.GONE);
				} else {

					String t_fee = new DecimalFormat("#.0").format(coupon
							.getMostdiscountprice());
					SpannableString span_msg = new SpannableString(
							"最高抵扣" + t_fee + "元");
					// The span colours only the number, found as its first occurrence in the text.
					int start = span_msg.toString().indexOf(t_fee);
					span_msg.setSpan(new ForegroundColorSpan(context
							.getResources().getColor(R.color.coupon_red)),
							start, start + t_fee.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					dismoneyTv.setText(span_msg);
					dismoneyTv.setVisibility(View.VISIBLE);
				}

				final TextView currdismoneyTv = (TextView) couponView
						.findViewById(R.id.currdismoneyTv);
				// When the price is known but no discount is set, the coupon's money becomes the
				// discount; setDiscountPrice posts another redraw, which sees a non-zero discount
				// and does not repeat this.
				if (getDiscountPrice() == 0 && orderPrice != 0 && coupon.getMoney() != 0) {
					setDiscountPrice(coupon.getMoney());
				}
				int type = -1;
				if (getBusinessParams().get("type") != null) {
					if (getBusinessParams().get("type") instanceof Integer) {
						type = Integer.parseInt(getBusinessParams().get("type")
								.toString());
					}
					if (getBusinessParams().get("type") instanceof String) {
						type = Integer.valueOf((String) getBusinessParams()
								.get("type"));
					}
				}
				if (getDiscountPrice() > 0) {
					// A cap of 0 means uncapped; otherwise the stored discount is clamped without
					// a new redraw, e.g. discount 25 with cap 20 stores and shows 20.0.
					if (discountPrice > coupon.getMostdiscountprice()
							&& coupon.getMostdiscountprice() != 0) {
						discountPrice = coupon.getMostdiscountprice();
					}
					String t_fee = new DecimalFormat("#.0")
							.format(discountPrice);
					SpannableString span_msg = new SpannableString(
							"本单抵扣" + t_fee + "元");
					int start = span_msg.toString().indexOf(t_fee);
					span_msg.setSpan(new ForegroundColorSpan(context
							.getResources().getColor(R.color.coupon_red)),
							start, start + t_fee.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					currdismoneyTv.setText(span_msg);
					currdismoneyTv.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) currdismoneyTv
							.getLayoutParams();
					// The margin is 0 when the cap line is hidden and 5 dp otherwise, so the
					// labels are spaced only when both show.
					if (dismoneyTv.getVisibility() == View.GONE) {
						params.leftMargin = 0;
					} else {
						params.leftMargin = MyHelp.dip2px(context, 5.0F);
					}
					currdismoneyTv.setLayoutParams(params);
				} else {
					currdismoneyTv.setVisibility(View.GONE);
				}
			}
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			container.addView(couponView, layoutParams);
		}

		if (couponView != null) {
			if (clickListener != null) {
				couponView.setOnClickListener(clickListener);
			}
		}

		return couponView;
	}

	/**
	 * onEventMainThread accepts only events whose position equals this manager's hashCode, which
	 * is what goes out here as managerhashcode.
	 */
	public void openCouponList() {
		if (context != null) {
			Intent intent = new Intent(context, MyCouponActivity.class);
			intent.putExtra("CONPON_ACTION", 1);
			intent.putExtra("isOrder", true);
			intent.putExtra("managerhashcode", hashCode());
			// type must print as an integer; a non-numeric value makes Integer.valueOf throw
			// NumberFormatException.
			if (extraParams != null && extraParams.get("type") != null) {
				int type = Integer
						.valueOf(extraParams.get("type").toString()).intValue();
				intent.putExtra("type", type);
			}
			if (getBusinessParams() != null) {
				// discountid is removed from the caller's own map, not a copy; the current pick is
				// sent separately below when couponId is positive.
				if (getBusinessParams().containsKey("discountid")) {
					getBusinessParams().remove("discountid");
				}
				intent.putExtra("businessParams",
						(Serializable) getBusinessParams());
				if (getBusinessParams().containsKey("ismodifyorder")) {
					intent.putExtra("ismodifyorder", Boolean
							.parseBoolean(getBusinessParams()
									.get("ismodifyorder").toString()));
				}
				if (getBusinessParams().containsKey("orderid")) {
					intent.putExtra("orderId",
							Long.valueOf((String) getBusinessParams().get("orderid")));
				}
				if (getBusinessParams().containsKey("iscycleorder")) {
					intent.putExtra("iscycleorder", Boolean
							.parseBoolean(getBusinessParams()
									.get("iscycleorder").toString()));
				}

				if (getBusinessParams().containsKey("noshowalert")) {
					intent.putExtra("noshowalert", Boolean
							.parseBoolean(getBusinessParams()
									.get("noshowalert").toString()));
				}

			}
			if (couponId > 0) {
				intent.putExtra("discountid", couponId);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * For its own events it sets the discount to 0 so that renderCoupon or setOrderPrice recompute
	 * it, takes the coupon (null clears it and couponId), and posts the redraw before telling the
	 * callback.
	 */
	public void onEventMainThread(SelectCouponEvent event) {
		if (event.getPosition() == hashCode()) {
			discountPrice = 0;
			coupon = event.getCoupon();
			if (event.getCoupon() != null) {
				couponId = coupon.getId();
			} else {
				couponId = 0;
			}
			handler.sendEmptyMessage(0);
			if (callback != null) {
				callback.onCouponSelected(event.getSelectedIndex(), coupon);
			}
		}
	}

	public void setContainer(ViewGroup container) {
		this.container = container;
		handler.sendEmptyMessage(0);
	}

	/**
	 * Returns the caller's map itself, so changes made through it, such as the discountid removal
	 * in openCouponList, are visible to the caller.
	 */
	public Map<Object, Object> getBusinessParams() {
		return extraParams;
	}

	public void setBusinessParams(Map<Object, Object> extraParams) {
		this.extraParams = extraParams;
	}

	public CouponBean getCoupon() {
		return coupon;
	}

	public void setCallback(LoadConponCallBack callback) {
		this.callback = callback;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		// renderCoupon also attaches it to each newly drawn view; a null listener leaves any
		// earlier one attached.
		this.clickListener = clickListener;
		if (couponView != null) {
			if (clickListener != null) {
				couponView.setOnClickListener(clickListener);
			}
		}
	}

	public interface LoadConponCallBack {
		/**
		 * 优惠券加载
		 * 
		 * @param response
		 */
		void onCouponLoaded(int status, Object response);

		/**
		 * 优惠券选择
		 * 
		 * @param response
		 */
		void onCouponSelected(int status, Object response);
	}

	public void setOrderPrice(float price) {
		orderPrice = price;

		if (coupon != null && coupon.getcouponType() == 2) {
			// The discount is the share taken off the price, e.g. discount 8 on price 100 gives (1
			// - 0.8) * 100, about 20; other coupon types keep the current discount.
			discountPrice = (1 - ((float) coupon.getDiscount()) / 10) * price;
		}
		handler.sendEmptyMessage(0);
	}

	/**
	 * Clears the choice and redraws the unselected layout; the callback is not told.
	 */
	public void resetCoupon() {
		discountPrice = 0;
		coupon = null;
		couponId = 0;
		handler.sendEmptyMessage(0);
	}

}
