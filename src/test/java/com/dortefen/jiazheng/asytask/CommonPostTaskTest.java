/*
 * Calls CommonPostTask.requestData, which returns its CommonBean directly, against a guest
 * city-list URL. The first test blanks the stored address city and restores it in a finally block;
 * the second makes two requests with one activity and counts the connectivity receivers that
 * AppHttpApiV1 leaves registered.
 */
package com.dortefen.jiazheng.asytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The POST task: it sends the caller's parameters (with the stored city and user added) and hands
 * back the backend stand-in's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPostTaskTest extends AppTestSupport {

    @Test
    public void withNoParametersAndNoCityItStillSendsTheRequest() {
        String city = UserUtils.getInstance().getAddressCityId();
        UserUtils.getInstance().setAddressCityId("");
        try {
            // A null context and null for both other arguments still yield a result with code 0.
            CommonBean result = new CommonPostTask(null, "https://api.example/api/guest/city/list", null, null).requestData();
            assertNotNull(result);
            assertEquals(0, result.getCode());
        } finally {
            // The finally block puts the city back even when an assertion fails, so later tests
            // keep it.
            UserUtils.getInstance().setAddressCityId(city);
        }
    }

    @Test
    public void requestsLeaveOneConnectivityReceiver() {
        SafeModeLoop.takeOut();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Two requests with the same activity: one receiver registered per request would show up
        // as two.
        for (int i = 0; i < 2; i++) {
            new CommonPostTask(activity, "https://api.example/api/guest/city/list", null, null).requestData();
        }
        int receivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // A receiver counts when its class is nested in AppHttpApiV1.
            if (wrapper.getBroadcastReceiver().getClass().getEnclosingClass() == AppHttpApiV1.class) {
                receivers++;
            }
        }
        assertEquals(1, receivers);
    }
}
