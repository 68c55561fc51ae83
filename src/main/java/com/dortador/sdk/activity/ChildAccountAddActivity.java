/*
 * Screen for adding a sub-account to a house. onCreate reads the house id, phone number, nickname
 * and the signed-in user's dweller type from the intent, and fills the header views. It then loads
 * the server URL, token and user name from shared preferences, and fills the role spinner with the
 * labels that role may grant. Package-private listener classes are attached for cancel, submit and
 * role selection. submitAddAccount cleans and checks the number and role, then stores the request
 * values in preferences and sends the request. The package-private fields alias and
 * selectedDwellerType are read at submit time and are not assigned in this class.
 */
package com.dortador.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dortador.sdk.utils.HttpUtils;
import com.dortador.sdk.utils.SharedPreferencesUtil;
import com.dortador.sdk.utils.ToolsUtil;

import java.util.HashMap;
import java.util.Map;

import org.linphone.tools.StringUtil;

public class ChildAccountAddActivity extends BaseActivity {

	private TextView topLeftText;
	private LinearLayout topLeftLayout;
	private TextView headText;
	private TextView nameText;
	private TextView numberText;
	private EditText nameEditText;
	/**
	 * Prefilled with the intent's nickname, with the cursor placed at the end of the text.
	 */
	EditText remarkEditText;
	private Button submitButton;

	/**
	 * Display labels for dweller codes "2", "3" and "4"; they are also the spinner entries.
	 */
	private static String RELATIVE_DWELLER_TYPE_LABEL = "亲属";
	private static String TENANT_DWELLER_TYPE_LABEL = "租客";
	private static String SUB_ACCOUNT_LABEL = "租客子账号";


	String houseId;
	String phoneNumber;
	private String nickName;
	String token;
	String userName;
	/**
	 * The dweller code sent with the request; when it is empty or "0", submitAddAccount sends
	 * relative ("2") instead.
	 */
	String selectedDwellerType;
	/**
	 * The signed-in user's role for this house, from the intent; it decides the spinner options
	 * and whether submitting is allowed.
	 */
	String dwellerType;
	private EditText extraEditText;

	private static String CAN_SET_CALL_NUM_KEY = "cansetcallnum";

	/**
	 * Stays empty when the role is neither owner ("1") nor tenant ("3"), which leaves the spinner
	 * with no entries.
	 */
	String[] dwellerTypeOptions = new String[0];
	private Spinner dwellerSpinner;
	/**
	 * Sent as the alias parameter and saved to preferences on submit.
	 */
	String alias;
	String serverUrl;

	/**
	 * 角色（1业主 2亲属 3租客 4租客子账号）
	 */
	private static String DWELLER_TYPE_OWNER = "1";
	private static String DWELLER_TYPE_RELATIVE = "2";
	private static String DWELLER_TYPE_TENANT = "3";
	private static String DWELLER_TYPE_TENANT_SUB_ACCOUNT = "4";


	/**
	 * Maps a dweller code to its label: "2" gives the relative label, "3" the tenant label and "4"
	 * the tenant sub-account label. The owner code "1", null or any other value gives an empty
	 * string. The edit screen also calls this to show the role.
	 */
	public static String getDwellerLabel(String dwellerType){
		String dwellerLabel = "";
        if(DWELLER_TYPE_RELATIVE.equals(dwellerType)){
			dwellerLabel = RELATIVE_DWELLER_TYPE_LABEL;
		}else if(DWELLER_TYPE_TENANT.equals(dwellerType)){
        	dwellerLabel = TENANT_DWELLER_TYPE_LABEL;
		}else if(DWELLER_TYPE_TENANT_SUB_ACCOUNT.equals(dwellerType)){
        	dwellerLabel = SUB_ACCOUNT_LABEL;
		}
		return dwellerLabel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// View ids are looked up by name at runtime; if any lookup throws, onCreate returns before
		// it reads the intent or attaches listeners.
		try {
			setContentView(ToolsUtil.getIdByName(getApplication(), "layout", "dortador_activity_child_account_add"));
			topLeftLayout = (LinearLayout) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "ll_top_left"));
			topLeftText = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_top_left"));
			/*账号信息*/
			headText = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_head"));
			nameText = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_name"));
			numberText = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_number"));
			findViewById(ToolsUtil.getIdByName(getApplication(), "id", "et_name"));
			remarkEditText = (EditText) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "et_remark"));
			submitButton = (Button) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "btn_submit"));
			dwellerSpinner = (Spinner) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "spinner_dweller_type"));
			topLeftText.setText("子账号管理");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (getIntent() != null) {
			houseId = getIntent().getStringExtra("dortador_house_id");
			phoneNumber = getIntent().getStringExtra("dortador_number_key");
			nickName = getIntent().getStringExtra("dortador_nick_name_key");
			dwellerType = getIntent().getStringExtra("dortador_dweller_type");
		}
		// Example: number 123 with nickname abc shows the name line as 123(abc); with no nickname
		// it shows just 123.
		String nickname = "";
		if (!TextUtils.isEmpty(nickName)) {
			nickname = "(" + nickName + ")";
			if (remarkEditText != null) {
				remarkEditText.setText(nickName);
				remarkEditText.setSelection(remarkEditText.length());
			}
		}
		nameText.setText(phoneNumber + nickname);
		numberText.setText(phoneNumber);
		headText.setText(StringUtil.getTwoWord(phoneNumber));
		serverUrl = SharedPreferencesUtil.getTwoUrl(this);
		token= SharedPreferencesUtil.getToken(this);
		userName= SharedPreferencesUtil.getUserName(this);
		// finish() only schedules closing, so the rest of onCreate still runs after it.
		if(TextUtils.isEmpty(token) || TextUtils.isEmpty(userName)){
			/*如果用户名或token为空，直接关闭页面*/
			finish();
		}
		/*取消按钮事件处理*/
		topLeftLayout.setOnClickListener(new ChildAccountAddCancelClickListener(this));
		/*提交按钮事件监听*/
		submitButton.setOnClickListener(new ChildAccountAddSubmitClickListener(this));
		/*当登陆者是业主时可以添加亲属或者租客，当登陆者是租客时，可以添加子账号*/
		if (DWELLER_TYPE_OWNER.equals(dwellerType)) {
			dwellerTypeOptions = new String[]{RELATIVE_DWELLER_TYPE_LABEL, TENANT_DWELLER_TYPE_LABEL};
		} else if (DWELLER_TYPE_TENANT.equals(dwellerType)) {
			dwellerTypeOptions = new String[]{SUB_ACCOUNT_LABEL};
		}
		ArrayAdapter<String> dwellerTypeAdapter = new ArrayAdapter<String>(ChildAccountAddActivity.this, android.R.layout.simple_spinner_item, dwellerTypeOptions);
		dwellerTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dwellerSpinner.setAdapter(dwellerTypeAdapter);
		dwellerSpinner.setOnItemSelectedListener(new ChildAccountAddRelationSelectListener(this));
	}
    /**
     * Does nothing when phoneNumber is empty. Spaces and every "+86" are removed first, and the
     * field keeps the cleaned form; for example "+86 138 0000 0000" becomes "13800000000".
     */
    void submitAddAccount() {
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = phoneNumber.replaceAll(" ", "");
            phoneNumber = phoneNumber.replace("+86", "");
            if (!ToolsUtil.checkPhone(phoneNumber)) {
                ToolsUtil.toast(this, "手机号无效");
            } else {
                /*判断当前登陆者的账号角色，当前登陆者是亲属或者租客子账号时无法操作子账号*/
                if(DWELLER_TYPE_RELATIVE.equals(dwellerType) || DWELLER_TYPE_TENANT_SUB_ACCOUNT.equals(dwellerType)){
                    ToolsUtil.toast(this, "当登陆者为亲属或者租客子账号，不具备操作子账号权限！");
                }else{
                    /*前端判断，不能添加登陆者的手机号*/
                    if(phoneNumber.equals(userName)){
                        ToolsUtil.toast(this, "该号码已是该房产的业主账号，不能添加为子账号！");
                    }else{
                        // The token and user name go in the header map, and the user name is also
                        // sent in the body.
                        Map<String, String> headMap = new HashMap<>();
                        headMap.put("token", token);
                        headMap.put("username",userName);
                        Map<String, String> map = new HashMap<>();
						map.put("username",userName);
                        map.put("house_id", houseId);
                        map.put("sub_account", phoneNumber);
                        map.put("is_add", "true");
                        map.put("alias", alias);
                        // Falls back to relative ("2") when no type was chosen or "0" was.
                        if (!TextUtils.isEmpty(selectedDwellerType) && !selectedDwellerType.equals("0")) {
							map.put("dweller_type", selectedDwellerType);
						}else{
                        	map.put("dweller_type", DWELLER_TYPE_RELATIVE);
						}
                        /*保存字段到sharedpreference*/
                        SharedPreferencesUtil.saveData(this, "dortador_house_id_key", houseId);
                        SharedPreferencesUtil.saveData(this, "dortador_add_account_number_key", phoneNumber);
                        SharedPreferencesUtil.saveData(this, "dortador_add_account_alias_key", alias);
                        // The reply goes to ChildAccountAddResponseListener, which is given this
                        // activity.
                        HttpUtils.setSubAccount(this, serverUrl, headMap, map, new ChildAccountAddResponseListener(this));
                    }
                }

            }
        }
    }
}
