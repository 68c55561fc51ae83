/*
 * Wraps an AlertDialog.Builder behind chainable setters. builder() must be called first, because
 * each setter except setCanceledOnTouchOutside writes into mBuilder. show() creates the dialog
 * from the builder once and reuses it afterwards, so setters called after the first show() no
 * longer affect it. Button clicks go through wrap, which calls the View listener with the dialog's
 * button and then dismisses.
 */
package cn.com.dalbeno.smartcloud.commons.widget.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * Confirm dialog with an iOS-like builder API: new IOSDialog(ctx).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(text, listener).setNegativeButton(text, listener).show(). A click runs the
 * listener and closes the dialog.
 */
public class IOSDialog {

    private final Context mContext;
    private AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;
    /**
     * show() combines both flags: touching outside cancels only when both are true.
     */
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;

    public IOSDialog(Context context) {
        mContext = context;
    }

    public IOSDialog builder() {
        mBuilder = new AlertDialog.Builder(mContext);
        return this;
    }

    public IOSDialog setTitle(String title) {
        // An empty title is passed as null, so the builder gets no title text.
        mBuilder.setTitle(TextUtils.isEmpty(title) ? null : title);
        return this;
    }

    public IOSDialog setMsg(CharSequence msg) {
        mBuilder.setMessage(msg);
        return this;
    }

    public IOSDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        mBuilder.setCancelable(cancelable);
        return this;
    }

    public IOSDialog setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        return this;
    }

    public IOSDialog setPositiveButton(String text, final View.OnClickListener listener) {
        // Null or empty text falls back to a default label.
        mBuilder.setPositiveButton(TextUtils.isEmpty(text) ? "确定" : text, wrap(DialogInterface.BUTTON_POSITIVE, listener));
        return this;
    }

    public IOSDialog setNegativeButton(String text, final View.OnClickListener listener) {
        mBuilder.setNegativeButton(TextUtils.isEmpty(text) ? "取消" : text, wrap(DialogInterface.BUTTON_NEGATIVE, listener));
        return this;
    }

    /**
     * Adapts a View listener to the dialog's listener and passes it the dialog's own button for
     * which.
     */
    private DialogInterface.OnClickListener wrap(final int which, final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                if (listener != null) {
                    // show() sets mDialog, so during a click it normally holds the dialog; if it
                    // does not, the listener gets null.
                    View button = mDialog != null ? mDialog.getButton(which) : null;
                    listener.onClick(button);
                }
                // The dismiss runs after the listener, so the listener still sees the dialog open.
                dialog.dismiss();
            }
        };
    }

    public void show() {
        if (mDialog == null) {
            mDialog = mBuilder.create();
            // This is computed only when the dialog is first created.
            mDialog.setCanceledOnTouchOutside(mCancelable && mCanceledOnTouchOutside);
        }
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
