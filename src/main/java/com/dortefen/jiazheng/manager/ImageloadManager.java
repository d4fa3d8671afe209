/*
 * Picks and uploads images through the photo library from a singleton bound to the caller's
 * context. chooseImage, loadCamera and loadPhoto open PhotoChooseDialogActivity with launch modes
 * 1, 3 and 2. PhotoNotifyCenter then hands each ImageLoaderResult to update(), which passes it to
 * the callback set with setOnImageloadCallback. Chained setters write the shared static picking
 * options in Constant. The upload methods send files and form fields through UploadControl.post,
 * parse the JSON reply with Gson into UploadResult and copy the returned URLs onto the ImageItems.
 */
package com.dortefen.jiazheng.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.UserUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.dortefen.photolib.Control.ImageLoaderResult;
import org.dortefen.photolib.Control.PhotoNotifyCenter;
import org.dortefen.photolib.Control.SelectBox;
import org.dortefen.photolib.activity.PhotoChooseDialogActivity;
import org.dortefen.photolib.util.AlbumHelper;
import org.dortefen.photolib.util.Constant;
import org.dortefen.photolib.util.ImageItem;
import org.dortefen.photolib.util.UploadControl;

/**
 * 图片加载管理类
 */
public class ImageloadManager implements Observer {
    /**
     * The context is kept as given rather than as the application context, because the launch
     * methods cast it to Activity for the slide transition. Calling them with any other context
     * throws ClassCastException.
     */
    Context context;

    private static ImageloadManager instance;


    UploadControl uc;

    ImageLoader imageLoader;
    /**
     * Default upload endpoint, read from APPConfig when the instance is built and used by every
     * overload that takes no URL.
     */
    String url = APPConfig.URLS.getUploadImgUrl();
    private int position = 0;


    public long loadCamera() {
        Intent intent = new Intent(context, PhotoChooseDialogActivity.class);

        // The launch mode is sent as a byte extra: 2 here, 1 in chooseImage and 3 in loadPhoto.
        intent.putExtra("lanchmode", (byte) 2);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_slide_in_bottom, R.anim.dialog_slide_out_bottom);


        // The return value is only the launch time in milliseconds.
        return System.currentTimeMillis();
    }


    /**
     * 设置选择图片的最大数量
     * @return
     */
    public ImageloadManager setPicMaxNum(int num){
        // Constant.num is static and shared, so the limit stays in force for later picks until it
        // is set again. The method returns the static instance for chaining, which is null after
        // recycle().
        Constant.num=num;
        return ImageloadManager.instance;
    }


    /**
     * 设置是否裁剪
     * @return
     */
    public ImageloadManager clip(boolean isclip){
        // This flag is also stored in the shared static Constant, like the other options.
        Constant.clip=isclip;
        return ImageloadManager.instance;
    }

    /**
     * 清空列表
     */
    public void clearSeletBox(){
        SelectBox.getInstance().recycle();
    }


    /**
     * 设置是否裁剪后是否要上传 true 需要上传
     * @return
     */
    public ImageloadManager upload(boolean isUpload){
        Constant.upload = isUpload;
        return ImageloadManager.instance;
    }


    /**
     * 返回最大上传数量
     * @return
     */
    public int getPicMaxNum(){
        return Constant.num;
    }

    /**
     * 删除 SelectBox存储的bitmap
     * @param item
     * @return
     */
    public boolean delImageItem(ImageItem item) {
        // Returns false when the item is not in the selection.
        return SelectBox.getInstance().getList().remove(item);
    }

    public boolean delImageItem(int position) {
        // List.remove(int) throws IndexOutOfBoundsException for a position outside the list.
        // Removing a null element there also yields false.
        return SelectBox.getInstance().getList().remove(position) != null;
    }


    /***
     *选择图片 （拍照 ，从图库获取）
     */
    public long chooseImage() {
        Intent intent = new Intent(context, PhotoChooseDialogActivity.class);
        intent.putExtra("lanchmode", (byte) 1);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_slide_in_bottom, R.anim.dialog_slide_out_bottom);
        return System.currentTimeMillis();
    }

    /***
     *单独的拍照
     */
    public long loadPhoto() {
        Intent intent = new Intent(context, PhotoChooseDialogActivity.class);
        intent.putExtra("lanchmode", (byte) 3);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_slide_in_bottom, R.anim.dialog_slide_out_bottom);
        return System.currentTimeMillis();
    }

    /**
     * The observer registration made here stays until recycle() removes it.
     */
    private ImageloadManager(Context context) {
        this.context = context;
        uc = new UploadControl(this.context.getApplicationContext());
        PhotoNotifyCenter.getInstance().addObserver(this);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Only the first call builds the instance; later calls just swap the context. As a result, the
     * UploadControl and the observer registration are created once per instance.
     */
    public static ImageloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageloadManager(context);
        } else {
            instance.setContext(context);
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Frees only the loader's memory cache; the selection and callbacks stay.
     */
    public void gc() {
        if (imageLoader != null)
            imageLoader.clearMemoryCache();
    }

    /**
     * Clears and stops the loader, empties the selection and unregisters from PhotoNotifyCenter.
     * Because instance becomes null, the next getInstance builds and registers a new instance.
     */
    public void recycle() {
        imageLoader.clearMemoryCache();
        imageLoader.stop();
        context = null;
        instance = null;
        callback = null;
        SelectBox.getInstance().recycle();
        PhotoNotifyCenter.getInstance().deleteObserver(this);
    }

    public void setOnImageloadCallback(OnImageChooseCallback callback) {
        this.callback = callback;
    }

    private OnImageChooseCallback callback;

    /**
     * Only ImageLoaderResult payloads are forwarded. Other notifications, and results that arrive
     * with no callback set, are dropped.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof ImageLoaderResult) {
            if (callback != null) {
                callback.onImageLoaded((ImageLoaderResult) data);
            }
        }
    }

    // 已经上传的图片列表
    List<ImageItem> isUploadImageList = new ArrayList<ImageItem>();

    /**
     * 上传选中的图片
     *
     * @param callback
     */
    public synchronized void upload(OnImageListUploadCallback callback) {
        upload(url, callback);
    }

    public synchronized void upload(String mUrl, OnImageListUploadCallback callback) {
        // The current selection comes from AlbumHelper; an empty or null selection returns without
        // calling the callback.
        List<ImageItem> list = AlbumHelper.getHelper().getSelectBitmap();
        if (list == null || list.size() == 0) {
            return;
        }
        List<ImageItem> toUploadList = new ArrayList<ImageItem>();
        for (ImageItem bitmap: list){
            // Items already in isUploadImageList are left out of this batch.
            if (!isUploadImageList.contains(bitmap)){
                toUploadList.add(bitmap);
            }
        }
        // This path adds the uid and type fields itself before posting.
        toUploadFile(mUrl, toUploadList, callback);

    }


    /**
     * 上传选中的图片
     *
     * @param callback
     */
    public synchronized void upload(String mUrl, Map<String, Object> map, OnImageListUploadCallback callback) {
        // Unlike the two-argument form, the caller's map is sent as the only form fields, with no
        // uid or type added.
        List<ImageItem> list = AlbumHelper.getHelper().getSelectBitmap();
        if (list == null || list.size() == 0) {
            return;
        }
        List<ImageItem> toUploadList = new ArrayList<ImageItem>();
        for (ImageItem bitmap: list){
            if (!isUploadImageList.contains(bitmap)){
                toUploadList.add(bitmap);
            }
        }
        toUploadFile(mUrl, toUploadList, map, callback);
    }


    /**
     * 上传单个图片
     *
     * @param imageItem 上传图片的对象
     * @param callback  上传结果后返回的接口
     */
    public void toUploadFile(final ImageItem imageItem, final OnImageUploadCallback callback) {
        // A null item returns without calling the callback.
        if (imageItem != null) {
            try {
                // Each single upload carries the user id and type "1" as form fields.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("uid", UserUtils.getInstance().getUserId());
                map.put("type", "1");
                LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
                File ff = new File(imageItem.getImagePath());
                files.put(ff.getName(), ff);
                // A single upload always posts to the default url field.
                UploadControl.post(url, map, files, new UploadControl.OnUploadCallBack() {

                    @Override
                    public void onUploadCallBack(String dataStr) {
                        // A null reply counts as failure and reports status -1.
                        if (dataStr == null) {
                            if (callback != null) {
                                callback.onImageUploaded(imageItem, -1, "文件上传错误");
                            }
                        } else {
                            Gson gson = new Gson();
                            UploadResult result = null;
                            try {
                                result = gson.fromJson(dataStr, UploadResult.class);
                            } catch (Exception e) {
                                // A reply Gson cannot parse leaves result null, which is reported
                                // below as status -1.
                                e.printStackTrace();
                            }
                            if (result != null) {
                                UploadData data = result.getData();
                                if (data != null) {
                                    if (data.getImginfo() != null && data.getImginfo().length > 0) {
                                        // Only the first returned entry is used, giving the item
                                        // its full and thumbnail URLs.
                                        ImageInfo info = data.getImginfo()[0];
                                        imageItem.setUrl(info.getImg());
                                        imageItem.setMiniurl(info.getMiniimg());
                                    }
                                }
                                if (callback != null) {
                                    // The server's code and message are passed on even when the
                                    // reply held no image entries; in that case the item keeps its
                                    // old URLs.
                                    callback.onImageUploaded(imageItem, result.getCode(), result.getCodeMsg());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onImageUploaded(imageItem, -1, "文件上传错误");
                                }
                            }
                        }
                    }
                });
            } catch (IOException e) {
                // Failures while preparing or posting also report status -1 with the same message.
                if (callback != null) {
                    callback.onImageUploaded(imageItem, -1, "文件上传错误");
                }
            } catch (OutOfMemoryError e) {
                if (callback != null) {
                    callback.onImageUploaded(imageItem, -1, "文件上传错误");
                }
            }
        }
    }

    /**
     * 批量上传选中的图片
     */
    public void toUploadFile(String mUrl, final List<ImageItem> list, final OnImageListUploadCallback callback) {
        // An empty or null list returns without calling the callback.
        if (list == null || list.size() == 0) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", UserUtils.getInstance().getUserId());
        map.put("type", "1");
        toUploadFile(mUrl, list, map, callback);
    }

    /**
     * Same as the overload above, but it posts to the default url field.
     */
    public void toUploadFile(final List<ImageItem> list, final OnImageListUploadCallback callback) {
        if (list == null || list.size() == 0) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", UserUtils.getInstance().getUserId());
        map.put("type", "1");
        toUploadFile(url, list, map, callback);
    }


    /**
     * Posts every item in one request and matches the reply back to the items by position. The
     * files go into a LinkedHashMap, so they are sent in list order, and that order is what the
     * image entries are paired against below.
     */
    public void toUploadFile(String mUrl, final List<ImageItem> list, Map<String, Object> map, final OnImageListUploadCallback callback){
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
            for (int i = 0; i < list.size(); i++) {
                ImageItem item = list.get(i);
                File ff = new File(item.getImagePath());
                // A repeated file name gets a prefixed key, so each item's file is sent.
                String key = ff.getName();
                // For example, three items all named a.jpg get the keys a.jpg, 1_a.jpg and
                // 2_a.jpg. A key that is already taken keeps gaining the index prefix until it is
                // free.
                while (files.containsKey(key)) {
                    key = i + "_" + key;
                }
                files.put(key, ff);
            }

            UploadControl.post(mUrl, map, files, new UploadControl.OnUploadCallBack() {

                @Override
                public void onUploadCallBack(String dataStr) {

                    // The batch leaves the uploaded-list filter before the reply is examined,
                    // whatever the outcome.
                    isUploadImageList.removeAll(list);
                    if (dataStr == null) {
                        if (callback != null) {
                            callback.onImagesUploaded(false, list);
                        }
                    } else {
                        Gson gson = new Gson();
                        UploadResult result = null;
                        try {
                            result = gson.fromJson(dataStr, UploadResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (result != null) {
                            UploadData data = result.getData();
                            if (data != null) {
                                if (data.getImginfo() != null && data.getImginfo().length > 0) {
                                    ImageInfo[] info = data.getImginfo();
                                    // Pairs item i with entry i and stops at the shorter array.
                                    // With three items and two entries, the third item keeps its
                                    // old URLs while the callback still reports success.
                                    for (int i = 0; i < list.size() && i < info.length; i++) {
                                        ImageInfo imageInfo = info[i];
                                        ImageItem item = list.get(i);
                                        item.setUrl(imageInfo.getImg());
                                        item.setMiniurl(imageInfo.getMiniimg());
                                        list.remove(i);
                                        list.add(i, item);
                                    }
                                    if (callback != null) {
                                        callback.onImagesUploaded(true, list);
                                    }
                                } else {
                                    // A parsed reply with no image entries counts as failure.
                                    if (callback != null) {
                                        callback.onImagesUploaded(false, list);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onImagesUploaded(false, list);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onImagesUploaded(false, list);
                            }
                        }
                    }
                }
            });
        } catch (IOException e) {
            // IOException, OutOfMemoryError and IllegalStateException raised while building or
            // posting all report failure with the untouched list.
            if (callback != null) {
                callback.onImagesUploaded(false, list);
            }
        } catch (OutOfMemoryError e) {
            if (callback != null) {
                callback.onImagesUploaded(false, list);
            }
        } catch (IllegalStateException e){
            if (callback != null) {
                callback.onImagesUploaded(false, list);
            }
        }
    }

    /**
     * status is -1 for local and parse failures; otherwise it is the server's code.
     */
    public static interface OnImageUploadCallback {
        public void onImageUploaded(ImageItem imageItem, int status, String msg);
    }

    /**
     * isSuccess is true only when the reply was parsed and held at least one image entry.
     */
    public static interface OnImageListUploadCallback {
        public void onImagesUploaded(boolean isSuccess, List<ImageItem> list);
    }

    public static interface OnImageChooseCallback {
        public void onImageLoaded(ImageLoaderResult result);
    }


    /**
     * Gson fills these fields from the reply's JSON keys code, codeMsg and data.
     */
    class UploadResult {
        private int code;
        private String codeMsg;
        private UploadData data;

        /**
         * @return the code
         */
        public int getCode() {
            return code;
        }

        /**
         * @param code the code to set
         */
        public void setCode(int code) {
            this.code = code;
        }

        /**
         * @return the data
         */
        public UploadData getData() {
            return data;
        }

        /**
         * @param data the data to set
         */
        public void setData(UploadData data) {
            this.data = data;
        }

        /**
         * @return the codeMsg
         */
        public String getCodeMsg() {
            return codeMsg;
        }

        /**
         * @param codeMsg the codeMsg to set
         */
        public void setCodeMsg(String codeMsg) {
            this.codeMsg = codeMsg;
        }

    }

    class UploadData {
        /**
         * Filled from the imginfo array of the reply's data object.
         */
        private ImageInfo[] imginfo;

        /**
         * @return the imginfo
         */
        public ImageInfo[] getImginfo() {
            return imginfo;
        }

        /**
         * @param imginfo the imginfo to set
         */
        public void setImginfo(ImageInfo[] imginfo) {
            this.imginfo = imginfo;
        }
    }

    /**
     * One returned image: img is copied to the item's url and miniimg to its miniurl.
     */
    class ImageInfo {
        private String img;
        private String miniimg;

        /**
         * @return the img
         */
        public String getImg() {
            return img;
        }

        /**
         * @param img the img to set
         */
        public void setImg(String img) {
            this.img = img;
        }

        /**
         * @return the miniimg
         */
        public String getMiniimg() {
            return miniimg;
        }

        /**
         * @param miniimg the miniimg to set
         */
        public void setMiniimg(String miniimg) {
            this.miniimg = miniimg;
        }


    }
}
