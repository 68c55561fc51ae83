// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: file download over
// HttpURLConnection on a worker thread, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /** The message a resumed download gets when the server has no bytes left to send (416). */
    public static final String DOWNLOADED_COMPLETELY = "maybe the file has downloaded completely";

    private static final int TIMEOUT_MS = 15000;
    private static final long PROGRESS_STEP = 64 * 1024;

    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Downloads url into target. autoResume: when target already holds bytes, asks for the rest
     * with a Range header (a server that ignores it sends the whole file again). autoRename: when
     * the reply names a file (Content-Disposition filename), the finished file is renamed to it in
     * the same folder.
     */
    public void download(final String url, final String target, final boolean autoResume,
                         final boolean autoRename, final RequestCallBack<File> callBack) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // Each call starts a new thread and download returns nothing, so a caller cannot cancel
        // it. xUtils 2 queues downloads on a shared thread pool and returns an HttpHandler that
        // can stop them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url, new File(target), autoResume, autoRename, callBack);
            }
        }, "xutils-download").start();
    }

    private void fetch(String url, File file, boolean autoResume, boolean autoRename,
                       final RequestCallBack<File> callBack) {
        HttpURLConnection conn = null;
        try {
            long have = autoResume && file.isFile() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int status = conn.getResponseCode();
            if (status == 416) {
                fail(callBack, new HttpException(status, conn.getResponseMessage(), null), DOWNLOADED_COMPLETELY);
                return;
            }
            if (status >= 300) {
                fail(callBack, new HttpException(status, conn.getResponseMessage(), null), conn.getResponseMessage());
                return;
            }
            boolean append = have > 0 && status == 206;
            if (!append) {
                have = 0;
            }
            long length = conn.getContentLength();
            final long total = length >= 0 ? have + length : -1;
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                long current = have;
                long reported = current;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    // This stub throttles onLoading by bytes, one report per 64 KiB. xUtils 2
                    // throttles it by time, using the callback's rate, which is 1000 ms by
                    // default.
                    if (current - reported >= PROGRESS_STEP) {
                        reported = current;
                        progress(callBack, total, current);
                    }
                }
                progress(callBack, total, current);
            } finally {
                out.close();
                in.close();
            }
            File result = file;
            if (autoRename) {
                String name = fileName(conn.getHeaderField("Content-Disposition"));
                if (name != null) {
                    File renamed = new File(file.getParentFile(), name);
                    if (!renamed.equals(file) && (!renamed.exists() || renamed.delete()) && file.renameTo(renamed)) {
                        result = renamed;
                    }
                }
            }
            final ResponseInfo<File> info = new ResponseInfo<File>(result);
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(info);
                }
            });
        } catch (IOException e) {
            fail(callBack, new HttpException(0, e.getMessage(), e), String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** A total the server did not tell is reported as the bytes held, so progress reads 100%. */
    private void progress(final RequestCallBack<File> callBack, final long total, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total > 0 ? total : Math.max(current, 1), current, false);
            }
        });
    }

    private void fail(final RequestCallBack<File> callBack, final HttpException error, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    static String fileName(String disposition) {
        if (disposition == null) {
            return null;
        }
        for (String part : disposition.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("filename=")) {
                String name = p.substring("filename=".length()).replace("\"", "").trim();
                name = new File(name).getName();
                return name.length() == 0 ? null : name;
            }
        }
        return null;
    }
}
