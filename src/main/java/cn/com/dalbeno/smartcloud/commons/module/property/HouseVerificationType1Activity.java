/*
 * Lets a user prove a claim to a house by matching their input against reserved data passed in the
 * launching Intent, then sends a bind request and, on success, stores that house as the current
 * one. onCreate copies the Intent extras into fields, and init wires up the radio buttons, the
 * digit and name boxes and the next button. onCheckedChanged switches the visible verification
 * layout and records the mode in verification, or sets roleId for the identity buttons. The next
 * button checks the input for the current mode locally and calls bindHouse only on a match. The
 * Volley response from bindHouse updates the shared manager, posts ChangeHouseEvent and opens the
 * success page.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 住宅房产验证
 * @remark <p>
 *         1、手机验证：验证预留的手机号码。<br>
 *         2、业主姓名验证：验证预留的业主姓名。<br>
 *         3、验证码验证：验证物业提供的验证码。<br>
 *         </p>
 */
public class HouseVerificationType1Activity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	/** 请求加解密密钥 */
	private static final String REQUEST_KEY = "YOUR_DES_KEY";
	/** 手机验证按钮 */
	private RadioButton radioTel;
	/** 业主姓名验证按钮 */
	private RadioButton radioName;
	/** 验证码验证按钮 */
	private RadioButton radioActivation;
	/** 业主按钮 */
	private RadioButton radioHuZhu;
	/** 家人按钮 */
	private RadioButton radioJIaRen;
	/** 租客按钮 */
	private RadioButton radioZuHu;
	/** 手机验证布局 */
	private RelativeLayout layoutTel;
	/** 业主姓名布局 */
	private RelativeLayout layoutName;
	/** 验证码验证布局 */
	private RelativeLayout layoutActivation;
	/** 下一步按钮 */
	private Button btn_next;
	/** 前5位手机号码 */
	private TextView txtPhone1;
	/** 第10-11位手机号码 */
	private TextView txtPhone6;
	/** 第6位手机号码 */
	private EditText editPhone2;
	/** 第7位手机号码 */
	private EditText editPhone3;
	/** 第8位手机号码 */
	private EditText editPhone4;
	/** 第9位手机号码 */
	private EditText editPhone5;
	/** 第一位业主姓名 */
	private TextView txtName1;
	/** 第二位业主姓名 */
	private EditText editName2;
	/**第三位业主姓名 */
	private EditText editName3;
	/** 第四位业主姓名 */
	private EditText editName4;
	/** 验证码输入的内容 */
	private EditText editAct;
	/** 绑定是那个界面跳转过来的 */
	private String pageFlag;
	/** 业主姓名 */
	private String ptorname = "";
	/** 电话号码 */
	private String ptorphone = "";
	/** 验证码 */
	private String hcaptcha = "";
	/** 实名类型 */
	private String type = "1";
	/** 用户身份 */
	private String roleId = "";
	/** 房产id */
	private String houseId = "";
	/** 用户的id */
	private String userId = "";
	/** 小区id */
	private String comId = "";
	/** 小区名称 */
	private String comName = "";
	/** 房间号 */
	private String houseAddr = "";
	/** 楼栋号 */
	private String houseNo = "";
	/** 组装的姓名 */
	private String name = "";
	/** 组装的电话号码 */
	private String mtelephone = "";
	/** 输入验证码的判断值 */
	private String ver = "";
	/** 判断选中的哪个单选框 */
	private String verification = "";
	/** 房屋管理列表 */
	private List<HouseManageEntity> houseManagerList;

	/**
	 * Returns the layout whose views init later looks up by id.
	 */
	@Override
	protected int getContentViewId() {
		return R.layout.activity_houseverification;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBack(R.string.house_verification);
		// Extras are read before init because init reads ptorphone at once to fill the fixed phone
		// digits. getStringExtra returns null for a missing extra, which replaces the empty-string
		// defaults. ptorname, ptorphone and hcaptcha are later compared with what the user types.
		Intent intent = getIntent();
		ptorname = intent.getStringExtra("ptorname");
		ptorphone = intent.getStringExtra("ptorphone");
		hcaptcha = intent.getStringExtra("hcaptcha");
		houseId = intent.getStringExtra("houseId");
		comId = intent.getStringExtra("comId");
		comName = intent.getStringExtra("comName");
		houseAddr = intent.getStringExtra("houseAddr");
		houseNo = intent.getStringExtra("houseNo");
		pageFlag = intent.getStringExtra("page");
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// Starts in phone mode with role "7", the same value the owner button sets, so the next
		// button works before any radio button is touched.
		verification = "tel";
		roleId = "7";
		radioTel = (RadioButton) super.findViewById(R.id.radio_tel);
		radioTel.setOnCheckedChangeListener(this);
		radioName = (RadioButton) super.findViewById(R.id.radio_name);
		radioName.setOnCheckedChangeListener(this);
		radioActivation = (RadioButton) super.findViewById(R.id.radio_activation);
		radioActivation.setOnCheckedChangeListener(this);
		radioHuZhu = (RadioButton) super.findViewById(R.id.radio_huzhu);
		radioHuZhu.setOnCheckedChangeListener(this);
		radioJIaRen = (RadioButton) super.findViewById(R.id.radio_jiaren);
		radioJIaRen.setOnCheckedChangeListener(this);
		radioZuHu = (RadioButton) super.findViewById(R.id.radio_zuhu);
		radioZuHu.setOnCheckedChangeListener(this);
		layoutTel = (RelativeLayout) super.findViewById(R.id.layout_tel);
		layoutName = (RelativeLayout) super.findViewById(R.id.layout_name);
		layoutActivation = (RelativeLayout) super.findViewById(R.id.layout_activation);
		btn_next = (Button) super.findViewById(R.id.btn_next);
		txtPhone1 = (TextView) super.findViewById(R.id.txt_phone1);
		// ptorphone needs at least 11 characters here. The first five characters and, below, the
		// two at indices 9 and 10 are shown fixed, which leaves indices 5 to 8 for the four edit
		// boxes.
		txtPhone1.setText(ptorphone.substring(0, 5).toString());
		txtPhone6 = (TextView) super.findViewById(R.id.txt_phone6);
		txtPhone6.setText(ptorphone.substring(9, 11).toString());
		editPhone2 = (EditText) super.findViewById(R.id.edit_phone2);
		// One watcher serves all three boxes and decides where focus goes by checking which box
		// currently has it.
		editPhone2.addTextChangedListener(twPhone);
		editPhone3 = (EditText) super.findViewById(R.id.edit_phone3);
		editPhone3.addTextChangedListener(twPhone);
		editPhone4 = (EditText) super.findViewById(R.id.edit_phone4);
		editPhone4.addTextChangedListener(twPhone);
		editPhone5 = (EditText) super.findViewById(R.id.edit_phone5);
		txtName1 = (TextView) super.findViewById(R.id.txt_name1);
		editName2 = (EditText) super.findViewById(R.id.edit_name2);
		editName2.addTextChangedListener(twName);
		editName3 = (EditText) super.findViewById(R.id.edit_name3);
		editName3.addTextChangedListener(twName);
		editName4 = (EditText) super.findViewById(R.id.edit_name4);
		editAct = (EditText) super.findViewById(R.id.edit_act);
		// Only the check for the current mode runs. Each mismatch or empty input shows a toast and
		// sends nothing.
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (verification.equals("tel")) {
					// Example: for ptorphone "13812345678" the screen shows "13812" and "78".
					// Typing 3, 4, 5 and 6 into the boxes rebuilds "13812345678", which equals the
					// reserved number and starts binding.
					if (!(editPhone2.getText().toString().equals("")) && !(editPhone3.getText().toString().equals("")) && !(editPhone4.getText().toString().equals("")) && !(editPhone5.getText().toString().equals(""))) {
						mtelephone = txtPhone1.getText().toString() + editPhone2.getText().toString() + editPhone3.getText().toString() + editPhone4.getText().toString()+ editPhone5.getText().toString() + txtPhone6.getText().toString();
						if (ptorphone.equals(mtelephone)) {
							showLoadingView();
							// The reserved name, phone and code are sent in every mode, not the
							// typed text. roleId comes from the identity buttons, and type stays
							// "1" because nothing in this class reassigns it.
							bindHouse(houseId, manager.getUserId(), roleId, type, ptorname, ptorphone,hcaptcha);
						} else {
							showToast("输入内容与预留信息不一致");
						}
					} else {
						showToast("输入内容不能为空");
					}
				} else if (verification.equals("name")) {
					// An empty reserved name cannot be checked. For lengths 2 to 4, the first
					// character is shown and each remaining character needs its own box. For
					// example, reserved "ABC" shows "A" and needs "B" in editName2 and "C" in
					// editName3.
					if (ptorname.equals("")) {
						showToast("没有预留业主姓名");
					} else if (ptorname.length() == 2) {
						if (editName2.getText().toString().equals("")) {
							showToast("输入内容不能为空");
						} else {
							name = txtName1.getText().toString()+ editName2.getText().toString();
							if (ptorname.equals(name)) {
								showLoadingView();
								bindHouse(houseId, manager.getUserId(), roleId,type, ptorname, ptorphone,hcaptcha);
							} else {
								showToast("输入内容与预留信息不一致");
							}
						}
					} else if (ptorname.length() == 3) {
						if (editName2.getText().toString().equals("") || editName3.getText().toString().equals("")) {
							showToast("输入内容不能为空");
						} else {
							name = txtName1.getText().toString() + editName2.getText().toString()+ editName3.getText().toString();
							if (ptorname.equals(name)) {
								showLoadingView();
								bindHouse(houseId, manager.getUserId(),roleId, type, ptorname, ptorphone,hcaptcha);
							} else {
								showToast("输入内容与预留信息不一致");
							}
						}
					} else if (ptorname.length() == 4) {
						if (editName2.getText().toString().equals("")|| editName3.getText().toString().equals("")|| editName4.getText().toString().equals("")) {
							showToast("输入内容不能为空");
						} else {
							name = txtName1.getText().toString()+ editName2.getText().toString()+ editName3.getText().toString()+ editName4.getText().toString();
							if (ptorname.equals(name)) {
								showLoadingView();
								bindHouse(houseId, manager.getUserId(),roleId, type, ptorname, ptorphone, hcaptcha);
							} else {
								showToast("输入内容与预留信息不一致");
							}
						}
					}
				} else if (verification.equals("act")) {
					// The whole typed string must equal hcaptcha exactly, including letter case.
					if (editAct.getText().toString().equals("")) {
						showToast("输入内容不能为空");
					} else {
						ver = editAct.getText().toString();
						if (ver.equals(hcaptcha)) {
							showLoadingView();
							bindHouse(houseId, manager.getUserId(),roleId, type, ptorname, ptorphone,hcaptcha);
						} else {
							showToast("输入内容与预留信息不一致");
						}
					}
				}
			}
		});
	}

	/**
	 * 手机验证输入一位后自动跳到下一个输入框
	 */
	TextWatcher twPhone = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Focus moves only when a box holds exactly one character, so deleting a box back to
			// empty does not move it. editPhone5 is the last box in the chain and is not watched.
			if (s.toString().length() == 1) {
				if (editPhone2.isFocused()) {
					editPhone2.clearFocus();
					editPhone3.requestFocus();
				} else if (editPhone3.isFocused()) {
					editPhone3.clearFocus();
					editPhone4.requestFocus();
				} else if (editPhone4.isFocused()) {
					editPhone4.clearFocus();
					editPhone5.requestFocus();
				}
			}
		}
	};

	/**
	 * 业主姓名输入一位后自动跳到下一个输入框
	 */
	TextWatcher twName = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Focus moves only among boxes that the reserved name length makes visible. For three
			// characters it moves from editName2 to editName3; for four it also moves from
			// editName3 to editName4. A two-character name has no next box.
			if (s.toString().length() == 1) {
				if (ptorname.length() == 3) {
					if (editName2.isFocused()) {
						editName2.clearFocus();
						editName3.requestFocus();
					}
				} else if (ptorname.length() == 4) {
					if (editName2.isFocused()) {
						editName2.clearFocus();
						editName3.requestFocus();
					} else if (editName3.isFocused()) {
						editName3.clearFocus();
						editName4.requestFocus();
					}
				}
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, so each selection is handled once, by the button that
		// became checked.
		if (isChecked) {
			int id = buttonView.getId();
			// Mode buttons toggle the three layouts and set verification, while identity buttons
			// change only roleId, so mode and role are chosen independently.
			if (id == R.id.radio_tel) {
				layoutTel.setVisibility(View.VISIBLE);
				layoutName.setVisibility(View.GONE);
				layoutActivation.setVisibility(View.GONE);
				verification = "tel";
				// The fixed phone digits are refilled each time phone mode is chosen again, with
				// the same 11-character requirement as in init.
				txtPhone1.setText(ptorphone.substring(0, 5).toString());
				txtPhone6.setText(ptorphone.substring(9, 11).toString());
			} else if (id == R.id.radio_name) {
				layoutTel.setVisibility(View.GONE);
				layoutName.setVisibility(View.VISIBLE);
				layoutActivation.setVisibility(View.GONE);
				// With no reserved name all name views are hidden, and the click handler shows a
				// toast instead of comparing.
				if (ptorname.equals("")) {
					txtName1.setVisibility(View.GONE);
					editName2.setVisibility(View.GONE);
					editName3.setVisibility(View.GONE);
					editName4.setVisibility(View.GONE);
				} else {
					txtName1.setText(ptorname.substring(0, 1).toString());
					if (ptorname.length() == 2) {
						editName2.setVisibility(View.VISIBLE);
					} else if (ptorname.length() == 3) {
						editName2.setVisibility(View.VISIBLE);
						editName3.setVisibility(View.VISIBLE);
					} else if (ptorname.length() == 4) {
						editName2.setVisibility(View.VISIBLE);
						editName3.setVisibility(View.VISIBLE);
						editName4.setVisibility(View.VISIBLE);
					}
				}
				verification = "name";
			} else if (id == R.id.radio_activation) {
				layoutTel.setVisibility(View.GONE);
				layoutName.setVisibility(View.GONE);
				layoutActivation.setVisibility(View.VISIBLE);
				verification = "act";
			} else if (id == R.id.radio_huzhu) {
				roleId = "7";
			} else if (id == R.id.radio_jiaren) {
				roleId = "6";
			} else if (id == R.id.radio_zuhu) {
				roleId = "8";
			}
		}
	}

	/**
	 * Overrides the base handler and does nothing with messages.
	 */
	@Override
	public void handleMessage(Message msg) {
	}
	
	
	/**
	 * Encrypts the JSON parameters with DES under REQUEST_KEY, passes the result through paraRep,
	 * appends it to the bind URL and queues a GET. The response body is decrypted with the same
	 * key and must be JSON carrying code and msg.
	 */
	private void bindHouse(final String houseId, final String userId, String role_id, String type,
			String name, String mtelephone, String words) {
		showLoadingView();
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET, ApiConst.BIND_HOUSE
						+ paraRep(DESUtil.encode(REQUEST_KEY,
								JsonParam.bindHouse(houseId, userId, role_id,
										type, name, mtelephone, words))),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							String des = DESUtil.decode(REQUEST_KEY, response);
							objectData = new JSONObject(des);
							// objectData, code, msg and manager are fields not declared in this
							// class. A code of "00" means success; any other code only shows msg.
							code = objectData.get("code").toString();
							msg = objectData.get("msg").toString();
							if (code.equals("00")) {
								// Stores the bound house as the current one. The address is built
								// from comName, houseNo and houseAddr, so comName "X", houseNo "3"
								// and houseAddr "201" give "X3号楼201号房".
								manager.setComid(comId);
								manager.setComAddress(comName + houseNo + "号楼"+houseAddr+"号房");
								manager.setComNmae(comName);
								manager.setHouseId(houseId);
								manager.setStatus("");
								// The event is posted after the manager is updated, so subscribers
								// read the new house.
								EventBus.getDefault().post(new ChangeHouseEvent());
								showToast(msg);
								hideLoadingView();
								startActivity(BindHouseOkActivity.newIntent(HouseVerificationType1Activity.this, manager.getComAddress(),
										pageFlag));
								// -1 is Activity.RESULT_OK and tells the caller that binding
								// succeeded before this screen closes.
								setResult(-1);
								finish();
							} else {
								showToast(msg);
								hideLoadingView();
							}
						} catch (Exception e) {
							e.printStackTrace();
							hideLoadingView();
							showToast("数据解析失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP errors are shown through VolleyErrorUtiles, and the
						// loading view is closed so the screen can be used again.
						VolleyErrorUtiles.toastError(HouseVerificationType1Activity.this, error);
						hideLoadingView();
					}
				});
		RequestQueueUtil.getRequestQueue(this).add(stringRequest);
	}
	
	/**********************************************************
	 * 友盟统计
	 **********************************************************/
	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause under the same page name, so the two calls
		// must stay paired.
		MobclickAgent.onPageStart(getString(R.string.house_verification));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.house_verification));
		MobclickAgent.onPause(this);
	}
}
