/*
 * Converts between network images, Bitmaps and byte arrays; each method returns null instead of
 * throwing when its input is missing or cannot be decoded.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

    /** Downloads an image (blocking; call off the main thread); null when it can't be had. */
    public static Bitmap getBitmap(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            // Any failure here, including an HTTP error status (which makes getInputStream throw),
            // lands in the catch below and yields null.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            InputStream in = conn.getInputStream();
            try {
                // decodeStream itself returns null when the bytes are not a decodable image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** PNG bytes of a bitmap; null for null. */
    public static byte[] bmp2byte(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on it.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap byte2bmp(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // Null also comes back when the bytes are not an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
