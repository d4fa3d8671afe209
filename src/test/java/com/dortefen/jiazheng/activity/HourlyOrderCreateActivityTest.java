package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.dortefen.jiazheng.activity.OrderTestSupport.book;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.modules.address.addresslist.activity.NewAddressActivity;
import com.dortefen.jiazheng.modules.address.addresslist.activity.NewAddressAddActivity;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.XListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The daily cleaning order, from the program's start: the home's 日常保洁 opens its page, whose
 * booking link opens the form with the user's address from the address book (its 服务介绍 the
 * service's page); without a time it is refused; the time page offers, for the chosen length,
 * the free starts of a day near the address; a cleaner near it is chosen, and the confirmed order
 * is created on the backend and handed to the result page, which shows the backend's texts for it
 * and leads to its details.
 * An address added in the address book is listed complete and served there too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HourlyOrderCreateActivityTest extends AppTestSupport {

    @Test
    public void theDailyCleaningIsBookedFromTheHomeWithATimeAndACleaner() throws Exception {
        // no order that other tests kept books the cleaners at the chosen time
        Backend.reset();
        ActivityController<FragmentTabPager> main = OrderTestSupport.startProgram();
        OrderTestSupport.signInOnMyTab(main.get(), "13800000017");
        OrderTestSupport.addAddress(main.get(), "望京SOHO", "张三", "T1-1001");
        // the home's 日常保洁 page's booking link, tapped
        Intent formIntent = OrderTestSupport.dailyCleaningForm(main.get());
        assertEquals(HourlyOrderCreateActivity.class.getName(), formIntent.getComponent().getClassName());

        ActivityController<HourlyOrderCreateActivity> controller = Robolectric.buildActivity(HourlyOrderCreateActivity.class, formIntent).setup();
        final HourlyOrderCreateActivity form = controller.get();
        awaitTheAddress(form, "13800000017");
        // the address row shows the place with its door
        await(() -> text(form.findViewById(R.id.addressView), "望京SOHOT1-1001") != null);
        // its 服务介绍 opens the service's page from the backend
        form.findViewById(R.id.btn_right_tip).performClick();
        Intent intro = shadowOf(form).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(page(((WebBundleBean) intro.getSerializableExtra("webkey")).getWeb_url()).contains("<h1>日常保洁</h1><p>45元/小时"));
        form.findViewById(R.id.sure_button).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("请选择服务时间", toast());

        String time = chooseTheFirstFreeTime(form);
        chooseTheNearestCleaner(controller);
        assertNotNull(text(form.getWindow().getDecorView(), "王阿姨"));

        Intent result = confirm(form);
        OrderBean order = (OrderBean) result.getSerializableExtra("order");
        JsonObject row = order(order.getOrderId());
        assertEquals(1, row.get("type").getAsInt());
        assertEquals("日常保洁", row.get("ordertypevalue").getAsString());
        assertEquals("王阿姨", row.get("workername").getAsString());
        assertEquals(time.substring(0, 16) + ":00", row.get("executeTime").getAsString());
        assertEquals("望京SOHOT1-1001", row.get("clientlocal").getAsString());
        // two hours of daily cleaning at 45 an hour
        assertEquals("90", row.get("totalPrice").getAsString());

        // the result page: the backend's texts for the new order, and the way to its details
        final AppointmentResultActivity done = Robolectric.buildActivity(AppointmentResultActivity.class, result).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "订单提交成功".equals(((TextView) done.findViewById(R.id.text_top)).getText().toString());
            }
        });
        assertEquals("查看订单", ((TextView) done.findViewById(R.id.gotoOrderDetial)).getText().toString());
        done.findViewById(R.id.gotoOrderDetial).performClick();
        Intent detail = shadowOf(done).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getOrderId(), ((OrderBean) detail.getSerializableExtra("order")).getOrderId());
        assertTrue(done.isFinishing());
        close(main);
    }

    @Test
    public void aCleanerTakenMeanwhileSendsTheOrderToHerFreeTimes() throws Exception {
        // another user books the chosen cleaner for the same time before the form is confirmed:
        // the backend refuses the second order and the form opens the failure page for her and
        // the length, which offers her own free times
        Backend.reset();
        signedInWithAnAddress("13800000019");
        Intent formIntent = new Intent(RuntimeEnvironment.getApplication(), HourlyOrderCreateActivity.class)
                .putExtra("type", 1).putExtra("cx", 1).putExtra("youmeng", "rcbj");
        ActivityController<HourlyOrderCreateActivity> controller = Robolectric.buildActivity(HourlyOrderCreateActivity.class, formIntent).setup();
        HourlyOrderCreateActivity form = controller.get();
        awaitTheAddress(form, "13800000019");
        String time = chooseTheFirstFreeTime(form);
        WorkerBean cleaner = chooseTheNearestCleaner(controller);
        String other = new JSONObject(Backend.session("13800000020")).getString("token");
        book(other, "type=1&hour=2&sid=" + cleaner.getUid() + "&time=" + time.substring(0, 16) + ":00");

        Intent failed = submit(form);
        assertEquals(AppointmentResultFailActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals(cleaner.getUid(), failed.getLongExtra("sid", 0));
        assertEquals(2f, failed.getFloatExtra("hour", 0), 0f);
        assertEquals(1, failed.getIntExtra("type", 0));
        // only the other user's order stands
        assertEquals(1, new JsonParser().parse(Backend.dump("orders")).getAsJsonArray().size());
    }

    @Test
    public void anAddressAddedInTheAddressBookIsServed() throws Exception {
        // besides the first address (the form's own), the user adds 望京SOHO in the address book
        Backend.reset();
        signedInWithAnAddress("13800000021");
        NewAddressActivity book = Robolectric.buildActivity(NewAddressActivity.class).setup().get();
        book.findViewById(R.id.btn_right_tip).performClick();
        final NewAddressAddActivity add = Robolectric.buildActivity(NewAddressAddActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.edit_address).performClick();
        AMapLocation place = new AMapLocation("lbs");
        place.setLatitude(39.9964);
        place.setLongitude(116.4807);
        place.setCountry("中国");
        place.setProvince("北京市");
        place.setCity("北京市");
        place.setDistrict("朝阳区");
        place.setStreet("阜通东大街");
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, NewAddressAddActivity.ADDRESSNAME,
                new Intent().putExtra("addressName", "望京SOHO").putExtra("localId", "1").putExtra("mAmapLocation", place));
        ((TextView) add.findViewById(R.id.edit_name)).setText("李四");
        ((TextView) add.findViewById(R.id.add_detaile_address)).setText("T1座");
        add.findViewById(R.id.text_save).performClick();
        await(add::isFinishing);
        // the address book lists it complete; the first, saved with no contact, is marked incomplete
        final NewAddressActivity listed = Robolectric.buildActivity(NewAddressActivity.class).setup().get();
        await(() -> shown(listed.getWindow().getDecorView(), "望京SOHOT1座") != null);
        assertEquals("", completeMark(listed, "望京SOHOT1座"));
        assertEquals("信息不完整", completeMark(listed, "望京花园5号楼"));

        // the form's address list takes it (a cleaner serves it), and the form finds a cleaner near it
        Intent formIntent = new Intent(RuntimeEnvironment.getApplication(), HourlyOrderCreateActivity.class)
                .putExtra("type", 1).putExtra("cx", 1).putExtra("youmeng", "rcbj");
        final HourlyOrderCreateActivity form = Robolectric.buildActivity(HourlyOrderCreateActivity.class, formIntent).setup().get();
        awaitTheAddress(form, "13800000021");
        form.findViewById(R.id.addressView).performClick();
        Intent listIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), listIntent.getComponent().getClassName());
        final AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, listIntent).setup().get();
        final XListView rows = (XListView) addresses.findViewById(R.id.lv_address_list);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        AddressBean soho = (AddressBean) rows.getItemAtPosition(rows.getHeaderViewsCount());
        assertEquals("望京SOHO", soho.getAddress());
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        await(addresses::isFinishing);
        await(() -> shown(form.getWindow().getDecorView(), "T1座") != null);
        chooseTheFirstFreeTime(form);
    }

    /**
     * From the form's worker row, chooses the nearest cleaner free at the chosen time (王阿姨, who
     * lives at 望京花园) on her page; the open form takes her. Returns her.
     */
    private static WorkerBean chooseTheNearestCleaner(ActivityController<HourlyOrderCreateActivity> controller) throws Exception {
        final HourlyOrderCreateActivity form = controller.get();
        form.findViewById(R.id.text_user).performClick();
        Intent listIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(WorkerListFrameActivity.class.getName(), listIntent.getComponent().getClassName());
        final WorkerListFrameActivity list = Robolectric.buildActivity(WorkerListFrameActivity.class, listIntent).setup().get();
        final XListView workers = (XListView) list.findViewById(R.id.ayi_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter adapter = workers.getAdapter();
                return adapter != null && adapter.getCount() > workers.getHeaderViewsCount() + workers.getFooterViewsCount();
            }
        });
        // nearest first: 王阿姨 lives at 望京花园; free at the time, her row slides open to her
        // page and to choosing her
        WorkerBean cleaner = (WorkerBean) workers.getItemAtPosition(workers.getHeaderViewsCount());
        assertEquals("王阿姨", cleaner.getName());
        View first = workers.getChildAt(workers.getHeaderViewsCount());
        workers.performItemClick(first, workers.getHeaderViewsCount(), 0);
        first.findViewById(R.id.ayi_item_detail_layout).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(WorkerDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        final WorkerDetailActivity page = Robolectric.buildActivity(WorkerDetailActivity.class, detailIntent).setup().get();
        page.findViewById(R.id.chose_button).performClick();
        Intent chosen = shadowOf(page).getNextStartedActivity();
        assertEquals(HourlyOrderCreateActivity.class.getName(), chosen.getComponent().getClassName());
        assertTrue(page.isFinishing());
        // back to the open form (single top), which takes her for the order
        controller.newIntent(chosen);
        shadowOf(Looper.getMainLooper()).idle();
        // ordering stays off until the backend's details of her (phone, price) come
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.findViewById(R.id.sure_button).isEnabled();
            }
        });
        return cleaner;
    }

    /** Signs the phone's user in, in the city that the start page leaves chosen, with an address. */
    private static void signedInWithAnAddress(String phone) throws Exception {
        String token = signIn(phone);
        UserUtils.getInstance().setCurrentCityID("1");
        get("/service.example/api/guest/saveUserAddress?phone=" + phone
                + "&address=望京花园&gateNo=5号楼&gps=116.4715,39.9963", token);
    }

    /** Waits for the form to show the user's address (her phone under it). */
    private static void awaitTheAddress(final Activity form, final String phone) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(form.getWindow().getDecorView(), phone) != null;
            }
        });
    }

    /**
     * Chooses the first free time (the first length offered is 2 hours) and waits for the form's
     * cleaner for it; returns the time ("yyyy-MM-dd HH:mm-HH:mm").
     */
    private static String chooseTheFirstFreeTime(final HourlyOrderCreateActivity form) throws Exception {
        String time = OrderTestSupport.chooseFirstFreeTime(form);
        // the form asks the backend for a cleaner free at that time near the address; her answer
        // comes before the form goes on (a later one would take the place of a cleaner chosen by hand)
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(form.getWindow().getDecorView(), "到家推荐保洁师") != null;
            }
        });
        return time;
    }

    /** Confirms the form's order; returns the intent of the page that follows. */
    private static Intent confirm(final HourlyOrderCreateActivity form) throws Exception {
        Intent result = submit(form);
        assertEquals(AppointmentResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    /** Submits the form's order and confirms it in its dialog; returns the intent of the page that follows. */
    private static Intent submit(HourlyOrderCreateActivity form) throws Exception {
        return OrderTestSupport.confirmInDialog(form, R.id.sure_button);
    }

    /** The incomplete mark of the address book's row that shows this address. */
    private static String completeMark(Activity book, String address) {
        View row = shown(book.getWindow().getDecorView(), address);
        while (row.findViewById(R.id.address_complete) == null) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.address_complete)).getText().toString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_msg)).getText().toString();
    }
}
