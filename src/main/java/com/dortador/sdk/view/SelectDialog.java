package com.dortador.sdk.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A confirmation: a message with "确定" (positive) and "取消" (negative). Shows itself when built.
 */
public class SelectDialog {

    private final android.app.AlertDialog ad;

    public SelectDialog(Context context) {
        ad = new android.app.AlertDialog.Builder(context).setMessage("")
                .setPositiveButton("确定", (DialogInterface.OnClickListener) null)
                .setNegativeButton("取消", (DialogInterface.OnClickListener) null).create();
        ad.show();
    }

    public void setMessage(String message) {
        ad.setMessage(message);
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
