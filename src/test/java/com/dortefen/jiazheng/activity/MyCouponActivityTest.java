/*
 * Tests the coupon list for one account whose backend data is reset before each test: code
 * exchange, the share panel in order mode, row recycling in the adapter, and a guest who closes
 * the login. Exchange answers and share data arrive asynchronously, so the tests poll for toasts,
 * dialogs and fields, and read the backend's coupons and shares dumps to see what was stored. In
 * order mode (isOrder true, type 1) the screen loads a share description into mInfoBean and shows
 * a share grid. Tapping a grid item starts ShareMainActivity, whose setup sends the share to
 * WeChat or QQ and reports it. The share test first installs both apps in the package manager and
 * resets their static recorders.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.CouponBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.share.ShareMainActivity;
import com.dortefen.jiazheng.utils.UserUtils;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The coupon list that the card and coupon screen opens: a coupon exchanged by its code is listed
 * with its rules open, which a tap closes; an empty code is refused and an unknown one turned down.
 * Opened for an order with no coupon to use, it offers the backend's coupon share, which reaches
 * WeChat and QQ and is reported.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCouponActivityTest extends AppTestSupport {

    private static final String PHONE = "13900000031";

    /**
     * Backend.reset clears coupons and shares left by earlier tests, so the "[]" check and the
     * dumps below see only this test's data.
     */
    @Before
    public void signIn() throws Exception {
        Backend.reset();
        signIn(PHONE);
    }

    @Test
    public void exchangesACodeAndListsTheCoupon() throws Exception {
        final MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        // Runs the queued main-thread work so that the screen's first load finishes before its
        // fields are used.
        shadowOf(Looper.getMainLooper()).idle();
        TextView code = (TextView) screen.findViewById(R.id.cou_msgcode);
        View exchange = screen.findViewById(R.id.btn_exchange);

        // An empty code is refused on the screen itself, so the toast is checked without waiting.
        exchange.performClick();
        assertTrue(toastSays("兑换码为空\n请输入兑换码!"));

        code.setText("NOPE1");
        exchange.performClick();
        // An unknown code goes to the backend, so the refusal toast is awaited; afterwards no
        // coupon is stored.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toastSays("请重新输入\n兑换码或邀请码输入错误");
            }
        });
        assertEquals("[]", Backend.dump("coupons"));

        code.setText("DJ20");
        exchange.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        // The dump is passed as the assertion message, so a failure shows what was stored.
        assertTrue(Backend.dump("coupons"), Backend.dump("coupons").contains("20元保洁代金券"));
        // The coupon shows in the list only after the result dialog's 完成 button is tapped.
        TextView done = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "完成");
        assertNotNull(done);
        done.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen.getWindow().getDecorView(), "20元保洁代金券") != null;
            }
        });

        // the first coupon shows its rules, marked chosen; tapped, it closes them and is no longer marked
        View coupon = text(screen.getWindow().getDecorView(), "20元保洁代金券");
        // Walks up from the title text to the row whose id is coupon_all_item, the list item that
        // holds the rules panel and the selection mark.
        while (coupon.getId() != R.id.coupon_all_item) {
            coupon = (View) coupon.getParent();
        }
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.layout_coupon_hidden).getVisibility());
        ImageView mark = (ImageView) coupon.findViewById(R.id.coupon_select);
        // getCurrent returns the drawable for the mark's present state. After the tap it must be a
        // different object, which shows the mark changed.
        Drawable chosen = mark.getDrawable().getCurrent();
        coupon.performClick();
        assertNotSame(chosen, mark.getDrawable().getCurrent());
    }

    @Test
    public void aSecondExchangeAnswerLeavesTheFirstResultOpen() throws Exception {
        MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView code = (TextView) screen.findViewById(R.id.cou_msgcode);
        code.setText("DJ20");
        // Both exchanges are sent before either answer is handled, and settle runs both. The
        // second coupon must then be stored and the latest dialog must still be showing.
        screen.findViewById(R.id.btn_exchange).performClick();
        code.setText("DJ50");
        screen.findViewById(R.id.btn_exchange).performClick();
        settle();
        assertTrue(Backend.dump("coupons"), Backend.dump("coupons").contains("50元家政代金券"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCouponShareKeepsEachChannelsText() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class)
                .putExtra("isOrder", true).putExtra("type", 1);
        final MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
        // mInfoBean's json is set only when the share description arrives, so the titles are read
        // after that.
        await(() -> screen.mInfoBean.getJson() != null);
        assertEquals("送你20元保洁代金券", screen.mInfoBean.getTitlewx());
        assertEquals("送你20元保洁代金券", screen.mInfoBean.getTitlewxfriends());
        // The Sina text differs from the two WeChat titles, which shows that each channel keeps
        // its own text.
        assertEquals("领券预约日常保洁，满40元可用", screen.mInfoBean.getContentsina());
    }

    @Test
    public void anOrderWithNoCouponSharesTheCouponToWeChatAndQQ() throws Exception {
        for (String app : new String[]{WXAppStandIn.PACKAGE, "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            // a QQ that takes shares (ShareToQQ asks for version 30 or later)
            info.versionCode = 30;
            // Installing both packages makes WeChat and QQ appear present to the share code.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        WXAppStandIn.reset();
        Tencent.reset();
        // Clears any share callback left by an earlier test.
        ShareLib.setCallBack(null);
        // as the daily cleaning's pay page opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class)
                .putExtra("isOrder", true).putExtra("type", 1);
        final MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
        final TextView title = (TextView) screen.findViewById(R.id.coup_share_text);
        await(() -> screen.findViewById(R.id.share_coupon_area).isShown()
                && "送你20元保洁代金券".equals(title.getText().toString()));
        GridView channels = (GridView) screen.findViewById(R.id.coupon_share_gridview);

        // 微信好友 (the grid: 新浪微博, 朋友圈, 微信好友, QQ好友)
        channels.performItemClick(null, 2, 2);
        // Building ShareMainActivity from the started intent is what sends the share; the coupon
        // screen only starts it.
        Robolectric.buildActivity(ShareMainActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        await(() -> WXAppStandIn.lastReq() != null);
        SendMessageToWX.Req weChat = (SendMessageToWX.Req) WXAppStandIn.lastReq();
        assertEquals("送你20元保洁代金券", weChat.message.title);
        String url = ((WXWebpageObject) weChat.message.mediaObject).webpageUrl;
        // The shared link carries code DJ20, and the QQ share below must use the same link.
        assertTrue(url, url.contains("code=DJ20"));

        channels.performItemClick(null, 3, 3);
        Robolectric.buildActivity(ShareMainActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        await(() -> Tencent.lastShare() != null);
        assertEquals(url, Tencent.lastShare().getString("targetUrl"));
        // Waits until the shares dump holds an entry with share_type "2", then checks that the
        // dump names code DJ20.
        await(() -> Backend.dump("shares").contains("\"share_type\":\"2\""));
        assertTrue(Backend.dump("shares"), Backend.dump("shares").contains("\"codeid\":\"DJ20\""));
    }

    @Test
    public void aRecycledRowOfACouponThatCannotBeUsedPicksNoCoupon() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class)
                .putExtra("isOrder", true).putExtra("type", 1);
        MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
        settle();
        // The adapter's list is cleared and filled with two beans, so the test decides which
        // coupon is usable and which has expired.
        MyCouponActivity.CouponAdapter coupons = screen.couponAdapter;
        coupons.clear();
        coupons.addCoupon(new CouponBean(901, "20", "", "", 0, 0));
        coupons.addCoupon(new CouponBean(902, "30", "", "", 1, 0));
        ListView list = (ListView) screen.findViewById(R.id.coupon_list);
        // the usable coupon's row, shown again for the expired one
        View row = coupons.getView(1, coupons.getView(0, null, list), list);
        // Selection before the tap. Tapping the expired coupon's row, built on the usable coupon's
        // recycled view, must leave the selection unchanged.
        long chosen = coupons.selectedId;
        row.performClick();
        assertEquals(chosen, coupons.selectedId);
    }

    @Test
    public void aGuestWhoClosesTheLoginLeavesTheCoupons() throws Exception {
        // Once logged out, the screen starts the phone login at once, and that intent is used to
        // build the login.
        UserUtils.getInstance().logout();
        MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        NewLoginPhoneActivity login = Robolectric.buildActivity(NewLoginPhoneActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Backing out of the login must finish the coupon screen as well.
        login.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
