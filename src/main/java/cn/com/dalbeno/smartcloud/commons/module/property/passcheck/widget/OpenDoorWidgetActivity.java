/*
 * Opens a door with the Miaodou SDK only when the launch intent's flags are exactly
 * FLAG_ACTIVITY_NEW_TASK; any other launch forwards to MainActivity and finishes. On the open path
 * it initializes the agent, registers Bluetooth, sets itself as listener, builds keys from the
 * stored key list and scans. A found key is opened directly. The three-argument onError and
 * onComplete each show a toast and close the screen, and onDestroy unregisters the agent.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.module.property.passcheck.KeyMaker;
import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.model.BigSurprise;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.util.List;

public class OpenDoorWidgetActivity extends Activity implements
		MDActionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_widget);
		// An equality test, not a bit test: FLAG_ACTIVITY_NEW_TASK plus any other flag takes the
		// forwarding branch.
		if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
			PreferencesManager manager = MainApplication.getPreferenceManager();
			MiaodouKeyAgent.init(this);
			MiaodouKeyAgent.registerBluetooth(this);
			MiaodouKeyAgent.setMDActionListener(this);
			// With no stored key list there is no scan, so the activity stays open with nothing to
			// finish it.
			if (null != manager.getRespKeyList()) {
				MiaodouKeyAgent.keyList = KeyMaker.generateKey(this, manager
						.getRespKeyList().data);
				MiaodouKeyAgent.scanDevices();
			}
		} else {
			Intent intentOpen = new Intent(this, MainActivity.class);
			intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentOpen);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MiaodouKeyAgent.setMDActionListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on both branches, including launches that forwarded to MainActivity and never
		// registered.
		MiaodouKeyAgent.unregisterMiaodouAgent();
	}

	@Override
	public void scaningDevices() {

	}

	@Override
	public void findAvaliableKey(MDVirtualKey mdVirtualKey) {
		// Opens with whichever key the SDK reports, with no further check here.
		MiaodouKeyAgent.openDoor(mdVirtualKey);
	}

	@Override
	public void onError(int errorCode, int subCode) {

	}

	@Override
	public void onError(int errorCode, int subCode, MDVirtualKey mdVirtualKey) {
		CommenToast.showShot(this, "error:" + errorCode + "," + subCode);
		finish();
	}

	@Override
	public void onComplete(int code, MDVirtualKey mdVirtualKey) {
		CommenToast.showShot(this, getString(R.string.open_door_success));
		finish();
	}

	@Override
	public void onOpendoorGetSurpirsed(List<BigSurprise> bigSurpriseList) {

	}

	@Override
	public void onDisconnect() {

	}
}
