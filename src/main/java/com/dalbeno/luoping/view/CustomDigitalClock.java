/*
 * Android DigitalClock subclass that shows elapsed time as hh:mm:ss and counts it up once per
 * second between beginTime and endTime. A Runnable posted to the view's Handler redraws the text,
 * increments the second counter and re-posts itself aligned to the next whole second of uptime.
 * When hosted in ShiPingPlayActivity it also sends that activity's handler a DIGITAL message on
 * each tick. A settings ContentObserver, registered at construction or on reattach and removed on
 * detach, keeps the 12/24-hour pattern in mFormat current.
 */
package com.dalbeno.luoping.view;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import com.dalbeno.luoping.activity.ShiPingPlayActivity;

import java.util.Calendar;

public class CustomDigitalClock extends DigitalClock {
	Calendar mCalendar;
	private final static String m12 = "h:mm aa";
	private final static String m24 = "k:mm";
	private FormatChangeObserver mFormatChangeObserver;

	private Runnable mTicker;
	private Handler mHandler;

	/**
	 * True while no count is running; the ticker checks it on each run and stops rescheduling when
	 * set.
	 */
	private boolean mTickerStopped = true;
	private String mFormat;
	/**
	 * Seconds counted since beginTime; the display shows the value before it is incremented, so
	 * the first tick shows 00:00:00.
	 */
	private int totaltime = 0;
	public static long distanceTime;
	// 每秒计时时发给播放界面的消息类型
	public static final int DIGITAL = 3001;
	private Context context;

	public CustomDigitalClock(Context context) {
		super(context);
		this.context = context;
		initClock(context);
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initClock(context);
	}

	private void initClock(Context context) {
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}

		mFormatChangeObserver = new FormatChangeObserver();
		getContext().getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, mFormatChangeObserver);

		setFormat();

		mHandler = new Handler();
	}

	@Override
	protected void onAttachedToWindow() {
		if (mFormatChangeObserver == null) {
			mFormatChangeObserver = new FormatChangeObserver();
			getContext().getContentResolver().registerContentObserver(
					Settings.System.CONTENT_URI, true, mFormatChangeObserver);
			setFormat();
		}
		super.onAttachedToWindow();
	}

	public int getTotalTime() {
		return totaltime;
	}

	/**
	 * Removes any pending ticker first so an earlier loop stops posting, then runs the first tick
	 * right away on the calling thread.
	 */
	public void beginTime() {
		if (mTicker != null) {
			mHandler.removeCallbacks(mTicker);
		}
		totaltime = 0;
		mTickerStopped = false;
		mTicker = new Runnable() {
			public void run() {

				if (mTickerStopped)
					mTicker = null;
				else {
					if (totaltime == 0) {
						CustomDigitalClock.this.setText("00:00:00");
					} else {
						CustomDigitalClock.this.setText(dealTime(totaltime));
					}
					invalidate();
					long now = SystemClock.uptimeMillis();
					// Rounds up to the next whole second of uptime: now 12345 ms gives 12345 + 655
					// = 13000.
					long next = now + (1000 - now % 1000);
					totaltime = totaltime + 1;

					if (context instanceof ShiPingPlayActivity) {
						Message msg = new Message();
						msg.what = DIGITAL;
						((ShiPingPlayActivity) context).mHandler
								.sendMessage(msg);
					}

					mHandler.postAtTime(mTicker, next);
				}

			}
		};
		mTicker.run();
	}

	/**
	 * Only raises the flag; the pending tick still runs once, clears mTicker and does not re-post.
	 */
	public void endTime() {
		mTickerStopped = true;
	}

	/**
	 * Splits seconds into padded hours, minutes and seconds: 3725 gives 1 h, (3725 - 3600) / 60 =
	 * 2 min and 5 s, so "01:02:05". At 86400 or more it resets the counter field, not the
	 * parameter, and shows 00:00:00.
	 */
	public String dealTime(int totaltime) {
		String reStr = "";
		if (totaltime <= 59) {
			reStr = "00:00:" + timeStrFormat(totaltime + "");
		} else if (totaltime >= 60 && totaltime < 3600) {
			int minus = totaltime / 60;
			int second = totaltime % 60;// 取秒%60
			reStr = "00:" + timeStrFormat(minus + "") + ":"
					+ timeStrFormat(second + "");
		} else if (totaltime >= 3600 && totaltime < 24 * 3600) {
			int hour = totaltime / 3600;
			int minus = (totaltime - hour * 3600) / 60;
			int second = (totaltime) - hour * 3600 - minus * 60;
			reStr = timeStrFormat(hour + "") + ":" + timeStrFormat(minus + "")
					+ ":" + timeStrFormat(second + "");
		} else {
			this.totaltime = 0;
			reStr = "00:00:00";
		}
		return reStr;
	}

	private String timeStrFormat(String timeStr) {
		switch (timeStr.length()) {
		case 1:
			timeStr = "0" + timeStr;
			break;
		}
		return timeStr;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mTickerStopped = true;
		if (mFormatChangeObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(
					mFormatChangeObserver);
			mFormatChangeObserver = null;
		}
	}

	private long endTime;

	/**
	 * @param endTime
	 *            the endTime to set
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Pulls 12/24 mode from system settings
	 */
	private boolean get24HourMode() {
		return DateFormat.is24HourFormat(getContext());
	}

	private void setFormat() {
		if (get24HourMode()) {
			mFormat = m24;
		} else {
			mFormat = m12;
		}
	}

	private class FormatChangeObserver extends ContentObserver {
		public FormatChangeObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			setFormat();
		}
	}
}
