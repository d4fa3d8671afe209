package com.ralsario.platform.logcollector.androidsdk.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.ralsario.lib.common.activity.RalsarioBaseActivity;
import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.enums.AppEnum;
import com.ralsario.platform.logcollector.androidsdk.exception.LogCollectorSDKException;
import com.ralsario.platform.logcollector.androidsdk.handler.CommonLogManager;
import com.ralsario.platform.logcollector.androidsdk.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The log collector as the application starts it (LogCollector.init with the app's AppEnum):
 * reports and crashes are appended to the log file, and the check alarm rolls the file, zips it and
 * sends it to the log server.
 */
@RunWith(RobolectricTestRunner.class)
// A plain application in a sandbox of its own: the real application's start-up takes this
// library's one init of the process, and Robolectric makes a new application (with new folders)
// for each test in the same process, so the start-up of another test would have set it up.
@Config(application = Application.class, instrumentedPackages = "com.ralsario.platform.logcollector")
public class LogCollectorTest extends AppTestSupport {

    @Test
    public void reportsAreWrittenThenZippedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the handler installed before the log collector's (the system's, which ends the process)
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                passedOn.add(throwable);
            }
        });
        assertTrue(LogCollector.init(app, AppEnum.JiaZhengUserClient, "77", "huawei", "1", "0", true));

        // the crash handler that init installs writes an uncaught exception as an error record,
        // then passes it on to the handler installed before it
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"));
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(1, passedOn.size());
        assertEquals("boom", passedOn.get(0).getMessage());
        Map<String, String> params = new HashMap<>();
        params.put("cate", "a=b&c");
        LogCollector.reportWidgetEvent("home_banner_click", params, "-", "-");
        LogCollector.reportError("load=fail&retry", null, "-", "-");
        // screens built on the common base activity log their resume and pause
        Robolectric.buildActivity(RalsarioBaseActivity.class).setup().pause();

        final File dir = new File(LogCollectorConfig.LogDirectory);
        assertEquals(new File(app.getFilesDir(), "jiazheng").getAbsolutePath() + File.separator,
                LogCollectorConfig.LogDirectory);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // the records are written off the main thread, in no fixed order: wait for the last two
                String text = logText(dir);
                return text.contains("event_id=load_failretry") && text.contains("action/s_kvonPause");
            }
        });
        String text = logText(dir);
        // the common line first, then each record; a value with a separator is base64-encoded
        assertTrue(text.startsWith("58RALSARIO_APP_LOGCOLLECTOR_SDK_COMMONLOGINFO_START_SIGN"));
        assertTrue(text.contains("app_id=jiazhenguser"));
        assertTrue(text.contains("user_id=77"));
        assertTrue(text.contains("event_id=home_banner_click"));
        assertTrue(text.contains("extra_parameter=cate/s_kvYT1iJmM="));
        assertTrue(text.contains("event_type=native_load \u0001lat=- \u0001lon=- \u0001event_id="
                + RalsarioBaseActivity.class.getName()));
        assertTrue(text.contains("action/s_kvonPause"));
        assertTrue(text.contains("event_type=error \u0001lat=0 \u0001lon=0 \u0001event_id=java.lang.IllegalStateException: boom"));

        // the check alarm that init set fires: the file is rolled, zipped and uploaded
        Backend.reset();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(180 * 1000L, alarm.getIntervalMs());
        alarm.operation.send();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Backend.dump("logs").contains(".txt.zip");
            }
        });
        String logs = Backend.dump("logs");
        assertTrue(logs, logs.contains("/apk/uplog"));
        assertTrue(logs, logs.contains("\"appId\":\"jiazhenguser\""));
        // the uploaded zip was answered "1", so it is deleted; the new file stays to be written
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (File f : FileUtil.getAllFilesByDirectory(LogCollectorConfig.LogDirectory)) {
                    if (f.getName().endsWith(".zip")) {
                        return false;
                    }
                }
                return true;
            }
        });
        assertEquals(1, FileUtil.getAllFilesByDirectory(LogCollectorConfig.LogDirectory).size());
        // the alarm's upload of the older files and the writer's roll both queue the rolled file: it goes up once
        logs = Backend.dump("logs");
        assertEquals(logs, logs.indexOf("/apk/uplog"), logs.lastIndexOf("/apk/uplog"));

        try {
            LogCollector.init(app, AppEnum.JiaZhengUserClient, "77", "huawei");
            fail("a second init is refused");
        } catch (LogCollectorSDKException expected) {
        }
    }

    @Test
    public void replaceStripsSeparatorsAndTurnsEqualsIntoUnderscore() {
        assertEquals("a_bc", LogCollector.getReplace("a=b&c"));
        assertEquals("xy", LogCollector.getReplace("x/n,#y/r"));
        assertEquals("", LogCollector.getReplace(null));
    }

    @Test
    public void aQueuedCopyIsNotChangedByLaterAppends() {
        LogContent a = new LogContent("click", "-", "-").append("event_id", "a");
        LogContent copy = LogContent.copy(a);
        a.append("event_id", "b");
        assertEquals("event_type=click \u0001lat=- \u0001lon=- \u0001event_id=a \u0001", copy.toString());
        assertFalse(copy.toString().equals(a.toString()));
    }

    @Test
    public void theUserIdSetAfterLoginStaysWhenTheCityChanges() throws Exception {
        try {
            LogCollector.init(RuntimeEnvironment.getApplication(), AppEnum.JiaZhengUserClient, "77", "huawei", "1", "0", true);
        } catch (LogCollectorSDKException startedByAnEarlierCase) {
            // the library's one init of the process
        }
        LogCollector.setUserid("88");
        LogCollector.setchosenCityid("2");
        String common = CommonLogManager.getInstance().getCommonInfoString();
        assertTrue(common, common.contains("user_id=88"));
    }

    private static String logText(File dir) throws Exception {
        StringBuilder sb = new StringBuilder();
        List<File> files = FileUtil.getAllFilesByDirectory(dir.getAbsolutePath());
        for (File f : files) {
            if (f.getName().endsWith(".txt")) {
                sb.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }
}
