/*
 * Opens the call screen's popup window anchored to the tapped view, passing 1 where the second
 * menu button passes 2.
 */
package com.dortador.sdk.activity;

import android.view.View;

final class VideoCallActivity2MenuOneClickListener implements View.OnClickListener {
    private VideoCallActivity2 activity;

    VideoCallActivity2MenuOneClickListener(VideoCallActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPopupWindow(view, 1);
    }
}
