/*
 * Shows a fixed group-buy detail layout whose back button finishes the screen and whose two other
 * controls open GroupbuyDetailActivity and GroupbuyDetailDetailActivity. Neither intent carries
 * extras, so the first starts with no campaign and makes no request, and the second fills in no
 * text or pictures.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.com.dalbeno.smartcloud.R;

public class GroupbuyDetailActivity2 extends BaseActivity implements OnClickListener {

	private Button backfront;
	
	private Button btn_instant_buy;
	private RelativeLayout rl_watch_detail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupby_detail2);
		
		backfront = (Button) findViewById(R.id.backfront);
		btn_instant_buy = (Button) findViewById(R.id.btn_instant_buy);
		rl_watch_detail = (RelativeLayout) findViewById(R.id.rl_watch_detail);
		

		backfront.setOnClickListener(this);
		btn_instant_buy.setOnClickListener(this);
		rl_watch_detail.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		case R.id.btn_instant_buy:
			
			Intent intent = new Intent(this,GroupbuyDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_watch_detail:
			Intent intent1 = new Intent(this,GroupbuyDetailDetailActivity.class);
			startActivity(intent1);
			break;
		}
	}

	

}
