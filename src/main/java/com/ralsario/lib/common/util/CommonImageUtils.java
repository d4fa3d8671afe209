/*
 * Loads network images into Fresco SimpleDraweeViews. GIFs play through an auto-playing
 * controller. URLs on two CDN hosts are first rewritten into resize or webp query parameters.
 * Other image views are left untouched.
 */
package com.ralsario.lib.common.util;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.regex.Pattern;

public class CommonImageUtils {

    /**
     * Matches an '@' followed by word characters; replaceAll below swaps every such run.
     */
    static Pattern suffixPattern = Pattern.compile("@\\w+");
    static Pattern heightFirstPattern = Pattern.compile("@\\d+h_\\d+w$");//形如094331@400h_100w
    static Pattern widthFirstPattern = Pattern.compile("@\\d+w_\\d+h$");//形如094331@100w_400h

    /**
     * 加载网络图片
     * 默认采用webp
     */
    public static void loadNetImage(ImageView target, String url) {
        // A null url loads nothing; any URL containing ".gif" takes the animated path whatever its
        // host.
        if (url != null) {
            if(url.contains(".gif")){
                loadNetGifImage(target, url);
            }else if (url.contains("images.cdn-host.example") || url.contains("static.cdn-host.example")) {
                if (suffixPattern.matcher(url).find()) {
                    // For example, x@400h_100w: the text between '@' and the last 'h' is 400, and
                    // between the last '_' and the last 'w' is 100, giving
                    // x?x-oss-process=image/resize,m_lfit,h_400,w_100. x@100w_400h likewise gives
                    // w_100,h_400. An '@' suffix matching neither form is kept as is.
                    if (heightFirstPattern.matcher(url).find()) {
                        // 如果形如094331@400h_100w格式的图片，转换为阿里云格式(eg.阿里云格式为：xxxxx?x-oss-process=image/resize,m_lfit,h_150,w_150)
                        url = suffixPattern.matcher(url).replaceAll("?x-oss-process=image/resize,m_lfit,h_"
                                + url.substring(url.indexOf("@") + 1, url.lastIndexOf("h")) + ",w_"
                                + url.substring(url.lastIndexOf("_") + 1, url.lastIndexOf("w")));
                    } else if (widthFirstPattern.matcher(url).find()) {
                        // 如果形如094331@400w_100h格式的图片，转换为阿里云格式(eg.阿里云格式为：xxxxx?x-oss-process=image/resize,m_lfit,w_150,h_150)
                        url = suffixPattern.matcher(url).replaceAll("?x-oss-process=image/resize,m_lfit,w_"
                                + url.substring(url.indexOf("@") + 1, url.lastIndexOf("w")) + ",h_"
                                + url.substring(url.lastIndexOf("_") + 1, url.lastIndexOf("h")));
                    }
                } else if(url.contains("?x-oss-process=image")){
                    // An existing processing query gets webp and lossless steps appended to it.
                    url += "/format,webp/quality,lossless";
                } else {
                    url += "?x-oss-process=image/format,webp/quality,lossless";//默认正常的图片都采用webp
                }
            }
            // Views that are not Fresco views are ignored, so a plain ImageView shows nothing
            // here.
            if(target instanceof SimpleDraweeView) {
                ((SimpleDraweeView)target).setImageURI(Uri.parse(url));
            }
        }
    }

    /**
     * 加载网络的gif图片
     */
    private static void loadNetGifImage(ImageView target, String url){
        if(target instanceof SimpleDraweeView) {
            // Uses the raw URL without CDN rewriting, and the animation starts once the image has
            // loaded.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(url).build();
            ((SimpleDraweeView)target).setController(controller);
        }
    }

}
