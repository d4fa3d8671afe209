package com.dortefen.jiazheng.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WxLoginBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAppStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/**
 * Sign-in with WeChat from the login screen: WeChat's answer comes back through WXEntryActivity,
 * the backend finds no account for it, the screen asks for a phone to bind, and the phone's code
 * binds the account and signs the user in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WXEntryActivityTest extends AppTestSupport {

    @Before
    public void loggedOutWithWeChat() throws Exception {
        SafeModeLoop.takeOut();
        UserUtils.getInstance().logout();
        WXAppStandIn.reset();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXAppStandIn.PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // MyHelp's static lastClickTime lives on across tests in the same JVM; setting it to zero
        // by reflection gives the clicks below a fixed starting value.
        Field last = MyHelp.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @After
    public void forgetAnswer() {
        // A sticky WxLoginBean would otherwise stay on the default EventBus and reach any
        // subscriber that registers in a later test.
        EventBus.getDefault().removeStickyEvent(WxLoginBean.class);
    }

    @Test
    public void signsInWithWeChatAfterBindingAPhone() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The one-element array lets the anonymous listener set a flag that await reads.
        final boolean[] done = new boolean[1];
        NewLoginPhoneActivity.startLogin(host, new LoginListener() {
            @Override
            public void loginSuccess() {
                done[0] = true;
            }

            @Override
            public void loginFail() {
            }
        });
        // startLogin only records an activity start on the host; the login activity is then built
        // from that intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        final NewLoginPhoneActivity login = Robolectric.buildActivity(NewLoginPhoneActivity.class, intent).setup().get();
        View weChatButton = login.findViewById(R.id.wx_img);
        assertEquals(View.VISIBLE, weChatButton.getVisibility());
        weChatButton.performClick();
        // Runs the work the click posted before the test looks for the recorded request.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WXAppStandIn.lastReq() instanceof SendAuth.Req);

        // The answer is started on the application, not on the host activity, so it is read from
        // the application's shadow.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(answer);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Running WXEntryActivity through setup delivers the answer; the title changes later,
        // which is why the test polls.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return login.getString(R.string.bind_phone)
                        .equals(((TextView) login.findViewById(R.id.title_text)).getText().toString());
            }
        });
        // The backend found no account, so the user stays logged out until a phone is bound.
        assertFalse(UserUtils.getInstance().isLoggedIn());

        ((TextView) login.findViewById(R.id.et_login_phone)).setText("13800000077");
        login.findViewById(R.id.btn_confirm).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Backend.smsCode("13800000077") != null
                        && login.findViewById(R.id.rl_verification_code).getVisibility() == View.VISIBLE;
            }
        });
        ((TextView) login.findViewById(R.id.et_verification_code)).setText(Backend.smsCode("13800000077"));
        // The second confirm submits the code that the backend issued.
        login.findViewById(R.id.btn_confirm).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
        assertTrue(UserUtils.getInstance().isLoggedIn());
        // The users table now holds a "wechat" entry, so the bound account kept its WeChat link.
        assertTrue(Backend.dump("users").contains("\"wechat\""));
    }
}
