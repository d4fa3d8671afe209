package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.await;
import static com.dortefen.jiazheng.activity.OrderTestSupport.book;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayStandIn;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.PayMethodBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.CustomRadioGroup;
import com.dortefen.jiazheng.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAppStandIn;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paying a booked order: the 去支付 of its details (opened from the order list) opens the pay page,
 * which pays by Alipay. The Alipay stand-in answers unpaid: the page says the payment was left and
 * the order stays unpaid. Told paid by the test, the page asks the backend, which has no word from
 * the billing service yet: the result page says so, and the order is paid once the billing service
 * reports it, when the result page's refresh shows the amount paid. WeChat's answer comes back
 * through the app's WXPayEntryActivity the same way. The member card, shown on the pay page, pays
 * at the backend at once. From the program's start, a daily cleaning's result page asks for the
 * payment, and says it is paid once the card paid it; paid in cash, the order stays unpaid (the
 * result page says the worker takes the cash) until the worker has done the service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderConfirmActivityV34Test extends AppTestSupport {

    @After
    public void payNothing() {
        AlipayStandIn.reset();
        WXAppStandIn.reset();
    }

    @Test
    public void aBookedOrderIsPaidByAlipayOnlyWhenTheBillingServiceSaysSo() throws Exception {
        String token = signIn("13800000231");
        String id = book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号");

        ActivityController<OrderConfirmActivityV34> page = openPayPage(id);
        final OrderConfirmActivityV34 confirm = page.get();
        final CustomRadioGroup methods = (CustomRadioGroup) confirm.findViewById(R.id.layout_other_pay_method);
        BaseAdapter adapter = methods.getmAdapter();
        int alipay = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((PayMethodBean) adapter.getItem(i)).getPayType() == 1) {
                alipay = i;
            }
        }
        assertTrue("no Alipay among the pay methods", alipay >= 0);
        methods.setCheckedAt(alipay, true);

        // unpaid: Alipay says the user left it
        ShadowToast.reset();
        confirm.findViewById(R.id.btn_pay).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "取消支付".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String first = AlipayStandIn.lastOrderInfo();
        assertNotNull(first);
        assertEquals(0, order(id).get("paystatus").getAsInt());
        assertEquals(7, order(id).get("state").getAsInt());

        // Alipay says paid; the backend has no word of it yet
        AlipayStandIn.setPayAnswer(AlipayStandIn.PAID);
        confirm.findViewById(R.id.btn_pay).performClick();
        Intent result = awaitStarted(confirm, PayResultActivity.class);
        assertEquals("none", result.getStringExtra("result"));
        assertEquals("alipay", result.getStringExtra("pay_what"));
        assertEquals(0, order(id).get("paystatus").getAsInt());

        // the billing service reports the trade paid: the order is paid and to be served
        Matcher trade = Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(AlipayStandIn.lastOrderInfo());
        assertTrue(trade.find());
        get("/service.example/api/guest/pay/notify?out_trade_no=" + trade.group(1) + "&trade_status=TRADE_SUCCESS", null);
        assertEquals(1, order(id).get("paystatus").getAsInt());
        // the result page's refresh finds it paid and shows what was paid
        PayResultActivity shown = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        shown.findViewById(R.id.bt_connect_refresh).performClick();
        final TextView paid = (TextView) shown.findViewById(R.id.txt_result);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return paid.getText().toString().startsWith("成功支付");
            }
        });
        assertEquals(String.format("成功支付%.2f元!", order(id).get("totalPrice").getAsDouble()), paid.getText().toString());
        // the page lets go of the pay events it listens to
        page.pause().stop().destroy();
    }

    @Test
    public void aBookedOrderIsPaidFromTheMemberCard() throws Exception {
        String token = signIn("13800000232");
        String id = book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号");
        OrderTestSupport.buyCard(token, "B500");
        double price = order(id).get("totalPrice").getAsDouble();

        ActivityController<OrderConfirmActivityV34> page = openPayPage(id);
        final OrderConfirmActivityV34 confirm = page.get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return confirm.layoutPayMethod.hasCards;
            }
        });
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.layout_user_info).getVisibility());
        CheckBox member = (CheckBox) confirm.findViewById(R.id.check_member);
        if (!member.isChecked()) {
            member.performClick();
        }
        assertTrue(confirm.layoutPayMethod.isMemberChecked());
        confirm.findViewById(R.id.btn_pay).performClick();
        awaitStarted(confirm, AppointmentResultActivity.class);
        assertEquals(1, order(id).get("paystatus").getAsInt());
        assertEquals(500 - price, new JSONObject(OrderTestSupport.get("/service.example/api/guest/pay/accountinfo", token))
                .getJSONObject("data").getDouble("accountmoney"), 0.001);
        page.pause().stop().destroy();
    }

    @Test
    public void aBookedOrderIsPaidByWeChatOnlyWhenTheBillingServiceSaysSo() throws Exception {
        String token = signIn("13800000233");
        String id = book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXAppStandIn.PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ActivityController<OrderConfirmActivityV34> page = openPayPage(id);
        final OrderConfirmActivityV34 confirm = page.get();
        CustomRadioGroup methods = (CustomRadioGroup) confirm.findViewById(R.id.layout_other_pay_method);
        for (int i = 0; i < methods.getmAdapter().getCount(); i++) {
            if (((PayMethodBean) methods.getmAdapter().getItem(i)).getPayType() == 2) {
                methods.setCheckedAt(i, true);
            }
        }

        // WeChat answers unpaid through the app's WXPayEntryActivity: the result page says it failed
        confirm.findViewById(R.id.btn_pay).performClick();
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer()).setup();
        Intent result = awaitStarted(confirm, PayResultActivity.class);
        assertEquals("false", result.getStringExtra("result"));
        assertEquals("wx", result.getStringExtra("pay_what"));
        assertEquals(0, order(id).get("paystatus").getAsInt());

        // WeChat answers paid, and the billing service has reported it: the order's result page
        WXAppStandIn.setPayAnswer(BaseResp.ErrCode.ERR_OK);
        confirm.findViewById(R.id.btn_pay).performClick();
        Intent answer = weChatAnswer();
        OrderTestSupport.get("/service.example/api/guest/pay/notify?out_trade_no=" + order(id).get("tradeno").getAsString()
                + "&trade_status=SUCCESS", null);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        awaitStarted(confirm, AppointmentResultActivity.class);
        assertEquals(1, order(id).get("paystatus").getAsInt());
        page.pause().stop().destroy();
    }

    @Test
    public void fromTheStartACardPaidOrdersResultPageSaysItIsPaid() throws Exception {
        ActivityController<FragmentTabPager> main = OrderTestSupport.startProgram();
        Intent booked = OrderTestSupport.bookDailyCleaning(main.get(), "13800000931");
        String id = ((OrderBean) booked.getSerializableExtra("order")).getOrderId();
        assertEquals("订单提交成功 | 请在服务开始前完成支付", resultTexts(booked));
        OrderTestSupport.buyCard(UserUtils.getInstance().getToken(), "B500");

        ActivityController<OrderConfirmActivityV34> page = openPayPage(id);
        final OrderConfirmActivityV34 confirm = page.get();
        // the page's 支付帮助 opens the city's pay help
        confirm.findViewById(R.id.btn_right_tip).performClick();
        String help = ((JumpBean) shadowOf(confirm).getNextStartedActivity().getSerializableExtra("jump")).getParams().get("url").toString();
        assertTrue(help, page(help).contains("<h1>支付帮助</h1>"));
        await(() -> confirm.layoutPayMethod.hasCards);
        if (!confirm.layoutPayMethod.isMemberChecked()) {
            confirm.findViewById(R.id.check_member).performClick();
        }
        confirm.findViewById(R.id.btn_pay).performClick();
        Intent paid = awaitStarted(confirm, AppointmentResultActivity.class);
        assertEquals(1, order(id).get("paystatus").getAsInt());
        assertEquals("订单支付成功 | 已支付，服务人员将按时上门", resultTexts(paid));
        page.pause().stop().destroy();
        close(main);
    }

    @Test
    public void fromTheStartACashOrderStaysUnpaidUntilItsWorkerIsPaid() throws Exception {
        ActivityController<FragmentTabPager> main = OrderTestSupport.startProgram();
        Intent booked = OrderTestSupport.bookDailyCleaning(main.get(), "13800000932");
        String id = ((OrderBean) booked.getSerializableExtra("order")).getOrderId();

        ActivityController<OrderConfirmActivityV34> page = openPayPage(id);
        OrderConfirmActivityV34 confirm = page.get();
        CustomRadioGroup methods = (CustomRadioGroup) confirm.findViewById(R.id.layout_other_pay_method);
        for (int i = 0; i < methods.getmAdapter().getCount(); i++) {
            if (((PayMethodBean) methods.getmAdapter().getItem(i)).getPayType() == 4) {
                methods.setCheckedAt(i, true);
            }
        }
        confirm.findViewById(R.id.btn_pay).performClick();
        Intent result = awaitStarted(confirm, AppointmentResultActivity.class);
        // to be served; the cash is the worker's to take at the service: nothing is paid yet
        assertEquals(1, order(id).get("state").getAsInt());
        assertEquals(0, order(id).get("paystatus").getAsInt());
        assertFalse(order(id).has("paytype"));
        assertEquals("订单提交成功 | 服务完成后请以现金付给服务人员", resultTexts(result));
        OrderTestSupport.finish(id);
        assertEquals(1, order(id).get("paystatus").getAsInt());
        page.pause().stop().destroy();
        close(main);
    }

    /** The status and the tip that the result page of the intent shows once the backend's texts come. */
    private static String resultTexts(Intent result) throws Exception {
        AppointmentResultActivity page = Robolectric.buildActivity(AppointmentResultActivity.class, result).setup().get();
        final TextView tip = (TextView) page.findViewById(R.id.text_tip);
        await(() -> tip.getText().length() > 0);
        return ((TextView) page.findViewById(R.id.text_top)).getText() + " | " + tip.getText();
    }

    /** The answer that the WeChat stand-in hands to the app's WXPayEntryActivity. */
    private static Intent weChatAnswer() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Intent answer = awaitStarted(app);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        return answer;
    }

    private static Intent awaitStarted(Activity from, Class<?> screen) throws Exception {
        Intent next = awaitStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theCardChosenOnThePayPageIsTheOnePaidFrom() throws Exception {
        String token = signIn("13800000243");
        String id = book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号");
        OrderTestSupport.buyCard(token, "B200");
        OrderTestSupport.buyCard(token, "B500");
        long chosen = 0;
        for (JsonElement card : new JsonParser().parse(OrderTestSupport.get("/service.example/api/guest/card/list?status=1", token))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("result")) {
            JsonObject info = card.getAsJsonObject().getAsJsonObject("cardinfo");
            if ("B500".equals(info.get("batchId").getAsString())) {
                chosen = info.get("accountId").getAsLong();
            }
        }
        final long b500 = chosen;

        ActivityController<OrderConfirmActivityV34> page = openPayPage(id);
        final OrderConfirmActivityV34 confirm = page.get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return confirm.layoutPayMethod.hasCards;
            }
        });
        // the cards bound in turn: the first one covers the order
        assertEquals(1, confirm.cardsParam.size());
        assertTrue(confirm.cardsParam.get(0).getDisCardId() != b500);
        final ViewGroup bound = (ViewGroup) confirm.findViewById(R.id.layout_less_member);
        bound.getChildAt(0).performClick();
        Intent picker = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MyMemberCardActivity.class.getName(), picker.getComponent().getClassName());
        final MyMemberCardActivity cards = Robolectric.buildActivity(MyMemberCardActivity.class, picker).setup().visible().get();
        final RecyclerView list = (RecyclerView) cards.findViewById(R.id.recyclerView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2;
            }
        });
        // the bound card comes chosen and covers the order: another is refused until it is let go
        tapCard(list, 1);
        assertEquals("您所选会员卡已足够支付，不能再选哦", ShadowToast.getTextOfLatestToast());
        tapCard(list, 0);
        tapCard(list, 1);
        cards.findViewById(R.id.okBtn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return confirm.cardsParam != null && confirm.cardsParam.size() == 1
                        && confirm.cardsParam.get(0).getDisCardId() == b500;
            }
        });
        CheckBox member = (CheckBox) confirm.findViewById(R.id.check_member);
        if (!member.isChecked()) {
            member.performClick();
        }
        confirm.findViewById(R.id.btn_pay).performClick();
        awaitStarted(confirm, AppointmentResultActivity.class);
        String left = OrderTestSupport.get("/service.example/api/guest/card/list?status=1", token);
        assertTrue(left, left.contains("\"balancePrice\":200.0") && left.contains("\"balancePrice\":" + (500 - order(id).get("totalPrice").getAsDouble())));
        page.pause().stop().destroy();
    }

    /** Taps the card picker's row of that position once the list is laid out. */
    private static void tapCard(final RecyclerView list, final int position) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rootView).performClick();
    }

    /** The details of the order (the order list's first row) and the pay page that their 去支付 opens, its methods shown. */
    private static ActivityController<OrderConfirmActivityV34> openPayPage(String id) throws Exception {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, OrderTestSupport.openFirstOfOrderList()).setup().get();
        final View pay = detail.findViewById(R.id.btn_gopay);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.isShown();
            }
        });
        pay.performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderConfirmActivityV34.class.getName(), started.getComponent().getClassName());
        assertEquals(id, ((OrderBean) started.getSerializableExtra("order")).getOrderId());
        ActivityController<OrderConfirmActivityV34> page = Robolectric.buildActivity(OrderConfirmActivityV34.class, started).setup();
        final CustomRadioGroup methods = (CustomRadioGroup) page.get().findViewById(R.id.layout_other_pay_method);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return methods.getmAdapter() != null && methods.getmAdapter().getCount() > 0;
            }
        });
        return page;
    }

}
