/*
 * Binds a house from a scanned code instead of manual selection. The "ids" extra is split on ";",
 * giving the community id in arr[0] and the house id in arr[1]. The user confirms name, phone and
 * role. Next step then starts a background profile update and sends BindingHouseByCaptcha with the
 * whole code; the two calls are not ordered. On success the Handler reveals two follow-up buttons,
 * stores the temporary ids and shows a message. One button logs in through LoginUtils and the
 * other closes the screen.
 */
package cn.com.dalbeno.a.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.dalbeno.a.bean.UserInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.LoginUtils;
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
public class ActivateScanActivity extends BaseActivity implements View.OnClickListener {

	private EditText activi_name;
	private EditText activi_tel;
	private Button backfront;
	private EditText liuyan;
	private Button spinner_role;
	private Button nextstep2;
	private String ids;
	private UserInfo userInfo;
	MtitlePopupWindow mPop;
	private Button btn_enter_new;
	private Button btn_return_old;
	
	private String[] items = { "房主", "业主", "租户" };
	private List<String> list;
	/**
	 * Zero means no role picked. The popup sets 8, 9 or 10, so the zero check in onClick is the
	 * only gate on the role.
	 */
	int identity = 0;
	String[] arr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate_scan);
		
		userInfo = dao.findUserInfo();//本地查询用户的信息
		ids = getIntent().getStringExtra("ids");//二维码的内容
		// "ids" must be present and split into at least two parts. For example "5;77" sends
		// community "5" to the server and stores "77" as the house id after success.
		arr = ids.split(";");
		
		// 控件
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		
		activi_name = (EditText) findViewById(R.id.activi_name);
		activi_tel = (EditText) findViewById(R.id.activi_tel);
		liuyan = (EditText) findViewById(R.id.liuyan);
		spinner_role = (Button) findViewById(R.id.spinner_role);
		nextstep2 = (Button) findViewById(R.id.nextstep2);
		nextstep2.setOnClickListener(this);
		spinner_role.setOnClickListener(this);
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
		
		list = Arrays.asList(items);
		mPop = new MtitlePopupWindow(this, 2, list);
		// spinner的点击事件
		mPop.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
			@Override
			public void onPopupWindowItemClick(int position) {
				spinner_role.setText(list.get(position));
				identity = position + 8;
			}
		});
		
		btn_enter_new = (Button) findViewById(R.id.btn_enter_new);
		btn_return_old = (Button) findViewById(R.id.btn_return_old);
		btn_return_old.setOnClickListener(this);
		btn_enter_new.setOnClickListener(this);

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
			liuyan.getText().toString().trim();
			if (!TextUtils.isEmpty(telNumber) && !TextUtils.isEmpty(name)) {
				if (identity == 0) {
					DialogUtils.showSmile(context, tipsToast, "请选择身份");
					return;
				}
				
				// Requires exactly 11 digits: a leading 1, then one of 3, 4, 5, 7 or 8, then nine
				// more digits. For example 13800000000 matches and 12800000000 does not.
				String regExp = "^1[34578]\\d{9}$"; 
				
				if (!telNumber.matches(regExp)) {
					Toast.makeText(context, "手机号格式不正确", Toast.LENGTH_LONG).show();
					return;
				}
				//发送绑定的请求
				dialog.show();
				//修改用户信息
				modify(name, "", "", telNumber, "");
				//绑定
				bind();
			} else {
				Toast.makeText(context, "姓名和手机号不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_enter_new:
			LoginUtils loginUtils = new LoginUtils(context);
			loginUtils.login();
			break;
		case R.id.btn_return_old:
			finish();
			break;
		}
	}

	/**
	 * 修改用户的信息
	 * 
	 * @param name
	 * @param nickname
	 * @param email
	 * @param phone
	 * @param signature
	 */
	private void modify(final String name, final String nickname,
			final String email, final String phone, final String signature) {
		new Thread() {
			public void run() {
				try {
					// Only name and phone carry values; the rest are the empty strings passed from
					// onClick. modify's own parameter order differs from this call's, and the
					// arguments are matched here by name. Exceptions are only printed, so a failed
					// update shows nothing to the user.
					InterFaceUtils.modifyUserInfo(ActivateScanActivity.this,sp.getString("userid", ""), name, nickname, signature, email, phone, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * The two follow-up buttons become visible only here, after a successful binding. The scanned
	 * community and house ids are then saved under tempcomid and temphouseid.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				btn_enter_new.setVisibility(View.VISIBLE);
				btn_return_old.setVisibility(View.VISIBLE);
				SharedPreferences.Editor edtor = sp.edit();
				edtor.putString("tempcomid", arr[0]);
				edtor.putString("temphouseid", arr[1]);
				edtor.commit();
				DialogUtils.showSmile(context, tipsToast, "恭喜您，激活成功！");
				break;
			}
		};
	};

	/**
	 * 绑定房屋
	 */
	private void bind(){
		//发送绑定的请求
		dialog.show();
		
		// The whole scanned text goes to the server, with arr[0] also passed separately as the
		// community id.
		BaseRequest brequest = ScProtocol.BindingHouseByCaptcha(sp.getString("userid", ""), arr[0], identity, ids, new BaseCallback<String>() {
							@Override
							public void onResponse(Object response) {
								dialog.dismiss();
								String json = (String) response;
								try {
									System.out.println("--------->BindingHouseByCaptcha::result::" + json);
									JSONObject jb = new JSONObject(json);
									String result = jb.getString("result");
									
									int length = result.length();
									// Same success rule as the other bind screen: the result must
									// end in "成功", and shorter text throws and shows a failure message.
									if("成功".equals(result.substring(length-2, length))){
										handler.sendEmptyMessage(0);
									}else{
										// As on the manual bind screen, the failure text shown is
										// whatever follows the last "-", or the whole result when
										// there is none.
										int index = result.lastIndexOf("-");
										UIUtils.showToast(context, result.substring(index+1));
									}
									
								} catch (Exception e) {
									e.printStackTrace();
									UIUtils.showToast(context, "激活失败");
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								// A network error only closes the dialog, so the user sees no
								// message and can press next step again.
								dialog.dismiss();
							}
						});
		ApplicationController.getInstance().addToRequestQueue(brequest);
	}
	
}
