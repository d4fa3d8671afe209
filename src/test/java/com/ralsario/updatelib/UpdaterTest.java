/*
 * Runs the app update flow against the version-check URL, with setUp configuring UpdateConfig and
 * a parser that turns the server's JSON into a DownloadConfig. check() starts the flow from a
 * plain caller activity and builds the UpdateLibActivity it starts. It also records each
 * CheckUpdateCB and DownloadCB event as a word in events. Tests then step through the dialogs the
 * screen shows, found through ShadowDialog with awaitDialog, and assert on the sequence of words
 * and on the installer intent. Process-wide state, the library's singletons and FileProvider's
 * cache, is cleared before each test.
 */
package com.ralsario.updatelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.APPConfig;
import com.ralsario.updatelib.bean.DownloadConfig;
import com.ralsario.updatelib.bean.RequestParam;
import com.ralsario.updatelib.bean.UpdateParse;
import com.ralsario.updatelib.bean.UpdateType;
import com.ralsario.updatelib.callback.CheckUpdateCB;
import com.ralsario.updatelib.callback.DownloadCB;
import com.ralsario.updatelib.view.UpdateLibActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Updater.checkUpdate asks the version check, shows the remind dialog for a newer version, checks
 * network and storage, downloads the APK with progress and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdaterTest extends AppTestSupport {

    /**
     * Synchronized because download callbacks can arrive on the download's own thread while the
     * test thread reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The activity checkUpdate is called from; the update screen's intent is read back from it.
     */
    private Activity caller;

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        // the update library's singletons live as long as the process: start each test afresh
        UpdateBuilder.create().release();
        UpdateConfig.getConfig().release();
        Updater.getUpdater().release();
        // the APK goes to shared storage, where the installer can read it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps each authority's roots for the process; each test has new directories
        try {
            // sCache is a private static map in FileProvider; emptying it makes the next lookup
            // read the authority's roots again for this test's directories. A missing field fails
            // the test at once.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // as WelcomeActivity configures it, for an installed version older than the server's
        RequestParam param = new RequestParam();
        // curver 0.9 goes to the server and is also the current version, so the server's 1.0
        // counts as newer; noNewerVersionFinishesWithNoUpdate raises the request's curver to 1.0
        // to get no update.
        param.setRqParam("curver", "0.9");
        UpdateConfig.getConfig().setCurrentVersion("0.9").setUrl(APPConfig.URLS.getVersionCheckUrl())
                .setParam(param).setJsonParse(new UpdateParse() {
                    @Override
                    public DownloadConfig parse(String value) {
                        // Maps the response: code from the top level, the rest from data. type 0
                        // means no update, 1 an optional one (CHOOSE), any other a forced one, so
                        // type 2 gives update true with FORCE. A missing field or bad JSON leaves
                        // a partly filled config with code -1.
                        DownloadConfig config = new DownloadConfig();
                        try {
                            JSONObject json = new JSONObject(value);
                            JSONObject data = json.getJSONObject("data");
                            config.setCode(json.getInt("code"));
                            config.setUpdate(data.getInt("type") != 0);
                            config.setUpdateType(data.getInt("type") == 1 ? UpdateType.CHOOSE : UpdateType.FORCE);
                            config.setDownloadUrl(data.getString("url"));
                            config.setUpdateContent(data.getString("content"));
                            config.setVersion(data.optString("newVer"));
                            config.setFileVerify("");
                        } catch (Exception e) {
                            config.setCode(-1);
                        }
                        return config;
                    }
                }).setRemindTextBuilder(new RemindTextBuilder());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        File external = Environment.getExternalStorageDirectory();
        // Registers plenty of free blocks for external storage so the space check passes; the
        // storage test registers none and gets the SD-card message.
        ShadowStatFs.registerStats(external, 100000, 100000, 100000);
        UpdateLibActivity screen = check();

        // null as previous accepts the first shown dialog.
        Dialog offer = awaitDialog(null);
        assertEquals("版本更新", text(offer, R.id.tv_title));
        assertEquals("立即更新", text(offer, R.id.btn_sure));
        offer.findViewById(R.id.btn_sure).performClick();

        // Robolectric's network is mobile data: the no-WiFi warning comes first
        Dialog warning = awaitDialog(offer);
        assertEquals(screen.getString(R.string.updatelib_dialog_network_nowifi_remind_content), text(warning, R.id.tv_content));
        warning.findViewById(R.id.btn_sure).performClick();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for either outcome so a failed download also ends the wait; the exact
                // sequence is asserted after.
                return events.contains("finished") || events.contains("error");
            }
        });
        // progress appears once however many updates came, because onUpdateProgress adds it only
        // if it is not in the list yet.
        assertEquals("[start, progress, finished]", events.toString());
        // The installer intent is read from the application, not from caller or the update screen.
        Intent install = shadowOf(RuntimeApp.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer reads the APK through the library's FileProvider
        assertEquals("content", install.getData().getScheme());
        // The content path ends in the file name, and the read grant lets the installer open it
        // through that URI.
        assertTrue(install.getData().getPath().endsWith("/jiazheng-1.0.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The same file on disk, under the external Downloads folder in .daojiadownload/1.0/,
        // written in full at 1200000 bytes.
        File apk = new File(RuntimeApp.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                ".daojiadownload/1.0/jiazheng-1.0.apk");
        assertEquals(1200000L, apk.length());
    }

    @Test
    public void withTooLittleStorageTheSdCardMessageShows() throws Exception {
        // No StatFs stats are registered here, so the storage check fails once the no-WiFi warning
        // is accepted.
        UpdateLibActivity screen = check();
        Dialog offer = awaitDialog(null);
        offer.findViewById(R.id.btn_sure).performClick();
        Dialog warning = awaitDialog(offer);
        warning.findViewById(R.id.btn_sure).performClick();

        // the download is cancelled as the message shows; a failure message may follow it
        final String message = screen.getString(R.string.updatelib_dialog_sdcard_remind_content);
        final Dialog[] storage = new Dialog[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every shown dialog is searched, not just the latest, because a failure dialog
                // may already sit on top of the SD-card one.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.findViewById(R.id.tv_content) != null && message.equals(text(dialog, R.id.tv_content))) {
                        storage[0] = dialog;
                    }
                }
                return storage[0] != null;
            }
        });
        // Confirming the SD-card message must lead to the error callback and the screen finishing.
        // Both are awaited together because the error comes from another thread.
        storage[0].findViewById(R.id.btn_sure).performClick();
        // the cancelled download reports its error from its own thread: wait for it
        final UpdateLibActivity shown = screen;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("error") && shown.isFinishing();
            }
        });
        assertTrue(events.toString(), events.contains("error"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutNetworkTheNoNetworkMessageShows() throws Exception {
        UpdateLibActivity screen = check();
        Dialog offer = awaitDialog(null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeApp.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cut after the offer shows but before its button is pressed, so the check
        // made on the click sees no connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        offer.findViewById(R.id.btn_sure).performClick();

        Dialog none = awaitDialog(offer);
        assertEquals(screen.getString(R.string.updatelib_dialog_no_network), text(none, R.id.tv_content));
        none.findViewById(R.id.btn_sure).performClick();
        // Confirming the no-network message counts as a user cancel: onUserCancel is the only
        // event and no download starts.
        assertEquals("[cancel]", events.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noNewerVersionFinishesWithNoUpdate() throws Exception {
        ((RequestParam) UpdateConfig.getConfig().getParam()).setRqParam("curver", "1.0");
        UpdateLibActivity screen = check();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.isEmpty();
            }
        });
        assertEquals("[none]", events.toString());
        assertTrue(screen.isFinishing());
    }

    /** Starts the check as the app's screens do, and the update screen that it opens. */
    private UpdateLibActivity check() {
        // onHasUpdate records nothing; the offer dialog shows that an update was found.
        // checkUpdate starts UpdateLibActivity from caller, and the test builds it up to resumed
        // so it can show its dialogs.
        Updater.getUpdater().checkUpdate(caller, false, new CheckUpdateCB() {
            @Override
            public void onHasUpdate(DownloadConfig config) {
            }

            @Override
            public void onNoUpdate() {
                events.add("none");
            }

            @Override
            public void onUserCancel() {
                events.add("cancel");
            }

            @Override
            public void onCheckError(int code, String msg) {
                events.add("check error " + code);
            }
        }, new DownloadCB() {
            @Override
            public void onDownloadError() {
                events.add("error");
            }

            @Override
            public void onDownloadStart() {
                events.add("start");
            }

            @Override
            public void onUpdateProgress(double progress) {
                if (!events.contains("progress")) {
                    events.add("progress");
                }
            }

            @Override
            public void onDownloadFinished() {
                events.add("finished");
            }
        });
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(UpdateLibActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateLibActivity.class, intent).setup().get();
    }

    private static Dialog awaitDialog(final Dialog previous) throws Exception {
        // A dialog counts only if it is showing and is not the one passed in. After a button press
        // the test thus waits for the next dialog rather than matching the one just closed.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != null && latest != previous && latest.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads a TextView's text by id; fails if the dialog has no view with that id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static final class RuntimeApp {
        static android.app.Application get() {
            return org.robolectric.RuntimeEnvironment.getApplication();
        }
    }
}
