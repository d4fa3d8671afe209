/*
 * Stores a chosen manicurist's id and address in preferences, then opens the gallery web screen
 * with type 28 and a bundle naming the eyelash page. It checks that the WebView loaded the bundle
 * URL moved onto the backend base held in the Backend.PROPERTY system property, with the app's
 * query parameters such as from=android added. It then finishes the screen and checks that both
 * preferences were reset.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The eyelash gallery: its page from the backend; leaving it forgets the manicurist chosen there.
 */
@RunWith(RobolectricTestRunner.class)
public class ManicureGalleryWebActivityTest extends AppTestSupport {

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        // Clears backend state that other tests may have left.
        Backend.reset();
    }

    @Test
    public void showsTheGalleryAndLeavingItForgetsTheChosenManicurist() {
        Application app = RuntimeEnvironment.getApplication();
        // These two values stand in for a manicurist picked earlier; the end of the test proves
        // that leaving the screen forgets them.
        PreferenceUtil.WriteLong(app, "manicurer_id", 12);
        PreferenceUtil.putString(app, "manicurer_address", "朝阳区");
        Intent intent = new Intent(app, ManicureGalleryWebActivity.class)
                .putExtra("type", 28)
                .putExtra("webkey", new WebBundleBean("美睫", "http://service.example/api/v31/meijiexiufu/meijie?cityid=1"));
        ManicureGalleryWebActivity page = Robolectric.buildActivity(ManicureGalleryWebActivity.class, intent).setup().get();
        // Idling the main looper runs the posted work, so the WebView has loaded its page before
        // the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) page.findViewById(R.id.web_openurl);
        // with the app's parameters
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(System.getProperty(Backend.PROPERTY)
                + "/service.example/api/v31/meijiexiufu/meijie?cityid=1&"));
        assertTrue(loaded, loaded.contains("from=android"));

        // Only finish is called, without destroy, and that alone must reset the stored manicurist.
        page.finish();
        // After leaving, the id reads as -1 and the address as the empty string.
        assertEquals(-1, PreferenceUtil.getLong(app, "manicurer_id"));
        assertEquals("", PreferenceUtil.getString(app, "manicurer_address"));
    }
}
