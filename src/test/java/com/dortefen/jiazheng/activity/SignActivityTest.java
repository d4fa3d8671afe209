/*
 * Checks the daily sign-in reached from UserInfoActivity against the backend. Setup signs in, sets
 * the address city to 1, fetches that city's config from the config center and stores it through
 * the app's database. Each test taps the profile's sign row, waits for SignActivity to be started,
 * builds it and reads its texts. The first sign-in must show 10 points and 5 experience and link
 * to the points mall. A second sign-in on the same day must show the already-signed text and leave
 * the backend's user at integral 10.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.modules.userinfo.UserInfoActivity;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.UserUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * The daily sign-in from the profile page that the "my" tab's header opens: the backend adds the
 * day's points once, the sign screen shows them and links to the points mall; a second sign-in on
 * the same day adds nothing and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest extends AppTestSupport {

    private static final String PHONE = "13900000061";

    @Before
    public void signIn() throws Exception {
        Backend.reset();
        signIn(PHONE);
        UserUtils.getInstance().setAddressCityId("1");
        // the city's config, as the home tab loads it from the config center
        InputStream in = new URL(APPConfig.route(APPConfig.URLS.getConfigCenterUrl() + "?cityid=1")).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The stream is copied in 4096-byte chunks; the loop stops once read returns a count that
        // is not above 0, such as -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 before parsing, and the data object is stored back as a
        // JSON string.
        JSONObject data = new JSONObject(out.toString("UTF-8")).getJSONObject("data");
        RalsaRioApplicationBs.getInstance().getDatabaseUtil().applyCityConfig("1", data.toString());
    }

    /** Taps the profile page's daily sign-in and opens the sign screen that it starts. */
    private static SignActivity signFromProfile() throws Exception {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_sign).performClick();
        // Polls for up to 15 seconds, idling the main looper, because the sign screen is started
        // only after work that the looper runs.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(info).peekNextStartedActivity() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the sign screen was not started");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent sign = shadowOf(info).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        return Robolectric.buildActivity(SignActivity.class, sign).setup().get();
    }

    private static String text(SignActivity sign, int id) {
        return ((TextView) sign.findViewById(id)).getText().toString();
    }

    @Test
    public void theFirstSignInOfTheDayShowsItsPointsAndOpensThePointsMall() throws Exception {
        SignActivity sign = signFromProfile();
        assertEquals("今日签到成功，明天继续哦", text(sign, R.id.txt_sign_time));
        assertEquals("积分+10", text(sign, R.id.txt_integral));
        assertEquals("经验+5", text(sign, R.id.txt_experience));
        // After the first sign-in the streak is 1 day and the total is 10, the same 10 shown as
        // this sign-in's points.
        assertEquals("已连续签到1天，共有积分10", text(sign, R.id.txt_tmradd));

        sign.findViewById(R.id.txt_shopping).performClick();
        Intent mall = shadowOf(sign).getNextStartedActivity();
        JumpBean jump = (JumpBean) mall.getSerializableExtra("jump");
        // The mall link goes out in a JumpBean whose url parameter must point at the score mall
        // page.
        assertTrue(jump.getParams().get("url").toString().startsWith("http://static.example/fe/scoremall.html"));
        sign.findViewById(R.id.btn_close).performClick();
        assertTrue(sign.isFinishing());
    }

    @Test
    public void aSecondSignInOnTheSameDayAddsNoPoints() throws Exception {
        signFromProfile();
        // The second call builds a new profile page and signs in again on the same day.
        SignActivity again = signFromProfile();
        assertEquals("今天已经签到过了", text(again, R.id.txt_sign_time));
        // On a repeat, the streak summary moves into txt_integral, txt_tmradd holds a points-mall
        // hint and the experience line is hidden.
        assertEquals("已连续签到1天，共有积分10", text(again, R.id.txt_integral));
        assertEquals("积分可以在积分商城兑换好礼", text(again, R.id.txt_tmradd));
        assertEquals(View.GONE, again.findViewById(R.id.txt_experience).getVisibility());
        // The backend's user still holds 10 points, so the repeat added none.
        assertTrue(Backend.dump("users"), Backend.dump("users").contains("\"integral\":10"));
    }
}
