/*
 * Checks SubCleanActivity opened for a category with title, pid and type extras. It waits until
 * the rv_menu list has more than one child, then reads the group in the second row and the grid of
 * services inside it. Tapping the grid's first service must start ThirdWebActivity with a JumpBean
 * whose host is webthird and whose url parameter is that service's link.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * A category's service page: its groups of services from the backend; a tapped service opens
 * its page (its link, in the app's web page).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubCleanActivityTest extends AppTestSupport {

    @Test
    public void aServiceOfTheCategoryIsOpenedFromItsPage() throws Exception {
        signIn("13800000015");
        // the city that the start page leaves chosen
        UserUtils.getInstance().setCurrentCityID("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCleanActivity.class)
                .putExtra("title", "保洁").putExtra("pid", "1").putExtra("type", 1);
        final SubCleanActivity page = Robolectric.buildActivity(SubCleanActivity.class, intent).setup().get();
        final RecyclerView menu = (RecyclerView) page.findViewById(R.id.rv_menu);
        // Waits until the adapter is set and more than one row is laid out, because the group
        // under test is read from child 1.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return menu.getAdapter() != null && menu.getChildCount() > 1;
            }
        });
        // The title bar must show the "title" extra the page was opened with.
        assertEquals("保洁", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        View group = menu.getChildAt(1);
        assertEquals("全部服务", ((TextView) group.findViewById(R.id.tv_class_name)).getText().toString());
        GridView services = (GridView) group.findViewById(R.id.grid_menu);
        // The group's grid must list 8 services from the backend.
        assertEquals(8, services.getAdapter().getCount());
        // the grid's first service, as its adapter shows it
        services.getAdapter().getView(0, null, services).performClick();
        Intent booking = shadowOf(page).getNextStartedActivity();
        assertEquals(ThirdWebActivity.class.getName(), booking.getComponent().getClassName());
        JumpBean jump = (JumpBean) booking.getSerializableExtra("jump");
        assertEquals("webthird", jump.getHost());
        // The url parameter is the service's link exactly as the backend gives it, with no base or
        // app parameters added at this point.
        assertEquals("http://service.example/api/guest/introduce?p=hour", jump.getParams().get("url"));
    }
}
