/*
 * Hashes text with MD5 and renders the digest as hex.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /** MD5 of the UTF-8 bytes, as 32 lower-case hex digits. */
    public static String encode(String text) {
        // Null hashes the same as the empty string.
        if (text == null) {
            text = "";
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The masks keep each nibble in 0–15 despite sign extension: byte 0xAB (value -85)
                // gives 0xA then 0xB, written "ab".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
