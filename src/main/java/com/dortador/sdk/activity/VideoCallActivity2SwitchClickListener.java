/*
 * Switches the video mode, passing switchVideoMode the activity's videoCall value as it stands at
 * tap time.
 */
package com.dortador.sdk.activity;

import android.view.View;

final class VideoCallActivity2SwitchClickListener implements View.OnClickListener {
    private VideoCallActivity2 activity;

    VideoCallActivity2SwitchClickListener(VideoCallActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.switchVideoMode(activity.videoCall);
    }
}
