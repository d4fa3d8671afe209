/*
 * Follows a partner link typed into the jump demo screen and checks that it starts the partner web
 * screen. It then inspects the address that screen's web view loaded and the state of its progress
 * bar.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JzWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A partner's service page (the car training, car wash): its link opens the page in the
 * partner's web screen, loaded from the backend with the app's parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdWebActivityTest extends AppTestSupport {

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        Backend.reset();
        UserUtils.getInstance().setAddressCityId("1");
    }

    @Test
    public void aPartnersLinkOpensItsPageFromTheBackend() {
        JumpDemoActivity demo = Robolectric.buildActivity(JumpDemoActivity.class).setup().get();
        ((EditText) demo.findViewById(R.id.jumpUrlEdit)).setText(
                "ralsario://webthird/jumpPage?url=http%3A%2F%2Fm.service.example%2Fcar%2Fpeilian&type=33");
        demo.findViewById(R.id.jump).performClick();
        Intent started = shadowOf(demo).getNextStartedActivity();
        assertEquals(ThirdWebActivity.class.getName(), started.getComponent().getClassName());

        // The screen is only created and started; idling the main looper afterwards lets the work
        // it posted run before the web view is read.
        ThirdWebActivity page = Robolectric.buildActivity(ThirdWebActivity.class, started).create().start().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) page.findViewById(R.id.webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(System.getProperty(Backend.PROPERTY) + "/m.service.example/car/peilian"));
        // the page's loading line shows no progress before the page reports any
        assertEquals(PixelFormat.TRANSPARENT, ((JzWebView) web).progressBar.getProgressDrawable().getOpacity());
    }
}
