/*
 * Copies the bundled door-opening installer out of the app's assets into a file and passes it to
 * the install helper, and plays a short acknowledgement tone after a successful open. Installation
 * runs only after the copy loop finishes without error.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.util.ApkUtil;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 开门工具：安装开门工具APK（随应用放在 assets 中）、开门成功提示音
 */
public class OpenDoorToolUtil {

	/** 开门工具安装包在 assets 中的文件名 */
	public static final String OPEN_DOOR_APK = "mcopendoor.apk";

	/**
	 * 把 assets 中的开门工具安装包复制到应用的外部文件目录后安装；包不存在时提示
	 */
	public static void copyAndInstallAPK(Activity activity) {
		// External app storage can be unavailable and return null, so the app's internal files
		// directory is used instead.
		File dir = activity.getExternalFilesDir(null);
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		File target = new File(dir, OPEN_DOOR_APK);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getAssets().open(OPEN_DOOR_APK);
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8192-byte chunks until read reports no more bytes.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			// Any read or write failure, including a missing asset, shows the toast and skips
			// installation.
			CommenToast.show(activity, activity.getString(R.string.open_door_tool_missing), Toast.LENGTH_SHORT);
			return;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException ignored) {
			}
		}
		installApkMain(activity, target);
	}

	public static void installApkMain(Activity activity, File apk) {
		ApkUtil.installApk(activity, apk);
	}

	/**
	 * 开门成功提示音
	 */
	public static void openSuccessVoice(Context context) {
		ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
		// Plays a 200 ms acknowledgement tone at full volume on the notification stream, with a
		// new generator made on each call.
		tone.startTone(ToneGenerator.TONE_PROP_ACK, 200);
	}
}
