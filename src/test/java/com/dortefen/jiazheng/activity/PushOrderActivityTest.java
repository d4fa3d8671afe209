/*
 * Drives the pay-reminder bill screen against the backend. It signs in, books a two-hour order and
 * buys a card through OrderTestSupport, then opens PushOrderActivity with an OrderBean that
 * carries only the order id and the bill id read back from the backend. The test waits for the
 * pay-method layout to report cards and checks the title and the 90元 bill line. It then ticks the
 * member option, pays, and reads the order and the account back from the backend.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * The bill of an order, as a tapped pay reminder opens it (MiPushMessageReceiver: the order and
 * bill ids): the backend's bill of the order, paid from the user's member card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushOrderActivityTest extends AppTestSupport {

    @Test
    public void aRemindedBillIsShownAndPaidFromTheMemberCard() throws Exception {
        // The token from this sign-in is passed to each later call, so the booking, the card and
        // the balance check all belong to one account.
        String token = OrderTestSupport.signIn("13800000033");
        String id = OrderTestSupport.book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号");
        OrderTestSupport.buyCard(token, "B500");

        OrderBean reminded = new OrderBean();
        reminded.setOrderId(id);
        // Only the two ids are set on the bean; the bill id is read from the backend's own record
        // of the order, so the screen must fetch the rest of the bill itself.
        reminded.setBillId(order(id).get("billid").getAsString());
        // The intent is built on the application context rather than an activity, which Android
        // only allows with FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushOrderActivity.class)
                .putExtra(OrderBean.OrderBeanTag, reminded).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final PushOrderActivity bill = Robolectric.buildActivity(PushOrderActivity.class, intent).setup().get();
        // The test polls until the pay layout's hasCards flag turns true, so the checks below do
        // not race the screen's requests.
        OrderTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bill.layoutPayMethod.hasCards;
            }
        });
        assertEquals(order(id).get("title").getAsString(), ((TextView) bill.findViewById(R.id.tv_type_name)).getText().toString());
        assertNotNull(OrderTestSupport.text(bill.findViewById(R.id.layout_pay_detail), "90元"));
        assertEquals(RequestLoadingWeb.STATUS_NORMAL, bill.loading.getStatus());

        CheckBox member = (CheckBox) bill.findViewById(R.id.check_member);
        // The member box may already be ticked, and clicking a ticked box would untick it, so it
        // is clicked only when unchecked.
        if (!member.isChecked()) {
            member.performClick();
        }
        assertTrue(bill.layoutPayMethod.isMemberChecked());
        bill.findViewById(R.id.btn_pay).performClick();
        // The backend checks wait until the screen has started its next activity after the pay
        // tap, so they read the state after the payment.
        awaitStarted(bill);
        assertEquals(1, order(id).get("paystatus").getAsInt());
        // The balance is a double, so it is compared with a 0.001 tolerance; 410 is what the
        // account must hold after the 90元 bill is paid from the card.
        assertEquals(410, new org.json.JSONObject(OrderTestSupport.get("/service.example/api/guest/pay/accountinfo", token))
                .getJSONObject("data").getDouble("accountmoney"), 0.001);
    }
}
