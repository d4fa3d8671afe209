package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.await;
import static com.dortefen.jiazheng.activity.OrderTestSupport.get;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static com.dortefen.jiazheng.activity.OrderTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.views.XListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * A periodic order opened from the order list shows its details (its weekly times), and the whole
 * periodic order is cancelled there once the user confirms.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CycleOrderDetailActivityTest extends AppTestSupport {

    private static JsonObject row(String id) {
        for (JsonElement row : new JsonParser().parse(Backend.dump("orders")).getAsJsonArray()) {
            if (id.equals(row.getAsJsonObject().get("orderid").getAsString())) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + id);
    }

    @Test
    public void aPeriodicOrderIsOpenedFromTheListAndCancelledWhole() throws Exception {
        String token = signIn("13800000301");
        // what PeriodicOrderFragment sends to book Wednesdays and Fridays 8:00-10:00 with a worker
        final String id = new JSONObject(get("/service.example/api/guest/batchorder/createBatchOrder?type=2"
                + "&address=朝阳区建国路1号&usertel=13800000301&sid=9001&begin_server_time=2026-12-23 08:00"
                + "&servertimecycles=3~08:00~10:00,5~08:00~10:00&baojieworkertype=1&cleanser=0", token)).getString("data");

        Application app = RuntimeEnvironment.getApplication();
        JumpManager.getInstance().openUrl(app, "ralsario://DJOrderList/jumpPage?type=-1");
        MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final XListView rows = (XListView) list.findViewById(R.id.order_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null
                        && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount();
            }
        });
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(CycleOrderDetailActivity.class.getName(), started.getComponent().getClassName());

        final CycleOrderDetailActivity detail = Robolectric.buildActivity(CycleOrderDetailActivity.class, started)
                .setup().get();
        final View root = detail.getWindow().getDecorView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(root, "3~08:00~10:00,5~08:00~10:00") != null;
            }
        });
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancelCycOrderBtnRelative).getVisibility());

        detail.findViewById(R.id.cancelCycOrderBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View confirm = text(dialog.getWindow().getDecorView(), "确认取消");
        assertNotNull(confirm);
        confirm.performClick();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.cancelCycOrderBtnRelative).getVisibility() == View.INVISIBLE;
            }
        });
        assertEquals(4, row(id).get("batchorderstate").getAsInt());
        assertEquals(5, row(id).get("state").getAsInt());
    }
}
