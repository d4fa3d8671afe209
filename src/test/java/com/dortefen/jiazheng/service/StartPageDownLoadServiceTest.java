/*
 * Robolectric tests that call StartPageDownLoadService.onHandleIntent directly with an "imgUrl"
 * extra, then inspect the files directory and the preferences. The plain Application config keeps
 * the app's own start-up out of these tests. One test checks that a full download lands and leaves
 * no .part file. The other stores an old picture and URL, then feeds a missing picture and an
 * empty URL and checks that both old values survive.
 */
package com.dortefen.jiazheng.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.toolbox.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The start-page picture that the start-page list names is downloaded from the backend stand-in
 * to startpage.png, and only a whole download replaces the picture and the stored URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartPageDownLoadServiceTest extends AppTestSupport {

    /**
     * The first four bytes that the downloaded picture has to start with.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    private static Intent download(String url) {
        return new Intent().putExtra("imgUrl", url);
    }

    /**
     * Reads exactly the first four bytes; a shorter file fails the read-count assertion.
     */
    private static byte[] head(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            return head;
        } finally {
            in.close();
        }
    }

    @Test
    public void downloadsThePictureAndRemembersItsUrl() throws Exception {
        StartPageDownLoadService service = Robolectric.setupService(StartPageDownLoadService.class);
        String url = "http://images.example/startpage/1.png";
        service.onHandleIntent(download(url));

        File picture = new File(service.getFilesDir(), "startpage.png");
        assertArrayEquals(PNG, head(picture));
        assertEquals(url, SharedPreferenceUtil.getInstance().getPreferences(service)
                .getString("startPageImgUrl", ""));
        // No startpage.png.part may be left behind once the download has completed.
        assertFalse(new File(service.getFilesDir(), "startpage.png.part").exists());
    }

    @Test
    public void aFailedDownloadKeepsThePictureAndUrlThatWereThere() throws Exception {
        StartPageDownLoadService service = Robolectric.setupService(StartPageDownLoadService.class);
        File picture = new File(service.getFilesDir(), "startpage.png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write("old".getBytes("UTF-8"));
        out.close();
        // commit rather than apply, so the value is written before the service reads it.
        SharedPreferenceUtil.getInstance().getPreferences(service).edit()
                .putString("startPageImgUrl", "http://images.example/startpage/1.png").commit();

        // A URL the backend has no picture for, then an empty URL; neither may touch the old file
        // or the stored URL.
        service.onHandleIntent(download("http://images.example/startpage/404.png"));
        service.onHandleIntent(download(""));

        assertTrue(Arrays.equals("old".getBytes("UTF-8"), java.nio.file.Files.readAllBytes(picture.toPath())));
        assertEquals("http://images.example/startpage/1.png", SharedPreferenceUtil.getInstance()
                .getPreferences(service).getString("startPageImgUrl", ""));
    }
}
