package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.parses.ShareParser;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.share.ShareMainActivity;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.wxapi.WXEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsario.sharelib.ShareLib;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAppStandIn;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A campaign page's share link: the page asks for a share by a ralsario:// link, the share host
 * hands the message to WeChat and the app tells the backend what was shared; the member balance
 * page's share:/// link shares the backend's share content.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareWebActivityTest extends AppTestSupport {

    /**
     * The query fields map to the checks below: direction=3 returns as share_type "3", title and
     * desc become the WeChat title "T" and description "D", the decoded url becomes the webpage
     * URL, and activityid 9 and cityid 1 become the report's activity and cityid.
     */
    private static final String SHARE_LINK = "ralsario://share?direction=3&title=T&desc=D"
            + "&img=http%3A%2F%2Fimages.example%2Fstartpage%2F1.png&url=http%3A%2F%2Fm.example%2Fa"
            + "&activityid=9&cityid=1";

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        Backend.reset();
        // The last WeChat request is reset so that lastReq() stays null until this test shares,
        // which awaitWeChatRequest depends on.
        WXAppStandIn.reset();
        // no share panel of the sharing library is open
        ShareLib.setCallBack(null);
        // Each test starts signed out; tests that need a user call logIn themselves.
        UserUtils.getInstance().logout();
        // Installing a package named WXAppStandIn.PACKAGE makes the package manager report WeChat
        // as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXAppStandIn.PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * Logs in without the login screens: the backend's session JSON gives the uid and token, which
     * are put into UserUtils together with the phone.
     */
    private static void logIn(String phone) {
        JsonObject session = new JsonParser().parse(Backend.session(phone)).getAsJsonObject();
        UserUtils.getInstance().setUserId(session.get("uid").getAsString());
        UserUtils.getInstance().setToken(session.get("token").getAsString());
        UserUtils.getInstance().setUserPhone(phone);
    }

    /**
     * Opens the page as a share page: the "webkey" extra carries the title and URL, and "isShare"
     * is set to true.
     */
    private static ShareWebActivity openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareWebActivity.class)
                .putExtra("webkey", new WebBundleBean("活动", "http://m.example/activity"))
                .putExtra("isShare", true);
        return Robolectric.buildActivity(ShareWebActivity.class, intent).setup().get();
    }

    private static WebView web(Activity page) {
        return (WebView) page.findViewById(R.id.web_openurl);
    }

    /** Runs the main looper until WeChat took a request (the share image loads off it first). */
    private static SendMessageToWX.Req awaitWeChatRequest() throws InterruptedException {
        // Gives up after 10 seconds and then returns null, which the caller's assertNotNull
        // reports.
        long deadline = System.currentTimeMillis() + 10000;
        while (WXAppStandIn.lastReq() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (SendMessageToWX.Req) WXAppStandIn.lastReq();
    }

    /** Runs the main looper until the backend holds a share report, or the deadline passes. */
    private static JsonArray awaitShares() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Re-reads the backend's shares dump each round and returns the array as it stands at the
        // deadline, possibly empty, so callers assert its size.
        JsonArray shares = new JsonParser().parse(Backend.dump("shares")).getAsJsonArray();
        while (shares.size() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            shares = new JsonParser().parse(Backend.dump("shares")).getAsJsonArray();
        }
        return shares;
    }

    private static void assertSharedToWeChatFriend(Intent shareIntent) throws Exception {
        assertEquals(ShareMainActivity.class.getName(), shareIntent.getComponent().getClassName());
        // Building the share host is what sends the request to WeChat.
        Activity host = Robolectric.buildActivity(ShareMainActivity.class, shareIntent).setup().get();
        SendMessageToWX.Req req = awaitWeChatRequest();
        assertNotNull(req);
        // WXSceneSession is the WeChat scene for sending to a friend's chat.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("T", req.message.title);
        assertEquals("D", req.message.description);
        assertEquals("http://m.example/a", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // WeChat answers through the app's WXEntryActivity
        shadowOf(Looper.getMainLooper()).idle();
        // The host's next started activity must be WXEntryActivity, the app's entry for WeChat's
        // answer.
        Intent answer = shadowOf(host).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
    }

    @Test
    public void thePagesShareLinkSharesToWeChatAndIsReported() throws Exception {
        logIn("13800000001");
        ShareWebActivity page = openPage();
        String loaded = shadowOf(web(page)).getLastLoadedUrl();
        // the page comes from the backend stand-in
        assertTrue(loaded, loaded.startsWith(System.getProperty(Backend.PROPERTY) + "/m.example/activity?"));
        assertTrue(loaded, loaded.contains("mobile=13800000001"));

        WebViewClient client = shadowOf(web(page)).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web(page), SHARE_LINK));
        assertSharedToWeChatFriend(shadowOf(page).getNextStartedActivity());

        JsonArray shares = awaitShares();
        assertEquals(1, shares.size());
        JsonObject report = shares.get(0).getAsJsonObject();
        assertEquals("activity", report.get("kind").getAsString());
        // The report must carry the logged-in uid together with the fields taken from SHARE_LINK.
        assertEquals(UserUtils.getInstance().getUserId(), report.get("uid").getAsString());
        assertEquals("3", report.get("share_type").getAsString());
        assertEquals("9", report.get("activity").getAsString());
        assertEquals("1", report.get("cityid").getAsString());
    }

    @Test
    public void aSignedOutUserSignsInFirstAndThenShares() throws Exception {
        ShareWebActivity page = openPage();
        WebViewClient client = shadowOf(web(page)).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web(page), SHARE_LINK));

        // With no user logged in, the link starts the phone login instead of the share host, and
        // nothing is reported yet.
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LogIn_PhoneActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, awaitSharesNow());

        // a sign-in that is given up shares nothing
        shadowOf(page).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        logIn("13800000002");
        // After a login, RESULT_OK on the same request resumes the pending share with the new
        // session.
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        assertSharedToWeChatFriend(shadowOf(page).getNextStartedActivity());
        assertEquals(1, awaitShares().size());
    }

    @Test
    public void theMemberBalancePagesShareLinkSharesTheBackendsContent() throws Exception {
        chosenCity();
        logIn("13800000003");
        // as MembershipPayActivity opens it for a new member
        android.os.Bundle member = new android.os.Bundle();
        member.putBoolean("member", true);
        Activity pay = Robolectric.buildActivity(Activity.class).setup().get();
        // showWebActivityWithData starts ShareWebActivity from a plain activity, and the intent it
        // started is then built into the page.
        MyHelp.showWebActivityWithData(pay, "http://service.example/api/guest/memBalance", member);
        ShareWebActivity page = Robolectric.buildActivity(ShareWebActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        String loaded = shadowOf(web(page)).getLastLoadedUrl();
        Matcher link = Pattern.compile("href=\"(share:///[^\"]*)\"").matcher(page(loaded));
        assertTrue(loaded, link.find());

        assertTrue(shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), link.group(1)));
        // Unlike the ralsario link, this link starts ShareMainActivity with share-info JSON under
        // shareInfoKey, which ShareParser reads back here.
        Intent share = awaitStarted(page);
        assertEquals(ShareMainActivity.class.getName(), share.getComponent().getClassName());
        ShareInfoBean info = new ShareParser().parseShareInfo(share.getStringExtra(ShareMainActivity.shareInfoKey));
        assertEquals("送你20元保洁代金券", info.getTitlewx());
        assertTrue(info.getTargetUrlqq(), info.getTargetUrlqq().startsWith("http://static.example/fe/invite.html?code=DJ20"));

        // the share panel: its QQ好友 and 微信好友 rows reach QQ (one that takes shares) and WeChat
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionCode = 30;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        // Tencent.reset clears the last share, so the wait below sees only this tap's share.
        Tencent.reset();
        tapRow(share, "QQ好友");
        await(() -> Tencent.lastShare() != null);
        assertEquals(info.getTitleqq(), Tencent.lastShare().getString("title"));
        tapRow(share, "微信好友");
        // Each platform gets its own title field from the share info: the QQ share uses getTitleqq
        // and the WeChat request uses getTitlewx.
        assertEquals(info.getTitlewx(), awaitWeChatRequest().message.title);

        // 取消 closes the panel once its exit animation has played
        Activity host = Robolectric.buildActivity(ShareMainActivity.class, share).setup().get();
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.share_cancel_button).performClick();
        // Steps the looper one task at a time until the host is finishing, so the panel can still
        // be seen showing while its exit animation runs.
        while (!host.isFinishing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(panel.isShowing());
        waitFor("the panel's exit", () -> !panel.isShowing());
    }

    /** Opens the share panel of the share intent and taps its row of this text. */
    private static void tapRow(Intent share, String row) throws Exception {
        // Each call builds a new host, so the latest dialog is this call's panel.
        Robolectric.buildActivity(ShareMainActivity.class, share).setup();
        Dialog panel = ShadowDialog.getLatestDialog();
        waitFor(row, () -> text(panel.getWindow().getDecorView(), row) != null);
        View item = text(panel.getWindow().getDecorView(), row);
        GridView grid = (GridView) panel.findViewById(R.id.share_gridview);
        // Climbs from the text view up to the grid's direct child, because performItemClick and
        // getPositionForView need the row view itself.
        while (item.getParent() != grid) {
            item = (View) item.getParent();
        }
        grid.performItemClick(item, grid.getPositionForView(item), 0);
    }

    /**
     * Reads the share count once without waiting, for checks that nothing has been reported yet.
     */
    private static int awaitSharesNow() {
        return new JsonParser().parse(Backend.dump("shares")).getAsJsonArray().size();
    }
}
