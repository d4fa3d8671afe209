/*
 * Tests NewLoginPhoneActivity as startLogin opens it from a plain host activity, with every test
 * starting logged out. Each test takes the intent that the host started and builds the login
 * screen from it. One confirm button does two jobs: the first press, with a valid number, asks for
 * a code, and the press after the code row appears logs in. Tests read the code the backend sent
 * through Backend.smsCode and check toasts through toastShows. The tests cover a full login with a
 * listener, rejected numbers and repeated wrong codes, a login with no listener, a refused WeChat
 * sign-in and the countdown label.
 */
package com.dortefen.jiazheng.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WxLoginBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Login by phone and code as a screen that needs a user starts it: the code asked from the backend,
 * the code entered, the session stored and the caller told; a number that is no mobile number is
 * refused before any code is sent, a wrong code by the backend, and the third wrong code offers a
 * voice code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewLoginPhoneActivityTest extends AppTestSupport {

    @Before
    public void loggedOut() {
        SafeModeLoop.takeOut();
        // Logs out before each test, so the login checks start from a signed-out user.
        UserUtils.getInstance().logout();
    }

    @Test
    public void asksForACodeAndLogsInWithIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so that the anonymous listener can set the flag while the test
        // reads it.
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
        // The intent that startLogin started on the host. It is used below to build the real login
        // screen.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<NewLoginPhoneActivity> controller = Robolectric.buildActivity(NewLoginPhoneActivity.class, intent).setup();
        final NewLoginPhoneActivity login = controller.get();
        TextView phone = login.findViewById(R.id.et_login_phone);
        phone.setText("13800000001");
        TextView confirm = login.findViewById(R.id.btn_confirm);
        // With an 11-digit number the button is already enabled.
        assertTrue(confirm.isEnabled());
        // The first press asks the backend for a code for this number.
        confirm.performClick();
        // The backend records the code it sends, so a non-null value means the request arrived.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Backend.smsCode("13800000001") != null;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                // 0 is View.VISIBLE, so this waits for the code row to appear.
                return login.findViewById(R.id.rl_verification_code).getVisibility() == 0;
            }
        });
        String code = Backend.smsCode("13800000001");
        ((TextView) login.findViewById(R.id.et_verification_code)).setText(code);
        assertTrue(confirm.isEnabled());
        // The second press, now with a code, sends the login.
        confirm.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
        assertTrue(UserUtils.getInstance().isLoggedIn());
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusesANumberThatIsNoMobileAndAWrongCode() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A null listener is allowed; this test checks only what the screen itself does.
        NewLoginPhoneActivity.startLogin(host, null);
        final NewLoginPhoneActivity login = Robolectric.buildActivity(NewLoginPhoneActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView phone = login.findViewById(R.id.et_login_phone);
        TextView confirm = login.findViewById(R.id.btn_confirm);
        phone.setText("1380000");
        // A 7-digit number keeps the button disabled.
        assertFalse(confirm.isEnabled());
        // This number has 11 digits but begins with 2. The button can be pressed, but the screen
        // refuses the number with a toast and the code row stays GONE, so no code is asked for.
        phone.setText("23800000002");
        confirm.performClick();
        assertTrue(toastShows("请输入正确的手机号码"));
        assertEquals(View.GONE, login.findViewById(R.id.rl_verification_code).getVisibility());

        phone.setText("13800000002");
        confirm.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return login.findViewById(R.id.rl_verification_code).getVisibility() == View.VISIBLE;
            }
        });
        // Takes whichever of "1111" and "2222" differs from the sent code, so the entered code is
        // wrong in every case.
        String wrong = "1111".equals(Backend.smsCode("13800000002")) ? "2222" : "1111";
        // The tips row must stay GONE through the first and second failures and appear only after
        // the third.
        for (int i = 1; i <= 3; i++) {
            assertEquals(View.GONE, login.findViewById(R.id.rl_tips).getVisibility());
            // Clears earlier toasts, so the wait below sees only the toast from this round.
            ShadowToast.reset();
            ((TextView) login.findViewById(R.id.et_verification_code)).setText(wrong);
            confirm.performClick();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return toastShows("登录失败，验证码错误");
                }
            });
        }
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_tips).getVisibility());
        assertEquals("获取语音验证码", ((TextView) login.findViewById(R.id.tv_tips_02)).getText().toString());
        assertFalse(UserUtils.getInstance().isLoggedIn());
        // A failed login leaves the screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void closesAfterALoginThatNoListenerAwaits() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewLoginPhoneActivity.startLogin(host, null);
        final NewLoginPhoneActivity login = Robolectric.buildActivity(NewLoginPhoneActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((TextView) login.findViewById(R.id.et_login_phone)).setText("13600002001");
        TextView confirm = login.findViewById(R.id.btn_confirm);
        confirm.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return login.findViewById(R.id.rl_verification_code).getVisibility() == View.VISIBLE;
            }
        });
        ((TextView) login.findViewById(R.id.et_verification_code)).setText(Backend.smsCode("13600002001"));
        // The second press logs in with the code the backend sent.
        confirm.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return UserUtils.getInstance().isLoggedIn();
            }
        });
        // Without a listener, the screen still finishes after a successful login.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aRefusedWeChatSignInSaysWhy() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewLoginPhoneActivity.startLogin(host, null);
        final NewLoginPhoneActivity login = Robolectric.buildActivity(NewLoginPhoneActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowToast.reset();
        // Calls the screen's handler directly with a WxLoginBean of 0 and an empty string, with no
        // WeChat involved.
        login.onEvent(new WxLoginBean(0, ""));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return toastShows("登录失败，微信授权失败");
            }
        });
        // The refused sign-in stores no session.
        assertFalse(UserUtils.getInstance().isLoggedIn());
    }

    @Test
    public void theCountdownLabelSendsNoCodeWhileItCounts() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewLoginPhoneActivity.startLogin(host, null);
        NewLoginPhoneActivity login = Robolectric.buildActivity(NewLoginPhoneActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((TextView) login.findViewById(R.id.et_login_phone)).setText("13600002002");
        // The label first shows the send-again text and then a count of "59".
        login.showCountDown(login.getString(R.string.send_again));
        login.showCountDown("59");
        // performClick returns false when no click listener ran, so the label ignores taps while
        // it is counting.
        assertFalse(login.findViewById(R.id.tv_count_down).performClick());
    }

    private static boolean toastShows(String text) {
        // Passes only when the latest toast exists and its view holds the text. The text may be a
        // part of a longer message.
        return ShadowToast.getLatestToast() != null && shows(ShadowToast.getLatestToast().getView(), text);
    }
}
