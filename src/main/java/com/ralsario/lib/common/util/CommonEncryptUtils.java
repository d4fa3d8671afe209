package com.ralsario.lib.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密相关工具类
 */
public class CommonEncryptUtils {

    /**
     * Static helpers only; construction always throws.
     */
    private CommonEncryptUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 采用小写的MD5加密
     *
     * @param data The data.
     * @return the md5 string in lowercase
     */
    public static String encryptMD5ToString(final String data) {
        // getBytes() uses the platform default charset. A null data throws NullPointerException.
        return encryptMD5ToString(data.getBytes(), false);
    }

    /**
     * 进行MD5加密
     *
     * @param data        The data.
     * @param isUpperCase True to use upper case, false otherwise.
     * @return the md5 string
     */
    public static String encryptMD5ToString(final String data, final boolean isUpperCase) {
        return encryptMD5ToString(data.getBytes(), isUpperCase);
    }

    /**
     * 进行MD5加密
     *
     * @param data The data.
     * @param salt The salt.
     * @return the md5 string in lowercase
     */
    public static String encryptMD5ToString(final String data, final String salt) {
        return encryptMD5ToString(data, salt, false);
    }

    /**
     * 进行MD5加密
     *
     * @param data        The data.
     * @param salt        The salt.
     * @param isUpperCase True to use upper case, false otherwise.
     * @return the md5 string
     */
    public static String encryptMD5ToString(final String data,
                                            final String salt,
                                            final boolean isUpperCase) {
        // The salt is appended to the text before hashing, so data "a" with salt "b" hashes "ab".
        // A null salt becomes the text "null".
        return isUpperCase
                ? CommonConvertUtils.bytes2HexStringUppercase(encryptMD5((data + salt).getBytes()))
                : CommonConvertUtils.bytes2HexStringLowercase(encryptMD5((data + salt).getBytes()));
    }

    /**
     * 进行MD5加密
     *
     * @param data        The data.
     * @param isUpperCase True to use upper case, false otherwise.
     * @return the md5 string
     */
    public static String encryptMD5ToString(final byte[] data, final boolean isUpperCase) {
        return isUpperCase
                ? CommonConvertUtils.bytes2HexStringUppercase(encryptMD5(data))
                : CommonConvertUtils.bytes2HexStringLowercase(encryptMD5(data));
    }

    /**
     * 进行MD5加密
     *
     * @param data The data.
     * @param salt The salt.
     * @return the md5 string in lowercase
     */
    public static String encryptMD5ToString(final byte[] data, final byte[] salt) {
        // Null data or salt returns null instead of throwing.
        if (data == null || salt == null) return null;
        return encryptMD5ToString(data, salt, false);
    }

    /**
     * 进行MD5加密
     *
     * @param data        The data.
     * @param salt        The salt.
     * @param isUpperCase True to use upper case, false otherwise.
     * @return the md5 string
     */
    public static String encryptMD5ToString(final byte[] data,
                                            final byte[] salt,
                                            final boolean isUpperCase) {
        if (data == null || salt == null) return null;
        // Salt bytes follow data bytes, matching the data + salt order of the String overload.
        byte[] dataSalt = new byte[data.length + salt.length];
        System.arraycopy(data, 0, dataSalt, 0, data.length);
        System.arraycopy(salt, 0, dataSalt, data.length, salt.length);
        return isUpperCase
                ? CommonConvertUtils.bytes2HexStringUppercase(encryptMD5(dataSalt))
                : CommonConvertUtils.bytes2HexStringLowercase(encryptMD5(dataSalt));
    }

    /**
     * 进行MD5加密
     *
     * @param data The data.
     * @return the bytes
     */
    public static byte[] encryptMD5(final byte[] data) {
        // Null or empty input yields null, not the digest of zero bytes.
        return hashTemplate(data, "MD5");
    }

    /**
     * 通过文件路径换取小写的MD5字符串
     *
     * @param filePath The path of file.(文件路径)
     * @return the md5 string in lowercase
     */
    public static String encryptMD5File2String(final String filePath) {
        // Paths rejected by isSpace become a null File, which gives a null digest.
        return encryptMD5File2String(CommonStringUtils.isSpace(filePath) ? null : new File(filePath));
    }

    /**
     * 通过文件路径换取MD5字节
     *
     * @param filePath The path of file.(文件路径)
     * @return the md5 bytes
     */
    public static byte[] encryptMD5File(final String filePath) {
        return encryptMD5File(CommonStringUtils.isSpace(filePath) ? null : new File(filePath));
    }

    /**
     * 通过文件换取小写的MD5字符串
     *
     * @param file The file.
     * @return the md5 string in lowercase
     */
    public static String encryptMD5File2String(final File file) {
        return CommonConvertUtils.bytes2HexStringLowercase(encryptMD5File(file));
    }

    /**
     * 通过文件换取MD5字节
     *
     * @param file The file.
     * @return the md5 bytes
     */
    public static byte[] encryptMD5File(final File file) {
        if (file != null) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                DigestInputStream digestInputStream = new DigestInputStream(fis, md5);
                // The read data is discarded. DigestInputStream updates the digest on each read,
                // using a 256 KiB buffer.
                byte[] buffer = new byte[1024 * 256];
                while (true) {
                    // read returns -1 at end of stream, which ends the loop.
                    if (!(digestInputStream.read(buffer) > 0)) break;
                }
                return digestInputStream.getMessageDigest().digest();
            } catch (NoSuchAlgorithmException | IOException e) {
                e.printStackTrace();
            } finally {
                // Only fis is closed, because the digest stream just wraps it.
                CommonCloseUtils.closeIO(fis);
            }
        }
        return null;
    }

    /**
     * 算法模板
     *
     * @param data      The data.
     * @param algorithm The name of algorithm.
     * @return the bytes
     */
    private static byte[] hashTemplate(final byte[] data,
                                       final String algorithm) {
        // Null or empty input returns null before any digest is made.
        if (data == null || data.length <= 0) return null;
        byte[] hash = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(data);
            hash = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }
}
