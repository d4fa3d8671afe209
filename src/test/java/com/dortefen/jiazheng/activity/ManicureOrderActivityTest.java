/*
 * Drives the manicure order form under Robolectric against the test backend. Most cases sign a
 * phone in, set city 1, save an address through the guest API, open the form with type 26 and wait
 * for the phone to show. A time is then handed back from the time page with receiveResult, and the
 * sure button enables once a manicurist is matched. confirm sends the order through the
 * confirmation dialog and reads the created row back from the backend. The cases cover a plain
 * booking, the refusals without an address or a time, a fully booked slot, a style booked from the
 * gallery and a manicurist picked from the worker list.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.XListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The manicure order form: the user's address from the backend; the time from the time page; a
 * manicurist near the address free then is matched, and the confirmed order is created on the
 * backend and handed to the result page. A style booked from the gallery comes with its name,
 * length and price, which the order takes, with the removal of old nails when chosen. Without an
 * address or a time it goes no further; when no manicurist is free then, the time is dropped. A
 * manicurist chosen from the list shows on the form with her picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManicureOrderActivityTest extends AppTestSupport {

    /**
     * The address is saved on the backend before the form opens, because the form loads it when it
     * starts; the order row later shows how address and gate number were joined.
     */
    @Test
    public void theHandManicureIsBookedWithAManicuristNearTheAddress() throws Exception {
        // Clears bookings left by earlier tests so a manicurist near the address is free for the
        // slot.
        Backend.reset();
        String token = signIn("13800000041");
        UserUtils.getInstance().setCurrentCityID("1");
        get("/service.example/api/guest/saveUserAddress?phone=13800000041"
                + "&address=望京SOHO&gateNo=T3-1208&city=北京&gps=116.4807,39.9964", token);
        final ManicureOrderActivity form = open();
        // The phone number appearing in the form's views marks that the user's address has been
        // loaded.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(form.getWindow().getDecorView(), "13800000041") != null;
            }
        });
        // Type 26 gives the form the hand manicure title.
        assertEquals("手部美甲", ((TextView) form.findViewById(R.id.title_text)).getText().toString());

        form.findViewById(R.id.manicure_text_date).performClick();
        Intent timeIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(AppointmentTimeActivity.class.getName(), timeIntent.getComponent().getClassName());
        // The form passes its own type 26 on to the time page.
        assertEquals(26, timeIntent.getIntExtra("type", 0));
        // the time page hands back tomorrow 10:00 for the two hours
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime());
        // receiveResult delivers the intent as if the time page had returned RESULT_OK with the
        // range 10:00-12:00 for tomorrow.
        shadowOf(form).receiveResult(timeIntent, Activity.RESULT_OK,
                new Intent().putExtra("time", day + " 10:00-12:00").putExtra("canXiejia", true));
        // The sure button becomes enabled once a manicurist free at that time has been matched,
        // which happens after a backend round trip.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.findViewById(R.id.manicure_sure_button1).isEnabled();
            }
        });

        JsonObject row = confirm(form);
        assertEquals(26, row.get("type").getAsInt());
        // Only the start of the range 10:00-12:00 becomes the execute time, with seconds added:
        // day + " 10:00:00".
        assertEquals(day + " 10:00:00", row.get("executeTime").getAsString());
        // Address 望京SOHO and gate T3-1208 are joined with nothing between them, giving
        // 望京SOHOT3-1208.
        assertEquals("望京SOHOT3-1208", row.get("clientlocal").getAsString());
        // Sending the order finishes the form.
        assertTrue(form.isFinishing());
    }

    /**
     * A phone that has never saved an address leaves the form without one, so every step that
     * needs an address stops with a toast.
     */
    @Test
    public void withoutAnAddressOrATimeTheFormGoesNoFurther() throws Exception {
        // a new user: no address kept
        signIn("13800000042");
        UserUtils.getInstance().setCurrentCityID("1");
        ManicureOrderActivity form = open();
        // Runs the form's queued start-up work before the clicks.
        shadowOf(Looper.getMainLooper()).idle();

        // The date row and the manicurist row refuse with the same address toast.
        form.findViewById(R.id.manicure_text_date).performClick();
        assertTrue(toastSays("请先填写服务地点"));
        form.findViewById(R.id.manicurer_layout).performClick();
        assertTrue(toastSays("请先填写服务地点"));
        // Neither click started an activity.
        assertNull(shadowOf(form).getNextStartedActivity());
        // no time: the coupons wait for it, and the order can't be sent
        form.findViewById(R.id.manicure_text_youhui).performClick();
        // The coupon row asks for a time, not an address, even though neither is set here.
        assertTrue(toastSays("请先选择服务时间"));
        assertNull(shadowOf(form).getNextStartedActivity());
        // With no time there is no match, so sending stays disabled.
        assertFalse(form.findViewById(R.id.manicure_sure_button1).isEnabled());
    }

    @Test
    public void noManicuristFreeThenDropsTheTimeAndLeadsBackToTheTimePage() throws Exception {
        Backend.reset();
        // The booking below and the form's choice use the same day, so the slots overlap.
        String day = tomorrow();
        // another user has the manicurist tomorrow 10:00 to 12:00
        OrderTestSupport.book(signIn("13800000045"),
                "type=26&sid=9005&time=" + day + " 10:00:00&hour=2&address=望京SOHO");

        // The second user asks for the same place at the same hours, so the only manicurist near
        // it, already held by sid 9005, is not free.
        final ManicureOrderActivity busy = openWithAddress("13800000046", "望京SOHO", "116.4807,39.9964");
        chooseTime(busy, day + " 10:00-12:00");
        // Ends once the latest dialog is showing and contains the all-booked message.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && shown(dialog.getWindow().getDecorView(), "附近的美甲师都已被预约") != null;
            }
        });
        // the time is dropped; the dialog leads to the time page again
        assertEquals("", ((TextView) busy.findViewById(R.id.manicure_text_date)).getText().toString());
        assertFalse(busy.findViewById(R.id.manicure_sure_button1).isEnabled());
        // The dialog's 查看可预约时间 button opens the time page again.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看可预约时间").performClick();
        assertEquals(AppointmentTimeActivity.class.getName(), shadowOf(busy).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Walks from the manicure page's look button into the gallery web screen, takes the first
     * booking link from the served page and lets the WebView client route it, so the form opens
     * with the style's extras.
     */
    @Test
    public void aStyleOfTheGalleryIsBookedForItsLengthWithTheOldNailsRemoved() throws Exception {
        Backend.reset();
        UserUtils.getInstance().setCurrentCityID("1");
        signIn("13800000049");
        ManicureActivity page = Robolectric.buildActivity(ManicureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManicureActivity.class)).setup().get();
        page.findViewById(R.id.manicure_looklook).performClick();
        Intent galleryIntent = shadowOf(page).getNextStartedActivity();
        // The gallery opens in the general WebActivity, not in ManicureGalleryWebActivity.
        assertEquals(WebActivity.class.getName(), galleryIntent.getComponent().getClassName());
        WebActivity gallery = Robolectric.buildActivity(WebActivity.class, galleryIntent).setup().get();
        WebView web = (WebView) gallery.findViewById(R.id.web_openurl);
        // the first style's "book" link on the gallery page
        Matcher link = Pattern.compile("href=\"(ralsario://appointment[^\"]*)\"").matcher(new Scanner(
                new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next());
        assertTrue(link.find());
        // Calling the client's shouldOverrideUrlLoading with the link acts like a tap on it,
        // making the gallery start the order form.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        Intent formIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ManicureOrderActivity.class.getName(), formIntent.getComponent().getClassName());

        // The intent the gallery produced is the one the form opens with, so the style's extras
        // reach it.
        final ManicureOrderActivity form = openWithAddress("13800000049", "望京SOHO", "116.4807,39.9964", formIntent);
        // The style's name, its 90-minute length and its price of 168.0 show on the form as they
        // came.
        assertEquals("法式美甲", ((TextView) form.findViewById(R.id.manicure_name)).getText().toString());
        assertEquals("耗时90分钟", ((TextView) form.findViewById(R.id.manicure_time)).getText().toString());
        assertEquals("￥168.0", ((TextView) form.findViewById(R.id.manicure_price)).getText().toString());
        ((CheckBox) form.findViewById(R.id.manicure_check)).setChecked(true);
        String day = tomorrow();
        // The slot 14:00-15:30 spans the style's 90 minutes.
        chooseTime(form, day + " 14:00-15:30");

        JsonObject row = confirm(form);
        // the style's price, as the form showed it
        assertEquals("168", row.get("totalPrice").getAsString());
        // The request kept with the row carries style id 301, the 90 minutes sent as 1.5 hours,
        // xiejia 1 from the checked removal box, and the slot start with seconds added.
        JsonObject sent = row.getAsJsonObject("request");
        assertEquals("301", sent.get("meijiastyle").getAsString());
        assertEquals("1.5", sent.get("hour").getAsString());
        assertEquals("1", sent.get("xiejia").getAsString());
        assertEquals(day + " 14:00:00", sent.get("time").getAsString());
    }

    @Test
    public void aManicuristChosenFromTheListShowsOnTheForm() throws Exception {
        Backend.reset();
        final ManicureOrderActivity form = openWithAddress("13800000047", "望京SOHO", "116.4807,39.9964");
        chooseTime(form, tomorrow() + " 10:00-12:00");
        // Waits until a manicurist is matched, as the manicurist row needs a time before it opens
        // the list.
        await(() -> form.findViewById(R.id.manicure_sure_button1).isEnabled());
        form.findViewById(R.id.manicurer_layout).performClick();
        Intent listIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(WorkerListFrameActivity.class.getName(), listIntent.getComponent().getClassName());
        WorkerListFrameActivity list = Robolectric.buildActivity(WorkerListFrameActivity.class, listIntent).setup().get();
        final XListView workers = (XListView) list.findViewById(R.id.ayi_list);
        // XListView counts its header and footer views in the adapter, so the count must exceed
        // both together before any worker row exists.
        await(() -> workers.getAdapter() != null
                && workers.getAdapter().getCount() > workers.getHeaderViewsCount() + workers.getFooterViewsCount());
        // The first worker's row is the child right after the header views.
        View first = workers.getChildAt(workers.getHeaderViewsCount());
        // The row is clicked as an item before its choose area is tapped.
        workers.performItemClick(first, workers.getHeaderViewsCount(), 0);
        first.findViewById(R.id.ayi_item_choose_layout).performClick();
        // Choosing a worker starts the order form again with the chosen worker in the intent.
        Intent chosen = shadowOf(list).getNextStartedActivity();
        assertEquals(ManicureOrderActivity.class.getName(), chosen.getComponent().getClassName());

        // back to the open form (single top): her card from the backend, her picture for the icon
        form.onNewIntent(chosen);
        // The avatar becoming visible marks that her card has been loaded from the backend.
        await(() -> form.findViewById(R.id.manicurer_touxiang).getVisibility() == View.VISIBLE);
        assertEquals("周美甲师", ((TextView) form.findViewById(R.id.manicurer_name)).getText().toString());
        // Once the avatar shows, the plain manicurist image is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.manicurer_image).getVisibility());
    }

    /** The form as the manicure page opens it. */
    private static ManicureOrderActivity open() {
        // Opens the form with the extras the manicure page gives it, type 26 and youmeng
        // main_meijia; no address is saved first.
        return Robolectric.buildActivity(ManicureOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManicureOrderActivity.class)
                        .putExtra("type", 26).putExtra("youmeng", "main_meijia")).setup().get();
    }

    /**
     * Uses the same default intent as open, but saves the address before the form is built.
     */
    private static ManicureOrderActivity openWithAddress(String phone, String address, String gps) throws Exception {
        return openWithAddress(phone, address, gps, new Intent(RuntimeEnvironment.getApplication(), ManicureOrderActivity.class)
                .putExtra("type", 26).putExtra("youmeng", "main_meijia"));
    }

    /**
     * Signs the phone in, sets city 1 and saves the address and gps for that phone before building
     * the form. The form is returned only after the phone shows in its views, so callers get a
     * form whose address has been loaded.
     */
    private static ManicureOrderActivity openWithAddress(final String phone, String address, String gps, Intent intent) throws Exception {
        String token = signIn(phone);
        UserUtils.getInstance().setCurrentCityID("1");
        get("/service.example/api/guest/saveUserAddress?phone=" + phone
                + "&address=" + address + "&gps=" + gps, token);
        final ManicureOrderActivity form = Robolectric.buildActivity(ManicureOrderActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(form.getWindow().getDecorView(), phone) != null;
            }
        });
        return form;
    }

    /** The time page hands this time back to the form. */
    private static void chooseTime(ManicureOrderActivity form, String time) {
        form.findViewById(R.id.manicure_text_date).performClick();
        // The started intent is taken only so it can be answered; its target is checked in the
        // tests that need it.
        Intent timeIntent = shadowOf(form).getNextStartedActivity();
        // canXiejia is always handed back as true, whatever the time.
        shadowOf(form).receiveResult(timeIntent, Activity.RESULT_OK,
                new Intent().putExtra("time", time).putExtra("canXiejia", true));
    }

    private static String tomorrow() {
        // Adding one day rolls over month and year ends; the result is formatted as yyyy-MM-dd.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime());
    }

    /** Sends the form's order once a manicurist is matched; returns the backend's row of it. */
    private static JsonObject confirm(final ManicureOrderActivity form) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.findViewById(R.id.manicure_sure_button1).isEnabled();
            }
        });
        // The returned intent is the one started after the dialog is confirmed.
        Intent result = OrderTestSupport.confirmInDialog(form, R.id.manicure_sure_button1);
        assertEquals(AppointmentResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(form.isFinishing());
        // The order extra is an OrderBean whose id is used to read the backend's row.
        return order(((OrderBean) result.getSerializableExtra("order")).getOrderId());
    }

}
