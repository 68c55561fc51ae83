/*
 * Shows one bill received in the "bill" intent extra as read-only text, with the back button
 * closing the screen.
 */
package cn.com.dalbeno.a.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalbeno.a.bean.Bill;
import cn.com.dalbeno.smartcloud.R;

public class ChargeDetailActivity extends Activity implements View.OnClickListener{
	
	private TextView chargestate;
	private TextView chargetime;
	private TextView chargenum;
	private TextView chargeaddr;
	private TextView chargepeople;
	private TextView paykind;
	private TextView recepp;
	private TextView durcharge;
	private TextView chargekind;
	private TextView chargecontent;
	private TextView chargeother;
	Bill bill;
	
	private Button btnfb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chargerecorddetail);
		
		// The screen expects a Bill under "bill"; every field set below is read from it.
		bill = (Bill) getIntent().getSerializableExtra("bill");
		
		chargestate = (TextView)findViewById(R.id.chargestate);
		chargetime = (TextView)findViewById(R.id.chargetime);
		chargenum = (TextView)findViewById(R.id.chargenum);
		chargeaddr = (TextView)findViewById(R.id.chargeaddr);
		chargepeople = (TextView)findViewById(R.id.chargepeople); 
		recepp = (TextView)findViewById(R.id.recepp); 
		durcharge = (TextView)findViewById(R.id.durcharge); 
		paykind = (TextView)findViewById(R.id.paykind);
		chargekind = (TextView)findViewById(R.id.chargekind);
		chargecontent = (TextView)findViewById(R.id.chargecontent);
		chargeother = (TextView)findViewById(R.id.chargeother);
		
		
		btnfb = (Button) findViewById(R.id.backfront);
		btnfb.setOnClickListener(this);
		// Status codes map to paid ("0"), unpaid ("1") and on hold ("2"); any other code leaves
		// the layout's default text in place.
		if ("0".equals(bill.getStatus()))
		{
			chargestate.setText("已缴费");
		} else if ("1".equals(bill.getStatus()))
		{
			chargestate.setText("未缴费");
		} else if ("2".equals(bill.getStatus()))
		{
			chargestate.setText("缴费搁置");
		}
		
		chargetime.setText(bill.getPaytime());
		chargenum.setText(bill.getAmount());
		chargeaddr.setText(bill.getHouaddr());
		chargepeople.setText(bill.getPayname());
		// Only pay type "1" has a named method; every other value, including null, shows the
		// unknown-method label.
		if ("1".equals(bill.getPaytype())) {
			paykind.setText("支付宝");
		} else {
			paykind.setText("未知方式");
		}
		recepp.setText(bill.getCollectname());
		// durcharge shows the bill's other amount, separate from the main amount shown in
		// chargenum.
		durcharge.setText(bill.getOtheramount());
		chargekind.setText(bill.getPaytitle());
		chargecontent.setText(bill.getPaycoment());
		chargeother.setText(bill.getComments());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		}
		
	}

}
