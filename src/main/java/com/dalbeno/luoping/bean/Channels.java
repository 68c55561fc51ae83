/*
 * Serializable channel of a camera, kept as text fields; Camera extends it to add the camera's own
 * fields to one channel.
 */
package com.dalbeno.luoping.bean;

/** One channel of a Camera2. */
public class Channels implements java.io.Serializable {
	private String uuid;
	private String description;
	private String channel;
	private String region;
	/**
	 * Text rather than a boolean; nothing here reads its value.
	 */
	private String active;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
