// Stand-in for the vendor-modified linphone SIP engine (org.linphone.*), which no registry serves: a
// plain in-JVM fake core that lets the door SDK run (see LinphoneCore); no SIP, audio or video.
package org.linphone.core;

/** A SIP address sip:user@domain with a display name. */
public class LinphoneAddress {
    private final String userName;
    private final String domain;
    private String displayName;

    public LinphoneAddress(String userName, String domain, String displayName) {
        this.userName = userName;
        this.domain = domain;
        this.displayName = displayName;
    }

    /** Parses "sip:user@domain" (or "user@domain", "user"). */
    public static LinphoneAddress parse(String uri, String defaultDomain) {
        String s = uri.startsWith("sip:") ? uri.substring(4) : uri.startsWith("sips:") ? uri.substring(5) : uri;
        int at = s.indexOf('@');
        return at < 0 ? new LinphoneAddress(s, defaultDomain, null)
                : new LinphoneAddress(s.substring(0, at), s.substring(at + 1), null);
    }

    public String getUserName() {
        return userName;
    }

    public String getDomain() {
        return domain;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String asStringUriOnly() {
        return "sip:" + userName + (domain == null || domain.isEmpty() ? "" : "@" + domain);
    }

    @Override
    public String toString() {
        return displayName == null ? asStringUriOnly() : "\"" + displayName + "\" <" + asStringUriOnly() + ">";
    }
}
