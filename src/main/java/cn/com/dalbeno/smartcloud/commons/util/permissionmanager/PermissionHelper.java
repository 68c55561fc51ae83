/*
 * Checks and requests Android runtime permissions through a lazily created singleton.
 * requestPermissions asks only for what is missing: with nothing missing it answers the callback
 * at once; otherwise it adds a RequestFragment that makes the system request. On the answer, the
 * fragment merges results for every permission originally passed, calls the callback, forwards the
 * results to the activity and removes itself. checkBluetoothPermission skips the fragment and asks
 * through the activity directly.
 */
package cn.com.dalbeno.smartcloud.commons.util.permissionmanager;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions. A request goes through a small headless fragment, which hands the result
 * to the caller's IPermissionCallback and then to the activity's own onRequestPermissionsResult.
 */
public class PermissionHelper {

    /** Request code of checkBluetoothPermission; MainActivity answers it. */
    public static final int REQUEST_BLUETOOTH = 153;
    private static final String TAG = "PermissionHelper";

    private static PermissionHelper instance;

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public boolean hasSelfPermission(Context context, String permission) {
        // Below Android 6.0 permissions are granted at install, so the check always passes there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasSelfPermissions(Context context, String... permissions) {
        // With no permissions passed the loop is skipped and true is returned.
        for (String p : permissions) {
            if (!hasSelfPermission(context, p)) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions not yet granted; the callback gets the result of all of them. */
    public void requestPermissions(Activity activity, int requestCode, IPermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!hasSelfPermission(activity, p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            // Every permission passed is reported granted, in the order passed.
            int[] granted = new int[permissions.length];
            for (int i = 0; i < granted.length; i++) {
                granted[i] = PackageManager.PERMISSION_GRANTED;
            }
            if (callback != null) {
                callback.onPermissionCallback(requestCode, permissions, granted);
            }
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.requestCode = requestCode;
        fragment.callback = callback;
        fragment.permissions = missing.toArray(new String[missing.size()]);
        fragment.allPermissions = permissions;
        // The tag carries the request code; commitAllowingStateLoss lets the request go out even
        // after the activity has saved its state.
        fm.beginTransaction().add(fragment, TAG + requestCode).commitAllowingStateLoss();
    }

    /** Asks for the location permissions that Bluetooth scanning needs, with request code 153. */
    public static void checkBluetoothPermission(Activity activity) {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (!getInstance().hasSelfPermissions(activity, perms)) {
            // Only the activity's own onRequestPermissionsResult sees this answer; no
            // IPermissionCallback is involved.
            ActivityCompat.requestPermissions(activity, perms, REQUEST_BLUETOOTH);
        }
    }

    public static class RequestFragment extends Fragment {
        /**
         * These fields are set by requestPermissions before the fragment is added and are not
         * saved, so a fragment recreated by the system has them null.
         */
        int requestCode;
        IPermissionCallback callback;
        String[] permissions;
        String[] allPermissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // recreated by the system without a caller: nothing to ask
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // The code sent to the system is masked to its low 8 bits (300 becomes 44), but
            // callers are answered with the unmasked requestCode field.
            requestPermissions(permissions, requestCode & 0xff);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] perms, int[] grantResults) {
            Activity activity = getActivity();
            String[] all = allPermissions != null ? allPermissions : perms;
            int[] results = new int[all.length];
            for (int i = 0; i < all.length; i++) {
                boolean asked = permissions != null && Arrays.asList(permissions).contains(all[i]);
                // A permission not asked for was already granted; an asked one stays denied unless
                // the system's answer includes it, which covers an empty, cancelled result.
                // Example: all [A, B], asked [B], B denied gives [granted, denied].
                results[i] = asked ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
                for (int j = 0; j < perms.length && j < grantResults.length; j++) {
                    if (perms[j].equals(all[i])) {
                        results[i] = grantResults[j];
                    }
                }
            }
            if (callback != null) {
                callback.onPermissionCallback(requestCode, all, results);
            }
            if (activity != null) {
                // The merged answer reaches the activity too, under the caller's request code, and
                // the fragment then removes itself.
                activity.onRequestPermissionsResult(requestCode, all, results);
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
