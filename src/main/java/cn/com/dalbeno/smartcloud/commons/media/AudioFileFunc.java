/*
 * Static helpers that build local paths for audio files, check whether external storage is
 * mounted, download a remote audio file with retries, and read file sizes. Each path getter
 * returns an empty string rather than null when storage is not mounted. getNetAudio names its
 * local file after the last segment of the URL and places it under AUDIO_PATH through
 * getAMRFilePath. MediaRecordFunc uses getAMRFilePath and getFileSize to place and measure its
 * recordings.
 */
package cn.com.dalbeno.smartcloud.commons.media;

import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dalbeno.smartcloud.commons.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AudioFileFunc {

    // 音频获取源
    public static final int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;//设置音频传入的来源为麦克风

    // 采样频率
    public static final int AUDIO_SAMPLE_RATE = 44100; // 44.1KHz,普遍使用的频率  
    // 录音输出文件  
    private static final String AUDIO_RAW_FILENAME = "RawAudio.raw";
    private static final String AUDIO_WAV_FILENAME = "FinalAudio.wav";
    public static final String AUDIO_AMR_FILENAME = "FinalAudio.amr";

    private static final int RETRY_TIME = 3;

    /**
     * Read once when the class loads; getAMRFilePath concatenates it directly with a file name and
     * adds no separator of its own.
     */
    public static String AUDIO_PATH = Constants.getAudioDir();
    public static String IMAGE_PATH = Constants.getImgDir();

    // SD卡是否存在  
    public static boolean isSdcardExit() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    // 获取原始音频文件路径  
    public static String getRawFilePath() {
        // An empty string, not null, signals that storage is unmounted, so callers have to check
        // for emptiness.
        String mAudioRawPath = "";
        if (isSdcardExit()) {
            String fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            mAudioRawPath = fileBasePath + "/" + AUDIO_RAW_FILENAME;
        }
        return mAudioRawPath;
    }

    // 获取真实的音频文件路径  
    public static String getWavFilePath() {
        String mAudioWavPath = "";
        if (isSdcardExit()) {
            String fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            mAudioWavPath = fileBasePath + "/" + AUDIO_WAV_FILENAME;
        }
        return mAudioWavPath;
    }

    // 获取真实的AMR音频文件路径  
    public static String getAMRFilePath(String filename) {
        String mAudioAMRPath = "";
        if (isSdcardExit()) {
            // Unlike the raw and WAV paths, which sit at the storage root, this path is AUDIO_PATH
            // plus the name; for example, "a.amr" gives AUDIO_PATH + "a.amr".
            mAudioAMRPath = AUDIO_PATH + filename;
        }
        return mAudioAMRPath;
    }

    public static String getFileName(String filePath) {
        if(TextUtils.isEmpty(filePath)) {
            return "";
        } else {
            return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
        }
    }

    // 获取网络音频数据,返回保存的本地路径，失败时返回null  
    public static String getNetAudio(String urlstr) {
        // When storage is unmounted this is an empty string, FileOutputStream then throws on every
        // attempt, and the method returns null.
        String newFilename = getAMRFilePath(getFileName(urlstr));
        int time = 0;
        Exception ex = null;
        OutputStream out = null;
        InputStream is = null;

        // Makes up to RETRY_TIME (3) attempts with a one-second pause between them; a successful
        // copy breaks out at once and leaves ex null.
        while (true) {
            try {
                // Cleared at the start of each attempt, so only the last attempt's failure decides
                // the result.
                ex = null;
                URL url = new URL(urlstr);
                URLConnection con = url.openConnection();
                // Only logged; it is -1 when the server does not report a length, and the copy
                // loop reads to end of stream regardless.
                int contentLength = con.getContentLength();
                Log.i("getNetAudio", "url" + urlstr + "长度 :" + contentLength);
                is = con.getInputStream();
                byte[] bs = new byte[1024];
                int len;

                out = new FileOutputStream(newFilename);
                while ((len = is.read(bs)) != -1) {
                    out.write(bs, 0, len);
                }
                out.flush();
                break;

            } catch (Exception e) {
                ex = e;
            }
            // After the third failure time is 3, which is not below RETRY_TIME, so the else branch
            // ends the loop with ex still set.
            time++;
            if (time < RETRY_TIME) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                // 重试前关闭本次打开的流
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Nulling the reference keeps the cleanup after the loop from closing this
                    // stream a second time.
                    out = null;
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = null;
                }
            } else {
                break;
            }
        }

        // A failure on the final attempt turns the result into null, which the caller reads as a
        // failed download.
        if (ex != null) {
            ex.printStackTrace();
            newFilename = null;
        }

        // Runs after both success and final failure, closing whatever streams the last attempt
        // left open.
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return newFilename;
    }

    public static long getFileSize(String path) {
        // Returns -1 for a missing file, which tells it apart from an existing empty file that
        // returns 0.
        File mFile = new File(path);
        if (!mFile.exists())
            return -1;
        return mFile.length();
    }

}
