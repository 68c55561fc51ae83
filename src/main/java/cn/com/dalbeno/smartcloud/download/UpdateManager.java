/*
 * checkUpdate must run on the main thread, because it builds and shows the progress dialog there.
 * It then starts a plain thread that runs download, which first asks the server for the current
 * apkUrl and then streams the package into a cache file. Progress and the final result are posted
 * back through the main-looper handler. When the result arrives, the dialog is dismissed, and a
 * null file shows a failure toast while a file goes to install.
 */
package cn.com.dalbeno.smartcloud.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.OkHttpUtil;

/**
 * Downloads the new version (ver) of the app that the update prompt offered, showing the
 * progress, and hands the package to the installer. The download address is the apkUrl that the
 * app's version check (apkFront/getApkVersion, as in the settings screen) answers.
 */
public class UpdateManager {

    private final Activity activity;
    private final String ver;
    /**
     * The handler lets the download thread update the dialog and show toasts on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    public UpdateManager(Activity activity, String ver) {
        this.activity = activity;
        this.ver = ver;
    }

    public void checkUpdate() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("正在下载新版本 " + ver);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog cannot be dismissed by the user; it stays up until the download thread posts
        // its result.
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();
        new Thread() {
            public void run() {
                final File apk = download();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (apk == null) {
                            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                        } else {
                            install(apk);
                        }
                    }
                });
            }
        }.start();
    }

    private File download() {
        try {
            // The request parameter is DES-encoded and its '+' and '/' are percent-escaped so they
            // survive in the query string. The call is synchronous, which is acceptable because
            // download runs off the main thread.
            String reply = OkHttpUtil.getCall(ApiConst.APK_UPDATE + DESUtil.encode("DES_KEY_PLACEHOLDER",
                    JsonParam.getApkUpdate(activity.getString(R.string.app_id))).replace("+", "%2B").replace("/", "%2F"))
                    .execute().body().string();
            JSONObject version = new JSONObject(DESUtil.decode("DES_KEY_PLACEHOLDER", reply));
            // A reply code other than "00", including a missing one, ends the update as a failure.
            if (!"00".equals(version.optString("code"))) {
                return null;
            }
            String apkUrl = version.getJSONObject("data").getString("apkUrl");
            HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // getContentLength is -1 when the server sends no length; then no progress is posted
            // and the bar stays at 0.
            final int length = conn.getContentLength();
            // External cache is preferred, with internal cache used when external storage is
            // unavailable. The name carries the offered version, so ver "2.1" gives
            // SmartCloud_2.1.apk, and an earlier file of that name is overwritten.
            File apk = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
                    : activity.getCacheDir(), "SmartCloud_" + ver + ".apk");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                    done += n;
                    if (length > 0) {
                        // done is a long, so done * 100 cannot overflow for large packages; for
                        // example, 4096 of 8192 bytes gives 50. A progress update is posted for
                        // each chunk read.
                        final int percent = (int) (done * 100 / length);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setProgress(percent);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            return apk;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the file to the system installer.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no activity can handle the intent, or starting it throws, a toast shows the
            // file's path instead.
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "无法安装: " + apk.getPath(), Toast.LENGTH_SHORT).show();
        }
    }
}
