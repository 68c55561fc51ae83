/*
 * Hides the waiting overlay of the second video call screen unless waitHidden is set.
 */
package com.dortador.sdk.activity;

import android.view.View;

final class VideoCallActivity2HideRunnable implements Runnable {
    private VideoCallActivity2 activity;

    VideoCallActivity2HideRunnable(VideoCallActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.waitHidden) {
            // The layout stays visible while waitShowing is set. Its reference and the icon
            // reference are cleared either way, so a later run can no longer hide it.
            if (activity.waitLayout != null && !activity.waitShowing) {
                activity.waitLayout.setVisibility(View.GONE);
            }
            if (activity.waitAnimation != null) {
                activity.waitAnimation.stop();
            }
            activity.waitLayout = null;
            activity.waitIcon = null;
        }
    }
}
