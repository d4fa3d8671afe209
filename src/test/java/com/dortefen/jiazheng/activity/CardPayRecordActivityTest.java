/*
 * Checks the path from a member card's record button to its records screen. The test clears the
 * backend, signs in and exchanges a card code so the member holds one card. It then drives
 * MyMemberCardActivity and builds CardPayRecordActivity from the intent that screen started. On
 * the records screen it checks the card's name, balance and single record, and that tapping the
 * record opens its details. Each stage waits with await because the screens fill from backend
 * answers that arrive later.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * A member card's records, opened from the card's record button in the member card list: the
 * card's name, balance and records from the backend; a record tapped opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPayRecordActivityTest extends AppTestSupport {

    @Test
    public void theRecordButtonOfACardShowsThatCardsRecords() throws Exception {
        Backend.reset(); // the member's cards of other tests go
        String token = signIn("13800000731");
        // The exchange gives this member the card whose list row is clicked later. A code of 0 is
        // the success answer, and the whole JSON reply is the failure message, so a refused
        // exchange shows why.
        JSONObject exchanged = new JSONObject(get("/service.example/api/guest/card/exchange?code=CARD5000B&phone=13800000731", token));
        assertEquals(exchanged.toString(), 0, exchanged.getInt("code"));

        final MyMemberCardActivity cards = Robolectric.buildActivity(MyMemberCardActivity.class).setup().visible().get();
        final RecyclerView list = (RecyclerView) cards.findViewById(R.id.recyclerView);
        // Both conditions are needed: cardDatas alone can be set before the RecyclerView lays out
        // a row, and getChildAt(0) would then return null.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.cardDatas != null && list.getChildCount() > 0;
            }
        });
        list.getChildAt(0).findViewById(R.id.toCardRecordBtn).performClick();
        // Robolectric only records the started intent without running the screen, so the records
        // screen is built from this intent by hand.
        Intent records = shadowOf(cards).getNextStartedActivity();
        assertEquals(CardPayRecordActivity.class.getName(), records.getComponent().getClassName());
        // The default of 0 means a missing cardId extra fails this check unless the card's account
        // id is itself 0.
        assertEquals(cards.cardDatas.get(0).getAccountId(), records.getLongExtra("cardId", 0));

        final CardPayRecordActivity screen = Robolectric.buildActivity(CardPayRecordActivity.class, records).setup().visible().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.adapter != null && screen.adapter.getCount() > 0;
            }
        });
        // A card exchanged from a 500 yuan code shows its name, a balance of "500" and one "开卡"
        // record of "+500".
        assertEquals("家政会员卡500元", screen.cardNameTv.getText().toString());
        assertEquals("500", screen.tvMoney.getText().toString());
        assertEquals(1, screen.datas.size());
        assertEquals("开卡", screen.datas.get(0).getName());
        assertEquals("+500", screen.datas.get(0).getValue());

        // a record tapped opens its details and turns its arrow down
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(screen.list, "开卡") != null;
            }
        });
        // find returns the view showing "开卡"; its parent is the row that takes the click and holds
        // the arrow.
        View row = (View) find(screen.list, "开卡").getParent();
        ImageView arrow = (ImageView) row.findViewById(R.id.img_dropdown);
        // The arrow's current drawable is kept before the click so assertNotSame can tell that a
        // different one shows afterwards.
        Drawable closed = arrow.getDrawable().getCurrent();
        row.performClick();
        // layout_detail is looked up in the row's parent rather than in the row, so the details
        // sit beside the tapped row.
        assertEquals(View.VISIBLE, ((View) row.getParent()).findViewById(R.id.layout_detail).getVisibility());
        assertNotSame(closed, arrow.getDrawable().getCurrent());
    }
}
