/*
 * Lets a user pick a role for a house and bind to it; the house is identified by a
 * semicolon-separated id string. The string comes from the launching intent's "ids" extra. Its
 * first part is sent as the community id, and on success its first two parts are stored as
 * temporary community and house ids. The role picked in a drop-down popup sets identity, which
 * must be set before the confirm button will send the bind request. Replies are parsed in the
 * callback and routed through handler, which reveals the enter-new and return buttons after a
 * successful bind.
 */
package cn.com.dalbeno.a.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.utils.LoginUtils;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.view.MtitlePopupWindow;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SelectRoleActivity extends BaseActivity implements
		View.OnClickListener {

	protected static final int LOGIN_SUCCESS = 0x0a;
	private Button backfront;
	private Button btn_select_role, btn_select_ok, btn_enter_new,
			btn_return_old;
	/**
	 * Order matters: the popup position indexes this array, and identity is derived from that same
	 * position.
	 */
	private String[] items = { "房主", "业主", "租户" };
	List<String> list;
	MtitlePopupWindow mPop;
	private String ids;
	String[] arr;
	protected static final int GET_HOUSE_SUCCESS = 0xb;
	// 房屋信息list
	ArrayList<HouseInfo> houseInfos;
	ArrayList<LoginInfo> loginInfos; 
	/**
	 * Zero means no role has been picked yet. The popup only ever sets 8 to 10, so zero keeps the
	 * confirm button blocked.
	 */
	int identity = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_role);
		loginInfos = new ArrayList<LoginInfo>();
		
		ids = getIntent().getStringExtra("ids"); // 以分号隔开的ID串
		// The intent must carry "ids", since split is called on it directly. An extra such as
		// "12;34" gives arr[0] = "12" and arr[1] = "34", which handler later stores after a bind.
		arr = ids.split(";");
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		btn_select_role = (Button) findViewById(R.id.btn_select_role);
		btn_select_role.setOnClickListener(this);
		btn_select_ok = (Button) findViewById(R.id.btn_select_ok);
		btn_select_ok.setOnClickListener(this);
		list = Arrays.asList(items);
		mPop = new MtitlePopupWindow(this, 2.0F, list);
		mPop.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {

			@Override
			public void onPopupWindowItemClick(int position) {
				btn_select_role.setText(list.get(position));
				identity = position + 8; // 身份标识---8:房主,9:业主,10:租户
			}
		});
		btn_enter_new = (Button) findViewById(R.id.btn_enter_new);
		btn_return_old = (Button) findViewById(R.id.btn_return_old);
		btn_return_old.setOnClickListener(this);
		btn_enter_new.setOnClickListener(this);
	}

	/**
	 * What 0 marks a successful bind and what 1 a network error. Other values are ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				btn_enter_new.setVisibility(View.VISIBLE);
				btn_return_old.setVisibility(View.VISIBLE);
				// The two ids are committed synchronously, so they are written before the user can
				// press the buttons that were just made visible.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("tempcomid", arr[0]);
				editor.putString("temphouseid", arr[1]);
				editor.commit();
				UIUtils.showCustomToast(context,tipsToast, "恭喜！绑定成功！");
				break;
			case 1:
				UIUtils.showToast(context, "网络连接失败，请稍后重试");
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backfront:
			finish();
			break;
		case R.id.btn_select_role:
			mPop.showAsDropDown(btn_select_role);
			break;
		case R.id.btn_select_ok:
			if (identity == 0) {
				Toast.makeText(context, "请选择身份", Toast.LENGTH_SHORT).show();
				return;
			}
			dialog.show();
			String userid = sp.getString("userid", "");
			// This is the same value as arr[0]. The full ids string is also passed unchanged as
			// the last id argument.
			String comid = ids.split(";")[0];
			BaseRequest brequest = ScProtocol.BindingHouseByCaptcha (userid,comid,identity,ids,new BaseCallback<String>() {

				@Override
				public void onResponse(Object response) {
					dialog.dismiss();
					String json = (String) response;
					try
					{
						System.out.println("--------->BindingHouseByCaptcha::result::"+json);
						if(TextUtils.isEmpty(json))
							UIUtils.showToast(context, getResources().getString(R.string.server_return_error));
						else{
							String result = new JSONObject(json).getString("result");
							int index = 0;
							int length = result.length();
							// Success is read from the last two characters of "result". A result
							// shorter than two characters throws, and the catch below reports a
							// server error.
							String backV = result.substring(length - 2, length);
							if("成功".equals(backV)){
								handler.sendEmptyMessage(0);
							}else{
								// Example: a result "x-y-msg" that does not end in the success
								// text toasts "msg". With no hyphen, lastIndexOf returns -1 and
								// the whole result is shown.
								index = result.lastIndexOf("-");
								UIUtils.showToast(context, result.substring(index+1));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						UIUtils.showToast(context, getResources().getString(R.string.server_return_error));
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					// Network failures are posted to handler as what 1 rather than being toasted
					// here.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			});
			ApplicationController.getInstance().addToRequestQueue(brequest);
			
			break;
		case R.id.btn_enter_new: // 进入新版
			// Starts the login flow through LoginUtils, built on this screen's context.
			LoginUtils loginUtils = new LoginUtils(context);
			loginUtils.login();
			break;
		case R.id.btn_return_old: // 返回上级
			finish();
			break;
		}
	}

}
