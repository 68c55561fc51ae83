/*
 * Hangs up on a single tap of the close view, with no second-tap check.
 */
package com.dortador.sdk.activity;

import android.view.View;

final class VideoCallCloseClickListener implements View.OnClickListener {
    private VideoCallActivity activity;

    VideoCallCloseClickListener(VideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hangUp();
    }
}
