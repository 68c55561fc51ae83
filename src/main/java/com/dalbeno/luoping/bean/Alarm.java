/*
 * Plain serializable holder of an alarm's fields. It is filled from the service list or from a row
 * of the local alarm table, and DatabaseImpl writes it back column by column.
 */
package com.dalbeno.luoping.bean;

/** One alarm of a gateway, as the web service's alarm list gives it and the local alarm table keeps it. */
public class Alarm implements java.io.Serializable {
	private String alarmid;
	/**
	 * DatabaseImpl uses 0 to mean any type, so a stored alarm of type 0 is matched only by
	 * unfiltered queries.
	 */
	private int type;
	private String location;
	/**
	 * Compared as text by the time filters and by the newest-first order, and parsed as yyyy-MM-dd
	 * HH:mm:ss by getLastestAlarm, so it must keep that layout.
	 */
	private String timestamp;
	private String hostid;
	private String message;
	/**
	 * Stored in the isclick column and changed by updateAlarmClick.
	 */
	private int isClick;
	private String info;
	/**
	 * Set together with info by updateAlarmResource; FormatTime.timeInterval treats a null or
	 * unreadable value as stale.
	 */
	private String updatetime;
	private String url;
	/**
	 * updateAlarmInfo writes an image path into this field together with info.
	 */
	private String imgh264;

	public String getAlarmid() {
		return alarmid;
	}

	public void setAlarmid(String alarmid) {
		this.alarmid = alarmid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getHostid() {
		return hostid;
	}

	public void setHostid(String hostid) {
		this.hostid = hostid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getIsClick() {
		return isClick;
	}

	public void setIsClick(int isClick) {
		this.isClick = isClick;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgh264() {
		return imgh264;
	}

	public void setImgh264(String imgh264) {
		this.imgh264 = imgh264;
	}
}
