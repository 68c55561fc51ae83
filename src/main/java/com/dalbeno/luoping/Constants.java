/*
 * Holds fixed shared values: two ports, Handler message codes, cluster identifiers, keys for
 * locally saved settings and lists, version-check message codes and default labels. Nothing here
 * is computed, so each value is exactly what its declaration shows.
 */
package com.dalbeno.luoping;

public class Constants {
	public static final int PORT = 12341;
	public static final int ZIGBEEPORT = 12343;
	public static final String LOCALDATABASE = "Global";
	/**
	 * Handler what codes run from 0 through 5 and must stay distinct, so that a handler can tell
	 * the messages apart.
	 */
	public static final int HANDLER_WHAT_SIPSERVERLISTNER = 0x0000;
	public static final int HANDLER_WHAT_DATACHANNELLISTNER = 0x0001;
	public static final int HANDLER_WHAT_GUARDSTATE = 0x0002;
	public static final int HANDLER_WHAT_HOMECONTROLLERLISTENER_CONNECTSTATE = 0x0003;
	public static final int HANDLER_WHAT_ZIGBEE_KEYPRESS = 0x0004;
	public static final int HANDLER_WHAT_ZIGBEE_ADD = 0x0005;
	/**
	 * Cluster identifiers; 0x0500 and 0x0502 do not fit in one byte, so any field that carries
	 * them needs at least 16 bits.
	 */
	public static final int SHObjectClusterOnOff = 0x0006;
	public static final int SHObjectClusterLevelControl = 0x0008;
	public static final int SHObjectClusterIASDevice = 0x0500;
	public static final int SHObjectClusterWarningDevice = 0x0502;
	
	public static final String BAIDU_PUSH_ID = "PUSH_ID";
	public static final String BAIDU_PUSH_TIME = "BAIDU_PUSH_TIME";
	
	
	
	/**
	 * Key strings for locally saved values; several are named after the list arrays held in
	 * Globals.
	 */
	public static final String LOCAL_USERNAME = "UserName";
	public static final String LOCAL_CAMERATLIST2 = "CameraList2";
	public static final String LOCAL_PASSWORD = "Password";
	public static final String LOCAL_CAMERATLIST1 = "CameraList1";
	public static final String LOCAL_REGIONLIST = "RegionList";
	public static final String LOCAL_OBJECTLIST = "ObjectList";
	public static final String LOCAL_PCAMERATLIST = "PCameraList";
	public static final String LOCAL_CAMERATLIST22 = "CameraList22";
	public static final String LOCAL_VERSION = "Version";
	public static final String LOCAL_ACTIVITY = "ActivityCode";
	public static final int VERSIONLENGTH = 3; //版本号的长度

	public static final String LOG_TAG = "smarthome_dc";// 调试的标签
	public static final String NAMESUFFIX1 = "guard-one.example";
	public static final String NAMESUFFIX2 = "guard-two.example";

	/**
	 * Version-check codes run consecutively from 4660 to 4663, with 4673 set apart for success.
	 */
	public static final int MSG_RESUME = 4660;	// 已经是最新版本
	public static final int MSG_VER_UPDATE = 4661;    //需要版本升级
	public static final int MSG_VER_REFRESH = 4662;
	public static final int MSG_CANCEL = 4663;
	public static final int MSG_SUCCESS = 4673;
	public static final String INITSTR = "未分类";
	public static final String INITPIC = "unkown_icon.png";
	public static final String IPADDRESS = "127.0.0.1";
	
}
