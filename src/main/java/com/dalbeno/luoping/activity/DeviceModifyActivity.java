/*
 * Shows a QR code for a device number and, when opened with a non-empty "result" extra, lets the
 * user register that number as a device. Without such a result the ID, NO and LABEL extras
 * describe the device and the title is the host QR label. Otherwise the result text is both the
 * encoded number and the title, and a Save button appears. Save runs registerDeviceTask, which
 * calls PCM_RegisterDevice on a WebServiceApiImpl created on first use; on PCM_OK it returns
 * isAdd=true with result code R_HOST_LIST and closes.
 */
package com.dalbeno.luoping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;

import com.google.zxing.WriterException;
import com.dalbeno.luoping.PCM_ErrorCode_e;
import com.dalbeno.luoping.UiCommon;
import com.dalbeno.luoping.net.WebServiceAPI;
import com.dalbeno.luoping.net.WebServiceApiImpl;
import com.dalbeno.luoping.util.ActivityR;
import com.dalbeno.luoping.util.LoadingDialog;

import org.json.JSONException;

public class DeviceModifyActivity extends FragmentActivity implements View.OnClickListener{
	
	private SharedPreferences SP;
	private View view;
	private TextView tvTitle;
	private Button btn;
	
	private WebServiceAPI server;
	private PCM_ErrorCode_e PCM_Res;
	
	private ImageView imgCaptcha;
	
	/**
	 * res holds the LABEL extra in branch 0 and the scanned result in branch 1, where it equals
	 * device_no; registration sends it as the second argument.
	 */
	private String device_id, device_no,res="";
	
	private int branch = 0;// 跳转分支（0：显示主机二维码，1：带入result，可保存设备）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_modify);
		
		SP = getSharedPreferences("Global", MODE_PRIVATE);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null)
		{
			// A null or empty result falls back to the ID, NO and LABEL extras.
			res = bundle.getString("result");
			if("".equals(res)||res==null)
			{
				device_id = bundle.getString("ID");
				device_no = bundle.getString("NO");
				res=bundle.getString("LABEL");
			}
			else
			{
				device_no=res;
				branch=1;
			}
		}
		
		initView();
	}
	
	private void initView()
	{
		view = findViewById(R.id.dev_modify_top);
		tvTitle = (TextView) view.findViewById(R.id.base_title_text);
		
		btn = (Button) view.findViewById(R.id.base_title_btn);
		
		imgCaptcha = (ImageView) findViewById(R.id.imgCaptcha);
		
		if(branch==0)
			tvTitle.setText(R.string.host_qr);
		else
		{
			tvTitle.setText(res);
			btn.setText(R.string.save);
			btn.setVisibility(View.VISIBLE);
		}
		// The listener is set in both branches, but the button is only made visible in branch 1.
		btn.setOnClickListener(this);
		
		view.findViewById(R.id.base_img_back).setOnClickListener(this);
		view.findViewById(R.id.base_img_layout).setOnClickListener(this);
		
		try {
			// An encoding failure is only logged and leaves the image empty.
			imgCaptcha.setImageBitmap(UiCommon.INSTANCE.Create2DCode(device_no));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
	    case R.id.base_img_layout:
	    case R.id.base_img_back:
	    	finish();
	    	break;
        case R.id.base_title_btn:
        	new registerDeviceTask(DeviceModifyActivity.this, R.string.loading,
    				R.string.load_fail).execute(this);
        }
	}
	
	protected class registerDeviceTask extends LoadingDialog<Context, PCM_ErrorCode_e> {
		  public registerDeviceTask(Activity activity, int loadingMsg, int failMsg) {
		    super(activity, loadingMsg, failMsg);
	      }

	      public PCM_ErrorCode_e doInBackground(Context... params) {
		    if (server == null)
			    server = new WebServiceApiImpl(DeviceModifyActivity.this);
		    try {
			    // A JSONException leaves PCM_Res at its previous value, which is null on the first
			    // attempt.
			    PCM_Res = server.PCM_RegisterDevice(device_no, res);
			} catch (JSONException e) {
				e.printStackTrace();
		    }
			return PCM_Res;
		  }
	
		  public void doStuffWithResult(PCM_ErrorCode_e result) {
			try {
				// Any code other than PCM_OK leaves the screen open with no result set.
				if (PCM_Res == PCM_ErrorCode_e.PCM_OK) {
					Intent intent= new Intent();
					intent.putExtra("isAdd", true);
					setResult(ActivityR.R_HOST_LIST, intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	     }
	}
}
