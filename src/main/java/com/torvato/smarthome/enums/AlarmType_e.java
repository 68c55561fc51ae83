/*
 * Translates numeric alarm and sensor type codes into localized display strings, and sound file
 * names into raw resource ids. Both lookups are pure static mappings over fixed constants, and
 * anything unmatched falls back to a default resource.
 */
package com.torvato.smarthome.enums;

import android.content.Context;

import cn.com.dalbeno.smartcloud.R;

public class AlarmType_e {
	/* 动感传感器 */
	public static final int ALARM_TYPE_MOTION = 0xD;
	/* 紧急传感器 */
	public static final int ALARM_TYPE_EMERGENCY = 0x2C;
	/* 门磁传感器 */
	public static final int ALARM_TYPE_CONTACT = 0x15;
	/* 烟雾传感器 */
	public static final int ALARM_TYPE_FILE = 0x28;
	/* 水浸传感器 */
	public static final int ALARM_TYPE_WARTER = 0x2A;
	/* 气感传感器 */
	public static final int ALARM_TYPE_GAS = 0x2B;
	/* 多功能双遥控器 */
	public static final int ALARM_TYPE_REMOTECONTROL = 0x010F;
	/* 指纹遥控器 */
	public static final int ALARM_TYPE_KEYFOB = 0x0115;
	/* 语音遥控器（键盘） */
	public static final int ALARM_TYPE_KEYPAD = 0x021D;
	/* 情景模式手柄 */
	public static final int ALARM_TYPE_DIDO = 0x8001;
	/* 低电压通知 */
	public static final int ALARM_TYPE_LOWBATTERY = 0xF1F1;
	/* 移动侦测 */
	public static final int ALARM_TYPE_ALARM = 0xFFFF;
	
	/* 常检防区类型ALARM_TYPE_FULL_TIME_PROTECTION */
	public static final int ALARM_TYPE_FULL_TIME_PROTECTION= 0x9001;
	/* 是布防类型ALARM_TYPE_OUTDOOR_PROTECTION */
	public static final int ALARM_TYPE_OUTDOOR_PROTECTION = 0x9003;
	/* 是撤防类型ALARM_TYPE_REMOVE_PROTECTION */
	public static final int ALARM_TYPE_REMOVE_PROTECTION = 0x9002;

	
	/**
	 * Looks up the string through the given Context, so a null context throws
	 * NullPointerException. For example, 0x2C resolves to alarm_type5 and an unlisted code such as
	 * 0x1234 to alarm_type16. The alarm_typeN index does not follow the constant order, so check
	 * each case when editing.
	 */
	public static String AlarmType(Context context, int type) {
		// Every case, default included, assigns arg, so this initial null is never what the method
		// returns.
		String arg = null;

		switch (type) {
		/* 常检防区类型ALARM_TYPE_FULL_TIME_PROTECTION */
		case AlarmType_e.ALARM_TYPE_FULL_TIME_PROTECTION:
			arg = context.getString(R.string.alarm_type13);
			break;
		/* 是撤防类型ALARM_TYPE_REMOVE_PROTECTION */
		case AlarmType_e.ALARM_TYPE_REMOVE_PROTECTION:
			arg = context.getString(R.string.alarm_type14);
			break;
		/* 是布防类型ALARM_TYPE_OUTDOOR_PROTECTION */
		case AlarmType_e.ALARM_TYPE_OUTDOOR_PROTECTION:
			arg = context.getString(R.string.alarm_type15);
			break;
			
		/* 动感传感器 */
		case AlarmType_e.ALARM_TYPE_MOTION:
			arg = context.getString(R.string.alarm_type0);
			break;
		/* 紧急传感器 */
		case AlarmType_e.ALARM_TYPE_EMERGENCY:
			arg = context.getString(R.string.alarm_type5);
			break;
		/* 门磁传感器 */
		case AlarmType_e.ALARM_TYPE_CONTACT:
			arg = context.getString(R.string.alarm_type1);
			break;
		/* 烟雾传感器 */
		case AlarmType_e.ALARM_TYPE_FILE:
			arg = context.getString(R.string.alarm_type2);
			break;
		/* 水浸传感器 */
		case AlarmType_e.ALARM_TYPE_WARTER:
			arg = context.getString(R.string.alarm_type3);
			break;
		/* 气感传感器 */
		case AlarmType_e.ALARM_TYPE_GAS:
			arg = context.getString(R.string.alarm_type4);
			break;
		/* 多功能双遥控器 */
		case AlarmType_e.ALARM_TYPE_REMOTECONTROL:
			arg = context.getString(R.string.alarm_type7);
			break;
		/* 指纹遥控器 */
		case AlarmType_e.ALARM_TYPE_KEYFOB:
			arg = context.getString(R.string.alarm_type8);
			break;
		/* 语音遥控器（键盘） */
		case AlarmType_e.ALARM_TYPE_KEYPAD:
			arg = context.getString(R.string.alarm_type9);
			break;
		/* 手柄 */
		case AlarmType_e.ALARM_TYPE_DIDO:
			arg = context.getString(R.string.alarm_type10);
			break;
		/* 运动被拍 */
		case AlarmType_e.ALARM_TYPE_ALARM:
			arg = context.getString(R.string.alarm_type12);
			break;
		/* 低电压通知 */
		case AlarmType_e.ALARM_TYPE_LOWBATTERY:
			arg = context.getString(R.string.alarm_type11);
			break;
		// Catches every code not listed above, including codes a new constant would introduce
		// until a case is added here.
		default:
			arg = context.getString(R.string.alarm_type16);
			break;
		}

		return arg;
	}

	/**
	 * Compares exact, case-sensitive file names and returns a resource id. Any other name,
	 * including a different case, gets the alarm_default fallback.
	 */
	public static int SoundType(String arg) {

		// Calls equals on arg, so a null name throws NullPointerException instead of reaching the
		// fallback; for example "en_arm.mp3" returns R.raw.en_arm.
		if (arg.equals("zh_arm.mp3")) {
			return R.raw.zh_arm;
		} else if (arg.equals("zh_disarm.mp3")) {
			return R.raw.zh_disarm;
		} else if (arg.equals("zh_staymode.mp3")) {
			return R.raw.zh_staymode;
		} else if (arg.equals("en_arm.mp3")) {
			return R.raw.en_arm;
		} else if (arg.equals("en_disarm.mp3")) {
			return R.raw.en_disarm;
		} else if (arg.equals("en_staymode.mp3")) {
			return R.raw.en_staymode;
		}else{
			return R.raw.alarm_default;
		}

	}

}
