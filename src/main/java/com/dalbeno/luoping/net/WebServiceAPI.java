/*
 * Lists the calls the app makes to the gateway web service, one method per call, each declaring
 * JSONException. Results come in four shapes. A PCM_ErrorCode_e covers calls that only succeed or
 * fail, a ResultModel carries a code and text, an ArrayListResult holds beans for list calls, and
 * a bare String is returned by two calls.
 */
package com.dalbeno.luoping.net;

import org.json.JSONException;

import com.dalbeno.luoping.PCM_ErrorCode_e;
import com.dalbeno.luoping.bean.Alarm;
import com.dalbeno.luoping.bean.ArrayListResult;
import com.dalbeno.luoping.bean.Device;
import com.dalbeno.luoping.bean.ResultModel;

/** The calls of the gateway web service (JSON over HTTP). */
public interface WebServiceAPI {
	PCM_ErrorCode_e PCM_CheckUserName(String user_name)throws JSONException;
	PCM_ErrorCode_e PCM_UserLogin(String user_name, String password)throws JSONException;
	PCM_ErrorCode_e PCM_CheckDeviceID(String device_id) throws JSONException;
	ResultModel PCM_ApplyCaptcha(String user_name) throws JSONException;
	ResultModel PCM_ResttingPWD(String user_name, String device_id) throws JSONException;
	PCM_ErrorCode_e PCM_ChangePassword(String strNewPass,String strOldPass) throws JSONException;
	PCM_ErrorCode_e PCM_UserRegister(String user_name, String password, String device_id, String captcha, String mtelephone, String nickname, String mail) throws JSONException;
	PCM_ErrorCode_e PCM_ModifyUserInfo(String nickname, String telephone,String mail) throws JSONException;
	ArrayListResult<Device> PCM_GetDeviceInfo(String device_info) throws JSONException;
	/**
	 * Remote counterpart of Database.getAlarmNums, but it also takes a device id, and the type
	 * comes as text.
	 */
	ResultModel PCM_GetAlarmListNums(String device_id,String type,String location, String startTime, String endTime) throws JSONException;
	/**
	 * Page of remote alarms with the same filters as the local getAlarmList, all passed as text;
	 * the page is given as start and end, not offset and count.
	 */
	ArrayListResult<Alarm> PCM_GetAlarmList(String start, String end, String device_id,String type,String location, String startTime, String endTime) throws JSONException;
	/**
	 * Same filters with no page bounds.
	 */
	ArrayListResult<Alarm> PCM_GetUpdateAlarmList(String deviceid, String type, String location, String startTime, String endTime) throws JSONException;
	String PCM_GetAlarmInfo(String time,String device_id) throws JSONException;
	/**
	 * Asks by alarm id and answers a ResultModel, while PCM_GetAlarmInfo asks by time and answers
	 * bare text.
	 */
	ResultModel PCM_GetAlarmInfo2(String alarm_id,String device_id) throws JSONException;
	ArrayListResult<Device> PCM_GetPublicDeviceInfo(String device_info) throws JSONException;
	PCM_ErrorCode_e PCM_ModifyDeviceInfo(String device_id, String lable) throws JSONException;
	PCM_ErrorCode_e PCM_RegisterDevice(String device_id, String lable) throws JSONException;
	PCM_ErrorCode_e PCM_UnregisterDevice(String device_id) throws JSONException;
	PCM_ErrorCode_e PCM_Logout() throws JSONException;
	PCM_ErrorCode_e PCM_UploadTerminalInfo(String deviceToken)throws JSONException;
	/**
	 * Takes a host mode and answers a ResultModel; GetFirmwareInfo takes a version and answers
	 * bare text.
	 */
	ResultModel GetFirmware(String host_mode) throws JSONException;
	String GetFirmwareInfo(String version) throws JSONException;
}
