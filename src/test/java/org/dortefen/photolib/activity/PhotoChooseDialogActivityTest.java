/*
 * Runs the photo chooser started through PhotoLogicManager: album picking, camera capture with
 * cropping, cancelling, and an empty album. Each test resets the singletons (SelectBox, the
 * AlbumHelper selection, and the manager with a two-picture limit and counting callbacks), then
 * calls a PhotoLogicManager entry point on a bare host Activity. chooser() picks up the
 * PhotoChooseDialogActivity that call started. Child activities are built from the chooser's
 * started intents, and their result codes are handed back to it by hand with receiveResult. The
 * outcome is read from the chosen list and the cancelled counter.
 */
package org.dortefen.photolib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.dortefen.jiazheng.utils.SafeModeLoop;
import org.dortefen.photolib.Control.ImageLoaderResult;
import org.dortefen.photolib.Control.PhotoLogicManager;
import org.dortefen.photolib.Control.PictureAttribute;
import org.dortefen.photolib.Control.SelectBox;
import org.dortefen.photolib.R;
import org.dortefen.photolib.util.AlbumHelper;
import org.dortefen.photolib.util.ImageItem;
import org.dortefen.photolib.util.UploadControl;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Choosing photos as PhotoLogicManager starts it: from the device's album up to the limit, with the
 * camera (cropped to the asked size), or cancelled; the result reaches the manager's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoChooseDialogActivityTest {

    /** The device's image store: the pictures made by the test, newest first. */
    public static class DeviceImages extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the tests share one list. setUp
         * clears it.
         */
        public static final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores projection, selection and sort order. It returns one row per path, with _ID i +
         * 1, the path as DATA and "Camera" as the bucket name.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            for (int i = 0; i < paths.size(); i++) {
                cursor.addRow(new Object[]{i + 1, paths.get(i), "Camera"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Results delivered to the choose callback. A successful pick must add exactly one entry.
     */
    private final List<ImageLoaderResult> chosen = new ArrayList<ImageLoaderResult>();
    /**
     * The number of times the cancel callback has run.
     */
    private int cancelled;
    /**
     * The plain activity that starts the chooser. Its next started intent is where chooser()
     * looks.
     */
    private Activity host;

    /**
     * Writes a solid blue JPEG of the given size into the app's files directory, so album rows
     * point at real, decodable files.
     */
    static File picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    @Before
    public void setUp() throws Exception {
        // Registers DeviceImages under MediaStore.AUTHORITY, so the album's MediaStore queries
        // read the test's list.
        SafeModeLoop.takeOut();
        DeviceImages.paths.clear();
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        SelectBox.getInstance().recycle();
        AlbumHelper.getHelper().getSelectBitmap().clear();
        host = Robolectric.setupActivity(Activity.class);
        // recycle comes before the new settings, so the limit of 2 and these callbacks replace
        // anything a previous test left on the singleton.
        PhotoLogicManager.getInstance(host).recycle();
        PhotoLogicManager.getInstance(host).setPicMaxNum(2)
                .setOnPicChooseCallback(new PhotoLogicManager.OnPicChooseCallback() {
                    @Override
                    public void onPicChooseCallback(ImageLoaderResult result) {
                        chosen.add(result);
                    }
                })
                .setOnPicCancelcallback(new PhotoLogicManager.OnPicCancelCallback() {
                    @Override
                    public void onPicCancelCallback() {
                        cancelled++;
                    }
                });
    }

    /**
     * Asserts that the host's next started intent targets PhotoChooseDialogActivity, then builds
     * that activity from the same intent.
     */
    private PhotoChooseDialogActivity chooser() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoChooseDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoChooseDialogActivity.class, intent).setup().get();
    }

    @Test
    public void picksPhotosFromTheAlbumUpToTheLimit() throws Exception {
        for (int i = 0; i < 3; i++) {
            DeviceImages.paths.add(picture("p" + i + ".jpg", 40, 30).getPath());
        }
        PhotoLogicManager.loadPhoto(host);
        PhotoChooseDialogActivity chooser = chooser();
        ShadowActivity.IntentForResult albumIntent = shadowOf(chooser).getNextStartedActivityForResult();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent.intent).setup().get();

        GridView grid = (GridView) album.findViewById(R.id.myGrid);
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // All three thumbnails are clicked. The limit is 2, so the third click is refused with
            // a toast and the counter on the confirm button stays at 2/2.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.image_view).performClick();
        }
        // The third is over the limit of two.
        assertEquals("最多只能选择2张", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2/2)", ((Button) album.findViewById(R.id.ok_button)).getText().toString());

        album.findViewById(R.id.ok_button).performClick();
        assertTrue(album.isFinishing());
        // The chooser gets the album's own result code, as the system would deliver it. That
        // result must reach the choose callback once, and finish the chooser.
        shadowOf(chooser).receiveResult(albumIntent.intent, shadowOf(album).getResultCode(), null);

        assertEquals(1, chosen.size());
        List<ImageItem> items = chosen.get(0).imageItem;
        // The callback holds the first two provider paths in order, and the same list is kept in
        // AlbumHelper's shared selection.
        assertEquals(DeviceImages.paths.subList(0, 2), paths(items));
        assertEquals(paths(items), paths(AlbumHelper.getHelper().getSelectBitmap()));
        assertEquals(0, cancelled);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aCameraPhotoIsCroppedToTheAskedSize() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photolib");
        // PictureAttribute(20, 10) asks for a 20×10 result. The folder and the name "shot" tell
        // the camera where to write.
        PhotoLogicManager.loadCamera(host, new PictureAttribute(20, 10), folder.getPath(), "shot");
        PhotoChooseDialogActivity chooser = chooser();
        // In camera mode the chooser's popup stays hidden and it goes straight to an
        // ACTION_IMAGE_CAPTURE intent.
        assertEquals(View.GONE, chooser.findViewById(R.id.ll_popup).getVisibility());
        ShadowActivity.IntentForResult camera = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // The camera app writes its photo where it was told to: the asked folder and name.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString(), output.toString().endsWith("/shot.jpg"));
        // Plays the camera app by writing an 80×60 red JPEG to folder/shot.jpg before returning
        // RESULT_OK.
        OutputStream out = new FileOutputStream(new File(folder, "shot.jpg"));
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertEquals(1, chosen.size());
        String path = chosen.get(0).imageItem.get(0).getImagePath();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        byte[] bytes = UploadControl.read(new File(path), 0);
        // inJustDecodeBounds reads only the header, so outWidth and outHeight give the size
        // without decoding pixels. The 80×60 photo must come out as 20×10.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, size);
        assertEquals(20, size.outWidth);
        assertEquals(10, size.outHeight);
    }

    @Test
    public void cancellingTellsTheCancelCallbackAndChoosesNothing() {
        PhotoLogicManager.choosePic(host);
        PhotoChooseDialogActivity chooser = chooser();
        // choosePic shows the popup for the user to choose from; the cancel button closes it.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.ll_popup).getVisibility());
        chooser.findViewById(R.id.btn_cancle).performClick();
        assertEquals(1, cancelled);
        assertTrue(chosen.isEmpty());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void anEmptyAlbumSaysSoAndCannotBeConfirmed() {
        PhotoLogicManager.loadPhoto(host);
        PhotoChooseDialogActivity chooser = chooser();
        Intent albumIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
        // With no rows in DeviceImages, the album shows its empty text and keeps the confirm
        // button disabled.
        assertEquals(View.VISIBLE, album.findViewById(R.id.myText).getVisibility());
        assertFalse(album.findViewById(R.id.ok_button).isEnabled());
        album.findViewById(R.id.btn_title_back).performClick();
        // Backing out of the empty album and passing its result to the chooser must count as one
        // cancel.
        shadowOf(chooser).receiveResult(albumIntent, shadowOf(album).getResultCode(), null);
        assertEquals(1, cancelled);
    }

    @Test
    public void aKeptManagerShowsAPictureAgainAfterItsReviewIsCleared() {
        PhotoLogicManager manager = PhotoLogicManager.getInstance(host);
        ImageItem item = new ImageItem();
        item.setImagePath("/p.jpg");
        // showPic is called twice on the same manager, with clearReviewCache between the calls. A
        // ReviewActivity intent must then be found on the application's started list.
        manager.showPic(item);
        manager.clearReviewCache();
        manager.showPic(item);
        Intent second = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), second.getComponent().getClassName());
    }

    /**
     * Maps items to their image paths, keeping order, so lists of ImageItem can be compared as
     * lists of strings.
     */
    private static List<String> paths(List<ImageItem> items) {
        List<String> paths = new ArrayList<String>();
        for (ImageItem item : items) {
            paths.add(item.getImagePath());
        }
        return paths;
    }
}
