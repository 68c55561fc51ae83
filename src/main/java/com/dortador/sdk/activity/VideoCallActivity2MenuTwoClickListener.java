/*
 * Opens the call screen's popup window anchored to the tapped view, passing 2 where the first menu
 * button passes 1.
 */
package com.dortador.sdk.activity;

import android.view.View;

final class VideoCallActivity2MenuTwoClickListener implements View.OnClickListener {
    private VideoCallActivity2 activity;

    VideoCallActivity2MenuTwoClickListener(VideoCallActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showPopupWindow(view, 2);
    }
}
