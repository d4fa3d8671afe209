package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.flux.Dispatcher;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.views.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest extends AppTestSupport {

    @Before
    public void dropSafeModeLoop() {
        SafeModeLoop.takeOut();
    }

    private static void idleUntil(View view) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (view.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static void touch(SideBar bar, int action, float y) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The y of the letter at index i of n, in the middle of its cell. */
    private static float letterY(SideBar bar, int i, int n) {
        return (i + 0.5f) * bar.getHeight() / n;
    }

    /** The texts of the row at an adapter position, which must be wholly on screen. */
    private static List<String> shown(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        assertTrue(row != null && row.getTop() >= 0 && row.getBottom() <= list.getHeight());
        return texts(row);
    }

    /**
     * The city picker (from the home screen's city button) lists the backend's open cities under
     * their first letters, after the located and the hot cities; a finger on the letter bar moves
     * the list to the first city of the letter under it (as far as the list goes), "#" back to
     * the top, and a slide past either end of the bar keeps to the nearest letter.
     */
    @Test
    public void theLetterUnderTheFingerMovesTheListToItsFirstCity() throws Exception {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.city_recyclerview);
        idleUntil(list);
        ShadowLooper.idleMainLooper();
        SideBar bar = (SideBar) activity.findViewById(R.id.sidebar);
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        // the bar's letters: "#", then those of the open cities: B C G S T
        int n = 6;
        assertTrue(bar.getHeight() > 0);
        assertTrue(list.canScrollVertically(1));

        touch(bar, MotionEvent.ACTION_DOWN, letterY(bar, 5, n));
        assertEquals("[T, 天津]", shown(list, 7).toString());
        assertTrue(!list.canScrollVertically(1));
        touch(bar, MotionEvent.ACTION_MOVE, letterY(bar, 0, n));
        assertEquals(0, manager.findFirstCompletelyVisibleItemPosition());
        touch(bar, MotionEvent.ACTION_MOVE, letterY(bar, 1, n));
        assertEquals("[B, 北京]", shown(list, 2).toString());
        assertEquals(1, manager.findFirstVisibleItemPosition());
        touch(bar, MotionEvent.ACTION_MOVE, -30);
        touch(bar, MotionEvent.ACTION_UP, -30);
        assertEquals(0, manager.findFirstCompletelyVisibleItemPosition());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /**
     * A located position whose city the backend can't be asked for (no network) turns the located
     * city's button to the retry text, not leaving it on "定位中".
     */
    @Test
    public void aFailedCityLookupOffersTheRetry() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // city pickers of earlier tests, never stopped, leave the dispatcher (as a stopped one would)
        Field bus = Dispatcher.class.getDeclaredField("bus");
        bus.setAccessible(true);
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object s : new ArrayList<Object>(((Map<?, ?>) subscribers.get(bus.get(Dispatcher.getInstance()))).keySet())) {
            if (s instanceof LocationActivity) {
                Dispatcher.getInstance().unregister(s);
            }
        }
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        idleUntil(activity.findViewById(R.id.city_recyclerview));
        assertEquals("定位中", located(activity));

        String backend = System.getProperty("jiazheng.backend");
        System.setProperty("jiazheng.backend", "http://127.0.0.1:1");
        try {
            long deadline = System.currentTimeMillis() + 20000;
            while (!"定位失败,请点击重试".equals(located(activity)) && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(39.9087);
                fix.setLongitude(116.3975);
                fix.setAccuracy(10);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                gps.simulateLocation(fix);
                Thread.sleep(50);
            }
        } finally {
            System.setProperty("jiazheng.backend", backend);
        }
        assertEquals("定位失败,请点击重试", located(activity));
    }

    private static String located(LocationActivity activity) {
        ShadowLooper.idleMainLooper();
        return ((TextView) activity.findViewById(R.id.btn_current_city)).getText().toString();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
