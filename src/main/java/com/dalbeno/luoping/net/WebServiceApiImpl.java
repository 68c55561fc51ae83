/*
 * Client for a JSON-over-HTTP web service: each public method writes a "method" name and a
 * "params" object into the shared senObject, then calls DoJSONObj. DoJSONObj posts it through
 * WebServiceCall and parses the reply into the shared res and jsonArray fields. Most callers then
 * map res's result code to a PCM_ErrorCode_e or build a list. Alarm replies are merged into a
 * local Database, and device replies are merged into Globals.DEVICELIST or Globals.PDEVICELIST.
 * Request and result state live in instance fields and the session cookie in Globals.COOKIE, so
 * each call's result must be read before the next request on the same instance.
 */
package com.dalbeno.luoping.net;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.torvato.foundation.shdt.SHDataChannel;
import com.torvato.smarthome.bean.Mobile;
import com.torvato.smarthomesdk.SHHomeController;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.PCM_ErrorCode_e;
import com.dalbeno.luoping.UiCommon;
import com.dalbeno.luoping.bean.Alarm;
import com.dalbeno.luoping.bean.ArrayListResult;
import com.dalbeno.luoping.bean.Device;
import com.dalbeno.luoping.bean.ResultModel;
import com.dalbeno.luoping.db.Database;
import com.dalbeno.luoping.db.DatabaseImpl;
import com.dalbeno.luoping.util.JsonManager;
import com.dalbeno.luoping.util.ObjBuildUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ResultModel res is created once in the constructor and never replaced, so a ResultModel
 * returned by one method is the same object later calls overwrite.
 */
public class WebServiceApiImpl implements WebServiceAPI {
	private Context context;
	/**
	 * Result of the most recent DoJSONObj: result code and, when "info" is not an array, the info
	 * text.
	 */
	private ResultModel res;
	/**
	 * Set by DoJSONObj to the "info" array of the last reply, or null when info was plain text,
	 * missing or unparsable, or the call failed.
	 */
	private JSONArray jsonArray;
	/**
	 * Request envelope reused by every call; put replaces the "method" and "params" keys, so only
	 * the latest pair is ever sent.
	 */
	private JSONObject senObject;
	private JSONObject resObject;
	private JSONObject arrs;
	/**
	 * Scratch result holders; because PCM is a field, nested calls such as the logout retry
	 * overwrite it.
	 */
	private PCM_ErrorCode_e PCM;
	private String PCMStr;
	/**
	 * Body of the last response, or "" after a non-200 status or any exception.
	 */
	private String json = "";
	private int status_code;
	private Database DB;
	/**
	 * Values sent under "method"; each selects the server operation for one API method.
	 */
	private static final String CHECKUSERMETHOD = "CheckUserName";
	private static final String LOGIN = "Login";
	private static final String CHECKDEVICEID = "CheckDeviceID";
	private static final String APPLYCAPTCHA = "ApplyCaptcha";
	private static final String RESTTINGPWD = "ResttingPWD";
	private static final String CHANGPASSWORD = "ChangePassword";
	private static final String USERREGISTER = "Register";
	private static final String MODIFYUSERINFO = "ModifyUserInfo";
	private static final String GETDEVICEINFO = "GetDeviceInfo";
	private static final String GETALARMIFNO = "GetAlarmInfo";
	private static final String GETALARMINFO2 = "GetAlarmInfo2";
	private static final String MODIFYDEVICEINFO = "ModifyDeviceInfo";
	private static final String REGISTERDEVICE = "RegisterDevice";
	private static final String UNREGISTERDEVICE = "UnregisterDevice";
	private static final String LOGOUT = "Logout";
	private static final String UPLOADPHONEINFO = "UploadTerminalInfo";
	private static final String GETALARMLIST = "GetAlarmList";
	private static final String GETUPDATEALARMLIST = "GetAlarmList2";
	private static final String GETALARMLISTNUMS = "GetAlarmListNums";
	private static final String GETFIRMWAREAVAILABLEVERSION="GetFirmwareAvailableVersion";
	private static final String GETFIRMWAREVERSIONINFO="GetFirmwareVersionInfo";
	/**
	 * Raw body from the last WebServiceCall, kept for DoJSONObj and GetFirmwareInfo.
	 */
	private String jsonstr;

	public WebServiceApiImpl(Context context) {
		this.context = context;
		this.senObject = new JSONObject();
		this.arrs = new JSONObject();
		this.resObject = new JSONObject();
		this.res = new ResultModel();
		this.DB=new DatabaseImpl(context);
	}

	/**
	 * 用户校验
	 */

	@Override
	public PCM_ErrorCode_e PCM_CheckUserName(String user_name)throws JSONException {

		// Username lookups always carry Globals.NAMESUFFIX; the same suffix is appended in login,
		// password reset and register, but not in PCM_ApplyCaptcha.
		arrs = new JSONObject();
		arrs.put("username", user_name+Globals.NAMESUFFIX());
		senObject.put("method", CHECKUSERMETHOD);
		senObject.put("params", arrs);
		DoJSONObj();
		PCMStr = res.getResultCode();
		// Code "0" means available and "-1" means taken. Any other code, including the "9999" that
		// DoJSONObj sets on no reply or bad JSON, maps to a request timeout.
		if ("0".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_OK;
		} else if ("-1".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_USERID_EXIST;
		} else if ("-2".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_SERVER_FAILUR;
		} else {
			PCM = PCM_ErrorCode_e.PCM_ERR_REQUEST_TIMEOUT;
		}

		return PCM;
	}

	/**
	 * 用户登录
	 */

	@Override
	public PCM_ErrorCode_e PCM_UserLogin(String user_name, String password)throws JSONException {

		arrs = new JSONObject();
		arrs.put("username", user_name+Globals.NAMESUFFIX());
		arrs.put("password", password);
		senObject.put("method", LOGIN);
		senObject.put("params", arrs);
		
		DoJSONObj();
		PCMStr = res.getResultCode();
		// Codes "-1" to "-3" distinguish unknown user, wrong password and server failure; "9999"
		// falls to the timeout branch.
		if ("0".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_OK;
		} else if ("-1".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_USERID_NOT_EXIST;
		} else if ("-2".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_PWD_FAILUR;
		} else if ("-3".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_SERVER_FAILUR;
		} else {
			PCM = PCM_ErrorCode_e.PCM_ERR_REQUEST_TIMEOUT;
		}

		return PCM;
	}

	/**
	 * 设备序列号检测
	 */

	@Override
	public PCM_ErrorCode_e PCM_CheckDeviceID(String device_id) throws JSONException {

		arrs = new JSONObject();
		// trim removes surrounding whitespace from a typed serial; a null device_id throws
		// NullPointerException here.
		arrs.put("deviceid", device_id.trim());
		senObject.put("method", CHECKDEVICEID);
		senObject.put("params", arrs);
		DoJSONObj();
		PCMStr = res.getResultCode();
		if ("0".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_OK;
		} else if ("-1".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_DEVICE_OFFLINE;
		} else if ("-2".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_DEVICE_NO_EXIST;
		} else if ("-3".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_SERVER_FAILUR;
		} else {
			PCM = PCM_ErrorCode_e.PCM_ERR_REQUEST_TIMEOUT;
		}
		return PCM;
	}

	@Override
	public ResultModel PCM_ApplyCaptcha(String user_name) throws JSONException {

		arrs = new JSONObject();
		// Unlike the other username requests, no NAMESUFFIX is appended here. The raw res is
		// returned, so callers read its code and info themselves.
		arrs.put("username", user_name);
		senObject.put("method", APPLYCAPTCHA);
		senObject.put("params", arrs);
		DoJSONObj();
		return res;
	}

	/**
	 * 重置密码
	 */

	@Override
	public ResultModel PCM_ResttingPWD(String user_name, String device_id) throws JSONException {

		arrs = new JSONObject();
		// The raw res is returned without mapping, so callers interpret the reset codes
		// themselves.
		arrs.put("username", user_name+Globals.NAMESUFFIX());
		arrs.put("deviceid", device_id);
		senObject.put("method", RESTTINGPWD);
		senObject.put("params", arrs);
		DoJSONObj();
		return res;
	}

	/**
	 * 修改密码
	 */

	@Override
	public PCM_ErrorCode_e PCM_ChangePassword(String strNewPass,String strOldPass) throws JSONException {

		arrs = new JSONObject();
		arrs.put("oldpassword", strOldPass);
		arrs.put("newpassword", strNewPass);
		senObject.put("method", CHANGPASSWORD);
		senObject.put("params", arrs);
		DoJSONObj();

		PCMStr = res.getResultCode();
		// Here "-1" is an expired login and "-3" a wrong old password; unknown codes become
		// timeouts.
		if ("0".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_OK;
		} else if ("-1".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_LOGIN_EXPIRED;
		} else if ("-2".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_SERVER_FAILUR;
		} else if ("-3".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_OLDPSW_FAILUR;
		} else {
			PCM = PCM_ErrorCode_e.PCM_ERR_REQUEST_TIMEOUT;
		}

		return PCM;
	}

	/**
	 * 用户注册
	 */

	@Override
	public PCM_ErrorCode_e PCM_UserRegister(String user_name, String password, String device_id,
			String captcha, String mtelephone, String nickname, String mail)
			throws JSONException {

		arrs = new JSONObject();
		arrs.put("username", user_name+ Globals.NAMESUFFIX());
		arrs.put("password", password);
		arrs.put("deviceid", device_id);
		arrs.put("captcha", captcha);
		arrs.put("mtelephone", mtelephone);
		arrs.put("nickname", nickname);
		arrs.put("mail", mail);
		senObject.put("method", USERREGISTER);
		senObject.put("params", arrs);
		DoJSONObj();
		PCMStr = res.getResultCode();
		// Unlike the check methods, unlisted codes here (including "9999") map to PCM_FAILUR, not
		// to a timeout.
		if ("0".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_OK;
		} else if ("-1".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_CAPTCHA_ERROR;
		} else if ("-2".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_WAITTING_FOR_AUTH;
		} else {
			PCM = PCM_ErrorCode_e.PCM_FAILUR;
		}

		return PCM;
	}

	/**
	 * 修改用户信息
	 */

	@Override
	public PCM_ErrorCode_e PCM_ModifyUserInfo(String nickname, String telephone,String mail) throws JSONException {

		arrs = new JSONObject();
		// The mail address goes under "email" here, while PCM_UserRegister sends it under "mail".
		arrs.put("telephone", telephone);
		arrs.put("nickname", nickname);
		arrs.put("email", mail);
		senObject.put("method", MODIFYUSERINFO);
		senObject.put("params", arrs);
		DoJSONObj();
		PCMStr = res.getResultCode();
		if ("0".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_OK;
		} else if ("-1".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_NET_OVERTIME;
		} else {
			PCM = PCM_ErrorCode_e.PCM_FAILUR;
		}

		return PCM;
	}

	/**
	 * 获取主机信息
	 */

	@Override
	public ArrayListResult<Device> PCM_GetDeviceInfo(String device_info)
			throws JSONException {

		// Fetches the user's device list, and only a "0" reply updates the global list. Existing
		// channel and controller objects are carried over to refreshed entries by id, and only
		// devices without a channel get new ones and are connected.
		ArrayListResult<Device> devices = new ArrayListResult<Device>();
		senObject.put("method", GETDEVICEINFO);
		senObject.put("params", new JSONObject());
		DoJSONObj();
		ArrayList<Device> dataList = new ArrayList<Device>();
		if ("0".equals(res.getResultCode())) {

			if (jsonArray != null && jsonArray.length() != 0) {
				Log.i("Test", "主机列表：" + jsonArray.toString());
				// ObjBuildUtil.str2Dev turns the reply array text into Device objects.
				dataList = ObjBuildUtil.str2Dev(jsonArray.toString());
				
				// On the first fetch the parsed list becomes Globals.DEVICELIST. Every entry
				// lacking a data channel gets a new SHDataChannel and SHHomeController wired to
				// the global listeners, and the channel is connected at once.
				if(Globals.DEVICELIST==null){
					Log.i("Test", "列表为空");
					Globals.DEVICELIST=dataList;
					for(int i=0;i<dataList.size();i++){
						if(dataList.get(i).getDataChannel()==null){
							Log.i("Test", "检测到空："+dataList.get(i).getLable());
							SHDataChannel mDataChannel = new SHDataChannel(dataList.get(i).getIdentify());
							mDataChannel.setListener(Globals.DATACHANNELLISTENER);
							dataList.get(i).setDataChannel(mDataChannel);
							SHHomeController shc = new SHHomeController();
							shc.setTimeout(Globals.TIMEOUTFORCAMERA);
							shc.setListener(Globals.HOMECONTROLLERLISTENER);
							dataList.get(i).setHomeController(shc);
							dataList.get(i).getDataChannel().connect(10000);
						}
					}
				}else{
					
					// On later fetches, each old device with a non-null id hands its state,
					// channel and controller to the new entry with the same id. This keeps open
					// connections across refreshes. Old devices absent from the new list are
					// dropped from the global list.
					for(int i=0;i<Globals.DEVICELIST.size();i++){
						Log.i("Test", "获得主机列表：Lable"+Globals.DEVICELIST.get(i).getLable()
								+"ID:"+Globals.DEVICELIST.get(i).getId());
						Device oldDev=Globals.DEVICELIST.get(i);
						if(oldDev.getId()!=null){
							for(int j=0;j<dataList.size();j++){
								if(oldDev.getId().equals(dataList.get(j).getId())){
									dataList.get(j).setState(oldDev.isState());
									dataList.get(j).setDataChannel(oldDev.getDataChannel());
									dataList.get(j).setHomeController(oldDev.getHomeController());
								}
							}
						}
					}
					// Holds indexes into dataList of entries that still lack a channel, that is,
					// devices new since the last fetch.
					ArrayList<Integer> newDevices=new ArrayList<Integer>();
					for(int i=0;i<dataList.size();i++){
						if(dataList.get(i).getDataChannel()==null){
							Log.i("Test", "检测到空："+dataList.get(i).getLable());
							SHDataChannel mDataChannel = new SHDataChannel(dataList.get(i).getIdentify());
							mDataChannel.setListener(Globals.DATACHANNELLISTENER);
							dataList.get(i).setDataChannel(mDataChannel);
							SHHomeController shc = new SHHomeController();
							shc.setTimeout(Globals.TIMEOUTFORCAMERA);
							shc.setListener(Globals.HOMECONTROLLERLISTENER);
							dataList.get(i).setHomeController(shc);
							newDevices.add(i);
						}
					}
					// After this assignment the collected indexes also address Globals.DEVICELIST,
					// since both names refer to the same list.
					Globals.DEVICELIST=dataList;
					Log.i("Test", "newDevices:"+newDevices.size());
					if(newDevices!=null&&newDevices.size()!=0){
						for(int j=0;j<newDevices.size();j++){
							Log.i("Test", Globals.DEVICELIST.get(newDevices.get(j)).getLable()+"huode");
							Globals.DEVICELIST.get(newDevices.get(j)).getDataChannel().connect(10000);
						}
					}
				}
					
			}
			// The global list is serialized and written under the user's name with a ".dc" suffix.
			// This also runs when the reply array was empty, in which case the previous list is
			// written again. Serialization errors are only printed.
			if(Globals.DEVICELIST!=null&&Globals.DEVICELIST.size()!=0){
				try {
					String jsonContent=JsonManager.writeList2Json(Globals.DEVICELIST);
					UiCommon.INSTANCE.writeStringToSD(UiCommon.INSTANCE.DEFAULT_DATA_DV, Globals.USERNAME+".dc", jsonContent);
				} catch (JsonGenerationException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		} else {
			// For any non-"0" code the list is null, so callers must check the result code before
			// using it.
			dataList = null;
		}

		devices.setResultCode(res.getResultCode());
		devices.setList(dataList);
		return devices;
	}
	/**
	 * 获取告警列表数量
	 */
	@Override
	public ResultModel PCM_GetAlarmListNums(String device_id,String type,String location,
			String startTime, String endTime) throws JSONException {
		// The raw res carries the count reply; nothing here parses it.
		arrs = new JSONObject();
		arrs.put("deviceid", device_id);
		arrs.put("type", type);
		arrs.put("location", location);
		arrs.put("startTime", startTime);
		arrs.put("endTime", endTime);
		senObject.put("method", GETALARMLISTNUMS);
		senObject.put("params", arrs);
		DoJSONObj();
		return res;
	}

	/**
	 * 获取告警列表
	 */

	@Override
	public ArrayListResult<Alarm> PCM_GetAlarmList(String start,
			String end, String device_id,String type,String location, String startTime, String endTime)
			throws JSONException {
		// Server alarms are stored locally, and then the requested page is read back from the
		// Database. The returned list therefore reflects the local store filtered by start, end
		// and the other criteria, not the server reply alone.
		ArrayListResult<Alarm> alarmres = new ArrayListResult<Alarm>();
		arrs = new JSONObject();
		arrs.put("start", start);
		arrs.put("end", end);
		arrs.put("deviceid", device_id);
		arrs.put("type", type);
		arrs.put("location", location);
		// Times are converted with formatGet for the server, while the local query below uses the
		// caller's unconverted startTime and endTime.
		arrs.put("startTime", UiCommon.INSTANCE.formatGet(startTime));
		arrs.put("endTime", UiCommon.INSTANCE.formatGet(endTime));
		senObject.put("method", GETALARMLIST);
		senObject.put("params", arrs);

		DoJSONObj();
		ArrayList<Alarm> dataList = new ArrayList<Alarm>();
		// When the reply has no array (error, plain text or empty), the Database is not queried
		// and an empty list is returned with the reply's code.
		if (jsonArray != null && jsonArray.length() > 0) {

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject objArr = jsonArray.getJSONObject(i);
				Alarm obj=new Alarm();
				obj.setIsClick(0);
				if(objArr.has("alarmid")){
					obj.setAlarmid(objArr.getString("alarmid"));
				}
				if(objArr.has("type")){
					// A non-numeric "type" throws NumberFormatException, which is not a
					// JSONException and escapes this method.
					int type1=Integer.parseInt(objArr.getString("type"));
					obj.setType(type1);
				}
				if(objArr.has("location")){
					obj.setLocation(objArr.getString("location"));
				}
				if(objArr.has("timestamp")){
					obj.setTimestamp(UiCommon.INSTANCE.formatGet((objArr
							.getString("timestamp"))));
				}
				if(objArr.has("deviceid")){
					obj.setHostid(objArr.getString("deviceid"));
				}
				if(objArr.has("message")){
					obj.setMessage(objArr.getString("message"));
				}
				obj.setIsClick(0);
				// Alarms are deduplicated by alarmid, so refetching the same range inserts nothing
				// new.
				if(!DB.hasAlarmInfo(obj.getAlarmid())){
					DB.addAlarmInfo(obj);
				}
			}
			// An empty type becomes 0 for the local query; for example "" gives 0 and "3" gives 3.
			String typeStr="".equals(type)?"0":type+"";
			dataList=DB.getAlarmList(start,end,device_id,Integer.parseInt(typeStr)
					,location, startTime,endTime);
			// The Database may return null; callers always receive a non-null list here.
			if(dataList==null){
				dataList=new ArrayList<Alarm>();
			}
			
		}
		
		alarmres.setResultCode(res.getResultCode());
		alarmres.setList(dataList);
		return alarmres;
	}
	/**
	 * 获取告警新消息
	 */
	@Override
	public ArrayListResult<Alarm> PCM_GetUpdateAlarmList(String deviceid,
			String type, String location, String startTime, String endTime)
			throws JSONException {
		// Same request shape as PCM_GetAlarmList, but the returned list holds only alarms that
		// were not yet in the local Database, which are inserted as they are found.
		ArrayListResult<Alarm> alarmres = new ArrayListResult<Alarm>();
		ArrayList<Alarm> dataList=new ArrayList<Alarm>();
		// The constructor always creates DB, so this only matters if the field is cleared
		// elsewhere.
		if(DB==null){
			DB=new DatabaseImpl(context);
		}
		arrs = new JSONObject();
		arrs.put("deviceid", deviceid);
		arrs.put("type", type);
		arrs.put("location", location);
		arrs.put("startTime", UiCommon.INSTANCE.formatGet(startTime));
		arrs.put("endTime", UiCommon.INSTANCE.formatGet(endTime));
		senObject.put("method", GETUPDATEALARMLIST);
		senObject.put("params",arrs );
		DoJSONObj();
		
		if (jsonArray != null && jsonArray.length() != 0) {

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objArr = jsonArray.getJSONObject(i);
				Alarm obj=new Alarm();
				obj.setIsClick(0);
				if(objArr.has("alarmid"))
					obj.setAlarmid(objArr.getString("alarmid"));
				if(objArr.has("type")){
					int type1=Integer.parseInt(objArr.getString("type"));
					obj.setType(type1);
				}
				if(objArr.has("location")){
					obj.setLocation(objArr.getString("location"));
				}
				if(objArr.has("timestamp")){
					obj.setTimestamp(UiCommon.INSTANCE.formatGet(objArr
							.getString("timestamp")));
				}
				if(objArr.has("deviceid")){
					obj.setHostid(objArr.getString("deviceid"));
				}
				if(objArr.has("message")){
					obj.setMessage(objArr.getString("message"));
				}
				
				// only alarms not yet stored locally are returned as new
				if(!DB.hasAlarmInfo(obj.getAlarmid())){
					DB.addAlarmInfo(obj);
					dataList.add(obj);
				}
			}
			
		}
		// The result code is copied even when the list is empty, so callers can tell an error from
		// "no new alarms".
		alarmres.setResultCode(res.getResultCode());
		alarmres.setList(dataList);
		return alarmres;
	}
	

	/**
	 * 获取告警信息
	 * @throws JSONException
	 */

	@Override
	public String PCM_GetAlarmInfo(String time,String device_id)
			throws JSONException {
		// Returns the reply array as text, or "" when the reply carried no array or the call
		// failed.
		String str="";
		arrs = new JSONObject();
		arrs.put("time", UiCommon.INSTANCE.formatGet(time));
		arrs.put("deviceid", device_id);
		senObject.put("method", GETALARMIFNO);
		senObject.put("params", arrs);
		DoJSONObj();
		if (jsonArray != null && jsonArray.length() != 0) {
			str=jsonArray.toString();
		}
		return str;
	}

	/**
	 * 获取告警信息2
	 */
	@Override
	public ResultModel PCM_GetAlarmInfo2(String alarm_id,String device_id)
			throws JSONException {
		arrs = new JSONObject();
		arrs.put("alarmid", alarm_id);
		arrs.put("deviceid", device_id);
		senObject.put("method", GETALARMINFO2);
		senObject.put("params", arrs);
		DoJSONObj();
		
		// An array reply replaces res.info with its text. A plain-text info was already stored by
		// DoJSONObj.
		if (jsonArray != null && jsonArray.length() != 0) {
			String str=jsonArray.toString();
			res.setInfo(str);
		}
		return res;
	}

	/**
	 * 获取公共主机信息
	 */

	@Override
	public ArrayListResult<Device> PCM_GetPublicDeviceInfo(String device_info)
			throws JSONException {

		// No request is made: the device list is parsed from the caller's text and merged into
		// Globals.PDEVICELIST. The merge reuses channels by id and connects only entries without a
		// channel, in the same way as PCM_GetDeviceInfo.
		ArrayListResult<Device> devices = new ArrayListResult<Device>();
		ArrayList<Device> dataList = new ArrayList<Device>();
		dataList=ObjBuildUtil.str2Dev(device_info.trim());
		// First call: every parsed device without a channel gets a new channel and controller and
		// is connected immediately.
		if(Globals.PDEVICELIST==null){
			Log.i("Test", "公共主机列表为空");
			Globals.PDEVICELIST=dataList;
			for(int i=0;i<dataList.size();i++){
				if(dataList.get(i).getDataChannel()==null){
					Log.i("Test", "检测到空："+dataList.get(i).getLable());
					SHDataChannel mDataChannel = new SHDataChannel(dataList.get(i).getIdentify());
					mDataChannel.setListener(Globals.DATACHANNELLISTENER);
					dataList.get(i).setDataChannel(mDataChannel);
					SHHomeController shc = new SHHomeController();
					shc.setTimeout(Globals.TIMEOUTFORCAMERA);
					shc.setListener(Globals.HOMECONTROLLERLISTENER);
					dataList.get(i).setHomeController(shc);
					dataList.get(i).getDataChannel().connect(10000);
				}
			}
		}else{
			
			// Later calls copy state, channel and controller from old entries to new ones with a
			// matching id.
			for(int i=0;i<Globals.PDEVICELIST.size();i++){
				Log.i("Test", "获得公共主机列表：Lable"+Globals.PDEVICELIST.get(i).getLable()
						+"ID:"+Globals.PDEVICELIST.get(i).getId());
				for(int j=0;j<dataList.size();j++){
					Device oldDev=Globals.PDEVICELIST.get(i);
					if(oldDev.getId().equals(dataList.get(j).getId())){
						dataList.get(j).setState(oldDev.isState());
						dataList.get(j).setDataChannel(oldDev.getDataChannel());
						dataList.get(j).setHomeController(oldDev.getHomeController());
					}
				}
			}
			ArrayList<Integer> newDevices=new ArrayList<Integer>();
			for(int i=0;i<dataList.size();i++){
				if(dataList.get(i).getDataChannel()==null){
					Log.i("Test", "检测到空："+dataList.get(i).getLable());
					SHDataChannel mDataChannel = new SHDataChannel(dataList.get(i).getIdentify());
					mDataChannel.setListener(Globals.DATACHANNELLISTENER);
					dataList.get(i).setDataChannel(mDataChannel);
					SHHomeController shc = new SHHomeController();
					shc.setTimeout(Globals.TIMEOUTFORCAMERA);
					shc.setListener(Globals.HOMECONTROLLERLISTENER);
					dataList.get(i).setHomeController(shc);
					newDevices.add(i);
				}
			}
			// Entries missing from the new text are dropped, and the collected indexes now address
			// Globals.PDEVICELIST.
			Globals.PDEVICELIST=dataList;
			Log.i("Test", "newDevices:"+newDevices.size());
			if(newDevices!=null&&newDevices.size()!=0){
				for(int j=0;j<newDevices.size();j++){
					Log.i("Test", Globals.PDEVICELIST.get(newDevices.get(j)).getLable()+"huode");
					Globals.PDEVICELIST.get(newDevices.get(j)).getDataChannel().connect(10000);
				}
			}
		}

		// The result code is always "0" because nothing is fetched; a parse problem surfaces only
		// as an exception or an empty list.
		devices.setResultCode("0");
		devices.setList(dataList);
		return devices;
	}

	/**
	 * 修改主机信息
	 */

	@Override
	public PCM_ErrorCode_e PCM_ModifyDeviceInfo(String device_id,
			String lable) throws JSONException {

		arrs = new JSONObject();
		arrs.put("deviceid", device_id);
		arrs.put("lable", lable);
		senObject.put("method", MODIFYDEVICEINFO);
		senObject.put("params", arrs);

		DoJSONObj();

		PCMStr = res.getResultCode();
		// Here "-1" is reported as a network overtime; every other non-zero code, including
		// "9999", is PCM_FAILUR.
		if ("0".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_OK;
		} else if ("-1".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_NET_OVERTIME;
		} else {
			PCM = PCM_ErrorCode_e.PCM_FAILUR;
		}

		return PCM;
	}

	/**
	 * 注册主机
	 */

	@Override
	public PCM_ErrorCode_e PCM_RegisterDevice(String device_id, String lable) throws JSONException {

		arrs = new JSONObject();
		arrs.put("deviceid", device_id);
		arrs.put("lable", lable);
		senObject.put("method", REGISTERDEVICE);
		senObject.put("params", arrs);
		DoJSONObj();
		PCMStr = res.getResultCode();
		// In this mapping "-3" is a plain failure and unlisted codes, including "9999", become
		// server failure.
		if ("0".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_OK;
		} else if ("-1".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_NET_OVERTIME;
		} else if ("-2".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_WAITTING_FOR_AUTH;
		} else if ("-3".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_FAILUR;
		} else {
			PCM = PCM_ErrorCode_e.PCM_ERR_SERVER_FAILUR;
		}

		return PCM;
	}

	/**
	 * 注销主机
	 */
	@Override
	public PCM_ErrorCode_e PCM_UnregisterDevice(String device_id) throws JSONException {

		arrs = new JSONObject();
		arrs.put("deviceid", device_id);
		senObject.put("method", UNREGISTERDEVICE);
		senObject.put("params", arrs);

		DoJSONObj();

		PCMStr = res.getResultCode();
		// Like PCM_RegisterDevice, unknown codes map to server failure.
		if ("0".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_OK;
		} else if ("-1".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_NET_OVERTIME;
		} else if ("-2".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_WAITTING_FOR_AUTH;
		} else {
			PCM = PCM_ErrorCode_e.PCM_ERR_SERVER_FAILUR;
		}

		return PCM;
	}

	/**
	 * 登出
	 */

	@Override
	public PCM_ErrorCode_e PCM_Logout() throws JSONException {
		// Enables a single retry; the recursive call passes false, so at most two logout requests
		// are sent.
		return logout(true);
	}

	/** With retry, a failed logout logs in again and tries the logout once more. */
	private PCM_ErrorCode_e logout(boolean retry) throws JSONException {

		// Logout sends an empty params object and relies on the session cookie sent by
		// WebServiceCall.
		senObject.put("method", LOGOUT);
		senObject.put("params", new JSONObject());
		DoJSONObj();

		PCMStr = res.getResultCode();
		if ("0".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_OK;
		} else if ("-1".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_NET_OVERTIME;
		} else {
			PCM = PCM_ErrorCode_e.PCM_FAILUR;
		}
	
		// on failure, log in again and retry the logout
		if (retry && !"0".equals(PCMStr)) {
			// Re-login uses the stored global credentials. Because PCM is a field, the value
			// returned is whatever the last call set. When re-login succeeds it is the second
			// logout's code, and when re-login fails it is the login's error code.
			PCM_ErrorCode_e result = PCM_UserLogin(Globals.USERNAME,
					Globals.PASSWORD);
			if (result.equals(PCM_ErrorCode_e.PCM_OK)) {
				logout(false);
			}
		}
		return PCM;
	}

	/**
	 * 终端信息
	 */

	@Override
	public PCM_ErrorCode_e PCM_UploadTerminalInfo(String deviceToken)throws JSONException {

		// Hardware name and OS release are serialized with JsonManager and sent as the nested
		// "other" object.
		Mobile mobile = new Mobile();
		mobile.setHardware(Build.HARDWARE);
		mobile.setSoftware(Build.VERSION.RELEASE);
		
		arrs = new JSONObject();
		arrs.put("type", "02");

		// Sends "zh-Hans" when the default locale's display language name is "中文" or a trailing
		// part of it, otherwise "en".
		if ("中文".endsWith(Locale.getDefault().getDisplayLanguage())) {
			arrs.put("language", "zh-Hans");
		} else {
			arrs.put("language", "en");
		}
		arrs.put("devicetoken", deviceToken);
		arrs.put("appid", "cn.com.dalbeno.smartcloud");
		arrs.put("appversion", Globals.versionName);
		// If serialization of the Mobile fails, "other" is sent as an empty object, so the request
		// still goes out.
		try {
			String contentText = JsonManager.writeEntity2Json(mobile);
		
			JSONObject object = new JSONObject(contentText);
			arrs.put("other", object);
		} catch (JsonGenerationException e) {
			arrs.put("other", new JSONObject());
			e.printStackTrace();
		} catch (JsonMappingException e) {
			arrs.put("other", new JSONObject());
			e.printStackTrace();
		} catch (IOException e) {
			arrs.put("other", new JSONObject());
			e.printStackTrace();
		}
		senObject.put("method", UPLOADPHONEINFO);
		senObject.put("params", arrs);
		DoJSONObj();

		PCMStr = res.getResultCode();
		if ("0".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_OK;
		} else if ("-1".equals(PCMStr)) {
			PCM = PCM_ErrorCode_e.PCM_ERR_NET_OVERTIME;
		} else {
			PCM = PCM_ErrorCode_e.PCM_FAILUR;
		}

		return PCM;
	}
	/**
	 * Each call builds a fresh client with 15000 ms connect and read timeouts, routes through the
	 * JVM default ProxySelector and posts the object as JSON. It returns the body on HTTP 200 and
	 * "" on any other status or on any exception.
	 */
	public String WebServiceCall(JSONObject object) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, 15000);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		// routed by the JVM's proxy settings
		httpclient.setRoutePlanner(new ProxySelectorRoutePlanner(httpclient.getConnectionManager()
				.getSchemeRegistry(), java.net.ProxySelector.getDefault()));

		
			String url = Globals.WEB_SERVER_ADDRESS();
			System.out
					.println("-------------------------------------" + url);
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("Content-Type",
					"application/json");
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("charset", "utf-8");
			// The session cookie captured from an earlier 200 reply is sent back on every request
			// once it is non-empty.
			if (!"".equals(Globals.COOKIE)) {
				httppost.addHeader("Cookie", Globals.COOKIE);
				Log.i("Test", "Cookie set");
			}
		
			try {

				 // The body is the JSON text plus one trailing space, encoded as UTF-8.
				 StringEntity se = new StringEntity(object.toString() + " ",
						"utf-8");
				System.out
						.println("--------------------object.toString()-----"
								+ object.optString("method"));
				httppost.setEntity(se);

				HttpResponse response = httpclient.execute(httppost);
				// Only the first Set-Cookie header is read, and it is stored only when the status
				// is 200.
				Header header = response.getFirstHeader("Set-Cookie");
				status_code = response.getStatusLine().getStatusCode();
				if (status_code == 200) {
					if (header != null)
						Globals.COOKIE = header.getValue();
					 InputStream inputStream = response.getEntity().getContent(); 
		             byte[] data = readStream(inputStream);  
		             // The response bytes are decoded with the platform default charset, not the
		             // UTF-8 used for the request.
		             json = new String(data);    
				}else{
					Log.i("Test", "Status_code:"+status_code+"\nContent:"+EntityUtils.toString(response.getEntity()));
					json = "";
				}
				return json;
			} catch (Exception e) {
				Log.i("Test", "WebCall Error:"+e.toString());
				json="";
				return json;
			} finally {
				// The connection manager is shut down after the return value is computed, so no
				// client is reused between calls.
				httpclient.getConnectionManager().shutdown();
			}
	}
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams; an
	 * exception while reading leaves the input stream open.
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {  
        ByteArrayOutputStream bout = new ByteArrayOutputStream();  
        byte[] buffer = new byte[1024];  
        int len = 0;  
        while( (len=inputStream.read(buffer)) != -1){  
        	bout.write(buffer, 0, len);  
        }  
        bout.close();  
        inputStream.close();  
          
        return bout.toByteArray();  
    } 

	/**
	 * Sends senObject and parses the reply into res and jsonArray. An empty body or any parse
	 * failure sets code "9999", so callers mapping codes treat both as a failed request.
	 */
	public void DoJSONObj() {

		jsonstr = WebServiceCall(senObject);

		if (!"".equals(jsonstr)) {
			Log.i("sean", "DoJSONObj2----" + jsonstr.toString());

			try {

				resObject = new JSONObject(jsonstr);
				// A reply without "result" throws into the outer catch and becomes "9999".
				res.setResultCode(resObject.getString("result"));
				// "info" holds either plain text or a JSON array
				if (!resObject.getString("info").endsWith("]")) {
					// On the array path below, res.info is not touched and keeps the text from an
					// earlier call.
					res.setInfo((resObject.getString("info")));
					jsonArray = null;
				} else {

					try {
						jsonArray = resObject.getJSONArray("info");
					} catch (Exception e) {
						Log.e("sean", "DoJSONObj.error1::::" + e.toString());
						jsonArray = null;
					}

				}

			} catch (Exception e) {
				// res.info keeps its previous value here; only the code and the array are reset.
				jsonArray = null;
				res.setResultCode("9999");
				Log.e("sean", "DoJSONObj.error2::::" + e.toString());
			}
		} else {
			// An empty body from WebServiceCall sets code "9999" with a fixed info text.
			res.setResultCode("9999");
			res.setInfo("请求超时");
			jsonArray = null;
		}
	}

	@Override
	public ResultModel GetFirmware(String host_mode) throws JSONException {
		// The raw res carries the available-version reply for the given host mode.
		arrs = new JSONObject();
		arrs.put("host_mode", host_mode);
		senObject.put("method", GETFIRMWAREAVAILABLEVERSION);
		senObject.put("params", arrs);

		DoJSONObj();
		
		return res;
	}

	@Override
	public String GetFirmwareInfo(String version) throws JSONException {
		// Skips DoJSONObj: the raw body is returned ("" on failure), and res and jsonArray keep
		// their values from the previous call.
		arrs = new JSONObject();
		arrs.put("version", version);
		senObject.put("method", GETFIRMWAREVERSIONINFO);
		senObject.put("params", arrs);

		 jsonstr = WebServiceCall(senObject);
		return jsonstr;

	}

}
