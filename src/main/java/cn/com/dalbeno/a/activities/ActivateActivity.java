/*
 * Second step of a manual house binding. It collects name, phone, role and an optional message for
 * the house id handed over by the first step, and prefills name and phone from the locally stored
 * user info. The role popup sets both the role text and the numeric identity sent with the
 * request. Next step checks, in order, that name and phone are present, that a role is chosen and
 * that the phone format is valid. It then sends BindingHouseByUserInfo. The callback posts Handler
 * message 0 on success, which opens Bind3Activity, or message 1 on a network error.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.core.CommObj;
import cn.com.dalbeno.a.bean.UserInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.RegexUtil;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.view.MtitlePopupWindow;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 绑定房间的界面
 * 
 * 
 */
public class ActivateActivity extends BaseActivity implements View.OnClickListener {

	private EditText activi_name;
	private EditText activi_tel;
	private Button backfront;
	private EditText liuyan;
	private Button spinner_role;
	private Button nextstep2;
	private CommObj commObj;
	private String houseid;
	private UserInfo userInfo;
	MtitlePopupWindow mPop;
	
	private String[] items = { "房主", "业主", "租户" };
	private String houseDetail;
	private List<String> list;
	private String role;
	/**
	 * Picking a role sets this to position + 8, giving 8, 9 or 10 for the three items. The initial
	 * 9 is never sent, because an unset role blocks the request.
	 */
	int identity = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate);
		
		userInfo = dao.findUserInfo();
		// 控件
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		
		// These three extras match what Activate1Activity's handler puts for a non-zero binding
		// status. commObj must not be null, since its comid is read when the request is built.
		houseid = getIntent().getStringExtra("houseid");
		commObj = (CommObj) getIntent().getSerializableExtra("commobj");
		houseDetail = getIntent().getStringExtra("housedetail");
		
		activi_name = (EditText) findViewById(R.id.activi_name);
		activi_tel = (EditText) findViewById(R.id.activi_tel);
		if(userInfo != null){
			String name = userInfo.getName();
			if(!TextUtils.isEmpty(name)){
				activi_name.setText(name);
			}
			String tel = userInfo.getMtelephone();
			if(!TextUtils.isEmpty(tel)){
				activi_tel.setText(tel);
			}
		}
		liuyan = (EditText) findViewById(R.id.liuyan);
		spinner_role = (Button) findViewById(R.id.spinner_role);
		nextstep2 = (Button) findViewById(R.id.nextstep2);
		nextstep2.setOnClickListener(this);
		spinner_role.setOnClickListener(this);

		
		// The same list backs the popup and the lookup, so a popup position indexes straight into
		// items.
		list = Arrays.asList(items);
		mPop = new MtitlePopupWindow(this, 2, list);
		// spinner的点击事件
		mPop.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
			@Override
			public void onPopupWindowItemClick(int position) {
				spinner_role.setText(list.get(position));
				role = list.get(position);
				identity = position + 8;
			}
		});
		

	}

	// 动作
	@Override
	public void onClick(View v) {
		int ID = v.getId();
		switch (ID) {
		case R.id.backfront:
			finish();
			break;
		case R.id.spinner_role:
			mPop.showAsDropDown(spinner_role);
			break;
		case R.id.nextstep2:
			String telNumber = activi_tel.getText().toString().trim();// 获取文本框的值
			String name = activi_name.getText().toString().trim();
			String words = liuyan.getText().toString().trim();
			// Each failed check returns or toasts before dialog.show, so the progress dialog only
			// appears when a request is actually sent.
			if (!TextUtils.isEmpty(telNumber) && !TextUtils.isEmpty(name)) {
				if (TextUtils.isEmpty(role)) {
					DialogUtils.showSmile(context, tipsToast, "请选择身份");
					return;
				}
				if (!RegexUtil.matchPhone(telNumber)) {
					Toast.makeText(context, "手机号格式不正确", Toast.LENGTH_LONG).show();
					return;
				}
				//发送绑定的请求
				dialog.show();
				BaseRequest brequest = ScProtocol.BindingHouseByUserInfo(
						sp.getString("userid", ""), commObj.getComid(), name,
						telNumber, houseid, identity, words, new BaseCallback<String>() {
							@Override
							public void onResponse(Object response) {
								dialog.dismiss();
								String json = (String) response;
								System.out.println("BindingHouseByUserInfo----------------->"+json);
								if (TextUtils.isEmpty(json)) {
									UIUtils.showToast(context, getResources().getString(R.string.server_return_error));
								} else {
									try {
										JSONObject jb = new JSONObject(json);
										String result = jb.getString("result");
										
										// Success means the result ends in "成功". A result shorter
										// than two characters throws and shows the server error.
										int length = result.length();
										if("成功".equals(result.substring(length-2, length))){
											handler.sendEmptyMessage(0);
										}else{
											// The failure text shown is whatever follows the last
											// "-". For example "E1-已绑定" shows "已绑定", and text with
											// no "-" gives index -1, so the whole result is shown.
											int index = result.lastIndexOf("-");
											UIUtils.showToast(context, result.substring(index+1));
										}
										
									} catch (Exception e) {
										e.printStackTrace();
										UIUtils.showToast(context, getResources().getString(R.string.server_return_error));
									}
								}
							}

							@Override
							public void onErrorResponse(VolleyError volleyError) {
								dialog.dismiss();
								Message msg = new Message();
								msg.what = 1;
								// The handler shows an error toast for 1 after the dialog
								// closes.
								handler.sendMessage(msg);
							}
						});
				ApplicationController.getInstance().addToRequestQueue(brequest);
			} else {
				Toast.makeText(context, "姓名和手机号不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}


	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				// On success this screen is not finished, so going back from Bind3Activity returns
				// here.
				Intent intent = new Intent(context, Bind3Activity.class);
				intent.putExtra("commobj", commObj);
				intent.putExtra("housedetail", houseDetail);
				startActivity(intent);
				break;
			case 1:
				UIUtils.showToast(context, getResources().getString(R.string.server_return_error));
				break;
			}
		};
	};

	
}
