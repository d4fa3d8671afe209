/*
 * Opens the gallery web screen with the self-button flag, taps its search button and drives the
 * manicure search screen it starts. An empty search is refused with a toast and shows no history.
 * Each word is typed into the edit text and sent with the search button. After a pause and resume,
 * the kept history is read row by row from the list adapter. The checks cover a repeated word
 * moving to the front, only the latest ten words staying, and clearing the history.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The manicure styles' search, from the gallery page's search button: an empty word is refused;
 * the words searched are kept, the latest first, each once and at most ten; they can be cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class ManicureSearchActivityTest extends AppTestSupport {

    @Test
    public void theSearchedWordsAreKeptLatestFirstEachOnceAtMostTen() throws Exception {
        SafeModeLoop.takeOut();
        WebActivity gallery = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                        .putExtra("type", 26).putExtra("showSelfButton", true)
                        .putExtra("webkey", new WebBundleBean("美甲图库", "http://api.homeservice.example/api/v22/meijiays?r=0.5"))).setup().get();
        gallery.findViewById(R.id.manicure_search).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ManicureSearchActivity.class.getName(), intent.getComponent().getClassName());
        // The search screen receives the gallery's type 26.
        assertEquals(26, intent.getIntExtra("type", 0));

        // The controller is kept so the screen can be paused and resumed before the history is
        // read.
        ActivityController<ManicureSearchActivity> controller = Robolectric.buildActivity(ManicureSearchActivity.class, intent).setup();
        ManicureSearchActivity search = controller.get();
        // nothing searched yet: no history
        assertFalse(search.findViewById(R.id.searchView).isShown());
        search.findViewById(R.id.textManicureSercher).performClick();
        // The edit text is still empty, so the search is refused.
        assertTrue(toastSays("请输入您要搜索的甲样"));

        // 法式, 猫眼, 法式 leaves 法式 first and 猫眼 second: the repeat moves to the front and is not
        // stored twice.
        for (String word : new String[]{"法式", "猫眼", "法式"}) {
            searchFor(search, word);
        }
        controller.pause().resume();
        assertEquals("法式, 猫眼", history(search));

        // Ten new words push out 法式 and 猫眼: twelve distinct words have been searched, and only the
        // latest ten stay, 款式10 first.
        for (int i = 1; i <= 10; i++) {
            searchFor(search, "款式" + i);
        }
        controller.pause().resume();
        assertEquals("款式10, 款式9, 款式8, 款式7, 款式6, 款式5, 款式4, 款式3, 款式2, 款式1", history(search));

        // Clearing the history hides its view again.
        search.findViewById(R.id.resetHostroy).performClick();
        assertFalse(search.findViewById(R.id.searchView).isShown());
    }

    private static void searchFor(ManicureSearchActivity search, String word) {
        ((EditText) search.findViewById(R.id.editManicureSercher)).setText(word);
        search.findViewById(R.id.textManicureSercher).performClick();
        // Runs the queued main-thread work after each search, so the next word follows a finished
        // search.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts the history view is visible, then joins the rows' history texts with ", " so the
     * whole order is compared as one string.
     */
    private static String history(ManicureSearchActivity search) {
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchView).getVisibility());
        ListView list = (ListView) search.findViewById(R.id.searchListView);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with getView and a null convertView instead of reading laid-out
            // children, so rows that are off screen count as well.
            View row = list.getAdapter().getView(i, null, list);
            text.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.history)).getText());
        }
        return text.toString();
    }
}
