/*
 * Shows the about layout and closes the screen when its back button is pressed.
 */
package cn.com.dalbeno.a.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.dalbeno.smartcloud.R;

public class BrifeintroActivity extends Activity {
	private Button btnfb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_about);

		btnfb = (Button) findViewById(cn.com.dalbeno.smartcloud.R.id.backfront);
		btnfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This listener is attached only to the back button, so its id always selects the
				// finish branch.
				int id=v.getId();
				switch (id) {
				case cn.com.dalbeno.smartcloud.R.id.backfront:
					finish();
					break;

				default:
					break;
				}
				
			}
		});
	}
}
