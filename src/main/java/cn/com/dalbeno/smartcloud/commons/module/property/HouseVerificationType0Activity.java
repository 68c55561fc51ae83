/*
 * Form for applying to bind a house. The house identifiers arrive as Intent extras, and the user
 * picks a role with radio buttons: owner "7" by default, family "6" or tenant "8". After
 * validating name, phone and message, it sends a DES-encoded bind request with type "0". On
 * success it stores the house on the inherited manager as the current, pending (status "3") house,
 * posts a ChangeHouseEvent, returns RESULT_OK and finishes. handleMessage is empty because this
 * screen makes its calls through Volley directly.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseVerificationType0Activity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Key used both to DES-encode the bind request and to decode its reply in bindHouse.
     */
    private static final String DES_KEY = "YOUR_DES_KEY";

    private EditText             editName;
    private EditText             editPhone;
    private EditText             editLiuyan;
    private Button               btnNext;
    private RadioButton          radioHuZhu;
    private RadioButton          radioJIaRen;
    private RadioButton          radioZuHu;
    /**
     * Bind type sent with every request from this screen; nothing here changes it.
     */
    private String               type          = "0";
    private String               roleId        = "";
    /**
     * The house fields are overwritten in init from Intent extras, so they hold null when the
     * caller leaves an extra out.
     */
    private String               houseId       = "";
    private String               name          = "";
    private String               mtelephone    = "";
    private String               words         = "";
    private String               comId         = "";
    private String               comName       = "";
    private String               houseAddr     = "";
    private String               houseNo       = "";
    private List<HouseManageEntity> houseManagerList;

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_housemessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBack(R.string.house_message);
        init();
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure is reported; fields are compared
                // to "" without trimming, and the phone is checked only for a length of exactly
                // 11, so "1380013800" with 10 characters is rejected.
                if (editName.getText().toString().equals("")) {
                    CommenToast.show(HouseVerificationType0Activity.this, "请输入您的姓名", Toast.LENGTH_SHORT);
                } else if (editPhone.getText().toString().equals("")) {
                    CommenToast.show(HouseVerificationType0Activity.this, "请输入您的手机号", Toast.LENGTH_SHORT);
                } else if (editPhone.getText().toString().length() != 11) {
                    CommenToast.show(HouseVerificationType0Activity.this, getString(R.string.wrong_register_phone), Toast.LENGTH_SHORT);
                } else if (editLiuyan.getText().toString().equals("")) {
                    CommenToast.show(HouseVerificationType0Activity.this, "请输入留言", Toast.LENGTH_SHORT);
                } else {
                    showLoadingView();
                    bindHouse(houseId, manager.getUserId(), roleId,
                            type, editName.getText().toString(),
                            editPhone.getText().toString(),
                            editLiuyan.getText().toString());
                }
            }
        });
    }


    private void init() {
        Intent intent = getIntent();
        houseId = intent.getStringExtra("houseId");
        comId = intent.getStringExtra("comId");
        comName = intent.getStringExtra("comName");
        houseAddr = intent.getStringExtra("houseAddr");
        houseNo = intent.getStringExtra("houseNo");
        // Owner is the role sent unless another radio button gets checked.
        roleId = "7";
        btnNext = (Button) super.findViewById(R.id.btn_next);
        radioHuZhu = (RadioButton) super.findViewById(R.id.radio_huzhu);
        radioHuZhu.setOnCheckedChangeListener(this);
        radioJIaRen = (RadioButton) super.findViewById(R.id.radio_jiaren);
        radioJIaRen.setOnCheckedChangeListener(this);
        radioZuHu = (RadioButton) super.findViewById(R.id.radio_zuhu);
        radioZuHu.setOnCheckedChangeListener(this);
        editName = (EditText) super.findViewById(R.id.edit_name);
        editPhone = (EditText) super.findViewById(R.id.edit_phone);
        editLiuyan = (EditText) super.findViewById(R.id.edit_liuyan);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the checked callback updates roleId, so the uncheck callback from the previously
        // selected button cannot overwrite the new role.
        if (isChecked) {
            int id = buttonView.getId();
            if (id == R.id.radio_huzhu) {
                roleId = "7";
            } else if (id == R.id.radio_jiaren) {
                roleId = "6";
            } else if (id == R.id.radio_zuhu) {
                roleId = "8";
            }
        }
    }


    private void bindHouse(final String houseId, final String userId, final String roleId, final String type, String name, String mtelephone, String words) {
        showLoadingView();
        // The bind parameters are built as JSON, DES-encoded, passed through the inherited paraRep
        // and appended to the bind URL as a GET request.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.BIND_HOUSE + paraRep(DESUtil.encode(DES_KEY, JsonParam.bindHouse(houseId, userId, roleId, type, name, mtelephone, words))), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String des = DESUtil.decode(DES_KEY, response);
                // Logs the decoded server reply under the "NetHttp" tag.
                Log.d("NetHttp", des);
                try {
                    objectData = new JSONObject(des);
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    // A code of "00" means the application was accepted; any other code shows the
                    // server's msg.
                    if (code.equals("00")) {
                        manager.setComid(comId);
                        // Stored address example: comName "A", houseNo "3", houseAddr "101" gives
                        // "A3号楼101号房(待审核)"; status "3" is the same pending marker that the house
                        // list and its adapter check.
                        manager.setComAddress(comName + houseNo + "号楼" + houseAddr + "号房(待审核)");
                        manager.setComNmae(comName);
                        manager.setHouseId(houseId);
                        manager.setStatus("3");
                        hideLoadingView();
                        showToast("已成功申请绑定房产，请等待审核");
                        // Listeners are notified and the result is set before finish(), so the
                        // calling screen gets RESULT_OK.
                        EventBus.getDefault().post(new ChangeHouseEvent());
                        HouseVerificationType0Activity.this.setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showToast(msg);
                        hideLoadingView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoadingView();
                    // A reply that is not valid JSON, or lacks code or msg, ends here with a
                    // generic retry toast.
                    showToast("数据解析失败，请稍后重试");
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are shown as a toast by VolleyErrorUtiles.
                VolleyErrorUtiles.toastError(HouseVerificationType0Activity.this, error);
                hideLoadingView();
            }
        });
        RequestQueueUtil.getRequestQueue(this).add(stringRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking is started here and ended in onPause under the same page name.
        MobclickAgent.onPageStart(getString(R.string.house_message));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.house_message));
        MobclickAgent.onPause(this);
    }
}
