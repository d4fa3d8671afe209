/*
 * Carries out the actions offered on one order: cancelling, paying, evaluating, rebooking, opening
 * detail pages and fetching order info. Static helpers also open order pages from a JumpBean. A
 * single shared instance holds the current order and activity, so init must run before any
 * instance action, and clear releases the activity afterwards. Cancel, pay, evaluate and rebook
 * first use a URL carried on the order and fall back to native screens or requests only when it is
 * empty. Cancelling takes two requests: a check whose reply, via OrderHelper$1, picks a dialog,
 * then doCancel once the user confirms.
 */
package com.dortefen.jiazheng.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.AdditionalEvaluateActivity;
import com.dortefen.jiazheng.activity.CycleOrderDetailActivity;
import com.dortefen.jiazheng.activity.EvaluateActivity;
import com.dortefen.jiazheng.activity.OrderConfirmActivityV34;
import com.dortefen.jiazheng.activity.OrderDetailActivity;
import com.dortefen.jiazheng.activity.PushOrderActivity;
import com.dortefen.jiazheng.activity.ThirdOrderDetailWebActivity;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CityBean;
import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.fragment.OrderFragment;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.modules.address.citylist.NewCityListActivity;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.utils.UserUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class OrderHelper {

    /**
     * The order every instance action reads. Dialog click handlers read it at click time, so an
     * init between showing and clicking a dialog changes which order they act on.
     */
    private OrderBean order;
    /**
     * Holds the same object as activity after init; it is package-visible because OrderHelper$1
     * reads it to check the network and show dialogs.
     */
    Context context;
    Activity activity;
    /**
     * Fetched in showCitySwitchDialog right before its dialog appears, and read by that dialog's
     * switch handler.
     */
    private DatabaseUtil databaseUtil;

    /**
     * Created on the first getInstance call and not reset anywhere in this class, so all callers
     * share one order and activity.
     */
    private static OrderHelper instance;

    private OrderHelper() {
        // Registers with the default EventBus as a sticky subscriber, once, since the constructor
        // only runs while instance is null.
        EventBus.getDefault().registerSticky(this);
    }

    public static OrderHelper getInstance() {
        if (instance == null) {
            instance = new OrderHelper();
        }
        return instance;
    }

    /**
     * Must be called before any instance action, because those dereference order and context. A
     * new order here switches every later action, and any dialog still open, to that order.
     */
    public void init(OrderBean order, Activity activity) {
        this.order = order;
        this.activity = activity;
        this.context = this.activity;
    }

    /**
     * A non-empty cancel URL takes priority. If UrlUtils accepts it, JumpManager opens it;
     * otherwise it opens as a titled web page, and listener is not used in either case. Without a
     * URL, the server is asked whether this order may be cancelled, and OrderHelper$1 turns that
     * reply into a dialog. listener only receives the reply of the later cancel request.
     */
    public void cancelOrder(final OnSuccessListener listener){
        if (!StringUtils.isEmptyNull(order.getCancelurl())) {
            if (UrlUtils.isUrl(order.getCancelurl())) {
                JumpManager.getInstance().openUrl(context, order.getCancelurl());
            } else {
                PageJumpClass.getInstance().showWebWithTitle(context, "", order.getCancelurl());
            }
        } else {
            // The check sends uid, orderid and phone; the cancel reason is sent only with the
            // actual cancel.
            Map<Object,Object> param = new HashMap<Object, Object>();
            param.put("uid", UserUtils.getInstance().getUserId());
            param.put("orderid", order.getOrderId());
            param.put("phone", UserUtils.getInstance().getUserPhone());
            NetworkProxy.getInstance().getWithParamMap(activity, APPConfig.URLS.getCheckCancelUrl(), param, null, new OrderHelper$1(this, listener));
        }
    }

    /**
     * Shown by OrderHelper$1 when the check returns code 0, on the context field set by init.
     * Confirm closes the dialog and calls doCancel with listener; the other button only closes it.
     * The dialog is set non-cancelable, which leaves its two buttons to close it.
     */
    final void showConfirmCancelDialog(String title, String content, Context context, final OnSuccessListener listener) {
        DialogUtil.getInstance().setContext(this.context);
        DialogUtil.getInstance().showCustomDialog(title, content, 0, "确认取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();
                doCancel(listener);
            }
        }, "不取消了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();
            }
        }).setCancelable(false);
    }

    /**
     * Shown by OrderHelper$1 for any non-zero check code, with the server's code message as
     * content. Its confirm button runs the same doCancel, so the user can cancel despite that
     * message.
     */
    final void showWhimCancelDialog(String title, String content, Context context, final OnSuccessListener listener) {
        DialogUtil.getInstance().setContext(this.context);
        DialogUtil.getInstance().showCustomDialog(title, content, 0, "任性取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();
                doCancel(listener);
            }
        }, "不取消了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();
            }
        }).setCancelable(false);
    }

    /**
     * Sends the actual cancel for the order set by init, behind a loading message. Unlike the
     * check, it sends a fixed reason instead of the phone. It passes listener straight to
     * NetworkProxy, so the caller of cancelOrder handles the reply.
     */
    private void doCancel(OnSuccessListener listener) {
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().showLoadingWithMessage("正在取消");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", UserUtils.getInstance().getUserId());
        param.put("orderid", order.getOrderId());
        param.put("reason", "android端取消");
        NetworkProxy.getInstance().getWithParams(context, param, APPConfig.URLS.getCancelOrderUrl(), null, listener);
    }

    /**
     * Cancels by order id alone, without init, for OrderHelper$11's click handler. It sends the
     * same fields as doCancel and routes the reply through OrderHelper$6 to callback, which may be
     * given null.
     */
    static void cancelOrderRequest(Context context,final String orderID,final CommanTask.ResultCallBack callback) {
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().showLoadingWithMessage("正在取消");
        Map<Object,Object> param = new HashMap<Object, Object>();
        param.put("uid", UserUtils.getInstance().getUserId());
        param.put("orderid", orderID);
        param.put("reason", "android端取消");
        NetworkProxy.getInstance().getWithParamMap(context, APPConfig.URLS.getCancelOrderUrl(), param, null, new OrderHelper$6(callback));
    }

    /**
     * Rebuilds a minimal OrderBean from the jump parameters. orderid and billid are read with
     * toString directly, so both must be present. ordertype, orderstate and prepaytype become 0
     * when absent, and must be integer text when present or parseInt throws NumberFormatException.
     */
    public static void openOrderFromJump(Context context, JumpBean jumpBean) {  // 根据订单状态和类型跳转到相应页面
        OrderBean order = new OrderBean();
        order.setOrderId(jumpBean.getParams().get("orderid").toString());
        order.setBillId(jumpBean.getParams().get("billid").toString());
        order.setiOrderType(jumpBean.getParams().get("ordertype") == null ? 0 : Integer.parseInt(jumpBean.getParams().get("ordertype").toString()));
        order.setiOrderState(jumpBean.getParams().get("orderstate") == null ? 0 : Integer.parseInt(jumpBean.getParams().get("orderstate").toString()));
        order.setPrepaytype(jumpBean.getParams().get("prepaytype") == null ? 0 : Integer.parseInt(jumpBean.getParams().get("prepaytype").toString()));
        Intent intent = new Intent();
        // State is tested before type. State 7 or 12 opens confirmation with the prepay type,
        // types 2, 16 or 20 open the online bill page, and anything else opens the push-order
        // page. Example: state 12 with type 16 goes to confirmation, while state 3 with type 16
        // goes to the bill page.
        if (order.getiOrderState() == 7 || order.getiOrderState() == 12) {
            intent.setClass(context, OrderConfirmActivityV34.class);
            intent.putExtra("order", order);
            intent.putExtra("prepay_type", order.getPrepaytype());
            context.startActivity(intent);
        } else if (order.getiOrderType() == 2 || order.getiOrderType() == 16 || order.getiOrderType() == 20) {
            MyHelp.jumpToPage(context, "账单详情", "http://t.orders.example/banjia/dockingapp/jumpToOnlinePay?orderid=" + order.getOrderId());
        } else {
            Intent pushIntent = new Intent(context, PushOrderActivity.class);
            pushIntent.putExtra(OrderBean.OrderBeanTag, order);
            context.startActivity(pushIntent);
        }
    }

    /**
     * Parses the parameters under the same rules as openOrderFromJump, but opens confirmation
     * whatever the state or type.
     */
    public static void openOrderConfirm(Context context, JumpBean jumpBean) { // 跳转至订单确认
        OrderBean order = new OrderBean();
        order.setOrderId(jumpBean.getParams().get("orderid").toString());
        order.setBillId(jumpBean.getParams().get("billid").toString());
        order.setiOrderType(jumpBean.getParams().get("ordertype") == null ? 0 : Integer.parseInt(jumpBean.getParams().get("ordertype").toString()));
        order.setiOrderState(jumpBean.getParams().get("orderstate") == null ? 0 : Integer.parseInt(jumpBean.getParams().get("orderstate").toString()));
        order.setPrepaytype(jumpBean.getParams().get("prepaytype") == null ? 0 : Integer.parseInt(jumpBean.getParams().get("prepaytype").toString()));
        Intent intent = new Intent();
        intent.setClass(context, OrderConfirmActivityV34.class);
        intent.putExtra("order", order);
        intent.putExtra("prepay_type", order.getPrepaytype());
        context.startActivity(intent);
    }

    /**
     * context must be an Activity, because it is cast to set the slide-in transition. Any other
     * Context throws ClassCastException after the city list has already been started.
     */
    public static void openCityList(Context context) {  //切换城市
        Intent intent = new Intent(context, NewCityListActivity.class);
        intent.putExtra("fromWeb", true);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);

    }

    /**
     * A non-empty pay URL takes priority and opens the same way as in cancelOrder. Otherwise it
     * routes like openOrderFromJump. In every native branch, a given orderFragment is first marked
     * for refresh and stores this order as its oldOrderBean; with a null fragment it only
     * navigates.
     */
    private void payOrder(String prepayType, OrderFragment orderFragment) {
        if (!StringUtils.isEmptyNull(order.getPayurl())) {
            if (UrlUtils.isUrl(order.getPayurl())) {
                JumpManager.getInstance().openUrl(context, order.getPayurl());
            } else {
                PageJumpClass.getInstance().showWebWithTitle(context, "", order.getPayurl());
            }
        } else {
            Intent intent = new Intent();
            if (order.getiOrderState() == 7 || order.getiOrderState() == 12) {
                intent.setClass(context, OrderConfirmActivityV34.class);
                intent.putExtra("order", order);
                intent.putExtra("prepay_type", order.getPrepaytype());
                if (orderFragment != null){
                    orderFragment.isRefresh = true;
                    orderFragment.oldOrderBean = order;
                }
                context.startActivity(intent);
            } else if (order.getiOrderType() == 2 || order.getiOrderType() == 16 || order.getiOrderType() == 20) {
                if (orderFragment != null){
                    orderFragment.isRefresh = true;
                    orderFragment.oldOrderBean = order;
                }
                MyHelp.jumpToPage(context, "账单详情", "http://t.orders.example/banjia/dockingapp/jumpToOnlinePay?orderid=" + order.getOrderId());
            } else {
                if (orderFragment != null){
                    orderFragment.isRefresh = true;
                    orderFragment.oldOrderBean = order;
                }
                Intent pushIntent = new Intent(context, PushOrderActivity.class);
                pushIntent.putExtra(OrderBean.OrderBeanTag, order);
                context.startActivity(pushIntent);
            }
        }
    }

    public void pay(String prepayType, OrderFragment orderFragment) {
        payOrder(prepayType, orderFragment);
    }


    /**
     * A comment URL takes priority and opens on the fragment's activity when a fragment is given,
     * otherwise on context. Without one, commentstate 1 starts a first evaluation, 2 starts an
     * additional evaluation, and any other value does nothing.
     */
    public void evaluate(OrderFragment orderFragment) {
        if (!StringUtils.isEmptyNull(order.getCommenturl())) {
            if (UrlUtils.isUrl(order.getCommenturl())) {
                if (orderFragment != null){
                    JumpManager.getInstance().openUrl(orderFragment.getActivity(), order.getCommenturl());
                } else {
                    JumpManager.getInstance().openUrl(context, order.getCommenturl());
                }

            } else {
                if (orderFragment != null){
                    PageJumpClass.getInstance().showWebWithTitle(orderFragment.getActivity(), "", order.getCommenturl());
                } else {
                    PageJumpClass.getInstance().showWebWithTitle(context, "", order.getCommenturl());
                }
            }
        } else if (1 == order.getCommentstate()) {  //进行评价
            // Order states 1 and 2 first get a confirmation tip, whose confirm opens the same
            // EvaluateActivity. That path does not mark orderFragment for refresh, unlike the
            // direct path below.
            if (order.getiOrderState() == 1 || order.getiOrderState() == 2) {
                showEvaluateTip();
            } else {
                Intent intent = new Intent(context, EvaluateActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("order", order);
                b.putBoolean("iscycleorder", order.isCycleOrder());
                if (null != orderFragment){
                    orderFragment.isRefresh = true;
                    orderFragment.oldOrderBean = order;
                }
                intent.putExtras(b);
                context.startActivity(intent);
            }

        } else if (2 == order.getCommentstate()) {  //进行追评
            Intent intent = new Intent(context, AdditionalEvaluateActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("order", order);
            if (null != orderFragment){
                orderFragment.isRefresh = true;
                orderFragment.oldOrderBean = order;
            }
            intent.putExtras(b);
            context.startActivity(intent);
        }
    }

    /**
     * Both buttons dismiss the dialog. Only the evaluate button opens EvaluateActivity, and it
     * reads order when clicked.
     */
    private void showEvaluateTip() {
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().showCustomDialog("温馨提示",
                "请您确认服务人员已完成服务，再进行服务评价哦~",
                0, "去评价", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissDialogs();
                        Intent intent = new Intent(context, EvaluateActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("order", order);
                        b.putBoolean("iscycleorder", order.isCycleOrder());
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }
                }, "取消评价", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissDialogs();

                    }
                });

    }

    /**
     * Rebooks only when the order has no city, or when its city text contains the current address
     * city name; otherwise it asks to switch city first. Once the city is accepted, a rebook URL
     * opens like the cancel URL. Without one, only order type 1 opens the appointment page, and
     * other types do nothing.
     */
    public void rebook() {
        if (StringUtils.isEmptyNull(order.getCity()) || order.getCity().toString().contains(UserUtils.getInstance().getAddressCityName())) {
            if (!StringUtils.isEmptyNull(order.getRebookurl())) { // 如果有内跳页面，就跳转
                if (UrlUtils.isUrl(order.getRebookurl())) {
                    JumpManager.getInstance().openUrl(context, order.getRebookurl());
                } else {
                    PageJumpClass.getInstance().showWebWithTitle(context, "", order.getRebookurl());
                }
            } else if (order.getiOrderType() == 1) {
                JumpManager.getInstance().openUrl(context, "ralsario://appointment?type=1", null);
            }
        } else {
            showCitySwitchDialog();
        }
    }

    /**
     * The switch button writes a matching stored city into UserUtils as the address city. It then
     * calls rebook again, so the city test runs against the new address city.
     */
    private void showCitySwitchDialog() {
        DialogUtil.getInstance().setContext(context);
        databaseUtil = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
        String msg = "您当前所在的城市为" + UserUtils.getInstance().getAddressCityName() + "，是否切换至" + order.getCity() + "再次预约？";
        DialogUtil.getInstance().showCustomDialog("温馨提示", msg, 0, "切换", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CityBean cityBean : databaseUtil.getAllCities()) {
                    // A city matches when the order's city text contains its trimmed name. Later
                    // matches overwrite earlier ones, so the last match in getAllCities order is
                    // kept.
                    if (order.getCity().toString().contains(cityBean.getCityName().trim())) {
                        final String cityName = cityBean.getCityName();
                        final String cityid = cityBean.getCityID();
                        final String cityCode = cityBean.getCityCode();
                        UserUtils.getInstance().setAddressCityName(cityName);
                        UserUtils.getInstance().setAddressCityId(cityid);
                        UserUtils.getInstance().setCityCode(cityCode);
                        DialogUtil.getInstance().dismissDialogs();

                    }
                }
                rebook();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissDialogs();

            }
        });
    }

    public void onEvent() {
    }

    public void onEventMainThread(long id) {
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an OrderDetailActivity already in the task to the top and
     * finishes the activities above it. That instance gets this intent through onNewIntent instead
     * of being recreated.
     */
    public void openOrderDetail() {     // 打开订单详情页
        Intent detailIntent = new Intent(context, OrderDetailActivity.class);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//不重新初始化。
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        detailIntent.putExtras(bundle);
        context.startActivity(detailIntent);
    }

    /**
     * Passes the order together with a WebBundleBean holding the order-details title, the order's
     * third-party detail URL and the order type.
     */
    public void openThirdOrderDetail() {     // 打开第三方订单详情页
        Intent detailIntent = new Intent(context, ThirdOrderDetailWebActivity.class);
        WebBundleBean webBundleBean = new WebBundleBean("订单详情", order.getDiandaoOrderurl());
        webBundleBean.setType(order.getiOrderType());
        detailIntent.putExtra("order", order);
        detailIntent.putExtra("webkey", webBundleBean);
        context.startActivity(detailIntent);
    }

    /**
     * Same as openOrderDetail, including the reuse flags, but for CycleOrderDetailActivity.
     */
    public void openCycleOrderDetail() {     // 打开周期单的订单详情页
        Intent detailIntent = new Intent(context, CycleOrderDetailActivity.class);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//不重新初始化。
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        detailIntent.putExtras(bundle);
        context.startActivity(detailIntent);

    }

    /**
     * Sends uid and the current order id. OrderHelper$13 hands the reply to callback unchanged, a
     * null reply included, and drops it when callback is null.
     */
    public void requestOrderInfo(final CommanTask.ResultCallBack callback){
        Map<Object, Object> param = new HashMap<Object, Object>();
        param.put("uid", UserUtils.getInstance().getUserId());
        param.put("orderid", order.getOrderId());
        NetworkProxy.getInstance().getWithParamMap(activity, APPConfig.URLS.getDeleteOrderUrl(), param, null, new OrderHelper$13(this, callback));

    }

    /**
     * Drops both activity references so the long-lived shared instance no longer holds the
     * activity. order is kept, and init must run again before any action that uses context.
     */
    public void clear(){
        activity = null;
        context = null;
    }
}
