/*
 * Keeps alarms in one SQLite table and answers the Database calls with parameterised SQL. The read
 * calls share where(), which turns each non-empty filter into an AND term and collects its value
 * in order. That is why any later placeholders, such as LIMIT and OFFSET, must be appended after
 * the filter values. New alarms go through insert; later click, image/info and resource changes go
 * through update() keyed on alarmid. Each call fetches the helper's database itself and closes its
 * cursor before returning.
 */
package com.dalbeno.luoping.db;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalbeno.luoping.bean.Alarm;

/** The alarms in SQLite (database "alarm.db", table "alarm", keyed by alarmid). */
public class DatabaseImpl extends SQLiteOpenHelper implements Database {

	private static final String TABLE = "alarm";

	public DatabaseImpl(Context context) {
		// Version 1 with the default cursor factory; onCreate builds the table the first time the
		// file is opened.
		super(context, "alarm.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// alarmid is the primary key, so a second insert with the same id fails instead of adding
		// a row.
		db.execSQL("CREATE TABLE " + TABLE + " (alarmid TEXT PRIMARY KEY, type INTEGER, "
				+ "location TEXT, timestamp TEXT, hostid TEXT, message TEXT, isclick INTEGER, "
				+ "info TEXT, updatetime TEXT, url TEXT, imgh264 TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public boolean hasAlarmInfo(String alarmid) {
		// True when a row with this id exists; the finally block closes the cursor even if
		// moveToFirst throws.
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT 1 FROM " + TABLE + " WHERE alarmid = ?", new String[] { alarmid });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	@Override
	public boolean addAlarmInfo(Alarm a) {
		ContentValues v = new ContentValues();
		v.put("alarmid", a.getAlarmid());
		v.put("type", a.getType());
		v.put("location", a.getLocation());
		v.put("timestamp", a.getTimestamp());
		v.put("hostid", a.getHostid());
		v.put("message", a.getMessage());
		v.put("isclick", a.getIsClick());
		v.put("info", a.getInfo());
		v.put("updatetime", a.getUpdatetime());
		v.put("url", a.getUrl());
		v.put("imgh264", a.getImgh264());
		// SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be added, for
		// example on a duplicate alarmid, so the method then returns false.
		return getWritableDatabase().insert(TABLE, null, v) != -1;
	}

	/** The WHERE clause of the filters; args collects their values. */
	private static String where(String deviceid, int type, String location,
			String startTime, String endTime, List<String> args) {
		// Starting with an always-true term lets each filter append " AND ..." without tracking
		// whether it comes first.
		StringBuilder w = new StringBuilder("1 = 1");
		if (deviceid != null && deviceid.length() > 0) {
			w.append(" AND hostid = ?");
			args.add(deviceid);
		}
		// Type 0 means any type, so alarms stored with type 0 cannot be selected on their own.
		if (type != 0) {
			w.append(" AND type = ?");
			args.add(String.valueOf(type));
		}
		if (location != null && location.length() > 0) {
			w.append(" AND location = ?");
			args.add(location);
		}
		if (startTime != null && startTime.length() > 0) {
			// Timestamps are compared as text. This orders correctly only while every value uses
			// the same zero-padded yyyy-MM-dd HH:mm:ss layout.
			w.append(" AND timestamp >= ?");
			args.add(startTime);
		}
		if (endTime != null && endTime.length() > 0) {
			w.append(" AND timestamp <= ?");
			args.add(endTime);
		}
		return w.toString();
	}

	@Override
	public ArrayList<Alarm> getAlarmList(String offset, String count,
			String deviceid, int type, String location, String startTime,
			String endTime) {
		List<String> args = new ArrayList<String>();
		String w = where(deviceid, type, location, startTime, endTime, args);
		// The LIMIT and OFFSET values must come after all filter values, in this order. Offset
		// "20" with count "10" gives the 21st to 30th newest matching alarms. parseInt throws
		// NumberFormatException for text that is not a whole number, before any query runs.
		args.add(String.valueOf(Integer.parseInt(count)));
		args.add(String.valueOf(Integer.parseInt(offset)));
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT * FROM " + TABLE + " WHERE " + w
						+ " ORDER BY timestamp DESC LIMIT ? OFFSET ?",
				args.toArray(new String[0]));
		ArrayList<Alarm> list = new ArrayList<Alarm>();
		try {
			// Columns are looked up by name on every row; no match gives an empty list, never
			// null.
			while (c.moveToNext()) {
				Alarm a = new Alarm();
				a.setAlarmid(c.getString(c.getColumnIndex("alarmid")));
				a.setType(c.getInt(c.getColumnIndex("type")));
				a.setLocation(c.getString(c.getColumnIndex("location")));
				a.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
				a.setHostid(c.getString(c.getColumnIndex("hostid")));
				a.setMessage(c.getString(c.getColumnIndex("message")));
				a.setIsClick(c.getInt(c.getColumnIndex("isclick")));
				a.setInfo(c.getString(c.getColumnIndex("info")));
				a.setUpdatetime(c.getString(c.getColumnIndex("updatetime")));
				a.setUrl(c.getString(c.getColumnIndex("url")));
				a.setImgh264(c.getString(c.getColumnIndex("imgh264")));
				list.add(a);
			}
		} finally {
			c.close();
		}
		return list;
	}

	@Override
	public int getAlarmNums(int type, String location, String startTime, String endTime) {
		List<String> args = new ArrayList<String>();
		// There is no device filter here, so the count spans all gateways even though getAlarmList
		// can narrow by device.
		String w = where(null, type, location, startTime, endTime, args);
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM " + TABLE + " WHERE " + w, args.toArray(new String[0]));
		try {
			// COUNT(*) returns one row, so the 0 fallback covers only an empty cursor.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	@Override
	public Date getLastestAlarm(Integer type, String location, String endTime) {
		List<String> args = new ArrayList<String>();
		// A null type means any type. The start time is left out, so the maximum covers everything
		// up to endTime.
		String w = where(null, type == null ? 0 : type, location, null, endTime, args);
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT MAX(timestamp) FROM " + TABLE + " WHERE " + w,
				args.toArray(new String[0]));
		try {
			// MAX over no matching rows returns a single NULL, which is reported as null.
			if (!c.moveToFirst() || c.isNull(0))
				return null;
			// Parsed in the device's default zone; a value in another layout raises ParseException
			// and so returns null.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(c.getString(0));
		} catch (ParseException e) {
			return null;
		} finally {
			c.close();
		}
	}

	private boolean update(String alarmid, ContentValues v) {
		// True when at least one row changed; an unknown alarmid returns false.
		return getWritableDatabase().update(TABLE, v, "alarmid = ?",
				new String[] { alarmid }) > 0;
	}

	@Override
	public boolean updateAlarmClick(String alarmid, int isClick) {
		ContentValues v = new ContentValues();
		v.put("isclick", isClick);
		return update(alarmid, v);
	}

	@Override
	public boolean updateAlarmInfo(String alarmid, String imgPath, String info) {
		ContentValues v = new ContentValues();
		// The image path goes into the imgh264 column and replaces the old value along with info.
		v.put("imgh264", imgPath);
		v.put("info", info);
		return update(alarmid, v);
	}

	@Override
	public boolean updateAlarmResource(String alarmid, String info, String updatetime) {
		ContentValues v = new ContentValues();
		v.put("info", info);
		v.put("updatetime", updatetime);
		return update(alarmid, v);
	}
}
