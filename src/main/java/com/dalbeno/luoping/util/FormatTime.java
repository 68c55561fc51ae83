package com.dalbeno.luoping.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Time text between zones, for display, and the age check of an alarm's downloaded info. */
public class FormatTime {

	/** Info older than this is fetched again. */
	private static final long INFO_INTERVAL = 5 * 60 * 1000L;

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** The same moment written in another zone; the input as it is when it can't be read. */
	public static String dateTransformBetweenTimeZone(String time,
			String pattern, TimeZone from, TimeZone to) {
		try {
			SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
			in.setTimeZone(from);
			Date date = in.parse(time);
			SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.US);
			out.setTimeZone(to);
			return out.format(date);
		} catch (Exception e) {
			return time;
		}
	}

	/** Today's times as HH:mm, this year's as MM-dd HH:mm, older ones in full. */
	public static String formatDisplayTime(String time, String pattern) {
		try {
			Date date = new SimpleDateFormat(pattern, Locale.US).parse(time);
			Calendar now = Calendar.getInstance();
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR))
				return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
			if (c.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR))
				return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(date);
			return new SimpleDateFormat("HH:mm", Locale.US).format(date);
		} catch (Exception e) {
			return time;
		}
	}

	/** True when the update time is missing, unreadable or older than the info interval. */
	public static boolean timeInterval(String updatetime) {
		if (updatetime == null)
			return true;
		try {
			Date date = new SimpleDateFormat(PATTERN, Locale.US).parse(updatetime);
			return System.currentTimeMillis() - date.getTime() > INFO_INTERVAL;
		} catch (ParseException e) {
			return true;
		}
	}
}
