/*
 * Handles the server's reply to an order cancellation started from a list row. onSuccess wraps the
 * reply in an AspectJ join point and hands it, through an AroundClosure, to the AspWebResponseTime
 * aspect, and handleResponse runs when the aspect proceeds. After a successful cancel, the user
 * goes to the order's detail screen: a native one, or a web one when the order carries a Diandao
 * URL.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Intent;
import android.os.Bundle;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.activity.OrderDetailActivity;
import com.dortefen.jiazheng.activity.ThirdOrderDetailWebActivity;
import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.fragment.OrderFragment;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OrderListAdapter$8$1 implements OnSuccessListener {
    /**
     * Static description of onSuccess's execution, built once in the static initializer and reused
     * for every join point made in onSuccess.
     */
    private static JoinPoint.StaticPart joinPointStatic;
    /**
     * The click listener that started the cancel; it gives access to the adapter, its fragment and
     * the cancelled order.
     */
    final OrderListAdapter$8 parent;

    static {
        initPointcuts();
    }

    private static void initPointcuts() {
        Factory Factory = new Factory("OrderListAdapter.java", OrderListAdapter$8$1.class);
        joinPointStatic = Factory.makeSJP("method-execution", Factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.adapter.OrderListAdapter$8$1", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 309);
    }

    static final void handleResponse(OrderListAdapter$8$1 callback, CommonBean bean, String requrl, JoinPoint joinPoint) {
        DialogUtil.getInstance().dismissLoading();
        // A null bean and any non-zero code both count as failure: only the toast is shown and
        // nothing is opened.
        if (bean == null || bean.getCode() != 0) {
            MyHelp.showToast(callback.parent.adapter.fragment.getActivity(), "订单取消失败！");
            return;
        }
        MyHelp.showToast(callback.parent.adapter.fragment.getActivity(), "订单取消成功！");
        // An empty or null Diandao URL picks the native detail screen; otherwise the URL is opened
        // in ThirdOrderDetailWebActivity together with the order type.
        if (StringUtils.isEmptyNull(callback.parent.order.getDiandaoOrderurl())) {
            Intent intent = new Intent(callback.parent.adapter.fragment.getActivity(), OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", callback.parent.order);
            // These fragment fields are set before the detail screen opens. The fragment starts
            // that activity itself, so the result for request code 4532 comes back to the
            // fragment.
            callback.parent.adapter.fragment.isRefresh = true;
            callback.parent.adapter.fragment.oldOrderBean = callback.parent.order;
            intent.putExtras(bundle);
            if (callback.parent.adapter.fragment instanceof OrderFragment) {
                callback.parent.adapter.fragment.oldOrderBean = callback.parent.order;
            }
            callback.parent.adapter.fragment.startActivityForResult(intent, 4532);
            return;
        }
        Intent intent = new Intent(callback.parent.adapter.fragment.getActivity(), ThirdOrderDetailWebActivity.class);
        WebBundleBean webBundleBean = new WebBundleBean("订单详情", callback.parent.order.getDiandaoOrderurl());
        webBundleBean.setType(callback.parent.order.getiOrderType());
        intent.putExtra("type", callback.parent.order.getiOrderType());
        intent.putExtra("webkey", webBundleBean);
        callback.parent.adapter.fragment.getActivity().startActivity(intent);
    }

    OrderListAdapter$8$1(OrderListAdapter$8 orderListener) {
        this.parent = orderListener;
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, bean, requrl);
            AspWebResponseTime aspectOf = AspWebResponseTime.getInstance();
            // The state array order (this, bean, requrl, joinPoint) must match the casts in the
            // closure's run, which unpacks it by position.
            aspectOf.aroundResponse(new OrderListAdapter$8$1$AjcClosure1(new Object[]{this, bean, requrl, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchecked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
