package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.bean.SDcleanBean;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The deep cleaning's online booking, as its service page opens it with the page's choice (rooms,
 * bathrooms, area): its time page asks whether a cleaner serves the address, offers the day's
 * free starts there, and the chosen one comes back to the form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeepCleanAppointmentTimeActivityTest extends AppTestSupport {

    @Test
    public void theDeepCleaningTimeIsChosenFromTheFreeStartsAtTheAddress() throws Exception {
        Backend.reset();
        String token = OrderTestSupport.signIn("13800000031");
        UserUtils.getInstance().setCurrentCityID("1");
        OrderTestSupport.get("/service.example/api/guest/saveUserAddress?phone=13800000031"
                + "&address=望京花园&gateNo=5号楼&gps=116.4715,39.9963", token);

        // the intent that the service page (HomeKeepDetailActivity) sends for its booking link
        Bundle extras = new Bundle();
        extras.putInt("type", 19);
        extras.putSerializable("SDcleanBean", new SDcleanBean("ralsario://sdclean?qingjiexiangmu=1"
                + "&qingjiemingcheng=全屋深度保洁&price=8&weishengjianshuliang=1&roomnum=2&area=90"));
        final ImmediateAppointmentActivity form = Robolectric.buildActivity(ImmediateAppointmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImmediateAppointmentActivity.class).putExtras(extras))
                .setup().get();
        OrderTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OrderTestSupport.text(form.getWindow().getDecorView(), "13800000031") != null;
            }
        });

        form.findViewById(R.id.text_date).performClick();
        Intent timeIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(DeepCleanAppointmentTimeActivity.class.getName(), timeIntent.getComponent().getClassName());
        final DeepCleanAppointmentTimeActivity times = Robolectric.buildActivity(DeepCleanAppointmentTimeActivity.class,
                timeIntent).setup().get();
        final GridView grid = (GridView) times.findViewById(R.id.time_grid);
        OrderTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the grid is laid out on the next frame
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return grid.isShown() && grid.getChildCount() > 0;
            }
        });
        String time = OrderTestSupport.chooseFirstFreeStart(times);
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*"));
        times.findViewById(R.id.time_sure_button).performClick();
        assertTrue(times.isFinishing());

        shadowOf(form).receiveResult(timeIntent, Activity.RESULT_OK, shadowOf(times).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) form.findViewById(R.id.text_date)).getText().toString();
        assertTrue(shown, shown.startsWith(time.substring(0, 10) + "(") && shown.endsWith(time.substring(10, 16)));
    }
}
