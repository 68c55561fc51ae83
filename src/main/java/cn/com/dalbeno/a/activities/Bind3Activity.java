/*
 * Confirmation screen for binding a house. It reads the community, the house detail and the
 * frombind flag from the intent and shows the combined address. A non-empty frombind selects
 * wording for a direct binding; otherwise the wording is for an application to bind. The finish
 * button runs LoginUtils.login, and back closes the screen.
 */
package cn.com.dalbeno.a.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.core.CommObj;
import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.utils.LoginUtils;
import cn.com.dalbeno.smartcloud.R;

import java.util.ArrayList;

public class Bind3Activity extends BaseActivity implements View.OnClickListener {
	private TextView activiatetype;
	private TextView conaddr;
	ArrayList<LoginInfo> loginInfos;
	ArrayList<HouseInfo> houseInfos;
	CommObj commObj;
	private Button activiatefinish;
	private String houseDetail;
	private String frombind;
	private TextView textView1;
	private Button backfront;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind3);
		loginInfos = new ArrayList<LoginInfo>();
		houseDetail = getIntent().getStringExtra("housedetail");
		frombind=getIntent().getStringExtra("frombind");
		// commObj is used below without a null check, so the caller must pass a CommObj under
		// "commobj".
		commObj = (CommObj) getIntent().getSerializableExtra("commobj");
		activiatetype = (TextView) findViewById(R.id.activiatetype);
		conaddr = (TextView) findViewById(R.id.conaddr);
		textView1 = (TextView) findViewById(R.id.textView1);
		activiatefinish = (Button) findViewById(R.id.activiatefinish);
		activiatefinish.setOnClickListener(this);
		if(!TextUtils.isEmpty(frombind)){
			activiatetype.setText("您要绑定的房产是：");
			String comname = commObj.getComname();
			// A null name or the literal text "null" is blanked so that only the house detail
			// shows; for example, comname "null" with detail 3-201 displays 3-201.
			if(TextUtils.isEmpty(comname)||"null".equals(comname)){
				comname="";
			}
			conaddr.setText(comname+houseDetail);
			textView1.setText("感谢您绑定房产，体验更多功能");
			activiatefinish.setText("完成绑定");
		}else{
			activiatetype.setText("您要申请绑定的房产是：");
			String comname = commObj.getComname();
			if(TextUtils.isEmpty(comname)||"null".equals(comname)){
				comname="";
			}
			conaddr.setText(comname+houseDetail);
			textView1.setText("感谢您申请绑定房产，体验更多功能");
			activiatefinish.setText("提交申请");
		}
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		case R.id.activiatefinish:
			// Both labels lead to the same action, a login through LoginUtils with this activity's
			// context; the screen is not finished here.
			LoginUtils loginUtils = new LoginUtils(context);
			loginUtils.login();
			break;
		}
	}
}
