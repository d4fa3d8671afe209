/*
 * Decodes, reshapes, compresses and stores Android bitmaps. The decode helpers first read only the
 * image bounds and then decode again with an inSampleSize taken from computeSampleSize or
 * computeInitialSampleSize. The upload path goes from getImageByPath to resizeBitmap to
 * compressBitmap, then copies the stream into a byte array; getUploadImageByte instead sends small
 * files raw and runs larger ones through decodeUploadImage. getImageByPath and getPreviewImage
 * share the static fields mPictureBytesSize and mPictureFileType, so the byte count each one reads
 * is whatever the most recent call stored. Many methods catch OutOfMemoryError or IOException and
 * return null or false rather than throwing.
 */
package com.dortefen.android.lib.commons;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.dortefen.android.lib.network.NetUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PicUtils {

    private static final String TAG = LogUtil.makeLogTag(PicUtils.class);

    /**
     * Divisor for the byte-count sample size of non-PNG files: a 350,000-byte file gives 350000 /
     * 102400 = 3.
     */
    private static final int PICTURE_BYTES_SIZE = 100 * 1024;// 图片大小char:100K
    private static final int PICTURE_BYTES_SIZE_BIGGER = 400 * 1024;// 图片大小char:400K
    /**
     * Fixed output height of getPreviewImage; the width follows the decoded aspect ratio.
     */
    private static final int PICTURE_HEIGHT = 190;// 图片高度

    /**
     * Compared with "image/png" by getImageByPath and getPreviewImage to choose the 400K divisor
     * over the 100K one.
     */
    private static String mPictureFileType = "";// 图片文件类型
    /**
     * Set from the stream's available() just before it is divided to get inSampleSize; because it
     * is static, all callers share it.
     */
    private static int mPictureBytesSize = 0;// 图片byte大小
    /**
     * Written by getPreviewImage as whole kilobytes with a "K" suffix, never below "1K".
     */
    private static String mPictureFileSize = "";// 图片文件大小

    /**
     * getFileSize switch values: MEDIA resolves the path through a MediaStore query, STORE uses
     * the Uri's own path.
     */
    public static final int FROM_TYPE_MEDIA = 1;
    public static final int FROM_TYPE_STORE = 2;

    /**
     * Result of signature sniffing; IF_UNSUPPORTED covers both unknown signatures and arrays
     * shorter than four bytes.
     */
    public enum ImageFormat {
        IF_JPG, IF_GIF, IF_PNG, IF_BMP, IF_UNSUPPORTED
    }

    /**
     * Any input under four bytes returns IF_UNSUPPORTED before any test runs, even though the GIF,
     * BMP and JPEG tests read fewer bytes, so a 3-byte "GIF" array is unsupported.
     */
    public static ImageFormat getImageFormat(byte[] bytes) {
        ImageFormat imageformat = ImageFormat.IF_UNSUPPORTED;
        try {
            if (bytes == null || bytes.length < 4)
                return ImageFormat.IF_UNSUPPORTED;

            // The tests run in the order GIF, BMP, JPEG, PNG and the first match wins; for
            // example, bytes starting 0xFF 0xD8 give IF_JPG no matter what follows.
            if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
                // GIF
                imageformat = ImageFormat.IF_GIF;
            } else if (bytes[0] == 'B' && bytes[1] == 'M') {
                // bmp
                imageformat = ImageFormat.IF_BMP;
            } else if ((bytes[0] == (byte) 0xFF) && (bytes[1] == (byte) 0xD8)) {
                // JPG
                imageformat = ImageFormat.IF_JPG;
            } else if ((bytes[0] == (byte) 0x89) && bytes[1] == 'P'
                && bytes[2] == 'N' && bytes[3] == 'G') {
                // PNG
                imageformat = ImageFormat.IF_PNG;
            } else {
                // UN
                imageformat = ImageFormat.IF_UNSUPPORTED;
            }
        } catch (Exception e) {
        }
        return imageformat;

    }

    /**
     * IF_UNSUPPORTED maps to "image/Unknown"; a null format makes the enum switch throw
     * NullPointerException.
     */
    public static String getImageFormatString(ImageFormat format) {
        String strImageFormat = "";
        switch (format) {
            case IF_GIF:
                strImageFormat = "image/gif";
                break;

            case IF_JPG:
                strImageFormat = "image/jpeg";
                break;

            case IF_PNG:
                strImageFormat = "image/png";
                break;

            case IF_BMP:
                strImageFormat = "image/bmp";
                break;

            case IF_UNSUPPORTED:
                strImageFormat = "image/Unknown";
                break;

            default:
                break;

        }
        return strImageFormat;
    }

    /**
     * 在原图上绘制倒影效果
     * 
     * @param bitmap
     * @return 绘制后的原图
     */
    public static Bitmap getMirrorBitmap(Bitmap bitmap) {
        // Draws into the caller's bitmap in place and returns that same object, so the bitmap must
        // be mutable for Canvas to accept it.
        Canvas canvas = new Canvas(bitmap);
        BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
        // The upright image is drawn at the origin first, and the reflection then goes directly
        // below it.
        _DrawNormalImg(bmpDraw, canvas, 0, 0);
        _DrawMirror(bmpDraw, canvas, 0, 0);
        return bitmap;
    }

    private static void _DrawNormalImg(Drawable drawable, Canvas canvas, int left, int top) {
        // Saving the matrix lets restore undo the translate, so later draws on the shared canvas
        // start from the untranslated origin.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);

        canvas.translate(left, top);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Works on a fixed 60x60 area whatever the drawable's size: it flips the top 60 rows beneath
     * the image, then fades them with a 50-pixel gradient.
     */
    private static void _DrawMirror(Drawable drawable, Canvas canvas, int left, int top) {
        Paint paint = new Paint();
        LinearGradient shader;
        int nW = 60;
        int nH = 60;
        // Vertical gradient from partly opaque white at y=0 to transparent at y=50; under MULTIPLY
        // the destination alpha is multiplied by the source alpha, so the reflection fades out
        // toward the bottom.
        shader = new LinearGradient(0, 0, 0, 50, 0xB0FFFFFF, 0x00000000, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // Set the Transfer mode to be porter duff multiply
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        LOGGER.d("MirrorImage2", "nW : " + nW);
        LOGGER.d("MirrorImage2", "nH : " + nH);

        canvas.save(Canvas.MATRIX_SAVE_FLAG);

        // ReflectedImg
        canvas.scale(1.0F, -1.0F);
        // After scale(1,-1), a local y maps to device y = top + 120 - y, so source rows 0..60 land
        // upside down at top+120..top+60, just under a 60-pixel-tall image.
        canvas.translate(left, -(top + nH * 2));
        // The clip uses the flipped local coordinates, so only the source's top 60x60 square is
        // mirrored.
        canvas.clipRect(0, 0, nW, nH);
        drawable.draw(canvas);
        canvas.restore();

        // _DrawGradient

        // Draw a rectangle using the paint with our linear gradient
        canvas.save();
        // Moves the gradient rectangle to start at top+60 so it lies over the reflection and not
        // over the upright image.
        canvas.translate(left, top + nH);
        canvas.drawRect(0, 0, nW, 50, paint);
        canvas.restore();

    }

    /**
     * Only 0, 90, 180 and 270 get special handling; for any other angle the output keeps the
     * source dimensions, and the mapped bounds are shifted so their top-left corner sits at the
     * origin. Example: a 100x50 source at 90 degrees gives a 50x100 output.
     */
    public static Bitmap createBitmap(Bitmap src, int rotate, boolean vertical) {
        Bitmap dst = null;
        try {
            Matrix m = new Matrix();
            m.setRotate(rotate);

            int width = src.getWidth();
            int height = src.getHeight();

            RectF rect = new RectF(0, 0, src.getWidth(), src.getHeight());

            // A quarter turn swaps width and height, so the destination is allocated with the
            // swapped sizes.
            if (rotate == 90 || rotate == 270) {
                int temp;
                temp = width;
                width = height;
                height = temp;
            }

            // RGB_565 has no alpha channel, so transparent source pixels come out opaque.
            dst = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(dst);

            RectF before = new RectF();

            if (vertical) {
                if (rotate == 90 || rotate == 270) {
                    // The flip is applied after rotation; a horizontal flip after a 90 or 270
                    // degree turn equals flipping the source top-to-bottom before the turn, so
                    // "vertical" always means a top-to-bottom flip of the source.
                    m.postScale(-1f, 1f); //水平翻转
                } else if (rotate == 0 || rotate == 180) {
                    m.postScale(1f, -1f);   //垂直翻转
                }
            }

            // Gets the bounds of the transformed source; for 100x50 rotated by 90 degrees these
            // are (-50,0,0,100).
            m.mapRect(before, rect);

            // Shifts those bounds back to the origin, here by +50 in x, so the drawn image fills
            // dst exactly.
            m.postTranslate(-before.left, -before.top);

            canvas.drawBitmap(src, m, null);
            

        } catch (OutOfMemoryError e) {
             dst = null;
        }
        return dst;
    }

    /**
     * Creates missing parent directories, then writes a JPEG at the given quality and returns
     * compress()'s result; IOException or OutOfMemoryError give false.
     */
    public static boolean saveBitmap(String path, Bitmap bmp, int quality) {
        boolean compressSuccess = false;
        try {
            File fTemp = new File(path);
            File file = fTemp.getParentFile();
            if (!file.exists()) {
                file.mkdirs();
            }
            // Checked again because mkdirs can fail; in that case nothing is written and the
            // method returns false.
            if (file.exists()) {
                FileOutputStream out = new FileOutputStream(fTemp);
                compressSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.close();
            }
        } catch (IOException e) {

        } catch (OutOfMemoryError e) {

        }
        return compressSuccess;
    }

    /**
     * 取一个矩形的图
     * 
     * @param url
     * @param nWidth
     * @param nHeigth
     * @return
     */
    public static Bitmap makeRectangleBitmap(final String url, final int nWidth, final int nHeigth) {
        // The third argument goes to computeSampleSize as a pixel budget, not a height. After
        // decoding, the image is center-cropped to a square of its shorter side: a 300x500 result
        // is cut at y=(500-300)/2=100 to 300x300.
        Bitmap retBmp = null;
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(url, bitmapOptions);

            // A cancelled or unreadable header leaves -1 sizes; the full decode is then skipped
            // and null is returned.
            if (!bitmapOptions.mCancel && bitmapOptions.outWidth != -1 && bitmapOptions.outHeight != -1) {
                bitmapOptions.inSampleSize = computeSampleSize(bitmapOptions, nWidth, nHeigth);
                bitmapOptions.inJustDecodeBounds = false;
                bitmapOptions.inDither = false;
                bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp = BitmapFactory.decodeFile(url, bitmapOptions);
                if (bmp != null) {
                    Bitmap tempBmp = null;
                    // Portrait images lose equal amounts from top and bottom; landscape images
                    // lose equal amounts from left and right.
                    if (bmp.getHeight() > bmp.getWidth()) {
                        tempBmp = Bitmap.createBitmap(bmp, 0, (bmp.getHeight() - bmp.getWidth()) / 2, bmp
                            .getWidth(), bmp.getWidth());
                    } else if (bmp.getHeight() < bmp.getWidth()) {
                        tempBmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - bmp.getHeight()) / 2, 0, bmp
                            .getHeight(), bmp.getHeight());
                    } else
                        tempBmp = bmp;

                    // The uncropped decode is recycled only when a crop made a new bitmap; a
                    // square image is returned as decoded.
                    if (tempBmp != bmp) {
                        bmp.recycle();
                    }
                    retBmp = tempBmp;
                }
            }
        } catch (OutOfMemoryError e) {

        }

        return retBmp;

    }

    /**
     * 取一个正常的图片
     * 
     * @param url
     * @param nWidth
     * @param nHeight
     * @return
     */
    public static Bitmap makeNormalBitmap(final String url, final int nWidth, final int nHeight) {
        // Same two-pass decode as makeRectangleBitmap but with no crop; the third argument is
        // again a pixel budget.
        Bitmap retBmp = null;
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(url, bitmapOptions);

            if (!bitmapOptions.mCancel && bitmapOptions.outWidth != -1 && bitmapOptions.outHeight != -1) {
                bitmapOptions.inSampleSize = computeSampleSize(bitmapOptions, nWidth, nHeight);
                bitmapOptions.inJustDecodeBounds = false;
                bitmapOptions.inDither = false;
                bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                retBmp = BitmapFactory.decodeFile(url, bitmapOptions);
            }
        } catch (OutOfMemoryError e) {

        }

        return retBmp;
    }

    /**
     * resouce产生图片
     * 
     * @param res
     * @param resId
     * @param nWidth
     * @param nHeight
     * @return
     */
    public static Bitmap makeResourceBitmap(Resources res, final int resId, final int nWidth, final int nHeight) {
        // Two-pass decode of a drawable resource; the first pass fills only outWidth and
        // outHeight, which computeSampleSize needs.
        Bitmap retBmp = null;
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeResource(res, resId, bitmapOptions);

            if (!bitmapOptions.mCancel && bitmapOptions.outWidth != -1 && bitmapOptions.outHeight != -1) {
                bitmapOptions.inSampleSize = computeSampleSize(bitmapOptions, nWidth, nHeight);
                bitmapOptions.inJustDecodeBounds = false;
                bitmapOptions.inDither = false;
                bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                retBmp = BitmapFactory.decodeResource(res, resId, bitmapOptions);
            }
        } catch (OutOfMemoryError e) {

        }

        return retBmp;
    }

    /**
     * Rounds the raw factor up to a power of two when it is at most 8, otherwise up to a multiple
     * of 8.
     */
    public static int computeSampleSize(final BitmapFactory.Options options, final int targetWidth, final int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, targetWidth, maxNumOfPixels);

        int roundedSize;
        // Examples: 3 becomes 4 and 5 becomes 8; a raw value of 0 or less skips the loop and
        // yields 1.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Examples: 9 becomes 16 and 17 becomes 24.
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * -1 in either argument switches that limit off. lowerBound is the smallest factor that fits
     * the pixel budget; upperBound is the largest that keeps both sides at least targetWidth.
     */
    private static int computeInitialSampleSize(final BitmapFactory.Options options, final int targetWidth, final int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // Example: 4000x3000 with a 640*480 budget gives ceil(sqrt(12000000 / 307200)) =
        // ceil(6.25) = 7.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // With target 480, the same image gives min(floor(8.33), floor(6.25)) = 6; an image
        // smaller than the target gives 0.
        int upperBound = (targetWidth == -1) ? 128 : (int) Math.min(Math.floor(w / targetWidth), Math.floor(h
            / targetWidth));

        // When the pixel budget needs more reduction than the width target allows, the budget
        // wins: the example above returns 7, and a 200x200 image with target 480 returns 1.
        if (upperBound < lowerBound) {

            return lowerBound;
        }

        // When both limits are given and do not conflict, the width-based upperBound is returned.
        if ((maxNumOfPixels == -1) && (targetWidth == -1)) {
            return 1;
        } else if (targetWidth == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 通过URI获取图片绝对地址
     * 
     * @param context
     * @param contentUri 传入要解析的uri
     * @return
     */
    public static String getRealPathFromURI(Activity context, Uri contentUri) {
        // Reads the DATA column through the Activity's managed query; an empty cursor makes
        // getString throw, and the catch turns that into null.
        String res = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);

            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                res = cursor.getString(column_index);
            } else {
                String sf = contentUri.toString();
                int nStart = sf.lastIndexOf("file://") + "file://".length();
                res = sf.substring(nStart, sf.length());
            }

            // A path that does not exist is percent-decoded once (for example "%20" becomes a
            // space) and returned without being checked again.
            if (res != null) {
                if (!new File(res).exists()) {
                    res = Uri.decode(res);
                }
            }
        } catch (Exception e) {
            res = null;
        }
        return res;
    }

    /**
     * Writes the bitmap as JPEG at quality 65, or writes jpegData raw when the bitmap is null,
     * then inserts a row into external images; a file error returns null with no row inserted.
     */
    public static Uri addImage(ContentResolver cr, String title, String realPath, Bitmap bitmap, byte[] jpegData) {

        String strFileName = "";
        File file = new File(realPath);
        strFileName = file.getName();

        OutputStream outstream = null;
        try {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // FileOutputStream truncates an existing file, so a previous image at realPath is
            // replaced.
            outstream = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 65, outstream);
            } else {
                outstream.write(jpegData);
            }

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return null;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (null != outstream) {
                try {
                    outstream.close();
                } catch (Throwable t) {
                }
            }
        }

        // Save the name and description of the image
        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, strFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, realPath);
        // Read after the finally has closed the stream, so the size covers all written bytes.
        long fileSize = file.length();
        values.put(MediaStore.Images.Media.SIZE, fileSize);
        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The context is cast to Activity for getRealPathFromURI, so any other Context throws
     * ClassCastException; the file is deleted before the MediaStore row.
     */
    public static void deleteImage(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();
        String s = PicUtils.getRealPathFromURI((Activity) context, uri);
        File f = new File(s);
        f.delete();
        cr.delete(uri, null, null);
    }

    /**
     * Writes the file exactly as addImage does; with an existing Uri the row is updated and that
     * Uri returned whatever update reports, otherwise a new row is inserted.
     */
    public static Uri addAndUpdateImage(ContentResolver cr, String title, String realPath, Bitmap bitmap,
        byte[] jpegData, Uri imageuri) {

        String strFileName = "";
        File file = new File(realPath);
        strFileName = file.getName();

        OutputStream outstream = null;
        try {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            outstream = new FileOutputStream(file);

            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 65, outstream);
            } else {
                outstream.write(jpegData);
            }

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return null;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (null != outstream) {
                try {
                    outstream.close();
                } catch (Throwable t) {
                }
            }
        }

        // Save the name and description of the image
        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, strFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, realPath);
        long fileSize = file.length();
        values.put(MediaStore.Images.Media.SIZE, fileSize);

        // A null imageuri falls through to insert, matching addImage.
        if (imageuri != null) {
            cr.update(imageuri, values, null, null);
            return imageuri;
        }
        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Resize image according to screenWidth.
     * 
     * @param bitmap
     *            : position bitmap should be a bitmap.
     * @param context
     * @return the scaled bitmap.
     */
    public Bitmap resize(Bitmap bitmap, Context context) {
        // scale to the width of screen
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // The scale makes the width equal the screen width, enlarging as well as shrinking: a
        // 1440x1000 bitmap on a 1080-pixel screen gives 0.75 and 1080x750. The context must be an
        // Activity.
        int screenWidth = DeviceInfoUtils.getScreenWidth((Activity) context);
        double widthRatio = (screenWidth * 1.0) / (bitmapWidth * 1.0);
        float scale = (float) widthRatio;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmapWidth * scale),
                (int) (bitmapHeight * scale), true);
    }

    /**
     * 如果是WiFi状态或不需要缩放，图片不做任何处理；否则当图片宽度大于屏幕宽度时，缩放到屏幕宽度并覆盖原文件。
     * 
     * @param source
     *            图片的原始路径
     * @param zoom
     *            是否根据条件缩放
     * @param context
     * @return 原始文件是否发生缩放
     */
    public boolean resizeAndReWriteByIsWIFI(String source, boolean zoom, Context context) {
        // Returns false and leaves the file alone when it is missing, when zoom is false or when
        // Wi-Fi is active. Otherwise it decodes at full size and, only if the image is wider than
        // the screen, overwrites the source with a screen-width JPEG at quality 100.
        boolean reWrite = false;
        Bitmap bitmap = null;
        Bitmap compressImage = null;
        File file = new File(source);

        if (file.exists()) {
            if (!zoom || NetUtils.isWifi(context)) {
                return reWrite;
            } else {
                OutputStream outStream = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // 临时存储buffer
                    options.inTempStorage = new byte[4 * 1024 * 1024];
                    bitmap = BitmapFactory.decodeFile(source, options);

                    if (bitmap != null && bitmap.getWidth() > DeviceInfoUtils.getScreenWidth((Activity) context)) {
                        compressImage = resize(bitmap, context);
                        outStream = new FileOutputStream(source);
                        compressImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.flush();
                        outStream.close();
                        reWrite = true;
                    } else {
                        compressImage = null;
                        reWrite = false;
                    }
                } catch (Exception e) {
                    // 该异常不需要向用户展示
                    LOGGER.e("Exception", "", e);
                } finally {
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }

        // Both bitmaps are recycled on every path, because the caller receives only the boolean.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (compressImage != null && !compressImage.isRecycled()) {
            compressImage.recycle();
        }
        return reWrite;
    }

    /**
     * The whole encoded image is held in memory, then wrapped for reading; closing a
     * ByteArrayOutputStream does not discard its bytes.
     */
    public static InputStream compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bitmap.compress(format, quality, outStream);
        outStream.flush();
        outStream.close();
        return new ByteArrayInputStream(outStream.toByteArray());
    }

    /**
     * Returns 0 for an unknown type, a null path or a missing file, since File.length gives 0 when
     * the file is absent.
     */
    public static long getFileSize(Context context, Uri uri, int fromtype_media) {
        String path = null;
        long fileSize = 0;
        // FROM_TYPE_MEDIA goes through getRealPathFromURI, so the context must be an Activity for
        // that type.
        switch (fromtype_media) {
            case FROM_TYPE_MEDIA:
                path = getRealPathFromURI((Activity) context, uri);
                break;
            case FROM_TYPE_STORE:
                path = uri.getPath();
                break;
        }
        if (path != null) {
            try {
                File file = new File(path);
                fileSize = file.length();
            } catch (Exception e) {

            }
        }
        return fileSize;
    }

    /**
     * @param ctx
     *            :the content from
     * @param contentUri
     *            :the content://media URI
     * @return the real path of the image path
     */
    public static String getMediaRealPath(Context ctx, Uri contentUri) {
        String res = null;

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = ctx.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                res = cursor.getString(column_index);
            }
            cursor.close();
        }
        return res;
    }

    /**
     * 根据路径获取图片，并进行压缩
     * 
     * @param path
     * @return
     */
    private static Bitmap getImageByPath(String path) {
        // Decodes a file with a sample size taken from its byte count: 350,000 bytes gives 350000
        // / 102400 = 3 for non-PNG; anything under 100K uses 1.
        FileInputStream is = null;
        Bitmap bitmap = null;
        Bitmap bitmap2 = null;
        try {
            System.gc();

            if (bitmap2 != null && !bitmap2.isRecycled()) {
                bitmap2.recycle();
            }

            is = new FileInputStream(new File(path));
            mPictureBytesSize = is.available();

            System.gc();

        } catch (Exception e) {
            LOGGER.e(TAG, "", e);

        } finally {

            // 即使读取失败也会尝试解码(流为空时解码结果为空)
            BitmapFactory.Options options = new BitmapFactory.Options();
            // PNG uses the 400K divisor, so a 350,000-byte PNG decodes at full size.
            if (mPictureFileType.equals("image/png")) {
                // PNG图片解析时，因为内存消耗极大，所以size改大
                options.inSampleSize = (mPictureBytesSize / PICTURE_BYTES_SIZE_BIGGER) > 0 ? (mPictureBytesSize / PICTURE_BYTES_SIZE_BIGGER) : 1;
            } else {
                options.inSampleSize = (mPictureBytesSize / PICTURE_BYTES_SIZE) > 0 ? (mPictureBytesSize / PICTURE_BYTES_SIZE) : 1;
            }

            // The empty Rect only receives padding output; the decoded size is reduced by
            // inSampleSize alone.
            bitmap = BitmapFactory.decodeStream(is, new Rect(), options);

            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    LOGGER.e(TAG, "", e);
                }
            }
        }

        return bitmap;
    }

    /**
     * @param path
     * @return
     * @see getResizedImageByte(String, int, int)
     */
    public static byte[] getResizedImageByte(String path, int resize) {
        // Uses JPEG quality 70.
        return getResizedImageByte(path, resize, 70);
    }

    /**
     * 根据路径读取图片的数据, 并进行类压缩和尺寸调整, 然后转换成byte[]
     * 
     * @param path
     * @return
     */
    public static byte[] getResizedImageByte(String path, int resize, int quality) {
        // Chain: getImageByPath, then resizeBitmap caps the longest side at resize, then JPEG
        // compression, then a copy into a byte array. If the decode returns null, resizeBitmap
        // throws, the catch logs it and null is returned.
        InputStream is = null;
        Bitmap bitmap = null;
        Bitmap bitmap2 = null;
        byte[] buffer = null;
        final int size = 128;
        ByteArrayOutputStream os = null;
        bitmap = getImageByPath(path);
        try {
            // For a bitmap already within the limit, resizeBitmap returns the same object, so the
            // recycles below free the decoded bitmap as well.
            bitmap2 = resizeBitmap(bitmap, resize);

            try {
                is = compressBitmap(bitmap2, Bitmap.CompressFormat.JPEG, quality);
            } catch (IOException e) {
                LOGGER.e(TAG, "" + e.getMessage());
            }

            os = new ByteArrayOutputStream();
            if (is != null) {
                try {
                    byte[] b = new byte[size];
                    int n = -1;
                    while ((n = is.read(b)) != -1) {
                        os.write(b, 0, n);
                        os.flush();
                    }
                } catch (IOException e) {
                    LOGGER.e(TAG, "" + e.getMessage());
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            LOGGER.e(TAG, "" + e.getMessage());
                        }
                    }
                }
            }

            // Size shown in kilobytes rounded down, with a floor of 1K for the log.
            String filesize = (os.size() / 1024 == 0) ? "1" + "K" : os.size() / 1024 + "K";
            LOGGER.d(TAG, "quanlity = 90, maxSide = " + resize + ", filesize = " + filesize);

            // Recycled here and again in finally; a second recycle on an already-recycled bitmap
            // does nothing.
            bitmap2.recycle();
            buffer = os.toByteArray();

        } catch (Exception e) {
            LOGGER.e(TAG, "", e);
        } finally {

            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }

            if (bitmap2 != null) {
                bitmap2.recycle();
            }

            System.gc();
        }

        return buffer;
    }

    /**
     * 得到缩略图
     * 
     * @param is
     * @return
     */
    public static Bitmap getPreviewImage(InputStream is) {
        // Decodes a stream with the byte-count sample size, then scales to PICTURE_HEIGHT tall;
        // the caller's stream is closed on success, and any Exception or OutOfMemoryError yields
        // null.
        Bitmap bitmap = null;
        Bitmap bitmap2 = null;
        int BITMAP_MAX_WIDTH = 0;

        try {
            System.gc();

            mPictureBytesSize = is.available();
            mPictureFileSize = (mPictureBytesSize / 1024 == 0 ? 1 : mPictureBytesSize / 1024) + "K";

            BitmapFactory.Options options = new BitmapFactory.Options();
            if (mPictureFileType.equals("image/png")) {
                // PNG图片解析时，因为内存消耗极大，所以size改大
                options.inSampleSize = (mPictureBytesSize / PICTURE_BYTES_SIZE_BIGGER) > 0 ? (mPictureBytesSize / PICTURE_BYTES_SIZE_BIGGER) : 1;
            } else {
                options.inSampleSize = (mPictureBytesSize / PICTURE_BYTES_SIZE) > 0 ? (mPictureBytesSize / PICTURE_BYTES_SIZE) : 1;
            }

            bitmap2 = BitmapFactory.decodeStream(is, new Rect(), options);
            BITMAP_MAX_WIDTH = bitmap2.getWidth();
            // Width keeps the aspect ratio: a 600x400 decode becomes 600*190/400 = 285 by 190.
            bitmap = Bitmap.createScaledBitmap(bitmap2, BITMAP_MAX_WIDTH * PICTURE_HEIGHT / bitmap2.getHeight(),
                PICTURE_HEIGHT, true);

            // Closes the stream passed in, so callers must not reuse it afterwards.
            if (is != null) {
                is.close();
            }

            bitmap2.recycle();

            System.gc();

        } catch (Exception exp) {
            LOGGER.e(TAG, exp.getMessage(), exp);
        } catch (OutOfMemoryError exp) {
            LOGGER.e(TAG, exp.getMessage(), exp);
        } finally {
            if (bitmap2 != null) {
                bitmap2.recycle();
            }
        }

        return bitmap;
    }

    /**
     * 压缩图片大小
     * 
     * @param bitmap1
     * @param max
     * @return
     */
    public static Bitmap resizeBitmap(Bitmap bitmap1, int max) {
        // Images with both sides under max come back as the same object. Otherwise tall images
        // (height over twice the width) are first cut to their middle part, and then the longer
        // side is scaled to max.
        Bitmap bitmap = bitmap1;
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();

        // compress
        if (bmpWidth >= max || bmpHeight >= max) {
            // Example: 1000x3000 gives 3.0, so the middle 1000x2000 starting at y=500 is kept.
            double hwRate = bmpHeight * 1.0 / bmpWidth;

            // Only tall images are cropped; wide images keep their full width before scaling.
            if (hwRate > 2) {
                // 长图,截取中间高度为宽度两倍的部分
                int cropHeight = bmpWidth * 2;
                bitmap = Bitmap.createBitmap(bitmap, 0, (bmpHeight - cropHeight) / 2, bmpWidth, cropHeight);
                bmpHeight = cropHeight;
            }
            // hwRate is reused, now as width over height, to pick the longer side.
            hwRate = bmpWidth * 1.0 / bmpHeight;

            // Example: 1600x900 with max 800 gives 800 by floor(900 / 2) = 450; the cropped
            // 1000x2000 gives floor(1000 / 2.5) = 400 by 800, and a square scales to max by max.
            if (hwRate > 1) {
                bmpHeight = (int) Math.floor(bmpHeight / (bmpWidth * 1.0 / max));
                bmpWidth = max;
                bitmap = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, false);
            } else {
                bmpWidth = (int) Math.floor(bmpWidth / (bmpHeight * 1.0 / max));
                bmpHeight = max;
                bitmap = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, false);
            }
        }

        return bitmap;
    }

    /**
     * 根据类型来动态返回图片的大小
     * 
     * @param picType
     * @return
     */
    public static int[] getPicResize(int picType) {
        // Types 0 to 3 map to fixed width-height pairs; any other type returns null.
        int[] resize = null;
        switch (picType) {
            case 0:
                resize = new int[] {400, 300};
                break;

            case 1:
                resize = new int[] {600, 450};
                break;

            case 2:
                resize = new int[] {800, 600};
                break;

            case 3:
                resize = new int[] {640, 480};
                break;
        }

        return resize;
    }
    
    /**
     * 回收imageView中的bitmap
     * 使用方式：PicUtils.recycleImageViewBitmap(view);
     * @param iv
     */
    public static void recycleImageViewBitmap(ImageView iv) {
        // Recycling makes the Bitmap unusable for every drawable or view that holds it, not only
        // this ImageView.
        if (iv != null) {
            Drawable drawable = iv.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                Bitmap bitmap = bd.getBitmap();
                if (bitmap != null) {
                    // Nothing happens when the drawable is not a BitmapDrawable or holds no
                    // bitmap.
                    bitmap.recycle();
                    // 加这句主要是为了将view之前的drawable对象置为空，下次再想给这个view使用不能再使用之前的drawable对象了
                    iv.setImageDrawable(new ColorDrawable(Color.WHITE));
                    LOGGER.d("ViewUtils", "&&&&&&&&&&&& success");
                }
                
            }
        }
    }

    /**
     * 回收view背景中的bitmap
     * 使用方式：PicUtils.recycleViewBitmap(view);
     * @param view
     */
    public static void recycleViewBitmap(View view) {
        // Same as recycleImageViewBitmap but for the background, which is replaced with solid
        // black.
        if (view != null) {
            Drawable drawable = view.getBackground();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                Bitmap bitmap = bd.getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                    // 加这句主要是为了将view之前的drawable对象置为空，下次再想给这个view使用不能再使用之前的drawable对象了
                    view.setBackgroundColor(Color.BLACK);
                    LOGGER.d("ViewUtils", "&&&&&&&&&&&& success");
                }
                
            }
        }
    }
    
    /**
     * 
     * @param path
     *            路径
     * @param quality
     *            压缩质量
     * @return byte
     */
    public static byte[] getUploadImageByte(String path, int quality) {

        // Files under 160 KB by integer kilobytes (up to 163,839 bytes) are returned as raw bytes
        // in any format; larger ones are decoded toward 480 pixels and a 640*480 budget, then
        // JPEG-encoded at the given quality. An IOException or a failed decode returns null.
        byte[] bytes = null;
        try {
            FileInputStream fis = new FileInputStream(path);
            int imagesize = (fis.available()) / 1024;
            LOGGER.d("ly", "source image size=" + imagesize);

            // getBytesFromStream closes fis on this path; the other branch closes it here before
            // decoding.
            if (imagesize < 160) {
                bytes = getBytesFromStream(fis);
            } else {
                if (null != fis) {
                    fis.close();
                    fis = null;
                }
                // decodeUploadImage reads the file again by path, so the closed stream is not
                // needed.
                Bitmap mBitmap = decodeUploadImage(path, 480);
                if (null != mBitmap) {
                    LOGGER.d("ly", "resize image size=" + mBitmap.getHeight() + "; " + mBitmap.getWidth() + "; size="
                        + mBitmap.getRowBytes() * mBitmap.getHeight() / 1024);
                    InputStream is = PicUtils.compressBitmap(mBitmap, Bitmap.CompressFormat.JPEG, quality);
                    mBitmap.recycle();
                    mBitmap = null;
                    bytes = getBytesFromStream(is);
                }
            }
        } catch (IOException e) {
        }

        return bytes;
    }

    /**
     * Uses the raw computeInitialSampleSize with no power-of-two rounding: a 4000x3000 file gets
     * 7.
     */
    private static Bitmap decodeUploadImage(String url, final int nMaxSize) {
        Bitmap retBmp = null;
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, bitmapOptions);
            if (!bitmapOptions.mCancel && bitmapOptions.outWidth != -1 && bitmapOptions.outHeight != -1) {
                // The third argument fixes the pixel budget at 640*480 whatever nMaxSize is.
                bitmapOptions.inSampleSize = computeInitialSampleSize(bitmapOptions, nMaxSize, 640 * 480);
                bitmapOptions.inJustDecodeBounds = false;
                bitmapOptions.inDither = false;
                // RGB_565 takes half the memory of ARGB_8888 and drops alpha, which JPEG output
                // does not keep anyway.
                bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                LOGGER.d("ly", "source image size=" + bitmapOptions.outHeight + "; " + bitmapOptions.outWidth
                    + "; inSampleSize=" + bitmapOptions.inSampleSize);
                retBmp = BitmapFactory.decodeFile(url, bitmapOptions);
            }
        } catch (OutOfMemoryError e) {

        }

        return retBmp;
    }

    /**
     * Reads the stream to its end in 128-byte chunks and always closes it; a null stream, or an
     * IOException partway through, returns null because buffer is set only after the loop ends.
     */
    private static byte[] getBytesFromStream(InputStream in) {
        byte[] buffer = null;
        ByteArrayOutputStream os = null;
        if (in != null) {
            os = new ByteArrayOutputStream();
            final int size = 128;
            try {
                byte[] b = new byte[size];
                int n = -1;
                while ((n = in.read(b)) != -1) {
                    os.write(b, 0, n);
                    os.flush();
                }
                String filesize = (os.size() / 1024) + "K";
                LOGGER.d("ly", "last upload image=" + filesize);
                // Taken after the loop, so the array holds every byte read.
                buffer = os.toByteArray();

            } catch (IOException e) {

            } finally {

                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }

        return buffer;

    }
}
