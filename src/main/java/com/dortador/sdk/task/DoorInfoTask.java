package com.dortador.sdk.task;

import android.content.Context;

/**
 * The door name and serial (domain_sn) of a door station's SIP number, from the cached lock lists.
 */
public class DoorInfoTask {

    private final ContactNameLookup lookup;

    public DoorInfoTask(Context context) {
        this.lookup = ContactNameLookup.getInstance(context);
    }

    public String getDoorName(String sip) {
        String name = lookup.queryName(sip);
        return name != null ? name : lookup.queryFallbackName(sip);
    }

    public String getDomainSn(String sip) {
        return lookup.lockField("domain_sn", "sip_number", sip);
    }
}
