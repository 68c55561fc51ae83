/*
 * Shows the activity_declare layout and closes itself when the backfront button is pressed,
 * returning to the screen that launched it; it keeps no other state.
 */
package cn.com.dalbeno.a.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.dalbeno.smartcloud.R;

public class DeclareActivity extends BaseActivity {
	private Button backfront;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_declare);
		
		backfront=(Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DeclareActivity.this.finish();
			}
		});
	}
}
