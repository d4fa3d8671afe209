/*
 * Backs the order list: each OrderBean becomes one order_item row whose views are cached in a
 * ViewHolder. One OrderHelper singleton serves every row, so each click handler re-initializes it
 * with its row's order before calling it. For sharing, requestShareInfo runs first, then
 * OrderListAdapter$9 fills shareInfo and calls showShareDialog, whose buttons read that field.
 * Deletion and updateOrder change the orders list and notify the view, and emptying the list asks
 * the fragment to refresh.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.fragment.OrderFragment;
import com.dortefen.jiazheng.helper.OrderHelper;
import com.dortefen.jiazheng.share.ShareBase;
import com.dortefen.jiazheng.share.ShareMainActivity;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.RoundCornerImageView;
import com.dortefen.jiazheng.views.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.managers.JZIMManager;

import org.dortefen.photolib.util.ImageLoader;

public class OrderListAdapter extends BaseAdapter {
	/**
	 * Used for toasts, dialogs, image loading and the cancel button's preference lookups. It is
	 * package-private so the listener classes can reach it.
	 */
	Context context;
	private ArrayList<OrderBean> orders;
	private final LayoutInflater inflater;

	/**
	 * Host fragment: it supplies the activity for helper calls and is asked to refresh when the
	 * list empties.
	 */
	OrderFragment fragment;
	/**
	 * Singleton shared by all rows; every caller must call init with its order first.
	 */
	OrderHelper helper;
	/**
	 * Written by OrderListAdapter$9 on each successful share-info reply and read when a share
	 * dialog button is pressed.
	 */
	ShareInfoBean shareInfo;

	public OrderListAdapter(Context context, OrderFragment fragment) {
		inflater = LayoutInflater.from(context);
		orders = new ArrayList<>();
		this.context = context;
		this.fragment = fragment;
		helper = OrderHelper.getInstance();
	}

	/**
	 * Adds without notifying; the row appears only after the caller calls notifyDataSetChanged.
	 */
	public void addOrder(OrderBean order) {
		orders.add(order);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	/**
	 * Returns the field itself, so changes made by the caller show up in the adapter.
	 */
	public ArrayList<OrderBean> getOrders() {
		return orders;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list; otherwise an out-of-range position throws from
		// ArrayList.get.
		return (orders == null || orders.size() == 0) ? null : orders
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when an earlier row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderBean order = orders.get(position);
		ViewHolder holder;
		// The views are looked up and cached only for a newly inflated row; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_item, null);
			holder.orderTypeText = (TextView) convertView
					.findViewById(R.id.ordertype);
			holder.orderStatus = (TextView) convertView
					.findViewById(R.id.orderstatus);
			holder.orderTime = (TextView) convertView
					.findViewById(R.id.orderTime);
			holder.localStart = (TextView) convertView
					.findViewById(R.id.orderLocalStart);
			holder.localEnd = (TextView) convertView
					.findViewById(R.id.orderLocalEnd);

			holder.evaluateButton = (Button) convertView
					.findViewById(R.id.ordervaluate);
			holder.commentLayout = (RelativeLayout) convertView
					.findViewById(R.id.commnet_layout);
			holder.payButton = (Button) convertView.findViewById(R.id.btn_pay);
			holder.auntLayout = (RelativeLayout) convertView
					.findViewById(R.id.aunt);
			holder.shifuName = (TextView) convertView
					.findViewById(R.id.shifu_name);
			holder.createOrderButton = (Button) convertView
					.findViewById(R.id.btn_createorder);
			holder.shifuImage = (RoundImageView) convertView
					.findViewById(R.id.shifu_image);
			holder.cycleOrderTime = (TextView) convertView
					.findViewById(R.id.cycleOrderTime);
			holder.orderTimeIcon = (ImageView) convertView
					.findViewById(R.id.icon_ordertime);
			holder.manicureLayout = (RelativeLayout) convertView
					.findViewById(R.id.manicure_relative);
			holder.manicureImage = (RoundCornerImageView) convertView
					.findViewById(R.id.manicure_image);
			holder.manicureImage.setRadius(DisplayUtil.dip2px(context, 2.0F));
			holder.manicureTaocan = (JZTextView) convertView
					.findViewById(R.id.manicure_taocan);
			holder.manicureType = (JZTextView) convertView
					.findViewById(R.id.manicure_type);
			holder.manicureStatus = (JZTextView) convertView
					.findViewById(R.id.manicure_status);
			holder.orderTitle = convertView.findViewById(R.id.order_title);
			holder.cancelButton = (Button) convertView
					.findViewById(R.id.canclebtn);
			holder.cycOrderTime = (TextView) convertView
					.findViewById(R.id.cyc_ordertime);
			holder.callButton = (Button) convertView
					.findViewById(R.id.orderRCCall);
			holder.shareButton = (Button) convertView
					.findViewById(R.id.btn_share);
			holder.orderDetail = (LinearLayout) convertView
					.findViewById(R.id.order_detial);
			holder.cycOrderTimeLayout = (LinearLayout) convertView
					.findViewById(R.id.lay_cyc_ordertime);
			holder.periodicTag = (TextView) convertView
					.findViewById(R.id.tag_periodic);
			holder.cycleTimeLayout = (LinearLayout) convertView
					.findViewById(R.id.linearCycleOrderTime);
			holder.deleteButton = (Button) convertView
					.findViewById(R.id.orderDelete);
			holder.serviceItem = (TextView) convertView
					.findViewById(R.id.order_fuwuxiangmu);
			holder.lastService = (TextView) convertView
					.findViewById(R.id.lastservice);
			holder.newShareButton=(JZButton)convertView.findViewById(R.id.newShareBtn);
			holder.imButton=(ImageButton)convertView.findViewById(R.id.imBtn);
			holder.itemView = convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These values are refreshed on every bind because a recycled holder still carries the
		// previous order's values. The delete listener later compares position against the order's
		// index to detect reuse.
		holder.orderType = order.getiOrderType();
		holder.workerSex = order.getWorkerSex();
		holder.position = position;
		convertView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), android.R.color.white));
		order.setViewHolder(holder, convertView);
		// Listeners are rebound on every call so that each one captures the order now shown, not
		// the order the recycled row held before.
		bindListeners(holder, order, convertView);
		MyHelp.loadWorkerImage(context, orders.get(position).getiOrderType(),
				holder.shifuImage, holder.workerSex, orders.get(position)
						.getImagePic());
		// An empty URL, or one containing "none.gif", shows the moren placeholder. Both branches
		// set an image, so a recycled row gets a new picture either way.
		if (StringUtils.isEmptyNull(order.getManicureImageUrl())
				|| order.getManicureImageUrl().indexOf("none.gif") >= 0) {
			holder.manicureImage.setImageResource(R.drawable.moren);
		} else {
			ImageLoader.getInstance().displayUrl(order.getManicureImageUrl(),
					holder.manicureImage);
		}
		return convertView;
	}

	private void bindListeners(final ViewHolder holder,
			final OrderBean order, final View rowView) {
		View.OnClickListener deleteListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The helper is pointed at this row's order first because the same instance serves
				// every row.
				helper.init(order, fragment.getActivity());
				helper.requestOrderInfo(new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bean) {
						// Code 0 means success; any other code, or a null bean, only shows the
						// failure toast.
						if (bean != null && bean.getCode() == 0) {
							int index = orders.indexOf(order);
							// For example, if the order now sits at index 5 but the holder was
							// last bound at position 2, animating rowView would animate another
							// order's row.
							if (index >= 0 && holder.position != index) {
								// The row now shows another order, so remove without animation.
								orders.remove(index);
								notifyDataSetChanged();
								MyHelp.showToast(context, "删除成功");
							} else {
								// This branch is also reached with index -1 when the order is
								// already gone. In that case animateRemove only shows the toast
								// and cancels its animation, and nothing is removed.
								deleteOrder(rowView, index);
							}
						} else {
							MyHelp.showToast(context, "删除失败");
						}
						// This check runs after every reply, success or not, so an emptied list
						// always asks the fragment to reload.
						if (OrderListAdapter.this.orders.size() == 0) {
							fragment.goRefresh();
						}
					}

				});
			}

		};

		holder.deleteButton.setOnClickListener(deleteListener);
		View.OnClickListener evaluateListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.init(order, fragment.getActivity());
				helper.evaluate(fragment);
			}

		};
		holder.evaluateButton.setOnClickListener(evaluateListener);

		// The button is shown only when the order allows it; GONE also frees its space in the
		// layout.
		holder.shareButton
				.setVisibility(order.isShareBtnShow() ? View.VISIBLE : View.GONE);
		holder.shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 请求分享信息
				requestShareInfo(order);
			}
		});

		View.OnClickListener payListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.init(order, fragment.getActivity());
				helper.pay("orderList", fragment);
			}

		};
		holder.payButton.setOnClickListener(payListener);

		View.OnClickListener rebookListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.init(order, fragment.getActivity());
				helper.rebook();
			}

		};

		View.OnClickListener shareListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or null share URL makes the button do nothing.
				if (!StringUtils.isEmptyNull(order.getShareBtnUrl())) {
					MyHelp.openUrl(context, order.getShareBtnUrl());
				}
			}
		};

		holder.imButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactBean contactBean = new ContactBean();
				contactBean.setAppcode(Integer.valueOf(order.getIMappcode()));
				contactBean.setUid(Long.valueOf(order.getImUid()));
				contactBean.setUname(order.getTxtperson());

				contactBean.setAvatar(order.getImagePic());
				JZIMManager.getInstance().jump2Chat(context, contactBean);
			}
		});

		holder.createOrderButton.setOnClickListener(rebookListener);
		holder.newShareButton.setOnClickListener(shareListener);

		// A new OrderListAdapter$8 on each bind ties the cancel click to this row's order; the
		// reply lands in OrderListAdapter$8$1.
		holder.cancelButton.setOnClickListener(new OrderListAdapter$8(this, order));
	}

	/**
	 * 请求分享信息
	 */
	private void requestShareInfo(OrderBean order) {
		// For example, order type 26 with manicure id 7 sends orderid, type=26 and meijiastyle=7.
		// The same type with id 0, or any type outside 26, 28, 29 and 34, omits meijiastyle.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("orderid", order.getOrderId());
		map.put("type", order.getiOrderType());
		if ((order.getiOrderType() == 26 || order.getiOrderType() == 29
				|| order.getiOrderType() == 28 || order.getiOrderType() == 34)
				&& order.getManicureId() > 0) {
			map.put("meijiastyle", order.getManicureId());
		}
		// The loading dialog shown here is dismissed by OrderListAdapter$9 when the reply arrives.
		DialogUtil.getInstance().setContext(context);
		DialogUtil.getInstance().showLoadingWithMessage("正在获取分享信息...");
		// The reply to this GET on the share-redbag URL is handled by OrderListAdapter$9 for this
		// order.
		NetworkProxy.getInstance().getWithParamMap(fragment.getActivity(),
				APPConfig.URLS.getShareRedbagUrl(), map, null,
				new OrderListAdapter$9(this, order));
	}

	/**
	 * 显示分享按钮
	 */
	final void showShareDialog(final OrderBean order) {
		// Must run after shareInfo is filled, since both listeners read it at click time. The
		// first listener sets shareto "4", opens ShareMainActivity for FRIENDS and reports 4 for
		// the order. The second does the same with "3" and WEIXIN, and each one closes the dialogs
		// afterwards.
		DialogUtil.getInstance().setContext(context);
		DialogUtil.getInstance().showBottomSheetDialog(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						shareInfo
								.setShareto("4");
						ShareMainActivity.start(context, shareInfo.getJson(),
								"FRIENDS");
						ShareBase.reportOrderShare(
								fragment.getActivity(),
								Integer.parseInt("4"),
								order.getOrderId());
						DialogUtil.getInstance().dismissDialogs();
					}

				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareInfo
								.setShareto("3");
						ShareMainActivity.start(context, shareInfo.getJson(),
								"WEIXIN");
						ShareBase.reportOrderShare(
								fragment.getActivity(),
								Integer.parseInt("3"),
								order.getOrderId());
						DialogUtil.getInstance().dismissDialogs();

					}

				}).setCanceledOnTouchOutside(true);
	}

	/**
	 * keyStatus is a comma-separated list compared against the page number. If it contains page,
	 * the old order is replaced in place; otherwise the old order is removed. For example, with
	 * "1,3", page 3 replaces and page 2 removes. A null keyStatus leaves the list unchanged.
	 */
	public void updateOrder(OrderBean newOrder, OrderBean oldOrder, int page) {
		if (newOrder.getKeyStatus() == null) {
			return;
		}
		String[] strs = newOrder.getKeyStatus().split(",");

		for (String str : strs) {
			if (str.equals("" + page)) {
				// indexOf relies on OrderBean's equals; if the old order is not found, nothing is
				// replaced or notified.
				if (orders.indexOf(oldOrder) != -1) {
					orders.set(orders.indexOf(oldOrder), newOrder);
					notifyDataSetChanged();
				}
				return;
			}
		}
		// remove also matches through equals and does nothing when the old order is absent, but
		// the view is still notified.
		orders.remove(oldOrder);
		notifyDataSetChanged();
		return;
	}

	/**
	 * Removal runs only when MyHelp.isClickAllowed() returns true; otherwise the row stays and no
	 * toast appears.
	 */
	private void deleteOrder(View v, final int position) {
		if (MyHelp.isClickAllowed()) {
			animateRemove(v, position);
		}
	}

	private void animateRemove(final View view, final int position) {

		final Animation anim = AnimationUtils.loadAnimation(context, R.anim.item_anim);
		// The order is captured before the animation, so removing it by object still hits the
		// right entry if positions shift in the meantime. A negative position leaves the target
		// null.
		final OrderBean target = position < 0 ? null : orders.get(position);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					// With a negative position nothing is removed; the animation is cancelled and
					// cleared from the view.
					if (position < 0) {
						anim.cancel();
						view.clearAnimation();
					} else {
						orders.remove(target);
						notifyDataSetChanged();
						// Removing the last order asks the fragment to reload.
						if (orders.size() == 0) {
							fragment.goRefresh();
						}
					}
				} catch (Exception e) {
				}
			}
		});
		anim.setFillBefore(true);
		view.startAnimation(anim);
		// The success toast is shown as the animation starts, including when position is negative.
		MyHelp.showToast(context, "删除成功");
	}

	public class ViewHolder {
		public int orderType = 0;
		public int workerSex = 0;
		public TextView orderTypeText, orderStatus, orderTime;
		public TextView localStart, localEnd, shifuName, cycleOrderTime,
				cycOrderTime, periodicTag,serviceItem,lastService;
		public RoundImageView shifuImage;
		public RoundCornerImageView manicureImage;
		public JZTextView manicureType, manicureStatus, manicureTaocan;
		public Button cancelButton, evaluateButton, createOrderButton,
				shareButton, callButton, payButton, deleteButton,newShareButton;
		public ImageButton imButton;
		public ImageView orderTimeIcon;
		public RelativeLayout auntLayout, manicureLayout, commentLayout;
		public View orderTitle;
		public LinearLayout orderDetail, cycOrderTimeLayout, cycleTimeLayout;
		public View itemView;
		/**
		 * The row index at the last bind; the delete listener compares it with the order's current
		 * index.
		 */
		int position;
		public String text;

	}

}
