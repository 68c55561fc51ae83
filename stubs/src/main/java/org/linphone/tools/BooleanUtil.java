// Stand-in for the vendor-modified linphone SIP engine (org.linphone.*), which no registry serves: a
// plain in-JVM fake core that lets the door SDK run (see core.LinphoneCore); no SIP, audio or video.
package org.linphone.tools;

/** Vendor switches; calling one's own number is forbidden. */
public class BooleanUtil {

    private static final BooleanUtil INSTANCE = new BooleanUtil();
    private boolean forbidSelfCall = true;

    public static BooleanUtil getInstance() {
        return INSTANCE;
    }

    public boolean isForbid_self_call() {
        return forbidSelfCall;
    }
}
