/*
 * First step of binding a house: the user picks a community and a room, then asks the server for
 * the matching house. The community comes from the saved "comname" preference or from the
 * CityListActivity result, and the room comes from the SelectRoomActivity result. These results
 * fill commObj and arrs, which the next-step request reads. The first returned BindingInfo goes
 * through the Handler, which opens the next screen according to the community's binding status,
 * clears the saved community and closes this one. The scan button leaves for the QR capture screen
 * instead.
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
import android.widget.Toast;

import cn.com.dalbeno.a.bean.BindingInfo;
import cn.com.dalbeno.smartcloud.core.CommObj;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.utils.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import com.alibaba.fastjson.JSON;
import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;
import com.dalbeno.luoping.activity.CaptureActivity2;

import java.util.List;

import org.json.JSONException;

/**
 * 绑定房屋的第一个界面
 *
 */
public class Activate1Activity extends BaseActivity implements View.OnClickListener{
	private Button backfront,bindxiaoqu,bindroom,nextstep;
	private CommObj commObj;
	/**
	 * Holds building, unit and room from the room picker's "louhao" extra split on ";". It stays
	 * null until that result arrives, and the next-step request reads indexes 0 to 2.
	 */
	private String[] arrs;
	String houseDetail;
	private Button btn_scan;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activiate1_addr);
		commObj = new CommObj();
		bindxiaoqu = (Button) findViewById(R.id.bindxiaoqu);
		bindroom = (Button) findViewById(R.id.bindroom);
		backfront = (Button) findViewById(R.id.backfront);
		nextstep = (Button) findViewById(R.id.nextstep);
		// The saved value must have at least three colon-separated parts, name:id:status. For
		// example "A:12:0" sets comid "12", binding status 0 and the button text "A".
		String com = sp.getString("comname", "");
		if(!TextUtils.isEmpty(com)){
			String[] coms = com.split(":");
			String comname = coms[0];
			String comid = coms[1];
			commObj.setComid(comid);
			commObj.setBindingstatus(Integer.parseInt(coms[2]));
			bindxiaoqu.setText(comname);
		}
		bindroom.setOnClickListener(this);
		bindxiaoqu.setOnClickListener(this);
		nextstep.setOnClickListener(this);
		backfront.setOnClickListener(this);
		btn_scan = (Button) findViewById(R.id.btn_scan);
		btn_scan.setOnClickListener(this);
	}
			
			
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backfront:
			finish();
			break;
		case R.id.bindxiaoqu:
			Intent intent = new Intent(this,CityListActivity.class);
			intent.putExtra("fromchagexiaoqu", "fromchagexiaoqu");
			startActivityForResult(intent, 0);
			break;
		case R.id.bindroom:
			// A button that still reads "小区" counts as no community chosen, so the room picker is
			// blocked until one is set.
			if(!"小区".equals(bindxiaoqu.getText().toString())){
				Intent intent1 = new Intent(this,SelectRoomActivity.class);
				startActivityForResult(intent1, 1);
			}else{
				Toast.makeText(context, "请先选择小区", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.nextstep:
			// The room button reads something other than "房间" only after onActivityResult has
			// filled arrs, so passing this check means arrs is set for the request below.
			if("小区".equals(bindxiaoqu.getText().toString()) || "房间".equals(bindroom.getText().toString())){
				Toast.makeText(context, "请选择小区和房间", Toast.LENGTH_LONG).show();
			}else{
				dialog.show();
				BaseRequest brequest = ScProtocol.GetHouidByAddr(sp.getString("userid", ""), commObj.getComid(), 
						arrs[0], arrs[1], arrs[2], new BaseCallback<String>() {
							@Override
							public void onResponse(Object response) {
								dialog.dismiss();
								String json = (String) response;
								System.out.println("getHouidByAddr---->"+json);
								if(!TextUtils.isEmpty(json)){
									String info = null;
									try {
										info = NetInfo.parseInfo(context, json, "绑定失败");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// If info is empty, or if parseInfo threw and left it null,
									// the dialog is already closed and nothing else happens.
									if(!TextUtils.isEmpty(info)){
										List<BindingInfo> bindingInfos = JSON.parseArray(info, BindingInfo.class);
										Message msg = new Message();
										
										// Built from the same room parts. For example "3;1;0001"
										// gives "3号楼1单元0001室", which the handler passes on as
										// "housedetail".
										houseDetail = arrs[0]+"号楼"+arrs[1]+"单元"+arrs[2]+"室";
										msg.obj = bindingInfos;
										msg.what = 0;
										handler.sendMessage(msg);
										// The first entry's house id and the current community id
										// are stored under temphouseid and tempcomid. The Handler
										// message is sent before this write runs.
										SharedPreferences.Editor edtor = sp.edit();
										edtor.putString("temphouseid", bindingInfos.get(0).getHouid());
										edtor.putString("tempcomid", commObj.getComid());
										edtor.commit();
									}
									
								}else{
									UIUtils.showToast(context, getString(R.string.server_return_error));
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								dialog.dismiss();
								VolleyErrorUtiles.toastError(context, error);
							}
				});
				ApplicationController.getInstance().addToRequestQueue(brequest);
				
			}
			break;
		case R.id.btn_scan:
			Intent intent2 = new Intent(this,CaptureActivity2.class);
			startActivity(intent2);
			finish();
			break;
		}
	}
	
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity, and
	 * handleMessage runs there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				List<BindingInfo> bindingInfos = (List<BindingInfo>) msg.obj;
				BindingInfo bindingInfo = bindingInfos.get(0);
				Intent intent = new Intent();
				// Binding status 0 sends the whole BindingInfo to BindActivity. Any other status
				// sends only its house id to ActivateActivity, which reads "houseid", "commobj"
				// and "housedetail".
				if(commObj.getBindingstatus() == 0){
					intent.setClass(context, BindActivity.class);
					intent.putExtra("bindinginfo", bindingInfo);
				}else{
					intent.setClass(context, ActivateActivity.class);
					intent.putExtra("houseid", bindingInfo.getHouid());
				}
				intent.putExtra("commobj", commObj);
				intent.putExtra("housedetail", houseDetail);
				startActivity(intent);
				// Clearing "comname" means the next visit to this screen starts with no
				// preselected community.
				SharedPreferences.Editor edtor = sp.edit();
				edtor.putString("comname", "");
				edtor.commit();
				finish();
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null){
			// Request code 1 is the room picker. Any other code that returns data is treated as
			// the community picker, request 0.
			if(requestCode == 1){
				String userInfo = data.getStringExtra("louhao");
				//3栋1单元0001房间
				arrs = userInfo.split(";");
				bindroom.setText(arrs[0]+"栋"+arrs[1]+"单元"+arrs[2]+"房间");
				
			}else{
				commObj = (CommObj) data.getSerializableExtra("comname");
				bindxiaoqu.setText(commObj.getComname());
				// A new community resets the room to its placeholder. arrs keeps its old values,
				// but the next-step check blocks until a room is chosen again.
				bindroom.setText("房间");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
