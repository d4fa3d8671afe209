/*
 * Runs the launcher screen as the launcher would start it and follows each start-up path to the
 * screen it opens next, reading the started intents Robolectric records in order. launch drives
 * the shared part: it may first wait for the city's start-page answer, then runs out the start-up
 * frames, passes the update check screen and takes the next started screen. Later tests build that
 * next screen from the returned intent, to check the start page's timing and how the main tabs
 * treat a stored login.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.StartPageBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.modules.address.citylist.NewCityListActivity;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.service.StartPageDownLoadService;
import com.dortefen.jiazheng.toolbox.SharedPreferenceUtil;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;
import com.ralsario.updatelib.view.UpdateLibActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The launcher screen: after the update check (no newer version at the backend stand-in) it opens
 * the city list while no city is stored, and else the main tabs, or the start-page picture of the
 * city once that picture is stored; a new picture is fetched. In the main tabs a signed-in user
 * whose session the backend forgot is logged out and asked to sign in again; one it knows stays.
 * The guide (LeadActivity), which no screen starts, leads from its last page to the city list.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends AppTestSupport {

    private static final String PICTURE = "http://images.example/startpage/1.png";

    private Application app;

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        app = RuntimeEnvironment.getApplication();
        // Granting the storage permission on the application makes the screens' permission checks
        // for it pass in every test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // Each round runs only what is already due on the main looper, checks the condition, then
        // sleeps 20 ms of real time for replies on other threads. After 20 s it fails, naming what
        // was awaited.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("waited in vain for " + what);
    }

    private Intent nextStarted(String what) throws Exception {
        final Intent[] next = new Intent[1];
        // A lambda cannot assign a local, so the one-slot array carries the intent out. Each
        // getNextStartedActivity call takes the next recorded start off the queue.
        waitFor(what, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Where the launcher screen goes once its start-up (with the start page, if wanted) is done. */
    private Intent launch(boolean withStartPage) throws Exception {
        // The package's launch intent starts the screen the way the launcher does.
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        if (withStartPage) {
            // Waiting here ensures the start-page answer is in before the start-up frames are run
            // out.
            waitFor("the start page of the city", () -> welcome.startPageBean != null);
        }
        // the start-up picture's frames run out, then the update check
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        Intent check = nextStarted("the update check");
        assertEquals(UpdateLibActivity.class.getName(), check.getComponent().getClassName());
        // Running the update check screen is what lets start-up go on to the next screen.
        Robolectric.buildActivity(UpdateLibActivity.class, check).setup();
        return nextStarted("the next screen");
    }

    @Test
    public void withoutACityTheCityListOpens() throws Exception {
        Intent next = launch(false);
        assertEquals(NewCityListActivity.class.getName(), next.getComponent().getClassName());
        // The first extra tells the city list that this is the first run.
        assertTrue(next.getBooleanExtra("first", false));
    }

    @Test
    public void aNewStartPagePictureIsFetchedAndTheMainTabsOpen() throws Exception {
        UserUtils.getInstance().setAddressCityId("1");
        Intent next = launch(true);
        assertEquals(FragmentTabPager.class.getName(), next.getComponent().getClassName());
        Intent download = shadowOf(app).getNextStartedService();
        // Other services started during launch are skipped, and download is left null if the
        // download service never started.
        while (download != null && !StartPageDownLoadService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedService();
        }
        assertNotNull(download);
        assertEquals(PICTURE, download.getStringExtra("imgUrl"));
    }

    @Test
    public void aStoredStartPagePictureIsShown() throws Exception {
        UserUtils.getInstance().setAddressCityId("1");
        SharedPreferenceUtil.getInstance().getPreferences(app).edit().putString("startPageImgUrl", PICTURE).commit();
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "startpage.png"));
        // The stored address matches the backend's picture, and the file begins with the first
        // four bytes of a PNG signature, so the picture counts as already stored.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        Intent next = launch(true);
        assertEquals(StartPageActivity.class.getName(), next.getComponent().getClassName());
        StartPageBean page = (StartPageBean) next.getSerializableExtra("startPageBean");
        assertNotNull(page);
        assertEquals(PICTURE, page.getImgurl());
    }

    @Test
    public void theStartPageOpensTheMainTabsOnlyWhileItIsShown() throws Exception {
        UserUtils.getInstance().setAddressCityId("1");
        SharedPreferenceUtil.getInstance().getPreferences(app).edit().putString("startPageImgUrl", PICTURE).commit();
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "startpage.png"));
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        ActivityController<StartPageActivity> start = Robolectric.buildActivity(StartPageActivity.class, launch(true)).setup();
        // Real time passes while the screen is stopped, then the looper runs what is due, and no
        // screen may have started by then. Only after restart and resume do the main tabs open.
        start.pause().stop(); // the user leaves the app while its 3 s run
        Thread.sleep(4000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        start.restart().start().resume();
        assertEquals(FragmentTabPager.class.getName(), nextStarted("the main tabs").getComponent().getClassName());
    }

    /** The main window that the launcher opens for a user of the city 北京. */
    private ActivityController<FragmentTabPager> startInBeijing() throws Exception {
        // launch(false) skips the wait for the start page, and the tab screen is built from the
        // intent the launcher ended on.
        UserUtils.getInstance().setAddressCityId("1");
        return Robolectric.buildActivity(FragmentTabPager.class, launch(false)).setup();
    }

    private static boolean askedToSignInAgain() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and it must be showing with the expired-login text.
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "登录状态已过期，小主请重新登录~");
    }

    @Test
    public void aLoginThatTheBackendForgotIsLoggedOutAndAskedAgain() throws Exception {
        signIn("13800000343");
        // Resetting the backend after signing in makes it forget the session while the app still
        // holds it.
        Backend.reset();
        ActivityController<FragmentTabPager> main = startInBeijing();
        waitFor("the expired login's dialog", WelcomeActivityTest::askedToSignInAgain);
        assertFalse(UserUtils.getInstance().isLoggedIn());
        // The dialog's 去登录 button opens the phone sign-in screen.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去登录").performClick();
        assertEquals(NewLoginPhoneActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        close(main);
    }

    @Test
    public void aLoginThatTheBackendKnowsStays() throws Exception {
        signIn("13800000344");
        ActivityController<FragmentTabPager> main = startInBeijing();
        settle();
        assertTrue(UserUtils.getInstance().isLoggedIn());
        assertFalse(askedToSignInAgain());
        close(main);
    }

    @Test
    public void theGuideLeadsToTheCityList() {
        LeadActivity guide = Robolectric.buildActivity(LeadActivity.class, new Intent(app, LeadActivity.class)).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewPager);
        // Jumping straight to the last page without animation makes the start button's page
        // current before the button is tapped.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        guide.findViewById(R.id.startbtn).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(NewCityListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("first", false));
        // The guide finishes itself as it hands over to the city list.
        assertTrue(guide.isFinishing());
    }
}
