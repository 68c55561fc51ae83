package host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's gap in starting a child activity (LocalActivityManager, as SheZhiActivity and
 * YingYinActivity host their tabs): the framework asks whether the intent is an SDK-sandbox
 * activity with the system context, which the host's ActivityThread lacks (null). No activity of
 * the host runs in an SDK sandbox, so the answer is no.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
