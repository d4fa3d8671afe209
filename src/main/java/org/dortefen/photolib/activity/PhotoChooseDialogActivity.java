/*
 * Runs one image pick, from the camera or from AlbumActivity, and reports it through
 * PhotoNotifyCenter as SUCCESS with the picked items or as CANCEL. onCreate reads the options and,
 * in modes 2 and 3, hides the popup and starts that source at once. onActivityResult collects the
 * items and passes each through prepare, which may replace its path with a cropped or compressed
 * copy in the cache folder. It then adds them to AlbumHelper's selected list and closes.
 * cameraFile is saved with the instance state so it survives recreation.
 */
package org.dortefen.photolib.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import org.dortefen.photolib.Control.ImageLoaderResult;
import org.dortefen.photolib.Control.PhotoNotifyCenter;
import org.dortefen.photolib.Control.PictureAttribute;
import org.dortefen.photolib.Control.SelectBox;
import org.dortefen.photolib.R;
import org.dortefen.photolib.util.AlbumHelper;
import org.dortefen.photolib.util.ImageItem;
import org.dortefen.photolib.util.StringUtils;
import org.dortefen.photolib.util.UploadControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图入口。extra "lanchmode"（byte）：1 弹出拍照/相册选择，2 直接拍照，3 直接从相册选。
 * 可选 extra：PictureAttribute（裁成该尺寸）、"path"（照片保存的文件夹）、"fileName"（照片文件名）、
 * "maxBit"（图片最大字节数，大时压缩）。选好后把图片加入 AlbumHelper 的已选列表，并经
 * PhotoNotifyCenter 发出 ImageLoaderResult；取消时发出 CANCEL。
 */
public class PhotoChooseDialogActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell a camera result from an album result.
     */
    static final int REQUEST_CAMERA = 1;
    static final int REQUEST_ALBUM = 2;

    private PictureAttribute pictureAttribute;
    private String savePath;
    private String fileName;
    /**
     * Size limit in bytes; it is -1 when the extra is missing, and any value of zero or less turns
     * compression off.
     */
    private int maxBit;
    /**
     * The file handed to the camera app; its length is checked when the result returns.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_dialog_choose);
        Intent intent = getIntent();
        byte mode = intent.getByteExtra("lanchmode", (byte) 1);
        pictureAttribute = (PictureAttribute) intent.getSerializableExtra(PictureAttribute.TAG);
        savePath = intent.getStringExtra("path");
        fileName = intent.getStringExtra("fileName");
        maxBit = intent.getIntExtra("maxBit", -1);
        if (savedInstanceState != null) {
            String camera = savedInstanceState.getString("cameraFile");
            cameraFile = camera == null ? null : new File(camera);
            // After recreation the camera or album has already been started, so mode 0 keeps
            // onCreate from starting it a second time; the pending result still arrives in
            // onActivityResult.
            mode = 0;
        }

        findViewById(R.id.parent).setOnClickListener(this);
        findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
        findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
        findViewById(R.id.btn_cancle).setOnClickListener(this);
        if (mode == 2) {
            findViewById(R.id.ll_popup).setVisibility(View.GONE);
            takePhoto();
        } else if (mode == 3) {
            findViewById(R.id.ll_popup).setVisibility(View.GONE);
            openAlbum();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getPath());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_popupwindows_camera) {
            takePhoto();
        } else if (id == R.id.item_popupwindows_Photo) {
            openAlbum();
        } else {
            cancel();
        }
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void takePhoto() {
        // Without a "path" extra the app's external pictures folder is used, and when that is null
        // an internal "photolib" folder is used instead.
        File dir = StringUtils.isEmpty(savePath) ? getExternalFilesDir(Environment.DIRECTORY_PICTURES) : new File(savePath);
        if (dir == null) {
            dir = new File(getFilesDir(), "photolib");
        }
        dir.mkdirs();
        // Without a "fileName" extra the name is IMG_ plus the current milliseconds; ".jpg" is
        // appended unless the name already ends with it.
        String name = StringUtils.isEmpty(fileName) ? "IMG_" + System.currentTimeMillis() : fileName;
        cameraFile = new File(dir, name.endsWith(".jpg") ? name : name + ".jpg");
        // The authority is the package name plus ".photolib.fileprovider", so a FileProvider with
        // that authority must be declared, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".photolib.fileprovider", cameraFile);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app writes through the content URI, so it is given both read and write
        // grants.
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(camera, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.photolib_invalidSD, Toast.LENGTH_SHORT).show();
            cancel();
        }
    }

    private void openAlbum() {
        startActivityForResult(new Intent(this, AlbumActivity.class), REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<ImageItem> items = new ArrayList<ImageItem>();
        // A camera app can return RESULT_OK without writing the file, so a missing or empty file
        // counts as no result.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.length() > 0) {
            ImageItem item = new ImageItem();
            item.setImagePath(cameraFile.getPath());
            items.add(item);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_ALBUM) {
            // AlbumActivity leaves its picks in SelectBox, and they are read from there.
            items.addAll(SelectBox.getInstance().getList());
        }
        // Every other case, including a cancelled camera or album, ends as CANCEL.
        if (items.isEmpty()) {
            cancel();
            return;
        }
        for (ImageItem item : items) {
            prepare(item);
        }
        List<ImageItem> chosen = AlbumHelper.getHelper().getSelectBitmap();
        for (ImageItem item : items) {
            // ImageItem defines no equals, so this only skips the very same object; a new camera
            // item is always added.
            if (!chosen.contains(item)) {
                chosen.add(item);
            }
        }
        PhotoNotifyCenter.getInstance().postEvent(new ImageLoaderResult(ImageLoaderResult.EVENT.SUCCESS, items));
        close();
    }

    /**
     * 按要求把图片裁成 PictureAttribute 的尺寸、压到 maxBit 字节以内，结果另存，不动原图
     */
    private void prepare(ImageItem item) {
        boolean crop = pictureAttribute != null && (pictureAttribute.width > 0 || pictureAttribute.height > 0);
        File source = new File(item.getImagePath());
        // Nothing is done when there is no crop size and the file already fits maxBit, or when
        // there is no limit.
        if (!crop && (maxBit <= 0 || source.length() <= maxBit)) {
            return;
        }
        try {
            byte[] bytes;
            if (crop) {
                byte[] original = UploadControl.read(source, 0);
                Bitmap bitmap = BitmapFactory.decodeByteArray(original, 0, original.length);
                // A file that cannot be decoded is left as it is, without compression either.
                if (bitmap == null) {
                    return;
                }
                // A missing side takes the other's value, so width 200 and height 0 give a 200 x
                // 200 crop; extractThumbnail scales and centre-crops to that size and recycles the
                // decoded bitmap.
                int width = pictureAttribute.width > 0 ? pictureAttribute.width : pictureAttribute.height;
                int height = pictureAttribute.height > 0 ? pictureAttribute.height : pictureAttribute.width;
                Bitmap cropped = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                File temp = output("crop");
                FileOutputStream out = new FileOutputStream(temp);
                try {
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                cropped.recycle();
                // From here the cropped copy is the source, so the size limit below applies to it.
                source = temp;
            }
            // maxBit is turned into kilobytes with a floor of 1, so 500000 gives 488 KB and 500
            // gives 1 KB; with no limit, read returns the bytes unchanged.
            bytes = UploadControl.read(source, maxBit > 0 ? Math.max(1, maxBit / 1024) : 0);
            File result = output("photo");
            FileOutputStream out = new FileOutputStream(result);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            item.setImagePath(result.getPath());
        } catch (IOException e) {
            // An IOException leaves the item's path as it was, so the unprepared image is still
            // reported.
            e.printStackTrace();
        }
    }

    private File output(String prefix) {
        File dir = new File(getCacheDir(), "photolib");
        dir.mkdirs();
        // nanoTime keeps the names distinct when several items are prepared in a row.
        return new File(dir, prefix + "_" + System.nanoTime() + ".jpg");
    }

    private void cancel() {
        PhotoNotifyCenter.getInstance().postEvent(new ImageLoaderResult(ImageLoaderResult.EVENT.CANCEL, null));
        close();
    }

    private void close() {
        finish();
        // Called after finish so the dialog slides out at the bottom instead of using the default
        // transition.
        overridePendingTransition(R.anim.dialog_slide_in_bottom, R.anim.dialog_slide_out_bottom);
    }
}
