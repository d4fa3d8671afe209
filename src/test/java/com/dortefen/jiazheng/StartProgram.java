package com.dortefen.jiazheng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: does the host's part, as a phone does. Robolectric creates the
 * application that the manifest names; this launches the launcher activity, follows the screens
 * that the app itself starts (a screen that waits gets what a first-time user taps: the city
 * 北京), prints what the last one shows and writes a PNG of it under target/.
 * Run with: mvn test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    /** The backend stand-in, started before the application is (and so before its first request). */
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void start() throws Exception {
        try {
            run();
        } catch (Throwable e) {
            Throwable cause = e;
            while (cause.getCause() != null && !(cause instanceof ClassNotFoundException)
                    && !(cause instanceof NoClassDefFoundError)) {
                cause = cause.getCause();
            }
            System.out.println("The program stopped: " + cause);
        }
    }

    private void run() throws Exception {
        SafeModeLoop.takeOut();
        AppTestSupport.frescoWithoutNativeCode();
        // the phone's user allows the storage and the location that the first screens ask for
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity activity = null;
        java.util.List<Activity> screens = new java.util.ArrayList<Activity>();
        for (int hop = 0; intent != null && hop < 8; hop++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activity = controller.get();
            screens.add(activity);
            System.out.println("Screen: " + type.getName());
            intent = nextStarted();
            if (intent == null && tapAsAFirstTimeUser(activity)) {
                intent = nextStarted();
            }
            if (intent != null && intent.getComponent() == null) {
                break;
            }
        }
        // the screen shown last: a screen that finished itself (the update check's host) is gone
        for (Activity screen : screens) {
            if (!screen.isFinishing()) {
                activity = screen;
            }
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // a picture fades in from its first drawing on: drawn again once its fade is over
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * The next screen that the app starts from any of its screens, waited for while the main
     * looper runs (its timers included) and the app's requests to the backend come back; null
     * when none comes within 20 seconds: the screen waits for the user.
     */
    private static Intent nextStarted() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * What a first-time user taps on a screen that waits: the city "北京" in the city list. False
     * on the main window and on any other screen.
     */
    private static boolean tapAsAFirstTimeUser(Activity screen) {
        View root = screen.getWindow().getDecorView();
        if (root.findViewById(screen.getResources().getIdentifier("main_tab_group", "id", screen.getPackageName())) != null) {
            return false; // the main window: the start is over
        }
        View button = null;
        java.util.List<View> pages = new java.util.ArrayList<View>();
        root.findViewsWithText((java.util.ArrayList<View>) pages, "北京", View.FIND_VIEWS_WITH_TEXT);
        for (View city : pages) {
            while (city != null && !city.isClickable() && city.getParent() instanceof View) {
                city = (View) city.getParent();
            }
            if (city != null && city.isClickable()) {
                button = city;
                break;
            }
        }
        if (button == null) {
            return false;
        }
        System.out.println("Tap: " + (button instanceof TextView ? ((TextView) button).getText() : "北京"));
        button.performClick();
        return true;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
