package com.dortador.sdk.utils;

import android.content.Context;

import com.dortador.sdk.DortadorManager;

import java.util.TimerTask;

/**
 * Starts the SIP service again after ToolsUtil.refreshRegisters stopped it.
 */
final class ReRegisterTask extends TimerTask {
	private final Context context;

	ReRegisterTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		DortadorManager.getInstance().turnOnCall(context);
	}
}
