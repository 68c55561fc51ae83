/*
 * Flattens a camera and one of its channels into one serializable object. The channel fields come
 * from Channels, and the camera's own fields are declared here. They are the same fields as
 * Camera2 has, but without its channel list.
 */
package com.dalbeno.luoping.bean;

/** One channel of a camera (its Channels fields), with the fields of the camera it belongs to. */
public class Camera extends Channels {
	/**
	 * The camera's name; the channel's own text is the inherited description.
	 */
	private String name;
	private String type;
	private String subType;
	private String ipaddr;
	/**
	 * Held as text; nothing here checks that it is a number.
	 */
	private String port;
	private String user;
	private String pwd;
	private String protocol;
	/**
	 * Also text; its values are not checked here.
	 */
	private String status;
	private String sdate;
	private String micon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public String getMicon() {
		return micon;
	}

	public void setMicon(String micon) {
		this.micon = micon;
	}
}
