/*
 * Tests the car brand list, which reads car data stored as JSON under CAR_DATA_KEY in preferences.
 * With data present, the brands come out sorted by their initial, each with that initial. Clicking
 * a brand starts the series page with the brand's id, and that page lists the brand's entries from
 * busslist. With an empty stored string, the error panel and retry button show and the list never
 * gets an adapter. The helper shown turns the adapter's items into one string so a single
 * assertion checks both order and initials.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.bean.CarsFirstPageSortBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The car brands, from the car data the app keeps: filed under the initials of their pinyin; a
 * brand opens its series. Without kept car data the list says it failed.
 */
@RunWith(RobolectricTestRunner.class)
public class CarsFirstPageListActivityTest extends AppTestSupport {

    /**
     * Runs before each test: it takes SafeModeLoop out and nulls the static carbean, so the car
     * data a test stores in preferences is the only car data it starts with.
     */
    @Before
    public void forgetTheCarData() {
        SafeModeLoop.takeOut();
        JiaZhengApplication.carbean = null;
    }

    @Test
    public void theBrandsAreFiledByInitialAndABrandShowsItsSeries() throws Exception {
        // There are four brands stored out of order: 宝马, 奥迪, 大众, 比亚迪. Only brand id 1 has series
        // under busslist, two of them.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "CAR_DATA_KEY",
                "{\"brandlist\":[{\"id\":1,\"name\":\"宝马\"},{\"id\":2,\"name\":\"奥迪\"},"
                        + "{\"id\":3,\"name\":\"大众\"},{\"id\":4,\"name\":\"比亚迪\"}],"
                        + "\"busslist\":{\"1\":[{\"id\":11,\"name\":\"宝马3系\"},{\"id\":12,\"name\":\"宝马5系\"}]}}");
        final CarsFirstPageListActivity brands = Robolectric.buildActivity(CarsFirstPageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarsFirstPageListActivity.class)).setup().get();
        final ListView list = (ListView) brands.findViewById(R.id.cars_firstpage_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // The stored order 宝马, 奥迪, 大众, 比亚迪 comes out sorted by initial as A, B, B, D. Within B, 宝马
        // comes before 比亚迪.
        assertEquals("奥迪 A, 宝马 B, 比亚迪 B, 大众 D", shown(list));

        // Position 1 in the sorted list is 宝马, whose id 1 must arrive as BrandID. The view
        // argument is null because only the position and id are used here.
        list.performItemClick(null, 1, 1);
        Intent seriesIntent = shadowOf(brands).getNextStartedActivity();
        assertEquals(CarsSecondPageListActivity.class.getName(), seriesIntent.getComponent().getClassName());
        assertEquals(1, seriesIntent.getIntExtra("BrandID", 0));

        CarsSecondPageListActivity series = Robolectric.buildActivity(CarsSecondPageListActivity.class, seriesIntent).setup().get();
        final ListView seriesList = (ListView) series.findViewById(R.id.cars_firstpage_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seriesList.getAdapter() != null;
            }
        });
        // Brand 1 has two series. Position 1 is 宝马5系, so the series keep the order they were
        // stored in.
        assertEquals(2, seriesList.getAdapter().getCount());
        assertEquals("宝马5系", ((CarsFirstPageSortBean.CarsBean) seriesList.getAdapter().getItem(1)).getName());
    }

    @Test
    public void withoutCarDataTheListFails() throws Exception {
        // An empty string counts as no car data; carbean was also nulled in the setup, so the page
        // has no source for its list.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "CAR_DATA_KEY", "");
        final CarsFirstPageListActivity brands = Robolectric.buildActivity(CarsFirstPageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarsFirstPageListActivity.class)).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isShown is true only when the panel and all its ancestors are visible, so the
                // wait ends once the error state is really on screen.
                return brands.findViewById(R.id.request_error_panel).isShown();
            }
        });
        assertTrue(brands.findViewById(R.id.request_again_btn).isShown());
        assertEquals(null, ((ListView) brands.findViewById(R.id.cars_firstpage_list)).getAdapter());
    }

    /**
     * Joins each item's name and initial with ", " between items. With no items it returns an
     * empty string.
     */
    private static String shown(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CarsFirstPageSortBean.CarsBean brand = (CarsFirstPageSortBean.CarsBean) list.getAdapter().getItem(i);
            text.append(i == 0 ? "" : ", ").append(brand.getName()).append(' ').append(brand.getInitials());
        }
        return text.toString();
    }
}
