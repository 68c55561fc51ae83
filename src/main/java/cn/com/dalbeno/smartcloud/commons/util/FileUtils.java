/*
 * File helpers for a configured storage directory, the app cache directory and app-private
 * storage. createDIR and createFile build paths by joining SDPATH and the argument, and
 * writeStreamToSDCard calls them in that order before copying a stream into the new file. The
 * SD-card text methods act only while external storage is mounted and read or write whole files in
 * Constants.BASE_CACHE_DIR. writeFile and readFile do the same in the app's private files area and
 * are instance methods. The stream-based helpers catch I/O errors, print or log them, and return
 * null, an empty string or nothing, even where throws IOException is declared.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import cn.com.dalbeno.smartcloud.commons.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.util.EncodingUtils;

/**
 * Description: 创建文件
 */



public class FileUtils {

    /**
     * Mutable base prefix for createDIR and createFile. checkFileExists reads Constants.SD_DIR
     * directly, so changing SDPATH does not affect it.
     */
    public static String SDPATH = Constants.SD_DIR;

    /**
     * 检查文件是否存在
     */
    public static boolean checkFileExists(String filepath) {
        File file = new File(Constants.SD_DIR + filepath);
        return file.exists();
    }

    /**
     * 创建文件夹路径
     */
    public static File createDIR(String dirpath) {
        File dir = new File(SDPATH + dirpath);
        // mkdir creates one level only and also returns false when the directory already exists,
        // so the log line appears then too. The File is returned either way.
        if (!dir.mkdir()) {
            Log.i("fileutils", "无法建立目录");
        }
        return dir;
    }

    /**
     * 创建文件路径
     */
    public static File createFile(String filepath) throws IOException {
        File file = new File(SDPATH + filepath);
        // The result of createNewFile is ignored, so an existing file is returned unchanged. A
        // missing parent directory makes it throw IOException.
        file.createNewFile();
        return file;
    }

    /**
     * @param dirpath  文件目录
     * @param filename 文件名
     * @param input    输入文件流
     */
    public static File writeStreamToSDCard(String dirpath, String filename, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            // dirpath and filename are joined directly, so dirpath needs a trailing separator for
            // the file to land inside the new directory.
            createDIR(dirpath);
            file = createFile(dirpath + filename);
            output = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            // Copies until end of stream. input is not closed here, so the caller keeps ownership
            // of it.
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException drops the File reference and returns null, leaving any partly written
            // file on disk.
            file = null;
        } finally {
            try {
                // If createFile threw, output is still null; the broad catch absorbs the exception
                // that close then raises.
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * FileName为自定义的文件名
     **/
    public static void writeFileSdcardFile(String fileName, String write_str) throws IOException {
        // Nothing is written unless external storage is mounted. The file is overwritten rather
        // than appended, and the bytes use the platform default charset.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File file = new File(Constants.BASE_CACHE_DIR);
                if (file.exists() || file.mkdirs()) {
                    File sfile = new File(file, fileName);
                    FileOutputStream fout = new FileOutputStream(sfile);
                    try {
                        byte[] bytes = write_str.getBytes();
                        fout.write(bytes);
                    } finally {
                        fout.close();
                    }
                    // Logs the written content, not the file name.
                    Log.i("fileutils", "writeFileSdcardFile fileName " + write_str);
                } else {
                    Log.i("fileutils", "无法建立目录");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i("fileutils", "sd 卡不存在");
        }

    }

    /**
     * 读取文件
     */
    public static String readFileSdcardFile(String fileName) throws IOException {
        String res = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File file = new File(Constants.BASE_CACHE_DIR);
                // A missing cache directory is created and an empty string returned, since no file
                // can be in it yet.
                if(!file.exists()){
                    if(!file.mkdirs()){
                        Log.i("fileutils", "无法建立目录");
                    }
                    return res;
                }
                File sfile = new File(file, fileName);
                if (sfile.exists()) {
                    FileInputStream fin = new FileInputStream(sfile);
                    try {
                        // The buffer is sized by available() and filled with one read call, then
                        // decoded as UTF-8.
                        int length = fin.available();
                        byte[] buffer = new byte[length];
                        fin.read(buffer);
                        res = EncodingUtils.getString(buffer, "UTF-8");
                    } finally {
                        fin.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {

            Log.i("fileutils", "sd 卡不存在");
        }
        Log.i("fileutils", " readFileSdcardFile fileName res" + res);
        return res;
    }


    /**
     * @param context
     * @param fileName
     * @param writestr
     */
    public void writeFile(Context context,String fileName,String writestr) throws IOException{
        try{
            // MODE_PRIVATE replaces any existing content of the app-private file.
            FileOutputStream fout =context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                byte [] bytes = writestr.getBytes();
                fout.write(bytes);
            } finally {
                fout.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 读取文件
     */
    public String readFile(Context context,String fileName) throws IOException{
        String res="";
        try{
            // A missing file makes openFileInput throw FileNotFoundException; it is caught below,
            // so an empty string comes back.
            FileInputStream fin = context.openFileInput(fileName);
            try {
                int length = fin.available();
                byte [] buffer = new byte[length];
                fin.read(buffer);
                res = EncodingUtils.getString(buffer, "UTF-8");
            } finally {
                fin.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return res;
    }


    /** 读取SDCard的Bitmap文件 **/
    public static Bitmap getPicFromPath(String filePath) {
        Bitmap bm = null;
        File file = new File(filePath);
        // Returns null when the file is missing or BitmapFactory cannot decode it. The image is
        // decoded at full size with no sampling.
        if (file.exists())
            bm = BitmapFactory.decodeFile(filePath);
        return bm;
    }


}
