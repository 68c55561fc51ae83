/*
 * Works opposite to VideoCallActivity2CifOptionListener: it turns the speaker off and switches
 * video to the QCIF size. Between them, definitionMode is 0 for CIF (button "清晰") and 1 for QCIF
 * (button "流畅").
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.utils.ToolsUtil;

import org.linphone.CallManager;

/**
 * Popup item handler. Option 1 acts on the speaker, and option 2 selects the "qcif" video size.
 */
final class VideoCallActivity2GcifOptionListener implements View.OnClickListener {
    private VideoCallActivity2 activity;
    private final int option;

    VideoCallActivity2GcifOptionListener(VideoCallActivity2 activity, int option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        try {
            // The popup is dismissed first for every option. Any exception is printed and
            // swallowed, and the remaining steps are skipped.
            activity.popupWindow.dismiss();
            if (option == 1) {
                // The toggle runs only when the speaker is on, so repeating option 1 leaves the
                // speaker off.
                if (activity.speakerOn) {
                    activity.toggleAudioSpeaker();
                }
            } else if (option == 2) {
                // 清晰度
                if (activity.definitionMode == 0) {
                    // This runs only from mode 0. It sends "176X144" to fromSipNumber after the
                    // call is updated. In mode 1 a repeated tap does nothing.
                    activity.preferences.setPreferredVideoSize("qcif");
                    CallManager.getInstance().updateCallNew();
                    activity.videoButton.setText("流畅");
                    activity.definitionMode = 1;
                    ToolsUtil.sendMessage("176X144", activity.fromSipNumber);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
