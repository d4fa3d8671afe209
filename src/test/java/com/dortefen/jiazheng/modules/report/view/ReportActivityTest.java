/*
 * Tests ReportActivity under Robolectric. `openReport` signs a phone in, loads the config of city
 * "2" and starts the screen from a JumpBean intent, then waits until reason rows show. Each test
 * picks the second reason and submits it. Because the answer arrives asynchronously, it then polls
 * until the result appears: either the next started activity, or the stored report read back
 * through `Backend.dump("reports")`.
 */
package com.dortefen.jiazheng.modules.report.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.modules.login.LoginRepository;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Reporting a problem with a service: the screen opened by a jump link naming the product offers
 * the reasons of the city's config; one chosen and sent, the report is kept and the success screen
 * leads back to the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportActivityTest extends AppTestSupport {

    @Test
    public void aChosenReasonIsReportedAndTheSuccessScreenLeadsToTheMainTabs() throws Exception {
        // The session is parsed here because its "uid" is later looked for in the stored report.
        JSONObject session = new JSONObject(Backend.session("13800000301"));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productId", "3000000077");
        final ReportActivity report = openReport(session, "13800000301", params);
        RecyclerView reasons = (RecyclerView) report.findViewById(R.id.rv_reason);
        // Submit stays disabled until a reason is chosen; child 1 is the reason that the stored
        // report shows as "服务质量差".
        assertFalse(report.findViewById(R.id.btn_submit).isEnabled());
        reasons.getChildAt(1).performClick();
        assertTrue(report.findViewById(R.id.btn_submit).isEnabled());
        report.findViewById(R.id.btn_submit).performClick();

        // A one-element array lets the anonymous Callable hand the intent out.
        // `getNextStartedActivity` consumes what it returns, so the intent is kept the first time
        // it is non-null.
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(report).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(ReportSuccessActivity.class.getName(), started[0].getComponent().getClassName());
        // After a successful submit, the report screen finishes itself as well as opening the
        // success screen.
        assertTrue(report.isFinishing());
        String reports = Backend.dump("reports");
        assertTrue(reports, reports.contains("3000000077") && reports.contains("服务质量差")
                && reports.contains(session.getString("uid")));

        // The success screen is built from the captured intent; its back button must start the
        // main tab window.
        ReportSuccessActivity success = Robolectric.buildActivity(ReportSuccessActivity.class, started[0]).setup().get();
        success.findViewById(R.id.back_to_home).performClick();
        assertEquals(FragmentTabPager.class.getName(),
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With both productId and customId in the link, the stored report carries the custom id under
     * the lowercase key "customid".
     */
    @Test
    public void aLinkNamingACustomIdReportsThatId() throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productId", "3000000078");
        params.put("customId", "4000000012");
        ReportActivity report = openReport(new JSONObject(Backend.session("13600003001")), "13600003001", params);
        ((RecyclerView) report.findViewById(R.id.rv_reason)).getChildAt(1).performClick();
        report.findViewById(R.id.btn_submit).performClick();
        // Polls the backend store directly, since this test checks no screen change after the
        // submit.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Backend.dump("reports").contains("3000000078");
            }
        });
        String reports = Backend.dump("reports");
        assertTrue(reports, reports.contains("\"customid\":\"4000000012\""));
    }

    /**
     * Signs the phone in as a user in 上海 (the reasons are those of the config stored under the
     * user's city; none stored for 北京) and opens the report screen with the link's params, once
     * its reasons show.
     */
    private ReportActivity openReport(JSONObject session, String phone, Map<String, Object> params) throws Exception {
        SafeModeLoop.takeOut();
        LoginRepository.getInstance().saveLoginInfo(session, phone);
        // The stored config is forgotten before the user's city is set to "2" and loaded, so the
        // reasons can only come from the config loaded for "2".
        forgetCityConfig();
        UserUtils.getInstance().setAddressCityId("2");
        loadCityConfig("2");

        JumpBean jump = new JumpBean();
        jump.setParams(params);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("jump", jump);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        final RecyclerView reasons = (RecyclerView) report.findViewById(R.id.rv_reason);
        // Returns only once reason rows are attached, because callers click child 1 right away.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reasons.getChildCount() > 0;
            }
        });
        return report;
    }
}
