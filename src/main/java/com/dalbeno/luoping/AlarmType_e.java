/*
 * Turns numeric alarm type codes into Chinese display labels, and one sound code into a name;
 * codes that match no case fall to a default.
 */
package com.dalbeno.luoping;

public class AlarmType_e {
	public static final int ALARM_TYPE_MOTION = 0x0D;
	public static final int ALARM_TYPE_CONTACT = 0x15;
	public static final int ALARM_TYPE_FILE = 0x28;
	public static final int ALARM_TYPE_WARTER = 0x2a;
	public static final int ALARM_TYPE_GAS = 0x2b;
	public static final int ALARM_TYPE_EMERGENCY = 0x2c;
	public static final int ALARM_TYPE_MOVEMENT = 0x2d;


	public static String AlarmType(int num) {
		String type = "";
		switch (num) {
		case ALARM_TYPE_MOTION:
			type = "移动侦测";
			break;
		case ALARM_TYPE_CONTACT:
			type = "触点开关";
			break;
		case ALARM_TYPE_FILE:
			type = "火警";
			break;
		case ALARM_TYPE_WARTER:
			type = "浸水报警";
			break;
		case ALARM_TYPE_GAS:
			type = "可燃气体";
			break;
		case ALARM_TYPE_EMERGENCY:
			type = "紧急按钮";
			break;
		case ALARM_TYPE_MOVEMENT:
			type = "震动报警";
			break;

		// Any code not listed, such as 0x2e, gets the unknown-type label.
		default:
			type = "未知类型";
			break;
		}

		return type;

	}
	
	public static String SoundType(int num){
		String type = "";
		switch (num) {
		case 0:
			type = "pull_event";
			break;	

		// Only code 0 is mapped; every other value returns the empty initial string.
		default:
			break;
		}
		return type;		
	}

}
