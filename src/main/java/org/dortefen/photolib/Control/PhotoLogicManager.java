/*
 * Serves as the shared entry point of a photo-picking library: it holds upload and display
 * settings, launches the picker dialog and the review screen, uploads chosen images and draws URLs
 * into ImageViews. One lazily created instance keeps the application context and registers itself
 * with PhotoNotifyCenter. Events from that center reach update, which routes them to the choose or
 * cancel callback set beforehand. Uploads build a file map from ImageItem paths and hand it to
 * UploadControl, then parse the JSON reply with Gson into the nested result classes and write the
 * returned URLs back onto the items. recycle undoes the registration and drops the instance, so
 * the next getInstance starts fresh.
 */
package org.dortefen.photolib.Control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.dortefen.photolib.R;
import org.dortefen.photolib.activity.PhotoChooseDialogActivity;
import org.dortefen.photolib.util.AlbumHelper;
import org.dortefen.photolib.util.Constant;
import org.dortefen.photolib.util.ImageItem;
import org.dortefen.photolib.util.ImageLoader;
import org.dortefen.photolib.util.UploadControl;

/**
 * Implements Observer only to receive picker results posted through PhotoNotifyCenter; the
 * constructor is private, so instances come from getInstance.
 */
public class PhotoLogicManager implements Observer {

    /**
     * Always an application context, because both the constructor and setContext call
     * getApplicationContext, so the singleton does not hold on to an Activity; recycle sets it to
     * null.
     */
    Context context;
    /**
     * Sent as the "uid" form field by upload(); it stays 0 until setUid is called.
     */
    private long uid;
    private UploadControl uploadControl;
    private OnPicChooseCallback onImageChoosecallback;
    private OnPicCancelCallback onImageCancelcallback;
    /**
     * Target of every upload overload; replace it with setUploadUrl before uploading.
     */
    private String uploadUrl = "https://upload.example/api/guest/v34/uploadimg";
    private int position = 0;
    /**
     * Size limit handed to the upload calls after integer division by 1024, e.g. 2048 becomes 2
     * and any value below 1024 becomes 0. The six-argument list upload takes its own maxBitSize
     * instead, and the shorter overloads pass this field to it.
     */
    private int maxBit = 500;
    /**
     * Picks the reply format parsed by the six-argument list upload: APPCODE_XUYI expects
     * data.pic[].url, and every other code expects data.imginfo[] with img and miniimg.
     */
    private AppCode appCode = AppCode.APP_CODE_RALSARIO;

    PictureAttribute pictureAttribute = new PictureAttribute(-1, -1);//图片尺寸
    /**
     * Created lazily by getInstance and cleared by recycle.
     */
    private static PhotoLogicManager instance;

    /**
     * Registering with PhotoNotifyCenter here is what makes update fire; recycle removes the
     * registration before the instance is dropped.
     */
    private PhotoLogicManager(Context context) {
        this.context = context.getApplicationContext();
        uploadControl = new UploadControl(this.context);
        PhotoNotifyCenter.getInstance().addObserver(this);
    }

    /**
     * 获取当前使用的AppCode
     *
     * @return
     */
    public AppCode getAppCode() {
        return appCode;
    }

    /**
     * 设置当前的AppCode
     *
     * @param appCode
     * @return
     */
    public PhotoLogicManager setAppCode(AppCode appCode) {
        // Like the other setters, returns this so configuration can be chained, e.g.
        // getInstance(ctx).setAppCode(code).setUid(id).init().
        this.appCode = appCode;
        return this;
    }

    /**
     * Only one cancel listener is held, so this replaces any earlier one; update calls it when a
     * CANCEL event arrives.
     */
    public PhotoLogicManager setOnPicCancelcallback(OnPicCancelCallback onImageCancelcallback) {
        this.onImageCancelcallback = onImageCancelcallback;
        return this;
    }

    /**
     * Only one choose listener is held, so this replaces any earlier one; update hands it every
     * result that is not a CANCEL.
     */
    public PhotoLogicManager setOnPicChooseCallback(OnPicChooseCallback onImageChoosecallback) {
        this.onImageChoosecallback = onImageChoosecallback;
        return this;
    }

    public PhotoLogicManager setUid(long uid) {
        this.uid = uid;
        return this;
    }

    /**
     * Called by PhotoNotifyCenter.postEvent. Only ImageLoaderResult payloads are handled; any
     * other object posted to the same center is ignored here. A CANCEL event goes to the cancel
     * callback, and every other event value goes to the choose callback with the full result. When
     * the matching callback is null, the event is dropped.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof ImageLoaderResult) {
            if (((ImageLoaderResult) data).event == ImageLoaderResult.EVENT.CANCEL) {
                if (onImageCancelcallback != null) {
                    onImageCancelcallback.onPicCancelCallback();
                }
            } else {
                if (onImageChoosecallback != null) {
                    onImageChoosecallback.onPicChooseCallback((ImageLoaderResult) data);
                }
            }
        }
    }

    /**
     * 设置图片选择最大数量
     *
     * @param count
     * @return
     */
    public PhotoLogicManager setPicMaxNum(int count) {
        // Constant.num is static, so the limit is shared with all code that reads it and survives
        // recycle.
        Constant.num = count;
        return this;
    }

    /**
     * 清空选择图片的缓存
     *
     * @return
     */
    public PhotoLogicManager clearCache() {
        // Empties the AlbumHelper selection list, which is the list upload() reads.
        AlbumHelper.getHelper().getSelectBitmap().clear();
        return this;
    }

    public PhotoLogicManager setPicSize(PictureAttribute pictureAttribute) {
        this.pictureAttribute = pictureAttribute;
        return this;
    }

    /**
     * 获取图片的最大数量
     *
     * @return
     */
    public int getPicMaxNum() {
        return Constant.num;
    }

    /**
     * 删除某张图片
     *
     * @param item
     * @return
     */
    public boolean delPic(ImageItem item) {
        // Removes the first element equal to item from the SelectBox list and reports whether one
        // was found, so the match depends on ImageItem's equals.
        return SelectBox.getInstance().getList().remove(item);
    }

    /**
     * 删除某张图片
     *
     * @param position
     * @return
     */
    public boolean delPic(int position) {
        // List.remove(int) throws IndexOutOfBoundsException for a position outside 0..size-1. It
        // returns false only when the removed element was itself null.
        return SelectBox.getInstance().getList().remove(position) != null;
    }

    /**
     * The first call builds the instance with this context, and later calls only replace the
     * stored context with the new one's application context. After recycle both instance and
     * context are null, so the next call builds a new manager that registers again.
     */
    public static PhotoLogicManager getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoLogicManager(context);
        } else {
            instance.setContext(context);
        }
        return instance;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    /**
     * 设置上传时图片压缩的尺寸
     *
     * @param maxBit 压缩的尺寸大小
     * @return
     */
    public PhotoLogicManager setCompressPic(int maxBit) {
        this.maxBit = maxBit;
        return this;
    }

    /**
     * 设置上传的地址
     *
     * @param uploadUrl
     * @return
     */
    public PhotoLogicManager setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
        return this;
    }

    /**
     * 初始化UniversalImageLoader，采用默认配置
     *
     * @return
     */
    public PhotoLogicManager init() {
        // Configures the shared ImageLoader with the stored application context, so it fails after
        // recycle until getInstance or setContext supplies a context again.
        ImageLoader.getInstance().config(context);
        return this;
    }

    /**
     * 初始化UniversalImageLoader，参数为加载到内存的图片尺寸
     *
     * @param width
     * @param height
     * @return
     */
    public PhotoLogicManager init(int width, int height) {
        // Same as init() but passes the width and height used for images loaded into memory.
        ImageLoader.getInstance().config(context, width, height);
        return this;
    }

    public Context getContext() {
        return context;
    }

    public PhotoLogicManager setContext(Context context) {
        // getApplicationContext is taken so that a passed Activity is not retained; a null context
        // throws NullPointerException here.
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * 将单例置为null，释放引用
     */
    public void recycle() {
        // Unregistering from PhotoNotifyCenter stops update from firing on this object. Because
        // instance is nulled, the next getInstance builds a fresh manager rather than reusing this
        // one.
        ImageLoader.getInstance().gc();
        context = null;
        instance = null;
        SelectBox.getInstance().recycle();
        PhotoNotifyCenter.getInstance().deleteObserver(this);
    }

    public void upload(OnImageListUploadCallback onImageListUploadCallback) {
        // Sends the AlbumHelper selection with only the uid field; a null or empty selection
        // returns without calling the callback at all. The call resolves to the list overload
        // taking OnImageListUploadCallback, which ends in the six-argument version with no
        // headers, no compression and the stored maxBit.
        List<ImageItem> list = AlbumHelper.getHelper().getSelectBitmap();
        if (list == null || list.size() == 0) {
            return;
        } else {
            Map<String, Object> inputData = new HashMap<>();
            inputData.put("uid", uid);
            toUploadPic(list, inputData, onImageListUploadCallback);
        }
    }

    /**
     * Uploads one file under its file name as key. When the reply parses and has at least one
     * imginfo entry, only the first entry's img and miniimg are copied onto the item, and the
     * server's code and codeMsg are passed on. A null reply, unparseable JSON, IOException or
     * OutOfMemoryError all report code -1 with a fixed error text, and an empty imginfo reports -1
     * with the server's codeMsg.
     */
    public void toUploadPic(ImageItem item, final Map<String, Object> inputData, final OnImageUploadCallback uploadCallback) {

        if (item == null) {
            return;
        }
        try {
            // Gives the anonymous callback a final reference to the item.
            final ImageItem tempItem = item;

            Map<String, File> fileMap = new LinkedHashMap<>();
            File file = new File(item.getImagePath());
            fileMap.put(file.getName(), file);
            UploadControl.post(uploadUrl, inputData, fileMap, new UploadControl.OnUploadCallBack() {
                @Override
                public void onUploadCallBack(String result) {
                    Gson son = new Gson();
                    try {
                        // A null result is treated as a failed request.
                        if (result == null) {
                            if (uploadCallback != null) uploadCallback.onImageUploadCallback(tempItem, -1, "文件上传错误");
                        } else {
                            UploadResult uploadResult = son.fromJson(result, UploadResult.class);
                            if (uploadResult != null) {
                                UploadData uploadData = uploadResult.getData();
                                if (uploadData == null || uploadData.getImginfo() == null || uploadData.getImginfo().length <= 0) {
                                    if (uploadCallback != null) uploadCallback.onImageUploadCallback(tempItem, -1, uploadResult.getCodeMsg());
                                } else {
                                    ImageInfo info = uploadData.getImginfo()[0];
                                    tempItem.setUrl(info.getImg());
                                    tempItem.setMiniurl(info.getMiniimg());

                                    if (uploadCallback != null) uploadCallback.onImageUploadCallback(tempItem, uploadResult.getCode(), uploadResult.getCodeMsg());
                                }
                            } else {
                                if (uploadCallback != null) uploadCallback.onImageUploadCallback(tempItem, -1, "文件上传错误");
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        if (uploadCallback != null) uploadCallback.onImageUploadCallback(tempItem, -1, "文件上传错误");
                    } catch (IllegalStateException e) {
                        if (uploadCallback != null) uploadCallback.onImageUploadCallback(tempItem, -1, "文件上传错误");
                    }
                }
            });
        } catch (IOException e) {
            if (uploadCallback != null) uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
        } catch (OutOfMemoryError e) {
            if (uploadCallback != null) uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
        }
    }

    /**
     * Convenience form with no compression. Because of the callback's type, it resolves to the
     * overload taking OnImageListUploadCallback and CompressionMode, not the one taking a raw
     * OnUploadCallBack.
     */
    public void toUploadPic(final List<ImageItem> pathList, final Map<String, Object> inputData, final OnImageListUploadCallback onImageListUploadCallback) {
        toUploadPic(pathList, inputData, onImageListUploadCallback, CompressionMode.NONE);
    }

    /**
     * Lower-level upload that hands the raw reply string to uploadCallback without parsing it and
     * without touching the items. A null inputData gets a fresh map. Otherwise the caller's own
     * map is used and gets "type" set to "1" when it lacks that key, so the caller sees that entry
     * afterwards. An IOException or OutOfMemoryError while preparing the request is reported as a
     * null result.
     */
    public void toUploadPic(final List<ImageItem> pathList, Map<String, Object> inputData, final UploadControl.OnUploadCallBack uploadCallback, final CompressionMode mode) {
        if (pathList == null || pathList.size() == 0) {
            return;
        }
        try {

            Map<String, Object> tempData;

            if (inputData == null) {
                tempData = new HashMap<>();
            } else {
                tempData = inputData;
            }

            if (!tempData.containsKey("type")) {
                tempData.put("type", "1");
            }

            // Keys are file names, and a repeated name gets its list index as a prefix. For
            // example, two items at indexes 0 and 2 both named a.jpg become keys a.jpg and
            // 2_a.jpg, so neither file overwrites the other.
            Map<String, File> fileMap = new LinkedHashMap<String, File>();

            for (int index = 0; index < pathList.size(); index++) {
                ImageItem item = pathList.get(index);
                File file = new File(item.getImagePath());
                String key = file.getName();
                if (fileMap.containsKey(key)) {
                    key = index + "_" + key;
                }
                fileMap.put(key, file);
            }
            if (mode == CompressionMode.GZIP) {
                UploadControl.postGZIP(uploadUrl, tempData, fileMap, uploadCallback, maxBit / 1024);
            } else {
                UploadControl.post(uploadUrl, tempData, fileMap, uploadCallback, maxBit / 1024);
            }
        } catch (IOException e) {
            if (uploadCallback != null) uploadCallback.onUploadCallBack(null);
        } catch (OutOfMemoryError e) {
            if (uploadCallback != null) uploadCallback.onUploadCallBack(null);
        }

    }

    /**
     * Same as the headers overload, with headers set to null.
     */
    public void toUploadPic(final List<ImageItem> pathList, final Map<String, Object> inputData, final OnImageListUploadCallback onImageListUploadCallback,
                            final CompressionMode mode) {
        toUploadPic(pathList, null, inputData, onImageListUploadCallback, mode);
    }

    /**
     * 上传
     *
     * @param pathList                   要上传的手机本地图片
     * @param headers                    请求头
     * @param inputData                  为post请求添加的参数项
     * @param onImageListUploadCallback  上传的回调
     * @param mode                       是否采用GZIP压缩
     */
    public void toUploadPic(final List<ImageItem> pathList, final Map headers, final Map<String, Object> inputData, final OnImageListUploadCallback onImageListUploadCallback,
                            final CompressionMode mode) {
        // Uses the manager's maxBit as the size limit.
        toUploadPic(pathList, headers, inputData, onImageListUploadCallback, mode, maxBit);
    }

    /**
     * 上传
     *
     * @param pathList                   要上传的手机本地图片
     * @param headers                    请求头
     * @param inputData                  为post请求添加的参数项
     * @param onImageListUploadCallback  上传的回调
     * @param mode                       是否采用GZIP压缩
     * @param maxBitSize                 图片压缩的最大尺寸
     */
    public void toUploadPic(final List<ImageItem> pathList, final Map headers, final Map<String, Object> inputData, final OnImageListUploadCallback onImageListUploadCallback,
                            final CompressionMode mode, int maxBitSize) {
        // A null or empty list returns without invoking the callback.
        if (pathList == null || pathList.size() == 0) {
            return;
        }
        try {
            // LinkedHashMap keeps the files in pathList order, which is the order the reply
            // handlers below use when they pair the n-th returned entry with the n-th item;
            // repeated names get an index prefix as in the other list upload.
            Map<String, File> fileMap = new LinkedHashMap<String, File>();

            for (int index = 0; index < pathList.size(); index++) {
                ImageItem item = pathList.get(index);
                File file = new File(item.getImagePath());
                String key = file.getName();
                if (fileMap.containsKey(key)) {
                    key = index + "_" + key;
                }
                fileMap.put(key, file);
            }

            UploadControl.OnUploadCallBack uploadCallback;

            // The reply format is chosen from appCode when the call is made and fixed into the
            // callback built here, so changing appCode later does not affect an upload already
            // started.
            if (appCode == AppCode.APPCODE_XUYI) {

                 uploadCallback = new UploadControl.OnUploadCallBack() {
                    @Override
                    public void onUploadCallBack(String result) {
                        if (result == null) {
                            if (onImageListUploadCallback != null) onImageListUploadCallback.onImageListUploadCallback(false, pathList);
                        } else {
                            Gson son = new Gson();
                            try {
                                UploadResultXY uploadResult = son.fromJson(result, UploadResultXY.class);
                                if (uploadResult != null) {
                                    ImageInfoPic uploadData = uploadResult.getData();
                                    if (uploadData == null || uploadData.getPic() == null || uploadData.getPic().length <= 0) {
                                        if (onImageListUploadCallback != null) onImageListUploadCallback.onImageListUploadCallback(false, pathList);
                                    } else {
                                        ImageInfoUrl[] infos = uploadData.getPic();
                                        // Entries are paired with items by index, and only url is
                                        // set. Extra entries are ignored. If there are fewer
                                        // entries than items, the resulting exception lands in the
                                        // catch below, which reports false after the earlier items
                                        // already received their url.
                                        for (int index = 0; index < pathList.size(); index++) {
                                            ImageInfoUrl info = infos[index];
                                            ImageItem item = pathList.get(index);
                                            item.setUrl(info.getUrl());
                                        }

                                        if (onImageListUploadCallback != null) onImageListUploadCallback.onImageListUploadCallback(true, pathList);
                                    }
                                } else {
                                    if (onImageListUploadCallback != null) onImageListUploadCallback.onImageListUploadCallback(false, pathList);
                                }
                            } catch (Exception e) {
                                if (onImageListUploadCallback != null) {
                                    onImageListUploadCallback.onImageListUploadCallback(false, pathList);
                                }
                            }
                        }
                    }
                };
            } else {
                // Same flow as the APPCODE_XUYI handler, but it reads data.imginfo and sets both
                // url and miniurl on each item.
                uploadCallback = new UploadControl.OnUploadCallBack() {
                    @Override
                    public void onUploadCallBack(String result) {
                        if (result == null) {
                            if (onImageListUploadCallback != null) onImageListUploadCallback.onImageListUploadCallback(false, pathList);
                        } else {
                            Gson son = new Gson();
                            try {
                                UploadResult uploadResult = son.fromJson(result, UploadResult.class);
                                if (uploadResult != null) {
                                    UploadData uploadData = uploadResult.getData();
                                    if (uploadData == null || uploadData.getImginfo() == null || uploadData.getImginfo().length <= 0) {
                                        if (onImageListUploadCallback != null) onImageListUploadCallback.onImageListUploadCallback(false, pathList);
                                    } else {
                                        ImageInfo[] infos = uploadData.getImginfo();
                                        for (int index = 0; index < pathList.size(); index++) {
                                            ImageInfo info = infos[index];
                                            ImageItem item = pathList.get(index);
                                            item.setUrl(info.getImg());
                                            item.setMiniurl(info.getMiniimg());
                                        }

                                        if (onImageListUploadCallback != null) onImageListUploadCallback.onImageListUploadCallback(true, pathList);
                                    }
                                } else {
                                    if (onImageListUploadCallback != null) onImageListUploadCallback.onImageListUploadCallback(false, pathList);
                                }
                            } catch (Exception e) {
                                if (onImageListUploadCallback != null) onImageListUploadCallback.onImageListUploadCallback(false, pathList);
                            }
                        }
                    }
                };
            }
            // GZIP mode goes to postGZIP; headers may be null, as the shorter overloads pass it.
            if (mode == CompressionMode.GZIP) {
                UploadControl.postGZIP(uploadUrl, headers, inputData, fileMap, uploadCallback, maxBitSize / 1024);
            } else {
                UploadControl.post(uploadUrl, headers, inputData, fileMap, uploadCallback, maxBitSize / 1024);
            }
        } catch (IOException e) {
            // Failures while building the request report false right here on the calling thread,
            // before any request is sent.
            if (onImageListUploadCallback != null) onImageListUploadCallback.onImageListUploadCallback(false, pathList);
        } catch (OutOfMemoryError e) {
            if (onImageListUploadCallback != null) onImageListUploadCallback.onImageListUploadCallback(false, pathList);
        }
    }

    /**
     * 设置ImageView展示图片，采用RGB_565加载
     *
     * @param imageView
     * @param imageUrl
     * @param drawableId
     */
    public void setPic2View(ImageView imageView, String imageUrl, int drawableId) {
        // An empty URL shows the drawable directly and clears the view's URL tag.
        if (imageUrl == null || imageUrl.equals("")) {
            imageView.setImageResource(drawableId);
            // Clearing the tag makes a later call with a real URL load even if that URL was shown
            // before.
            imageView.setTag(R.string.photolib_photo_tag_photo_url, null);
            return;
        } else {
            // drawableId serves both as the loading image and the failure image; the options are
            // stored on the shared ImageLoader before display.
            initImageLoader(imageView, drawableId, drawableId);
            // The tag holds the last URL that finished loading into this view, and a match skips
            // the display, so rebinding the same URL, e.g. in a reused list row, does not reload.
            // The tag is written only in onLoadingComplete, so a failed or cancelled load leaves
            // the old tag and the next call tries again.
            Object tag = imageView.getTag(R.string.photolib_photo_tag_photo_url);
            if (!imageUrl.equals(tag)) {
                ImageLoader.getInstance().displayUrl(imageUrl, imageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        view.setTag(R.string.photolib_photo_tag_photo_url, imageUrl);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }
    }

    /**
     * Same tag logic as the three-argument form, except that defdrawableId is shown for an empty
     * URL and while loading, and drawableId only when loading fails.
     */
    public void setPic2View(ImageView imageView, String imageUrl, int defdrawableId, int drawableId) {
        if (imageUrl == null || imageUrl.equals("")) {
            imageView.setImageResource(defdrawableId);
            imageView.setTag(R.string.photolib_photo_tag_photo_url, null);
            return;
        } else {
            initImageLoader(imageView, defdrawableId, drawableId);
            Object tag = imageView.getTag(R.string.photolib_photo_tag_photo_url);
            if (!imageUrl.equals(tag)) {
                ImageLoader.getInstance().displayUrl(imageUrl, imageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        view.setTag(R.string.photolib_photo_tag_photo_url, imageUrl);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }
    }

    /**
     * 启动照相
     *
     * @param context
     * @return 返回系统时间
     */
    public static long loadCamera(Context context) {
        // Each shorter loadCamera overload fills the missing arguments with null and a maxBit of
        // -1.
        return loadCamera(context, null);
    }

    /**
     * 启动照相
     *
     * @param context
     * @param pictureAttribute 图片的尺寸信息，如果不需要制定裁剪图片，可以不设置
     * @return 返回系统时间
     */
    public static long loadCamera(Context context, PictureAttribute pictureAttribute) {
        return loadCamera(context, pictureAttribute, null);
    }

    /**
     * 启动照相
     *
     * @param context
     * @param pictureAttribute 图片的尺寸信息，如果不需要制定裁剪图片，可以不设置
     * @param savePath         图片保存的地址，如果不需要制定图片保存的位置，可以不设置
     * @return 返回系统时间
     */
    public static long loadCamera(Context context, PictureAttribute pictureAttribute, String savePath) {
        return loadCamera(context, pictureAttribute, savePath, null);
    }

    /**
     * 启动照相
     *
     * @param context
     * @param pictureAttribute 图片的尺寸信息
     * @param savePath         图片保存的地址
     * @param cacheName        图片缓存的名称
     * @return 返回系统时间
     */
    public static long loadCamera(Context context, PictureAttribute pictureAttribute, String savePath, String cacheName) {
        return loadCamera(context, pictureAttribute, savePath, cacheName, -1);
    }

    /**
     * 启动照相
     *
     * @param context
     * @param pictureAttribute 图片的尺寸信息
     * @param savePath         图片保存的地址
     * @param cacheName        图片缓存的名称
     * @param maxBit           图片执行的最大尺寸
     * @return 返回系统时间
     */
    public static long loadCamera(Context context, PictureAttribute pictureAttribute, String savePath, String cacheName, int maxBit) {

        // The picker dialog reads its mode from the byte extra lanchmode: 2 here, 1 in choosePic
        // and 3 in loadPhoto. A PictureAttribute is attached only when its width or height is
        // positive, so a null or (-1, -1) attribute sends no size.
        Intent intent = new Intent(context, PhotoChooseDialogActivity.class);
        intent.putExtra("lanchmode", (byte) 2);
        if (pictureAttribute != null && (pictureAttribute.width > 0 || pictureAttribute.height > 0)) {
            intent.putExtra(pictureAttribute.TAG, pictureAttribute);
        }
        intent.putExtra("path", savePath);
        intent.putExtra("fileName", cacheName);
        intent.putExtra("maxBit", maxBit);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_slide_in_bottom, R.anim.dialog_slide_out_bottom);
        // The returned value is the time right after launch.
        return System.currentTimeMillis();
    }

    /**
     * 选择图片
     *
     * @param context
     * @return 返回系统时间
     */
    public static long choosePic(Context context) {
        return choosePic(context, null);
    }

    /**
     * 选择图片
     *
     * @param context
     * @param pictureAttribute 图片的尺寸信息，如果不需要制定裁剪图片，可以不设置
     * @return 返回系统时间
     */
    public static long choosePic(Context context, PictureAttribute pictureAttribute) {
        return choosePic(context, pictureAttribute, null, -1);
    }

    /**
     * 选择图片
     *
     * @param context
     * @param pictureAttribute 图片的尺寸信息，如果不需要制定裁剪图片，可以不设置
     * @param maxBit           图片执行的最大尺寸
     * @return 返回系统时间
     */
    public static long choosePic(Context context, PictureAttribute pictureAttribute, int maxBit) {
        return choosePic(context, pictureAttribute, null, maxBit);
    }

    /**
     * 选择图片
     *
     * @param context
     * @param pictureAttribute 图片的尺寸信息，如果不需要制定裁剪图片，可以不设置
     * @param savePath         图片保存的地址，如果不需要制定图片保存的位置，可以不设置
     * @return 返回系统时间
     */
    public static long choosePic(Context context, PictureAttribute pictureAttribute, String savePath) {
        return choosePic(context, pictureAttribute, savePath, -1);
    }

    /**
     * 选择图片
     *
     * @param context
     * @param pictureAttribute 图片的尺寸信息，如果不需要制定裁剪图片，可以不设置
     * @param savePath         图片保存的地址，如果不需要制定图片保存的位置，可以不设置
     * @param maxBit           图片执行的最大尺寸
     * @return 返回系统时间
     */
    public static long choosePic(Context context, PictureAttribute pictureAttribute, String savePath, int maxBit) {
        // Unlike loadCamera, no fileName extra is sent.
        Intent intent = new Intent(context, PhotoChooseDialogActivity.class);
        intent.putExtra("lanchmode", (byte) 1);
        if (pictureAttribute != null && (pictureAttribute.width > 0 || pictureAttribute.height > 0)) {
            intent.putExtra(pictureAttribute.TAG, pictureAttribute);
        }
        intent.putExtra("path", savePath);
        intent.putExtra("maxBit", maxBit);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_slide_in_bottom, R.anim.dialog_slide_out_bottom);
        return System.currentTimeMillis();
    }

    /**
     * 照相+选择图片
     *
     * @param context
     * @return 返回系统时间
     */
    public static long loadPhoto(Context context) {
        return loadPhoto(context, null);
    }

    /**
     * 照相+选择图片
     *
     * @param context
     * @param pictureAttribute 图片的尺寸信息，如果不需要制定裁剪图片，可以不设置
     * @return 返回系统时间
     */
    public static long loadPhoto(Context context, PictureAttribute pictureAttribute) {
        return loadPhoto(context, pictureAttribute, null);
    }


    /**
     * 照相+选择图片
     *
     * @param context
     * @param pictureAttribute 图片的尺寸信息，如果不需要制定裁剪图片，可以不设置
     * @param savePath         图片保存的地址，如果不需要制定图片保存的位置，可以不设置
     * @return 返回系统时间
     */
    public static long loadPhoto(Context context, PictureAttribute pictureAttribute, String savePath) {
        // loadPhoto sends neither fileName nor maxBit.
        Intent intent = new Intent(context, PhotoChooseDialogActivity.class);
        intent.putExtra("lanchmode", (byte) 3);
        if (pictureAttribute != null && (pictureAttribute.width > 0 || pictureAttribute.height > 0)) {
            intent.putExtra(pictureAttribute.TAG, pictureAttribute);
        }
        intent.putExtra("path", savePath);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_slide_in_bottom, R.anim.dialog_slide_out_bottom);
        return System.currentTimeMillis();
    }

    /**
     * 展示某张图片
     *
     * @param item
     */
    public void showPic(ImageItem item) {
        // Wraps the item in a new one-element list and opens the review at index 0.
        List<ImageItem> list = new ArrayList<>();
        list.add(item);
        showPic(list, 0);
    }

    /**
     * 展示图片列表
     *
     * @param list
     * @param position
     */
    public void showPic(List<ImageItem> list, int position) {
        jump2Review(list, position);
    }

    /**
     * 展示图片列表
     *
     * @param list
     */
    public void showPicList(List<ImageItem> list) {
        jump2Review(list, 0);
    }

    /**
     * Needs a live context: recycle sets it to null, and only getInstance or setContext restore
     * it.
     */
    private void jump2Review(List<ImageItem> list, int position) {
        this.position = position;

        // Items are appended to the shared ReViewBox list, so entries from earlier calls stay
        // until clearReviewCache empties it.
        ReViewBox.getInstance().getList().addAll(list);

        ReviewIntent intent = new ReviewIntent(context);
        intent.putExtra("position", position);
        // FLAG_ACTIVITY_NEW_TASK is needed because context is an application context, and Android
        // requires this flag when an activity is started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void clearReviewCache() {
        ReViewBox.getInstance().recycle();
    }

    /**
     * 设置ImageView展示图片,不缓存
     *
     * @param imageView
     * @param imageUrl
     * @param drawableId
     */
    public void setPic2ViewNoCache(ImageView imageView, String imageUrl, int drawableId, ImageLoadingListener imageLoadingListener) {
        // No tag check is made, so every call starts a load. gc runs first. The options built
        // below turn off memory and disk caching and show drawableId while loading, for an empty
        // URI and on failure, decoding as RGB_565 with EXACTLY scaling. The caller's listener
        // receives the loading events.
        initImageLoader(imageView, drawableId, drawableId);
        ImageLoader.getInstance().gc();
        DisplayImageOptions op = new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableId).showImageForEmptyUri(drawableId)
                .showImageOnFail(drawableId).cacheOnDisk(false).cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        ImageLoader.getInstance().displayUrl(imageUrl, imageView, op, imageLoadingListener);
    }


    /**
     * Builds the cached display options: memory and disk caching on, RGB_565, EXIF ignored and the
     * view not reset before loading. It stores them on the shared ImageLoader used by the display
     * calls.
     */
    private void initImageLoader(ImageView imageView, int defaultImg, int errorImg) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImg).showImageOnFail(errorImg).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
                .build();
        ImageLoader.getInstance().setOptions(options);
    }

    /**
     * Selects post or postGZIP in the list uploads.
     */
    public static enum CompressionMode {
        NONE, GZIP;
    }

    /**
     * Gson fills these reply classes by field name, so the JSON keys must match the field names as
     * spelled, such as imginfo, code, codeMsg, data, img and miniimg. A missing key leaves the
     * field null or 0.
     */
    class UploadData {
        private ImageInfo[] imginfo;

        public ImageInfo[] getImginfo() {
            return imginfo;
        }

        public void setImginfo(ImageInfo[] imginfo) {
            this.imginfo = imginfo;
        }
    }

    /**
     * Reply shape used by the single-item upload and by every AppCode except APPCODE_XUYI; code is
     * 0 when the key is absent.
     */
    class UploadResult {
        private int code;
        private String codeMsg;
        private UploadData data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public UploadData getData() {
            return data;
        }

        public void setData(UploadData data) {
            this.data = data;
        }

        public String getCodeMsg() {
            return codeMsg;
        }

        public void setCodeMsg(String codeMsg) {
            this.codeMsg = codeMsg;
        }

    }

    /**
     * Reply shape for APPCODE_XUYI: data holds a pic array of url entries.
     */
    class UploadResultXY {
        private int code;
        private String codeMsg;
        private ImageInfoPic data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public ImageInfoPic getData() {
            return data;
        }

        public void setData(ImageInfoPic data) {
            this.data = data;
        }

        public String getCodeMsg() {
            return codeMsg;
        }

        public void setCodeMsg(String codeMsg) {
            this.codeMsg = codeMsg;
        }

    }

    /**
     * One uploaded image: img is copied to the ImageItem url and miniimg to its miniurl.
     */
    class ImageInfo {
        private String img;
        private String miniimg;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getMiniimg() {
            return miniimg;
        }

        public void setMiniimg(String miniimg) {
            this.miniimg = miniimg;
        }
    }

    /**
     * Only url is mapped, so the APPCODE_XUYI handler leaves the item's miniurl unchanged.
     */
    class ImageInfoUrl {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    class ImageInfoPic {
        private ImageInfoUrl[] pic;

        public ImageInfoUrl[] getPic() {
            return pic;
        }

        public void setPic(ImageInfoUrl[] pic) {
            this.pic = pic;
        }
    }


    /**
     * 选择图片的回调
     */
    public static interface OnPicChooseCallback {
        /**
         * Receives every non-CANCEL ImageLoaderResult posted to PhotoNotifyCenter while this
         * manager is registered.
         */
        void onPicChooseCallback(ImageLoaderResult result);
    }

    /**
     * 取消选择图片的回调
     */
    public static interface OnPicCancelCallback {
        /**
         * Called without data when a CANCEL result arrives.
         */
        void onPicCancelCallback();
    }

    /**
     * 图片列表上传的回调
     */
    public static interface OnImageListUploadCallback {
        /**
         * isSuccess is true only when the reply held an entry list and each item was paired with
         * an entry; on false the same list comes back.
         */
        void onImageListUploadCallback(boolean isSuccess, List<ImageItem> list);
    }

    /**
     * 图片单个上传的回调
     */
    public static interface OnImageUploadCallback {
        /**
         * code is -1 for local or parse failures and otherwise the server's code; message is the
         * server's codeMsg or a fixed error text.
         */
        void onImageUploadCallback(ImageItem item, int code, String message);
    }
}
