package com.dortefen.jiazheng.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dortefen.jiazheng.bean.ThirdPayBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAppStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import de.greenrobot.event.EventBus;

/**
 * A web page's own payment (the "paysdk" jump with its prepay order): handed to WeChat, whose
 * answer comes back through WXPayEntryActivity; left unpaid, the page is told it failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPayUtilTest extends AppTestSupport {

    @After
    public void payNothing() {
        // WXAppStandIn and EventBus sticky events are process-wide. A leftover sticky ThirdPayBean
        // would satisfy a later test's assertNotNull, so both are cleared.
        WXAppStandIn.reset();
        EventBus.getDefault().removeStickyEvent(ThirdPayBean.class);
    }

    @Test
    public void aWebPagesWeChatPaymentLeftUnpaidIsToldFailed() throws Exception {
        signIn("13800000244");
        final Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXAppStandIn.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(weChat);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String order = "{\"partnerid\":\"1900000109\",\"prepayid\":\"wx201\",\"noncestr\":\"5K8264ILTKCH16CQ\","
                + "\"timestamp\":\"1767225600\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}";
        // orderinfo is URL-encoded because its JSON has quotes, braces and commas. Reading
        // prepayid wx201 back from the request shows the order was parsed.
        JumpManager.getInstance().openUrl(page, "ralsario://paysdk/jumpPage?type=wx&orderinfo=" + URLEncoder.encode(order, "UTF-8"));
        assertEquals("wx201", ((PayReq) WXAppStandIn.lastReq()).prepayId);
        // The answer is the next activity the app starts. Building WXPayEntryActivity from it runs
        // the entry point without any payment, which is the unpaid case.
        Intent answer = awaitStarted(app);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();

        // Being sticky, the event can be read after it was posted, with no subscriber registered
        // by the test.
        ThirdPayBean told = EventBus.getDefault().getStickyEvent(ThirdPayBean.class);
        assertNotNull(told);
        assertEquals(ThirdPayUtil.CODE_FAIL, told.getCode());
    }
}
