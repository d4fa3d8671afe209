package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.await;
import static com.dortefen.jiazheng.activity.OrderTestSupport.book;
import static com.dortefen.jiazheng.activity.OrderTestSupport.buyCard;
import static com.dortefen.jiazheng.activity.OrderTestSupport.orderBean;
import static com.dortefen.jiazheng.activity.OrderTestSupport.payFromBalance;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.UserUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The online pay screen: a member whose balance covers the order pays it from the balance, and the
 * result screen opens. No line of the app starts this screen for an order (MembershipPayActivity
 * only returns to it once it is open), so the test starts it by the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PayMethodV23ActivityTest extends AppTestSupport {

    @Test
    public void aMemberPaysTheOrderFromTheBalance() throws Exception {
        String token = signIn("13800000234");
        String id = book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号");
        buyCard(token, "B500");
        UserUtils.getInstance().setCurrentCityID("1"); // as the home page sets the chosen city
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayMethodV23Activity.class)
                .putExtra("order", orderBean(id)).putExtra("input_money", Float.parseFloat(orderBean(id).getPrice()));
        final PayMethodV23Activity pay = Robolectric.buildActivity(PayMethodV23Activity.class, intent).setup().get();
        Intent result = payFromBalance(pay, id);
        assertEquals(500 - Double.parseDouble(orderBean(id).getPrice()), new JSONObject(OrderTestSupport.get(
                "/service.example/api/guest/pay/accountinfo", token)).getJSONObject("data").getDouble("accountmoney"), 0.001);
        Robolectric.buildActivity(PayResultActivity.class, result).setup();
    }
}
