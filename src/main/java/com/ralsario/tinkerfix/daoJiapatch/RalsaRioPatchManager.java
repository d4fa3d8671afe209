package com.ralsario.tinkerfix.daoJiapatch;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Installs Tinker for the application's delegate and keeps that delegate for the patch code.
 */
public class RalsaRioPatchManager {

    /**
     * A crash this soon after start counts as a quick crash; this many quick crashes in a row with
     * a patch loaded remove the patch.
     */
    static final long QUICK_CRASH_ELAPSE = 10 * 1000;
    static final int MAX_QUICK_CRASH_COUNT = 3;
    private static final String CRASH_PREFERENCES = "ralsario_patch_crash";
    private static final String QUICK_CRASH_COUNT = "quick_crash_count";

    private static ApplicationLike applicationLike;
    private static boolean isInstalled = false;

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static ApplicationLike getTinkerApplicationLike() {
        return applicationLike;
    }

    /**
     * Wraps the default uncaught exception handler: a crash soon after start while a patch is
     * loaded is counted, and the patch is removed once the count reaches MAX_QUICK_CRASH_COUNT.
     * The crash then goes on to the earlier handler.
     */
    public static void initFastCrashProtect() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    onCrash();
                } catch (Throwable ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    static void onCrash() {
        if (applicationLike == null || applicationLike.getApplication() == null
                || !TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - applicationLike.getApplicationStartElapsedTime();
        if (elapsed >= QUICK_CRASH_ELAPSE) {
            return;
        }
        android.content.SharedPreferences sp = applicationLike.getApplication()
                .getSharedPreferences(CRASH_PREFERENCES, Context.MODE_PRIVATE);
        int count = sp.getInt(QUICK_CRASH_COUNT, 0) + 1;
        if (count >= MAX_QUICK_CRASH_COUNT) {
            sp.edit().putInt(QUICK_CRASH_COUNT, 0).commit();
            TinkerApplicationHelper.cleanPatch(applicationLike);
            RalsaRioTinkerReport.onReport("fast crash, patch cleaned");
        } else {
            sp.edit().putInt(QUICK_CRASH_COUNT, count).commit();
        }
    }

    public static void setUpgradeRetryEnable(boolean enable) {
        if (applicationLike != null && applicationLike.getApplication() != null) {
            UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
        }
    }

    /**
     * Installs Tinker once, with reporters that pass patch results to RalsaRioTinkerReport.
     */
    public static void installTinker(ApplicationLike appLike) {
        if (isInstalled || appLike == null) {
            return;
        }
        Context context = appLike.getApplication();
        TinkerInstaller.install(appLike,
                new RalsaRioLoadReporter(context),
                new DefaultPatchReporter(context),
                new DefaultPatchListener(context),
                RalsaRioResultService.class,
                new UpgradePatch());
        isInstalled = true;
    }
}
