/*
 * Screen for viewing and editing one sub-account of a house. onCreate reads the house id, number,
 * alias, emergency-call flag, dweller type and a can-set-call-number flag from the intent and
 * shows them. It then attaches package-private listener classes to the back button, submit,
 * delete, the call switch and the alias field. setSubAccount sends an add or delete request, and
 * setCalledNumber sends a called-number update; both use the token and user name from preferences.
 * The static fields callStatusView, emergencyCallEnabled and callNumberChanged are shared with the
 * static setUrgentCallVisibility, so the label of the most recently created screen can be changed
 * without an instance.
 */
package com.dortador.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortador.sdk.utils.HttpUtils;
import com.dortador.sdk.utils.SharedPreferencesUtil;
import com.dortador.sdk.utils.ToolsUtil;
import com.dortador.sdk.view.DortadorSwitchButton;

import java.util.HashMap;
import java.util.Map;

import org.linphone.tools.StringUtil;

/*修改用户查看页面*/
public class ChildAccountEditActivity extends BaseActivity {

    String serverUrl;
    String token;


    private TextView topLeftText;
    private TextView headText;
    private TextView nameText;
    private TextView numberText;
    private TextView dwellerTypeText;
    /**
     * Static so that setUrgentCallVisibility can reach it. It holds the label of the most recently
     * created screen and is cleared in onDestroy.
     */
    private static TextView callStatusView;
    private LinearLayout topLeftLayout;
    private TextView topRightText;
    private LinearLayout topRightLayout;
    EditText aliasEdit;
    private Button deleteButton;
    DortadorSwitchButton callSwitch;
    String houseId;
    String number;
    String alias;
    String dwellerType;
    private RelativeLayout callNumberLayout;
    /**
     * Set to true whenever setUrgentCallVisibility or setEmergencyCall runs.
     */
    static boolean callNumberChanged;


    private String cachedValue;
    /**
     * From the cansetcallnum extra, defaulting to true; it is consulted only for tenants.
     */
    private static boolean canSetCallNum;
    /**
     * Whether this sub-account is the emergency called number. It comes from the intent and is
     * sent with every setSubAccount request.
     */
    boolean isCallNumber;
    /**
     * Static copy of the emergency state; while it is true, setSubAccount refuses a delete.
     */
    static boolean emergencyCallEnabled;

    /**
     * The parameter alone decides the state; the instance's isCallNumber is not read. With no
     * label registered, only callNumberChanged is set and the enabled flag keeps its value. Hiding
     * uses GONE, so the label's space collapses, unlike the INVISIBLE used in onCreate.
     */
    public static void setUrgentCallVisibility(boolean isCallNumber) {
        callNumberChanged = true;
        if (callStatusView != null) {
            if (isCallNumber) {
                emergencyCallEnabled = true;
                callStatusView.setVisibility(View.VISIBLE);
            } else {
                emergencyCallEnabled = false;
                callStatusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When enable is false, submit is dimmed and its layout made unclickable; otherwise the normal
     * color and clickability return. Colors are looked up by name and fall back to fixed values if
     * the lookup throws. Nothing happens before the top-right views are bound.
     */
    final void updateSubmitButton(boolean enable) {
		if(topRightLayout != null && topRightText != null){
			int color;
			if (!enable) {
				try {
					color = getResources().getColor(ToolsUtil.getIdByName(getApplication(), "color", "col_submit_transparent"));
				} catch (Exception e) {
					color = Color.parseColor("#55fafafa");
				}
			} else {
				try {
					color = getResources().getColor(ToolsUtil.getIdByName(getApplication(), "color", "col_submit"));
				} catch (Exception e) {
					color = Color.parseColor("#ffffff");
				}
			}
			topRightText.setTextColor(color);
			topRightLayout.setClickable(enable);
		}
    }
	/**
	 * Cleans the number as setSubAccount does and sends nothing when it is empty or invalid. The
	 * called number sent is the signed-in user name when isMaster is true, otherwise this
	 * sub-account's number. isMaster is also handed to the response listener.
	 */
	final void setCalledNumber(boolean isMaster) {
		if (!TextUtils.isEmpty(number)) {
			number = number.replaceAll(" ", "");
			number = number.replace("+86", "");
			if (!ToolsUtil.checkPhone(number)) {
				ToolsUtil.toast(this, "手机号码格式错误");
			} else {
				Map<String, String> headMap = new HashMap<String, String>();
				headMap.put("token", token);
				headMap.put("username",userName);
				Map<String, String> map = new HashMap<String, String>();
				map.put("username",userName);
				map.put("house_id", houseId);
				if(isMaster){
					map.put("called_number",userName);
				}else{
					map.put("called_number", number);
				}
				HttpUtils.setCalledNumber(this, serverUrl, headMap, map, new ChildAccountEditResponseListener(this,isMaster));
			}
		}
	}
    /**
     * When isDel is true it sends is_add "false" with the stored alias. Otherwise it sends is_add
     * "true" with the alias field's current text, which it also writes back to alias.
     */
    void setSubAccount(final boolean isDel) {
        if (!TextUtils.isEmpty(number)) {
            number = number.replaceAll(" ", "");
            number = number.replace("+86", "");
            if (!ToolsUtil.checkPhone(number)) {
                ToolsUtil.toast(this, "手机号无效");
            } else {
                Map<String, String> headMap = new HashMap<String, String>();
                headMap.put("token", token);
                headMap.put("username",userName);
                Map<String, String> map = new HashMap<String, String>();
                map.put("username",userName);
                map.put("house_id", houseId);
                map.put("sub_account", number);
                if (isDel) {
                    map.put("is_add", "false");
                    map.put("alias", alias);
                    // The check runs after number validation, so an invalid number shows the
                    // number toast instead of this one.
                    if(emergencyCallEnabled) {
                        ToolsUtil.toast(this, "当前紧急被叫号，不能删除");
                        return;
                    }
                } else {
                    map.put("is_add", "true");
					if(aliasEdit != null){
						alias = aliasEdit.getText().toString();
						map.put("alias", alias);
					}else{
						map.put("alias", alias);
					}
                }
                // String concatenation turns the boolean into "true" or "false".
                map.put("is_called_number", "" + isCallNumber);
                // Same fallback to "2" as the add screen when the dweller type is empty or "0".
                if (!TextUtils.isEmpty(dwellerType) && !dwellerType.equals("0")) {
                    map.put("dweller_type", dwellerType);
                }else{
                    map.put("dweller_type", "2");
                }
                HttpUtils.setSubAccount(this, serverUrl, headMap, map, new ChildAccountEditCallback(this,isDel));
            }
        }
    }

    /**
     * When silence is true, only the status label is synced. Otherwise it also updates the flag
     * and shows a toast, and a cancel reassigns the called number to the signed-in user.
     * The label is skipped when callStatusView has been cleared.
     */
    public final void setEmergencyCall(Context contextx, boolean silence) {
        callNumberChanged = true;
        // The branch follows isCallNumber as it stands at the call, so that field must already
        // hold the new state.
        if (isCallNumber) {
            if (!silence) {
                emergencyCallEnabled = true;
                ToolsUtil.toast(contextx, "设置紧急被叫号成功");
            }
            if (callStatusView != null) {
                callStatusView.setVisibility(View.VISIBLE);
            }
        } else {
            if (!silence) {
                emergencyCallEnabled = false;
                setCalledNumber(true);
                ToolsUtil.toast(contextx, "取消紧急被叫号成功");
            }
            if (callStatusView != null) {
                callStatusView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As on the add screen, a failed lookup returns early, leaving fields unset and no
        // listeners attached.
        try {
            setContentView(ToolsUtil.getIdByName(getApplication(), "layout", "dortador_activity_child_account_edit"));
            topLeftLayout = (LinearLayout) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "ll_top_left"));
            topLeftText = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_top_left"));
            topRightLayout = (LinearLayout) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "ll_top_right"));
            topRightText = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_top_right"));
            headText = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_head"));
            nameText = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_name"));
            numberText = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_number"));
            callStatusView = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_is_call"));
            aliasEdit = (EditText) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "et_alias"));
            deleteButton = (Button) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "btn_delete"));
            callSwitch = (DortadorSwitchButton) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "sbtn_call"));
            dwellerTypeText = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(),"id", "tv_dweller_type"));
            callNumberLayout = (RelativeLayout) findViewById(ToolsUtil.getIdByName(getApplication(),"id", "rl_set_call_num"));
            topLeftText.setText("子账号管理");
            topRightLayout.setVisibility(View.VISIBLE);
            topRightText.setText("提交");
            // Submit starts disabled.
            updateSubmitButton(false);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (getIntent() != null) {
            houseId = getIntent().getStringExtra("dortador_house_id");
            number = getIntent().getStringExtra("dortador_number_key");
            alias = getIntent().getStringExtra("dortador_alias_key");
            // Defaults to false when the extra is missing.
            isCallNumber = getIntent().getBooleanExtra("dortador_is_call_key", false);
            dwellerType = getIntent().getStringExtra("dortador_dweller_type");
			canSetCallNum = getIntent().getBooleanExtra("cansetcallnum",true);
            // INVISIBLE keeps the label's space in the layout.
            if (isCallNumber) {
                callStatusView.setVisibility(View.VISIBLE);
            } else {
                callStatusView.setVisibility(View.INVISIBLE);
            }
            /*如果是租客且能设置被叫号，那么显示菜单项目，否则隐藏*/
            if("3".equals(dwellerType)){
                if (canSetCallNum){
                    callNumberLayout.setVisibility(View.VISIBLE);
                }else{
                    callNumberLayout.setVisibility(View.GONE);
                }
            }

            // Sets the switch without firing a change event, and syncs the static flag to the same
            // value.
            callSwitch.setCheckedImmediatelyNoEvent(isCallNumber);
            emergencyCallEnabled = isCallNumber;
        }
        serverUrl = SharedPreferencesUtil.getTwoUrl(this);
        token= SharedPreferencesUtil.getToken(this);
        userName= SharedPreferencesUtil.getUserName(this);

        headText.setText(StringUtil.getTwoWord(number));
        nameText.setText(number);
        numberText.setText(number);
        aliasEdit.setText(alias);
        /*显示角色*/
        dwellerTypeText.setText(ChildAccountAddActivity.getDwellerLabel(dwellerType));
        /*返回按钮*/
        topLeftLayout.setOnClickListener(new ChildAccountEditCloseClickListener(this));
        /*提交按钮的点击事件*/
        topRightLayout.setOnClickListener(new ChildAccountEditStatusClickListener(this));
        // Switch changes go to ChildAccountEditSwitchListener.
        callSwitch.setOnCheckedChangeListener(new ChildAccountEditSwitchListener(this));
        /*删除按钮的点击事件*/
        deleteButton.setOnClickListener(new ChildAccountDeleteClickListener(this));
        aliasEdit.addTextChangedListener(new ChildAccountEditTextWatcher(this));
        // Disables submit again after the alias text is set and all listeners are attached.
        updateSubmitButton(false);
    }

    @Override
    protected void onDestroy() {
        // Clears the static label only if it is this screen's own view, so closing an older screen
        // does not detach a newer screen's label.
        if (callStatusView != null
                && callStatusView == findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_is_call"))) {
            callStatusView = null;
        }
        super.onDestroy();
    }
}
