package com.dortefen.jiazheng.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.jiazheng.activity.EvaluateActivity;
import com.dortefen.jiazheng.activity.HourlyOrderCreateActivity;
import com.dortefen.jiazheng.activity.NewBaseWebActivity;
import com.dortefen.jiazheng.activity.OrderConfirmActivityV34;
import com.dortefen.jiazheng.activity.PushOrderActivity;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.fragment.OrderFragment;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/**
 * The pay links that pages hand to the app (JumpManager's "orderPay" and "orderPrepay"): an order
 * to confirm (state 7 or 12) opens its confirm page whatever its type, a moving order its bill
 * page on the web, any other its bill (PushOrderActivity); "orderPrepay" always opens the confirm
 * page. An order's own pay address that is no app link opens as a web page.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderHelperTest extends AppTestSupport {

    /** Opens the link as a web page of the app hands it over (from its activity). */
    private static Intent open(String link) {
        // A new activity for each link keeps intents started by earlier links of the same test out
        // of the result.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        JumpManager.getInstance().openUrl(page, link);
        // This is null if the link started nothing, and the callers then fail on getComponent.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void aPayLinkOpensThePageOfTheOrdersStateAndType() {
        // Takes the start-up's safe-mode loop out of the main queue before any activity is built.
        SafeModeLoop.takeOut();
        // State 7 with type 2 goes to the confirm page by state alone. The prepaytype=1 in the
        // link comes back as the int extra prepay_type; the 0 passed to getIntExtra is only the
        // default for when it is missing.
        Intent confirm = open("ralsario://orderPay/jump?orderid=11&billid=21&ordertype=2&orderstate=7&prepaytype=1");
        assertEquals(OrderConfirmActivityV34.class.getName(), confirm.getComponent().getClassName());
        assertEquals("11", ((OrderBean) confirm.getSerializableExtra("order")).getOrderId());
        assertEquals(1, confirm.getIntExtra("prepay_type", 0));

        // Type 16 with state 4 is the moving case, which opens a NewBaseWebActivity rather than an
        // app screen.
        Intent moving = open("ralsario://orderPay/jump?orderid=12&billid=22&ordertype=16&orderstate=4");
        assertEquals(NewBaseWebActivity.class.getName(), moving.getComponent().getClassName());
        // getJumpParams reads back the parameters that JumpManager packed into the intent. The
        // check uses contains, so any host before the path and any query after orderid=12 still
        // pass.
        String url = JumpManager.getInstance().getJumpParams(moving).get("url").toString();
        assertTrue(url, url.contains("/banjia/dockingapp/jumpToOnlinePay?orderid=12"));

        // Type 1 with state 4 is neither a confirm state nor a moving order, so it opens the bill
        // page.
        Intent bill = open("ralsario://orderPay/jump?orderid=13&billid=23&ordertype=1&orderstate=4");
        assertEquals(PushOrderActivity.class.getName(), bill.getComponent().getClassName());
        // The bill page's order travels under OrderBean.OrderBeanTag, while the confirm page's
        // travels under "order".
        OrderBean order = (OrderBean) bill.getSerializableExtra(OrderBean.OrderBeanTag);
        assertEquals("13", order.getOrderId());
        assertEquals("23", order.getBillId());

        // The type and state are the same as in the bill case, yet orderPrepay still opens the
        // confirm page.
        Intent prepay = open("ralsario://orderPrepay/jump?orderid=14&billid=24&ordertype=1&orderstate=4");
        assertEquals(OrderConfirmActivityV34.class.getName(), prepay.getComponent().getClassName());
        assertEquals("14", ((OrderBean) prepay.getSerializableExtra("order")).getOrderId());
    }

    @Test
    public void anOrdersPayAddressOnTheWebOpensAsAPage() {
        SafeModeLoop.takeOut();
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        OrderBean order = new OrderBean();
        order.setOrderId("15");
        order.setPayurl("http://pay.example/bill?orderid=15");
        OrderHelper.getInstance().init(order, detail);
        OrderHelper.getInstance().pay("0", null);
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewBaseWebActivity.class.getName(), page.getComponent().getClassName());
        String url = JumpManager.getInstance().getJumpParams(page).get("url").toString();
        // startsWith lets the app append parameters to the pay address.
        assertTrue(url, url.startsWith("http://pay.example/bill?orderid=15"));
    }

    @Test
    public void aDoneBeautyOrderWithoutACommentPageIsEvaluatedInTheApp() {
        SafeModeLoop.takeOut();
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 31, state 4 and commentstate 1, with no comment page address set.
        OrderBean order = new OrderBean();
        order.setOrderId("16");
        order.setiOrderType(31);
        order.setiOrderState(4);
        order.setCommentstate(1);
        OrderHelper.getInstance().init(order, detail);
        // The cast fixes which evaluate method takes the null argument. With no fragment, the
        // start is read from the activity given to init.
        OrderHelper.getInstance().evaluate((OrderFragment) null);
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void aDailyCleaningWithoutARebookAddressIsBookedAgainInTheApp() {
        SafeModeLoop.takeOut();
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 1 with no rebook address set makes rebook open the hourly order form in the app.
        OrderBean order = new OrderBean();
        order.setOrderId("17");
        order.setiOrderType(1);
        OrderHelper.getInstance().init(order, detail);
        OrderHelper.getInstance().rebook();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(HourlyOrderCreateActivity.class.getName(), page.getComponent().getClassName());
    }
}
