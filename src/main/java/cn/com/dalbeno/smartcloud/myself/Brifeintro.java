/*
 * Shows the about layout, and closes it when the back button is tapped.
 */
package cn.com.dalbeno.smartcloud.myself;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.dalbeno.smartcloud.R;

public class Brifeintro extends Activity {

	private Button btnfb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_about);
		btnfb = (Button) findViewById(R.id.backfront);
		// Only backfront gets this listener, so in practice the switch only ever takes its first
		// case.
		btnfb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int Vid = v.getId();
				switch (Vid) {
				case R.id.backfront:
					finish();
					break;

				default:
					break;
				}

			}
		});
	}

}
