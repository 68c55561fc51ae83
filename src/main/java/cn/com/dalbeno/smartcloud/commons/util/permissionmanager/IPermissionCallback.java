/*
 * Receives a permission request's outcome, one result per permission.
 */
package cn.com.dalbeno.smartcloud.commons.util.permissionmanager;

public interface IPermissionCallback {
    void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults);
}
