package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The member's card payment records (from the member pages): a page that the backend refuses
 * shows the loading layer's error with its retry, and the retry loads the page again.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberPayRecordsActivityTest extends AppTestSupport {

    private static void idleUntilVisible(View view, int visibility) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (view.getVisibility() != visibility && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(visibility, view.getVisibility());
    }

    @Test
    public void aRefusedPageShowsTheErrorAndItsRetryLoadsItAgain() throws Exception {
        SafeModeLoop.takeOut();
        // no session (the backend forgets those of earlier tests): it refuses the records
        Backend.reset();
        MemberPayRecordsActivity activity = Robolectric.buildActivity(MemberPayRecordsActivity.class).setup().get();
        View layer = activity.findViewById(R.id.loading_view);
        View error = activity.findViewById(R.id.request_error_panel);
        idleUntilVisible(error, View.VISIBLE);
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.request_loading_panel).getVisibility());

        signIn("13800000403");
        activity.findViewById(R.id.request_again_btn).performClick();
        idleUntilVisible(layer, View.GONE);
        // none yet: the empty view and the totals
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noorder_view).getVisibility());
        assertEquals("一共消费0笔 共计:0.00元", ((TextView) activity.findViewById(R.id.txt_record)).getText().toString());
    }
}
