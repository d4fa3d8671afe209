/*
 * Books an order and buys two member cards. It opens the order's pay page from its details screen
 * through the orderPrepay link that JumpManager handles, then chooses from MyMemberCardActivity,
 * opened by the pay page's first card row. It waits in turn for the pay page's cards, for the
 * list's loaded cards and for the backend's order row, since each arrives after a backend round
 * trip. A second test checks that destroying the activity a MemberCardManager was made with
 * unregisters the manager from the default EventBus.
 */
package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.book;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.manager.MemberCardManager;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Choosing the member card that pays an order (MemberCardManager): a card row of the order's pay
 * page opens the member card list to choose from; the card chosen there comes back to the pay page,
 * which binds it to the order at the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCardChoiceTest extends AppTestSupport {

    @Test
    public void theCardChosenInTheListPaysTheOrder() throws Exception {
        Backend.reset(); // the member's cards and top-ups of other tests go
        String token = signIn("13800000741");
        // The booked order is what the chosen card must end up paying.
        final String id = book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号");
        // Two cards are bought; the list later tells them apart by the name of the 200 yuan card.
        OrderTestSupport.buyCard(token, "B500");
        OrderTestSupport.buyCard(token, "B200");

        // the order's pay link, as its details page hands it to the app
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderid", id)).setup().get();
        // The billid is read from the backend's row and orderstate 7 is passed along; the link
        // starts OrderConfirmActivityV34 from the details screen.
        JumpManager.getInstance().openUrl(detail, "ralsario://orderPrepay/jumpPage?orderid=" + id + "&billid="
                + order(id).get("billid").getAsString() + "&orderstate=7");
        // The controller is kept so the pay page can be torn down at the end.
        ActivityController<OrderConfirmActivityV34> page = Robolectric.buildActivity(OrderConfirmActivityV34.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        final OrderConfirmActivityV34 confirm = page.get();
        final ViewGroup cardRows = (ViewGroup) confirm.findViewById(R.id.layout_less_member);
        // Waits until the pay method section reports cards and at least one card row has been
        // added.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return confirm.layoutPayMethod.hasCards && cardRows.getChildCount() > 0;
            }
        });
        // Tapping the first card row opens the member card list in select mode, flagged by
        // MEMBER_CARD_SELECT_FLAG.
        cardRows.getChildAt(0).performClick();
        Intent choose = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MyMemberCardActivity.class.getName(), choose.getComponent().getClassName());
        assertTrue(choose.getBooleanExtra("MEMBER_CARD_SELECT_FLAG", false));

        // visible() attaches the window so the RecyclerView lays out its children, which the
        // getChildAt clicks below need.
        final MyMemberCardActivity list = Robolectric.buildActivity(MyMemberCardActivity.class, choose).setup().visible().get();
        final RecyclerView cards = (RecyclerView) list.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both cards have loaded and both rows are laid out.
                return list.cardDatas != null && list.cardDatas.size() == 2 && cards.getChildCount() == 2;
            }
        });
        // The test does not rely on the cards' order: index 0 or 1 is picked by the name
        // 家政会员卡200元, and that card's account id is the one the order must carry.
        int small = "家政会员卡200元".equals(list.cardDatas.get(0).getCardName()) ? 0 : 1;
        final String chosen = String.valueOf(list.cardDatas.get(small).getAccountId());
        // the cards bound now start chosen: let them go, choose the 200 yuan card alone
        for (int bound : new ArrayList<Integer>(list.mMemberCardAdapter.getSelectedPositions())) {
            cards.getChildAt(bound).performClick();
        }
        cards.getChildAt(small).performClick();
        // Exactly one position stays selected: the 200 yuan card's.
        assertEquals(Collections.singletonList(small), list.mMemberCardAdapter.getSelectedPositions());
        list.findViewById(R.id.okBtn).performClick();
        assertTrue(list.isFinishing());
        // The pay page binds the choice at the backend, so cardidlist becomes the account id
        // followed by a comma; for example, id 42 gives "42,".
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return order(id).has("cardidlist") && order(id).get("cardidlist").getAsString().equals(chosen + ",");
            }
        });
        // The pay page is paused, stopped and destroyed before the test ends.
        page.pause().stop().destroy();
    }

    @Test
    public void leavingTheScreenThatMadeAManagerReleasesIt() {
        SafeModeLoop.takeOut();
        // SuggestCommitActivity, built without an intent, serves only as the manager's owning
        // screen.
        ActivityController<SuggestCommitActivity> page = Robolectric.buildActivity(SuggestCommitActivity.class).setup();
        MemberCardManager manager = new MemberCardManager(page.get());
        // Destroying the owner is the step that must release the manager; isRegistered being false
        // proves it was unregistered.
        page.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(manager));
    }
}
