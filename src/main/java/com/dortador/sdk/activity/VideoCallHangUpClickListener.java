/*
 * Hangs up the first video call screen only on a second tap within two seconds. The check matches
 * VideoCallActivity2HangUpClickListener.
 */
package com.dortador.sdk.activity;

import android.view.View;
import android.widget.Toast;

final class VideoCallHangUpClickListener implements View.OnClickListener {
    private VideoCallActivity activity;

    VideoCallHangUpClickListener(VideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            long time = System.currentTimeMillis();
            // A gap must exceed 2000 ms to count as a first tap. A tap 2000 ms or less after the
            // recorded one hangs up.
            if (time - activity.lastBackPress > 2000L) {
                Toast.makeText(activity, "再按一次将挂断通话", Toast.LENGTH_SHORT).show();
                activity.lastBackPress = time;
            } else {
                activity.hangUp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
