/*
 * Drives a Weibo share end to end under Robolectric. setUp clears static state and installs a
 * package under the SDK's package name. The test then signs in a backend session, launches
 * ShareMainActivity through its start helper, and feeds the intent that the host started back into
 * that same host as Weibo's answer. Order matters: the answer goes to the host instance that sent
 * the request, and only after that does the backend report appear. The report is polled for up to
 * ten seconds.
 */
package com.dortefen.jiazheng.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsario.sharelib.ShareLib;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A campaign shared to Weibo: the share host hands the message to Weibo, whose answer comes back to
 * the host by the action that the manifest gives it, and the share is reported to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMainActivityTest extends AppTestSupport {

    @Before
    public void setUp() {
        // Removes the crash guard's queued loop before the main looper is idled later in the test;
        // otherwise idling would run a nested loop on the test thread.
        SafeModeLoop.takeOut();
        // Backend and WeiboShareSDK hold static state between tests, so both are reset here;
        // lastRequest and the shares dump then reflect only this test.
        Backend.reset();
        WeiboShareSDK.reset();
        // no share panel of the sharing library is open
        ShareLib.setCallBack(null);
        // A package under the SDK's package name registered with the shadow package manager makes
        // Weibo look installed to the app.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = WeiboShareSDK.PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
    }

    @Test
    public void weibosAnswerComesBackToTheShareHostAndTheShareIsReported() throws Exception {
        // A fresh backend session supplies the uid and token, so the share runs as a signed-in
        // user whose report the backend can accept.
        JsonObject session = new JsonParser().parse(Backend.session("13800000004")).getAsJsonObject();
        UserUtils.getInstance().setUserId(session.get("uid").getAsString());
        UserUtils.getInstance().setToken(session.get("token").getAsString());
        UserUtils.getInstance().setUserPhone("13800000004");

        Application app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.setupActivity(Activity.class);
        // start only fires an intent from page. The direction, activityid and cityid values 1, 9
        // and 1 are the ones checked in the report at the end.
        ShareMainActivity.start(page, "{\"direction\":\"1\",\"activityid\":\"9\",\"cityid\":\"1\","
                + "\"data\":{\"weibo\":{\"desc\":\"D\",\"thumbnail\":\"\",\"url\":\"http://m.example/a\"}}}", "SINA");
        // The intent that start fired is taken from the launching activity and used to build the
        // real host, which sends its request to the SDK during setup.
        Intent intent = shadowOf(page).getNextStartedActivity();
        ActivityController<ShareMainActivity> host = Robolectric.buildActivity(ShareMainActivity.class, intent).setup();
        assertNotNull(WeiboShareSDK.lastRequest());

        // Weibo answers by the action that the manifest gives the share host
        shadowOf(Looper.getMainLooper()).idle();
        // The resolveActivity check fails if the manifest's filter for this action is removed or
        // given to another activity.
        Intent answer = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(WeiboShareSDK.ACTION_SDK_REQ_ACTIVITY, answer.getAction());
        ResolveInfo handler = app.getPackageManager().resolveActivity(answer, 0);
        assertEquals(ShareMainActivity.class.getName(), handler.activityInfo.name);
        // newIntent hands the answer to the same running host that sent the request, not to a new
        // instance.
        host.newIntent(answer);

        // The report may arrive asynchronously, so the loop alternates idling the looper, sleeping
        // 10 ms and rereading the shares dump. It stops at the first entry or after 10 seconds,
        // and on timeout the size assertion fails.
        long deadline = System.currentTimeMillis() + 10000;
        JsonArray shares = new JsonArray();
        while (shares.size() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            shares = new JsonParser().parse(Backend.dump("shares")).getAsJsonArray();
        }
        // Exactly one report: a duplicate report would fail this as surely as a missing one.
        assertEquals(1, shares.size());
        JsonObject report = shares.get(0).getAsJsonObject();
        assertEquals("1", report.get("share_type").getAsString());
        assertEquals("9", report.get("activity").getAsString());
        assertEquals("1", report.get("cityid").getAsString());
    }
}
