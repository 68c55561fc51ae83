/*
 * Sends each cloud call on its own background thread and hands the answer back on the main thread.
 * Each public method builds a parameter map and header map and calls request. request wraps the
 * listener in an Answer and calls send. send POSTs the XML-RPC body, parses the JSON reply and
 * posts code, msg and json to the main handler. request then calls onSuccess with a typed bean on
 * code 0, or onFail otherwise. getToken also writes the token and the user name to the SDK's
 * preferences for later calls.
 */
package com.dortador.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortador.sdk.DortadorManager;
import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.bluetooth.IBluetoothRespListener;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.result.ChildAccountResult;
import com.dortador.sdk.result.HouseResult;
import com.dortador.sdk.result.LockListResult;
import com.dortador.sdk.result.OpenLockPasswordResult;
import com.dortador.sdk.result.TokenResult;

import org.json.JSONObject;
import org.linphone.mediastream.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Client of the door cloud. Every call is an XML-RPC methodCall (XmlRpcRequest.toXml, the
 * parameters as one struct) POSTed to the cloud address + method name, with the token and user name
 * as HTTP headers; the reply is JSON {code, msg, result} read with XmlRpcRequest.fromJson. Code 0
 * is success. Listeners are called on the main thread.
 */
public class HttpUtils {

	/**
	 * There is one handler bound to the main looper, created at class load; Looper.getMainLooper
	 * works from any thread, so send can post to it from its worker thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * The constructor is private, so the class is used only through its static methods.
	 */
	private HttpUtils() {
	}

	/** The cloud address when the caller passes none: the stored one (DortadorManager sets a default). */
	private static String baseUrl(Context context, String url) {
		// An explicit url wins. A null or empty url falls back to the stored address, but only
		// when a context is given. With a null context and no url, the empty url reaches send,
		// which fails with code -1.
		if (TextUtils.isEmpty(url) && context != null) {
			url = SharedPreferencesUtil.getTwoUrl(context);
		}
		return url;
	}

	/**
	 * A null token or user name is stored as a null value, and send skips null headers, so a
	 * missing session sends the request without that header.
	 */
	private static Map<String, String> headers(String token, String userName) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("token", token);
		headers.put("username", userName);
		return headers;
	}

	/**
	 * Fetches a token for the app key (userName), the user's phone (upwd) and the app id (imei), and
	 * keeps it with the phone as the SDK's session.
	 */
	public static void getToken(Context context, String userName, final String upwd, String imei,
			String osVersion, final HttpRespListener listener) {
		// The application context is captured because the callback runs after the request
		// finishes, possibly after the calling screen is gone.
		final Context appContext = context.getApplicationContext();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", userName);
		params.put("password", upwd);
		params.put("imei", imei);
		params.put("os_version", osVersion);
		// There is no header map here, since no token exists before this call.
		request(baseUrl(context, null), "getToken", null, params, TokenResult.class, new HttpRespListener() {
			@Override
			public void onSuccess(int code, BaseResult result) {
				// the SDK's session from now on (Bluetooth open reports, replays)
				if (((TokenResult) result).getResult() != null) {
					SharedPreferencesUtil.saveData(appContext, SharedPreferencesUtil.TOKEN_KEY,
							((TokenResult) result).getResult().getToken());
					// The value stored under the user-name key is upwd, the phone argument, not
					// userName.
					SharedPreferencesUtil.saveData(appContext, SharedPreferencesUtil.USER_NAME_KEY, upwd);
					DortadorManager.getInstance().listenNetwork(appContext);
				}
				// A null listener is allowed; the session is still saved.
				if (listener != null) {
					listener.onSuccess(code, result);
				}
			}

			@Override
			public void onFail(int code, String msg) {
				if (listener != null) {
					listener.onFail(code, msg);
				}
			}
		});
	}

	/** Fetches (and lets the cloud save) the user's Bluetooth key; the key is the reply's result. */
	public static void saveBluetoothKey(Context context, Map<String, String> headers,
			Map<String, String> params, final IBluetoothRespListener listener) {
		// This calls send directly instead of request, because the reply's result is a plain
		// string rather than a bean to fill.
		send(baseUrl(context, null), "saveBluetoothKey", headers, params, new Answer() {
			@Override
			public void done(int code, String msg, JSONObject json) {
				if (listener == null) {
					return;
				}
				// A reply without "result" gives null. Example: {"code":0,"msg":"ok","result":""}
				// gives an empty key, and the listener gets onFail(0, "ok").
				String key = json == null ? null : json.optString("result", null);
				// Success needs both code 0 and a non-empty key, so a code-0 reply can still end
				// in onFail.
				if (code == 0 && !TextUtils.isEmpty(key)) {
					listener.onSuccess(code, key);
				} else {
					listener.onFail(code, msg);
				}
			}
		});
	}

	/** Reports a Bluetooth open to the cloud; nobody waits for the answer. */
	public static void httpBuleOpenDoor(Context context, String url, String token, String userName,
			String deviceId, String bluetoothName, long time) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", userName);
		params.put("device_id", deviceId);
		params.put("bluetooth_name", bluetoothName);
		params.put("time", time);
		// The listener is null, so request drops the answer; a failure shows up only in send's
		// log.
		request(baseUrl(context, url), "bluetoothOpenDoor", headers(token, userName), params, BaseResult.class, null);
	}

	public static void openDoorLock(Context context, String url, String token, String userName,
			String domainSn, String type, String sipNumber, String sipDomain, HttpRespListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", userName);
		params.put("domain_sn", domainSn);
		params.put("type", type);
		params.put("sip_number", sipNumber);
		params.put("sip_domain", sipDomain);
		request(baseUrl(context, url), "openDoorLock", headers(token, userName), params, BaseResult.class, listener);
	}

	/**
	 * The int overload converts the type with String.valueOf, so 1 becomes "1" and the request is
	 * otherwise identical.
	 */
	public static void openDoorLock(Context context, String url, String token, String userName,
			String domainSn, int type, String sipNumber, String sipDomain, HttpRespListener listener) {
		openDoorLock(context, url, token, userName, domainSn, String.valueOf(type), sipNumber, sipDomain, listener);
	}

	/**
	 * No context is taken, so there is no fallback to the stored address; an empty url fails in
	 * send with code -1.
	 */
	public static void getOpenLockPassword(String url, String token, String userName, String sipNumber,
			HttpRespListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", userName);
		params.put("sip_number", sipNumber);
		request(url, "getOpenLockPassword", headers(token, userName), params, OpenLockPasswordResult.class, listener);
	}

	public static void getLockList(String url, String token, String userName, String neighborId,
			HttpRespListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", userName);
		params.put("neigbor_id", neighborId);
		request(url, "getLockList", headers(token, userName), params, LockListResult.class, listener);
	}

	/**
	 * Here and in the methods below, the caller's header and parameter maps pass through
	 * unchanged; headers() is not applied, so the caller must supply token and username.
	 */
	public static void getHouseMessage(Context context, String url, Map<String, String> headers,
			Map<String, String> params, HttpRespListener listener) {
		request(baseUrl(context, url), "getHouseMessage", headers, params, HouseResult.class, listener);
	}

	public static void getSubAccount(Context context, String url, Map<String, String> headers,
			Map<String, String> params, HttpRespListener listener) {
		request(baseUrl(context, url), "getSubAccount", headers, params, ChildAccountResult.class, listener);
	}

	public static void setSubAccount(Context context, String url, Map<String, String> headers,
			Map<String, String> params, HttpRespListener listener) {
		request(baseUrl(context, url), "setSubAccount", headers, params, BaseResult.class, listener);
	}

	public static void setCalledNumber(Context context, String url, Map<String, String> headers,
			Map<String, String> params, HttpRespListener listener) {
		request(baseUrl(context, url), "setCalledNumber", headers, params, BaseResult.class, listener);
	}

	public static void setDisturbing(Context context, String url, Map<String, String> headers,
			Map<String, String> params, HttpRespListener listener) {
		request(baseUrl(context, url), "setDisturbing", headers, params, BaseResult.class, listener);
	}

	public static void getIscanBind(Context context, String url, Map<String, String> headers,
			Map<String, String> params, HttpRespListener listener) {
		request(baseUrl(context, url), "getIscanBind", headers, params, BaseResult.class, listener);
	}

	/** Asks whether the user may open by SIP call. */
	public static void goToOpenDoor(Context context, Map<String, String> params,
			Map<String, String> headers, HttpRespListener listener) {
		// Note that params come before headers in this signature, the reverse of the methods
		// above.
		request(baseUrl(context, null), "goToOpenDoor", headers, params, BaseResult.class, listener);
	}

	/**
	 * Carries the raw outcome from send to request or saveBluetoothKey; done always runs on the
	 * main thread.
	 */
	private interface Answer {
		/** code -1 = no answer (network error or unreadable reply). */
		void done(int code, String msg, JSONObject json);
	}

	private static void request(String url, String method, Map<String, String> headers, Map<String, ?> params,
			final Class<? extends BaseResult> resultClass, final HttpRespListener listener) {
		send(url, method, headers, params, new Answer() {
			@Override
			public void done(int code, String msg, JSONObject json) {
				// Without a listener the request is still sent, but its answer is dropped.
				if (listener == null) {
					return;
				}
				// Any non-zero code goes to onFail, including -1 from send, with the server's msg
				// or "网络请求失败".
				if (code != 0) {
					listener.onFail(code, msg);
					return;
				}
				// A fromJson failure becomes onFail(-1, "数据解析失败"). An exception thrown inside the
				// listener's onSuccess is also caught here, and the same listener then gets
				// onFail.
				try {
					listener.onSuccess(code, XmlRpcRequest.fromJson(resultClass, json));
				} catch (Exception e) {
					listener.onFail(-1, "数据解析失败");
				}
			}
		});
	}

	/**
	 * Each call starts a new thread; there is no pool and no way to cancel a request.
	 */
	private static void send(final String url, final String method, final Map<String, String> headers,
			final Map<String, ?> params, final Answer answer) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If anything below throws, these defaults reach the answer: code -1, msg "网络请求失败"
				// and null json.
				int code = -1;
				String msg = "网络请求失败";
				JSONObject json = null;
				try {
					// An empty address is thrown so that it lands in the catch and yields the
					// default failure.
					if (TextUtils.isEmpty(url)) {
						throw new IllegalStateException("no door cloud address");
					}
					// The params map is wrapped in a one-element array, so the methodCall has a
					// single struct parameter.
					String body = new XmlRpcRequest(method, new Object[] { params }).toXml();
					// The method name is appended after exactly one slash: both "base/api" and
					// "base/api/" with "getToken" give "base/api/getToken".
					HttpURLConnection conn = (HttpURLConnection) new URL(url + (url.endsWith("/") ? "" : "/") + method)
							.openConnection();
					// Connecting and reading each time out after 15 seconds, which ends in the
					// default failure.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
					if (headers != null) {
						for (Map.Entry<String, String> h : headers.entrySet()) {
							if (h.getValue() != null) {
								conn.setRequestProperty(h.getKey(), h.getValue());
							}
						}
					}
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					try {
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
						// For status 400 or above the error stream is read, so a JSON error body
						// still yields its code and msg. A null error stream leaves the buffer
						// empty, and parsing "" then throws.
						InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
						byte[] b = new byte[4096];
						try {
							// Reading stops at end of stream, when read returns -1.
							for (int n; in != null && (n = in.read(b)) > 0;) {
								buf.write(b, 0, n);
							}
						} finally {
							if (in != null) {
								in.close();
							}
						}
					} finally {
						// The connection is released in finally even when writing or reading
						// throws.
						conn.disconnect();
					}
					// A body that is not JSON throws JSONException here, so code stays -1 and json
					// stays null.
					json = new JSONObject(buf.toString("UTF-8"));
					// A reply without "code" yields -1 and counts as a failure. A reply without
					// "msg" gives an empty string, replacing the default text.
					code = json.optInt("code", -1);
					msg = json.optString("msg");
				} catch (Exception e) {
					// Failures are only logged here; the caller learns of them through code -1.
					Log.e("door cloud " + method + ": " + e);
				}
				// The results are copied to final locals so the Runnable posted below can capture
				// them.
				final int c = code;
				final String m = msg;
				final JSONObject j = json;
				// Posting to the main handler lets listeners touch views directly.
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						answer.done(c, m, j);
					}
				});
			}
		}).start();
	}
}
