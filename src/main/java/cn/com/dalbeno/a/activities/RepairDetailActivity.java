/*
 * Shows the work-order id from the "woid" extra and closes when the back button is tapped.
 */
package cn.com.dalbeno.a.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;

public class RepairDetailActivity extends BaseActivity  implements View.OnClickListener {

	private Button btnfb;
	private TextView repairnum;
	private String woid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairdetal);
		
		woid=getIntent().getStringExtra("woid");
		repairnum=(TextView) findViewById(R.id.repairnum);
		// A missing or empty id leaves the layout's default text in place.
		if(!TextUtils.isEmpty(woid)){
			repairnum.setText(woid);
		}
		btnfb = (Button) findViewById(R.id.backfront);
		btnfb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.backfront:
				finish();
				break;
		}
	}

}
