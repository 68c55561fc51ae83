/*
 * Callback run after displayImage has sized the view and set the loaded bitmap.
 */
package cn.com.dalbeno.smartcloud.commons.util;

public interface LoadUrlImgCompleteListener {
    void onLoaded();
}
