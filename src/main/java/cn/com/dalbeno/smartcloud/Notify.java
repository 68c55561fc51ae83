/*
 * Displays the ac_notify layout and does nothing else once created.
 */
package cn.com.dalbeno.smartcloud;

import android.app.Activity;
import android.os.Bundle;

public class Notify extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_notify);
	}

}
