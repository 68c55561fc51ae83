/*
 * Turns a Miaodou SDK action code and error code into readable labels, logs them as an error, and
 * returns both codes with their labels in one string.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import android.util.Log;

/**
 * 
 * 作用：返回当前动作
 *     返回当前错误
 * 
 */
public class MiaoDouEMsg {
	/**
	 * 
	 * 作用：
	 *   根据动作与错误返回动作与错误字符串
	 * @param action
	 * @param errorCode
	 * @return 动作与错误字符串
	 *
	 */
	public static final String getEMsg(int action, int errorCode) {
		String a = "未知动作";
		String e = "未知错误";
		// Only actions 1008 and 1009 get a label; any other action keeps the unknown-action text.
		if (action == 1008) {
			a = "开门";
		} else if (action == 1009) {
			a = "扫描到信号最好的设备";
		}
		// Codes not listed here, and 0, leave e at the unknown-error text.
		switch (errorCode) {
		case -2027:
			e = "写入失败";
			break;
		case -2024:
			e = "手机不支持BLE";
			break;
		case -2023:
			e = "BLE通道服务未在Mainfest中注册";
			break;
		case -2022:
			e = "设备回调超时";
			break;
		case -2021:
			e = "手机没有蓝牙模块";
			break;
		case -2020:
			e = "蓝牙错误";
			break;
		case -2019:
			e = "没有蓝牙设备";
			break;
		case -2018:
			e = "钥匙有效期失效";
			break;
		case -2017:
			e = "获取蓝牙订阅值错误";
			break;
		case -2016:
			e = "蓝牙特征值发现失败";
			break;
		case -2015:
			e = "蓝牙服务发现失败";
			break;
		case -2014:
			e = "开门参数中存在nil或空字符";
			break;
		case -2013:
			e = "摇一摇钥匙参数信息有误";
			break;
		case -2012:
			e = "钥匙信息解析失败";
			break;
		case -2010:
			e = "设备扫描超时";
			break;
		case -2009:
			e = "附近没有可用设备";
			break;
		case -2008:
			e = "APP_KEY 与应用不匹配";
			break;
		case -2007:
			e = "解析数据失败";
			break;
		case -2006:
			e = "与设备断开连接 ";
			break;
		case -2005:
			e = "开门失败";
			break;
		case -2004:
			e = "与设备建立连接失败";
			break;
		case -2003:
			e = "钥匙失效";
			break;
		case -2002:
			e = "蓝牙未开启";
			break;
		case -2001:
			e = "设备 mac 地址为空";
			break;
		case -1000:
			e = "APP_ID 缺失";
			break;
		case 0:
			e = "未知错误";
			break;
		}

		Log.e("失败:", "动作:" + a + " ,错误:" + e);
		// For example, getEMsg(1008, -2002) logs the labels and returns "1008:开门,-2002:蓝牙未开启".
		return String.valueOf(action) + ":" + a + "," + String.valueOf(errorCode) + ":" + e;
	}
}
