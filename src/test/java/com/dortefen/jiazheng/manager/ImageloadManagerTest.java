/*
 * Drives the image manager end to end under Robolectric, with the device's image list served by a
 * test content provider. The picker and album screens are built from the intents the manager
 * starts, and their clicks and results are fed back by hand until the manager's choose callback
 * fires. The upload tests then idle the main looper until the upload callback answers, and inspect
 * the URLs written into the items and the backend's record. A third test starts the review screen
 * through ImageReviewManager and closes it through the notify center. Setup clears static lists
 * and the shared manager first, since these singletons outlive a single test.
 */
package com.dortefen.jiazheng.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.server.Backend;

import org.dortefen.photolib.Control.ImageLoaderResult;
import org.dortefen.photolib.Control.PhotoNotifyCenter;
import org.dortefen.photolib.Control.ReViewBox;
import org.dortefen.photolib.R;
import org.dortefen.photolib.activity.AlbumActivity;
import org.dortefen.photolib.activity.PhotoChooseDialogActivity;
import org.dortefen.photolib.activity.PhotoChooseDialogActivityTest;
import org.dortefen.photolib.activity.ReviewActivity;
import org.dortefen.photolib.util.AlbumHelper;
import org.dortefen.photolib.util.ImageItem;
import org.dortefen.photolib.util.ImageLoader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's image managers as the evaluation page uses them: photos chosen through the picker are
 * handed on and uploaded to the service (the backend stand-in), and shown large by the review
 * manager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageloadManagerTest extends AppTestSupport {

    /**
     * Receives every result handed to the choose callback; it is a field so the anonymous callback
     * can add to it and the test can count the results afterwards.
     */
    private final List<ImageLoaderResult> loaded = new ArrayList<ImageLoaderResult>();
    /**
     * A bare activity that acts as the manager's caller; the picker intent the manager starts is
     * read back from its shadow.
     */
    private Activity host;

    @Before
    public void setUp() {
        SafeModeLoop.takeOut();
        // Registers the test provider under the media store's authority, so the album's queries
        // for device images are answered from DeviceImages.paths, which each test fills with real
        // files.
        Robolectric.setupContentProvider(PhotoChooseDialogActivityTest.DeviceImages.class, MediaStore.AUTHORITY);
        // DeviceImages.paths and the helper's selected list are static, so without clearing them
        // images or selections from an earlier test would show up in this one.
        PhotoChooseDialogActivityTest.DeviceImages.paths.clear();
        AlbumHelper.getHelper().getSelectBitmap().clear();
        // As the application's start-up does, the image loader is set up first.
        ImageLoader.getInstance().config(RuntimeEnvironment.getApplication());
        host = Robolectric.setupActivity(Activity.class);
        // getInstance returns a shared manager, so it is recycled before each test rather than
        // rebuilt.
        ImageloadManager.getInstance(host).recycle();
    }

    /**
     * Writes a 30x20 green JPEG at quality 90 under the app's files directory; a name with a
     * folder in it needs that folder to exist already, since FileOutputStream makes no parent
     * directories.
     */
    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    @Test
    public void chosenPhotosAreHandedOnAndUploaded() throws Exception {
        // Two real files give the album two rows, at positions 0 and 1.
        PhotoChooseDialogActivityTest.DeviceImages.paths.add(picture("a.jpg").getPath());
        PhotoChooseDialogActivityTest.DeviceImages.paths.add(picture("b.jpg").getPath());
        ImageloadManager manager = ImageloadManager.getInstance(host);
        manager.setOnImageloadCallback(new ImageloadManager.OnImageChooseCallback() {
            @Override
            public void onImageLoaded(ImageLoaderResult result) {
                loaded.add(result);
            }
        });
        // setPicMaxNum returns the manager, so the call chains; a limit of 4 leaves room for the
        // two photos picked.
        manager.setPicMaxNum(4).chooseImage();

        // The chooser offers the camera and the album; the user takes the album and picks both.
        Intent intent = shadowOf(host).getNextStartedActivity();
        PhotoChooseDialogActivity chooser = Robolectric.buildActivity(PhotoChooseDialogActivity.class, intent).setup().get();
        chooser.findViewById(R.id.item_popupwindows_Photo).performClick();
        // The chooser starts the album for a result, so the album is built from that intent.
        Intent albumIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.myGrid);
        // Row 0 is selected by tapping its image and row 1 by its toggle button; the later count
        // of 2 shows that both ways select.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_view).performClick();
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.toggle_button).performClick();
        album.findViewById(R.id.ok_button).performClick();
        // Robolectric does not deliver results between activities by itself; passing the album's
        // result code to the chooser runs the chooser's result handling, which ends in the
        // manager's callback.
        shadowOf(chooser).receiveResult(albumIntent, shadowOf(album).getResultCode(), null);
        assertEquals(1, loaded.size());
        assertEquals(2, loaded.get(0).imageItem.size());

        final List<Boolean> outcome = new ArrayList<Boolean>();
        final List<ImageItem> uploaded = new ArrayList<ImageItem>();
        manager.upload(new ImageloadManager.OnImageListUploadCallback() {
            @Override
            public void onImagesUploaded(boolean isSuccess, List<ImageItem> list) {
                outcome.add(isSuccess);
                uploaded.addAll(list);
            }
        });
        // Waits at most 500 rounds of 10 ms, about 5 seconds, idling the main looper each round so
        // callbacks posted from the upload run, and stops as soon as an outcome arrives.
        for (int i = 0; i < 500 && outcome.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(true), outcome);
        assertEquals(2, uploaded.size());
        for (ImageItem item : uploaded) {
            // Each URL must begin with the backend's base address from the system property
            // followed by the upload path; the URL itself is the failure message.
            assertTrue(item.getUrl(), item.getUrl().startsWith(System.getProperty(Backend.PROPERTY) + "/images.example/upload/"));
            assertNotNull(item.getMiniurl());
        }
        assertTrue(Backend.dump("images").contains("a.jpg"));
    }

    @Test
    public void twoPhotosOfTheSameNameFromTwoFoldersAreBothUploaded() throws Exception {
        // Both files are named a.jpg, in the folders one and two, so only their full paths differ.
        List<ImageItem> list = new ArrayList<ImageItem>();
        for (String folder : new String[]{"one", "two"}) {
            File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), folder);
            dir.mkdirs();
            ImageItem item = new ImageItem();
            item.setImagePath(picture(folder + "/a.jpg").getPath());
            list.add(item);
        }
        final List<Boolean> outcome = new ArrayList<Boolean>();
        // toUploadFile uploads a list it is given directly, without the picker, and the URLs are
        // read back from the same ImageItem objects afterwards.
        ImageloadManager.getInstance(host).toUploadFile(list, new ImageloadManager.OnImageListUploadCallback() {
            @Override
            public void onImagesUploaded(boolean isSuccess, List<ImageItem> items) {
                outcome.add(isSuccess);
            }
        });
        for (int i = 0; i < 500 && outcome.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList(true), outcome);
        assertNotNull(list.get(1).getUrl());
        // The second photo's URL must differ from the first, even though the two file names are
        // the same.
        assertFalse(list.get(1).getUrl().equals(list.get(0).getUrl()));
    }

    @Test
    public void theReviewShowsTheChosenImageOfTheListAndClosesWhenAsked() {
        // The review box is shared, so it is emptied before the test fills it.
        ReViewBox.getInstance().recycle();
        List<ImageItem> images = new ArrayList<ImageItem>();
        for (String name : new String[]{"x", "y", "z"}) {
            ImageItem item = new ImageItem();
            item.setUrl("https://images.example/" + name + ".jpg");
            images.add(item);
        }
        // Index 1 is the second of three images, so the title reads 2/3: the position counted from
        // one, over the size of the list.
        ImageReviewManager.getInstance(host).showImages(images, 1);

        // The review is started from the application context, not from the host, so its intent is
        // read from the application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), intent.getComponent().getClassName());
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
        assertEquals("2/3", ((TextView) review.findViewById(R.id.title_text)).getText().toString());
        assertFalse(review.isFinishing());

        // The review finishes as soon as the event is posted, with no looper idling in between.
        PhotoNotifyCenter.getInstance().postEvent(PhotoNotifyCenter.CLOSEIMAGEREVIEW);
        assertTrue(review.isFinishing());
        ImageReviewManager.getInstance(host).recycle2();
        assertTrue(ReViewBox.getInstance().getList().isEmpty());
    }
}
