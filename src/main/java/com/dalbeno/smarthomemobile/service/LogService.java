/*
 * Appends each logged line to a file in the app's private files directory, prefixed with the local
 * time as yyyy-MM-dd HH:mm:ss. IntentService handles intents one at a time on its worker thread,
 * so appends do not interleave.
 */
package com.dalbeno.smarthomemobile.service;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the log of controller commands: each "log" extra is appended, with its time, to
 * files/LogService.log.
 */
public class LogService extends IntentService {

	public LogService() {
		super("LogService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent, or one without a "log" extra, writes nothing.
		String log = intent == null ? null : intent.getStringExtra("log");
		if (log == null)
			return;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		try {
			// true opens the file for appending, so it grows across calls and is created on first
			// use.
			FileWriter w = new FileWriter(new File(getFilesDir(), "LogService.log"), true);
			try {
				w.write(time + " " + log + "\n");
			} finally {
				w.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
