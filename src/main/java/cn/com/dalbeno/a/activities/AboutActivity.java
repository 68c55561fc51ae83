/*
 * Shows a back button, a two-row list whose rows open the feedback screen or the introduction
 * screen, and the installed app's version name read from the package manager.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;

/**
 * 意见反馈和简介的界面
 * 
 *
 */
public class AboutActivity extends BaseActivity {

	
	private Button btnfb;
	ListView listView;
	/**
	 * Row positions follow this array's order: onItemClick maps position 0 and 1 to the screens
	 * they name, so reordering titles also means reordering the switch cases.
	 */
	private String[]titles = {"意见反馈","简介"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_response);
		btnfb = (Button) findViewById(R.id.backfront);
		listView = (ListView)findViewById(R.id.about_lv);
		listView.setAdapter(new AboutAdapter());
		
		btnfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int Vid = v.getId();
				switch (Vid) {
				case R.id.backfront:
					finish();
					break;
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Only two rows exist, so only positions 0 and 1 occur; any other position would
				// build the Intent and start nothing.
				switch (position) {
				case 0:
					intent.setClass(AboutActivity.this, ResugguestActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(AboutActivity.this, BrifeintroActivity.class);
					startActivity(intent);
					break;
				}
			}
		});
		
		//版本号
		TextView tv_version = null;
		PackageInfo packInfo;
		try {
			packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = packInfo.versionName;
			// The label is looked up only after the package lookup succeeds, so if getPackageInfo
			// throws, the text view keeps whatever its layout sets.
			tv_version = (TextView)findViewById(R.id.tv_version);
			tv_version.setText("版本号："+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关于界面列表的适配器
	 * 
	 *
	 */
	private class AboutAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on every call and convertView is never reused. That is
			// acceptable because getCount returns titles.length, which is 2 rows.
			TextView mTextView = new TextView(getApplicationContext());
			mTextView.setText(titles[position]);
			mTextView.setTextSize(30);
			return mTextView;
		}
		
	}
}
