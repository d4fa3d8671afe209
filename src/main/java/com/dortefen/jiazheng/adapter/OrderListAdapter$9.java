/*
 * Handles the reply to a share-info request for one order. onSuccess passes the reply through the
 * AspWebResponseTime aspect as an AroundClosure, and handleResponse then parses it. When the reply
 * allows sharing, it fills the adapter's shareInfo and opens the share dialog for the stored
 * order.
 */
package com.dortefen.jiazheng.adapter;

import com.dortefen.jiazheng.aop.AspWebResponseTime;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

class OrderListAdapter$9 implements OnSuccessListener {
    private static JoinPoint.StaticPart joinPointStatic;
    final OrderListAdapter adapter;
    final OrderBean orderBean;

    static {
        initPointcuts();
    }

    private static void initPointcuts() {
        Factory Factory = new Factory("OrderListAdapter.java", OrderListAdapter$9.class);
        joinPointStatic = Factory.makeSJP("method-execution", Factory.makeMethodSig("1", "onSuccess", "com.dortefen.jiazheng.adapter.OrderListAdapter$9", "com.dortefen.jiazheng.bean.CommonBean:java.lang.String", "bean:requrl", "", "void"), 360);
    }

    static final void handleResponse(OrderListAdapter$9 callback, CommonBean bean, String requrl, JoinPoint joinPoint) {
        DialogUtil.getInstance().dismissLoading();
        System.out.println("null -> " + (bean == null));
        // A null bean or a non-zero code ends here without a message; only the loading dialog is
        // dismissed.
        if (bean != null && bean.getCode() == 0) {
            try {
                JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
                // The expected shape is
                // {"data":{"isshare":1,"weixin":{title,thumbnail,desc},"friends":{title,thumbnail,desc}}}.
                // Any isshare other than 1 leaves shareInfo untouched and shows nothing.
                if (jsonObject.getJSONObject("data").getInt("isshare") == 1) {
                    // A fresh bean replaces the adapter's shareInfo, which the dialog buttons read
                    // later. The raw JSON is stored first, so it stays in place even if a later
                    // key turns out to be missing.
                    callback.adapter.shareInfo = new ShareInfoBean();
                    callback.adapter.shareInfo.setJson(bean.getsHttpResult());
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    JSONObject weixinObj = dataObj.getJSONObject("weixin");
                    callback.adapter.shareInfo.setTitlewx(weixinObj.getString("title"));
                    callback.adapter.shareInfo.setPicUrlwx(weixinObj.getString("thumbnail"));
                    callback.adapter.shareInfo.setContentwx(weixinObj.getString("desc"));
                    JSONObject friendsObj = dataObj.getJSONObject("friends");
                    callback.adapter.shareInfo.setTitlewxfriends(friendsObj.getString("title"));
                    callback.adapter.shareInfo.setPicUrlwxfriends(friendsObj.getString("thumbnail"));
                    callback.adapter.shareInfo.setContentwxfriends(friendsObj.getString("desc"));
                    // This is reached only when both channel objects parsed without error.
                    callback.adapter.showShareDialog(callback.orderBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyHelp.showShortToast(callback.adapter.context, "获取分享信息失败，请稍候再试");
            }
        }
    }

    OrderListAdapter$9(OrderListAdapter orderListAdapter, OrderBean orderBean) {
        this.adapter = orderListAdapter;
        this.orderBean = orderBean;
    }

    @Override
    public void onSuccess(CommonBean bean, String requrl) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, bean, requrl);
            AspWebResponseTime aspectOf = AspWebResponseTime.getInstance();
            // The state array order must match the positional casts in
            // OrderListAdapter$9$AjcClosure1.run.
            aspectOf.aroundResponse(new OrderListAdapter$9$AjcClosure1(new Object[]{this, bean, requrl, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchecked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
