/*
 * Runs the image loaders against a RecordingServer that serves one generated 24x12 PNG for every
 * path, with two exceptions: default.png gets an isdefault header, and gone.png gets a 404. One
 * test loads asynchronously and pumps the Robolectric main looper until the callback arrives. It
 * then checks that the file was kept, so a synchronous load needs no second request. The other
 * test checks that neither the marked default image nor a missing one is kept, while the backend
 * property is cleared for each test and put back afterwards.
 */
package com.dortefen.android.lib.commons.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.dortefen.android.lib.commons.ImageLoaderUtils;
import com.dortefen.android.lib.network.HttpClientUtils;
import com.dortefen.android.lib.network.RecordingServer;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {

    private RecordingServer server;
    private String backend;

    @Before
    public void setUp() throws IOException {
        SafeModeLoop.takeOut();
        // Saved and cleared so requests go straight to the local server; tearDown puts it back
        // when it was set.
        backend = System.getProperty(HttpClientUtils.BACKEND_PROPERTY);
        System.clearProperty(HttpClientUtils.BACKEND_PROPERTY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 24x12 image encoded as PNG; the width of 24 is checked after decoding.
        ImageIO.write(new BufferedImage(24, 12, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] image = png.toByteArray();
        server = new RecordingServer(new RecordingServer.Answer() {
            @Override
            public void answer(RecordingServer.Received r, HttpExchange ex, int hits) throws IOException {
                if (r.path.endsWith("/default.png")) {
                    // Marks the answer as the server's default image, which the loader must not
                    // keep.
                    ex.getResponseHeaders().set("isdefault", "1");
                }
                if (r.path.endsWith("/gone.png")) {
                    RecordingServer.send(ex, 404, "text/plain", new byte[0]);
                } else {
                    RecordingServer.send(ex, 200, "image/png", image);
                }
            }
        });
        // as the application does at start
        ImageLoaderUtils.setInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        if (backend != null) {
            System.setProperty(HttpClientUtils.BACKEND_PROPERTY, backend);
        }
    }

    @Test
    public void anImageIsDownloadedOnceKeptAndHandedBackOnTheCallersThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final ImageView view = new ImageView(context);
        final AtomicReference<Bitmap> loaded = new AtomicReference<Bitmap>();
        final AtomicReference<Looper> on = new AtomicReference<Looper>();
        String url = server.url("/img/a.png");

        AsyncImageLoader.loadImageResource(view, url, new AsyncImageLoader.LoadImageCallBack() {
            @Override
            public void updateImageView(ImageView imageView, Bitmap bitmap) {
                assertSame(view, imageView);
                loaded.set(bitmap);
                on.set(Looper.myLooper());
            }
        });
        // The callback is expected on the main looper, so this idles that looper every 10 ms until
        // the callback has run or 10 seconds have passed.
        long end = System.currentTimeMillis() + 10000;
        while (on.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertSame(Looper.getMainLooper(), on.get());
        assertNotNull(loaded.get());
        assertEquals(24, loaded.get().getWidth());
        // The downloaded image is now kept as a file that ImageLoaderUtils knows under its URL.
        assertTrue(ImageLoaderUtils.getInstance().exists(Uri.parse(url)));
        // a second load is served from the kept file
        assertNotNull(SyncImageLoader.loadImageResource(url));
        // Only one request reached the server, so the synchronous load was served from the kept
        // file.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aServersDefaultImageOrAMissingOneIsNotKept() {
        // A 200 answer carrying the isdefault header gives no bitmap.
        assertNull(SyncImageLoader.loadImageResource(server.url("/img/default.png")));
        // A 404 leaves no local file, so the native path is the empty string. Each URL still
        // produced one request, two in all.
        assertEquals("", SyncImageLoader.toNativePath(server.url("/img/gone.png")));
        assertEquals(2, server.requests.size());
    }
}
