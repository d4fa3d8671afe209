/*
 * Binds a list of order records to recycler view rows and decides, for each order, which fields,
 * address lines and action buttons appear. Taps on a row go to web pages, detail screens,
 * evaluation screens or network requests. onBindViewHolder fills each OrderItemHolder from the
 * shared data list and shows at most three action buttons. Any further actions go into the
 * holder's moreItems list, which a popup shows when the "more" view is tapped. Cancelling runs a
 * check request, a confirm dialog and then the cancel request; deleting runs a confirm dialog,
 * then a shrink animation that removes the row alongside a delete request. Both popups, their list
 * views and one NewOrderMoreAdapter are built once and shared by every row.
 */
package com.dortefen.jiazheng.modules.neworder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralsario.lib.common.util.CommonStringUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.network.NetUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.AdditionalEvaluateActivity;
import com.dortefen.jiazheng.activity.CycleOrderDetailActivity;
import com.dortefen.jiazheng.activity.EvaluateActivity;
import com.dortefen.jiazheng.activity.OrderDetailActivity;
import com.dortefen.jiazheng.activity.ThirdOrderDetailWebActivity;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter state is the data list of rows plus the two popup windows created in the constructor,
 * which every row's bind reuses.
 */
public class NewOrderListAdapter extends UltimateViewAdapter {
    /**
     * Context used for every intent, toast, dialog and dp conversion in the adapter.
     */
    Context context;
    private ListView listView;
    private PopupWindow popupWindow;
    private ListView listViewUp;
    private PopupWindow popupWindowUp;
    /**
     * One list adapter shared by both popups. Each tap on a row's "more" view loads that row's
     * moreItems into it just before a popup opens, so it shows the entries of the row tapped last.
     */
    private NewOrderMoreAdapter newOrderMoreAdapter = new NewOrderMoreAdapter();
    /**
     * Root of the upward popup, kept so it can be measured before showing and its height used to
     * lift the popup above its anchor.
     */
    View viewup;

    /**
     * Builds both overflow popups up front: one that drops below the "more" view and one placed
     * above it. Each is 74dp wide with a height that wraps its list.
     */
    public NewOrderListAdapter(Context context) {
        this.context = context;

        // List of the downward popup; it receives the shared item adapter only when that popup is
        // about to show.
        View inflate = View.inflate(context, R.layout.view_order_more, null);
        listView = (ListView) inflate.findViewById(R.id.list);
        popupWindow = new PopupWindow(inflate, DisplayUtil.dip2px(context, 74), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // A transparent background together with outside touch and focus lets a tap outside the
        // popup, or the back key, close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);

        // The upward popup uses its own layout, whose root is kept in viewup for the measuring
        // step before it is shown.
        viewup = View.inflate(context, R.layout.view_order_more_up, null);
        listViewUp = (ListView) viewup.findViewById(R.id.list);
        popupWindowUp = new PopupWindow(viewup, DisplayUtil.dip2px(context, 74), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowUp.setOutsideTouchable(true);
        popupWindowUp.setBackgroundDrawable(new ColorDrawable(0));
        popupWindowUp.setFocusable(true);
    }

    /**
     * Rows shown by the adapter, indexed by adapter position in onBindViewHolder. It starts empty
     * so the item count works before any setData.
     */
    private List<NewOrderBean.DataBeanX.DataBean> data = new ArrayList<>();

    /**
     * Keeps the caller's list by reference and does not notify, so the caller must trigger a
     * refresh. Later calls to addData and deleteOrder change that same list.
     */
    public void setData(List<NewOrderBean.DataBeanX.DataBean> data) {
        this.data = data;
    }

    public void addData(List<NewOrderBean.DataBeanX.DataBean> data) {
        // Skips when either list is null, so a null batch does not throw.
        if (this.data == null || data == null) {
            return;
        }
        this.data.addAll(data);
        // Rebinds all rows rather than only the appended range.
        notifyDataSetChanged();
    }

    @Override
    public UltimateRecyclerviewViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder newHeaderHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        // Every data row uses the item_new_order_list layout, held by an OrderItemHolder whose
        // view lookups happen once here.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_order_list, parent, false);
        return new OrderItemHolder(v);
    }

    @Override
    public int getAdapterItemCount() {
        // Counts order rows only; an empty list gives zero rows.
        return data.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // All rows share header id 0 and onCreateHeaderViewHolder returns null, so no sticky
        // header views are produced.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Runs on every bind, including when a recycled holder gets a new order. That is why every
     * visibility, text and click listener is set on both branches of each check; otherwise values
     * from the previous order would remain. The bottom divider is set last, visible when any of
     * the seven buttons ended up visible. Holders of other types are left untouched.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof OrderItemHolder) {
            // The bean is final so the listeners created below capture this row's order. moreItems
            // is cleared first because it is refilled from scratch further down.
            final NewOrderBean.DataBeanX.DataBean bean = data.get(position);
            //清空
            ((OrderItemHolder) holder).moreItems.clear();
            ((OrderItemHolder) holder).serviceType.setText(bean.getProvider());

            //服务商类型：0自营 1第三方商家 2个人
            if ("0".equals(bean.getProviderType())) {
                ((OrderItemHolder) holder).userPhoto.setImageResource(R.drawable.ic_order_self_support);
            } else if ("1".equals(bean.getProviderType())) {
                ((OrderItemHolder) holder).userPhoto.setImageResource(R.drawable.ic_order_business);
            } else if ("2".equals(bean.getProviderType())) {
                ((OrderItemHolder) holder).userPhoto.setImageResource(R.drawable.ic_order_individual);
            } else {
                ((OrderItemHolder) holder).userPhoto.setImageResource(R.drawable.ic_order_def);
            }

            ((OrderItemHolder) holder).orderState.setText(bean.getStatevalue());
            ((OrderItemHolder) holder).orderTitle.setText(bean.getOrdertypevalue());

            // Template 2 marks a cycle order; the same check feeds the iscycleorder flag and the
            // choice of CycleOrderDetailActivity. Such orders show the cycle tag and a list of
            // dates, while other templates show the single execute time.
            if (2 == bean.getTemplate()) {
                ((OrderItemHolder) holder).cycTag.setVisibility(View.VISIBLE);
                if (!CommonStringUtils.isEmptyNull(bean.getDateperiod())) {
                    ((OrderItemHolder) holder).orderTime.setVisibility(View.VISIBLE);
                    ((OrderItemHolder) holder).orderTimeIcon.setVisibility(View.VISIBLE);
                    // The comma-separated periods are joined with line breaks, so "a,b,c" becomes
                    // "a\nb\nc". split drops trailing empty pieces, so "a,b," gives "a\nb".
                    String[] dateperiod = bean.getDateperiod().split(",");
                    String dateStr = "";
                    for (String date : dateperiod) {
                        // The first piece is appended without a separator, which is why the
                        // accumulator is compared with the empty string.
                        dateStr = dateStr.equals("") ? (dateStr + date) : (dateStr + "\n" + date);
                    }
                    ((OrderItemHolder) holder).orderTime.setText(dateStr);
                } else {
                    ((OrderItemHolder) holder).orderTime.setVisibility(View.GONE);
                    ((OrderItemHolder) holder).orderTimeIcon.setVisibility(View.GONE);
                }
            } else {
                ((OrderItemHolder) holder).cycTag.setVisibility(View.GONE);
                if (!CommonStringUtils.isEmptyNull(bean.getExecuteTime())) {
                    ((OrderItemHolder) holder).orderTime.setVisibility(View.VISIBLE);
                    ((OrderItemHolder) holder).orderTimeIcon.setVisibility(View.VISIBLE);
                    ((OrderItemHolder) holder).orderTime.setText(bean.getExecuteTime());
                } else {
                    ((OrderItemHolder) holder).orderTime.setVisibility(View.GONE);
                    ((OrderItemHolder) holder).orderTimeIcon.setVisibility(View.GONE);
                }
            }

            // Template 3 shows separate start and end address lines and hides the single address
            // view; every other template does the reverse and shows only the client location.
            if (bean.getTemplate() == 3) {
                ((OrderItemHolder) holder).orderAddress.setVisibility(View.GONE);
                if (!CommonStringUtils.isEmptyNull(bean.getClientlocal())) {
                    ((OrderItemHolder) holder).orderAddressStart.setVisibility(View.VISIBLE);
                    ((OrderItemHolder) holder).orderAddressStart.setText(bean.getClientlocal());
                } else {
                    ((OrderItemHolder) holder).orderAddressStart.setVisibility(View.GONE);
                }
                if (!CommonStringUtils.isEmptyNull(bean.getTargetaddress())) {
                    ((OrderItemHolder) holder).orderAddressEnd.setVisibility(View.VISIBLE);
                    ((OrderItemHolder) holder).orderAddressEnd.setText(bean.getTargetaddress());

                } else {
                    ((OrderItemHolder) holder).orderAddressEnd.setVisibility(View.GONE);
                }

            } else {
                ((OrderItemHolder) holder).orderAddressEnd.setVisibility(View.GONE);
                ((OrderItemHolder) holder).orderAddressStart.setVisibility(View.GONE);
                if (!CommonStringUtils.isEmptyNull(bean.getClientlocal())) {
                    ((OrderItemHolder) holder).orderAddress.setVisibility(View.VISIBLE);
                    ((OrderItemHolder) holder).orderAddress.setText(bean.getClientlocal());
                } else {
                    ((OrderItemHolder) holder).orderAddress.setVisibility(View.GONE);
                }
            }

            // The price text is shown as received, with no formatting, and hidden when empty or
            // null.
            if (!CommonStringUtils.isEmptyNull(bean.getTotalPrice())) {
                ((OrderItemHolder) holder).orderPay.setVisibility(View.VISIBLE);
                ((OrderItemHolder) holder).orderPay.setText(bean.getTotalPrice());
            } else {
                ((OrderItemHolder) holder).orderPay.setVisibility(View.GONE);
            }

            // count tracks action buttons that were made visible or moved to the overflow list.
            // Pay, the evaluate pair (commentstate is 1 or 2, never both) and cancel always show
            // when enabled, which gives at most 3. Rebook, share and delete each show only while
            // count is below 3; otherwise they go to moreItems. So at most three buttons show, and
            // count exceeds 3 exactly when moreItems is non-empty. Example: pay, cancel and rebook
            // visible makes 3, then share and delete go to moreItems and count ends at 5.
            int count = 0; //可见按钮的数量
            // A tap does nothing when the order has no pay URL.
            if (bean.isShowpaybtn()) {
                count++;
                ((OrderItemHolder) holder).payButton.setVisibility(View.VISIBLE);
                ((OrderItemHolder) holder).payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!StringUtils.isEmptyNull(bean.getPayurl())) {
                            MyHelp.openUrl(context, bean.getPayurl());
                        }
                    }
                });
            } else {
                ((OrderItemHolder) holder).payButton.setVisibility(View.GONE);
            }

            // commentstate 1 opens the first evaluation: the server URL when present, otherwise
            // EvaluateActivity with the order id and whether the order is a cycle order.
            if (bean.getCommentstate() == 1) {
                count++;
                ((OrderItemHolder) holder).evaluateButton.setVisibility(View.VISIBLE);
                ((OrderItemHolder) holder).evaluateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CommonStringUtils.isEmptyNull(bean.getCommenturl())) {
                            MyHelp.openUrl(context, bean.getCommenturl());
                        } else {
                            Intent intent = new Intent(context, EvaluateActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("orderid", bean.getOrderid());
                            bundle.putBoolean("iscycleorder", bean.getTemplate() == 2);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                ((OrderItemHolder) holder).evaluateButton.setVisibility(View.GONE);
            }

            // commentstate 2 opens the follow-up evaluation the same way, but the fallback screen
            // gets only the order id.
            if (bean.getCommentstate() == 2) {
                count++;
                ((OrderItemHolder) holder).evaluateAgainButton.setVisibility(View.VISIBLE);
                ((OrderItemHolder) holder).evaluateAgainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CommonStringUtils.isEmptyNull(bean.getCommenturl())) {
                            MyHelp.openUrl(context, bean.getCommenturl());
                        } else {
                            Intent intent = new Intent(context, AdditionalEvaluateActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("orderid", bean.getOrderid());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                ((OrderItemHolder) holder).evaluateAgainButton.setVisibility(View.GONE);
            }

            //  取消
            if (bean.isShowcanclebtn()) {
                count++;
                ((OrderItemHolder) holder).cancelButton.setVisibility(View.VISIBLE);
                ((OrderItemHolder) holder).cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A server-supplied cancel URL takes precedence; only without one does the
                        // in-app check, confirm and cancel sequence in cancleOrder run.
                        if (!StringUtils.isEmptyNull(bean.getCancelurl())) {
                            MyHelp.openUrl(context, bean.getCancelurl());
                        } else {
                            cancleOrder(bean, new OnSuccessListener() {
                                // after the order is cancelled, open its detail page
                                @Override
                                public void onSuccess(CommonBean bean1, String requrl) {
                                    // Receives the cancel request's result. A null result or
                                    // non-zero code closes the loading dialog and shows the server
                                    // message when one exists.
                                    if (bean1 == null || bean1.getCode() != 0) {
                                        DialogUtil.getInstance().dismissLoading();
                                        if (bean1 != null) {
                                            MyHelp.showToast(context, bean1.getCodeMsg());
                                        }
                                        return;
                                    }
                                    // On success, orders with a diandao_orderurl open in the web
                                    // detail screen; others open OrderDetailActivity by order id.
                                    if (!StringUtils.isEmptyNull(bean.getDiandao_orderurl())) {
                                        Intent intent = new Intent(context, ThirdOrderDetailWebActivity.class);
                                        intent.putExtra("webkey", new WebBundleBean("", bean.getDiandao_orderurl()));
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, OrderDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("orderid", bean.getOrderid());
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                ((OrderItemHolder) holder).cancelButton.setVisibility(View.GONE);
            }

            //再来一单
            if (bean.getShowrebookbtn() == 1 && count < 3) {
                // count is below 3 here, so showing rebook keeps the visible total at 3 or fewer.
                count++;
                ((OrderItemHolder) holder).createButton.setVisibility(View.VISIBLE);
                ((OrderItemHolder) holder).createButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CommonStringUtils.isEmptyNull(bean.getRebookurl())) {
                            MyHelp.openUrl(context, bean.getRebookurl());
                        }
                    }
                });
            } else if (bean.getShowrebookbtn() == 1 && count > 2) {
                // count is 3 or more here, so rebook is listed in the popup under the hidden
                // button's view id, which the popup's click switch maps back to the same action.
                count++;
                ((OrderItemHolder) holder).moreItems.add(new NewOrderMoreBean("再来一单", R.id.btn_order_create));
                ((OrderItemHolder) holder).createButton.setVisibility(View.GONE);
            } else {
                ((OrderItemHolder) holder).createButton.setVisibility(View.GONE);
            }

            //  分享
            if (bean.getShareBtn() != null && count < 3 && !CommonStringUtils.isEmptyNull(bean.getShareBtn().getUrl())) {
                // Share needs both a share object and a non-empty URL. Its server-supplied title
                // becomes the button text here, or the popup entry's label in the overflow branch.
                count++;
                ((OrderItemHolder) holder).shareButton.setVisibility(View.VISIBLE);
                ((OrderItemHolder) holder).shareButton.setText(bean.getShareBtn().getTitle());
                ((OrderItemHolder) holder).shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyHelp.openUrl(context, bean.getShareBtn().getUrl());
                    }
                });
            } else if (bean.getShareBtn() != null && count > 2 && !CommonStringUtils.isEmptyNull(bean.getShareBtn().getUrl())) {
                count++;
                ((OrderItemHolder) holder).moreItems.add(new NewOrderMoreBean(bean.getShareBtn().getTitle(), R.id.btn_order_share));
                ((OrderItemHolder) holder).shareButton.setVisibility(View.GONE);
            } else {
                ((OrderItemHolder) holder).shareButton.setVisibility(View.GONE);
            }

            //  删除
            if (bean.isShowdeletebtn() && count < 3) {
                // Delete passes this holder and position so the confirmation can animate this row
                // away.
                count++;
                ((OrderItemHolder) holder).deleteButton.setVisibility(View.VISIBLE);
                ((OrderItemHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shwoDeleteDialog(bean, holder, position);
                    }
                });
            } else if (bean.isShowdeletebtn() && count > 2) {
                count++;
                ((OrderItemHolder) holder).moreItems.add(new NewOrderMoreBean("删除订单", R.id.btn_order_delete));
                ((OrderItemHolder) holder).deleteButton.setVisibility(View.GONE);
            } else {
                ((OrderItemHolder) holder).deleteButton.setVisibility(View.GONE);
            }

            // Shown only when at least one action was moved into moreItems, per the count rule
            // above.
            if (count > 3) {
                ((OrderItemHolder) holder).orderMore.setVisibility(View.VISIBLE);
                ((OrderItemHolder) holder).orderMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The anchor's position on screen decides the popup's direction: when less
                        // than 78dp remains between its top edge and the screen bottom, the upward
                        // popup is used.
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        // Loads this row's overflow actions into the shared adapter right before
                        // showing, so the popup matches the tapped row.
                        newOrderMoreAdapter.setData(((OrderItemHolder) holder).moreItems);
                        // too close to the screen bottom: show the popup above the button
                        if (DisplayUtil.getScreenHeight(context) - location[1] < DisplayUtil.dip2px(context, 78)) {
                            listViewUp.setAdapter(newOrderMoreAdapter);
                            // Measuring with unspecified specs (0, 0) gives the popup's natural
                            // height before it is shown. A y offset of minus the anchor height
                            // plus the popup height moves it from below the anchor to above it,
                            // and both popups shift 25dp left.
                            viewup.measure(0, 0);
                            popupWindowUp.showAsDropDown(v, DisplayUtil.dip2px(context, -25), -(v.getMeasuredHeight() + viewup.getMeasuredHeight()));
                        } else {
                            listView.setAdapter(newOrderMoreAdapter);
                            popupWindow.showAsDropDown(v, DisplayUtil.dip2px(context, -25), 0);
                        }
                        // Both popups' item listeners are replaced on each tap so they capture
                        // this row's holder and bean. Each listener closes its own popup before
                        // dispatching on the entry's view id.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                // An entry's id is the id of the hidden button it replaces, so
                                // each case repeats that button's action. The position here is the
                                // popup entry's index.
                                switch (((OrderItemHolder) holder).moreItems.get(position).getId()) {
                                    case R.id.btn_order_create:
                                        if (!CommonStringUtils.isEmptyNull(bean.getRebookurl())) {
                                            MyHelp.openUrl(context, bean.getRebookurl());
                                        }
                                        break;
                                    case R.id.btn_order_share:
                                        MyHelp.openUrl(context, bean.getShareBtn().getUrl());
                                        break;
                                    case R.id.btn_order_delete:
                                        shwoDeleteDialog(bean, holder, position);
                                        break;
                                }
                            }
                        });
                        // Same dispatch as the downward list, for the upward popup; unknown ids
                        // fall to default and do nothing.
                        listViewUp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (popupWindowUp != null && popupWindowUp.isShowing()) {
                                    popupWindowUp.dismiss();
                                }
                                switch (((OrderItemHolder) holder).moreItems.get(position).getId()) {
                                    case R.id.btn_order_create:
                                        if (!CommonStringUtils.isEmptyNull(bean.getRebookurl())) {
                                            MyHelp.openUrl(context, bean.getRebookurl());
                                        }
                                        break;
                                    case R.id.btn_order_share:
                                        MyHelp.openUrl(context, bean.getShareBtn().getUrl());
                                        break;
                                    case R.id.btn_order_delete:
                                        shwoDeleteDialog(bean, holder, position);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });


                    }
                });
            } else {
                ((OrderItemHolder) holder).orderMore.setVisibility(View.GONE);
            }

            // 跳转至订单详情
            ((OrderItemHolder) holder).orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A row tap opens the web detail page when diandao_orderurl is set, passing
                    // the order type along. Otherwise cycle orders (template 2) open by
                    // batchorderid and other orders by orderid, both under the "orderid" key.
                    if (!CommonStringUtils.isEmptyNull(bean.getDiandao_orderurl())) {
                        Intent intent1 = new Intent();
                        intent1.setClass(context, ThirdOrderDetailWebActivity.class);
                        WebBundleBean webBundleBean = new WebBundleBean("", bean.getDiandao_orderurl());
                        webBundleBean.setType(bean.getType());
                        intent1.putExtra("webkey", webBundleBean);
                        context.startActivity(intent1);
                    } else {
                        if (bean.getTemplate() == 2) {
                            Intent intent = new Intent(context, CycleOrderDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("orderid", bean.getBatchorderid());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, OrderDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("orderid", bean.getOrderid());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }

                    }
                }
            });


            ((OrderItemHolder) holder).bottomLine.setVisibility(((OrderItemHolder) holder).deleteButton.getVisibility() == View.VISIBLE
                    || ((OrderItemHolder) holder).createButton.getVisibility() == View.VISIBLE
                    || ((OrderItemHolder) holder).evaluateAgainButton.getVisibility() == View.VISIBLE
                    || ((OrderItemHolder) holder).payButton.getVisibility() == View.VISIBLE
                    || ((OrderItemHolder) holder).evaluateButton.getVisibility() == View.VISIBLE
                    || ((OrderItemHolder) holder).shareButton.getVisibility() == View.VISIBLE
                    || ((OrderItemHolder) holder).cancelButton.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * First step of in-app cancellation. It sends user id, order id and phone to the check-cancel
     * endpoint, then shows one of two confirm dialogs. onSuccessListener is only passed on to the
     * later cancel request.
     */
    private void cancleOrder(final NewOrderBean.DataBeanX.DataBean orderBean, final OnSuccessListener onSuccessListener) {
        Map<Object, Object> params1 = new HashMap<>();
        params1.put("uid", UserUtils.getInstance().getUserId());
        params1.put("orderid", orderBean.getOrderid());
        params1.put("phone", UserUtils.getInstance().getUserPhone());
        NetworkProxy.getInstance().getWithParamMap(context, APPConfig.URLS.getCheckCancelUrl(), params1, null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean, String requrl) {
                // A null result means the check failed. A toast appears only when the device has
                // no network; otherwise the tap ends without feedback.
                if (bean == null) {
                    if (!NetUtils.isNetworkAvailable(context)) {
                        MyHelp.showToast(context, "网络连接失败，请联网后重试");
                    }
                    return;
                }
                try {
                    // Code 0 gets the plain confirm dialog. Any other code shows the server's
                    // message, and the user can still choose to cancel from it.
                    if (bean.getCode() == 0) {
                        showCancleOrderDialog("确定要取消订单吗？", "", onSuccessListener, orderBean);
                    } else if (bean != null) {
                        showCancleMessageDialog("温馨提示", bean.getCodeMsg(), context, onSuccessListener, orderBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Confirm dialog for an order the check allowed; only its confirm button continues to the
     * cancel request, and the other button just closes it.
     */
    final void showCancleOrderDialog(String title, String prompt, final OnSuccessListener onSuccessListener, final NewOrderBean.DataBeanX.DataBean orderBean) {
        // DialogUtil is a shared instance, so its context is set to this adapter's context before
        // every dialog it shows.
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().showCustomDialog(title, prompt, 0, "确认取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();
                // Dismisses first, then calls the overload that takes the listener first, which
                // sends the actual cancel request.
                cancleOrder(onSuccessListener, orderBean);
            }
        }, "不取消了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();

            }
        }).setCancelable(false);

    }

    /**
     * Sends the cancel request with a fixed reason string and leaves the loading dialog open. The
     * caller's OnSuccessListener receives the result and closes the loading dialog on failure. The
     * two cancleOrder overloads differ only in parameter order.
     */
    private void cancleOrder(OnSuccessListener onSuccessListener, final NewOrderBean.DataBeanX.DataBean bean) {
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().showLoadingWithMessage("正在取消");
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserUtils.getInstance().getUserId());
        params.put("orderid", bean.getOrderid());
        params.put("reason", "android端取消");
        NetworkProxy.getInstance().getWithParams(context, params, APPConfig.URLS.getCancelOrderUrl(),
                null, onSuccessListener);
    }

    /**
     * Dialog used when the check returns a non-zero code, showing the given title and the server's
     * message. Confirming sends the same cancel request.
     */
    final void showCancleMessageDialog(String title, String prompt, Context context, final OnSuccessListener onSuccessListener, final NewOrderBean.DataBeanX.DataBean bean) {
        // The dialog is built with the adapter's context field rather than the context argument.
        DialogUtil.getInstance().setContext(this.context);
        DialogUtil.getInstance().showCustomDialog(title, prompt, 0, "任性取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();
                cancleOrder(onSuccessListener, bean);
            }
        }, "不取消了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();
            }
        }).setCancelable(false);
    }

    /**
     * 删除操作提示
     *
     * @param bean             订单对象
     */
    private void shwoDeleteDialog(final NewOrderBean.DataBeanX.DataBean bean, final RecyclerView.ViewHolder viewHolder, final int positionToUpdate) {
        // Confirmation before delete: confirming starts deleteOrder and then closes the dialog,
        // while the other button only closes it.
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().showCustomDialog("确认删除此订单？", "", 0, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrder(bean, null, viewHolder, positionToUpdate);
                DialogUtil.getInstance().dismissDialogs();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();

            }
        }).setCancelable(false);

    }

    /**
     * @param orderBean        订单对象
     * @param back             回调函数
     * @param positionToUpdate position
     */

    public void deleteOrder(final NewOrderBean.DataBeanX.DataBean orderBean, final CommanTask.ResultCallBack back, final RecyclerView.ViewHolder viewHolder, final int positionToUpdate) {

        // The order is animated away at once and removed from the list when that ends. The delete request runs in
        // parallel, and its result only reaches back. back is null when called from the delete
        // dialog, so the row stays removed whatever the server answers.
        final View itemView = viewHolder.itemView;
        // The row's layout height, which may be a constant such as wrap_content, is saved so it
        // can be restored after the animation shrinks it.
        final int itemHeight = itemView.getLayoutParams().height;
        // Animates from the measured height down to 1 pixel, setting the layout height on each
        // frame so the list closes the gap.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(itemView.getHeight(), 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeight = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = currentHeight;
                itemView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.addListener(null);
                itemView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                // Restoring the height and visibility matters because this view is recycled for
                // another order after the rebind.
                layoutParams.height = itemHeight;
                itemView.setLayoutParams(layoutParams);
                // Removes the first element equal to orderBean from the shared list, then rebinds
                // all rows.
                data.remove(orderBean);
                notifyDataSetChanged();
            }
        });
        valueAnimator.start();

        Map<Object, Object> params1 = new HashMap<>();
        params1.put("uid", UserUtils.getInstance().getUserId());
        params1.put("orderid", orderBean.getOrderid());
        // Sends the user id and order id to the delete endpoint.
        NetworkProxy.getInstance().getWithParamMap(context, APPConfig.URLS.getDeleteOrderUrl(), params1, null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean, String requrl) {
                if (back != null) {
                    back.onResult(bean);
                }
            }
        });
    }

    /**
     * Caches the row's views once per holder. moreItems collects the actions that did not fit as
     * buttons and is rebuilt on each bind.
     */
    class OrderItemHolder extends UltimateRecyclerviewViewHolder {


        public JZTextView serviceType;
        public JZTextView orderState;
        public JZTextView orderTitle;
        public JZTextView cycTag;
        public JZTextView orderPay;
        public JZTextView orderTime;
        public JZTextView orderAddress;
        public JZTextView orderAddressStart;
        public JZTextView orderAddressEnd;
        public JZTextView orderMore;
        public ImageView userPhoto;
        public ImageView orderTimeIcon;
        public JZButton payButton;
        public JZButton cancelButton;
        public JZButton createButton;
        public JZButton deleteButton;
        public JZButton shareButton;
        public JZButton evaluateButton;
        public JZButton evaluateAgainButton;
        public ConstraintLayout orderLayout;
        /**
         * Per-holder overflow list, read by the popup item listeners through this holder. Each
         * entry pairs a label with the view id of the button it stands for.
         */
        public List<NewOrderMoreBean> moreItems;
        public View bottomLine;

        public OrderItemHolder(View itemView) {
            super(itemView);

            serviceType = (JZTextView) itemView.findViewById(R.id.tv_service_type);
            orderState = (JZTextView) itemView.findViewById(R.id.tv_order_state);
            orderTitle = (JZTextView) itemView.findViewById(R.id.tv_order_title);
            cycTag = (JZTextView) itemView.findViewById(R.id.tv_cyc_tag);
            orderPay = (JZTextView) itemView.findViewById(R.id.tv_order_pay);
            orderTime = (JZTextView) itemView.findViewById(R.id.tv_order_time);
            orderAddress = (JZTextView) itemView.findViewById(R.id.tv_order_address);
            orderAddressStart = (JZTextView) itemView.findViewById(R.id.tv_order_address_start);
            orderAddressEnd = (JZTextView) itemView.findViewById(R.id.tv_order_address_end);
            orderMore = (JZTextView) itemView.findViewById(R.id.tv_order_more);
            userPhoto = (ImageView) itemView.findViewById(R.id.img_user_photo);
            orderTimeIcon = (ImageView) itemView.findViewById(R.id.img_order_time);
            payButton = (JZButton) itemView.findViewById(R.id.btn_order_pay);
            cancelButton = (JZButton) itemView.findViewById(R.id.btn_order_cancel);
            createButton = (JZButton) itemView.findViewById(R.id.btn_order_create);
            deleteButton = (JZButton) itemView.findViewById(R.id.btn_order_delete);
            shareButton = (JZButton) itemView.findViewById(R.id.btn_order_share);
            evaluateButton = (JZButton) itemView.findViewById(R.id.btn_order_evaluate);
            evaluateAgainButton = (JZButton) itemView.findViewById(R.id.btn_order_evaluate_again);
            orderLayout = (ConstraintLayout) itemView.findViewById(R.id.cl_order);
            bottomLine = itemView.findViewById(R.id.view_bottom_line);
            moreItems = new ArrayList<>();
        }
    }


}
