/*
 * Shows a set of image shortcuts. Tapping one opens WebView58MainActivity with a "url" extra
 * chosen by the tapped view's id, and a back button closes the screen.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.dalbeno.smartcloud.R;

public class InfoQueryActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_break;
	private ImageView iv_fast;
	private ImageView iv_train;
	private ImageView iv_plane;
	private ImageView iv__info_other;
	private ImageView iv__info_house;
	private Button backfront;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_info_query);
		  backfront = (Button) findViewById(R.id.backfront);
		  backfront.setOnClickListener(this);
		  // This second listener replaces the one set just above, so a tap on backfront only
		  // finishes the activity and never reaches onClick below.
		  backfront.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		  });
		  // Each shortcut image routes to onClick below, which maps its view id to an address.
		  iv_break = (ImageView) findViewById(R.id.iv_break);
		  iv_break.setOnClickListener(this);
		  
		  iv_fast = (ImageView) findViewById(R.id.iv_fast);
		  iv_fast.setOnClickListener(this);
		  
		  iv_train = (ImageView) findViewById(R.id.iv_train);
		  iv_train.setOnClickListener(this);
		  
		  iv_plane = (ImageView) findViewById(R.id.iv_plane);
		  iv_plane.setOnClickListener(this);
		  
		  iv__info_other = (ImageView) findViewById(R.id.iv__info_other);
		  iv__info_other.setOnClickListener(this);
		  
		  iv__info_house = (ImageView) findViewById(R.id.iv__info_house);
		  iv__info_house.setOnClickListener(this);
		  
	    
	}

	@Override
	public void onClick(View v) {
		// Every click starts the web screen; the switch only decides which address goes into the
		// "url" extra.
		Intent intent = new Intent(this,WebView58MainActivity.class);
		switch (v.getId()) {
		case R.id.iv_break:
			intent.putExtra("url", "http://m.hbgajg.com/");
			break;

		case R.id.iv_fast:
			intent.putExtra("url", "http://m.kiees.cn/");
			break;
			
		case R.id.iv_train:
			intent.putExtra("url", "http://touch.qunar.com/h5/train/");
			break;
			
		case R.id.iv_plane:
			intent.putExtra("url", "http://touch.qunar.com/h5/flight/");
			break;
			
		case R.id.iv__info_house:
			intent.putExtra("url", "http://m.focus.cn/tools/sydk/");
			break;
			
		case R.id.iv__info_other:
			intent.putExtra("url", "http://touch.qunar.com/h5/flight/");
			break;
			
		// An unmatched id leaves the intent without a "url" extra, yet the intent is still
		// started.
		default:
			break;
		}
		startActivity(intent);
	}

}
