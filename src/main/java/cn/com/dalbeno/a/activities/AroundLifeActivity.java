/*
 * Shows a menu of image tiles. Tapping a tile opens WebView58MainActivity with a web address
 * chosen by the tapped view's id, and the back button closes the screen.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.dalbeno.smartcloud.R;

public class AroundLifeActivity extends BaseActivity implements View.OnClickListener{

	private Button backfront;
	private ImageView iv_live;
	private ImageView iv_out;
	private ImageView iv_around_other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_around_life);
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		backfront.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		iv_live = (ImageView) findViewById(R.id.iv_live);
		iv_out = (ImageView) findViewById(R.id.iv_out);
		iv_around_other = (ImageView) findViewById(R.id.iv_around_other);
		
		iv_live.setOnClickListener(this);
		iv_out.setOnClickListener(this);
		iv_around_other.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every view registered with this listener starts the web screen, but only iv_live and
		// iv_out add a url extra.
		Intent intent = new Intent(this,WebView58MainActivity.class);
		switch(v.getId()){
		case R.id.iv_live:
			intent.putExtra("url", "http://url.cn/ewFGCy");
			break;
		case R.id.iv_out:
			intent.putExtra("url", "http://url.cn/YVSflr");
			break;
		}
		startActivity(intent);
	}
	
}
