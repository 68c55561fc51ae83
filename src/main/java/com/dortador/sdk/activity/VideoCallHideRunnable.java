/*
 * Hides the waiting overlay of the first video call screen unless waitHidden is set.
 */
package com.dortador.sdk.activity;

import android.view.View;

final class VideoCallHideRunnable implements Runnable {
    private VideoCallActivity activity;

    VideoCallHideRunnable(VideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.waitHidden) {
            // Unlike VideoCallActivity2HideRunnable, this hides the layout without checking a
            // showing flag. It then clears the layout reference and calls access$7100 with null.
            if (activity.waitLayout != null) {
                activity.waitLayout.setVisibility(View.GONE);
            }
            if (activity.waitAnimation != null) {
                activity.waitAnimation.stop();
            }
            activity.waitLayout = null;
            VideoCallActivity.access$7100(activity, null);
        }
    }

}
