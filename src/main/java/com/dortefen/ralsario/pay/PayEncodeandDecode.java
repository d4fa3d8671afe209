/*
 * AES string helpers: the key text is Base64-encoded from UTF-8 before the cipher is built, and
 * any exception yields an empty string.
 */
package com.dortefen.ralsario.pay;

public class PayEncodeandDecode {

	public static String encode(String key, String data) {
		String result = "";
		try {
			key = Base64Encoder.encode(key.getBytes("UTF-8"));
			AES aes = new AES(key);
		
			result = aes.encrypt(data.getBytes("UTF-8"));
		} catch (Exception e) {}
		return result;
	}
	
	public static String decode(String key, String data) {
		String result = "";
		try {
			// Derives the key exactly as encode does.
			key = Base64Encoder.encode(key.getBytes("UTF-8"));
			AES aes = new AES(key);
			data = Base64Encoder.encode(data.getBytes("UTF-8"));
			data = Base64Decoder.decode(data);
			result = aes.decrypt(data);
		} catch (Exception e) {}
		return result;
	}
	
}
