package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's gap in delivering broadcasts: Android hands a registered receiver the context it was
 * registered on (an activity, for a receiver the activity registered), the host the sender's
 * context, so a receiver that casts it to its activity (HostListReceiver, when the gateway reports
 * its connect state) fails. Here the registering context (its outer context) is the one the
 * receiver gets.
 */
@Implements(BroadcastReceiver.class)
public class ShadowRegisteredReceiver extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver real;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver == real && w.context != null) {
                context = ReflectionHelpers.callInstanceMethod(w.context, "getOuterContext");
                break;
            }
        }
        super.onReceive(context, intent, abort);
    }
}
