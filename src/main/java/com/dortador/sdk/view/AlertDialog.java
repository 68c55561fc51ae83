package com.dortador.sdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

/**
 * The permission hint: asks to allow microphone and camera, with "去设置" (positive) and "取消"
 * (negative). Shows itself when built.
 */
public class AlertDialog {

    private final android.app.AlertDialog ad;

    public AlertDialog(Activity activity) {
        ad = new android.app.AlertDialog.Builder(activity).setTitle("权限提示")
                .setMessage("通话需要录音和相机权限，请在设置中开启")
                .setPositiveButton("去设置", (DialogInterface.OnClickListener) null)
                .setNegativeButton("取消", (DialogInterface.OnClickListener) null).create();
        ad.show();
    }

    public void setPositiveButton(View.OnClickListener listener) {
        ad.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(listener);
    }

    public void setNegativeButton(View.OnClickListener listener) {
        ad.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(listener);
    }

    public void dismiss() {
        ad.dismiss();
    }
}
