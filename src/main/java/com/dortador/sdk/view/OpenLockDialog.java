package com.dortador.sdk.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The actions on one lock: "呼叫" calls its door station, "密码开锁" fetches a one-time password,
 * which then shows as the message. Shows itself when built.
 */
public class OpenLockDialog {

    private final android.app.AlertDialog ad;

    public OpenLockDialog(Context context, String lockName) {
        ad = new android.app.AlertDialog.Builder(context).setTitle(lockName).setMessage("")
                .setPositiveButton("呼叫", (DialogInterface.OnClickListener) null)
                .setNeutralButton("密码开锁", (DialogInterface.OnClickListener) null).create();
        ad.show();
    }

    public void setCallClickListener(View.OnClickListener listener) {
        ad.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(listener);
    }

    public void setPasswordClickListener(View.OnClickListener listener) {
        ad.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(listener);
    }

    public void setMessage(String message) {
        ad.setMessage(message);
    }

    public void dismiss() {
        ad.dismiss();
    }
}
