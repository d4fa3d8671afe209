/*
 * Tests CleanActivity opened with logic_id 1 under two city ids set on the UserUtils singleton
 * before the activity is built. For city "1" it checks that the cleaning prices shown match the
 * backend's answer. For city "99" it checks that the service entries stay disabled. Each test
 * waits with await for the backend answer before asserting, because the page fills in later.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * The cleaning page: its three services and prices from the backend for the city (the deep
 * cleaning's page and booking: DeepCleanAppointmentTimeActivityTest); in a city that the backend
 * does not serve none is open.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest extends AppTestSupport {

    @Test
    public void itsServicesAndPricesComeFromTheBackend() throws Exception {
        SafeModeLoop.takeOut();
        UserUtils.getInstance().setCurrentCityID("1");
        final CleanActivity page = Robolectric.buildActivity(CleanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CleanActivity.class).putExtra("logic_id", 1)).setup().get();
        // layout_marble turning enabled serves as the sign that the backend's answer has been
        // applied, so the price text is read only after that.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.layout_marble).isEnabled();
            }
        });
        // Prices appear as the backend gives them: 45 yuan per hour for the first service and 8
        // and 10 yuan per square metre for the other two.
        assertEquals("45元/小时", ((TextView) page.findViewById(R.id.price_clean)).getText().toString());
        assertEquals("8元/平米", ((TextView) page.findViewById(R.id.price_sdclean)).getText().toString());
        assertEquals("10元/平米", ((TextView) page.findViewById(R.id.price_khclean)).getText().toString());

    }

    @Test
    public void inACityThatTheBackendDoesNotServeNoCleaningIsOpen() throws Exception {
        SafeModeLoop.takeOut();
        UserUtils.getInstance().setCurrentCityID("99");
        final CleanActivity page = Robolectric.buildActivity(CleanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CleanActivity.class).putExtra("logic_id", 1)).setup().get();
        // the backend's answer, with no sub-service of the city
        await(() -> ((RequestLoadingWeb) ReflectionHelpers.getField(page, "mRequestLoading")).getStatus() != 1);
        // These checks run only after mRequestLoading, read by reflection because the field is
        // private, leaves status 1. Checked earlier, the disabled state could pass before any
        // answer came.
        assertFalse(page.findViewById(R.id.layout_waxing).isEnabled());
        assertFalse(page.findViewById(R.id.layout_marble).isEnabled());
    }
}
