/*
 * Lists the accounts bound to one house and lets the user unbind one of them. init reads the
 * houseId, comName and houseAddr extras, shows the address and asks ProductMediator for the bound
 * accounts. The mediator replies through mUIHandler with MSG_GET_BIND_HOUSE, and handleMessage
 * refills houseManagerList and installs a new adapter. That adapter's unbind callback asks for
 * confirmation in a dialog before calling unBindHouse, which sends a DES-encoded GET and closes
 * the screen on code "00".
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;
import cn.com.dalbeno.smartcloud.commons.entity.RespBindHouse;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseAccountActivity extends BaseActivity {

	RelativeLayout reloadView; // 重新加载页面
	RelativeLayout nodataView; // 没有数据页面
	ListView listView;
	TextView tvAddress;
	private HouseAccountAdapter adapter;
	private List<HouseManageEntity> houseManagerList;
	private Activity context = this;
	private String houseId = "";
	/**
	 * The intent carries no extras, so a caller that needs the extras read in init must add them
	 * itself.
	 */
	public static Intent newIntent(Activity context) {
		Intent intent = new Intent(context, HouseAccountActivity.class);
		return intent;
	}

	private ProductMediator mProductMediator;
	private String comName = "";
	private String houseAddr = "";

	@Override
	public void handleMessage(Message msg) {
		// The loading view is hidden for every message, before the message type is checked.
		hideLoadingView();
		if (msg.what == ProductMediator.MSG_GET_BIND_HOUSE) {
			// The list is cleared before the payload check, so a reply without a RespBindHouse
			// object leaves houseManagerList empty.
			houseManagerList.clear();
			if(msg.obj instanceof RespBindHouse) {
				RespBindHouse result = (RespBindHouse)msg.obj;
				houseManagerList.addAll(result.data);
				adapter = new HouseAccountAdapter(HouseAccountActivity.this,
						houseManagerList,
						new HouseAccountAdapter.UnBindHouseListener(){

							@Override
							public void onBindHouse(final int pos) {
								// Rows with an empty house id or user id cannot be unbound; a
								// toast is shown instead of the dialog.
								if(houseManagerList.get(pos).getHouseId().equals("")||houseManagerList.get(pos).getUserid().equals("")){
									showToast(getString(R.string.unbind_house_sorry));
								} else {
									IOSDialogUtils.showIOSDialog(HouseAccountActivity.this,
											new IOSDialogUtils.OnClickIOSDialog(){

										@Override
										public void whatTodoWhenClick() {
											showLoadingView();
											// The position captured when the button was pressed is
											// read again after confirmation, against the same
											// houseManagerList.
											unBindHouse(houseManagerList.get(pos).getHouseId(),houseManagerList.get(pos).getUserid());
										}
									},getString(R.string.unbind_house_ask));
								}
							}
				});
				listView.setAdapter(adapter);
				
			}
		}

	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_house_account;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		initNavigationBack(R.string.house_account);
		Intent intent = getIntent();
		houseId = intent.getStringExtra("houseId");
		comName = intent.getStringExtra("comName");
		houseAddr = intent.getStringExtra("houseAddr");
		tvAddress = (TextView) findViewById(R.id.tv_house_address);
		reloadView = (RelativeLayout) findViewById(R.id.view_reload);
		nodataView = (RelativeLayout) findViewById(R.id.view_no_data);
		listView = (ListView) findViewById(R.id.list_house_account);
		tvAddress.setText(comName+" "+houseAddr);
		showLoadingView();
		// The list must exist before the mediator replies, because handleMessage clears it and
		// fills it with the result.
		if(houseManagerList == null){
			houseManagerList = new ArrayList<HouseManageEntity>();
		}
		mProductMediator = new ProductMediator(HouseAccountActivity.this,mUIHandler);
		// The "1" and "-1" arguments are passed unchanged along with the house, the user and the
		// app code.
		mProductMediator.getBindHouse(houseId, manager.getUserId(), "1", "-1",getString(R.string.app_code));	
	}
	
	/**
	 * 解除绑定房屋
	 * 
	 * @param houseId
	 *            房屋id
	 * @param userId
	 *            房间绑定人id
	 */
	public void unBindHouse(String houseId, String userId) {
		showLoadingView(null);
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				ApiConst.UNBIND_HOUSE
						+ paraRep(DESUtil.encode("YOUR_DES_KEY",
								JsonParam.unBindHouse(houseId, userId))),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String des = DESUtil.decode("YOUR_DES_KEY", response);
						try {
							objectData = new JSONObject(des);
							code = objectData.get("code").toString();
							msg = objectData.get("msg").toString();
							// A successful unbind closes this screen instead of reloading the
							// list.
							if (code.equals("00")) {
								hideLoadingView();
								finish();
								showToast("解绑成功");
							} else {
								showToast(msg);
								hideLoadingView();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hideLoadingView();
							showToast("解绑失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyErrorUtiles.toastError(
								HouseAccountActivity.this, error);
						hideLoadingView();
					}
				});
		// context is this activity, so the request goes on the queue shared through
		// RequestQueueUtil.
		RequestQueueUtil.getRequestQueue(context).add(stringRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same string resource names the page here and in onPause, so start and end events
		// pair up.
		MobclickAgent.onPageStart(getString(R.string.house_account));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.house_account));
		MobclickAgent.onPause(this);
	}

}
