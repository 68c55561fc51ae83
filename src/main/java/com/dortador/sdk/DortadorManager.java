package com.dortador.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dortador.sdk.bluetooth.DortadorBluetoothManager;
import com.dortador.sdk.utils.SharedPreferencesUtil;

/**
 * Entry of the door SDK: initalize once from the Application (keeps the app context, sets the
 * default door-cloud address, starts the Bluetooth service); turnOnCall/turnOffCall start and stop
 * the SIP intercom service.
 */
public class DortadorManager {

	/** Door-cloud address used until a host screen hands over another (intent extra path_url). */
	public static final String DEFAULT_PATH_URL = "http://door.example/dortador/";

	private static DortadorManager instance;
	private Context context;
	private NetworkManager networkManager;

	private DortadorManager() {
	}

	public static synchronized DortadorManager getInstance() {
		if (instance == null) {
			instance = new DortadorManager();
		}
		return instance;
	}

	public void initalize(Context context) {
		this.context = context.getApplicationContext();
		if (TextUtils.isEmpty(SharedPreferencesUtil.getTwoUrl(this.context))) {
			SharedPreferencesUtil.saveData(this.context, SharedPreferencesUtil.PATH_URL_KEY, DEFAULT_PATH_URL);
		}
		DortadorBluetoothManager.getIntance((ContextWrapper) this.context).initBuletooth();
		listenNetwork(this.context);
	}

	/**
	 * Once the user has a door token, NetworkManager follows the connectivity changes: the current
	 * (sticky) state starts the intercom on a connected network. It runs on its own thread, as it
	 * waits there for LinphoneService to come up.
	 */
	public synchronized void listenNetwork(Context context) {
		if (networkManager == null && !TextUtils.isEmpty(SharedPreferencesUtil.getToken(context))) {
			networkManager = new NetworkManager();
			HandlerThread thread = new HandlerThread("NetworkManager");
			thread.start();
			context.getApplicationContext().registerReceiver(networkManager,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), null, new Handler(thread.getLooper()));
		}
	}

	public Context getContext() {
		return context;
	}

	public void turnOnCall(Context context) {
		turnOnCall(context, LinphoneService.class);
	}

	public void turnOffCall(Context context) {
		turnOffCall(context, LinphoneService.class);
	}

	public void turnOnCall(Context context, Class<? extends LinphoneService> clazz) {
		context.startService(new Intent(context, clazz));
	}

	public void turnOffCall(Context context, Class<? extends LinphoneService> clazz) {
		context.stopService(new Intent(context, clazz));
	}
}
