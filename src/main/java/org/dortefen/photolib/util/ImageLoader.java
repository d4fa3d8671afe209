/*
 * Wraps the Universal Image Loader singleton with a default option set and lazy setup. Every
 * display goes through displayUrl, which configures the library from the ImageView's context on
 * first use and then delegates. config only takes effect before the library is initialised, so a
 * size limit passed to it must come before the first display. Network downloads go through
 * RoutedDownloader, so image urls are rewritten by UploadControl.route.
 */
package org.dortefen.photolib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.dortefen.photolib.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片显示：在 UniversalImageLoader 上加一套默认的显示选项（setOptions 可替换）。
 * 未初始化时，第一次显示用 ImageView 的 Context 按默认配置初始化。
 */
public class ImageLoader {
    private static ImageLoader instance;

    private DisplayImageOptions options;

    private ImageLoader() {
        // RGB_565 uses two bytes per pixel instead of four and drops alpha; EXIF orientation is
        // respected.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.photo_default_picture_null)
                .showImageForEmptyUri(R.drawable.photo_default_picture_null)
                .showImageOnFail(R.drawable.photo_default_picture_fail)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private static com.nostra13.universalimageloader.core.ImageLoader uil() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    /**
     * 按默认配置初始化；已初始化时不变
     */
    public void config(Context context) {
        config(context, 0, 0);
    }

    /**
     * 初始化，内存里的图片最大为 width x height；已初始化时不变
     */
    public void config(Context context, int width, int height) {
        if (uil().isInited()) {
            return;
        }
        // The application context is preferred so the library's long-lived configuration does not
        // keep an Activity alive.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(app)
                .defaultDisplayImageOptions(options)
                .imageDownloader(new RoutedDownloader(app));
        // The memory cache limit is set only when both sides are positive; 0 x 0 leaves the
        // library default.
        if (width > 0 && height > 0) {
            builder.memoryCacheExtraOptions(width, height);
        }
        uil().init(builder.build());
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    public void setOptions(DisplayImageOptions options) {
        // This only affects later calls through this class, because displayUrl passes these
        // options explicitly; the defaults given to the library at config stay as they were.
        this.options = options;
    }

    public void displayUrl(String url, ImageView imageView) {
        displayUrl(url, imageView, options, null);
    }

    public void displayUrl(String url, ImageView imageView, DisplayImageOptions options) {
        displayUrl(url, imageView, options, null);
    }

    public void displayUrl(String url, ImageView imageView, ImageLoadingListener listener) {
        displayUrl(url, imageView, options, listener);
    }

    public void displayUrl(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        if (imageView == null) {
            return;
        }
        config(imageView.getContext());
        // A null options argument falls back to this instance's options.
        uil().displayImage(url, imageView, options != null ? options : this.options, listener);
    }

    /**
     * 显示手机本地的图片文件
     */
    public void display(String filePath, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        displayUrl(StringUtils.isEmpty(filePath) ? filePath : "file://" + filePath, imageView, options, listener);
    }

    /**
     * 释放内存中缓存的图片
     */
    public void gc() {
        if (uil().isInited()) {
            uil().clearMemoryCache();
        }
    }

    /**
     * Downloads through the backend setting (jiazheng.backend), as every request of this library.
     */
    static class RoutedDownloader extends BaseImageDownloader {
        RoutedDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            // Only network streams are rerouted; file and other local schemes are read by the base
            // class as usual.
            return super.getStreamFromNetwork(UploadControl.route(imageUri), extra);
        }
    }
}
