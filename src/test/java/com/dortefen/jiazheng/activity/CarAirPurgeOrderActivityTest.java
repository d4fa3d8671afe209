package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.ConfirmOrderDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The car air purge order: the form of a car series, with the signed-in user's phone and last
 * address; it refuses to go on without a time, and once confirmed creates the order, at the
 * series' price, on the backend and hands it to the result page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarAirPurgeOrderActivityTest extends AppTestSupport {

    @Test
    public void aSignedInUserBooksTheCarAirPurgeOfASeries() throws Exception {
        signIn("13800000011");
        Context app = RuntimeEnvironment.getApplication();
        // The address row joins commonlyAddress and commonlyDoorId with no separator: 望京SOHO +
        // T1-1001 is shown as 望京SOHOT1-1001, the value that later reaches clientlocal.
        PreferenceUtil.putString(app, "commonlyAddress", "望京SOHO");
        PreferenceUtil.putString(app, "commonlyDoorId", "T1-1001");
        PreferenceUtil.putString(app, "location", "116.48,39.99");

        // seriesPrice 158 is the only price given; both the confirm dialog and the order's
        // totalPrice must carry it unchanged.
        Intent intent = new Intent(app, CarAirPurgeOrderActivity.class)
                .putExtra("seriesname", "宝马5系").putExtra("seriesid", 12).putExtra("seriesPrice", 158);
        CarAirPurgeOrderActivity form = Robolectric.buildActivity(CarAirPurgeOrderActivity.class, intent).setup().get();
        assertEquals("13800000011", text(form, R.id.text_mobile));
        assertEquals("望京SOHOT1-1001", text(form, R.id.text_location));
        assertEquals("宝马5系", text(form, R.id.cartype_value));

        // Without a time the tap only shows a toast; the null next activity proves nothing was
        // started.
        form.findViewById(R.id.sure_button).performClick();
        assertEquals("请选择服务时间", toast());
        assertNull(shadowOf(form).getNextStartedActivity());

        form.findViewById(R.id.text_date).performClick();
        // OK without moving the wheels takes the dialog's preset time, so only its format,
        // yyyy-MM-dd HH:mm, can be asserted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        String time = text(form, R.id.text_date);
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        form.findViewById(R.id.sure_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmOrderDialog);
        // The confirm dialog is looked for by the price text anywhere in its view tree, not in one
        // named view.
        assertTrue(shows(confirm.getWindow().getDecorView(), "158"));
        confirm.findViewById(R.id.sure_dialog_ok).performClick();

        // The order is created over the backend, so the result page's intent is waited for instead
        // of read at once.
        Intent result = awaitStarted(form);
        assertEquals(AppointmentResultActivity.class.getName(), result.getComponent().getClassName());
        OrderBean order = (OrderBean) result.getSerializableExtra(OrderBean.OrderBeanTag);
        JsonObject row = order(order.getOrderId());
        // type 11 and the service name come from the form itself; no extra of the intent sets
        // them.
        assertEquals(11, row.get("type").getAsInt());
        // the service, at the series' price that the form showed
        assertEquals("车内空气净化", row.get("ordertypevalue").getAsString());
        assertEquals("158", row.get("totalPrice").getAsString());
        // The backend keeps the picked minute with seconds added, so ":00" is appended to the
        // shown time before comparing.
        assertEquals(time + ":00", row.get("executeTime").getAsString());
        assertEquals("望京SOHOT1-1001", row.get("clientlocal").getAsString());
        assertTrue(form.isFinishing());
    }

    @Test
    public void theChosenCouponStaysOnTheOrderOfAnotherPhoneOnceItIsVerified() throws Exception {
        // Exchanging code DJ20 adds a coupon for this user; the last element of the coupons dump
        // is taken as the one just added.
        String token = signIn("13800000951");
        get("/service.example/api/guest/discount/exchange?code=DJ20", token);
        JsonArray coupons = new JsonParser().parse(Backend.dump("coupons")).getAsJsonArray();
        long coupon = coupons.get(coupons.size() - 1).getAsJsonObject().get("id").getAsLong();
        Context app = RuntimeEnvironment.getApplication();
        PreferenceUtil.putString(app, "commonlyAddress", "望京SOHO");
        PreferenceUtil.putString(app, "commonlyDoorId", "T1-1001");
        PreferenceUtil.putString(app, "location", "116.48,39.99");
        Intent intent = new Intent(app, CarAirPurgeOrderActivity.class)
                .putExtra("seriesname", "宝马5系").putExtra("seriesid", 12).putExtra("seriesPrice", 158);
        final CarAirPurgeOrderActivity form = Robolectric.buildActivity(CarAirPurgeOrderActivity.class, intent).setup().get();
        form.findViewById(R.id.text_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        // The coupon row takes taps only once it turns clickable after a time is chosen, so the
        // test waits for that first.
        await(() -> form.findViewById(R.id.qiche_text_youhui).isClickable());

        // the coupon picked on the coupon screen
        form.findViewById(R.id.qiche_text_youhui).performClick();
        // The coupon screen is never built; its answer, id plus fee "20", goes straight into
        // onActivityResult.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("couponId", coupon).putExtra("couponFee", "20"));
        // The label is built from couponFee: "20" shows as 使用20元代金券, and only then is the coupon
        // held by the form.
        await(() -> "使用20元代金券".equals(text(form, R.id.qiche_text_youhui)));

        // the service is for a friend's phone, which is verified first
        ((TextView) form.findViewById(R.id.text_mobile)).setText("13900000013");
        // A phone other than the signed-in one makes the confirm tap open LogIn_PhoneActivity
        // instead of the confirm dialog.
        form.findViewById(R.id.sure_button).performClick();
        Intent verify = shadowOf(form).getNextStartedActivity();
        assertEquals(LogIn_PhoneActivity.class.getName(), verify.getComponent().getClassName());
        // Returning the verified number lets the form go on to its confirm dialog, which is
        // accepted at once.
        shadowOf(form).receiveResult(verify, Activity.RESULT_OK, new Intent().putExtra("checkphone", "13900000013"));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_dialog_ok).performClick();

        OrderBean order = (OrderBean) awaitStarted(form).getSerializableExtra(OrderBean.OrderBeanTag);
        JsonObject row = order(order.getOrderId());
        assertEquals("13900000013", row.get("clienttele").getAsString());
        // discountid is stored as text, so the long id is compared through String.valueOf.
        assertEquals(String.valueOf(coupon), row.get("discountid").getAsString());
    }

    @Test
    public void itsAddressIsSearchedInTheCityChosenInTheCityList() throws Exception {
        signIn("13800000012");
        // 北京 as the city list leaves it; the older screens never picked a city of their own
        chosenCity();
        // The user's own current city is emptied, so the chosenCity set up above must be what the
        // search runs in.
        UserUtils.getInstance().setCurrentCity("");
        UserUtils.getInstance().setCurrentCityID("");
        final HourlyAddressSearchActivity search = searchedForWangjing();
        TextView words = (TextView) search.findViewById(R.id.edit_search_address);

        // 确定 without a row picked finds the typed place by its name
        words.setText("望京SOHO");
        ((TextView) search.findViewById(R.id.edit_address_detail)).setText("T1-1001");
        // With no row picked, 确定 looks the typed name up itself, so the result is awaited until
        // the page finishes.
        search.findViewById(R.id.btn_sure).performClick();
        await(search::isFinishing);
        Intent place = shadowOf(search).getResultIntent();
        assertEquals("望京SOHO", place.getStringExtra("address"));
        // Only the shape of the location is fixed: longitude 116 with decimals, a comma, then the
        // latitude.
        assertTrue(place.getStringExtra("location"), place.getStringExtra("location").matches("116\\.\\d+,\\d+\\.\\d+"));
    }

    @Test
    public void aPlaceTypedAfterAPickedOneIsTheOneSent() throws Exception {
        signIn("13800000098");
        chosenCity();
        final HourlyAddressSearchActivity search = searchedForWangjing();
        TextView words = (TextView) search.findViewById(R.id.edit_search_address);
        ListView places = (ListView) search.findViewById(R.id.list_address);
        // The row is found by its text, since its position depends on what the search returned.
        int picked = row(places, "望京SOHO");
        places.performItemClick(null, picked, picked);

        // the user then types another place and confirms without picking a row: that place is sent
        words.setText("中关村小区");
        ((TextView) search.findViewById(R.id.edit_address_detail)).setText("3号楼");
        search.findViewById(R.id.btn_sure).performClick();
        await(search::isFinishing);
        Intent place = shadowOf(search).getResultIntent();
        assertEquals("中关村小区", place.getStringExtra("address"));
        // The sent point must belong to the typed 中关村小区; the longitude prefix 116.3 is all that is
        // pinned of it.
        assertTrue(place.getStringExtra("location"), place.getStringExtra("location").startsWith("116.3"));
    }

    /** Opens the address search of a car's form, types 望京 and waits until 望京SOHO is listed. */
    private static HourlyAddressSearchActivity searchedForWangjing() throws Exception {
        // This form only leads to the address search; its series and price play no part in the
        // search tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarAirPurgeOrderActivity.class)
                .putExtra("seriesname", "宝马3系").putExtra("seriesid", 12).putExtra("seriesPrice", 98);
        CarAirPurgeOrderActivity form = Robolectric.buildActivity(CarAirPurgeOrderActivity.class, intent).setup().get();
        // Tapping the address row starts the search, which is then built from that same intent so
        // it gets the form's extras.
        form.findViewById(R.id.text_location).performClick();
        HourlyAddressSearchActivity search = Robolectric.buildActivity(HourlyAddressSearchActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        final ListView places = (ListView) search.findViewById(R.id.list_address);
        // the places near the user are listed first (none near an unknown position); then the
        // typed name is searched
        await(() -> places.isShown());
        ((TextView) search.findViewById(R.id.edit_search_address)).setText("望京");
        // row gives -1 until the adapter holds an item equal to 望京SOHO, so this waits for the
        // typed search's answer.
        await(() -> row(places, "望京SOHO") >= 0);
        return search;
    }

    /**
     * Scans the adapter from the top and returns the first index whose item equals name by equals,
     * or -1 when none does or the list is empty.
     */
    private static int row(ListView places, String name) {
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            if (name.equals(places.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads a TextView's current text; it fails with a ClassCastException if the id is not a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // The app's toasts use their own layout, so the message is read from its txt_msg view
        // rather than from the toast's plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_msg)).getText().toString();
    }
}
