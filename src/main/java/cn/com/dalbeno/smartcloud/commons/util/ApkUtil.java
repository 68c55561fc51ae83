/*
 * Helpers for checking, downloading, installing and stopping app packages. checkApkExist answers
 * INSTALLED or UNINSTALLED from a package-manager lookup combined with a minimum version code.
 * downLoadFile fetches a URL into one fixed file in the app's external files directory and returns
 * it, or null on failure. installApk hands such a file to the system installer. killAppByPackage
 * asks the activity manager to end another package's background processes.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @function :APK更新并升级逻辑 封装库
 */
public class ApkUtil {
    /**
     * Root of external storage with a trailing slash, read once when the class loads.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory()
            .toString() + "/";

    /**
     * Lowest version code that checkApkExist treats as installed.
     */
    public static final int OPENDOORVERSIONCODE = 10;//开门门禁

    public static final int INSTALLED = 0;
    public static final int UNINSTALLED = 1;

    /**
     * Looks the package up once to read its version code. A missing package is caught and leaves
     * versionCode at 0.
     */
    public static int checkApkExist(Context context, String packageName) {
        int isOk = INSTALLED;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        int versionCode = 0;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty name, or a version below the threshold, gives UNINSTALLED; a package that was
        // not found lands here too through versionCode 0. For example, version 9 gives UNINSTALLED
        // and version 10 gives INSTALLED.
        if (TextUtils.isEmpty(packageName) || OPENDOORVERSIONCODE > versionCode) {
            isOk = UNINSTALLED;
        } else {
            // This second lookup only confirms the package still resolves; its returned info is
            // not used.
            try {
                pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                isOk = UNINSTALLED;
            }
        }
        return isOk;
    }

    public static void killAppByPackage(Context context, String packageName) {
        ActivityManager activityManger = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only background processes are affected, and the call needs the KILL_BACKGROUND_PROCESSES
        // permission.
        activityManger.killBackgroundProcesses(packageName);
    }

    public static void installApk(Context context, File f) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".apk", f), type);
        } else {
            intent.setDataAndType(Uri.fromFile(f), type);
        }
        context.startActivity(intent);
    }

    /**
     * Every call writes to the same zj.apk file, replacing any earlier download.
     */
    public static File downLoadFile(String httpUrl, Context context) {
        //下载函数
        //输入下载的url地址，传回下载下来的的File文件
        File tmpFile = new File(context.getExternalFilesDir(null), "zj.apk");
        URL url = null;
        try {
            url = new URL(httpUrl);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            // A malformed URL returns null before any file is opened.
            return null;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            fos = new FileOutputStream(tmpFile);
            byte buf[] = new byte[256];
            // getInputStream has already connected, so this connect call adds nothing.
            conn.connect();
            double count = 0;
            // Status codes of 400 and above return null; the file opened just above is left on
            // disk.
            if (conn.getResponseCode() >= 400) {
                return null;
            } else {
                // Copies 256-byte chunks until read returns zero or less, or the stream is null.
                while (count <= 100) {
                    if (is == null) {
                        break;
                    }
                    int numRead = is.read(buf);
                    if (numRead <= 0) {
                        break;
                    } else {
                        fos.write(buf, 0, numRead);
                    }
                }
            }
            // These closes run again in finally; closing a second time is harmless, and
            // closeQuietly swallows any error.
            conn.disconnect();
            fos.close();
            is.close();
        } catch (IOException e) {

            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            closeQuietly(fos);
            closeQuietly(is);
        }
        return tmpFile;

    }

    /**
     * Closes c when it is non-null and ignores IOException, so cleanup cannot replace the caller's
     * return value.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
