/*
 * Forwards a tap to toggleSpeaker, not to the toggleAudioSpeaker that the popup options call.
 */
package com.dortador.sdk.activity;

import android.view.View;

final class VideoCallActivity2ToggleClickListener implements View.OnClickListener {
    private VideoCallActivity2 activity;

    VideoCallActivity2ToggleClickListener(VideoCallActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggleSpeaker();
    }
}
