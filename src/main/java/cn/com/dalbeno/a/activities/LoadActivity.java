/*
 * Handles sign-in for two roles chosen by a toggle stored as "isPlogin": property staff go through
 * ScProtocol.PLogin1 and residents through ScProtocol.Login1. A resident reply is posted to the
 * handler, which picks the account by the saved "comid". An unbound account skips the house
 * lookup; otherwise the user's houses are queried and one is picked by the saved "houseid". Every
 * successful path ends in loginTask, a second login through WebServiceAPI that reads its
 * credentials back from SharedPreferences and opens ScMainActivity on PCM_OK. Because the
 * preferences carry state between these steps, each step commits its writes before the next one
 * reads them.
 */
package cn.com.dalbeno.a.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.bean.PLoginInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.MD5Util;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.utils.VolleyErrorUtiles;
import cn.com.dalbeno.a.view.MtitlePopupWindow;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.ScMainActivity;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import com.alibaba.fastjson.JSON;
import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.PCM_ErrorCode_e;
import com.dalbeno.luoping.net.WebServiceAPI;
import com.dalbeno.luoping.net.WebServiceApiImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class LoadActivity extends BaseActivity implements View.OnClickListener {

	EditText useret;
	EditText pwdet;
	Button regitbtn;
	Button loginbtn;
	Button forgetbtn;
	TextView notify;
	private ToggleButton roletb;
	/**
	 * Filled only by gotoHome from the trimmed text fields; saveLoginedName and the preference
	 * writes read these fields, not the text boxes.
	 */
	String username;
	String password;
	private ImageView dropdown_button;
	MtitlePopupWindow mPop;
	/**
	 * Recently used numbers split from the "already_logined_phone" preference; null when none are
	 * saved, and mPop is then null too.
	 */
	List<String> phones;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load);
		init();
	}

	private void init() {
		roletb = (ToggleButton) findViewById(R.id.roletb);
		// The toggle's state is persisted at once, so gotoHome and the register button read the
		// role from preferences rather than from the widget.
		roletb.setChecked(sp.getBoolean("isPlogin", false));
		roletb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				Editor editor = sp.edit();
				editor.putBoolean("isPlogin", isChecked);
				editor.commit();
			}
		});
		
		useret = (EditText) findViewById(R.id.useret);
		pwdet = (EditText) findViewById(R.id.pwdet);

		regitbtn = (Button) findViewById(R.id.regitbtn);
		loginbtn = (Button) findViewById(R.id.loginbtn);
		forgetbtn = (Button) findViewById(R.id.forgetbtn);
		notify = (TextView) findViewById(R.id.notify);

		regitbtn.setOnClickListener(this);
		loginbtn.setOnClickListener(this);
		forgetbtn.setOnClickListener(this);
		notify.setOnClickListener(this);
		
		dropdown_button = (ImageView) findViewById(R.id.dropdown_button);
		dropdown_button.setOnClickListener(this);
		
		// These locals shadow the fields of the same name, so restoring the saved text does not
		// set the fields that gotoHome uses.
		String username = sp.getString("loginname", "");
		String password = sp.getString("password", "");
		
		if(!TextUtils.isEmpty(username)){
			useret.setText(username);
		}
		if(!TextUtils.isEmpty(password)){
			pwdet.setText(password);
		}
		
		String alreadyLoginedPhones = sp.getString("already_logined_phone", "");
		if(!TextUtils.isEmpty(alreadyLoginedPhones)){
			// Numbers are stored joined by semicolons, e.g. "a;b" gives the list [a, b]; the
			// popup's position indexes straight into this list.
			phones = Arrays.asList(alreadyLoginedPhones.split(";"));
			 mPop = new MtitlePopupWindow(this, 1.5f, phones);
		    mPop.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
		      @Override
		      public void onPopupWindowItemClick(int position) {
		        useret.setText(phones.get(position));
		      }
		    });
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dropdown_button:
			if(mPop!=null){
				mPop.showAsDropDown(useret);
			}else{
				DialogUtils.showSmile(context, tipsToast, "本机还没保存您的登录号码");
			}
			break;
		case R.id.regitbtn:
			// The staff role cannot register here; only the resident role goes on to
			// RegisterActivity.
			if(sp.getBoolean("isPlogin", false)){
				Toast.makeText(this, "手机端暂不提供物业管理人员注册功能", Toast.LENGTH_SHORT).show();
			}else{
				gotoRegister();
			}
			break;
		case R.id.loginbtn: 
			gotoHome();
			break;
		case R.id.forgetbtn: 
			gotoForgetPSW();
			break;
		case R.id.notify:
			gotonotify();
			break;

		default:
			break;
		}
	}

	/**
	 * Runs from the handler after a resident login, with msg.obj holding the parsed LoginInfo
	 * list. The account the dao finds for the saved comid wins; otherwise the first in the list is
	 * used. Its ids and names are committed before either branch below, because both branches end
	 * in a step that reads them back from preferences.
	 */
	private void goHomeOrQueryHouse(Message msg){
		@SuppressWarnings("unchecked")
		List<LoginInfo> loginInfos = (List<LoginInfo>) msg.obj;
		final String comid = sp.getString("comid", "");
		info = dao.findLoginInfoByComid(comid);
		if(info==null){
			info = loginInfos.get(0);
		}
		
		
		Editor editor = sp.edit();
		editor.putString("loginname", username);
		editor.putString("password", password);
		editor.putString("userid", info.getUserid());
		editor.putString("comid", info.getComid()+"");
		editor.putString("username",info.getUsername());
		
		saveLoginedName(editor);
		editor.commit();
	
		// An isbind of "0" blanks the saved houseid and skips the house query, going straight to
		// loginTask; any other value queries the houses first.
		if("0".equals(info.getIsbind())){
			DialogUtils.showError(context, tipsToast, "您还没有绑定任何房产");
			
			Editor editor2 = sp.edit();
			editor2.putString("houseid", "");
			editor2.commit();
			
			new loginTask().execute();
			
		}else{
			queryHouseByUser();
		}
	}
	

	
	/**
	 * Written by loginTask in the background and read in onPostExecute; if the call throws
	 * JSONException, it keeps its earlier value.
	 */
	private PCM_ErrorCode_e PCM_Res;
	protected class loginTask extends AsyncTask<Void, Void, PCM_ErrorCode_e>{

		@Override
		public PCM_ErrorCode_e doInBackground(Void... arg0) {
			if (server == null) {
				server = new WebServiceApiImpl(context);
			}
			
			try {
				// Reads credentials from preferences, so callers must commit them first. It logs
				// in with the "username" preference, stored from the login reply's getUsername,
				// not with the typed "loginname".
				String mpassword = sp.getString("password", "");
				String username = sp.getString("username", "");
				// The password is sent and kept in Globals in its MD5Util.encode form, the same
				// form gotoHome sends to ScProtocol.
				PCM_Res = server.PCM_UserLogin(username, MD5Util.encode(mpassword));
				Globals.USERNAME = username;
				Globals.PASSWORD = MD5Util.encode(mpassword);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return PCM_Res;
		}
		
		@Override
		public void onPostExecute(PCM_ErrorCode_e result) {
			
			try {
				System.out.println("------------------------>PCM_ErrorCode_e::"+PCM_Res);
				// Only PCM_OK opens the main screen; any other code, a null, or an exception here
				// shows the same failure dialog.
				if(PCM_Res == PCM_ErrorCode_e.PCM_OK){
					goHome();
				}else{
					DialogUtils.showError(context, tipsToast, "智家登录失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtils.showError(context, tipsToast, "智家登录失败");
			}
		}
	}
	
	/**
	 * Sets "isquit" to false and finishes this activity, so going back does not return to the
	 * login screen.
	 */
	private void goHome() {
		Intent intent = new Intent(context, ScMainActivity.class);
		startActivity(intent);
		Editor editor = sp.edit();
		editor.putBoolean("isquit", false);
		editor.commit();
		finish();
	}
	/**
	 * Created on the main thread, so its messages run there; what 0 carries the resident login
	 * list and GET_HOUSE_SUCCESS (1) carries the house list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					goHomeOrQueryHouse(msg);
					break;
					
				case GET_HOUSE_SUCCESS:
					houseInfos = (ArrayList<HouseInfo>) msg.obj;
					dao.saveHouseInfo(houseInfos);
					String houseid = sp.getString("houseid", "");
					// Keeps the house the dao finds for the saved houseid, otherwise falls back to
					// the first house returned. Its houseid and comid replace the saved ones
					// before loginTask reads preferences.
					HouseInfo house = dao.getHouseInfoFromHouId(houseid);
					if(house==null){
						house = houseInfos.get(0);
					}
					Editor editor = sp.edit();
					editor.putString("houseid", house.getHouid()+"");
					editor.putString("comid", house.getComid());
					editor.commit();
					new loginTask().execute();
					break;
			}
		}
	};
	private LoginInfo info;
	private WebServiceAPI server;

	ArrayList<HouseInfo> houseInfos;
	private static final int GET_HOUSE_SUCCESS = 0x000001;
	
	private void gotoHome() {
		username = useret.getText().toString().trim();
		password = pwdet.getText().toString().trim();

		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		// Switching to a different user clears the saved comid, so goHomeOrQueryHouse cannot match
		// the previous user's comid.
		String oldUser = sp.getString("loginname", "");
		if(!username.equals(oldUser)){
			Editor editor = sp.edit();
			editor.putString("comid", "");
			editor.commit();
		}
		
		// Each callback below dismisses this dialog on both success and error.
		dialogCancel.show();

		BaseRequest brequest = null;
		if(sp.getBoolean("isPlogin", false)){
			brequest = ScProtocol.PLogin1(username, MD5Util.encode(password), new BaseCallback<String>() {
				@Override
				public void onResponse(Object response) {
					String json = (String) response;
					dialogCancel.dismiss();
					System.out.println("PLogin1-------------->"+json);
					try {
						if (!TextUtils.isEmpty(json)) {
							String info = NetInfo.parseInfo(context, json, "登录失败");

							if (!TextUtils.isEmpty(info)) {
								List<PLoginInfo> loginInfos = JSON.parseArray(info, PLoginInfo.class);
								// Only the first entry of the staff reply is used; its fields are
								// committed before loginTask runs because the task reads them from
								// preferences.
								PLoginInfo ploginInfo = loginInfos.get(0); 
								dao.savePLoginInfo(ploginInfo);
								
								Editor editor = sp.edit();
								editor.putString("loginname", username);
								editor.putString("password", password);
								editor.putString("userid", ploginInfo.getUserid());
								editor.putString("comid", ploginInfo.getComid());
								editor.putString("username", ploginInfo.getUsername());
								saveLoginedName(editor);
								editor.commit();
								
								new loginTask().execute();
							}
						}else{
							UIUtils.showToast(context, getString(R.string.server_return_error));
						}
					} catch (Exception e) {
						e.printStackTrace();
						UIUtils.showToast(context, getString(R.string.server_return_error));
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					dialogCancel.dismiss();
					UIUtils.showToast(context, getString(R.string.server_not_exist));
				}
			});
		}else{
			brequest = ScProtocol.Login1(username,"", MD5Util.encode(password), new BaseCallback<String>(){
				@Override
				public void onResponse(Object response) {
					dialogCancel.dismiss();
					String json = (String) response;
					System.out.println("--------->Login1::result::"+json);
					try {
						if (!TextUtils.isEmpty(json)) {
							String info = NetInfo.parseInfo(context, json, "");
							if (!TextUtils.isEmpty(info)) {
								List<LoginInfo> loginInfos = JSON.parseArray(info, LoginInfo.class);
								dao.saveLoginInfos(loginInfos);
								// Handed to the handler rather than processed here; the handler's
								// case 0 continues in goHomeOrQueryHouse.
								Message msg = new Message();
								msg.obj = loginInfos;
								msg.what = 0;
								handler.sendMessage(msg);
							}
						}else{
							UIUtils.showToast(context, getString(R.string.server_return_error));
						}
					} catch (Exception e) {
						e.printStackTrace();
						UIUtils.showToast(context, getString(R.string.server_return_error));
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					dialogCancel.dismiss();
					VolleyErrorUtiles.toastError(context, error);
				}
				
			});
		}
		// The request starts only once it is queued; the branch above only chooses which endpoint
		// and callback it uses.
		ApplicationController.getInstance().addToRequestQueue(brequest);
	}
	
	/**
	 * Adds the current username to a list of at most five distinct numbers, joined by ";", in the
	 * given editor; the caller commits. With five saved, the oldest is dropped, so "a;b;c;d;e"
	 * plus f becomes "b;c;d;e;f". A number already listed leaves the value unchanged.
	 */
	private void saveLoginedName(Editor editor){
		String already_logined_phone = sp.getString("already_logined_phone", "");
		if(TextUtils.isEmpty(already_logined_phone)){
			editor.putString("already_logined_phone", username);
		}else{
			List<String> phones = Arrays.asList(already_logined_phone.split(";"));
			if(phones.size()<5){
				if(!phones.contains(username)){
					editor.putString("already_logined_phone", already_logined_phone+";"+username);
				}
			}else{
				if(!phones.contains(username)){
					// Drop the first stored number and put the new one at the end
					int index = already_logined_phone.indexOf(";");
					already_logined_phone = already_logined_phone.substring(index + 1);
					String newLoginPhones = already_logined_phone+";"+username;
					editor.putString("already_logined_phone", newLoginPhones);
				}
			}
		}
	}

	private void gotonotify() {
		Intent intent = new Intent();
		intent.setClass(this, DeclareActivity.class);
		startActivity(intent);
	}

	private void gotoRegister() {
		Intent intent = new Intent();
		intent.setClass(this, RegisterActivity.class);
		startActivity(intent);
	}

	private void gotoForgetPSW() {
		Intent intent = new Intent();
		intent.setClass(this, ForgetPsdActivity.class);
		startActivity(intent);
	}
	
	private void queryHouseByUser() {
		// Shown again here because the login callback has already dismissed it.
		dialogCancel.show();
		
		BaseRequest brequest = ScProtocol.QueryHouseByUser(sp.getString("userid", ""),"",-1,0,new BaseCallback<String>() {
			@Override
			public void onResponse(Object response) {
				dialogCancel.dismiss();
				String json = (String) response;
				System.out.println("--------->QueryHouseByUser::result::"+json);
				try {
					if (!TextUtils.isEmpty(json)) {
						String info = NetInfo.parseInfo(context, json, "");
						if(!TextUtils.isEmpty(info)){
							List<HouseInfo> houseInfos = JSON.parseArray(info, HouseInfo.class);
							Message msg = new Message();
							msg.obj = houseInfos;
							msg.what = GET_HOUSE_SUCCESS;
							// The handler's GET_HOUSE_SUCCESS case saves these houses and
							// continues to loginTask.
							handler.sendMessage(msg);
						}else{
							// An empty parsed result ends the flow here with a failure toast, so
							// loginTask never runs.
							UIUtils.showToast(context, "登录失败");
						}
					}else{
						UIUtils.showToast(context, "登录失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					UIUtils.showToast(context, getString(R.string.server_return_error));
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				dialogCancel.dismiss();
				UIUtils.showToast(context, getString(R.string.server_not_exist));
			}
		});
		ApplicationController.getInstance().addToRequestQueue(brequest);
	}
	
		
}
