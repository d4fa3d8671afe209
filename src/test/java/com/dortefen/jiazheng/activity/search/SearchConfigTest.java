/*
 * Checks that SearchActivity takes its search hint and hot words from the city's search config
 * held in the app database. Each test takes out the SafeModeLoop, sets the address city to "1" and
 * calls loadCityConfig before the activity is built. The second test also overwrites the city's
 * search_config field and calls forgetCityConfig at its end.
 */
package com.dortefen.jiazheng.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.WordFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The web pages' manicure search (service line 102) shows the search text and hot words that the
 * city's config gives for that line.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchConfigTest extends AppTestSupport {

    @Test
    public void theManicureSearchShowsItsLinesTextAndHotWords() throws Exception {
        SafeModeLoop.takeOut();
        UserUtils.getInstance().setAddressCityId("1");
        loadCityConfig();
        // as the web page's search button opens it
        MyHelp.openUrl(RuntimeEnvironment.getApplication(), "ralsario://nearbySearch/jumpPage?serviceLine=102");
        // MyHelp.openUrl starts the page from the application context, so its intent is taken from
        // the application's shadow; building SearchActivity from that same intent checks that
        // serviceLine=102 is carried through.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        // Idling the main looper runs work the activity posted while being set up before the hint
        // and hot words are read.
        ShadowLooper.idleMainLooper();
        SearchActivity search = controller.get();

        assertEquals("搜索美甲、美睫款式", ((EditText) search.findViewById(R.id.et_search_box)).getHint().toString());
        WordFlowLayout hot = (WordFlowLayout) search.findViewById(R.id.wfl_hot);
        assertEquals(2, hot.getChildCount());
        assertEquals("法式美甲", ((TextView) hot.getChildAt(0).findViewById(R.id.tag_name_tv)).getText().toString());
        assertEquals("猫眼美甲", ((TextView) hot.getChildAt(1).findViewById(R.id.tag_name_tv)).getText().toString());
        // The activity is taken through pause, stop and destroy so its lifecycle ends before the
        // test returns.
        controller.pause().stop().destroy();
    }

    @Test
    public void anEmptySearchWithoutTheCitysDefaultWordStaysOnThePage() throws Exception {
        SafeModeLoop.takeOut();
        UserUtils.getInstance().setAddressCityId("1");
        loadCityConfig();
        // the city's search config gives a notice and no default word
        RalsaRioApplicationBs.getInstance().getDatabaseUtil().updateCityField("1", "{\"search_notice\":\"搜索保洁、保姆、月嫂\"}", "search_config");
        // The overwritten config has search_notice and no default word, so the hint is the notice
        // and an empty search has no word to fall back on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 0);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        SearchActivity search = controller.get();
        assertEquals("搜索保洁、保姆、月嫂", ((EditText) search.findViewById(R.id.et_search_box)).getHint().toString());

        search.findViewById(R.id.bt_search).performClick();
        // No started activity means the empty search, lacking a default word, left the user on the
        // search page.
        assertNull(shadowOf(search).getNextStartedActivity());
        controller.pause().stop().destroy();
        // Called last, pairing with loadCityConfig at the start of the test.
        forgetCityConfig();
    }
}
