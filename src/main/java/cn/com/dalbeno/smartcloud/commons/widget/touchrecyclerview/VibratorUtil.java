/*
 * Vibrates the device for the given number of milliseconds through the activity's vibrator
 * service, and does nothing when that service lookup returns null.
 */
package cn.com.dalbeno.smartcloud.commons.widget.touchrecyclerview;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

    public static void Vibrate(Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vib != null) {
            vib.vibrate(milliseconds);
        }
    }
}
