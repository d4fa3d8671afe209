package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.views.wholeviewleft.VerticalTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * All categories, as the foot of the home page opens it: the category groups that the home page
 * stored from the backend stand-in, as the tabs on the left; a tapped service opens its page as
 * the home's menu of it does.
 */
@RunWith(RobolectricTestRunner.class)
public class AllCategoryActivityNewTest extends AppTestSupport {

    @Before
    public void setUp() {
        chosenCityWithoutConfig();
    }

    @After
    public void tearDown() {
        forgetCityConfig();
    }

    @Test
    public void showsTheCategoryGroupsOfTheBackend() throws Exception {
        // the home page stores the city's categories as it loads
        ActivityController<FragmentTabPager> main = mainWindowShowing("日常保洁");
        // the categories are stored off the main thread, after the menus show
        final DatabaseUtil database = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
        waitFor("the stored categories", () -> !TextUtils.isEmpty(database.getHotCate("1"))
                && !TextUtils.isEmpty(database.getTopCate("1")));
        // the intent of the home page's "more services" at its foot
        AllCategoryActivityNew categories = Robolectric.buildActivity(AllCategoryActivityNew.class,
                new Intent(main.get(), AllCategoryActivityNew.class)).setup().get();
        final VerticalTabLayout groups = (VerticalTabLayout) categories.findViewById(R.id.tablayout);
        waitFor("the category groups", () -> groups.getTabCount() == 4);
        assertEquals("热门", groups.getTabAt(0).getTitleView().getText().toString());
        assertEquals("搬家", groups.getTabAt(3).getTitleView().getText().toString());

        // the hot group's first service, 日常保洁
        GridView services = (GridView) ((ViewGroup) categories.findViewById(R.id.pullToNextLayout)).getChildAt(0)
                .findViewById(R.id.grid_category_detail);
        services.performItemClick(null, 0, 0);
        Intent page = shadowOf(categories).getNextStartedActivity();
        assertEquals(ThirdWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(String.valueOf(JumpManager.getInstance().getJumpParams(page).get("url"))
                .startsWith("http://service.example/api/guest/introduce?p=hour"));
        // its other services' pages load from the backend: 保姆, 月嫂 (the nurses of the chosen city), 擦玻璃
        String[] shows = {"<h1>保姆</h1>", "李阿姨", "<h1>擦玻璃</h1>"};
        for (int i = 1; i <= 3; i++) {
            services.performItemClick(null, i, i);
            ThirdWebActivity web = Robolectric.buildActivity(ThirdWebActivity.class,
                    shadowOf(categories).getNextStartedActivity()).create().start().get();
            shadowOf(Looper.getMainLooper()).idle();
            String loaded = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
            assertTrue(loaded, page(loaded).contains(shows[i - 1]));
        }
        close(main);
    }
}
