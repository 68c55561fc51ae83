/*
 * Handles a popup option on the second video call screen. Each option moves toward speaker on or
 * toward the CIF video size.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.utils.ToolsUtil;

import org.linphone.CallManager;

final class VideoCallActivity2CifOptionListener implements View.OnClickListener {
    private VideoCallActivity2 activity;
    private final int option;

    VideoCallActivity2CifOptionListener(VideoCallActivity2 activity, int option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        try {
            // The popup is dismissed first for every option. Any exception thrown here or later is
            // printed and swallowed, and the remaining steps are skipped.
            activity.popupWindow.dismiss();
            if (option == 1) {
                // The toggle runs only when the speaker is off, so option 1 can turn the speaker
                // on but never off.
                if (!activity.speakerOn) {
                    activity.toggleAudioSpeaker();
                }
            } else if (option == 2) {
                // 清晰度
                if (activity.definitionMode == 1) {
                    // This runs only from definitionMode 1, the smaller size. It sets the
                    // preferred size, updates the call, relabels the button, records mode 0 and
                    // sends "352X288" to fromSipNumber. In mode 0 nothing happens.
                    activity.preferences.setPreferredVideoSize("cif");
                    CallManager.getInstance().updateCallNew();
                    activity.videoButton.setText("清晰");
                    activity.definitionMode = 0;
                    ToolsUtil.sendMessage("352X288", activity.fromSipNumber);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
