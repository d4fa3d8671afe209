package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Loads a person's picture into an ImageView through the app's image loader: with rounded corners
 * (radius and margin in dp) or as it is, kept in the memory and disk caches as asked.
 */
public class AvatarLoader {

    private final int cornerRadius;
    private final int margin;
    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;
    /**
     * Shown when a picture can't be had; 0 for none.
     */
    protected int failImageRes;

    public AvatarLoader(Context context, int cornerRadiusDp, int marginDp, boolean cacheInMemory,
                        boolean cacheOnDisk) {
        this.cornerRadius = dp(context, cornerRadiusDp);
        this.margin = dp(context, marginDp);
        this.cacheInMemory = cacheInMemory;
        this.cacheOnDisk = cacheOnDisk;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Shows url in view, with rounded corners when rounded; loadingImageRes (0 for none) shows
     * while it loads.
     */
    public void loadImage(String url, boolean rounded, ImageView view, int loadingImageRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingImageRes)
                .showImageForEmptyUri(failImageRes)
                .showImageOnFail(failImageRes)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .displayer(rounded ? new RoundedBitmapDisplayer(cornerRadius, margin) : new SimpleBitmapDisplayer())
                .build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
