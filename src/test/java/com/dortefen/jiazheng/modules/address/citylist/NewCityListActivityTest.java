/*
 * Drives NewCityListActivity, started with the "first" extra, through a Robolectric run. Location
 * permissions are granted and the shadow GPS provider is enabled before setup, so the screen can
 * locate as soon as it starts. The test waits for the side bar letters to show that the city list
 * has loaded. It then lays out the list by hand, feeds simulated GPS fixes until the located row
 * names the city, and checks that each hot city name fits on one line. Last, it taps an open city
 * and checks the stored user city, the started main tab activity and that the screen is finishing.
 */
package com.dortefen.jiazheng.modules.address.citylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.modules.address.citylist.wiget.QuickSideBarView;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The city list that the first start opens (WelcomeActivity's "first"): the open cities from the
 * backend, indexed by letter; the device's position located to its city; a tapped city becomes the
 * user's city and the main tabs open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewCityListActivityTest extends AppTestSupport {

    /**
     * Runs before each test, so SafeModeLoop.takeOut has already been called when the activity is
     * built.
     */
    @Before
    public void dropSafeModeLoop() {
        SafeModeLoop.takeOut();
    }

    /**
     * Polls on the wall clock for up to 15 seconds. Each round first drains the work already
     * queued on the main looper, so posted UI updates land before the condition is read. An
     * exception thrown by the condition is passed on to the caller.
     */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            // Gives threads other than the main one time to finish and post their results.
            Thread.sleep(25);
        }
        // The failure names the awaited state, for example "waited in vain for the city list".
        throw new AssertionError("waited in vain for " + what);
    }

    /** A GPS fix at a WGS-84 point, as the device reports it, until the listener has it. */
    static void locate(ShadowLocationManager gps, double lat, double lng) {
        // Moves the main looper's clock 3 seconds forward and runs any tasks due in that span
        // before the fix is sent. Because waitFor calls this once per round, every round also
        // advances simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        // The time and elapsed realtime are both set to now, so the fix is complete and current
        // when it is delivered.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Hands the fix to the listeners registered for the GPS provider on the shadow
        // LocationManager.
        gps.simulateLocation(fix);
    }

    @Test
    public void firstStartLoadsLocatesAndPicksTheCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so permission checks made during setup already
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // setup() runs create, start and resume, and the "first" extra is set to true.
        ActivityController<NewCityListActivity> controller = Robolectric.buildActivity(NewCityListActivity.class,
                new Intent(app, NewCityListActivity.class).putExtra("first", true)).setup();
        final NewCityListActivity activity = controller.get();
        final QuickSideBarView sideBar = (QuickSideBarView) activity.findViewById(R.id.sidebar);
        // An empty letter list means the rows have not been bound yet.
        waitFor("the city list", () -> !sideBar.getLetters().isEmpty());
        // the open cities' letters after "#", which stands for the rows above them
        assertEquals(Arrays.asList("#", "B", "C", "G", "S", "T"), sideBar.getLetters());

        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_city_list);
        // Nothing measures the list in this run, so it is measured and laid out at exactly 480 by
        // 4000 pixels. This makes the RecyclerView create its child rows, and 4000 pixels leaves
        // room down to adapter position 5.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // the position in Beijing (WGS-84) is located to Beijing
        waitFor("the located city", () -> {
            // A new fix is sent each round until the text changes. The first child of the laid-out
            // list is the located city row.
            locate(gps, 39.9087, 116.3975);
            TextView located = (TextView) list.getChildAt(0).findViewById(R.id.tv_location_city);
            return "北京".equals(located.getText().toString());
        });

        // rows: located city, hot cities, then the open cities in letter order
        list.layout(0, 0, 480, 4000);
        // the hot cities stand across the row, each name on one line
        RecyclerView hot = (RecyclerView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_hot_city);
        // A hot city row with no children would let the loop below pass without checking anything.
        assertTrue(hot.getChildCount() > 0);
        for (int i = 0; i < hot.getChildCount(); i++) {
            assertEquals(1, ((TextView) hot.getChildAt(i).findViewById(R.id.tv_hot_city_name)).getLineCount());
        }
        // Following the row order given above, adapter position 5 is expected to hold Shanghai.
        View shanghai = list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("上海", ((TextView) shanghai.findViewById(R.id.tv_open_city_name)).getText().toString());
        shanghai.performClick();
        // Runs the work that the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping Shanghai stores its id "2" and its name as the user's city.
        assertEquals("2", UserUtils.getInstance().getAddressCityId());
        assertEquals("上海", UserUtils.getInstance().getAddressCityName());
        // Takes the intent that the activity started after the tap.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentTabPager.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
