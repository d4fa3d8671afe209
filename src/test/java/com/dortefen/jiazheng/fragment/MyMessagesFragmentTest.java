/*
 * Drives a messages page hosted in a bare FragmentActivity by posting straight to its handler,
 * which is read by reflection from the field myHandler. Message 1 carries the chat contact list, 2
 * the promotion row and 3 the notice row. Each test idles the main looper so the queued messages
 * are handled, then checks the page's adapter (also read by reflection), its empty view or the IM
 * observer count. Every test tears its host down with pause, stop and destroy.
 */
package com.dortefen.jiazheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.ContactsAdapter;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.managers.JZIMNotifyManager;

/**
 * The messages page: the promotion row and the notice row over the chat contacts, each source
 * arriving on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMessagesFragmentTest extends AppTestSupport {

    /**
     * Builds one list row. The promotion and notice rows take the page's own CODE_ACTIVITY and
     * CODE_STYSNOTIFY app codes with uid 0, while the chat contact uses app code 1 and uid 9001.
     */
    private static ContactBean row(String name, int appcode, long uid) {
        ContactBean bean = new ContactBean();
        bean.setUname(name);
        bean.setAppcode(appcode);
        bean.setUid(uid);
        return bean;
    }

    /** A host screen showing the page. */
    private static ActivityController<FragmentActivity> hosting(MyMessagesFragment page) {
        // setup takes the host through create, start and resume; commitNow then adds the page at
        // once, so its view and handler exist when this returns.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    @Test
    public void contactsThenPromotionThenNoticeShowEachRowOnce() {
        SafeModeLoop.takeOut();
        MyMessagesFragment page = new MyMessagesFragment();
        ActivityController<FragmentActivity> host = hosting(page);
        // Runs any main-looper work queued while the page started, before the test's own messages
        // are sent.
        shadowOf(Looper.getMainLooper()).idle();
        // hmAllMsg is static, so it outlives any one page; clearing it leaves only this test's
        // three messages to decide the rows.
        ReflectionHelpers.setStaticField(MyMessagesFragment.class, "hmAllMsg", null);
        Handler handler = ReflectionHelpers.getField(page, "myHandler");
        handler.obtainMessage(1, new ArrayList<ContactBean>(Arrays.asList(row("王师傅", 1, 9001)))).sendToTarget();
        handler.obtainMessage(2, row("优惠活动", MyMessagesFragment.CODE_ACTIVITY, 0)).sendToTarget();
        handler.obtainMessage(3, row("系统消息", MyMessagesFragment.CODE_STYSNOTIFY, 0)).sendToTarget();
        // Handles the three queued messages in the order they were sent: contacts first, then
        // promotion, then notice.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (ContactBean shown : ((ContactsAdapter) ReflectionHelpers.getField(page, "adapter")).getData()) {
            names.add(shown.getUname());
        }
        // The promotion and notice rows head the list ahead of the contact, although the contact
        // arrived first.
        assertEquals(Arrays.asList("优惠活动", "系统消息", "王师傅"), names);
        host.pause().stop().destroy();
    }

    @Test
    public void aNewPageKeepsNoneOfTheEarlierPagesPromotionOrNoticeRows() {
        SafeModeLoop.takeOut();
        MyMessagesFragment earlier = new MyMessagesFragment();
        ActivityController<FragmentActivity> before = hosting(earlier);
        Handler old = ReflectionHelpers.getField(earlier, "myHandler");
        old.obtainMessage(2, row("优惠活动", MyMessagesFragment.CODE_ACTIVITY, 0)).sendToTarget();
        old.obtainMessage(3, row("系统消息", MyMessagesFragment.CODE_STYSNOTIFY, 0)).sendToTarget();
        // The earlier page handles both of its rows before it is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        before.pause().stop().destroy();

        MyMessagesFragment page = new MyMessagesFragment();
        ActivityController<FragmentActivity> host = hosting(page);
        Handler handler = ReflectionHelpers.getField(page, "myHandler");
        handler.obtainMessage(1, new ArrayList<ContactBean>(Arrays.asList(row("王师傅", 1, 9001)))).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        List<ContactBean> shown = ((ContactsAdapter) ReflectionHelpers.getField(page, "adapter")).getData();
        // One row means neither of the earlier page's promotion or notice rows carried over to the
        // new page.
        assertEquals(1, shown.size());
        assertEquals("王师傅", shown.get(0).getUname());
        host.pause().stop().destroy();
    }

    @Test
    public void deletingTheLastContactEmptiesTheList() {
        SafeModeLoop.takeOut();
        MyMessagesFragment page = new MyMessagesFragment();
        ActivityController<FragmentActivity> host = hosting(page);
        Handler handler = ReflectionHelpers.getField(page, "myHandler");
        handler.obtainMessage(1, new ArrayList<ContactBean>(Arrays.asList(row("王师傅", 1, 9001)))).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // the reload after the delete finds no contact left
        handler.obtainMessage(1, new ArrayList<ContactBean>()).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // The second, empty contact list leaves no rows, and the page shows its empty view in
        // their place.
        assertEquals(0, ((ContactsAdapter) ReflectionHelpers.getField(page, "adapter")).getItemCount());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.empty).getVisibility());
        host.pause().stop().destroy();
    }

    @Test
    public void thePageStillHearsNewImMessagesAfterItsViewIsMadeAgain() {
        SafeModeLoop.takeOut();
        MyMessagesFragment page = new MyMessagesFragment();
        ActivityController<FragmentActivity> host = hosting(page);
        // The number of observers registered with the IM notify manager while the page's first
        // view exists.
        int listening = JZIMNotifyManager.getInstance().countObservers();
        // the view goes, as on a back-stack return, and is made again while the page stays
        host.get().getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        host.get().getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // An equal count means remaking the view neither lost the page's registration nor added a
        // second one.
        assertEquals(listening, JZIMNotifyManager.getInstance().countObservers());
        host.pause().stop().destroy();
    }
}
