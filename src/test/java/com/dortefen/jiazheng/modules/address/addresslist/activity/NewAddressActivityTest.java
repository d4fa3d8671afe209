/*
 * Signs a fixed phone number in against a reset backend, then walks the address book screens. The
 * book's right button starts the add form; the search page's answer is handed back by hand with a
 * built location; and the form's save button is checked as fields are filled, until the backend
 * holds the address and the book lists it. A second test points the backend property at a port
 * where nothing listens and restores it afterwards. textShown searches a view tree for visible
 * text for both tests.
 */
package com.dortefen.jiazheng.modules.address.addresslist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The address book of the "my" page: a new address, its place chosen on the search page, is saved
 * through the backend and listed; the save waits for every field and refuses a phone number in
 * the street's details.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewAddressActivityTest extends AppTestSupport {

    /**
     * The same number serves for signing in and as the phone the add form offers by default.
     */
    private static final String PHONE = "13900000009";

    @Before
    public void signIn() throws Exception {
        Backend.reset();
        signIn(PHONE);
    }

    @Test
    public void addsAnAddressAndListsIt() throws Exception {
        ActivityController<NewAddressActivity> book = Robolectric.buildActivity(NewAddressActivity.class).setup();
        // Idles so that the book's first list load and its posted work are done before the button
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        book.get().findViewById(R.id.btn_right_tip).performClick();
        Intent addIntent = shadowOf(book.get()).getNextStartedActivity();
        assertEquals(NewAddressAddActivity.class.getName(), addIntent.getComponent().getClassName());

        final NewAddressAddActivity add = Robolectric.buildActivity(NewAddressAddActivity.class, addIntent).setup().get();
        TextView save = (TextView) add.findViewById(R.id.text_save);
        TextView name = (TextView) add.findViewById(R.id.edit_name);
        TextView phone = (TextView) add.findViewById(R.id.edit_phone);
        TextView detail = (TextView) add.findViewById(R.id.add_detaile_address);
        // the user's own phone is offered
        assertEquals(PHONE, phone.getText().toString());

        // the place comes back from the search page
        add.findViewById(R.id.edit_address).performClick();
        // The form starts the search for a result, so the search's answer can be delivered back to
        // it with receiveResult.
        ShadowActivity.IntentForResult search = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(NewAddressSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        AMapLocation place = new AMapLocation("lbs");
        place.setLatitude(39.9087);
        place.setLongitude(116.3975);
        place.setCountry("中国");
        place.setProvince("北京市");
        place.setCity("北京市");
        place.setDistrict("东城区");
        // The street is the literal text "null"; the saved record must hold an empty street, so
        // that text is not kept as it is.
        place.setStreet("null");
        // ADDRESSNAME is the result code the form expects, and the extras keys are the ones the
        // search page sets on its result.
        shadowOf(add).receiveResult(search.intent, NewAddressAddActivity.ADDRESSNAME, new Intent()
                .putExtra("addressName", "天安门广场").putExtra("localId", "1").putExtra("mAmapLocation", place));
        assertEquals("天安门广场", ((TextView) add.findViewById(R.id.edit_address)).getText().toString());

        detail.setText("东侧3号");
        // Address and detail alone do not enable save; the contact name is still empty.
        assertFalse("no contact name yet", save.isEnabled());
        name.setText("张三");
        assertTrue(save.isEnabled());
        // Ten digits disable save again; the phone is then set back to its eleven digits.
        phone.setText("1390000000");
        assertFalse("a phone of ten digits", save.isEnabled());
        phone.setText(PHONE);

        // The detail holds eleven digits in a row, so save is refused with a toast and the
        // backend's address list stays "[]".
        detail.setText("找13800001111");
        save.performClick();
        assertEquals("请不要在详细地址中输入连续的11位数字哦", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", Backend.dump("addresses"));

        detail.setText("东侧3号");
        save.performClick();
        // Saving goes through the backend asynchronously, so the test waits until the form
        // finishes.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
        String saved = Backend.dump("addresses");
        assertTrue(saved, saved.contains("\"contactName\":\"张三\"") && saved.contains("\"detailAddress\":\"东侧3号\"")
                && saved.contains("\"poiname\":\"天安门广场\"") && saved.contains("\"street\":\"\""));

        // back on the address book, the list shows it
        book.pause().resume();
        // After the pause and resume the book fetches its list again, and the test waits until the
        // new name is visible.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return textShown(book.get().getWindow().getDecorView(), "张三");
            }
        });
    }

    @Test
    public void aListThatCannotBeFetchedShowsTheNetworkError() throws Exception {
        // The working backend address is kept so that it can be put back afterwards.
        String backend = System.getProperty(Backend.PROPERTY);
        // nothing listens there, so the list's request fails with a network error
        System.setProperty(Backend.PROPERTY, "http://127.0.0.1:1");
        try {
            final ActivityController<NewAddressActivity> book = Robolectric.buildActivity(NewAddressActivity.class).setup();
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return textShown(book.get().getWindow().getDecorView(), "您的网络开小差了");
                }
            });
        } finally {
            System.setProperty(Backend.PROPERTY, backend);
        }
    }

    /**
     * Searches depth first and returns on the first match; a view counts only if isShown is true,
     * meaning it and all its ancestors are visible, and its text contains the words rather than
     * equalling them.
     */
    static boolean textShown(android.view.View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (textShown(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
