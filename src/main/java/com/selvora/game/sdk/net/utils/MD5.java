/*
 * Turns any string into its MD5 digest, written as 32 lowercase hex characters. The text is
 * encoded as UTF-8 first, and each digest byte becomes two characters taken from the HEX table.
 */
package com.selvora.game.sdk.net.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 字符串(UTF-8)的MD5, 32位小写十六进制
     */
    public static String getMD5String(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // String.valueOf turns a null argument into the four-character text "null", so null
            // input is hashed as that text and never throws.
            byte[] bytes = digest.digest(String.valueOf(str).getBytes(Charset.forName("UTF-8")));
            char[] chars = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The mask drops sign extension. For byte 0xA7 (-89), -89 >> 4 is -6, and -6 &
                // 0x0f is 10, giving 'a'; the low nibble is 7, giving '7', so the result is "a7".
                chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception is wrapped instead of
            // being declared.
            throw new IllegalStateException(e);
        }
    }
}
