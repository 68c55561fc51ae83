package cn.com.dalbeno.a.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.R;

/**
 * The city step of choosing a community: lists the cities (arrays old_city_names / old_city_codes)
 * and opens AreaListActivity for the chosen one with "cityname", "citycode" and the caller's
 * "fromchagexiaoqu". When that screen answers (a community chosen to change to), the answer is
 * handed back to this screen's caller.
 */
public class CityListActivity extends BaseActivity {

	private static final int REQUEST_AREA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		findViewById(R.id.backfront).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final String[] names = getResources().getStringArray(R.array.old_city_names);
		final String[] codes = getResources().getStringArray(R.array.old_city_codes);
		ListView cityList = (ListView) findViewById(R.id.city_list);
		cityList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CityListActivity.this, AreaListActivity.class);
				intent.putExtra("cityname", names[position]);
				intent.putExtra("citycode", codes[position]);
				intent.putExtra("fromchagexiaoqu", getIntent().getStringExtra("fromchagexiaoqu"));
				startActivityForResult(intent, REQUEST_AREA);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_AREA && data != null) {
			setResult(resultCode, data);
			finish();
		}
	}
}
