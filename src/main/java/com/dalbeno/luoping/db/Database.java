package com.dalbeno.luoping.db;

import java.util.ArrayList;
import java.util.Date;

import com.dalbeno.luoping.bean.Alarm;

/** The local store of alarms. */
public interface Database {

	boolean hasAlarmInfo(String alarmid);

	boolean addAlarmInfo(Alarm alarm);

	/**
	 * A page of alarms, newest first: offset and count as numbers in text; type 0 and an empty
	 * device id, location or time mean any.
	 */
	ArrayList<Alarm> getAlarmList(String offset, String count, String deviceid,
			int type, String location, String startTime, String endTime);

	int getAlarmNums(int type, String location, String startTime, String endTime);

	/** The time of the newest alarm up to endTime, or null when there is none. */
	Date getLastestAlarm(Integer type, String location, String endTime);

	boolean updateAlarmClick(String alarmid, int isClick);

	boolean updateAlarmInfo(String alarmid, String imgPath, String info);

	boolean updateAlarmResource(String alarmid, String info, String updatetime);
}
