package com.dortefen.jiazheng.utils;

import com.easemob.util.ImageUtils;
import com.ralsario.onlineservice.utils.OnlineEaseImageUtils;

/**
 * Where the chat keeps a picture and its thumbnail on this device, by their remote names.
 */
public class EaseImageUtils extends ImageUtils {

	public static String getImageUrl(String remoteUrl) {
		return OnlineEaseImageUtils.getImagePath(remoteUrl);
	}

	public static String getThumbnailPath(String thumbnailUrl) {
		return OnlineEaseImageUtils.getThumbnailImagePath(thumbnailUrl);
	}
}
