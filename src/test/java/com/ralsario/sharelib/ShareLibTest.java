/*
 * Opens the share panel the way the app does and drives it under Robolectric. showShareDialog only
 * starts ShareDialogActivity, so each test builds that activity from the captured intent and
 * clicks its grid cells. WeChat requests are read back from WXAppStandIn. WeChat's answer is
 * replayed by building WXEntryActivity from the intent the panel starts. What the library reports
 * is gathered as strings, from callBack into results and from listener into toasts. Static state
 * that would carry between tests, the last WeChat request and Utils' last-click time, is reset in
 * setUp.
 */
package com.ralsario.sharelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.ralsario.sharelib.fragment.Template1Fragment;
import com.ralsario.sharelib.listener.ShareLibListener;
import com.ralsario.sharelib.utils.Utils;
import com.dortefen.jiazheng.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAppStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The share panel as the app opens it (ShareLib.showShareDialog): its grid of channels, a channel
 * handing its message to the channel's SDK, and the result coming back through ShareCallBack.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareLibTest {

    private static final String JSON = "{\"title\":\"到家\",\"content\":\"家政服务\",\"logkey\":\"about\",\"panels\":["
            + "{\"panelKey\":\"weixin_friends\",\"panelData\":{\"title\":\"T\",\"content\":\"C\",\"linkUrl\":\"https://m.example/s?a=1\"}},"
            + "{\"panelKey\":\"weixin_chat\",\"panelData\":{\"title\":\"T\",\"content\":\"C\",\"linkUrl\":\"https://m.example/s?a=1\"}},"
            + "{\"panelKey\":\"sinaweibo\",\"panelData\":{\"title\":\"T\",\"linkUrl\":\"https://m.example/s\"}},"
            + "{\"panelKey\":\"copylink\",\"panelData\":{\"linkUrl\":\"https://m.example/s\"}}]}";

    private final List<String> results = new ArrayList<String>();
    /**
     * Toast texts in the order shown; tests compare toasts.toString() with the expected list, such
     * as [分享到朋友圈成功].
     */
    private final List<String> toasts = new ArrayList<String>();
    /**
     * Each callback is stored as "success " or "failed " plus its message. results.toString() then
     * reads like [failed usercancel], and a success body is parsed as JSON after stripping the
     * prefix.
     */
    private final ShareCallBack callBack = new ShareCallBack() {
        @Override
        public void onSuccess(String msg) {
            results.add("success " + msg);
        }

        @Override
        public void onFailed(String msg) {
            results.add("failed " + msg);
        }
    };
    private final ShareLibListener listener = new ShareLibListener() {
        // Log lines are dropped; no test checks them.
        @Override
        public void onWriteLog(Context context, String tag, String msg) {
        }

        @Override
        public void showToast(Context context, String msg) {
            toasts.add(msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        SafeModeLoop.takeOut();
        // Clears the last WeChat request, so lastReq() stays null until this test's own share
        // sends one.
        WXAppStandIn.reset();
        forgetLastClick();
    }

    /** Clicks less than a second apart are dropped as repeats; a user's next tap comes later. */
    private static void forgetLastClick() throws Exception {
        // setLong with a null target shows timestamp is a static field of Utils, so a click from
        // the previous test would still be on record; zero makes the next click count as the
        // first.
        Field timestamp = Utils.class.getDeclaredField("timestamp");
        timestamp.setAccessible(true);
        timestamp.setLong(null, 0L);
    }

    private static void installWeChat() {
        // A package registered under WXAppStandIn.PACKAGE makes WeChat show as installed. Tests
        // that skip this get the 您尚未安装微信 toast and no request.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXAppStandIn.PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    private ShareDialogActivity openPanel(String json) {
        // A plain activity is the caller. The test reads the intent it started, checks the target
        // and builds ShareDialogActivity with setup(), which runs it through to resumed.
        Activity host = Robolectric.setupActivity(Activity.class);
        ShareLib.showShareDialog(host, json, callBack, listener);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShareDialogActivity.class, intent).setup().get();
    }

    private static void click(ShareDialogActivity panel, int position) {
        GridView grid = (GridView) panel.findViewById(R.id.gridView);
        // A fresh cell is taken from the adapter and its icon clicked, which runs the click
        // handler the cell carries without laying out the grid.
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.findViewById(R.id.iv_icon).performClick();
    }

    /** Opens the QR template (the panel's "share_qrcode") of a share whose template has this modData. */
    private ActivityController<SendSnapShotActivity> openQrTemplate(String modData) {
        // The share has one panel, share_qrcode, so cell 0 opens the QR template, whose own grid
        // offers weixin_chat alone. showShareDialog is called here without the listener.
        String json = "{\"title\":\"到家\",\"panels\":[{\"panelKey\":\"share_qrcode\",\"panelData\":{"
                + "\"modKey\":\"modlirensimple\",\"modData\":" + modData + ",\"panels\":[{\"panelKey\":\"weixin_chat\"}]}}]}";
        Activity host = Robolectric.setupActivity(Activity.class);
        ShareLib.showShareDialog(host, json, callBack);
        ShareDialogActivity panel = Robolectric.buildActivity(ShareDialogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        click(panel, 0);
        // Returns the controller rather than the activity, so a test can recreate the snapshot
        // screen.
        return Robolectric.buildActivity(SendSnapShotActivity.class, shadowOf(panel).getNextStartedActivity()).setup();
    }

    /** Runs the main looper until the background image load has handed the message on. */
    private static SendMessageToWX.Req awaitWeChatRequest() throws InterruptedException {
        // Polls up to 200 times at 10 ms, about two seconds, running queued main-looper work on
        // each pass. It then returns whatever lastReq holds, null if nothing came.
        for (int i = 0; i < 200 && WXAppStandIn.lastReq() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (SendMessageToWX.Req) WXAppStandIn.lastReq();
    }

    @Test
    public void sharesTheLinkToWeChatMomentsAndReportsWhatWasShared() throws Exception {
        installWeChat();
        ShareDialogActivity panel = openPanel(JSON);
        // Both come straight from JSON: 到家 and 家政服务 joined, and one cell per panel.
        assertEquals("到家-家政服务", ((TextView) panel.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(4, ((GridView) panel.findViewById(R.id.gridView)).getAdapter().getCount());

        // Cell 0 is weixin_friends, which WeChat receives as a timeline share. hmsr follows the
        // link's existing query with &, and the request carries a thumbnail.
        click(panel, 0);
        SendMessageToWX.Req req = awaitWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("T", req.message.title);
        assertEquals("https://m.example/s?a=1&hmsr=share_link_weixin_friends_about",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);

        // WeChat answers by starting the app's WXEntryActivity, which hands the answer back.
        shadowOf(Looper.getMainLooper()).idle();
        // The panel, not the host, starts WXEntryActivity; building it runs WeChat's answer back
        // through ShareCallBack.
        Intent answer = shadowOf(panel).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();

        // Exactly one success, whose JSON names the shared panel under msgData.panels, one toast
        // for the moments share, and the panel finishing itself.
        assertEquals(1, results.size());
        JSONObject success = new JSONObject(results.get(0).substring("success ".length()));
        assertEquals("sharesuccess", success.getString("msgKey"));
        assertEquals("weixin_friends", success.getJSONObject("msgData").getJSONArray("panels")
                .getJSONObject(0).getString("panelKey"));
        assertEquals("[分享到朋友圈成功]", toasts.toString());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void withoutWeChatTheUserIsToldAndNothingIsSent() throws Exception {
        ShareDialogActivity panel = openPanel(JSON);
        // Cell 1 is weixin_chat. WeChat was not installed in this test, so nothing is sent, the
        // not-installed toast shows and callBack hears nothing.
        click(panel, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(WXAppStandIn.lastReq());
        assertEquals("[您尚未安装微信]", toasts.toString());
        assertTrue(results.isEmpty());
    }

    @Test
    public void aCopiedLinkIsReportedWhenThePanelCloses() throws Exception {
        ShareDialogActivity panel = openPanel(JSON);
        // Cell 3 is copylink: the tagged link goes to the clipboard at once, but no result is
        // reported while the panel stays open.
        click(panel, 3);
        ClipboardManager clipboard = (ClipboardManager) panel.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.example/s?hmsr=share_link_copylink_about",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(results.isEmpty());

        // cancelShare is called directly with a null view; closing after a copy reports one result
        // naming the copylink panel.
        panel.cancelShare(null);
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).contains("\"panelKey\":\"copylink\""));
    }

    @Test
    public void closingWithoutSharingIsAUserCancel() {
        ShareDialogActivity panel = openPanel(JSON);
        // Back with nothing shared reports failed with the message usercancel.
        panel.onBackPressed();
        assertEquals("[failed usercancel]", results.toString());
    }

    @Test
    public void anUnreadableShareIsNotSupportedAndOpensNoPanel() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Text that is not JSON fails at once with nosupport, and no panel activity is started.
        ShareLib.showShareDialog(host, "not json", callBack, listener);
        assertEquals("[failed nosupport]", results.toString());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aSnapshotOfTheQrTemplateGoesToAWeChatChatAndIsReportedOnClose() throws Exception {
        installWeChat();
        // The template offers two channels, weixin_chat at 0 and save_photo at 1; modData gives
        // the title shown and the link for the QR code.
        String json = "{\"title\":\"到家\",\"panels\":[{\"panelKey\":\"share_qrcode\",\"panelData\":{"
                + "\"modKey\":\"modlirensimple\",\"modData\":{\"title\":\"保洁\",\"price\":\"99元\","
                + "\"linkUrl\":\"https://m.example/q\"},\"panels\":[{\"panelKey\":\"weixin_chat\"},"
                + "{\"panelKey\":\"save_photo\"}]}}]}";
        Activity host = Robolectric.setupActivity(Activity.class);
        ShareLib.showShareDialog(host, json, callBack);
        ShareDialogActivity panel = Robolectric.buildActivity(ShareDialogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        click(panel, 0);
        Intent snapIntent = shadowOf(panel).getNextStartedActivity();
        assertEquals(SendSnapShotActivity.class.getName(), snapIntent.getComponent().getClassName());
        SendSnapShotActivity snap = Robolectric.buildActivity(SendSnapShotActivity.class, snapIntent).setup().get();
        // Runs pending main-looper work before the template fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Template1Fragment template = (Template1Fragment) snap.getSupportFragmentManager()
                .findFragmentById(R.id.layout_template);
        View content = template.getView();
        assertEquals("保洁", ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((ImageView) content.findViewById(R.id.iv_qrCode)).getDrawable() instanceof BitmapDrawable);

        GridView grid = (GridView) content.findViewById(R.id.gridView);
        // The panel cell was clicked just before, well within a second, so the last-click time is
        // reset or this click would be dropped.
        forgetLastClick();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_icon).performClick();
        // Read without polling: the snapshot request is expected once the click returns, as image
        // data for a single chat, WXSceneSession.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAppStandIn.lastReq();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);

        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(snap).getNextStartedActivity()).setup();
        // A snapshot share is not reported at once but when the panel closes, under share_qrcode.
        assertTrue(results.isEmpty());
        panel.cancelShare(null);
        assertEquals(1, results.size());
        // The report nests the template's channel: msgData.panels[0] is share_qrcode, and its own
        // panels[0] is weixin_chat.
        JSONObject qr = new JSONObject(results.get(0).substring("success ".length()))
                .getJSONObject("msgData").getJSONArray("panels").getJSONObject(0);
        assertEquals("share_qrcode", qr.getString("panelKey"));
        assertEquals("weixin_chat", qr.getJSONArray("panels").getJSONObject(0).getString("panelKey"));
    }

    @Test
    public void aTemplateWhoseImageDidNotLoadIsNotSent() throws Exception {
        installWeChat();
        // modData names an image at a loopback port where the load is expected to fail; with no
        // image loaded, the click must send nothing.
        SendSnapShotActivity snap = openQrTemplate("{\"title\":\"保洁\",\"linkUrl\":\"https://m.example/q\","
                + "\"imageUrl\":\"http://127.0.0.1:1/none.png\"}").get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) snap.findViewById(R.id.gridView);
        // Reset again because openQrTemplate clicked the panel cell just before.
        forgetLastClick();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_icon).performClick();
        assertNull(WXAppStandIn.lastReq());
    }

    @Test
    public void aRecreatedSnapshotScreenShowsOneTemplate() throws Exception {
        ActivityController<SendSnapShotActivity> snap = openQrTemplate("{\"title\":\"保洁\",\"linkUrl\":\"https://m.example/q\"}");
        // After recreation the screen must hold a single fragment, so the template is not added a
        // second time.
        snap.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, snap.get().getSupportFragmentManager().getFragments().size());
    }
}
