package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Exchanging a member card by its code, as the member card page opens it for a signed-in user: an
 * empty code is refused, a known code gives the card and opens the exchange's success page, a
 * used one is turned down with the backend's reason.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExchangeCardActivityTest extends AppTestSupport {

    private static final String PHONE = "13900000012";

    @Before
    public void signIn() throws Exception {
        Backend.reset();
        signIn(PHONE);
    }

    @Test
    public void exchangesACodeOnceAndRefusesAnEmptyOne() throws Exception {
        final ExchangeCardActivity screen = Robolectric.buildActivity(ExchangeCardActivity.class,
                new Intent().putExtra("backfrom", "mytab")).setup().get();
        // signed in: the card code alone is asked for
        assertEquals(View.GONE, screen.findViewById(R.id.layout_exchange_login).getVisibility());
        TextView code = (TextView) screen.findViewById(R.id.et_card_code);
        View exchange = screen.findViewById(R.id.btn_exchange_card);

        code.setText("  ");
        exchange.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(ShadowToast.getLatestToast().getView(), "兑换码为空\n请输入兑换码!"));

        code.setText("card2000a");
        exchange.performClick();
        JumpBean page = (JumpBean) awaitStarted(screen).getSerializableExtra("jump");
        String url = String.valueOf(page.getParams().get("url"));
        assertTrue(url, url.startsWith("http://static.example/card/exchangesuccess.html?accountId=7")
                && url.endsWith("&phone=" + PHONE));
        assertEquals("mytab", page.getNativeParams().get("backfrom"));
        assertTrue(Backend.dump("cards"), Backend.dump("cards").contains("B200"));

        // the same code again
        exchange.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "该兑换码已被使用");
            }
        });
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
