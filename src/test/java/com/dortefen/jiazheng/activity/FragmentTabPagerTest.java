package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.fragment.HomeFragment;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.modules.newmy.NewMyFragment;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.views.XListView;
import com.facebook.drawee.drawable.ArrayDrawable;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsario.onlineservice.activity.OnlineServiceChatActivity;
import com.ralsario.onlineservice.manager.OnlineServiceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main window: it opens on the home page, filled with the city's menus from the backend
 * stand-in; a tab tapped or named by the app's jump to the main window (PageJumpClass.jumpToMain)
 * is shown and the others hidden; the statics that other pages read follow its life. A guest who
 * chooses the orders signs in first and then sees them. From the program's start the home shows
 * all the city's menus, each with its picture from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentTabPagerTest extends AppTestSupport {

    @Before
    public void setUp() {
        chosenCityWithoutConfig();
    }

    @After
    public void tearDown() {
        // the next test's city config is its own
        forgetCityConfig();
    }

    @Test
    public void opensOnTheHomePageAndShowsTheTabThatIsAskedFor() throws Exception {
        signIn("13800000342");
        ActivityController<FragmentTabPager> controller = mainWindow();
        FragmentTabPager pager = controller.get();
        assertSame(pager, FragmentTabPager.mainInstatnce);
        assertTrue(FragmentTabPager.alive);
        assertEquals(0, FragmentTabPager.mNowShowIndex);
        Fragment home = pager.getSupportFragmentManager().findFragmentByTag("首页");
        assertTrue(home instanceof HomeFragment);

        // the home menus of the city, from the config center
        waitFor("the home menus", () -> shown(home.getView(), "日常保洁") != null);

        pager.findViewById(R.id.main_tab_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, FragmentTabPager.mNowShowIndex);
        assertTrue(home.isHidden());
        assertFalse(pager.getSupportFragmentManager().findFragmentByTag("订单").isHidden());

        // the "my" tab, as the app's pages ask for it
        PageJumpClass.getInstance().jumpToMain(pager, 3, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        controller.newIntent(shadowOf(pager).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, FragmentTabPager.mNowShowIndex);
        assertEquals(R.id.main_tab_my, ((RadioGroup) pager.findViewById(R.id.main_tab_group)).getCheckedRadioButtonId());
        Fragment my = pager.getSupportFragmentManager().findFragmentByTag("我的");
        assertTrue(my instanceof NewMyFragment);
        assertTrue(pager.getSupportFragmentManager().findFragmentByTag("订单").isHidden());

        // a tab that the main window doesn't have keeps the one shown
        controller.newIntent(new Intent(pager, FragmentTabPager.class).putExtra("from", 6));
        assertEquals(3, FragmentTabPager.mNowShowIndex);

        // a tapped order push (as MiPushMessageReceiver sends it): the order list, the order over it
        controller.newIntent(new Intent(pager, FragmentTabPager.class).putExtra("from", 4)
                .putExtra("isMipush", true).putExtra("orderid", "1001"));
        assertEquals(2, FragmentTabPager.mNowShowIndex);
        Intent order = shadowOf(pager).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1001", order.getStringExtra("orderid"));

        // a tapped message of the online service: the intent that the start-up gives its notification
        controller.newIntent(OnlineServiceManager.getIntentListener().getIntent());
        Intent chat = shadowOf(pager).getNextStartedActivity();
        assertEquals(OnlineServiceChatActivity.class.getName(), chat.getComponent().getClassName());

        close(controller);
        assertFalse(FragmentTabPager.alive);
        assertNull(FragmentTabPager.mainInstatnce);
    }

    @Test
    public void aGuestWhoChoosesTheOrdersSignsInAndSeesThem() throws Exception {
        // an order that the phone's user booked elsewhere
        String token = new JSONObject(Backend.session("13800000341")).getString("token");
        String order = OrderTestSupport.book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号");
        ActivityController<FragmentTabPager> controller = OrderTestSupport.startProgram();
        FragmentTabPager main = controller.get();
        main.findViewById(R.id.main_tab_order).performClick();
        OrderTestSupport.signInWithCode(awaitStarted(main), "13800000341");
        assertEquals(2, FragmentTabPager.mNowShowIndex);
        final XListView list = (XListView) main.getSupportFragmentManager().findFragmentByTag("订单").getView()
                .findViewById(R.id.order_list);
        waitFor("the order", () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(order, ((OrderBean) list.getItemAtPosition(list.getHeaderViewsCount())).getOrderId());
        close(controller);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fromTheProgramsStartTheHomeShowsItsEightMenusWithTheirPictures() throws Exception {
        frescoWithoutNativeCode();
        ActivityController<FragmentTabPager> main = OrderTestSupport.startProgram();
        View menus = main.get().findViewById(R.id.grid_category);
        for (String menu : new String[]{"日常保洁", "深度保洁", "擦玻璃", "家电清洗", "保姆", "月嫂", "育儿嫂", "搬家"}) {
            View title = shown(menus, menu);
            assertTrue(menu, title != null && title.isShown() && title.getHeight() > 0);
        }
        final SimpleDraweeView icon = (SimpleDraweeView) ((View) shown(menus, "搬家").getParent()).findViewById(R.id.icon_cate);
        waitFor("the menu's picture", () -> picture(icon.getDrawable()) != null);
        // the stand-in's 96-pixel picture, decoded
        assertEquals(96, picture(icon.getDrawable()).getWidth());
        close(main);
    }

    /** The decoded picture that a drawee's drawable shows, or null. */
    private static Bitmap picture(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof ForwardingDrawable) {
            return picture(drawable.getCurrent());
        }
        if (drawable instanceof ArrayDrawable) {
            for (int i = 0; i < ((ArrayDrawable) drawable).getNumberOfLayers(); i++) {
                Bitmap bitmap = picture(((ArrayDrawable) drawable).getDrawable(i));
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        return null;
    }
}
