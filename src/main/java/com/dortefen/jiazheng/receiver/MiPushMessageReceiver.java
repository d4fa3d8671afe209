/*
 * Handles Xiaomi push callbacks. The JSON content of a clicked notification chooses the action by
 * its "s" value: type 7 opens the "url" or, when there is none, the pending-payment screen, and
 * any other type opens FragmentTabPager with the order extras. An arrived type-7 message may show
 * DialogActivity while the app is in the foreground. Both paths then report the message id to the
 * server through messageOpen or messageArrived. Each callback stores its context in mContext
 * first, because showPendingPayOrder uses that field.
 */
package com.dortefen.jiazheng.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.activity.DialogActivity;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.activity.PushOrderActivity;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MiPushMessageReceiver extends PushMessageReceiver {
    private Context mContext;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        mContext = context;
        String content = message.getContent();
        if (content != null) {
            String requrl = "";
            String mId = "";
            try {
                JSONObject jsonObject = new JSONObject(content);
                requrl = jsonObject.optString("url");
                // getInt throws when "s" is missing, which skips the rest of the try before mId is
                // read, so no click report is sent.
                int type = jsonObject.getInt("s");
                mId = jsonObject.optString("mid");
                if (type == 7) {
                    if (StringUtils.isEmptyNull(requrl)) {
                        // 弹出窗口
                        showPendingPayOrder(content);
                    } else {
                        MyHelp.openUrl(context, requrl);
                    }
                    // A type-7 click that gets this far returns here, so messageOpen below is not
                    // reached.
                    return;
                } else {
                    String orderId = jsonObject.optString("id");
                    Intent intent = new Intent(context, FragmentTabPager.class);
                    // Starting an activity from a non-activity context requires NEW_TASK;
                    // CLEAR_TOP with SINGLE_TOP reuses an existing FragmentTabPager instead of
                    // stacking another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("from", 4);
                    intent.putExtra("isMipush", true);
                    intent.putExtra("orderid", orderId);
                    intent.putExtra("s", type);
                    intent.putExtra("url", requrl);
                    context.startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached for types other than 7, or after an exception raised once mid was read.
            if (!StringUtils.isEmptyNull(mId)) {
                messageOpen(context, mId);
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        mContext = context;
        String content = message.getContent();
        if (content != null) {
            String mId = "";
            try {
                JSONObject jsonObject = new JSONObject(content);
                int type = jsonObject.getInt("s");
                // Unlike the click path, mid is required here: a missing "mid" throws, mId stays
                // empty and no arrival report goes out.
                mId = jsonObject.getString("mid");
                if (type == 7) {
                    String billId = jsonObject.optString("billId");
                    // The dialog needs the app running, in the foreground and with canShowDialog
                    // set. A background or stopped app skips the dialog but still sends the
                    // report.
                    if (MyHelp.isAppRunning(mContext)) {
                        if (MyHelp.isAppForeground(mContext)) {
                            if (RalsaRioApplicationBs.canShowDialog) {
                                Intent tmpIntent = new Intent(mContext, DialogActivity.class);
                                tmpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                tmpIntent.putExtra("billid", billId);
                                mContext.startActivity(tmpIntent);
                            } else {
                                // Returning here also skips the arrival report below.
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }

            if (!StringUtils.isEmptyNull(mId)) {
                messageArrived(context, mId);
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only a successful set-alias result is logged; its first argument is assumed present,
        // since get(0) throws on an empty list.
        if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                Log.d("xxxxx", arguments.get(0));
            }
        }
    }

    private void showPendingPayOrder(String content) {
        String billId = "";
        try {
            JSONObject objec = new JSONObject(content);
            // Missing keys leave billId as "" and orderId unset on the bean.
            if (objec.has("billId")) {
                billId = objec.getString("billId");
            }
            OrderBean bean = new OrderBean();
            if (objec.has("orderId")) {
                bean.setOrderId(objec.getString("orderId"));
            }
            bean.setBillId(billId);
            Intent tmpIntent = new Intent(mContext, PushOrderActivity.class);
            tmpIntent.putExtra(OrderBean.OrderBeanTag, bean);
            // setFlags replaces any flags with NEW_TASK alone, which starting from a receiver
            // context requires.
            tmpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(tmpIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 到达消息数据上报
     *
     * @param context
     * @param mid
     */
    private void messageArrived(Context context, String mid) {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("mid", mid);
        // Sends mid as a GET parameter to the arrival URL; the result goes to
        // MiPushMessageReceiver$1.
        NetworkProxy.getInstance().getWithParams(context, map, APPConfig.URLS.getMessageArrivedUrl(), null, new MiPushMessageReceiver$1(this));
    }

    /**
     * 点击消息数据上报
     *
     * @param context
     * @param mid
     */
    private void messageOpen(Context context, String mid) {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("mid", mid);
        // uid is added only when UserUtils has a non-empty user id; otherwise only mid is sent.
        if (!StringUtils.isEmptyNull(UserUtils.getInstance().getUserId())) {
            map.put("uid", UserUtils.getInstance().getUserId());
        }
        NetworkProxy.getInstance().getWithParams(context, map, APPConfig.URLS.getMessageOpenUrl(), null, new MiPushMessageReceiver$2(this));
    }
}
