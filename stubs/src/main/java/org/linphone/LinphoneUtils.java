// Stand-in for the vendor-modified linphone SIP engine (org.linphone.*), which no registry serves: a
// plain in-JVM fake core that lets the door SDK run (see core.LinphoneCore); no SIP, audio or video.
package org.linphone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

import java.util.Arrays;
import java.util.List;

public class LinphoneUtils {

    private LinphoneUtils() {
    }

    static String toSipUri(String to, LinphoneCore lc) {
        if (to.startsWith("sip:") || to.contains("@")) {
            return to;
        }
        String domain = lc.getDefaultProxyConfig() == null ? null : lc.getDefaultProxyConfig().getDomain();
        return "sip:" + to + (domain == null ? "" : "@" + domain);
    }

    /** Microphone and camera granted. */
    public static boolean isHasPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** Text as its decimal code points, each followed by ',' (SIP display names stay ASCII). */
    public static String string2CodePoint(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            sb.append(cp).append(',');
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /** Reverses string2CodePoint; text that is no code-point list comes back as it is. */
    public static String codePoint2String(String codes) {
        if (codes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : codes.split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            try {
                sb.appendCodePoint(Integer.parseInt(part.trim()));
            } catch (IllegalArgumentException e) {
                return codes;
            }
        }
        return sb.toString();
    }

    /** Wi-Fi, Ethernet or a 4G mobile link. */
    public static boolean isHightBandwidthConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return info.getType() != ConnectivityManager.TYPE_MOBILE || info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
    }

    public static List<LinphoneCall> getLinphoneCalls(LinphoneCore lc) {
        return Arrays.asList(lc.getCalls());
    }

    // The manufacturers' permission screens: the stand-in opens the app's system settings page.

    public static void goHuaWeiMainager(Activity activity) {
        goIntentSetting(activity);
    }

    public static void goVivoMainager(Activity activity) {
        goIntentSetting(activity);
    }

    public static void goOppoMainager(Activity activity) {
        goIntentSetting(activity);
    }

    public static void goCoolpadMainager(Activity activity) {
        goIntentSetting(activity);
    }

    public static void goMeizuMainager(Activity activity) {
        goIntentSetting(activity);
    }

    public static void goXiaoMiMainager(Activity activity) {
        goIntentSetting(activity);
    }

    public static void goSangXinMainager(Activity activity) {
        goIntentSetting(activity);
    }

    public static void goIntentSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
