/*
 * Splash screen that logs in again with stored credentials and then opens either the main screen
 * or LoadActivity. start() reads the saved credentials and sends one of two login requests through
 * the application's Volley queue. The plain login may then query the user's houses before the
 * second step. The PCM login in loginTask comes last. Each step writes ids and the username to the
 * shared preferences `sp`, and the next step reads them back, so the order of calls matters. An
 * empty reply, a parse error or a network error at any step leads to goRegister, and only a PCM_OK
 * result reaches goHome.
 */
package cn.com.dalbeno.smartcloud;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dalbeno.a.activities.BaseActivity;
import cn.com.dalbeno.a.activities.LoadActivity;
import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.bean.PLoginInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.MD5Util;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.smartcloud.core.ScProtocol;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.PCM_ErrorCode_e;
import com.dalbeno.luoping.net.WebServiceAPI;
import com.dalbeno.luoping.net.WebServiceApiImpl;

import java.util.List;

import org.json.JSONException;

public class Loading extends BaseActivity {
	private WebServiceAPI server;
	private PCM_ErrorCode_e PCM_Res;
	LoginInfo loginInfo;
	String comid;
	String phone;
	PLoginInfo ploginInfo;
	String password;
	String userid;
	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_loading);
		start();
	}

	private void start() {
		// Local data is wiped first, so the lookups by comid and houseid below only see records
		// saved from this run's responses.
		dao.clearData();
		phone = sp.getString("loginname", "");
		password = sp.getString("password", "");
		comid = sp.getString("comid", "");
		userid = sp.getString("userid", "");
		// A saved quit flag skips auto-login entirely, even if credentials are stored.
		if (sp.getBoolean("isquit", false)) {
			goRegister();
		} else {
			if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
				dialogCancel.show();
				// Recorded for goHome, which uses it to pad the splash time.
				startTime = System.currentTimeMillis();
				BaseRequest brequest;
				// The isPlogin flag picks which login protocol is used; the stored password is
				// sent MD5-encoded in both cases.
				if (sp.getBoolean("isPlogin", false)) {
					brequest = ScProtocol.PLogin1(
							phone,
							MD5Util.encode(password),
							new BaseCallback<String>() {
								@Override
								public void onResponse(Object response) {
									try {
										dialogCancel.dismiss();
										String json = (String) response;
										if (!TextUtils.isEmpty(json)) {
											// An empty result from NetInfo.parseInfo counts as a
											// failed login and leads to goRegister.
											String info = NetInfo.parseInfo(
													context, json, "登录失败");
											if (!TextUtils.isEmpty(info)) {
												List<PLoginInfo> ploginInfos = JSON
														.parseArray(
																info,
																PLoginInfo.class);
												// Only the first record is used; an empty array
												// throws here, and the catch below turns that into
												// goRegister.
												ploginInfo = ploginInfos.get(0);
												dao.savePLoginInfo(ploginInfo);
												SharedPreferences.Editor editor = sp.edit();
												editor.putString("userid",
														ploginInfo.getUserid());
												editor.putString("comid",
														ploginInfo.getComid());
												editor.putString("username",
														ploginInfo
																.getUsername());
												editor.commit();
												// The commit must come first, because loginTask
												// reads "username" back from preferences.
												new loginTask().execute();
											} else {
												goRegister();
											}
										} else {
											UIUtils.showToast(
													context,
													getString(R.string.server_return_error));
											goRegister();
										}
									} catch (Exception e) {
										e.printStackTrace();
										goRegister();
									}
								}

								@Override
								public void onErrorResponse(VolleyError error) {
									error.printStackTrace();
									dialogCancel.dismiss();
									goRegister();
								}
							});
				} else {
					brequest = ScProtocol.Login1(phone, "", MD5Util
							.encode(password), new BaseCallback<String>() {

						@Override
						public void onResponse(Object response) {
							dialogCancel.dismiss();
							try {
								String json = (String) response;
								System.out.println("login--->" + json);
								if (!TextUtils.isEmpty(json)) {
									String info = NetInfo.parseInfo(context,
											json, "");
									if (!TextUtils.isEmpty(info)) {
										List<LoginInfo> loginInfos = JSON
												.parseArray(info,
														LoginInfo.class);
										dao.saveLoginInfos(loginInfos);
										// The record whose comid matches the one saved last
										// session is preferred; if none matches, the first
										// returned record is used.
										loginInfo = dao
												.findLoginInfoByComid(comid);
										if (loginInfo == null) {
											loginInfo = loginInfos.get(0);
										}
										// When isbind is "0", houseid and comid are blanked so no
										// stale house is kept, and goHome runs without the PCM
										// login.
										if ("0".equals(loginInfo.getIsbind())) {
											DialogUtils
													.showError(context,
															tipsToast,
															"您还没有绑定任何房产");
											SharedPreferences.Editor editor = sp.edit();
											editor.putString("houseid", "");
											editor.putString("comid", "");
											editor.putString("username",
													loginInfo.getUsername());
											editor.commit();
											goHome();
										} else {
											initUserHouse();
										}
									} else {
										goRegister();
									}
								} else {
									goRegister();
								}
							} catch (Exception e) {
								e.printStackTrace();
								goRegister();
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							dialogCancel.dismiss();
							goRegister();
						}
					});
				}
				// The request runs asynchronously; everything that follows happens in the
				// callbacks above.
				ApplicationController.getInstance().addToRequestQueue(brequest);
			} else {
				goRegister();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * Called only from the plain-login callback, after loginInfo has been set; userid comes from
	 * the preferences read in start(), not from the login reply.
	 */
	private void initUserHouse() {
		dialogCancel.show();
		BaseRequest brequest = ScProtocol
				.QueryHouseByUser(userid, "", -1, 0, new BaseCallback<String>() {

					@Override
					public void onResponse(Object response) {
						dialogCancel.dismiss();
						String json = (String) response;
						System.out.println("QueryHouseByUser--->" + json);
						try {
							if (!TextUtils.isEmpty(json)) {
								String info = NetInfo.parseInfo(context, json,
										"");
								if (!TextUtils.isEmpty(info)) {
									List<HouseInfo> houseInfos = JSON
											.parseArray(info, HouseInfo.class);
									dao.saveHouseInfo(houseInfos);
									HouseInfo house;
									String houseid = sp.getString("houseid",
											"");
									// The previously saved house is kept if it was returned again;
									// otherwise the first returned house becomes current.
									house = dao.getHouseInfoFromHouId(houseid);
									if (house == null) {
										house = houseInfos.get(0);
									}
									SharedPreferences.Editor editor = sp.edit();
									// Concatenating with "" turns the house id into a string.
									editor.putString("houseid", house.getHouid()
											+ "");
									editor.putString("comid", house.getComid());
									editor.putString("username",
											loginInfo.getUsername());
									editor.commit();
									new loginTask().execute();
								} else {
									goRegister();
								}
							} else {
								goRegister();
							}
						} catch (Exception e) {
							e.printStackTrace();
							goRegister();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						dialogCancel.dismiss();
						goRegister();
					}
				});
		ApplicationController.getInstance().addToRequestQueue(brequest);
	}

	/**
	 * Runs the PCM login off the main thread and sends the user to the next screen by its result.
	 */
	protected class loginTask extends
			AsyncTask<Void, Void, PCM_ErrorCode_e> {

		@Override
		public PCM_ErrorCode_e doInBackground(Void... params) {
			// The service client is created once and reused if the task runs again.
			if (server == null) {
				server = new WebServiceApiImpl(Loading.this);
			}
			try {
				String mpassword = sp.getString("password", "");
				String username = sp.getString("username", "");
				PCM_Res = server.PCM_UserLogin(username,
						MD5Util.encode(mpassword));
				// The globals are only set when PCM_UserLogin returns without throwing.
				Globals.USERNAME = username;
				Globals.PASSWORD = MD5Util.encode(mpassword);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// On a JSONException the field keeps its previous value, null on the first run, which
			// onPostExecute treats as failure.
			return PCM_Res;
		}

		@Override
		public void onPostExecute(PCM_ErrorCode_e result) {
			try {
				Log.i("Dev0user", "onPostExecute" + String.valueOf(PCM_Res));
				// The field is read instead of the `result` parameter; both hold the same value
				// here.
				if (PCM_Res == PCM_ErrorCode_e.PCM_OK) {
					goHome();
				} else {
					goRegister();
				}
			} catch (Exception e) {
				e.printStackTrace();
				goRegister();
			}
		}

	}

	// Keeps the loading screen visible for at least 1.5 seconds.
	private void goHome() {
		long endTime = System.currentTimeMillis();
		final long durTime = endTime - startTime;
		// For example, if login finished 400 ms after startTime, the thread sleeps 1100 ms before
		// opening the main screen; after 1500 ms or more it opens at once.
		if (durTime < 1500) {
			new Thread() {
				public void run() {
					try {
						Thread.sleep(1500 - durTime);
						enterMain();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		} else {
			enterMain();
		}
	}

	/**
	 * finish() takes the splash screen off the back stack, so Back does not return to it.
	 */
	private void enterMain() {
		Intent it = new Intent(Loading.this, ScMainActivity.class);
		startActivity(it);
		finish();
	}

	/**
	 * Both branches open LoadActivity; the activity then finishes as in enterMain.
	 */
	private void goRegister() {
		Intent it = new Intent();
		if (sp.getBoolean("is_first_use", true)) {
			it.setClass(Loading.this, LoadActivity.class);
		} else {
			it.setClass(Loading.this, LoadActivity.class);
		}
		startActivity(it);
		finish();
	}
}
