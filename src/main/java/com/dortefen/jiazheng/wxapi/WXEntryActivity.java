/*
 * Receives WeChat SDK callbacks: handleIntent passes the SDK's intent to this activity as the
 * event handler, and the activity finishes at once. A login response is posted as a sticky event.
 * Any other response goes to ShareLib when a share callback is registered; otherwise only a
 * successful share posts a ShareSuccessEvent.
 */
package com.dortefen.jiazheng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.jiazheng.bean.WxLoginBean;
import com.dortefen.jiazheng.share.ShareSuccessEvent;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.ralsario.sharelib.ShareLib;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.ConstantsAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信回调页面：授权结果以WxLoginBean发到EventBus；分享结果交给分享面板（ShareLib），
 * 没有分享面板时成功的分享以ShareSuccessEvent通知网页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
        // Finishing right after handing the intent over means this activity shows nothing of its
        // own.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent, so getIntent returns the newest one rather than the one that
        // started the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        finish();
    }

    /**
     * Requests that WeChat sends to the app are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The cast to SendAuth.Resp only runs for auth responses, so other response types never
        // reach it.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // 登录页可能在微信授权期间重建，所以发粘性事件
            EventBus.getDefault().postSticky(new WxLoginBean(resp.errCode, ((SendAuth.Resp) resp).code));
        } else if (ShareLib.getCallBack() != null) {
            ShareLib.handleWxCallBack(this, resp);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // ShareToWeiXin 发送前记下了分享渠道：3 微信好友，4 朋友圈
            ShareSuccessEvent event = new ShareSuccessEvent();
            // Any stored value but "4", including none at all, reports channel 3.
            event.setType("4".equals(PreferenceUtil.getString2(this, "weixinshareto")) ? 4 : 3);
            EventBus.getDefault().post(event);
        }
    }
}
