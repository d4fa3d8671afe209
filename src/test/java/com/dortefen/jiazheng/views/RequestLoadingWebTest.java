/*
 * Checks RequestLoadingWeb, which draws loading and error states into an activity's window. Built
 * from the window alone, it sends retry clicks from the error state to the again listener until
 * release stops them and hides the loading view. Given a holder id, a text and null, it fills that
 * holder instead of adding a layer, shows the holder while loading and hides it at state 3.
 */
package com.dortefen.jiazheng.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import org.junit.Before;

@RunWith(RobolectricTestRunner.class)
public class RequestLoadingWebTest extends AppTestSupport {

    @Before
    public void dropSafeModeLoop() {
        SafeModeLoop.takeOut();
    }

    /**
     * Sets the view as content of a fresh, fully set-up activity, so the loading views can be
     * found through the activity.
     */
    private Activity pageWith(View content) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(content);
        return activity;
    }

    @Test
    public void retryReachesTheListenerFromTheErrorStateUntilReleased() {
        Activity activity = pageWith(new FrameLayout(org.robolectric.RuntimeEnvironment.getApplication()));
        RequestLoadingWeb loading = new RequestLoadingWeb(activity.getWindow());
        // A one-element array, because the anonymous listener can only change the contents of a
        // final reference.
        final int[] clicks = {0};
        loading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        loading.statuesToError();
        View again = activity.findViewById(R.id.request_again_btn);
        again.performClick();
        // The error panel as well as the retry button reaches the listener, which is why two
        // clicks are counted.
        activity.findViewById(R.id.request_error_panel).performClick();
        assertEquals(2, clicks[0]);
        // The default error text stands when no message is given.
        assertEquals(activity.getString(R.string.request_loading_web_error),
                ((TextView) activity.findViewById(R.id.request_error_text)).getText().toString());

        loading.release();
        // After release, a click on the same button is no longer counted, and the loading view is
        // gone.
        again.performClick();
        assertEquals(2, clicks[0]);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void usesTheLoadingViewThatThePageNamesAndFillsAnEmptyHolder() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        FrameLayout page = new FrameLayout(app);
        FrameLayout holder = new FrameLayout(app);
        // A generated id keeps the holder from clashing with ids in the app's layouts.
        int holderId = View.generateViewId();
        holder.setId(holderId);
        page.addView(holder);
        Activity activity = pageWith(page);
        RequestLoadingWeb loading = new RequestLoadingWeb(activity.getWindow(), holderId, "稍等", null);
        loading.showLoading();
        assertEquals(View.VISIBLE, holder.getVisibility());
        // The loading view is inflated two levels below the holder, so the holder is its
        // grandparent.
        assertSame(holder, holder.findViewById(R.id.public_request_loading_view).getParent().getParent());
        assertEquals("稍等", ((TextView) holder.findViewById(R.id.request_loading_text)).getText().toString());
        // No second layer is laid over the page.
        assertEquals(1, page.getChildCount());
        // State 3 hides the holder, and getState returns the number exactly as set.
        loading.setState(3);
        assertEquals(View.GONE, holder.getVisibility());
        assertEquals(3, loading.getState());
    }
}
