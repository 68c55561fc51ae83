/*
 * Downloads an application package on a worker thread and hands it to the system installer,
 * reporting progress through a dialog. CheckForUpdate builds an instance, whose constructor
 * derives the saved file name from the url argument and wraps a DownloadDialog in a
 * DownloadDialogHandler. checkForUpdate then starts a thread that runs displayUpdateDialog,
 * downloadUpdate, downloadUpdateFile and downloadFile in turn. Each stage posts DownloadStates
 * messages to that handler, so the dialog is changed on the handler's thread while bytes are read
 * on the worker. The bytes come from the APPLICATION_DATA_BASE_URL field; the url argument
 * supplies only the file name.
 */
package cn.com.dalbeno.smartcloud.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AutoUpdater {
    /**
     * Set to true whenever an instance is constructed.
     */
    public static boolean isUping;
    public String ver;
    Context context;
    private String TAG = "AutoUpdater";
    /**
     * Subdirectory appended to the path from Utils.getStoragePath; downloadUpdateFile and
     * downloadUpdate must build the same path for the installer to find the file.
     */
    private String DOWNLOAD_FILEPATH = "/download";
    /**
     * Source of every download: displayUpdateDialog passes this field, not the url given to the
     * constructor.
     */
    private String APPLICATION_DATA_BASE_URL = "http://192.168.1.35:202/download.aspx";
    private SharedPreferences.Editor editor;
    private DownloadDialogHandler mDownloadHandler = null;
    private final Context mContext;
    private Resources mResources = null;
    private SharedPreferences prefs = null;
    private Uri uri;
    private String filename;

    /**
     * A Handler built with no arguments binds to the Looper of the thread creating the instance,
     * so CheckForUpdate must run on a thread with a Looper, such as the main thread; a message
     * with what 1 opens uri in a viewing activity.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Intent gesturesIntent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(gesturesIntent);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private AutoUpdater(Context context, String url, String ver) {

        this.context = context;
        this.ver = ver;
        isUping = true;
        this.mContext = context;
        mResources = mContext.getResources();
        uri = Uri.parse(url);
        Log.i(TAG, "url" + url);
        // Example: a url ending in /files/app gives app.apk; a url with no path segments makes
        // getLastPathSegment return null, giving null.apk.
        filename = uri.getLastPathSegment() + ".apk";
        Log.i(TAG, "filename" + filename);
        // Created on the calling thread, so messages posted by the download thread are handled
        // back on that thread, where the dialog can be touched.
        mDownloadHandler = new DownloadDialogHandler(
                new DownloadDialog(mContext, mResources.getString(R.string.prompt),                          mResources.getString(R.string.downloading)));

    }

    /**
     * Starts the update download on a background thread.
     */
    private void checkForUpdate() {

        if (AppConfig.debug)
            Log.i("AutoUpdater", "checkForUpdate()");

        if (AppConfig.debug)
            Log.i("AutoUpdater", "checkForUpdate().Thread.run()" + "Checking for updates...");
        // Network and file work run off the calling thread; only handler messages reach back to
        // it.
        new Thread(new Runnable() {
            public void run() {
                displayUpdateDialog(filename);
            }
        }).start();
    }

    /**
     * Downloads the latest version of the application and starts the
     * installation process.
     */
    @SuppressWarnings("deprecation")
    private void downloadUpdate(String downloadFileUrl, String fileName) {
        if (AppConfig.debug)
            Log.i("AutoUpdater", "downloadUpdate()");
        if (AppConfig.debug)
            Log.i("AutoUpdater", "downloadUpdate()" + ".Thread.run()" + "Downloading update..." + downloadFileUrl);
        // STARTING is posted before storage is checked, so the dialog is shown even if the
        // download cannot begin.
        Message msg = Message.obtain();
        msg.obj = DownloadStates.MESSAGE_DOWNLOAD_STARTING;
        Bundle data = new Bundle();
        data.putString("msg", mResources.getString(R.string.download_starting));
        msg.setData(data);
        mDownloadHandler.sendMessage(msg);
        // The installer is launched only on success, on the same storage path plus
        // /download/fileName that downloadUpdateFile wrote.
        if (downloadUpdateFile(downloadFileUrl, fileName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String SDCard = Utils.getStoragePath(mContext);
            intent.setDataAndType(Uri.fromFile(new File(SDCard
                    + DOWNLOAD_FILEPATH + "/" + fileName)),
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent);

        }
    }

    /**
     * Checks the current update setting.
     *
     * @return true if updates are enabled, false otherwise.
     */
    private boolean isUpdateEnabled() {
        if (AppConfig.debug)
            Log.i("AutoUpdater", "isUpdateEnabled()");
        return true;

    }

    /**
     * Downloads an update file from the specified location into the download
     * directory of the storage path.
     *
     * @param downloadFileUrl       The URL containing the update file.
     * @param destinationFilename   The name the file will be saved under.
     * @return Returns a flag indicating the success of the download.
     */
    private boolean downloadUpdateFile(String downloadFileUrl,
                                       String destinationFilename) {
        if (AppConfig.debug)
            Log.i("AutoUpdater", "downloadUpdateFile()");
        // Returns false without creating anything when external storage is not mounted;
        // downloadFile is not reached, so no COMPLETE message is sent on this path.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        } else {
            String SDCard = Utils.getStoragePath(mContext);
            File dirs = new File(SDCard + DOWNLOAD_FILEPATH);
            // A missing directory is created; in an existing one, an earlier file of the same name
            // is deleted before the new download is written.
            if (!dirs.exists()) {
                dirs.mkdirs();
            } else {
                File existingPackage = new File(SDCard
                        + DOWNLOAD_FILEPATH + "/" + destinationFilename);
                if (existingPackage.exists()) {
                    existingPackage.delete();
                }
            }

            return downloadFile(downloadFileUrl, (SDCard
                    + DOWNLOAD_FILEPATH), destinationFilename);
        }
    }

    /**
     * Downloads the specified file from the server to the SDCard.
     *
     * @param fileUrl               The URL containing the update file.
     * @param destinationDirectory  The directory that the file will be downloaded to.
     * @param destinationFilename   The name of the file to be downloaded.
     * @return Returns a flag indicating the success of the download.
     */
    private boolean downloadFile(String fileUrl, String destinationDirectory,
                                 String destinationFilename) {
        if (AppConfig.debug)
            Log.i("AutoUpdater", "downloadFile()" + fileUrl);
        boolean filedownloaded = true;
        HttpClient httpClient = new DefaultHttpClient();

        HttpGet httpGet = new HttpGet(String.format(fileUrl));
        Message msg = Message.obtain();
        InputStream instream = null;
        FileOutputStream out = null;
        try {
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity entity;
            // Any status other than 200 becomes an IOException, so it takes the same failure path
            // as a network error.
            if (response.getStatusLine().getStatusCode() == 200) {
                entity = response.getEntity();
            } else {
                throw new IOException();
            }
            instream = entity.getContent();
            // The length is narrowed to int for msg.arg2 and feeds only the progress text and the
            // percentage the handler computes.
            int fileSize = (int) entity.getContentLength();
            if (AppConfig.debug)
                Log.i("AutoUpdater", "downloadFile()" + fileSize);
            out = new FileOutputStream(new File(
                    destinationDirectory + "/" + destinationFilename));
            byte buffer[] = new byte[8192];
            int bytesRead = 0;
            int totalReadBytes = 0;
            // read returns -1 at end of stream, ending the loop; a new Message is obtained for
            // each chunk because a sent Message cannot be reused.
            while ((bytesRead = instream.read(buffer)) > 0) {
                msg = Message.obtain();
                msg.obj = DownloadStates.MESSAGE_DOWNLOAD_PROGRESS;
                totalReadBytes += bytesRead;
                msg.arg1 = totalReadBytes;
                msg.arg2 = fileSize;
                // Example: after two full 8192-byte reads of a 102400-byte file, arg1 is 16384 and
                // arg2 is 102400, so the text shows 16.00K/100.00K and the handler computes
                // 16384*100/102400 = 16 percent.
                float fileLen = (float) (msg.arg2 / 1024.0);
                float readLen = (float) (msg.arg1 / 1024.0);
                DecimalFormat df = new DecimalFormat("0.00");
                String fileLen_str = df.format(fileLen);
                String readLen_str = df.format(readLen);
                if (AppConfig.debug)
                    Log.i("AutoUpdater", "msg.arg1" + msg.arg1 + "msg.arg2" + msg.arg2);
                String titleText = mResources
                        .getString(R.string.downloading)
                        + "\n" + readLen_str + "K" + "/" + fileLen_str + "K";
                Bundle data = new Bundle();
                data.putString("msg", titleText);
                msg.setData(data);
                mDownloadHandler.sendMessage(msg);

                // Each chunk's progress message is posted before the chunk is written, so the
                // dialog can run slightly ahead of the file.
                out.write(buffer, 0, bytesRead);
            }
            out.close();
        } catch (IOException e) {
            if (AppConfig.debug)
                Log.i("AutoUpdater", "downloadFile()" + e);
            // Failure is only recorded; execution goes on through the finally block to the
            // completion message.
            filedownloaded = false;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
            try {
                if (instream != null)
                    instream.close();
            } catch (IOException e) {
            }
            // Shutting down the connection manager releases the connection made for this single
            // request.
            httpClient.getConnectionManager().shutdown();
        }

        // COMPLETE is posted after both success and failure, so once downloadFile runs, the dialog
        // is always told the transfer ended.
        msg = Message.obtain();
        msg.obj = DownloadStates.MESSAGE_DOWNLOAD_COMPLETE;
        mDownloadHandler.sendMessage(msg);

        return filedownloaded;
    }

    private void displayUpdateDialog(String fileName) {
        if (AppConfig.debug)
            Log.i("AutoUpdater", "displayUpdateDialog()");
        // Passes the base URL field; the constructor's url reaches this point only as fileName.
        downloadUpdate(APPLICATION_DATA_BASE_URL, fileName);
    }

    /**
     * Entry point for the AutoUpdater. Call this method to initiate the update
     * check.
     *
     * @param context The context that will be used to launch the file
     *                transfer modal dialog.
     * @param url     The url whose last path segment names the downloaded file.
     * @param ver     The version string.
     */
    public static void CheckForUpdate(Context context, String url, String ver) {
        if (AppConfig.debug)
            Log.i("AutoUpdater", "CheckForUpdate()");
        // The instance is not kept here; the worker thread started by checkForUpdate holds it
        // until the download ends.
        AutoUpdater autoUpdater = new AutoUpdater(context, url, ver);
        autoUpdater.checkForUpdate();
    }

}
