/*
 * Refreshes one alarm's info from the web service on a background thread. It looks the alarm up by
 * id. Only when the result code is "0" does it store the info, or an empty string when none came
 * back. In that case it also stamps an update time if the alarm had none and writes both to the
 * database. Success or exception, it posts THREAD_FINISHED with the alarm and the caller's
 * position, so the handler can find the matching row.
 */
package com.dalbeno.luoping.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalbeno.luoping.bean.Alarm;
import com.dalbeno.luoping.bean.ResultModel;
import com.dalbeno.luoping.db.Database;
import com.dalbeno.luoping.db.DatabaseImpl;
import com.dalbeno.luoping.net.WebServiceAPI;
import com.dalbeno.luoping.net.WebServiceApiImpl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownLoadThread2 extends Thread {
	public static final int THREAD_BEGIN = 0x01;
	public static final int THREAD_FINISHED = 0x02;

	public static boolean isRun = true;

	private WebServiceAPI server;
	private Database DB;

	private Alarm alarm;

	private boolean isStarted = false;

	private Handler mHandler;
	
	/**
	 * Caller-supplied index, returned untouched in msg.arg1 so the handler knows which entry
	 * finished.
	 */
	private int position;

	public DownLoadThread2(Context context, Alarm alarm, Handler mHandler,
			int position) {
		this.alarm = alarm;
		this.mHandler = mHandler;
		this.server = new WebServiceApiImpl(context);
		this.DB = new DatabaseImpl(context);
		this.position = position;
	}

	@Override
	public void run() {
		if (!isRun)
			return;
		isStarted = true;
		try {
				ResultModel res = server.PCM_GetAlarmInfo2(alarm.getAlarmid(), "");
					// A null result or result code throws here, and the catch block still sends
					// the finished message.
					if(res.getResultCode().equals("0")){
						if(res.getInfo() != null && res.getInfo().length() > 0)
							alarm.setInfo(res.getInfo());
						else
							alarm.setInfo("");
						String nowTime;
						// An existing update time is kept as is; otherwise the current local time
						// is formatted as "yyyy-MM-dd HH:mm:ss" and saved on the alarm.
						if(alarm.getUpdatetime() == null){
							Date dt = new Date();
							DateFormat simpldf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					        nowTime = simpldf.format(dt);
					        alarm.setUpdatetime(nowTime);
						}else{
							nowTime = alarm.getUpdatetime();
						}
						DB.updateAlarmResource(alarm.getAlarmid(), alarm.getInfo(), nowTime);
					}
			
			Message msg = new Message();
			msg.what = THREAD_FINISHED;
			msg.arg1 = position;
			msg.obj = alarm;
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = THREAD_FINISHED;
			msg.arg1 = position;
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
	
	public int getPosition(){
		return position;
	}
}
