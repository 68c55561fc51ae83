/*
 * Presents five service images that each open WebView58MainActivity on a fixed mobile web page
 * passed as the url extra, plus a back button that finishes the screen. The activity itself
 * listens for clicks on the images, and onClick picks the url by view id before starting the page.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.dalbeno.smartcloud.R;

public class FamilyServiceActivity extends BaseActivity implements View.OnClickListener {
	private Button backfront;
	private ImageView iv_clear,iv_repair,iv_hour,iv_move,iv_family_other;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_service);
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		
		// This anonymous listener replaces the one set just above, so back presses never reach
		// onClick and only finish the activity.
		backfront.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FamilyServiceActivity.this.finish();
			}
		});
		
		iv_clear=(ImageView)findViewById(R.id.iv_clear);
		iv_repair=(ImageView)findViewById(R.id.iv_repair);
		iv_hour=(ImageView)findViewById(R.id.iv_hour);
		iv_move=(ImageView)findViewById(R.id.iv_move);
		iv_family_other=(ImageView)findViewById(R.id.iv_family_other);
		
		iv_clear.setOnClickListener(this);
		iv_repair.setOnClickListener(this);
		iv_hour.setOnClickListener(this);
		iv_move.setOnClickListener(this);
		iv_family_other.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		// The intent is built before the switch, so an unmatched id would still start
		// WebView58MainActivity, only without a url extra.
		Intent intent=new Intent(this,WebView58MainActivity.class);
		switch (v.getId()) {
		case R.id.iv_clear:
			intent.putExtra("url", "http://m.58.com/sjz/baojie/?-15=15");
			break;
		case R.id.iv_repair:
			intent.putExtra("url", "http://m.58.com/sjz/dianqi/?-15=15");
			break;
		case R.id.iv_hour:
			intent.putExtra("url", "http://m.58.com/sjz/shenghuo.shtml?from=home_shenghuo&PGTID=14310640360750.7900535557419062&ClickID=1");
			break;
		case R.id.iv_move:
			intent.putExtra("url", "http://m.58.com/sjz/banjia/?-15=15");
			break;
		case R.id.iv_family_other:
			intent.putExtra("url", "http://m.58.com/sjz/baomu/?-15=15");
			break;
		default:
			break;
		}
		startActivity(intent);
	}
}
