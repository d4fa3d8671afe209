package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RatingBar;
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
 * area; left to the system, it gets the deep cleaner near the address, whose evaluation page shows
 * her and whose evaluation names her; a moving, a faucet repair and a car air purge get a worker of
 * their service too.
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
        String id = ((OrderBean) result.getSerializableExtra("order")).getOrderId();
        JsonObject row = order(id);
        assertEquals(19, row.get("type").getAsInt());
        assertEquals("深度保洁", row.get("ordertypevalue").getAsString());
        // 60 square metres at 8 a square metre
        assertEquals("480", row.get("totalPrice").getAsString());
        assertEquals(time.substring(0, 16), row.get("executeTime").getAsString().substring(0, 16));
        assertTrue(row.toString(), row.get("clientlocal").getAsString().startsWith("望京SOHO"));
        // left to the system, it gets the deep cleaner near the address, whom its evaluation shows and names
        assertEquals("王阿姨", row.get("workername").getAsString());
        OrderTestSupport.finish(id);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                OrderTestSupport.openFirstOfOrderList()).setup().get();
        await(() -> "已完成".equals(((TextView) detail.findViewById(R.id.order_detail_state)).getText().toString()));
        detail.findViewById(R.id.btn_gocomment).performClick();
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        await(() -> shows(evaluate.getWindow().getDecorView(), "王阿姨"));
        ((RatingBar) evaluate.findViewById(R.id.rate_bar)).setRating(5);
        evaluate.findViewById(R.id.sure_button).performClick();
        await(() -> Backend.dump("evaluations").contains(id));
        assertTrue(Backend.dump("evaluations"), Backend.dump("evaluations").contains("\"sid\":9001"));
        // a moving (its start by name), a faucet repair and a car air purge, sent as their forms send them,
        // get a worker who gives their service: the mover and plumber 张师傅, the car air purger 孙师傅
        String token = signIn("13800000031");
        assertEquals("张师傅", order(OrderTestSupport.book(token,
                "type=16&cx=1&address=望京SOHO&addressend=国贸大厦&cityid=1&time=2026-12-20 10:00:00")).get("workername").getAsString());
        assertEquals("张师傅", order(OrderTestSupport.book(token,
                "type=5&lat=39.9964&lng=116.4807&cityid=1&time=2026-12-20 14:00:00")).get("workername").getAsString());
        assertEquals("孙师傅", order(OrderTestSupport.book(token,
                "type=11&lat=39.99&lng=116.48&cityid=&time=2026-12-20 10:00:00")).get("workername").getAsString());
        close(main);
    }
}
