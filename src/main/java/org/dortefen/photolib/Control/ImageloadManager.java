/*
 * Keeps one shared manager that passes image-load results from PhotoNotifyCenter to a registered
 * callback, edits the shared selection held by SelectBox, and uploads chosen images through
 * UploadControl. Callers get it with getInstance, call init to set the uid and upload address,
 * then upload. Each post carries uid and type "1" with the files, and a list upload reads the JSON
 * reply with Gson into the nested result classes. recycle removes the observer and drops the
 * singleton, so the next getInstance builds a fresh manager.
 */
package org.dortefen.photolib.Control;

import android.content.Context;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.dortefen.photolib.util.AlbumHelper;
import org.dortefen.photolib.util.Constant;
import org.dortefen.photolib.util.ImageItem;
import org.dortefen.photolib.util.UploadControl;

public class ImageloadManager implements Observer {
    /**
     * The first getInstance call creates this; later calls only replace its context.
     */
    private static ImageloadManager instance;
    UploadControl uploadControl;
    private OnImageChooseCallback callback;
    Context context;
    private long uid;
    String uploadUrl = "http://upload.example/api/guest/v34/uploadimg";
    private int position = 0;

    ImageLoader imageLoader;

    private ImageloadManager(Context context) {
        this.context = context;
        uploadControl = new UploadControl(context.getApplicationContext());
        // Registration here is what lets update receive notifications, and recycle removes it
        // again.
        PhotoNotifyCenter.getInstance().addObserver(this);
        imageLoader = ImageLoader.getInstance();

    }

    public void setOnImageloadCallback(OnImageChooseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications of any other type are ignored, and results that arrive while no callback
        // is set are dropped.
        if (data instanceof ImageLoaderResult) {
            if (callback != null) {
                callback.onImageloadCallback((ImageLoaderResult) data);
            }
        }
    }

    /**
     * The limit lives in a static field of Constant, so it is shared beyond this object; returning
     * the singleton allows chained calls.
     */
    public ImageloadManager setPicMaxNum(int num) {
        Constant.num = num;
        return instance;
    }

    public int getPicMaxNum() {
        return Constant.num;
    }

    /**
     * Removes by equals from the shared selection list, returning false if no element matched.
     */
    public boolean delImageItem(ImageItem imageItem) {
        return SelectBox.getInstance().getList().remove(imageItem);
    }

    /**
     * An index outside the list makes remove throw, and the result is also false when the removed
     * element was null.
     */
    public boolean delImageItem(int index) {
        return SelectBox.getInstance().getList().remove(index) != null;
    }

    /**
     * For example, a first call with an activity creates the manager, and a second call with
     * another activity keeps the same manager with the new context.
     */
    public static ImageloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageloadManager(context);
        } else {
            instance.setContext(context);
        }
        return instance;
    }

    /**
     * Until this runs, uid stays 0 and every post goes to the field's default address.
     */
    public ImageloadManager init(long uid, String uploadUrl) {
        this.uid = uid;
        this.uploadUrl = uploadUrl;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only the memory cache is cleared, so the loader stays usable, unlike recycle.
     */
    public void gc() {
        if (null != imageLoader)
            imageLoader.clearMemoryCache();
    }

    /**
     * After this, instance is null and the manager no longer observes notifications, so old
     * references should not be used.
     */
    public void recycle() {
        imageLoader.clearMemoryCache();
        imageLoader.stop();
        context = null;
        instance = null;
        SelectBox.getInstance().recycle();
        PhotoNotifyCenter.getInstance().deleteObserver(this);
    }

    /**
     * With no selected images this returns without calling the callback.
     */
    public void upload(final OnImageListUploadCallback callback) {
        final List<ImageItem> inList = AlbumHelper.getHelper().getSelectBitmap();
        if (inList == null || inList.size() == 0) {
            return;
        }
        toUploadFile(inList, callback);
    }

    /**
     * The callback runs only on failure, with code -1, either when the reply is null or when the
     * post throws; a successful reply is not reported.
     */
    public void toUploadFile(final ImageItem item, final OnImageUploadCallback uploadCallback) {
        if (item == null) {
            return;
        }
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("uid", uid);
            params.put("type", "1");
            LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
            File file = new File(item.getImagePath());
            // The file name is the form key, so one item gives one part.
            files.put(file.getName(), file);
            UploadControl.post(uploadUrl, params, files, new UploadControl.OnUploadCallBack() {
                @Override
                public void onUploadCallBack(String msg) {
                    // A null response means the upload failed
                    if (msg == null && null != uploadCallback) {
                        uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
                    }
                }

            });
        } catch (IOException e) {
            if (null != uploadCallback) {
                uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
            }
            return;
        } catch (OutOfMemoryError e) {
            if (null != uploadCallback) {
                uploadCallback.onImageUploadCallback(item, -1, "文件上传错误");
            }
            return;
        }
    }

    public void toUploadFile(final List<ImageItem> list, final OnImageListUploadCallback uploadCallback) {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("uid", uid);
            params.put("type", "1");
            // LinkedHashMap keeps the files in list order. A repeated file name gets a prefixed
            // key, so the map holds one file per item.
            Map<String, File> files = new LinkedHashMap<String, File>();
            for (int i = 0; i < list.size(); i++) {
                ImageItem item = list.get(i);
                File file = new File(item.getImagePath());
                String key = file.getName();
                // For example, two items both named a.jpg give the keys a.jpg and 1_a.jpg; if
                // 1_a.jpg were already taken, the key would become 1_1_a.jpg.
                while (files.containsKey(key)) {
                    key = i + "_" + key;
                }
                files.put(key, file);
            }
            UploadControl.post(uploadUrl, params, files, new UploadControl.OnUploadCallBack() {
                @Override
                public void onUploadCallBack(String s) {
                    // A null response means the upload failed
                    if (s == null && null != uploadCallback) {
                        uploadCallback.onImageListUploadCallback(false, list);
                    } else if (null != uploadCallback) {
                        // imginfo pairs with the list by position; a short or unreadable answer is a failure.
                        boolean success = false;
                        try {
                            // A missing data object gives a NullPointerException, and fewer
                            // imginfo entries than items give an index exception; both land in the
                            // catch. Items before the failure keep their new urls even though
                            // success stays false.
                            ImageInfo[] infos = new Gson().fromJson(s, UploadResult.class).getData().getImginfo();
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setUrl(infos[i].getImg());
                                list.get(i).setMiniurl(infos[i].getMiniimg());
                            }
                            success = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The callback gets the same list instance that was passed in, now
                        // carrying any urls that were set.
                        uploadCallback.onImageListUploadCallback(success, list);
                    }
                }

            });
        } catch (IOException e) {
            if (null != uploadCallback) {
                uploadCallback.onImageListUploadCallback(false, list);
            }
            return;
        } catch (OutOfMemoryError e) {
            if (null != uploadCallback) {
                uploadCallback.onImageListUploadCallback(false, list);
            }
            return;
        }
    }

    public interface OnImageChooseCallback {
        void onImageloadCallback(ImageLoaderResult imageLoaderResult);

    }

    public interface OnImageUploadCallback {
        void onImageUploadCallback(ImageItem imageItem, int code, String msg);
    }

    /**
     * Only code in this package can implement this interface.
     */
    interface OnImageListUploadCallback {
        void onImageListUploadCallback(boolean isSuccess, List<ImageItem> list);
    }

    /**
     * Gson fills these fields by name from the reply, so each field name must match a JSON key;
     * the upload code reads only data, not code or codeMsg.
     */
    class UploadResult {
        private int code;//状态码
        private UploadData data;//返回数据
        private String codeMsg;//返回提示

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
     * Entry i of imginfo supplies the url and miniurl of item i in the uploaded list.
     */
    class ImageInfo {
        private String img;//图片地址
        private String miniimg;//小图地址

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


}
