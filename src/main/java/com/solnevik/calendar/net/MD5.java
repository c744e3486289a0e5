/*
 * Computes MD5 digests of strings and renders bytes as lowercase hex. A single MessageDigest,
 * created when the class loads, is shared by every call, which is why encode is synchronized.
 */
package com.solnevik.calendar.net;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {
    private static final String ALGORITHM = "MD5";
    private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static MessageDigest digest;

    static {
        try {
            digest = MessageDigest.getInstance(ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider fails class initialization instead of leaving digest null.
            throw new RuntimeException(ALGORITHM, e);
        }
    }

    private MD5() {
    }

    /**
     * 获取给定字符串md5的hex字符串
     *
     * @return hex string.
     */
    public static synchronized final String encode(String str) {
        String ret = "";
        if (!TextUtils.isEmpty(str)) {
            // digest() also resets the shared instance, so each call starts fresh. The string is
            // encoded with the platform default charset, and null or empty input gives an empty
            // string.
            ret = hexString(digest.digest(str.getBytes()));
        }
        return ret;
    }

    /**
     * Returns a lowercase hexadecimal string of the given bytes.
     */
    public static String hexString(byte[] data) {
        String ret = "";
        if (data != null && data.length > 0) {
            char[] chars = new char[data.length * 2];
            int index = 0;
            for (byte b : data) {
                // The byte is sign-extended to an int, so the mask after the shift keeps only the
                // high nibble: byte 0xAB gives 'a' and then 'b'.
                chars[index++] = HEX_DIGITS[b >>> 4 & 0xf];
                chars[index++] = HEX_DIGITS[b & 0xf];
            }
            ret = new String(chars);
        }
        return ret;
    }
}
