package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.modules.address.citylist.data.CityBean;
import com.dortefen.jiazheng.modules.address.citylist.data.CityListDataRepository;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.DatabaseHelper;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.wholeviewleft.VerticalTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * All categories, as the foot of the home page opens it: the category groups that the home page
 * stored from the backend stand-in, as the tabs on the left.
 */
@RunWith(RobolectricTestRunner.class)
public class AllCategoryActivityNewTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        // the app's one database and user outlive earlier tests' applications: this city's config is
        // this test's own
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("city_category", "city_id = ?", new String[]{"1"});
        UserUtils.getInstance().clearCache();
        // the city that the user chose in the city list before
        CityBean beijing = new CityBean();
        beijing.setCityid("1");
        beijing.setName("北京");
        beijing.setAlias("bj");
        CityListDataRepository.getInstance().saveCity(beijing);
    }

    @After
    public void tearDown() {
        // the app's one database and user outlive this test's application
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("city_category", "city_id = ?", new String[]{"1"});
        UserUtils.getInstance().clearCache();
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // the frames that lay the lists out come as the clock runs
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("waited in vain for " + what);
    }

    @Test
    public void showsTheCategoryGroupsOfTheBackend() throws Exception {
        // the home page stores the city's categories as it loads
        final FragmentTabPager main = Robolectric.buildActivity(FragmentTabPager.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentTabPager.class)).setup().get();
        final RecyclerView home = (RecyclerView) main.findViewById(R.id.rv_menu);
        waitFor("the home page", () -> home.getAdapter() != null && home.getAdapter().getItemCount() > 3);
        // the categories are stored off the main thread, after the menus show
        final DatabaseUtil database = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
        waitFor("the stored categories", () -> !TextUtils.isEmpty(database.getHotCate("1"))
                && !TextUtils.isEmpty(database.getTopCate("1")));
        // the intent of the home page's "more services" at its foot
        AllCategoryActivityNew categories = Robolectric.buildActivity(AllCategoryActivityNew.class,
                new Intent(main, AllCategoryActivityNew.class)).setup().get();
        final VerticalTabLayout groups = (VerticalTabLayout) categories.findViewById(R.id.tablayout);
        waitFor("the category groups", () -> groups.getTabCount() == 4);
        assertEquals("热门", groups.getTabAt(0).getTitleView().getText().toString());
        assertEquals("搬家", groups.getTabAt(3).getTitleView().getText().toString());
    }
}
