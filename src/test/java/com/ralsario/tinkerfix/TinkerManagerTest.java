package com.ralsario.tinkerfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.ralsario.tinkerfix.daoJiapatch.MydaojiaLog;
import com.ralsario.tinkerfix.daoJiapatch.RalsaRioResultService;
import com.ralsario.tinkerfix.daoJiapatch.RalsaRioPatchManager;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * TinkerManager, set up as the application's patch check does, asks the patch service, downloads
 * the patch that it names and hands it to Tinker.
 */
@RunWith(RobolectricTestRunner.class)
// A plain application in a sandbox of its own: the real application's start-up takes this
// library's one init of the process, and Robolectric makes a new application (with new folders)
// for each test in the same process, so the start-up of another test would have set it up.
@Config(application = Application.class, instrumentedPackages = "com.ralsario.tinkerfix")
public class TinkerManagerTest extends AppTestSupport {

    @Test
    public void aPatchForThisVersionIsDownloadedAndHandedToTinker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what Tinker's loader hands the delegate when no patch is installed yet
        Intent loaded = new Intent();
        ShareIntentUtil.setIntentReturnCode(loaded, ShareConstants.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST);
        DefaultApplicationLike like = new DefaultApplicationLike(app, 7, false,
                SystemClock.elapsedRealtime(), System.currentTimeMillis(), loaded);
        RalsaRioPatchManager.setTinkerApplicationLike(like);
        RalsaRioPatchManager.setUpgradeRetryEnable(true);
        TinkerInstaller.setLogIml(new MydaojiaLog());
        RalsaRioPatchManager.installTinker(like);

        TinkerManager.getInstance().setContext(app).setAppId("jiazheng").setAppVersion("1.0")
                .setChannelId("1").setCityId("1").setImei("860000000000001").init();

        final JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !jobs.getAllPendingJobs().isEmpty();
            }
        });
        // Tinker's patch service is scheduled with the downloaded patch, whose md5 was checked
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals("com.tencent.tinker.lib.service.TinkerPatchService$JobServiceRunner", job.getService().getClassName());
        File patch = new File(job.getExtras().getString("patch_path_extra"));
        assertEquals("patch_signed_7zip.apk", patch.getName());
        assertEquals(40000L, patch.length());

        // the patch service's result comes back through the app's result service: reported to the
        // patch service
        deliverResult(app, patch, false);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Backend.dump("patchReports").contains("\"result\":\"1\"");
            }
        });
        assertTrue(Backend.dump("patchReports").contains("\"createtime\":\"1700000000\""));

        // once a patch has applied, the same patch is not fetched again
        jobs.cancelAll();
        deliverResult(app, patch, true);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Backend.dump("patchReports").contains("\"result\":\"0\"");
            }
        });
        TinkerManager.getInstance().init();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    private static void deliverResult(Application app, File patch, boolean success) {
        PatchResult result = new PatchResult();
        result.isSuccess = success;
        result.rawPatchFilePath = patch.getAbsolutePath();
        AbstractResultService.runResultService(app, result, RalsaRioResultService.class.getName());
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(RalsaRioResultService.class, intent).create().startCommand(0, 1);
    }
}
