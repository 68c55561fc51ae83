/*
 * Ticks once per second, showing the wait time left and checking network quality until the
 * countdown runs out.
 */
package com.dortador.sdk.activity;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;

final class VideoCallActivity2TimerRunnable implements Runnable {
    private VideoCallActivity2 activity;

    VideoCallActivity2TimerRunnable(VideoCallActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long diff = System.currentTimeMillis() - activity.connectTime;
        // This is the number of whole seconds left. Example: with maxWaitSeconds 90 and 25,400 ms
        // since connectTime, 90 - 25 = 65, which shows as "01:05".
        long minutes = activity.maxWaitSeconds - diff / 1000;
        if (minutes >= 0) {
            activity.callTimer.setText("0" + minutes / 60 + ":" + String.format("%02d", minutes % 60));
        } else {
            activity.callTimer.setText("00:00");
            // Setting handler to null stops the ticker, because the repost at the end runs only
            // while handler is non-null.
            if (activity.handler != null) {
                activity.handler.removeCallbacks(activity.durationTicker);
                activity.handler = null;
            }
        }

        // Network quality is still checked on the final tick. The current call may be null here.
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
            activity.checkNetworkQuality(call);
        }

        if (activity.handler != null) {
            activity.handler.postDelayed(this, 1000);
        }
    }
}
