package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.await;
import static com.dortefen.jiazheng.activity.OrderTestSupport.book;
import static com.dortefen.jiazheng.activity.OrderTestSupport.buyCard;
import static com.dortefen.jiazheng.activity.OrderTestSupport.orderBean;
import static com.dortefen.jiazheng.activity.OrderTestSupport.payResult;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.UserUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The newer online pay screen: a member types the amount and pays it from the balance; the result
 * screen shows the backend's answer, and one the cards can't cover ("short") when the backend finds
 * the order's due past the balance. No line of the app starts this screen, so the test starts it
 * by the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPayMethodActivityTest extends AppTestSupport {

    /** The screen for the order, the amount typed once the member's balance (200) is known; the intent of the screen it opens. */
    private static Intent payFromBalance(String id, String amount) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPayMethodActivity.class)
                .putExtra("order", orderBean(id)).putExtra("from", "order");
        final NewPayMethodActivity pay = Robolectric.buildActivity(NewPayMethodActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserUtils.getInstance().getIsMember() && UserUtils.getInstance().getMemberMoney() == 200;
            }
        });
        ((EditText) pay.findViewById(R.id.et_money)).setText(amount);
        assertEquals(true, ((RadioButton) pay.findViewById(R.id.check_member1)).isChecked());
        pay.findViewById(R.id.btn_to_pay).performClick();
        Intent result = payResult(pay);
        return result;
    }

    @Test
    public void aMemberPaysTheTypedAmountFromTheBalance() throws Exception {
        String token = signIn("13800000237");
        String id = book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号");
        buyCard(token, "B200");
        Intent result = payFromBalance(id, orderBean(id).getPrice());
        assertEquals("member", result.getStringExtra("pay_what"));
        assertEquals(id, new JSONObject(result.getStringExtra("result")).getString("orderid"));
    }

    @Test
    public void aBalanceShortOfTheOrderIsRefusedByTheBackend() throws Exception {
        String token = signIn("13800000238");
        String id = book(token, "type=1&hour=5&time=2026-12-20 10:00&address=朝阳区建国路1号");
        buyCard(token, "B200");
        assertEquals(225, Double.parseDouble(orderBean(id).getPrice()), 0.001);
        Intent result = payFromBalance(id, "100");
        assertEquals("short", result.getStringExtra("result"));
        assertEquals(200, new JSONObject(OrderTestSupport.get("/service.example/api/guest/pay/accountinfo", token))
                .getJSONObject("data").getDouble("accountmoney"), 0.001);
    }
    @Test
    public void aMemberPaysFromTheBalanceOnAPhoneThatWritesDecimalCommas() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            String token = signIn("13800000943");
            String id = book(token, "type=1&hour=2&time=2026-12-22 10:00&address=朝阳区建国路1号");
            buyCard(token, "B200");
            Intent result = payFromBalance(id, orderBean(id).getPrice());
            assertEquals("member", result.getStringExtra("pay_what"));
            assertEquals(id, new JSONObject(result.getStringExtra("result")).getString("orderid"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
