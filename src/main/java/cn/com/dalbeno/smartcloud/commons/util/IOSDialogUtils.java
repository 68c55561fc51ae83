/*
 * Static helpers that build and show confirm-style dialogs through the IOSDialog builder. Each
 * helper sets the message, an optional title and the button labels, and routes the positive click
 * to OnClickIOSDialog.whatTodoWhenClick. The negative buttons run no code except in the two update
 * dialogs, which forward to OnClickCancel. Three variants call setCancelable(false). Listeners are
 * invoked without a null check, so callers must pass non-null ones for any button that uses them.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.content.Context;
import android.view.View;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.widget.view.IOSDialog;

/**
 * IOS Dialog Utils
 */
public class IOSDialogUtils {

    /**
     * Uses the fixed "提示" title and "确认"/"取消" labels; the cancel button runs no callback.
     */
    public static void showIOSDialog(Context context, final OnClickIOSDialog iosDialogIterface, String msg) {
        new IOSDialog(context).builder().setTitle("提示").setMsg(msg)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iosDialogIterface.whatTodoWhenClick();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    /**
     * Same as the previous overload, but the caller supplies the title.
     */
    public static void showIOSDialog(Context context, final OnClickIOSDialog iosDialogIterface, String msg, String title) {
        new IOSDialog(context).builder().setTitle(title).setMsg(msg)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iosDialogIterface.whatTodoWhenClick();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    /**
     * The caller supplies both the title and the positive label; the negative label stays "取消".
     */
    public static void showIOSDialog(Context context, final OnClickIOSDialog iosDialogIterface, String msg, String mTitle, String mPositive) {
        new IOSDialog(context).builder().setTitle(mTitle).setMsg(msg)
                .setPositiveButton(mPositive, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iosDialogIterface.whatTodoWhenClick();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    /**
     * No title and only one button, whose click runs the callback.
     */
    public static void showIOSNoTitleSingleBtnDlg(Context context, final OnClickIOSDialog iosDialogIterface, String msg, String mPosBtnTxt) {
        new IOSDialog(context).builder()
                .setMsg(msg)
                .setPositiveButton(mPosBtnTxt, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iosDialogIterface.whatTodoWhenClick();
                    }
                }).show();
    }

    /**
     * Returns the shown dialog so the caller can keep a reference to it.
     */
    public static IOSDialog showIOSNoTitleDialog(Context context, final OnClickIOSDialog iosDialogIterface, String msg, String mPosBtnTxt) {
        IOSDialog dlg = new IOSDialog(context).builder()
                .setMsg(msg)
                .setPositiveButton(mPosBtnTxt, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iosDialogIterface.whatTodoWhenClick();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        dlg.show();
        return dlg;
    }

    /**
     * Shows a message with a single "确认" button that runs no callback.
     */
    public static void showIOSToastDialog(Context context, String msg) {
        new IOSDialog(context).builder().setMsg(msg).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Same as the plain toast dialog, but 确认 runs the callback and setCancelable(false) is applied
     * before show.
     */
    public static void showIOSToastDialog(Context context,final OnClickIOSDialog iosDialogIterface, String msg) {
        new IOSDialog(context).builder().setMsg(msg).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iosDialogIterface.whatTodoWhenClick();
            }
        }).setCancelable(false).show();
    }

    /**
     * Labels come from the cancel_order and back resources; the callback is tied to the positive
     * cancel_order button, while back runs nothing.
     */
    public static void showCheckOrderDialog(Context context,final OnClickIOSDialog iosDialogIterface, String msg) {
        new IOSDialog(context).builder().setTitle("提示").setMsg(msg).
                setPositiveButton(context.getString(R.string.cancel_order), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iosDialogIterface.whatTodoWhenClick();
                    }
                }).setNegativeButton(context.getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    /**
     * Both buttons report back and cancelable is off, so the caller learns which choice was made;
     * cancel must be non-null.
     */
    public static void showSelectUpdateIOSDialog(Context context,
                                                 final OnClickIOSDialog iosDialogIterface,
                                                 final OnClickCancel cancel,
                                                 String msg) {
        new IOSDialog(context).builder().setTitle("提示").setMsg(msg)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iosDialogIterface.whatTodoWhenClick();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel.clickCancel();
            }
        }).setCancelable(false)
                .show();
    }

    /**
     * Built exactly like showSelectUpdateIOSDialog; the two differ only in name.
     */
    public static void showSelectUpdateMainIOSDialog(Context context,
                                                     final OnClickIOSDialog iosDialogIterface,
                                                     final OnClickCancel cancel,
                                                     String msg) {
        new IOSDialog(context).builder().setTitle("提示").setMsg(msg)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iosDialogIterface.whatTodoWhenClick();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel.clickCancel();
            }
        }).setCancelable(false)
                .show();
    }

    /**
     * Called from the positive button of every helper that takes one.
     */
    public interface OnClickIOSDialog {
        void whatTodoWhenClick();
    }

    /**
     * Used only by the two update dialogs, for their negative button.
     */
    public interface OnClickCancel {
        void clickCancel();
    }
}
