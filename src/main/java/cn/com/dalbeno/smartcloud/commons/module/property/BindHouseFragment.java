/*
 * Collects a city, community, building and house choice for binding a property, then asks the
 * server how that house must be verified. Each row click opens a selection screen. The chosen
 * values come back as a BindHouseEvent through the event bus registered in init, which fills the
 * fields and labels. The next button works only once houseId is non-empty; houseMessage then sends
 * a DES-encoded GET request and, on code "00", routes to a type-0 or type-1 verification screen
 * based on the returned type.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.BindHouseEvent;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BindHouseFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The same key encodes the request parameters and decodes the response body in houseMessage,
	 * so both directions must match what the server uses.
	 */
	private static final String DES_KEY = "YOUR_DES_KEY";
	private String cityName = "";
	private String comName = "";
	private String comId = "";
	private String houseNo = "";
	private String houseAddr = "";
	/**
	 * Stays empty until a BindHouseEvent arrives; the empty string is the only test used to decide
	 * whether a house has been chosen.
	 */
	private String houseId = "";
	private String cityId = "";
	private String type;
	private String ptorname;
	private String ptorphone;
	private String hcaptcha;
	private TextView txtSaoMiao;
	private TextView txtCity;
	private TextView txtResidental;
	private TextView txtHouseNo;
	private TextView txtLgNo;
	private RelativeLayout rvCity;
	private RelativeLayout rvResidential;
	private RelativeLayout rvHousenumber;
	private RelativeLayout rvLgnumber;
	private Button btnNext;
	/**
	 * Read from the host activity's "page" extra and forwarded only on the type-1 verification
	 * path.
	 */
	private String pageFlag;

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	protected int getContentViewResId() {
		return R.layout.activity_bindhouse;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initNavigationBack(R.string.house_message);
		init(view);
	}

	private void init(View view) {
		// The bus registration here is paired with unregistEventBus in onDestroy.
		pageFlag = context.getIntent().getStringExtra("page");
		registEventBus();
		txtSaoMiao = (TextView)view.findViewById(R.id.txt_daomiao);
		// setFlags replaces the paint's whole flag set rather than adding underline to the
		// existing flags.
		txtSaoMiao.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		rvCity=(RelativeLayout)view.findViewById(R.id.rv_city);
		rvCity.setOnClickListener(this);
		btnNext =(Button)view.findViewById(R.id.btn_next);
		btnNext .setOnClickListener(this);
		rvResidential=(RelativeLayout)view.findViewById(R.id.rv_residential);
		rvResidential .setOnClickListener(this);
		rvHousenumber =(RelativeLayout)view.findViewById(R.id.rv_housenumber);
		rvHousenumber .setOnClickListener(this);
		rvLgnumber =(RelativeLayout)view.findViewById(R.id.rv_lgnumber);
		rvLgnumber .setOnClickListener(this);
		
		txtCity=(TextView)view.findViewById(R.id.txt_city);
		txtResidental=(TextView)view.findViewById(R.id.txt_residential);
		txtHouseNo =(TextView)view.findViewById(R.id.txt_housenumber);
		txtLgNo =(TextView)view.findViewById(R.id.txt_lgnumber);
	}

	/**
	 * Overwrites every stored field with the event's values, then refreshes the labels. The
	 * building and house labels get fixed suffixes appended, so a null houseNo or houseAddr would
	 * display as "null" plus the suffix.
	 */
	public void onEventMainThread(final BindHouseEvent bindHouseEvent) {
		cityName = bindHouseEvent.getCityName();
		comName = bindHouseEvent.getComName();
		comId = bindHouseEvent.getComId();
		houseNo = bindHouseEvent.getHouseNo();
		houseAddr = bindHouseEvent.getHouseAddr();
		houseId = bindHouseEvent.getHouseId();
		cityId = bindHouseEvent.getCityId();
		txtCity.setText(cityName);
		txtResidental .setText(comName);
		txtLgNo .setText(houseNo+"号楼");
		txtHouseNo.setText(houseAddr+"号房");
	}
	
	@Override
	public void onClick(View v) {
		// Every row sets the shared Constants.LIULAN flag to "bindhouse" before navigating. The
		// residential, building and house rows need an earlier selection: while houseId is empty
		// they restart from city selection instead of opening their own picker.
		int id = v.getId();
		if (id == R.id.rv_city) {
			Constants.LIULAN="bindhouse";
		 	Intent intent =new Intent(context,SelectCityActivity.class);
		 	startActivity(intent);
		} else if (id == R.id.rv_residential) {
 		Constants.LIULAN="bindhouse";
 		if(houseId.equals("")){
			Intent intent1 =new Intent(context,SelectCityActivity.class);
			startActivity(intent1);
		}else{
			Intent intent =new Intent(context,SelectResidentalActivity.class);
			intent.putExtra("cityId", cityId);
			intent.putExtra("cityName", cityName);
			startActivity(intent);
		}
		} else if (id == R.id.rv_lgnumber) {
		 	Constants.LIULAN="bindhouse";
		 	if(houseId.equals("")){
				Intent intent1 =new Intent(context,SelectCityActivity.class);
				startActivity(intent1);
			}else{
				Intent intent =new Intent(context,SelectLgActivity.class);
				intent.putExtra("comId", comId);
				intent.putExtra("cityName", cityName);
				intent.putExtra("comName", comName);
			 	intent.putExtra("cityId", cityId);				 
				startActivity(intent);
			}		 
		} else if (id == R.id.rv_housenumber) {
		 	Constants.LIULAN="bindhouse";
		 	if(houseId.equals("")){
				Intent intent1 =new Intent(context,SelectCityActivity.class);
				startActivity(intent1);
			}else{
				// The house picker gets the whole chain of choices made so far: city, community
				// and building.
				Intent intent =new Intent(context,SelectHouseNumberActivity.class);
				intent.putExtra("cityId", cityId);
				intent.putExtra("comId", comId);
				intent.putExtra("houseNo", houseNo);
				intent.putExtra("cityName", cityName);
				intent.putExtra("comName", comName);
				startActivity(intent);
			}
		} else if (id == R.id.btn_next) {
 		// Without a houseId nothing is sent; the user only gets a toast.
 		if(!houseId.equals("")){
		 	showActivityLoadingView();//显示加载中
		 	houseMessage();
 		}else{
		 	showToast("请绑定房产信息");
 		}
		}
		
	}


	/**
	 * 验证房产信息
	 */
	private void houseMessage() {
		// Builds the JSON parameters for houseId and the current user id, DES-encodes them, passes
		// them through paraRep and appends the result to the endpoint as a GET URL. The response
		// body is DES-decoded with the same key before parsing.
		showActivityLoadingView();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.HOUSE_MESSAGE+paraRep(DESUtil.encode(
				DES_KEY, JsonParam.houseMessage(houseId,manager.getUserId()))), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String decode = DESUtil.decode(DES_KEY, response);
				try {
					objectData = new JSONObject(decode);
					code = objectData.get("code").toString();
					msg=objectData.get("msg").toString();
					// "00" is the only success code; any other code shows the server's msg text
					// and stays on this screen.
					if(code.equals("00")){								
						hideActivityLoadingView();
						type = objectData.getString("type");
						// Type "0" reads no data object, launches with request code 102 and
						// finishes the host. Any other type reads ptorname, ptorphone and hcaptcha
						// from "data" and launches with request code 101, forwarding pageFlag and
						// keeping this screen open.
						if(type.equals("0")){
							Intent intent =new Intent(context,HouseVerificationType0Activity.class);
							intent.putExtra("houseId", houseId);
							intent.putExtra("comName", comName);
							intent.putExtra("comId", comId);
							intent.putExtra("houseAddr", houseAddr);
							intent.putExtra("houseNo", houseNo);
							startActivityForResult(intent,102);
							finish();
						}else{
							objectContent = objectData.getJSONObject("data");
							ptorname = objectContent.getString("ptorname");
							ptorphone = objectContent.getString("ptorphone");
							hcaptcha = objectContent.getString("hcaptcha");
							Intent intent =new Intent(context,HouseVerificationType1Activity.class);									 
							intent.putExtra("ptorname", ptorname);
							intent.putExtra("ptorphone", ptorphone);
							intent.putExtra("hcaptcha", hcaptcha);
							intent.putExtra("houseId", houseId);									
							intent.putExtra("comId", comId);
							intent.putExtra("comName", comName);
							intent.putExtra("houseAddr", houseAddr);
							intent.putExtra("houseNo", houseNo);
							intent.putExtra("page", pageFlag);
							startActivityForResult(intent,101);
						}
					}else{
						showToast(msg);
						hideActivityLoadingView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideActivityLoadingView();
					showToast("数据解析失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {	
				// Network or HTTP failures are toasted through the shared error helper and clear
				// the loading view; no retry is made.
				VolleyErrorUtiles.toastError(getActivity(), error);
				hideActivityLoadingView();
			}
		});
		// The request runs asynchronously and Volley delivers both listeners on the main thread
		// later, so houseMessage returns at once.
		RequestQueueUtil.getRequestQueue(context).add(stringRequest);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the bus registration made in init.
		unregistEventBus();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same string resource, so the two
		// must stay in step.
		MobclickAgent.onPageStart(getString(R.string.house_message));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.house_message));
	}

}
