package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The deep cleaning, booked by its area from the program's start (signed in, the address from the
 * address book): the cleaning page opens its service page, whose link for an area (with its rooms
 * and bathrooms) opens the online booking, with no moving rows; without a time it is refused; its time page asks whether
 * a cleaner serves the address and offers the day's free starts there; the order is priced by the
 * area.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeepCleanAppointmentTimeActivityTest extends AppTestSupport {

    @Test
    public void theDeepCleaningIsBookedByItsAreaForAFreeStartAtTheAddress() throws Exception {
        Backend.reset();
        ActivityController<FragmentTabPager> main = OrderTestSupport.startProgram();
        OrderTestSupport.signInOnMyTab(main.get(), "13800000031");
        OrderTestSupport.addAddress(main.get(), "望京SOHO", "张三", "T1-1001");

        // the cleaning page (no screen of the app starts it) and its deep cleaning's service page
        final CleanActivity cleaning = Robolectric.buildActivity(CleanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CleanActivity.class).putExtra("logic_id", 1)).setup().get();
        await(() -> cleaning.findViewById(R.id.layout_marble).isEnabled());
        cleaning.findViewById(R.id.layout_marble).performClick();
        HomeKeepDetailActivity page = Robolectric.buildActivity(HomeKeepDetailActivity.class,
                shadowOf(cleaning).getNextStartedActivity()).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web_content);
        // its first area's link, tapped: 60 square metres, one room and one bathroom
        String url = shadowOf(web).getLastLoadedUrl();
        Matcher link = Pattern.compile("href=\"(ralsario://[^\"]*)\"")
                .matcher(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next());
        assertTrue(url, link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        final ImmediateAppointmentActivity form = Robolectric.buildActivity(ImmediateAppointmentActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // the address from the address book, once the backend's answer shows it (the contact phone's row shows the phone at once)
        await(() -> text(form.findViewById(R.id.addressView), "13800000031") != null);
        // the moving form's rows are not the deep cleaning's
        assertNull(shown(form.getWindow().getDecorView(), "搬出地址"));
        assertNull(shown(form.getWindow().getDecorView(), "搬入地址"));
        form.findViewById(R.id.sure_button).performClick();
        assertTrue(toastSays("请选择日期"));

        form.findViewById(R.id.text_date).performClick();
        Intent timeIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(DeepCleanAppointmentTimeActivity.class.getName(), timeIntent.getComponent().getClassName());
        final DeepCleanAppointmentTimeActivity times = Robolectric.buildActivity(DeepCleanAppointmentTimeActivity.class,
                timeIntent).setup().get();
        String time = OrderTestSupport.chooseFirstFreeStart(times);
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*"));
        times.findViewById(R.id.time_sure_button).performClick();
        assertTrue(times.isFinishing());
        shadowOf(form).receiveResult(timeIntent, Activity.RESULT_OK, shadowOf(times).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) form.findViewById(R.id.text_date)).getText().toString();
        assertTrue(shown, shown.startsWith(time.substring(0, 10) + "(") && shown.endsWith(time.substring(10, 16)));

        Intent result = OrderTestSupport.confirmInDialog(form, R.id.sure_button);
        JsonObject row = order(((OrderBean) result.getSerializableExtra("order")).getOrderId());
        assertEquals(19, row.get("type").getAsInt());
        assertEquals("深度保洁", row.get("ordertypevalue").getAsString());
        // 60 square metres at 8 a square metre
        assertEquals("480", row.get("totalPrice").getAsString());
        assertEquals(time.substring(0, 16), row.get("executeTime").getAsString().substring(0, 16));
        assertTrue(row.toString(), row.get("clientlocal").getAsString().startsWith("望京SOHO"));
        close(main);
    }
}
