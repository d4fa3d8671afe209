package com.dortefen.jiazheng.application;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortefen.jiazheng.host.AppTestSupport;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * The application that the manifest names starts the app: RealApplication hands its life to the
 * Tinker delegate RalsaRioApplicationLike, whose start-up sets up the process.
 */
// Native graphics, as StartProgram: the tests of the app's own start share that sandbox, apart from
// those whose process-wide state (the log collector, the singletons) the start-up would set.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealApplicationTest extends AppTestSupport {

    @Test
    public void theManifestsApplicationRunsTheStartUpOfItsDelegate() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RealApplication);

        // onBaseContextAttached and onCreate ran: the delegate's context, the process-wide state
        // (made once a process, so a sandbox that started the app before keeps it) with its
        // request queue and database, the image loaders
        assertSame(app, RalsaRioApplicationLike.getContext());
        assertNotNull(RalsaRioApplicationBs.instance);
        assertNotNull(RalsaRioApplicationBs.context);
        assertNotNull(RalsaRioApplicationBs.requestQueue);
        assertNotNull(RalsaRioApplicationBs.getInstance().getDatabaseUtil());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(ImageLoader.getInstance().isInited());

        // the media-card receiver listens for the card being mounted
        boolean mediaReceiver = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            mediaReceiver |= wrapper.getIntentFilter().hasAction(Intent.ACTION_MEDIA_MOUNTED);
        }
        assertTrue(mediaReceiver);
    }
}
