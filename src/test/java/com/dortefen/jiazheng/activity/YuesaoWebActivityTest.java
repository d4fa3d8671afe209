package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.YuesaoHouxuanListUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The maternity nurses' pages: a nurse of the list page opens her own page, whose bar puts her
 * among the candidates and shows how many there are.
 */
@RunWith(RobolectricTestRunner.class)
public class YuesaoWebActivityTest extends AppTestSupport {

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        Backend.reset();
        // The candidates list is one instance for the whole process; emptying it here makes the
        // final size of 1 come from this test's click alone.
        YuesaoHouxuanListUtils.getInstance().clear();
    }

    @Test
    public void aNurseOfTheListOpensHerPageWhoseBarMakesHerACandidate() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, YuesaoWebActivity.class)
                .putExtra("webkey", new WebBundleBean("月嫂", "http://service.example/yuesao/list"));
        YuesaoWebActivity list = Robolectric.buildActivity(YuesaoWebActivity.class, intent).setup().get();
        WebView web = (WebView) list.findViewById(R.id.base_web_view);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ralsario://yuesaodetail?ysid=5"
                + "&yspic=&ysname=王阿姨&ysprice=8800&ysage=45&ysprovince=四川&ysday=26"
                + "&ysdetailurl=http%3A%2F%2Fservice.example%2Fyuesao%2F5"));
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(YuesaoWebActivity.class.getName(), started.getComponent().getClassName());

        YuesaoWebActivity nurse = Robolectric.buildActivity(YuesaoWebActivity.class, started).setup().get();
        // Idling the main looper runs the work posted during setup before the last loaded URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String loaded = shadowOf((WebView) nurse.findViewById(R.id.base_web_view)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(System.getProperty(Backend.PROPERTY) + "/service.example/yuesao/5"));
        assertEquals("月嫂详情", ((TextView) nurse.findViewById(R.id.title_text)).getText().toString());

        nurse.findViewById(R.id.yuesao_web_choose_button).performClick();
        // One click both hides the choose button and sets the counter to "1", matching the one
        // entry in the singleton.
        assertEquals(View.GONE, nurse.findViewById(R.id.yuesao_web_choose_button).getVisibility());
        assertEquals("1", ((TextView) nurse.findViewById(R.id.yuesao_web_num)).getText().toString());
        assertEquals(1, YuesaoHouxuanListUtils.getInstance().size());
    }
}
