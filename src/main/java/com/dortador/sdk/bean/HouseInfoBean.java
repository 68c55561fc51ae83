/*
 * Groups host address, port, transport, registration timeout and an iOS show setting, all held as
 * strings, with the list of HouseBean entries they apply to. Numeric-looking values such as the
 * port stay strings, so callers must parse them.
 */
package com.dortador.sdk.bean;

import java.util.List;

public class HouseInfoBean {

	private String registrationTimeout;

	private String sip_host_addr;

	private String sip_host_port;

	private String transport;

	private String iosIsShow;

	/**
	 * The setter keeps the caller's list reference without copying, so later changes through
	 * either reference are shared.
	 */
	private List<HouseBean> sipInfoList;

	public String getIosIsShow() {
		return iosIsShow;
	}

	public void setIosIsShow(String iosIsShow) {
		this.iosIsShow = iosIsShow;
	}

	public String getRegistrationTimeout() {
		return this.registrationTimeout;
	}

	public List<HouseBean> getSipInfoList() {
		return this.sipInfoList;
	}

	public String getSip_host_addr() {
		return this.sip_host_addr;
	}

	public String getSip_host_port() {
		return this.sip_host_port;
	}

	public String getTransport() {
		return this.transport;
	}

	public void setRegistrationTimeout(String registrationTimeout) {
		this.registrationTimeout = registrationTimeout;
	}

	public void setSipInfoList(List<HouseBean> list) {
		this.sipInfoList = list;
	}

	public void setSip_host_addr(String sip_host_addr) {
		this.sip_host_addr = sip_host_addr;
	}

	public void setSip_host_port(String sip_host_port) {
		this.sip_host_port = sip_host_port;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}

	/**
	 * HouseBean has no toString override, so each list entry prints as its class name and hash
	 * code.
	 */
	@Override
	public final String toString() {
		return "HouseInfoBean [sip_host_addr=" + sip_host_addr + ", sip_host_port="
		+ sip_host_port + ", sipInfoList=" + sipInfoList
		+ ", registrationTimeout=" + registrationTimeout + ", transport=" + transport
		+ ", iosIsShow=" + iosIsShow + "]";
	}

}
