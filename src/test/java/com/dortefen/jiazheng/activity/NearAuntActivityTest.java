/*
 * Starts the nearby-cleaner list with the extras it reads: type, address, a time tomorrow,
 * duration and coordinates. It follows the nearest cleaner into her page and then into the order
 * form. Each step builds the next activity from the intent the previous one started, and waits on
 * fields the screen fills once the backend answers.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.model.Worker;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The cleaners near the address: the list from the backend, nearest first; a cleaner's page with
 * her card, her comment summary and her work plan; choosing her opens the order form for her.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearAuntActivityTest extends AppTestSupport {

    @Test
    public void aCleanerNearTheAddressIsChosenFromHerPage() throws Exception {
        // no order that other tests kept books her at the asked time
        Backend.reset();
        // Signs a user in so the list and her page can reach the backend as that user.
        signIn("13800000012");
        // One day ahead is 24 × 3600 × 1000 = 86,400,000 ms; the L keeps the product in long
        // arithmetic. Only the date is formatted, and " 10:00" is appended to give "yyyy-MM-dd
        // 10:00".
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000)) + " 10:00";
        // 望京花园, where 王阿姨 lives
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearAuntActivity.class)
                .putExtra("type", 1).putExtra("address", "望京花园").putExtra("date", tomorrow)
                .putExtra("duration", 2).putExtra("lat", "39.9963").putExtra("lng", "116.4715");
        final NearAuntActivity list = Robolectric.buildActivity(NearAuntActivity.class, intent).setup().get();
        // The adapter field is set only once the backend's list has arrived, so null means still
        // loading.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.adapter != null;
            }
        });
        // Item 0 is the nearest cleaner; more than one item shows the list was not cut down to
        // her.
        Worker nearest = list.adapter.getItem(0);
        assertEquals("王阿姨", nearest.getName());
        assertTrue(list.adapter.getCount() > 1);

        XListView listView = (XListView) list.findViewById(R.id.ayi_list);
        // Clicks her row at the position past the header views; the started intent names the
        // cleaner's page.
        listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(AyiDetailActivity.class.getName(), detail.getComponent().getClassName());

        final AyiDetailActivity page = Robolectric.buildActivity(AyiDetailActivity.class, detail).setup().get();
        // The comment count is filled as "(n)" only after its answer arrives, and the loader must
        // also have left its loading state. The next line rejects the case where it stopped on an
        // error.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.commentCountText.getText().toString().startsWith("(")
                        && page.loadingDialog.getStatus() != RequestLoadingWeb.STATUS_LOADING;
            }
        });
        assertFalse(page.loadingDialog.getStatus() == RequestLoadingWeb.STATUS_ERROR);
        assertEquals("王阿姨", ((TextView) page.findViewById(R.id.user_name)).getText().toString());
        assertEquals("籍贯：安徽", ((TextView) page.findViewById(R.id.jiguan)).getText().toString());
        // free at the asked time: she can be chosen
        assertEquals(View.VISIBLE, page.findViewById(R.id.linebuttom).getVisibility());

        // Choosing her starts the order form for her and closes her page.
        page.findViewById(R.id.chose_button).performClick();
        Intent order = shadowOf(page).getNextStartedActivity();
        assertEquals(WorkhoseCreatorderActivity.class.getName(), order.getComponent().getClassName());
        // The form gets her id in "sid" as a long; the default 0 makes a missing extra fail the
        // check.
        assertEquals(9001L, order.getLongExtra("sid", 0));
        assertEquals("王阿姨", order.getStringExtra("name"));
        assertTrue(page.isFinishing());
    }
}
