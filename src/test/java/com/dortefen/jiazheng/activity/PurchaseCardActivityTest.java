package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.await;
import static com.dortefen.jiazheng.activity.OrderTestSupport.get;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayStandIn;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Buying a member card with Alipay: left unpaid the user has no card; paid (Alipay answers paid and
 * the billing service reports it) the card shows in the member card list; a failed payment, or one
 * that the backend doesn't know yet, opens the purchase result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseCardActivityTest extends AppTestSupport {

    @After
    public void unpaidAgain() {
        AlipayStandIn.reset();
    }

    /** The buy screen of a card batch, started as the jump table starts screens: the link's JumpBean as "jump". */
    private static PurchaseCardActivity openBuyScreen(String batchId) throws Exception {
        JumpBean jump = new JumpBean();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("batchId", batchId);
        jump.setParams(params);
        Intent intent = new Intent().putExtra("jump", jump);
        final PurchaseCardActivity activity = Robolectric.buildActivity(PurchaseCardActivity.class, intent).setup().visible().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.rechargeConfig != null;
            }
        });
        ((CheckBox) activity.findViewById(R.id.ck_agreement)).setChecked(true);
        activity.findViewById(R.id.layout_ali).performClick();
        return activity;
    }

    private static MyMemberCardActivity openCardList() throws Exception {
        ActivityController<MyMemberCardActivity> controller = Robolectric.buildActivity(MyMemberCardActivity.class).setup().visible();
        final MyMemberCardActivity activity = controller.get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.cardDatas != null;
            }
        });
        return activity;
    }

    /** The trade numbers of the card purchases that the backend has made, in turn. */
    private static List<String> cardPayments() throws Exception {
        List<String> trades = new ArrayList<String>();
        JSONArray payments = new JSONArray(Backend.dump("payments"));
        for (int i = 0; i < payments.length(); i++) {
            if ("card".equals(payments.getJSONObject(i).getString("kind"))) {
                trades.add(payments.getJSONObject(i).getString("tradeno"));
            }
        }
        return trades;
    }

    @Test
    public void aCardShowsInTheListOnlyOnceAlipayPaidForIt() throws Exception {
        signIn("13800000611");
        AlipayStandIn.reset();

        // Alipay left unpaid: the screen says so and the backend keeps no card
        PurchaseCardActivity buy = openBuyScreen("B200");
        buy.findViewById(R.id.btn_to_pay).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付取消".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(AlipayStandIn.lastOrderInfo().contains("total_fee=\"190\""));
        MyMemberCardActivity list = openCardList();
        assertEquals(0, list.cardDatas.size());
        assertEquals(View.VISIBLE, list.nocardRootView.getVisibility());

        // paid: Alipay answers paid and its billing service reports the trade to the backend
        // (here as soon as the backend made the payment, before the app asks the backend about it)
        AlipayStandIn.setPayAnswer(AlipayStandIn.PAID);
        final PurchaseCardActivity buyAgain = openBuyScreen("B200");
        int made = cardPayments().size();
        buyAgain.findViewById(R.id.btn_to_pay).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (cardPayments().size() == made && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<String> payments = cardPayments();
        get("/pay.example/api/guest/pay/notify?out_trade_no=" + payments.get(payments.size() - 1)
                + "&trade_status=TRADE_SUCCESS", null);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buyAgain.isFinishing();
            }
        });
        list = openCardList();
        assertEquals(1, list.cardDatas.size());
        assertEquals("家政会员卡200元", list.cardDatas.get(0).getCardName());
        assertEquals(View.GONE, list.nocardRootView.getVisibility());
    }

    @Test
    public void aFailedOrUnknownPaymentOpensTheResultScreenWhoseRefreshFindsTheCardOnceReported() throws Exception {
        signIn("13800000612");

        // Alipay failed: the result screen says so and its button goes back to pay again
        AlipayStandIn.setPayAnswer(AlipayStandIn.FAILED);
        final PurchaseCardActivity failed = openBuyScreen("B500");
        failed.findViewById(R.id.btn_to_pay).performClick();
        PurchaseCardResultActivity result = Robolectric.buildActivity(PurchaseCardResultActivity.class,
                awaitStarted(failed)).setup().get();
        assertEquals("由于您的支付宝支付失败, 此次购买未能成功, 建议您选择其他方式支付.",
                ((TextView) result.findViewById(R.id.txt_result_detail)).getText().toString());
        result.findViewById(R.id.bt_connect_refresh).performClick();
        assertTrue(result.isFinishing());

        // Alipay paid, the backend not yet told: no result yet; told, the refresh opens the card's page
        AlipayStandIn.setPayAnswer(AlipayStandIn.PAID);
        final PurchaseCardActivity unknown = openBuyScreen("B500");
        unknown.findViewById(R.id.btn_to_pay).performClick();
        final PurchaseCardResultActivity pending = Robolectric.buildActivity(PurchaseCardResultActivity.class,
                awaitStarted(unknown)).setup().get();
        assertEquals("未获取支付结果", ((TextView) pending.findViewById(R.id.txt_pay_result)).getText().toString());
        List<String> payments = cardPayments();
        get("/pay.example/api/guest/pay/notify?out_trade_no=" + payments.get(payments.size() - 1)
                + "&trade_status=TRADE_SUCCESS", null);
        pending.findViewById(R.id.bt_connect_refresh).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pending.isFinishing();
            }
        });
        Intent page = shadowOf(pending).getNextStartedActivity();
        String url = String.valueOf(((JumpBean) page.getSerializableExtra("jump")).getParams().get("url"));
        assertTrue(url, url.contains("accountId=7") && url.contains("buyType=buy"));
        assertEquals(1, openCardList().cardDatas.size());
    }
}
