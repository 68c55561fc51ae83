package com.dalbeno.luoping.activity;

import android.content.Intent;

import cn.com.dalbeno.a.activities.ActivateScanActivity;
import cn.com.dalbeno.a.activities.PrivilegeScanActivity;

/**
 * The scanner of the property screens: a coupon code (extra "fromprivilege") goes to
 * PrivilegeScanActivity, a house code ("comid;houseid;…") to ActivateScanActivity, both as "ids".
 */
public class CaptureActivity2 extends CaptureActivity {

	@Override
	protected void handleResult(String text) {
		boolean fromPrivilege = getIntent().getBooleanExtra("fromprivilege", false);
		Intent intent = new Intent(this, fromPrivilege ? PrivilegeScanActivity.class
				: ActivateScanActivity.class);
		intent.putExtra("ids", text);
		startActivity(intent);
		finish();
	}
}
