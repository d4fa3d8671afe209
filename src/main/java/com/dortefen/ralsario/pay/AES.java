package com.dortefen.ralsario.pay;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding) for the pay parameters. The key is the MD5 of the key text given;
 * the cipher text travels as Base64.
 */
public class AES {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private final SecretKeySpec mKey;

    public AES(String key) throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        mKey = new SecretKeySpec(raw, "AES");
    }

    /** Encrypts the bytes and gives the cipher text in Base64. */
    public String encrypt(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, mKey);
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }

    /** Decrypts Base64 cipher text made by encrypt and reads the result as UTF-8. */
    public String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, mKey);
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
    }
}
