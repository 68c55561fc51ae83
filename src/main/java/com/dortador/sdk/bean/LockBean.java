/*
 * Holds one door lock: its own name, the door (parent) name shown in preference to it, and the SIP
 * number and serial used to reach it.
 */
package com.dortador.sdk.bean;

import java.io.Serializable;

/**
 * A door lock of a community (getLockList); sip_number and domain_sn address its door station.
 */
public class LockBean implements Serializable {
	private String lock_name;
	/**
	 * DoorInfoTask.getDoorName looks this up first and falls back to lock_name when it is missing.
	 */
	private String lock_parent_name;
	/**
	 * ContactNameLookup looks up the door name and the serial by this number.
	 */
	private String sip_number;
	private String domain_sn;

	public String getLock_name() {
		return lock_name;
	}

	public void setLock_name(String lock_name) {
		this.lock_name = lock_name;
	}

	public String getLock_parent_name() {
		return lock_parent_name;
	}

	public void setLock_parent_name(String lock_parent_name) {
		this.lock_parent_name = lock_parent_name;
	}

	public String getSip_number() {
		return sip_number;
	}

	public void setSip_number(String sip_number) {
		this.sip_number = sip_number;
	}

	public String getDomain_sn() {
		return domain_sn;
	}

	public void setDomain_sn(String domain_sn) {
		this.domain_sn = domain_sn;
	}

}
