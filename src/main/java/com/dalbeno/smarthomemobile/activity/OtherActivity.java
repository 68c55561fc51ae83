/*
 * A settings tab with one checkbox for the background-music flag. It starts from the stored
 * config/hasbm value, and each change is saved at once and copied into HoneyTag.hasbm.
 */
package com.dalbeno.smarthomemobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.data.HoneyTag;
import com.dalbeno.smarthome.util.DataStorageUtils;

/**
 * The "other" settings tab: whether a background-music host is installed (config/hasbm, read by
 * SmartHomeUtils.checkHasBM).
 */
public class OtherActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shezhi_other);
		CheckBox cb = (CheckBox) findViewById(R.id.cbHasBm);
		// The stored value is set before the listener is attached, so restoring it does not
		// trigger a save.
		cb.setChecked(DataStorageUtils.getBoolean(this, "config", "hasbm", false));
		cb.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		DataStorageUtils.saveBoolean(this, "config", "hasbm", isChecked);
		// Also updates the in-memory flag, so code reading HoneyTag.hasbm sees the change without
		// reading preferences again.
		HoneyTag.hasbm = isChecked;
	}
}
