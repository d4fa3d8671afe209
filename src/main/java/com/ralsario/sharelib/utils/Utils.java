/*
 * Helpers behind the share panel. They parse share JSON with fastjson and turn its panel entries
 * into ShareItem lists for the main panel and the QR-code panel. Other helpers find the QR-code
 * panel's data, tag share links with a channel parameter, encode bitmaps for the WeChat SDK, cache
 * child views, throttle clicks and request storage permission. The item builders ask ShareToWx and
 * ShareToWeiBo once per call whether each app is usable and stamp that on the matching items. The
 * parse, list and lookup helpers return null or an empty list for null input instead of throwing.
 */
package com.ralsario.sharelib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ralsario.sharelib.bean.PanelBean;
import com.ralsario.sharelib.bean.PanelDataBean;
import com.ralsario.sharelib.bean.ShareBean;
import com.ralsario.sharelib.bean.ShareItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Utils
{
    /**
     * Time of the last isRepeatClick call, shared by all callers; it starts at 0, so the first
     * call is never a repeat.
     */
    private static long timestamp;

    /**
     * 防止重复点击
     *
     * @return true：重复点击，false：非重复点击
     */
    public static boolean isRepeatClick()
    {
        // A call counts as a repeat when under 1000 ms have passed since the previous call. The
        // stamp is refreshed on every call, repeats included, so taps spaced 800 ms apart keep
        // returning true.
        boolean isRepeat = System.currentTimeMillis() - timestamp < 1000;
        timestamp = System.currentTimeMillis();
        return isRepeat;
    }

    public static void generateQrCode(ImageView img, String linkUrl)
    {
        // An empty link or a missing view leaves everything untouched, and a null bitmap from
        // QRCodeUtils leaves the view unchanged.
        if (TextUtils.isEmpty(linkUrl) || img == null)
        {
            return;
        }

        Bitmap bitmap = QRCodeUtils.createCode(linkUrl);
        if (bitmap != null)
        {
            img.setImageBitmap(bitmap);
        }
    }

    public static ShareBean parseShareBean(String shareData)
    {
        // Returns null both for empty input and for JSON that fastjson cannot map; the exception
        // is only printed.
        if (!TextUtils.isEmpty(shareData))
        {
            try
            {
                return JSON.parseObject(shareData, ShareBean.class);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static ArrayList<ShareItem> getShareItems(final Activity activity, ShareBean shareBean)
    {
        ArrayList<ShareItem> shareItems = new ArrayList<>();

        if (shareBean == null || activity == null)
        {
            return shareItems;
        }

        // Each support check runs once per call, before the loop, and its result is reused for
        // every matching item.
        boolean isSupportWeChat = ShareToWx.isSupported(activity);
        boolean isSupportWeiBo = ShareToWeiBo.isSupported(activity);

        if (shareBean != null)
        {
            List<PanelBean> panelBeans = shareBean.getPanels();
            if (panelBeans != null && panelBeans.size() > 0)
            {
                String panelKey;
                ShareItem shareItem;
                for (PanelBean panelBean : panelBeans)
                {
                    panelKey = panelBean.getPanelKey();
                    shareItem = new ShareItem();
                    // Panels with an empty key are skipped, and the remaining panels keep their
                    // order.
                    if (!TextUtils.isEmpty(panelKey))
                    {
                        // Keys map to share types 1 to 6 in this order: timeline, chat, Weibo, QR
                        // code, copy link, save photo. Only the WeChat and Weibo types get an
                        // app-support flag. A key not listed here still produces an item, with its
                        // type left at the ShareItem default.
                        if ("weixin_friends".equals(panelKey))
                        {   // 微信朋友圈
                            shareItem.setShareType(1);
                            shareItem.setAppSupported(isSupportWeChat);
                        }
                        else if ("weixin_chat".equals(panelKey))
                        {   // 微信聊天
                            shareItem.setShareType(2);
                            shareItem.setAppSupported(isSupportWeChat);
                        }
                        else if ("sinaweibo".equals(panelKey))
                        {   // 微博
                            shareItem.setShareType(3);
                            shareItem.setAppSupported(isSupportWeiBo);
                        }
                        else if ("share_qrcode".equals(panelKey))
                        {   // 二维码
                            shareItem.setShareType(4);
                        }
                        else if ("copylink".equals(panelKey))
                        {   // 复制链接
                            shareItem.setShareType(5);
                        }
                        else if ("save_photo".equals(panelKey))
                        {   // 保存相册
                            shareItem.setShareType(6);
                        }

                        if (shareItem != null)
                        {
                            // Each item keeps its own panel, so later share actions can reach the
                            // panel's data.
                            shareItem.setPanelBean(panelBean);
                            shareItems.add(shareItem);
                        }
                    }
                }
            }
        }

        return shareItems;
    }

    public static ArrayList<ShareItem> getShareItemsOfQRCode(final Activity activity, PanelDataBean panelDataBean)
    {
        ArrayList<ShareItem> shareItems = new ArrayList<>();
        // Uses the same mapping as getShareItems, but share_qrcode and copylink are not listed
        // here, so panels with those keys become items with the default type.
        if (panelDataBean == null || activity == null)
        {
            return shareItems;
        }

        boolean isSupportWeChat = ShareToWx.isSupported(activity);
        boolean isSupportWeiBo = ShareToWeiBo.isSupported(activity);

        List<PanelBean> panelBeans = panelDataBean.getPanels();
        if (panelBeans != null)
        {
            String panelKey;
            ShareItem shareItem;
            for (PanelBean panelBean : panelBeans)
            {
                panelKey = panelBean.getPanelKey();
                shareItem = new ShareItem();
                if (!TextUtils.isEmpty(panelKey))
                {
                    if ("weixin_friends".equals(panelKey))
                    {      // 微信朋友圈
                        shareItem.setShareType(1);
                        shareItem.setAppSupported(isSupportWeChat);
                    }
                    else if ("weixin_chat".equals(panelKey))
                    {      // 微信聊天
                        shareItem.setShareType(2);
                        shareItem.setAppSupported(isSupportWeChat);
                    }
                    else if ("sinaweibo".equals(panelKey))
                    {   // 微博
                        shareItem.setShareType(3);
                        shareItem.setAppSupported(isSupportWeiBo);
                    }
                    else if ("save_photo".equals(panelKey))
                    {   // 保存相册
                        shareItem.setShareType(6);
                    }

                    if (shareItem != null)
                    {
                        shareItem.setPanelBean(panelBean);
                        shareItems.add(shareItem);
                    }
                }
            }
        }

        return shareItems;
    }

    public static PanelDataBean getQRCodeData(ShareBean shareBean)
    {
        PanelDataBean panelDataBean = null;
        if (shareBean != null)
        {
            List<PanelBean> panels = shareBean.getPanels();
            if (panels != null)
            {
                // Returns the data of the first panel keyed share_qrcode and ignores any later
                // match. Returns null when no such panel exists or when its data is null.
                for (PanelBean panelBean : panels)
                {
                    String panelKey = panelBean.getPanelKey();
                    if (TextUtils.isEmpty(panelKey))
                    {
                        continue;
                    }

                    if ("share_qrcode".equals(panelKey))
                    {
                        panelDataBean = panelBean.getPanelData();
                        break;
                    }
                }
            }
        }
        return panelDataBean;
    }

    /**
     * 通过holder模式，减少findViewById开销
     */
    public static class ViewHolder
    {
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id)
        {
            // Child views are cached in a SparseArray stored as the view's tag, so that tag must
            // hold nothing else or this cast fails with ClassCastException.
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null)
            {
                viewHolder = new SparseArray<>();
                view.setTag(viewHolder);
            }

            // On a miss, or when the cached value is null, findViewById runs again and its result
            // is stored for the next lookup of the same id.
            View childView = viewHolder.get(id);
            if (childView == null)
            {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }

            return (T) childView;
        }
    }

    public static byte[] bmpToJpegByteArray(Bitmap bitmap, boolean needRecycle)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG at quality 10 keeps the thumbnail bytes small. The bitmap is recycled only after
        // compress has written them out, so the bitmap must not already be recycled.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, output);
        if (needRecycle)
        {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try
        {
            output.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle)
        {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try
        {
            output.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 给分享链接带一上渠道参数
     */
    public static String addShareLogKey(ShareItem shareItem, String logKey)
    {
        // Returns "" when the item, its panel or its panel data is missing; otherwise returns the
        // link as stored, which stays null or empty if there was none.
        String linkUrl = "";
        if (shareItem != null)
        {
            PanelBean panelBean = shareItem.getPanelBean();
            if (panelBean != null)
            {
                PanelDataBean panelDataBean = panelBean.getPanelData();
                if (panelDataBean != null)
                {
                    linkUrl = panelDataBean.getLinkUrl();
                    if (!TextUtils.isEmpty(linkUrl))
                    {
                        linkUrl = addParam(linkUrl, "hmsr=" + logKey);
                        // The panel data is changed in place, so later readers of this item's
                        // link, such as shareWebPage2WeChat, get the tagged link.
                        panelDataBean.setLinkUrl(linkUrl);
                    }
                }
            }
        }
        return linkUrl;
    }

    public static String addParam(String url, String param)
    {
        if (TextUtils.isEmpty(url))
        {
            // A null or empty URL gives null.
            return null;
        }

        // The append is skipped when the parameter name appears anywhere in the URL as a
        // substring, so repeated calls never duplicate it. For example, "page?id=3" with "hmsr=wx"
        // becomes "page?id=3&hmsr=wx", and a URL that already contains hmsr comes back unchanged.
        if (!url.contains(param.split("=")[0]))
        {
            if (url.contains("?"))
            {
                url = url + "&" + param;
            }
            else
            {
                url = url + "?" + param;
            }
        }

        return url;
    }

    public static boolean checkPermission(Activity activity)
    {
        boolean isPermitted = true;

        // Below API 23 the permission is granted at install time, so the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            boolean isWritePermit = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!isWritePermit)
            {
                String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Uses request code 1, and the outcome arrives later in the activity's
                // onRequestPermissionsResult. A false return therefore means only that a request
                // was made, not that it was denied.
                ActivityCompat.requestPermissions(activity, permissions, 1);
                isPermitted = false;
            }
        }

        return isPermitted;
    }
}
