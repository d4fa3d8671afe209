/*
 * Turns emoji codes inside a SpannableString into inline bitmaps. On first use it builds one
 * alternation regex from the non-empty keys of EmojiUtils.EMPTY_MAP and caches it in emojiReg.
 * Each match whose name maps to a drawable id gets an ImageSpan, and the same SpannableString is
 * changed in place and returned.
 */
package lib.wuba.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.ralsario.lib.common.util.CommonStringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式匹配字符串工具类
 */
public class RegularUotils {
	/**
	 * Cached pattern text; it is built only while it is empty, so later changes to the map are not
	 * picked up.
	 */
	public static String emojiReg = "";

	/**
	 * 匹配字符串emojireg.
	 */
	public static SpannableString matcherEmojiRej(Context context,
			SpannableString content, int size) {
		if (CommonStringUtils.isEmptyNull(emojiReg)) {
			Iterator it = EmojiUtils.EMPTY_MAP.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				if (!((String) entry.getKey()).isEmpty()) {
					// Keys "[a]" and "[b]" give "[a]|[b]|"; the trailing bar is then cut and the
					// brackets escaped, giving \[a\]|\[b\] so they match literally.
					emojiReg += (String) entry.getKey() + "|";
				}
			}
			if (emojiReg.endsWith("|")) {
				emojiReg = emojiReg.substring(0, emojiReg.length() - 1)
						.replaceAll("\\[", "\\\\[").replaceAll("\\]", "\\\\]");
			}
		}
		Pattern sinaPattern = Pattern.compile(emojiReg);
		Matcher matcher = sinaPattern.matcher(content);
		while (matcher.find()) {
			String rePlace = matcher.group();
			int start = matcher.start();
			Integer imgIdByName = EmojiUtils.getImgIdByName(rePlace);
			if (imgIdByName != null) {
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						imgIdByName.intValue());
				// Each image is scaled to size by size pixels, and the span covers exactly the
				// matched text; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
				// span.
				bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
				ImageSpan span = new ImageSpan(context, bitmap);
				content.setSpan(span, start, start + rePlace.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return content;
	}

}
