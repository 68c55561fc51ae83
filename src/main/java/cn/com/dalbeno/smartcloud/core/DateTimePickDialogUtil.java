/*
 * Builds and shows a dialog with a DatePicker above a 24-hour TimePicker, both seeded from one
 * Calendar. The constructor's text is parsed with FORMAT, and null or unparseable text leaves the
 * Calendar at the current moment. On the positive button, the same Calendar is set from both
 * pickers and formatted back into the button, so the text round-trips through FORMAT. The dialog
 * is already showing when it is returned.
 */
package cn.com.dalbeno.smartcloud.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date and time picker dialog: starts at the given text ("2014年10月3日 14:44"; now when it does
 * not parse) and writes the chosen value back into the button in the same format on "设置".
 */
public class DateTimePickDialogUtil {

	/**
	 * Month and day are unpadded while hour and minute are padded, so month 1, day 2 at 9:05 shows
	 * as "1月2日 09:05" after the year.
	 */
	public static final String FORMAT = "yyyy年M月d日 HH:mm";

	private final Activity activity;
	private final String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final Button inputDate) {
		final Calendar calendar = Calendar.getInstance();
		if (initDateTime != null) {
			try {
				// A fixed locale keeps parsing and formatting in agreement whatever the device
				// locale is.
				calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(initDateTime));
			} catch (ParseException e) {
				// keeps now
			}
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		final TimePicker timePicker = new TimePicker(activity);
		// No change listener is set; the picker values are read only when the button is pressed.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		// The title is the starting text as given, which may be null.
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(initDateTime).setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Seconds and milliseconds keep whatever the Calendar held; only fields
						// down to the minute reach the button text.
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						inputDate.setText(new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime()));
					}
				}).setNegativeButton("取消", null).show();
		return dialog;
	}
}
