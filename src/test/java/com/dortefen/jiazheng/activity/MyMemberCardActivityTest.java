/*
 * Signs a user in, sets a chosen city and loads its config, and buys a B500 card; it then opens
 * the member card list and presses each of its three buttons, checking each started page's URL and
 * fetched content. opened() reads the URL from the intent the list started last. tearDown drops
 * the city config after each test.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.host.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The member card list's pages, the city's dynamic_url ones: 购买会员卡 with the city chosen in the
 * city list and the user's phone, 会员卡说明, and a card's 会员特权 with its account (shown for a card
 * whose batch has discounts); each loads from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMemberCardActivityTest extends AppTestSupport {

    /**
     * Runs after each test, even a failing one, so the city config loaded here does not stay for
     * the tests that run next.
     */
    @After
    public void tearDown() {
        forgetCityConfig();
    }

    /**
     * Takes the next intent the list started, reads its JumpBean from the "jump" extra and returns
     * the params' "url" as text. Robolectric records started intents without launching them, and
     * getNextStartedActivity consumes one per call, so each click needs its own call. If nothing
     * was started, the call on the null intent throws.
     */
    private static String opened(MyMemberCardActivity cards) {
        return ((JumpBean) shadowOf(cards).getNextStartedActivity().getSerializableExtra("jump")).getParams().get("url").toString();
    }

    @Test
    public void theCardListsLinksOpenTheCitysPages() throws Exception {
        String token = signIn("13800000761");
        chosenCity();
        loadCityConfig();
        OrderTestSupport.buyCard(token, "B500");
        // The card list is built by hand after the purchase, so its first load already sees the
        // bought card.
        final MyMemberCardActivity cards = Robolectric.buildActivity(MyMemberCardActivity.class).setup().visible().get();
        final RecyclerView list = (RecyclerView) cards.findViewById(R.id.recyclerView);
        // Waits for both the card data and a laid-out row, because the privilege button is read
        // from the first child view further down.
        await(() -> cards.cardDatas != null && list.getChildCount() > 0);

        cards.findViewById(R.id.buyBtn).performClick();
        String buy = opened(cards);
        // The city id 1 and the phone are the ones set up above; the intent is the first message
        // so a wrong URL shows in the failure.
        assertTrue(buy, buy.startsWith("http://static.example/fe/cardtype.html?cityId=1&phone=13800000761"));
        assertTrue(page(buy).contains("<h1>购买会员卡</h1>"));
        cards.findViewById(R.id.explain_button).performClick();
        assertTrue(page(opened(cards)).contains("<h1>会员卡说明</h1>"));
        View privilegeBtn = list.getChildAt(0).findViewById(R.id.membercardPrivilegtBtn);
        assertEquals(View.VISIBLE, privilegeBtn.getVisibility());
        privilegeBtn.performClick();
        String privilege = opened(cards);
        // The first child view and cardDatas.get(0) must be the same card: the URL ends with that
        // card's account id.
        assertTrue(privilege, privilege.endsWith("?accountId=" + cards.cardDatas.get(0).getAccountId()));
        assertTrue(page(privilege).contains("<h1>会员特权</h1>"));
    }
}
