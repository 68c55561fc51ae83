/*
 * Lets the user take or pick a picture and turns it into a reduced JPEG file. showDialog leads to
 * openCameraImage or openLocalImage, which start the system activity. The caller's
 * onActivityResult then takes the Uri from imageUriFromCamera or from the result data and passes
 * it to saveBitmapFile. Its worker thread decodes the picture through decode and readInto and
 * reports back through the given Handler. getRealFilePath and compressImage serve callers that
 * hold a path instead.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picking a picture: from the camera (request code 1, the picture lands at imageUriFromCamera)
 * or the gallery (request code 0, the picture is the result's data). saveBitmapFile then makes
 * a reduced JPEG copy in the app's cache and posts its path as message 39321 (0x9999).
 */
public class ImageChooseUtil {

    public static final int REQUEST_LOCAL = 0;
    public static final int REQUEST_CAMERA = 1;
    /**
     * The message's obj is the saved file path, or an empty string when nothing could be saved.
     */
    public static final int MSG_IMAGE_SAVED = 0x9999;
    /**
     * Longest side, in pixels, that a decoded picture is reduced to; power-of-two sampling may
     * land below it.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Shared static state: set by openCameraImage before the camera starts, and read by the caller
     * once the REQUEST_CAMERA result arrives; a second camera request overwrites it.
     */
    public static Uri imageUriFromCamera;

    public static void showDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera entry and item 1 the gallery entry, matching the
                        // array order.
                        if (which == 0) {
                            openCameraImage(activity);
                        } else {
                            openLocalImage(activity);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static void openCameraImage(Activity activity) {
        // An empty media store record is created first so the camera writes its full picture there
        // rather than returning only a thumbnail.
        imageUriFromCamera = activity.getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void openLocalImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_LOCAL);
    }

    /** The file path of a file: or content: Uri; null when it has none. */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a plain path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Other schemes are resolved through the media store's DATA column; an empty cursor leaves
        // the result null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /** Reads the picture behind uri on a worker thread, writes a reduced JPEG, posts its path. */
    public static void saveBitmapFile(final Context context, final Uri uri, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    Bitmap bm = decode(context, uri);
                    if (bm != null) {
                        // The millisecond timestamp in the name keeps saves made at different
                        // moments from overwriting each other in the cache directory.
                        File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
                        OutputStream out = new FileOutputStream(file);
                        try {
                            bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
                        } finally {
                            out.close();
                        }
                        path = file.getAbsolutePath();
                    }
                } catch (IOException e) {
                    path = null;
                }
                // The message is sent for both a saved picture and a caught failure, so the
                // receiver must treat an empty path as failure.
                handler.sendMessage(handler.obtainMessage(MSG_IMAGE_SAVED, path == null ? "" : path));
            }
        }).start();
    }

    /** The picture at filePath, scaled down to at most 1280 px a side; null for an http address. */
    public static Bitmap compressImage(Context context, String filePath) throws FileNotFoundException {
        // filePath must not be null; any path starting with http is refused rather than
        // downloaded.
        if (filePath.startsWith("http")) {
            return null;
        }
        return decode(context, Uri.fromFile(new File(filePath)));
    }

    private static Bitmap decode(Context context, Uri uri) throws FileNotFoundException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        readInto(context, uri, opts);
        // The first pass reads only the dimensions; the sample size then doubles while the longest
        // side still exceeds 1280. For 4000×3000 the side goes 4000 → 2000 → 1000, so inSampleSize
        // is 4 and the result is about 1000×750.
        int side = Math.max(opts.outWidth, opts.outHeight);
        opts.inSampleSize = 1;
        while (side / opts.inSampleSize > MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        // The full decode opens a fresh stream, since the bounds pass consumed its own.
        return readInto(context, uri, opts);
    }

    private static Bitmap readInto(Context context, Uri uri, BitmapFactory.Options opts) throws FileNotFoundException {
        // file: Uris are read straight from disk; any other scheme goes through the content
        // resolver.
        InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
