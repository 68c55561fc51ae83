/*
 * Turns JSON replies from the server into return values and into static AppConfig fields, with one
 * method for each kind of reply. Every method reads a "result" string first. A leading dash marks
 * an error, whose text errorText extracts and posts to myHandler. Any other value must begin with
 * an integer before "info" is read as an array, an object or a raw string. Single-record replies
 * are copied into AppConfig, and some fields are also saved through DataStorageUtils, while list
 * replies are handed to the getFormJson factory of the matching object type. ScParser is a lazily
 * created singleton, and setContent must run before replies are parsed, since it supplies the
 * storage context and creates the Handler that shows error texts.
 */
package cn.com.dalbeno.smartcloud.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.ScMainActivity;

import com.dalbeno.smarthome.util.DataStorageUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each parse method returns false or null on a null reply, an error result, a result without a
 * leading integer or JSON that fails to parse. Only the error-result case is reported to the user,
 * through myHandler; the other failures are just printed as stack traces.
 */
public class ScParser {
	/**
	 * Message.what value used for an error reply; handleMessage acts on no other value.
	 */
	public static final int MESSAGE_ERRO = 1;
	/**
	 * Activity given to setContent, used as the storage context for DataStorageUtils and as the
	 * toast context in the first branch of handleMessage.
	 */
	Activity context;
	/**
	 * Bundle key under which the error text travels from a parse method to handleMessage.
	 */
	String msg_erro = "msg_erro";
	/**
	 * The single instance, created on the first getSparser call and reused afterwards.
	 */
	private static ScParser sp;
	public String Tag = "ScParser";
	/**
	 * Assigned only in setContent, so setContent has to run before any reply carrying an error
	 * result is parsed.
	 */
	Handler myHandler;

	/**
	 * Private, so getSparser is the only way to obtain an instance.
	 */
	private ScParser() {
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static ScParser getSparser() {
		if (sp == null)
			sp = new ScParser();
		return sp;
	}

	/**
	 * Writes through sp, which is this same object, because the constructor is private and
	 * getSparser hands out only sp. Calling it again replaces both the stored activity and the
	 * handler.
	 */
	public void setContent(Activity context) {
		sp.context = context;
		// Handler() with no Looper argument binds to the Looper of the calling thread, so
		// handleMessage runs on that thread even when a parse method is called from another one.
		// The thread calling setContent therefore needs a Looper.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only MESSAGE_ERRO is acted on; any other what value goes straight to the break
				// and then to super.handleMessage.
				switch (msg.what) {
				case MESSAGE_ERRO: {// 有错
					String erro = null;
					Bundle bundle = msg.getData();
					if (bundle != null) {
						try {
							// The error text put in by a parse method is the string produced by
							// errorText; the contains checks below pick a branch by looking for
							// fixed markers inside it.
							erro = bundle.getString(msg_erro);
							Log.i(Tag, msg_erro + erro);

							// Texts containing this marker are dropped in this branch with no
							// toast and no log beyond the line above.
							if (erro.contains("字段为空")) {
								/** do nothing **/
							} else if (erro.contains("内部错误")) {
								// When checkNeedLogin holds for the current user id, readConfig is
								// called with the stored activity and checkNeedLogin is asked
								// again; no toast is shown in this branch.
								if (AppConfig.checkNeedLogin(AppConfig.userid)) {
									AppConfig.readConfig(sp.context);
									if (AppConfig
											.checkNeedLogin(AppConfig.userid)) {

									}
								}
							} else if (erro.contains("房产id为空")) {
								// Texts with this marker go to standard output only, so the user
								// sees nothing.
								System.out.println(" " + erro);
							} else {
								// Any text matching none of the markers is shown as a long toast
								// on the activity given to setContent.
								Toast.makeText(context, erro,
										Toast.LENGTH_LONG).show();
							}

						} catch (Exception e) {
							// Reached when any step of the try block throws. The text is read
							// again, mapped to user-facing messages and shown as a short toast.
							e.printStackTrace();
							erro = bundle.getString(msg_erro);
							Log.i(Tag, msg_erro + erro);
							// Unlike the first branch, which drops this marker, here the text is
							// replaced by a prompt to bind a property.
							if (erro.contains("字段为空")) {
								erro = "你还没有绑定房产，请点击报修来直接绑定房产或者去\"我的-更换小区\",中绑定房产";
							} else if (erro.contains("内部错误")) {
								// The text is replaced by the login message only when
								// checkNeedLogin still holds after readConfig; otherwise the raw
								// error text is shown.
								if (AppConfig.checkNeedLogin(AppConfig.userid)) {
									AppConfig.readConfig(sp.context);
									if (AppConfig
											.checkNeedLogin(AppConfig.userid)) {
										erro = "你的登录信息失效，请重新登录";
									}
								}
							}
							// Prefers the static main-activity reference and falls back to the
							// application instance from ApplicationController, so this toast does
							// not use the stored context.
							if (ScMainActivity.mainactivity != null) {
								Toast.makeText(ScMainActivity.mainactivity,
										erro, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ApplicationController
										.getInstance(), erro,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
					break;
				}
				default:
					break;
				}
				// Runs for every message after the switch, passing it on to the base Handler.
				super.handleMessage(msg);
			}

		};
	}

	
	/**
	 * Stores the captcha from the reply. Returns true on success and false on a null reply, an
	 * error result, a result that does not start with a number or a reply that fails to parse as
	 * JSON. The same result handling is repeated in every method below.
	 */
	public boolean GetCaptcha(String data) {
		// A null reply returns false before anything is logged or sent to the handler.
		if (null == data)
			return false;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			// org.json's optString yields an empty string for a missing key, so result is never
			// null here. An empty result then fails the integer check below, and the method
			// returns false.
			String result = con.optString("result");
			if (result != null) {
				Log.e(Tag, "GetCaptcha result:" + result);
				// A leading dash marks an error. For "-3-wrong code" the handler receives "wrong
				// code", and the method returns false without reading info.
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					// sendMessage only queues the message, so the toast appears after this method
					// has already returned false.
					myHandler.sendMessage(msg);
					return false;
				} else {
					// The parsed number is discarded. The leading field must still be an integer;
					// when it is not, the method returns false, as for a reply that is not JSON.
					Integer.parseInt(result.split("-")[0]);
					// When info is an array, optString gives its JSON text, which the JSONArray
					// constructor parses again. A missing info yields "", which fails to parse,
					// and the outer catch leads to false.
					String info = con.optString("info");
					JSONArray ja = new JSONArray(info);
					// This inner catch covers only element access. An element that is not an
					// object stops the loop, but the method still returns true with whatever was
					// stored before it.
					try {
						// Every element overwrites AppConfig.captcha, so the last element wins. An
						// empty array stores nothing and still returns true.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							String captcha = jo.optString("captcha"); // 验证码
							// optString never returns null, so this check always passes, and an
							// element without the key sets the captcha to an empty string.
							if (captcha != null) {
								AppConfig.captcha = captcha;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * Copies comid, airID, pictureAddr and describe1 from each info element into the AppConfig
	 * fields of the same names. Result checks and error reporting match GetCaptcha.
	 */
	public boolean QueryAirQuality(String data) {
		if (null == data)
			return false;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				Log.e(Tag, "GetCaptcha result:" + result);
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					// For a result of "0", split gives ["0"] and parseInt succeeds. A result of
					// "ok" throws, and the method returns false.
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					JSONArray ja = new JSONArray(info);
					try {
						// All four fields are overwritten for each element, so with several
						// elements AppConfig ends up holding the last element's values.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							String comid = jo.optString("comid"); // 小区id
							if (comid != null) {
								AppConfig.comid = comid;
							}
							String airID = jo.optString("airID"); // 空气质量信息
							if (airID != null) {
								AppConfig.airID = airID;
							}
							String pictureAddr = jo.optString("pictureAddr"); // 图片地址
							if (pictureAddr != null) {
								AppConfig.pictureAddr = pictureAddr;
							}
							String describe1 = jo.optString("describe1"); // 空气质量信息
							if (describe1 != null) {
								AppConfig.describe1 = describe1;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Also returned for an empty info array, in which case no field changes.
					return true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return false;
	}

	/**** 根据小区名称查询小区 ***/
	public ArrayList<CommObj> QueryCommByName(String data) {
		// Stays null unless a non-negative result carries a parseable info array, so callers get
		// null for errors and for malformed replies alike.
		ArrayList<CommObj> upObj = null;
		if (null == data)
			return null;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				// An error result also yields null, the same as a parse failure; only this case
				// reaches the handler and shows a message.
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return null;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					JSONArray ja = new JSONArray(info);
					// CommObj.getFormJson builds the list from the whole array; no shared
					// AppConfig state is touched.
					upObj = CommObj.getFormJson(ja);
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return upObj;
	}

	/**** 根据小区地址查询小区 ***/
	public ArrayList<CommObj> QueryCommByAddr(String data) {
		// Same flow as QueryCommByName apart from the log text, so a change to one usually belongs
		// in both.
		ArrayList<CommObj> upObj = null;
		if (null == data)
			return null;
		Log.e(Tag, " data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return null;
				} else {
					// For "2-found", the part before the first dash is "2", which parses; the
					// numeric value itself is not kept.
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					JSONArray ja = new JSONArray(info);
					upObj = CommObj.getFormJson(ja);

				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return upObj;
	}

	/*** 软件注册 ***/
	public boolean UserRegister1(String data) {
		// A null reply gives false without touching the stored user id.
		if (null == data)
			return false;

		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					JSONArray ja = new JSONArray(info);
					try {
						// Each element's userid replaces AppConfig.userid and is saved under key
						// scuserid, so the last element decides both.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							String userid = jo.optString("userid"); // 1用户id
							if (userid != null) {
								AppConfig.userid = userid;
								// Uses the activity from setContent as the storage context, so
								// that call has to come before a successful registration reply is
								// parsed.
								DataStorageUtils.saveString(context,
										"config",
										"scuserid", AppConfig.userid);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}

		return false;
	}

	/*** 用户注册1 ***/
	public boolean Register(String data) {
		// Reads userid and username from each info element and stores both in AppConfig and
		// through DataStorageUtils.
		if (null == data)
			return false;

		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					JSONArray ja = new JSONArray(info);
					try {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							String userid = jo.optString("userid"); // 1用户id
							if (userid != null) {
								AppConfig.userid = userid;
								DataStorageUtils.saveString(context,
										"config",
										"scuserid", AppConfig.userid);
							}
							// The username key ends up in AppConfig.genename and is saved under
							// scgenename, not in the username field that Login fills.
							String genename = jo.optString("username"); // 用户名
							if (userid != null) {
								AppConfig.genename = genename;
								DataStorageUtils.saveString(context,
										"config",
										"scgenename", AppConfig.genename);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}

		return false;
	}

	/*** 用户注册2 ***/
	public boolean UserRegister2(String data) {
		if (null == data)
			return false;

		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					JSONArray ja = new JSONArray(info);
					try {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							// ptorcaptcha is kept only in the static AppConfig field and not saved
							// through DataStorageUtils, so it lasts only as long as the process.
							String ptorcaptcha = jo.optString("ptorcaptcha");
							if (ptorcaptcha != null) {
								AppConfig.ptorcaptcha = ptorcaptcha;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}

		return false;
	}

	/*** 用户注册3 ***/
	public boolean UserRegister3(String data) {
		if (null == data)
			return false;

		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					JSONArray ja = new JSONArray(info);
					try {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							// proid, proname and protel are copied for each element. Login and
							// PLogin write the same three fields, so whichever reply is parsed
							// last decides them.
							String proid = jo.optString("proid");
							if (proid != null) {
								AppConfig.proid = proid;
							}
							String proname = jo.optString("proname");
							if (proname != null) {
								AppConfig.proname = proname;
							}
							String protel = jo.optString("protel"); // 物业电话
							if (protel != null) {
								AppConfig.protel = protel;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}

		return false;
	}

	public boolean BindingHouseByUserInfo(String data) {
		// Becomes true only after a non-negative result passes the integer check; every other path
		// leaves it false.
		boolean ret = false;
		if (null == data)
			return false;
		Log.e(Tag, "data" + data);

		try {
			JSONObject con = new JSONObject(data);

			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					// The info value is read and discarded, so its content has no effect on the
					// return value.
					con.optString("info");
					ret = true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	/**
	 * Reports only whether the result was a non-negative, integer-led string; nothing from the
	 * reply is stored.
	 */
	public boolean BindingHouseByCaptcha(String data) {
		boolean ret = false;
		if (null == data)
			return false;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					con.optString("info");
					ret = true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	/*** 用户登录 ***/
	public boolean Login(String data) {
		if (null == data)
			return false;

		// Logs only the reply's length here, not its text as the other methods do.
		Log.e(Tag, "data length:" + data.length());
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					// The outer catch handles a missing or non-array info; errors inside the
					// single record are left to the inner catch.
					String info = con.optString("info");
					JSONArray ja = new JSONArray(info);
					try {
						// Reads only element 0. An empty info array makes getJSONObject(0) throw;
						// the inner catch logs it, and the method still returns true with no field
						// changed.
						for (int i = 0; i < 1; i++) {
							JSONObject jo = ja.getJSONObject(i);
							String userid = jo.optString("userid"); // 1.用户id
							// userid, mtelephone, username and comid are each set in AppConfig and
							// saved under scuserid, scusertel, scusername and sccomid. Most later
							// fields are kept only in AppConfig.
							if (userid != null) {
								AppConfig.userid = userid;
								DataStorageUtils.saveString(context,
										"config",
										"scuserid", AppConfig.userid);
							}
							String usertel = jo.optString("mtelephone"); // 2.电话
							if (usertel != null) {
								AppConfig.usertel = usertel;
								DataStorageUtils.saveString(context,
										"config",
										"scusertel", AppConfig.usertel);
							}
							String username = jo.optString("username"); // 3.姓名
							if (username != null) {
								AppConfig.username = username;
								DataStorageUtils.saveString(context,
										"config",
										"scusername", AppConfig.username);
							}
							String comid = jo.optString("comid"); // 4.小区id
							if (comid != null) {
								AppConfig.comid = comid;
								DataStorageUtils.saveString(context,
										"config",
										"sccomid", AppConfig.comid);
							}
							// optInt returns 0 when the key is missing or cannot be read as a
							// number, so bindingstatus and role fall to 0 in that case.
							AppConfig.bindingstatus = jo
									.optInt("bindingstatus");// 5.绑定房产状态
							AppConfig.role = jo.optInt("role"); // 6.角色
							String proid = jo.optString("proid");
							if (proid != null) {
								AppConfig.proid = proid;
							}
							String comname = jo.optString("comname");
							if (comname != null) {
								// comname goes to AppConfig.xiaoquString here, while PLogin stores
								// the same key in AppConfig.comname.
								AppConfig.xiaoquString = comname;
							}
							String proname = jo.optString("proname");
							if (proname != null) {
								AppConfig.proname = proname;
							}
							String protel = jo.optString("protel"); // 物业电话
							if (protel != null) {
								AppConfig.protel = protel;
							}
							// partner, seller and privatekey are copied into AppConfig only and
							// are not saved through DataStorageUtils.
							String partner = jo.optString("partner");
							if (proid != null) {
								AppConfig.partner = partner;
							}
							String seller = jo.optString("seller");
							if (proname != null) {
								AppConfig.seller = seller;
							}
							String privatekey = jo.optString("privatekey");
							if (protel != null) {
								AppConfig.privatekey = privatekey;
							}
							// isbind has no AppConfig field and is only saved through
							// DataStorageUtils under key isbind.
							String iscbind = jo.optString("isbind"); // 是否绑定
							if (iscbind != null) {
								DataStorageUtils.saveString(context,
										"config",
										"isbind", iscbind);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Returned once the info array has parsed, even when the inner catch stopped
					// the record partway.
					return true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * Success-only parse: true for a result such as "0" or "1-ok", false for an error result, a
	 * non-numeric result or invalid JSON.
	 */
	public boolean Logout(String data) {
		boolean ret = false;
		if (null == data)
			return false;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					con.optString("info");
					ret = true;

				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	/**
	 * Same success-only check as Logout; info is read but not used.
	 */
	public boolean InsertFB(String data) {
		boolean ret = false;
		if (null == data)
			return false;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					con.optString("info");
					ret = true;

				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	/*** 修改用户信息 ***/

	public boolean ModifyUserInfo(String data) {
		// No AppConfig field is updated from this reply; QueryUserByUser is the method here that
		// fills the profile fields.
		boolean ret = false;
		if (null == data)
			return false;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					con.optString("info");
					ret = true;

				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	/*** 修改用户密码 ***/
	public boolean ModifyUserPassword(String data) {
		// Nothing from the reply is stored; only the result string decides the return value.
		boolean ret = false;
		if (null == data)
			return false;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					con.optString("info");
					ret = true;

				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	/*** 用户忘记密码 ***/
	public boolean ResetUserPassword(String data) {
		// An error result is shown through the handler and returns false. Any integer-led result
		// returns true.
		boolean ret = false;
		if (null == data)
			return false;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					con.optString("info");
					ret = true;

				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	/***** 注册参加抽奖 **/
	public boolean RegicterParticipate(String data) {
		// Reads norepeat from each info element into AppConfig.norepeat; the last element's value
		// is kept.
		if (null == data)
			return false;

		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					JSONArray ja = new JSONArray(info);
					try {
						// GetParticipate writes the same field, so the later of the two replies
						// decides AppConfig.norepeat.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							String norepeat = jo.optString("norepeat");
							if (norepeat != null) {
								AppConfig.norepeat = norepeat;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}

		return false;
	}

	/***** 查询抽奖参与 **/
	public boolean GetParticipate(String data) {
		// Same parsing as RegicterParticipate; both write only AppConfig.norepeat.
		if (null == data)
			return false;

		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					JSONArray ja = new JSONArray(info);
					try {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							String norepeat = jo.optString("norepeat");
							if (norepeat != null) {
								AppConfig.norepeat = norepeat;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return false;
	}

	/*** 抽奖请求 ***/

	public boolean LotteryQ(String data) {
		if (null == data)
			return false;

		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					JSONArray ja = new JSONArray(info);
					try {
						// Each element overwrites estimatetime, operationtime, systime and houid.
						// The times are kept as the strings sent, with no parsing.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							String estimatetime = jo
									.optString("estimatetime"); // 预计执行时间
							if (estimatetime != null) {
								AppConfig.estimatetime = estimatetime;
							}
							String operationtime = jo
									.optString("operationtime"); // 操作时间
							if (operationtime != null) {
								AppConfig.operationtime = operationtime;
							}
							String systime = jo.optString("systime"); // 系统时间
							if (systime != null) {
								AppConfig.systime = systime;
							}
							String houid = jo.optString("houid"); // 房产id
							if (houid != null) {
								AppConfig.houid = houid;
							}
							// The reply's userid goes to AppConfig.buserid, so the
							// AppConfig.userid set by Login stays unchanged.
							String buserid = jo.optString("userid"); // 用户id
							if (buserid != null) {
								AppConfig.buserid = buserid;
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}

		return false;
	}

	/**** 中奖近期名单 **/
	public ArrayList<LBObj> LotteryBegan(String data) {
		// Stays null for error results, parse failures and when AppConfig.isNull(info) holds.
		ArrayList<LBObj> upObj = null;
		if (null == data)
			return null;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return null;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					// When AppConfig.isNull(info) holds, parsing is skipped and null is returned
					// without any message to the user.
					if (!AppConfig.isNull(info)) {
						JSONArray ja = new JSONArray(info);
						upObj = LBObj.getFormJson(ja);
					}
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return upObj;
	}

	/** 中奖用户查询 **/
	public ArrayList<WinObj> Qreceives(String data) {
		// Follows the same list pattern as LotteryBegan, building WinObj items instead.
		ArrayList<WinObj> winobj = null;
		if (null == data)
			return null;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return null;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					if (!AppConfig.isNull(info)) {
						JSONArray ja = new JSONArray(info);
						winobj = WinObj.getFormJson(ja);
					}
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return winobj;
	}

	/*** 用户信息查询 ***/
	public boolean QueryUserByUser(String data) {
		// Unlike Login, this reply is parsed over every element, and each field is both set in
		// AppConfig and saved.
		if (null == data)
			return false;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					JSONArray ja = new JSONArray(info);
					try {
						// Each of the eight fields is saved under its own key, scname through
						// scdengji, using the context from setContent; the last element decides
						// every field.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							String name = jo.optString("name"); // 1.用户真实姓名
							if (name != null) {
								AppConfig.name = name;
								DataStorageUtils.saveString(context,
										"config",
										"scname", AppConfig.name);
							}
							// picurl is stored as AppConfig.headurl and saved under key scheadurl.
							String picurl = jo.optString("picurl"); // 2.用户头像
							if (picurl != null) {
								AppConfig.headurl = picurl;
								DataStorageUtils.saveString(context,
										"config",
										"scheadurl", AppConfig.headurl);
							}
							String nickname = jo.optString("nickname"); // 3.用户昵称
							if (nickname != null) {
								AppConfig.nickname = nickname;
								DataStorageUtils.saveString(context,
										"config",
										"scnickname", AppConfig.nickname);
							}
							String signature = jo.optString("signature"); // 4.个性签名
							if (signature != null) {
								AppConfig.signature = signature;
								DataStorageUtils.saveString(context,
										"config",
										"scsignature",
										AppConfig.signature);
							}
							// mtelephone overwrites the same usertel field and scusertel key that
							// Login writes.
							String mtelephone = jo.optString("mtelephone"); // 5.电话
							if (mtelephone != null) {
								AppConfig.usertel = mtelephone;
								DataStorageUtils.saveString(context,
										"config",
										"scusertel", AppConfig.usertel);
							}
							String email_address = jo
									.optString("email_address"); // 6.邮箱
							if (email_address != null) {
								AppConfig.email_address = email_address;
								DataStorageUtils.saveString(context,
										"config",
										"scemail",
										AppConfig.email_address);
							}
							String jifen = jo.optString("jifen"); // 7.积分
							if (jifen != null) {
								AppConfig.jifen = jifen;
								DataStorageUtils.saveString(context,
										"config",
										"scjifen", AppConfig.jifen);
							}
							String dengji = jo.optString("dengji"); // 8.等级
							if (dengji != null) {
								AppConfig.dengji = dengji;
								DataStorageUtils.saveString(context,
										"config",
										"scdengji", AppConfig.dengji);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return false;
	}

	/*** 根据用户查询房产 ***/
	public ArrayList<HouseObj> QueryHouseByUser(String data) {
		// Stays null for error results, parse failures and when AppConfig.isNull(info) holds;
		// otherwise HouseObj.getFormJson builds the list.
		ArrayList<HouseObj> upObj = null;
		if (null == data)
			return null;
		Log.e(Tag, "QueryHouseByUser data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return null;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					if (!AppConfig.isNull(info)) {
						JSONArray ja = new JSONArray(info);
						upObj = HouseObj.getFormJson(ja);
					}
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return upObj;
	}

	/*** 根据用户查询费用 ***/

	public ArrayList<PayObj> QueryPaymentByUse(String data) {
		// Same list pattern as QueryHouseByUser, building PayObj items.
		ArrayList<PayObj> upObj = null;
		if (null == data)
			return null;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return null;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					if (!AppConfig.isNull(info)) {
						JSONArray ja = new JSONArray(info);
						upObj = PayObj.getFormJson(ja);
					}
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return upObj;
	}

	public boolean SubmitWorkorderByUser(String data) {
		// Starts true; after a non-negative result it is set to false unless the first element was
		// read and the method returned early.
		boolean ret = true;
		if (null == data)
			return false;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					JSONArray ja = new JSONArray(info);
					try {
						// Only the first element is read; an empty array skips to the assignment
						// of false below.
						if (ja.length() > 0) {
							JSONObject jo = ja.getJSONObject(0);
							String woid = jo.optString("woid"); // 1工单id
							if (woid != null) {
								AppConfig.curwoid = woid;
							}
							// Returned as soon as the first element was read, whether or not it
							// held a woid key; a missing key leaves curwoid as an empty string.
							return true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached for an empty array or when the first element is not an object.
					ret = false;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	public boolean SubmitGradeByUser(String data) {
		// True only for an integer-led, non-negative result; the grade reply carries nothing that
		// is stored.
		boolean ret = false;
		if (null == data)
			return false;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					con.optString("info");
					ret = true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	public ArrayList<ManagerObj> QueryManagerByUser(String data) {
		ArrayList<ManagerObj> upObj = null;
		if (null == data)
			return null;
		// Unlike most methods here, the reply text is not logged.
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return null;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					if (!AppConfig.isNull(info)) {
						JSONArray ja = new JSONArray(info);
						upObj = ManagerObj.getFormJson(ja);
					}
				}
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return upObj;
	}

	public ArrayList<MsgObj> QueryMsgByUser(String data) {
		// Same list pattern as QueryHouseByUser, building MsgObj items.
		ArrayList<MsgObj> upObj = null;
		if (null == data)
			return null;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return null;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					if (!AppConfig.isNull(info)) {
						JSONArray ja = new JSONArray(info);
						upObj = MsgObj.getFormJson(ja);
					}
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return upObj;
	}

	public ArrayList<NoticeObj> QueryProclamationByComm(String data) {
		ArrayList<NoticeObj> upObj = null;
		if (null == data)
			return null;
		// No logging here; errors and the isNull check behave as in the other list methods.
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return null;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					if (!AppConfig.isNull(info)) {
						JSONArray ja = new JSONArray(info);
						upObj = NoticeObj.getFormJson(ja);
					}
				}
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return upObj;
	}

	/*** 查询广告根据小区 ***/
	public ArrayList<AdObj> QueryAdvertByComm(String data) {
		ArrayList<AdObj> upObj = null;
		// Logged before the null check; string concatenation turns a null reply into the text
		// "null", so this line does not throw.
		Log.e(Tag, "进入函数了" + data);
		if (null == data)
			return null;

		Log.e(Tag, "QueryAdvertByComm data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return null;
				} else {
					Integer.parseInt(result.split("-")[0]);

					String info = con.optString("info");

					if (!AppConfig.isNull(info)) {
						JSONArray ja = new JSONArray(info);
						upObj = AdObj.getFormJson(ja);
					}

				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}

		return upObj;
	}

	// 物业登陆
	public boolean PLogin(String data) {

		// Parses every element, writing the community, user and property fields into AppConfig and
		// saving four of them through DataStorageUtils.
		if (null == data)
			return false;

		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					JSONArray ja = new JSONArray(info);
					try {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							String comname = jo.optString("comname"); // 小区名称
							if (comname != null) {
								// comname goes to AppConfig.comname and key sccomname, while Login
								// writes the same key to xiaoquString.
								AppConfig.comname = comname;
								DataStorageUtils.saveString(context,
										"config",
										"sccomname", AppConfig.comname);
							}
							String userid = jo.optString("userid"); // 1.用户id
							if (userid != null) {
								AppConfig.userid = userid;
								DataStorageUtils.saveString(context,
										"config",
										"scuserid", AppConfig.userid);
							}
							String username = jo.optString("username"); // 用户名
							if (username != null) {
								AppConfig.username = username;
								DataStorageUtils.saveString(context,
										"config",
										"scusername", AppConfig.username);
							}
							String comid = jo.optString("comid");
							// comid is the only field here guarded by AppConfig.isNull, so a value
							// that check flags leaves the stored community id unchanged.
							if (!AppConfig.isNull(comid)) {
								AppConfig.comid = comid;
								DataStorageUtils.saveString(context,
										"config",
										"sccomid", AppConfig.comid);
							}
							String proid = jo.optString("proid");
							if (proid != null) {
								AppConfig.proid = proid;
							}
							String proname = jo.optString("proname");
							if (proname != null) {
								AppConfig.proname = proname;
							}
							String protel = jo.optString("protel"); // 物业电话
							if (protel != null) {
								AppConfig.protel = protel;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return false;
	}

	public boolean PLogout(String data) {
		// Success-only check matching Logout; nothing from info is kept.
		boolean ret = false;
		if (null == data)
			return false;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					con.optString("info");
					ret = true;

				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	public boolean UnBindingByUserID(String data) {
		// True only for an integer-led, non-negative result; no stored binding state is changed
		// here.
		boolean ret = false;
		if (null == data)
			return false;
		Log.e(Tag, "data" + data);

		try {
			JSONObject con = new JSONObject(data);

			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					con.optString("info");
					ret = true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	/*** 根据用户查询房产 ***/
	public ArrayList<HouseObj> PQueryHouseByUser(String data) {
		// Same body as QueryHouseByUser, returning HouseObj items built by the same factory.
		ArrayList<HouseObj> upObj = null;
		if (null == data)
			return null;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return null;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					if (!AppConfig.isNull(info)) {
						JSONArray ja = new JSONArray(info);
						upObj = HouseObj.getFormJson(ja);
					}
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return upObj;
	}

	/*** 根据用户查询费用 ***/
	public ArrayList<PayObj> PQueryPaymentByUser(String data) {
		ArrayList<PayObj> upObj = null;
		if (null == data)
			return null;
		// Same list pattern as QueryPaymentByUse, without logging the reply.
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return null;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					if (!AppConfig.isNull(info)) {
						JSONArray ja = new JSONArray(info);
						upObj = PayObj.getFormJson(ja);
					}
				}
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return upObj;
	}

	/*** 用户信息查询 ***/
	public ArrayList<ManagerObj> QueryProprietorUserByUser(String data) {
		// Builds ManagerObj items with the same factory as QueryManagerByUser.
		ArrayList<ManagerObj> upObj = null;
		if (null == data)
			return null;
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return null;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					if (!AppConfig.isNull(info)) {
						JSONArray ja = new JSONArray(info);
						upObj = ManagerObj.getFormJson(ja);
					}
				}
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return upObj;
	}

	/**
	 * Package-private, unlike the other parse methods, so only classes in this package can call
	 * it.
	 */
	ArrayList<MsgObj> PQueryMsgByUser(String data) {
		ArrayList<MsgObj> upObj = null;
		if (null == data)
			return null;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return null;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					if (!AppConfig.isNull(info)) {
						JSONArray ja = new JSONArray(info);
						upObj = MsgObj.getFormJson(ja);
					}
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return upObj;
	}

	/**
	 * Same body as QueryProclamationByComm, returning NoticeObj items.
	 */
	public ArrayList<NoticeObj> PQueryProclamationByComm(String data) {
		ArrayList<NoticeObj> upObj = null;
		if (null == data)
			return null;
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return null;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					if (!AppConfig.isNull(info)) {
						JSONArray ja = new JSONArray(info);
						upObj = NoticeObj.getFormJson(ja);
					}
				}
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return upObj;
	}

	/**
	 * True only for an integer-led, non-negative result; the reply is neither logged nor stored.
	 */
	public boolean PHandleWorkorder(String data) {
		boolean ret = false;
		if (null == data)
			return false;
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					con.optString("info");
					ret = true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	public boolean PostHead(String data) {
		if (null == data)
			return false;
		Log.e(Tag, "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return false;
				} else {
					Integer.parseInt(result.split("-")[0]);
					// info is parsed as a single object here, not an array. A missing or malformed
					// info is caught by the inner catch, and the method still returns true with
					// posturl and postkey unchanged.
					String info = con.optString("info");
					try {
						JSONObject jo = new JSONObject(info);
						// An object without the url or key field sets that AppConfig field to an
						// empty string, since optString never returns null.
						String url = jo.optString("url"); // 1.提交地址
						if (url != null) {
							AppConfig.posturl = url;
						}
						String key = jo.optString("key");
						if (key != null) {
							AppConfig.postkey = key;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return true;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return false;
	}

	public String QueryPubDevice(String data) {
		// Returns the raw info text without parsing it; a missing info gives an empty string
		// rather than null.
		String ret = null;
		if (null == data)
			return null;
		// Logs under the literal tag "scparser" instead of the Tag field.
		Log.e("scparser", "data" + data);
		try {
			JSONObject con = new JSONObject(data);
			String result = con.optString("result");
			if (result != null) {
				if (result.startsWith("-")) {
					String erro = errorText(result);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString(msg_erro, erro);
					msg.setData(bundle);
					msg.what = MESSAGE_ERRO;
					myHandler.sendMessage(msg);
					return null;
				} else {
					Integer.parseInt(result.split("-")[0]);
					String info = con.optString("info");
					ret = info;
				}
			}
		} catch (JSONException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	/**
	 * The error text of a result that starts with a dash: everything after the second dash, or the
	 * code alone when there is no second dash. For example, "-2-bad input" gives "bad input".
	 */
	private static String errorText(String result) {
		// Dropping the leading dash first means the split finds the separator after the code;
		// limit 2 keeps later dashes inside the text, so "-2-a-b" gives "a-b".
		String[] erroParts = result.substring(1).split("-", 2);
		// "-7" has no second dash, so the single part "7" is returned and becomes the message.
		return erroParts.length > 1 ? erroParts[1] : erroParts[0];
	}
}
