/*
 * Lets the user switch the active residence among houses already stored locally, or look up a new
 * house by address in a chosen community to bind or activate it. onCreate loads the stored houses
 * into a drop-down popup and preselects the one whose id is saved under "houseid". The login
 * button writes the selection as temporary house and community ids and then starts LoginUtils. The
 * next-page button needs a community returned through onActivityResult, sends the building, unit
 * and room to the server, and posts the result to a handler that either reports an existing
 * binding or opens the bind or activate screen.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.dalbeno.a.bean.BindingInfo;
import cn.com.dalbeno.smartcloud.core.CommObj;
import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.LoginUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.VolleyErrorUtiles;
import cn.com.dalbeno.a.view.MtitlePopupWindow;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import com.alibaba.fastjson.JSON;
import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;
import com.dalbeno.luoping.activity.CaptureActivity2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChangeXiaoquActivity extends BaseActivity implements View.OnClickListener {

	private Button newxiaoqu;
	private Button backfront;
	private Button nextpg;
	private Button alrelivin;
	private Button loginto;
	private Button scancode2;

	EditText louet;
	EditText dyet;
	EditText fjet;

	MtitlePopupWindow mPop;
	CommObj commObj;
	/**
	 * Readable address built from the three input fields just before the lookup result is posted,
	 * then passed to the next screen as "housedetail".
	 */
	String houseDetail;

	/**
	 * Name plus address of the house shown when the screen opened; switching is refused while the
	 * selection still matches it.
	 */
	private String oldCom = "";
	ArrayList<LoginInfo> loginInfos;
	List<HouseInfo> houseInfos;
	/**
	 * Currently selected stored house: set from the saved "houseid" and replaced whenever a popup
	 * row is chosen.
	 */
	HouseInfo houseInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changexiaoqu);
		loginInfos = new ArrayList<LoginInfo>();

		fjet = (EditText) findViewById(R.id.fjet);
		dyet = (EditText) findViewById(R.id.dyet);
		louet = (EditText) findViewById(R.id.louet);

		nextpg = (Button) findViewById(R.id.nextpg);
		nextpg.setOnClickListener(this);
		newxiaoqu = (Button) findViewById(R.id.newxiaoqu);
		newxiaoqu.setOnClickListener(this);
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		scancode2 = (Button) findViewById(R.id.scancode2);
		scancode2.setOnClickListener(this);
		houseInfos = dao.getHouseInfos();

		// The popup is only built when stored houses exist, and the alrelivin click checks the
		// same condition before showing it, so mPop is not touched while null.
		if (houseInfos != null && houseInfos.size() > 0) {

			mPop = new MtitlePopupWindow(this, houseInfos);
			mPop.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {

				@Override
				public void onPopupWindowItemClick(int position) {
					// alrelivin is assigned further down in onCreate, but this listener only runs
					// on a later click, by which time the field is set.
					houseInfo = houseInfos.get(position);
					alrelivin.setText(houseInfo.getComname() + houseInfo.getHouaddr());
					mPop.dismiss();

				}

			});

		}
		loginto = (Button) findViewById(R.id.loginto);
		loginto.setOnClickListener(this);

		// An empty id is used when nothing is saved; if no stored house matches, the button keeps
		// its layout text.
		houseInfo = dao.getHouseInfoFromHouId(sp.getString("houseid", ""));

		alrelivin = (Button) findViewById(R.id.alrelivin);
		alrelivin.setOnClickListener(this);

		if (houseInfo != null)
			alrelivin.setText(houseInfo.getComname() + houseInfo.getHouaddr());

		oldCom = alrelivin.getText().toString().trim();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		case R.id.alrelivin:
			if (houseInfos != null && houseInfos.size() > 0) {
				mPop.showAsDropDown(alrelivin);
			} else
				DialogUtils.showSmile(context, tipsToast, "您还没有入住小区");

			break;
		case R.id.loginto:
			String xiaoqu = alrelivin.getText().toString().trim();

			if (TextUtils.isEmpty(xiaoqu)) {
				DialogUtils.showSmile(context, tipsToast, "请选择入住小区");
				return;
			}
			// 判断是否当前已经位于该小区
			if (oldCom.equals(houseInfo.getComname() + houseInfo.getHouaddr())) {
				DialogUtils.showSmile(context, tipsToast, "您当前已经位于该小区，无需切换");
				return;
			}

			// The choice is written under temporary keys, leaving "houseid" and "comid" as they
			// are, and committed before the login starts.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("temphouseid", houseInfo.getHouid() + "");
			editor.putString("tempcomid", houseInfo.getComid());
			editor.commit();
			LoginUtils loginUtils = new LoginUtils(context);
			loginUtils.login();
			break;
		case R.id.newxiaoqu:
			Intent it = new Intent(context, CityListActivity.class);
			it.putExtra("fromchagexiaoqu", "fromchangexiaoqu");
			// Request code 100 is not checked on return: onActivityResult takes the community from
			// any result that carries data.
			startActivityForResult(it, 100);
			break;
		case R.id.nextpg:
			// commObj is only set by onActivityResult, so a community has to be picked through the
			// city list first.
			if (commObj == null) {
				DialogUtils.showSmile(context, tipsToast, "请先选择小区");
				return;
			}
			final String houseno = louet.getText().toString();
			final String unit = dyet.getText().toString();
			final String room = fjet.getText().toString();

			if (TextUtils.isEmpty(houseno)) {
				DialogUtils.showSmile(context, tipsToast, "楼号不能为空");
				return;
			}
			if (TextUtils.isEmpty(unit)) {
				DialogUtils.showSmile(context, tipsToast, "单元号不能为空");
				return;
			}
			if (TextUtils.isEmpty(room)) {
				DialogUtils.showSmile(context, tipsToast, "房间号不能为空");
				return;
			}
			dialog.show();

			BaseRequest brequest = ScProtocol.GetHouidByAddr(sp.getString("userid", ""),
					commObj.getComid(),
					houseno, unit, room, new BaseCallback<String>() {

						@Override
						public void onResponse(Object response) {

							dialog.dismiss();
							String json = (String) response;
							System.out.println("getHouidByAddr---->" + json);
							String info = null;
							try {
								// If parsing throws, info stays null and the empty check below
								// skips the binding step after the failure toast.
								info = NetInfo.parseInfo(context, json, "绑定失败");
							} catch (JSONException e) {
								e.printStackTrace();
								DialogUtils.showSmile(context, tipsToast, "绑定失败");
							}

							if (!TextUtils.isEmpty(info)) {

								List<BindingInfo> bindingInfos = JSON.parseArray(info, BindingInfo.class);

								Message msg = new Message();

								// For inputs 3, 2 and 501 this yields "3号楼2单元501室".
								houseDetail = houseno + "号楼" + unit + "单元" + room + "室";

								msg.obj = bindingInfos;
								msg.what = 0;
								handler.sendMessage(msg);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("temphouseid", bindingInfos.get(0).getHouid());
								editor.putString("tempcomid", commObj.getComid());
								editor.commit();

							}

						}

						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.dismiss();
							VolleyErrorUtiles.toastError(context,error);
						}

					});
			ApplicationController.getInstance().addToRequestQueue(brequest);
			break;
		case R.id.scancode2:
			Intent intent = new Intent(this, CaptureActivity2.class);
			startActivity(intent);
			break;
		}

	}

	// 绑定更换或者是激活
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is handled; the address lookup posts it with the parsed binding list
			// as obj.
			switch (msg.what) {
			case 0:
				List<BindingInfo> bindingInfos = (List<BindingInfo>) msg.obj;

				if (bindingInfos != null && bindingInfos.size() > 0) {

					BindingInfo bindingInfo = bindingInfos.get(0);

					// A house id already in local storage means the user already holds it: role
					// "8" gets the pending-application notice, any other role gets the
					// already-bound notice.
					HouseInfo houseInfo = dao.getHouseInfoFromHouId(bindingInfo.getHouid());
					if (houseInfo != null) {
						if ("8".equals(houseInfo.getRole())) {
							DialogUtils.showSmile(context, tipsToast, "您已申请绑定该房产，请稍候..");
						} else {
							DialogUtils.showSmile(context, tipsToast, "你已经绑定该房产请勿重复绑定");
						}

					} else {
						Intent intent = new Intent();

						// Binding status 0 of the chosen community opens the bind screen with the
						// whole binding record; any other value opens activation with only the
						// house id.
						if (commObj.getBindingstatus() == 0) {
							intent.setClass(context, BindActivity.class);
							intent.putExtra("bindinginfo", bindingInfo);
						} else {
							intent.setClass(context, ActivateActivity.class);
							intent.putExtra("houseid", bindingInfo.getHouid());
						}
						intent.putExtra("commobj", commObj);
						intent.putExtra("housedetail", houseDetail);
						startActivity(intent);
					}

				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned result with data replaces the community and the label on newxiaoqu; a
		// return without data keeps the previous choice.
		if (data != null) {
			commObj = (CommObj) data.getSerializableExtra("comname");
			newxiaoqu.setText(commObj.getComname());
		}
	}
}
