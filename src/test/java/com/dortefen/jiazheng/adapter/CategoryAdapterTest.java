/*
 * Builds one CategoryAdapter row for a single category while festival mode is on and checks which
 * image its icon loads. The city's jingangFestivalSetting field is overwritten with one festival
 * icon, so the category at position 0 is expected to show that icon instead of its own image.
 * Festival mode is set back to 0 and forgetCityConfig called at the end.
 */
package com.dortefen.jiazheng.adapter;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.CategoryBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.AppHomeUtils;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The home page's grid of categories. */
@RunWith(RobolectricTestRunner.class)
public class CategoryAdapterTest extends AppTestSupport {

    @Test
    public void inFestivalModeACategoryShowsItsFestivalIcon() throws Exception {
        SafeModeLoop.takeOut();
        Application app = RuntimeEnvironment.getApplication();
        UserUtils.getInstance().setAddressCityId("1");
        loadCityConfig();
        // jingangFestivalIcons holds one entry, the same count as the categories given to the
        // adapter.
        RalsaRioApplicationBs.getInstance().getDatabaseUtil().updateCityField("1", "{\"titleColor\":\"E6454A\",\"minIconCount\":1,"
                + "\"jingangFestivalIcons\":[{\"img\":\"http://images.example/festival/clean.png\"}]}", "jingangFestivalSetting");
        AppHomeUtils.getInstance().setFestivalMod(app, 1);
        CategoryBean clean = new CategoryBean();
        clean.setTitle("日常保洁");
        clean.setImage("http://images.example/clean.png");
        CategoryAdapter adapter = new CategoryAdapter(R.layout.home_item_category_pager);
        adapter.setCategories(app, Collections.singletonList(clean));

        FrameLayout grid = new FrameLayout(app);
        View row = adapter.getView(0, null, grid);
        grid.addView(row);
        // The row is measured inside a parent exactly 200 pixels wide with no height limit before
        // its icon is read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // The icon is checked through the string form of its controller, which is expected to
        // contain the URI it loads.
        String icon = String.valueOf(((SimpleDraweeView) row.findViewById(R.id.icon_cate)).getController());
        assertTrue(icon, icon.contains("http://images.example/festival/clean.png"));
        AppHomeUtils.getInstance().setFestivalMod(app, 0);
        forgetCityConfig();
    }
}
