/*
 * Shows toasts, doing nothing when the context or text is null.
 */
package cn.com.dalbeno.smartcloud.commons.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the app.
 */
public class CommenToast {

    public static void show(Context context, String msg, int duration) {
        if (context == null || msg == null) {
            return;
        }
        // Any duration other than LENGTH_LONG is shown as LENGTH_SHORT.
        Toast.makeText(context, msg, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showShot(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShot(Context context, int msg) {
        // A null context passes null text on, which show ignores.
        showShot(context, context == null ? null : context.getString(msg));
    }
}
