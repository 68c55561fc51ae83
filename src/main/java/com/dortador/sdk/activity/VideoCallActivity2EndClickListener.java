/*
 * Ends the call on a single tap, without the two-tap check that
 * VideoCallActivity2HangUpClickListener applies.
 */
package com.dortador.sdk.activity;

import android.view.View;

final class VideoCallActivity2EndClickListener implements View.OnClickListener {
    private VideoCallActivity2 activity;

    VideoCallActivity2EndClickListener(VideoCallActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hangUp();
    }
}
