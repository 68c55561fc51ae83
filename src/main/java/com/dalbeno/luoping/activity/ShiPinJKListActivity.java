/*
 * onCreate reads the extras, picks the list to show and pre-checks the current value. A tap writes
 * the chosen string into the static camera object and closes the screen. Back closes it without
 * any change, and no activity result is set in either case.
 */
package com.dalbeno.luoping.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.luoping.UiCommon;

import java.util.Arrays;

/**
 * Chooses a camera's type ("index" 5) or protocol ("index" 6) from a fixed list. The choice is
 * written straight into the camera being added ("activity" 37: ShiPinJKAddActivity.camera) or
 * edited (ShiPinJKEditActivity.cameraEdit); the caller reads it back in onResume.
 */
public class ShiPinJKListActivity extends Activity implements AdapterView.OnItemClickListener {

	static final String[] TYPES = { "IPC", "DVR" };
	static final String[] PROTOCOLS = { "ONVIF", "RTSP" };

	private String[] items;
	private int index;
	private boolean fromAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipinjk_list);
		Bundle extras = getIntent().getExtras();
		// When extras or "index" are missing, the type list is shown; any index other than
		// MODIFY_COMM_PRO also shows types.
		index = extras == null ? UiCommon.MODIFY_TYPE : extras.getInt("index", UiCommon.MODIFY_TYPE);
		// Any caller other than the add screen, including one that passes no extras, makes the
		// choice go to the edited camera.
		fromAdd = extras != null && extras.getInt("activity", 0) == UiCommon.ACTIVITY_IDX_SP_ADD;
		String value = extras == null ? null : extras.getString("value");
		items = index == UiCommon.MODIFY_COMM_PRO ? PROTOCOLS : TYPES;
		((TextView) findViewById(R.id.shipinjk_list_title)).setText(index == UiCommon.MODIFY_COMM_PRO ? "通讯协议" : "类型");
		ListView lv = (ListView) findViewById(R.id.shipinjk_list_items);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, items));
		// A null or unknown value gives -1 from indexOf, so nothing is checked; for example,
		// "RTSP" with the protocol list checks row 1.
		int checked = Arrays.asList(items).indexOf(value);
		if (checked >= 0)
			lv.setItemChecked(checked, true);
		lv.setOnItemClickListener(this);
		findViewById(R.id.shipinjk_list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String value = items[position];
		// The static camera field being written must already be set by the calling screen, or this
		// line throws.
		if (fromAdd) {
			if (index == UiCommon.MODIFY_COMM_PRO)
				ShiPinJKAddActivity.camera.setProtocol(value);
			else
				ShiPinJKAddActivity.camera.setType(value);
		} else {
			if (index == UiCommon.MODIFY_COMM_PRO)
				ShiPinJKEditActivity.cameraEdit.setProtocol(value);
			else
				ShiPinJKEditActivity.cameraEdit.setType(value);
		}
		finish();
	}
}
