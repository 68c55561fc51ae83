// Stand-in for the vendor-modified linphone SIP engine (org.linphone.*), which no registry serves: a
// plain in-JVM fake core that lets the door SDK run (see LinphoneCore); no SIP, audio or video.
package org.linphone.core;

/** The SIP account: identity sip:user@domain, registered or not. */
public class LinphoneProxyConfig {
    private final String identity;
    private final String domain;
    boolean registered;

    public LinphoneProxyConfig(String identity, String domain) {
        this.identity = identity;
        this.domain = domain;
    }

    public boolean isRegistered() {
        return registered;
    }

    public String getDomain() {
        return domain;
    }

    public String getIdentity() {
        return identity;
    }
}
