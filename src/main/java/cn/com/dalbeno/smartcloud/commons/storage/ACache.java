/*
 * Stores values as files under an "ACache" folder in the app's cache directory, one file per key:
 * objects through Java serialisation and bitmaps as PNG. Every get call makes a new instance over
 * the same folder, so values written by one instance are read by another and remain until the
 * cache directory is cleared. Read failures and missing keys both give null, while write failures
 * are only logged.
 */
package cn.com.dalbeno.smartcloud.commons.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small file cache in the app's cache folder: serialisable objects and bitmaps by key; the data
 * stays across instances and runs.
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File file(String key) {
        // The file name is the key's hashCode in hex, e.g. -1 gives "ffffffff". Keys with the same
        // hashCode share one file, and an object and a bitmap under one key overwrite each other.
        return new File(dir, Integer.toHexString(key.hashCode()));
    }

    public synchronized void put(String key, Serializable value) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file(key)));
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public synchronized void put(String key, Bitmap value) {
        if (value == null) {
            // A null bitmap leaves any file already stored under the key in place.
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file(key));
            // PNG ignores the quality value, so 100 only fills the parameter.
            value.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /** @return the object stored under key, or null */
    public synchronized Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(f));
            return in.readObject();
        } catch (Exception e) {
            // A corrupt file, a changed class or a bitmap stored under this key all read as null.
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** @return the bitmap stored under key, or null */
    public synchronized Bitmap getAsBitmap(String key) {
        File f = file(key);
        // decodeFile also gives null when the file is not an image, such as an object stored under
        // the same key.
        return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
    }
}
