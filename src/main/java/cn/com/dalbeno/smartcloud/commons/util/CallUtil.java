/*
 * Places a phone call after the user confirms in an iOS-style dialog. Once the dialog's confirm
 * action runs, both methods build an ACTION_CALL intent with a tel: URI. If CALL_PHONE is already
 * held they start it directly; otherwise they request that permission and start the call from the
 * result callback, or show a toast if it is denied. The context must be an Activity, because it is
 * cast to one for the permission calls and the toast.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.IPermissionCallback;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.PermissionHelper;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;

/**
 * 拨打电话
 */
public class CallUtil {
    public static void call(final Context context, final String telNum) {
        // The tip_call resource is a format pattern whose placeholder receives telNum for the
        // dialog title.
        String title = String.format(context.getString(R.string.tip_call),telNum);
        IOSDialogUtils.showIOSDialog(context, new IOSDialogUtils.OnClickIOSDialog() {
            @Override
            public void whatTodoWhenClick() {
                //调用系统电话
                final Intent intent = new Intent("android.intent.action.CALL");
                Uri data = Uri.parse("tel:" + telNum);
                intent.setData(data);
                // The intent starts only after this check or a later grant, because ACTION_CALL
                // dials without further user input and requires CALL_PHONE.
                if (PermissionHelper.getInstance().hasSelfPermission((Activity) context, Manifest.permission.CALL_PHONE)) context.startActivity(intent);
                else {
                    // Request code 1 is passed through to the callback, but the callback does not
                    // check it.
                    PermissionHelper.getInstance().requestPermissions((Activity)context, 1, new IPermissionCallback() {
                        @Override
                        public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                            // Only grantResults[0] is read, which matches the single permission
                            // requested.
                            boolean isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                            if (isGranted) context.startActivity(intent);
                            else CommenToast.show((Activity) context, "请设置拨打电话权限",0);
                        }
                    }, new String[]{ Manifest.permission.CALL_PHONE});
                }
            }
        }, title);
    }

    /**
     * Same flow as call, but the dialog shows a caller-supplied title and message. yesBtn is a
     * string resource id, resolved here as the confirm button label.
     */
    public static void callWithMsg(final Context context, String title, String msg, int yesBtn, final String telNum){
        IOSDialogUtils.showIOSDialog(context, new IOSDialogUtils.OnClickIOSDialog() {
            @Override
            public void whatTodoWhenClick() {
                //调用系统电话
                final Intent intent = new Intent("android.intent.action.CALL");
                Uri data =  Uri.parse("tel:" + telNum);
                intent.setData(data);
                if (PermissionHelper.getInstance().hasSelfPermission((Activity) context, Manifest.permission.CALL_PHONE)) context.startActivity(intent);
                else {
                    PermissionHelper.getInstance().requestPermissions((Activity)context, 1, new IPermissionCallback() {
                        @Override
                        public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                            boolean isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                            if (isGranted) context.startActivity(intent);
                            else CommenToast.show((Activity) context, "请设置拨打电话权限",0);
                        }
                    }, new String[]{ Manifest.permission.CALL_PHONE});
                }
            }
        }, msg, title, context.getString(yesBtn));
    }
}
