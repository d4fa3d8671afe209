package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.RadioGroup;

import com.dortefen.jiazheng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The main window: the tab that an intent's "from" names is shown (an unknown one keeps the tab),
 * the statics that other pages read follow its life, and the home exposure report empties.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentTabPagerTest {

    private static Intent from(int index) {
        return new Intent(RuntimeEnvironment.getApplication(), FragmentTabPager.class).putExtra("from", index);
    }

    @Test
    public void showsTheTabThatTheIntentNames() {
        ActivityController<FragmentTabPager> controller = Robolectric.buildActivity(FragmentTabPager.class, from(3)).setup();
        FragmentTabPager pager = controller.get();
        RadioGroup tabs = (RadioGroup) pager.findViewById(R.id.main_tab_group);
        assertEquals(3, FragmentTabPager.mNowShowIndex);
        assertEquals(R.id.main_tab_order, tabs.getCheckedRadioButtonId());
        assertSame(pager, FragmentTabPager.mainInstatnce);
        assertTrue(FragmentTabPager.alive);

        controller.newIntent(from(0));
        assertEquals(0, FragmentTabPager.mNowShowIndex);
        controller.newIntent(from(9));
        assertEquals(0, FragmentTabPager.mNowShowIndex);

        pager.findViewById(R.id.main_tab_my).performClick();
        assertEquals(4, FragmentTabPager.mNowShowIndex);

        controller.destroy();
        assertFalse(FragmentTabPager.alive);
        assertNull(FragmentTabPager.mainInstatnce);
        assertNull(FragmentTabPager.tipLayout);
    }

    @Test
    public void homeExposureIsReportedOnceAndCountedAgain() {
        FragmentTabPager.homeFragmentExpose.put("homepage_category,ralsario://appointment?type=1", "homepage_category");
        FragmentTabPager.homeVC_exposure();
        assertTrue(FragmentTabPager.homeFragmentExpose.isEmpty());
        FragmentTabPager.homeFragmentExpose.put("useroperation,http://static.example/a", "useroperation");
        assertEquals(1, FragmentTabPager.homeFragmentExpose.size());
    }
}
