/*
 * Fetches one alarm's details on a background thread and tells the UI thread when it is done. When
 * the alarm has no info yet, the thread asks the web service for it and reads the second element
 * of the returned JSON array. If that element's type is h264, it decodes a frame from the
 * element's URL into a bitmap. It saves the bitmap under the user's IMAGE folder and records the
 * path in the database and on the alarm. A THREAD_FINISHED message carrying the alarm is posted to
 * the handler both on success and after an exception. The static isRun flag lets a caller stop
 * threads that have not yet run.
 */
package com.dalbeno.luoping.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.mm.android.avplaysdk.decoder.Decoder;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.UiCommon;
import com.dalbeno.luoping.bean.Alarm;
import com.dalbeno.luoping.db.Database;
import com.dalbeno.luoping.db.DatabaseImpl;
import com.dalbeno.luoping.net.WebServiceAPI;
import com.dalbeno.luoping.net.WebServiceApiImpl;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownLoadThread extends Thread {
	public static final int THREAD_BEGIN = 0x01;
	public static final int THREAD_FINISHED = 0x02;

	/**
	 * Shared by every instance and checked only when run begins, so clearing it stops later
	 * threads but not one already running.
	 */
	public static boolean isRun = true;

	private WebServiceAPI server;
	private Database DB;

	private Alarm alarm;
	private SharedPreferences SP;

	private boolean isStarted = false;

	private Handler mHandler;

	private String baseName = "";
	private String fileName = "";

	private Decoder decoder;

	public DownLoadThread(Context context, Alarm alarm, Handler mHandler,
			SharedPreferences SP, Decoder decoder) {
		this.alarm = alarm;
		this.mHandler = mHandler;
		this.server = new WebServiceApiImpl(context);
		this.DB = new DatabaseImpl(context);
		this.SP = SP;
		this.decoder = decoder;
	}

	@Override
	public void run() {
		if (!isRun)
			return;
		// Only marks that run was entered; nothing here sets it back to false.
		isStarted = true;
		try {
			// An alarm whose info is already filled skips all network work and goes straight to
			// the finished message.
			if (alarm.getInfo() == null || alarm.getInfo().length() == 0) {
				String result = server.PCM_GetAlarmInfo(alarm.getTimestamp(), "");
				if (!"".equals(result)) {
					alarm.setInfo(result);
					JSONArray ja = new JSONArray(result);
					// Index 1 needs an array of at least two elements; a shorter one throws
					// JSONException, which the catch below turns into a normal finished message.
					JSONObject jo = ja.getJSONObject(1);
					if (jo.has("type") && "h264".equals(jo.getString("type"))) {
						alarm.setUrl(jo.getString("url"));
						// The in-memory user name wins, and the name stored under "UserName" in
						// preferences is used only when it is null or empty.
						if (Globals.USERNAME == null || Globals.USERNAME.length() == 0) {
							baseName = UiCommon.INSTANCE.DEFAULT_DATA_USER_BASEPATH + SP.getString("UserName", "") + File.separator + "IMAGE";
						} else {
							baseName = UiCommon.INSTANCE.DEFAULT_DATA_USER_BASEPATH + Globals.USERNAME + File.separator + "IMAGE";
						}
						File file = new File(baseName);
						if(!file.exists()){
							file.mkdirs();
						}
						// Hashing "id_" plus the alarm id gives each alarm a fixed file name, so
						// the existence check below skips decoding an image already saved.
						fileName = UiCommon.INSTANCE.toMd5(("id_" + alarm.getAlarmid()).getBytes());

						if (!UiCommon.INSTANCE.isFileExists(baseName + File.separator + fileName)) {
							Bitmap bmp = UiCommon.INSTANCE.getH264(alarm.getUrl(), decoder);
							// The decoder is destroyed right after this single decode, so each
							// thread uses it for one frame only.
							decoder.destroy();
							if (bmp != null) {
								UiCommon.INSTANCE.savePic(fileName, bmp, baseName);
								DB.updateAlarmInfo(alarm.getAlarmid(), baseName + File.separator + fileName, alarm.getInfo());
								alarm.setImgh264(baseName + File.separator + fileName);
							}
						}
					}
				}
			}
			Message msg = new Message();
			msg.what = THREAD_FINISHED;
			msg.obj = alarm;
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = THREAD_FINISHED;
			msg.obj = alarm;
			mHandler.sendMessage(msg);
		}
	}

	public boolean isStarted() {
		return isStarted;
	}

	public void setStarted(boolean isStarted) {
		this.isStarted = isStarted;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
}
