/*
 * Passes the activity to the static VideoCallActivity.access$8100 helper. The tapped view is not
 * used.
 */
package com.dortador.sdk.activity;

import android.view.View;

final class VideoCallButtonClickListener implements View.OnClickListener {
    private VideoCallActivity activity;

    VideoCallButtonClickListener(VideoCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        VideoCallActivity.access$8100(activity);
    }
}
