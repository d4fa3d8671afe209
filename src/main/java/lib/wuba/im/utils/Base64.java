package lib.wuba.im.utils;

/**
 * Base64 of the message texts that travel over the channel.
 */
public class Base64 {

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
