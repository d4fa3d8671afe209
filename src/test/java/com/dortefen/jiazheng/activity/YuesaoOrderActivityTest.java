package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.WebBundleBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.utils.YuesaoHouxuanListUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The maternity nurse order: the user's address from the backend, a start date and a length;
 * without a date it is refused; without a chosen nurse it opens the nurses' web pages for that
 * date and length, where a nurse's page makes her a candidate and takes her back to the form; the
 * candidates' list keeps her; the order is then created on the backend naming her.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YuesaoOrderActivityTest extends AppTestSupport {

    @Test
    public void aNurseChosenOnHerPageIsBookedForTheDateAndLength() throws Exception {
        String token = signIn("13800000016");
        YuesaoHouxuanListUtils.getInstance().clear();
        // the city that the start page leaves chosen, and an address the user keeps
        UserUtils.getInstance().setCurrentCityID("1");
        get("/service.example/api/guest/saveUserAddress?phone=13800000016&address=望京花园&gateNo=3号楼&gps=116.4715,39.9963", token);

        ActivityController<YuesaoOrderActivity> controller = Robolectric.buildActivity(YuesaoOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YuesaoOrderActivity.class)).setup();
        final YuesaoOrderActivity form = controller.get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.mAddressManager.hasAddress();
            }
        });
        assertEquals("去选月嫂", ((TextView) form.findViewById(R.id.yuesao_sure_button)).getText().toString());

        form.findViewById(R.id.yuesao_sure_button).performClick();
        assertEquals("请选择服务开始时间！", toast());

        form.findViewById(R.id.yuesao_text_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        String date = ((TextView) form.findViewById(R.id.yuesao_text_date)).getText().toString();
        assertTrue(date, date.matches("\\d{4}-\\d{2}-\\d{2}"));

        // no nurse chosen yet: the nurses' pages open for the date and the first length (26 days)
        form.findViewById(R.id.yuesao_sure_button).performClick();
        Intent pickerIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(YuesaoWebActivity.class.getName(), pickerIntent.getComponent().getClassName());
        String url = ((WebBundleBean) pickerIntent.getSerializableExtra("webkey")).getWeb_url();
        assertTrue(url, url.contains("servicetime=" + date) && url.contains("days=26") && url.contains("cityid=1"));

        // the list page (the city's nurses) links to 李阿姨: her page, whose bar makes her a
        // candidate and goes back to the form
        YuesaoWebActivity picker = Robolectric.buildActivity(YuesaoWebActivity.class, pickerIntent).setup().get();
        WebView web = (WebView) picker.findViewById(R.id.base_web_view);
        Matcher link = Pattern.compile("href=\"(ralsario://yuesaodetail[^\"]*)\"")
                .matcher(new Scanner(new URL(APPConfig.route(url)).openStream(), "UTF-8").useDelimiter("\\A").next());
        assertTrue(link.find());
        assertTrue(link.group(1), link.group(1).contains("ysname=李阿姨") && link.group(1).contains("ysprice=9800"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        YuesaoWebActivity nurse = Robolectric.buildActivity(YuesaoWebActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        nurse.findViewById(R.id.yuesao_web_choose_button).performClick();
        nurse.findViewById(R.id.yuesao_web_choose_ok).performClick();
        Intent back = shadowOf(nurse).getNextStartedActivity();
        assertEquals(YuesaoOrderActivity.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即预约", ((TextView) form.findViewById(R.id.yuesao_sure_button)).getText().toString());
        assertEquals("李阿姨", ((TextView) form.findViewById(R.id.yuesaoer_name)).getText().toString());

        // the candidates' list, for the date and length, keeps her and goes back to the form
        form.findViewById(R.id.yuesaoer_layout).performClick();
        Intent candidatesIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(YuesaoHouxuanActivity.class.getName(), candidatesIntent.getComponent().getClassName());
        assertEquals(date, candidatesIntent.getStringExtra("servicetime"));
        assertEquals(26, candidatesIntent.getIntExtra("days", 0));
        YuesaoHouxuanActivity candidates = Robolectric.buildActivity(YuesaoHouxuanActivity.class, candidatesIntent).setup().get();
        assertEquals(1, ((ListView) candidates.findViewById(R.id.yuesaoer_houxuan_list)).getAdapter().getCount());
        candidates.findViewById(R.id.yuesaoer_houxuan_button).performClick();
        assertEquals(YuesaoOrderActivity.class.getName(), shadowOf(candidates).getNextStartedActivity().getComponent().getClassName());
        assertTrue(candidates.isFinishing());
        assertEquals(1, YuesaoHouxuanListUtils.getInstance().size());

        form.findViewById(R.id.yuesao_sure_button).performClick();
        Intent result = awaitStarted(form);
        assertEquals(AppointmentResultActivity.class.getName(), result.getComponent().getClassName());
        String orderid = ((OrderBean) result.getSerializableExtra("order")).getOrderId();
        JsonObject row = order(orderid);
        assertEquals("李阿姨", row.get("workername").getAsString());
        assertEquals(date + " 00:00:00", row.get("executeTime").getAsString());
        assertEquals("望京花园3号楼", row.get("clientlocal").getAsString());
        assertTrue(form.isFinishing());
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_msg)).getText().toString();
    }
}
