/*
 * Asks for a building, unit and room number and returns them to the caller as one string. The
 * confirm button trims each field and refuses to continue if any field is blank. Otherwise it sets
 * result code 0, with the three values joined by semicolons under the "louhao" extra, and
 * finishes. The back button finishes without setting a result.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.R;

public class SelectRoomActivity extends BaseActivity implements
		View.OnClickListener {
	private Button backfront;
	private Button btn_select_ok;
	private EditText lounum, unitnum, roomnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_room);
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		btn_select_ok = (Button) findViewById(R.id.btn_select_ok);
		btn_select_ok.setOnClickListener(this);
		lounum = (EditText) findViewById(R.id.lounum);
		unitnum = (EditText) findViewById(R.id.unitnum);
		roomnum = (EditText) findViewById(R.id.roomnum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		case R.id.btn_select_ok:
			String louhao = lounum.getText().toString().trim();
			String unithao = unitnum.getText().toString().trim();
			String roomnu = roomnum.getText().toString().trim();
			if (TextUtils.isEmpty(louhao) || TextUtils.isEmpty(unithao)
					|| TextUtils.isEmpty(roomnu)) {
				Toast.makeText(context, "请保证房间信息完整", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			// Example: 3, 2 and 501 give "3;2;501". Trimming above means surrounding spaces never
			// reach the string.
			intent.putExtra("louhao", louhao + ";" + unithao + ";" + roomnu);
			setResult(0, intent);
			finish();
			break;
		}
	}

}
