/*
 * Builds the personal-centre screen as a fragment. init wires the profile fields and menu rows to
 * onClick, onStart refills the fields from the locally stored user record, and onClick sends each
 * row to its activity. The "isPlogin" preference is read in both init and onClick: it turns the
 * privilege entry into a scanner and hides two rows. Logging out has two stages. A thread calls
 * the account logout service, then starts LoadActivity and calls ActivityCollector.finishAll.
 * Last, logoutTask signs out of the PCM web service and releases the native transporter.
 */
package cn.com.dalbeno.smartcloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.a.activities.AboutActivity;
import cn.com.dalbeno.a.activities.ChangePWDActivity;
import cn.com.dalbeno.a.activities.ChangeXiaoquActivity;
import cn.com.dalbeno.a.activities.ChargeRecordActivity;
import cn.com.dalbeno.a.activities.GroupOrderActivity;
import cn.com.dalbeno.a.activities.HouseAccountActivity;
import cn.com.dalbeno.a.activities.LoadActivity;
import cn.com.dalbeno.a.activities.LotteryRecordActivity;
import cn.com.dalbeno.a.activities.MyPrivilegeActivity;
import cn.com.dalbeno.a.activities.UserInfoActivity;
import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.bean.UserInfo;
import cn.com.dalbeno.a.fragment.BaseFragment;
import cn.com.dalbeno.a.utils.ActivityCollector;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.smartcloud.myself.ComplainRecord;
import cn.com.dalbeno.smartcloud.myself.RepairRecord;

import com.torvato.foundation.shdt.SHDataTransporterNative;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.PCM_ErrorCode_e;
import com.dalbeno.luoping.activity.CaptureActivity2;
import com.dalbeno.luoping.net.WebServiceAPI;
import com.dalbeno.luoping.net.WebServiceApiImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class Myself extends BaseFragment implements View.OnClickListener {
	private ImageView myghxq;
	private ImageView myqhdl;
	private ImageView mymmxg;
	private ImageView myjfjl;
	private ImageView mytsjl;
	private ImageView mybxjl;
	private ImageView mygyrj;
	private LinearLayout ll_myself_dingdangl5;
	private LinearLayout ll_myself_changexiaoqu;
	private LinearLayout ll_myself_choujiangjl;
	private LinearLayout ll_myself_fangxiacount;

	private ImageView mydetail;
	private TextView myname;
	private TextView tv_grade;
	private TextView smallname;
	private TextView tv_jifen;
	private TextView specialsign;
	private ImageView headimg;

	private LinearLayout ll_privilege_myself;
	private ImageView iv_myself_privilege;
	private TextView tv_myself_scan;

	/**
	 * Created lazily in logoutTask on first use, then reused by later runs. PCM_Res holds the last
	 * result assigned in that task.
	 */
	private WebServiceAPI server;
	private PCM_ErrorCode_e PCM_Res;

	private UserInfo userInfo;
	private HouseInfo houseInfo;

	LayoutInflater inflater;
	
	public static Myself instance ;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_myself,
				container, false);

		init(contentView);
		return contentView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Re-read from dao on every start, not only at creation, so a profile changed in another
		// activity shows when this fragment starts again. On null the fields keep their previous
		// text.
		userInfo = dao.findUserInfo();
		if (userInfo != null) {
			setUserInfo(userInfo);
		}
	}

	private void init(View view) {
		// 免费体验
		iv_myself_privilege = (ImageView) view
				.findViewById(R.id.iv_myself_privilege);
		tv_myself_scan = (TextView) view.findViewById(R.id.tv_myself_scan);
		// With "isPlogin" set, the privilege entry gets a scan label and icon. onClick checks the
		// same flag to open CaptureActivity2 instead of MyPrivilegeActivity.
		if (sp.getBoolean("isPlogin", false)) {
			tv_myself_scan.setText("扫一扫");
			iv_myself_privilege.setBackgroundResource(R.drawable.my_sao);
		}
		// 小区管理
		myghxq = (ImageView) view.findViewById(R.id.myghxq);
		myghxq.setOnClickListener(this);
		// 退出当前登录
		myqhdl = (ImageView) view.findViewById(R.id.myqhdl);
		myqhdl.setOnClickListener(this);
		// 密码修改
		mymmxg = (ImageView) view.findViewById(R.id.mymmxg);
		mymmxg.setOnClickListener(this);
		// 缴费记录
		myjfjl = (ImageView) view.findViewById(R.id.myjfjl);
		myjfjl.setOnClickListener(this);
		// 投诉
		mytsjl = (ImageView) view.findViewById(R.id.mytsjl);
		mytsjl.setOnClickListener(this);
		// 报修
		mybxjl = (ImageView) view.findViewById(R.id.mybxjl);
		mybxjl.setOnClickListener(this);
		// 关于
		mygyrj = (ImageView) view.findViewById(R.id.mygyrj);
		mygyrj.setOnClickListener(this);
		// 订单
		ll_myself_dingdangl5 = (LinearLayout) view
				.findViewById(R.id.ll_myself_dingdangl5);
		ll_myself_dingdangl5.setOnClickListener(this);

		myname = (TextView) view.findViewById(R.id.myname);
		tv_grade = (TextView) view.findViewById(R.id.tv_grade);
		smallname = (TextView) view.findViewById(R.id.smallname);
		tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
		// 修改资料
		mydetail = (ImageView) view.findViewById(R.id.mydetail);
		mydetail.setOnClickListener(this);
		// 个性签名
		specialsign = (TextView) view.findViewById(R.id.specialsign);
		// 头像
		headimg = (ImageView) view.findViewById(R.id.headimg);

		// 房下账号
		houseInfo = dao.getHouseInfoFromHouId(sp.getString("houseid", ""));
		// The house is looked up by the saved "houseid", or an empty string if none is saved. The
		// house-account row is found, made visible and made clickable only when that house's role
		// is exactly "7". Otherwise it keeps its layout visibility and gets no listener.
		if (houseInfo != null) {
			if ("7".equals(houseInfo.getRole())) {
				ll_myself_fangxiacount = (LinearLayout) view
						.findViewById(R.id.ll_myself_fangxiacount);
				ll_myself_fangxiacount.setVisibility(View.VISIBLE);
				ll_myself_fangxiacount.setOnClickListener(this);
			}
		}
		ll_privilege_myself = (LinearLayout) view
				.findViewById(R.id.ll_privilege_myself);
		ll_privilege_myself.setOnClickListener(this);

		// 更改小区，抽奖记录
		ll_myself_changexiaoqu = (LinearLayout) view
				.findViewById(R.id.ll_myself_changexiaoqu);
		ll_myself_choujiangjl = (LinearLayout) view
				.findViewById(R.id.ll_myself_choujiangjl);
		// INVISIBLE rather than GONE keeps the two rows' space in the layout. In this mode they
		// also get no click listener, so onClick never receives their ids.
		if (sp.getBoolean("isPlogin", false)) {
			ll_myself_changexiaoqu.setVisibility(View.INVISIBLE);
			ll_myself_choujiangjl.setVisibility(View.INVISIBLE);
		} else {
			ll_myself_changexiaoqu.setOnClickListener(this);
			ll_myself_choujiangjl.setOnClickListener(this);
		}
	}

	/**
	 * 设置用户信息
	 * 
	 * @param userInfo
	 */
	private void setUserInfo(UserInfo userInfo) {
		myname.setText(userInfo.getName());
		tv_grade.setText(userInfo.getDengji());
		smallname.setText(userInfo.getNickname());
		tv_jifen.setText(userInfo.getJifen());
		specialsign.setText(userInfo.getSignature());

		String headurl = userInfo.getPicurl();
		// TextUtils.isEmpty is true for both null and "", so a user with no picture URL gets the
		// placeholder and no image load is started.
		if (!TextUtils.isEmpty(headurl)) {			
			ImageLoader.getInstance().displayImage(headurl, headimg, options);
		} else {
			headimg.setImageResource(R.drawable.placeholderimage);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case starts one activity, except the logout row, which asks for confirmation first.
		switch (v.getId()) {
		case R.id.ll_privilege_myself:
			Intent privilegeIntent;
			if (sp.getBoolean("isPlogin", false)) {
				privilegeIntent = new Intent(getActivity(),
						CaptureActivity2.class);
				privilegeIntent.putExtra("fromprivilege", true);
			} else {
				privilegeIntent = new Intent(getActivity(),
						MyPrivilegeActivity.class);
			}
			startActivity(privilegeIntent);
			break;
		case R.id.ll_myself_choujiangjl:
			Intent lotteryIntent = new Intent(getActivity(),
					LotteryRecordActivity.class);
			startActivity(lotteryIntent);
			break;
		case R.id.ll_myself_dingdangl5:
			Intent groupOrderIntent = new Intent(getActivity(),
					GroupOrderActivity.class);
			startActivity(groupOrderIntent);
			break;
		case R.id.ll_myself_fangxiacount: // 房下账号
			Intent houseAccountIntent = new Intent(getActivity(),
					HouseAccountActivity.class);
			getActivity().startActivity(houseAccountIntent);
			break;
		case R.id.mydetail:
			Intent detailIntent = new Intent(getActivity(),
					UserInfoActivity.class);
			// Passes the userInfo last loaded in onStart. It is null if dao had no user record.
			detailIntent.putExtra("userinfo", userInfo);
			getActivity().startActivity(detailIntent);
			break;
		case R.id.myjfjl:
			Intent chargeIntent = new Intent(getActivity(),
					ChargeRecordActivity.class);
			startActivity(chargeIntent);
			break;
		case R.id.mytsjl:
			Intent complainIntent = new Intent(getActivity(),
					ComplainRecord.class);
			startActivity(complainIntent);
			break;
		case R.id.mybxjl:
			Intent repairIntent = new Intent(getActivity(),
					RepairRecord.class);
			startActivity(repairIntent);
			break;
		case R.id.mygyrj:
			Intent aboutIntent = new Intent(getActivity(),
					AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.myghxq:
			Intent changeXiaoqu = new Intent(getActivity(),
					ChangeXiaoquActivity.class);
			getActivity().startActivity(changeXiaoqu);
			break;
		case R.id.myqhdl:
			// logout runs only from the dialog's confirm callback, so dismissing the dialog leaves
			// the session as it is.
			IOSDialogUtils.showIOSDialog(getActivity(), new IOSDialogUtils.OnClickIOSDialog() {

				@Override
				public void whatTodoWhenClick() {
					logout();
				}
			}, "您确认要退出登录吗？");

			break;
		case R.id.mymmxg:
			Intent changePwdIntent = new Intent(getActivity(),
					ChangePWDActivity.class);
			startActivity(changePwdIntent);
			break;
		}
	}

	/**
	 * 注销智能云
	 */
	private void logout() {
		dialog.show();
		// The logout request runs on a new thread rather than the calling one. dialog stays shown
		// until the finally block dismisses it.
		new Thread() {
			public void run() {
				try {
					String json = InterFaceUtils.logout(getActivity(),
							sp.getString("userid", ""));
					if (json != null) {
						JSONObject object = new JSONObject(json);
						// Success is judged by the first character of the "result" string. For
						// example, a result starting with "0" sets "isquit" to true in the
						// preferences; anything else only prints a message. An empty or missing
						// result throws and is handled by the catch.
						String subCode = object.getString("result").substring(
								0, 1);
						if ("0".equals(subCode)) {
							// 退出成功
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("isquit", true);
							editor.commit();
						} else {
							System.out.println("注销失败");
						}
					} else {
						System.out.println("注销失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("注销失败");
				} finally {
					// The finally block runs whether the request succeeded, failed or threw. Each
					// time, it starts LoadActivity, calls ActivityCollector.finishAll and begins
					// the PCM logout, so a failed account logout still ends the local session.
					dialog.dismiss();
					Intent intent = new Intent(getActivity(), LoadActivity.class);
					startActivity(intent);

					ActivityCollector.finishAll();

					// 退出智能家居
					loginout();
				}
			}
		}.start();
	}

	public void loginout() {
		// Starts logoutTask with no arguments. doInBackground ignores its Context parameters and
		// uses getActivity() instead.
		new logoutTask().execute();
	}

	/**
	 * Signs out of the PCM web service in doInBackground and hands the result code to
	 * onPostExecute.
	 */
	protected class logoutTask extends
			AsyncTask<Context, Integer, PCM_ErrorCode_e> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected PCM_ErrorCode_e doInBackground(Context... params) {
			if (server == null)
				server = new WebServiceApiImpl(getActivity());
			try {
				PCM_Res = server.PCM_Logout();
				// If the first logout does not return PCM_OK, the task logs in again with the
				// credentials held in Globals. Only if that login returns PCM_OK does it try
				// logout once more; there is no further retry.
				if (PCM_Res != PCM_ErrorCode_e.PCM_OK) {
					PCM_ErrorCode_e errorCode = server.PCM_UserLogin(
							Globals.USERNAME, Globals.PASSWORD);
					if (errorCode.equals(PCM_ErrorCode_e.PCM_OK)) {
						PCM_Res = server.PCM_Logout();
					}
				}
				// ISREADYRELEASE is set and the native transporter released only after a PCM_OK
				// logout. With any other code the transporter is not released.
				if (PCM_Res == PCM_ErrorCode_e.PCM_OK) {
					Globals.ISREADYRELEASE = true;
					SHDataTransporterNative.release();// 注销Transporter
				}
			} catch (JSONException e) {
				// On a JSONException the task returns PCM_Res as last assigned, which may come
				// from an earlier run or be null.
				e.printStackTrace();
			}
			return PCM_Res;
		}

		@Override
		protected void onPostExecute(PCM_ErrorCode_e result) {
			super.onPostExecute(result);
			try {
				// ISREADYRELEASE is cleared whatever the result. Only PCM_OK is logged; the
				// timeout and failure branches are empty.
				Globals.ISREADYRELEASE = false;
				if (result == PCM_ErrorCode_e.PCM_OK) {
					System.out.println("-------------------------------------------智家--->注销成功");
				} else if (result == PCM_ErrorCode_e.PCM_ERR_NET_OVERTIME) {
				} else if (result == PCM_ErrorCode_e.PCM_FAILUR) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resets the shared Globals session state. Strings become "", port and list arrays become new
	 * single-element arrays, object and listener references become null, and numeric values become
	 * 0.
	 */
	public void clean() {
		Globals.USERNAME = "";
		Globals.PASSWORD = "";
		Globals.COOKIE = "";
		Globals.DEVICEIDENTIFY = "";
		Globals.REGIONICON = "";
		Globals.REGIONNAME = "";
		Globals.LOCALPORT = new int[1];
		Globals.LOCALZIGBEEPORT = new int[1];
		Globals.VERSION = 0;
		Globals.REGIONLIST = new String[1];
		Globals.OBJECTLIST = new String[1];
		Globals.CAMERALIST1 = new String[1];
		Globals.CAMERALIST2 = new String[1];
		Globals.ZIGBEELIST = new String[1];
		Globals.SCENESLIST = new String[1];
		Globals.OR_REGIONLIST = null;
		Globals.REGIONOBJECT = null;
		Globals.DEVICELIST = null;
		Globals.OBJECTARRAYLIST = null;
		Globals.CAMERAOBJECTLIST = null;
		Globals.mCurrentDataChannel = null;
		Globals.mCurrentHomeController = null;
		Globals.DATACHANNELLISTENER = null;
		Globals.HOMECONTROLLERLISTENER = null;
		Globals.DEFAULT_ZZKZITEM = 0;
	}
}
