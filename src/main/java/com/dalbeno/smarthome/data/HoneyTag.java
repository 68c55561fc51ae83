package com.dalbeno.smarthome.data;

import java.util.Arrays;
import java.util.Enumeration;

import android.app.Activity;

/** The smart-home state shared by the control screens. */
public class HoneyTag {
	/** Demo mode: commands are only toasted. */
	public static boolean demoShow = false;
	/** The smart-home account is accredited; without it no command is sent. */
	public static boolean isActive = false;
	/** Logged into the controllers. */
	public static boolean login = false;
	/** Controller model 102: state queries are not answered. */
	public static boolean is102 = false;
	/** A background-music host is configured. */
	public static boolean hasbm = false;
	/** An 艾特米诺 host is configured. */
	public static boolean hasAite = false;
	/** Per screen: its device list must be reloaded (index 3 audio/video, 5 security). */
	public static boolean[] flushData = new boolean[8];

	/** Marks every screen's device list for reloading. */
	public static void flushData() {
		Arrays.fill(flushData, true);
	}

	/**
	 * Logs into every configured controller unless already logged in; a screen that is a handler
	 * hears the replies.
	 */
	public static void checkAck(Activity activity) {
		if (!isActive || login)
			return;
		Enumeration<HoneyHost> hosts;
		try {
			hosts = HoneyHost.getHosts();
		} catch (NullPointerException e) {
			HoneyHost.init(activity);
			hosts = HoneyHost.getHosts();
		}
		HoneyLoginHandler lhandler = activity instanceof HoneyLoginHandler ? (HoneyLoginHandler) activity
				: null;
		HoneyHostHandler handler = activity instanceof HoneyHostHandler ? (HoneyHostHandler) activity
				: null;
		while (hosts.hasMoreElements()) {
			hosts.nextElement().initUpd(activity, lhandler, handler);
		}
	}
}
