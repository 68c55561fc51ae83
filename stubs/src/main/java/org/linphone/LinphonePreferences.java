// Stand-in for the vendor-modified linphone SIP engine (org.linphone.*), which no registry serves: a
// plain in-JVM fake core that lets the door SDK run (see core.LinphoneCore); no SIP, audio or video.
package org.linphone;

public class LinphonePreferences {

    private static final LinphonePreferences INSTANCE = new LinphonePreferences();
    private String preferredVideoSize;

    public static LinphonePreferences instance() {
        return INSTANCE;
    }

    public void setPreferredVideoSize(String size) {
        preferredVideoSize = size;
    }

    public String getPreferredVideoSize() {
        return preferredVideoSize;
    }
}
