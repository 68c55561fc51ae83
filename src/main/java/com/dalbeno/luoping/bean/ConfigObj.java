/*
 * Serializable holder of one object of the controller's object list. Every field is text except an
 * integer link-quality value, and each field is set only through its own setter.
 */
package com.dalbeno.luoping.bean;

/** An object (sensor, switch) of the home controller's object list. */
public class ConfigObj implements java.io.Serializable {
	/**
	 * The only integer field; all the others are kept as text.
	 */
	private int LQI;
	private String battery;
	private String id;
	private String cluster;
	private String type;
	private String subtype;
	/**
	 * Text, not a boolean; nothing here checks the value.
	 */
	private String enabled;
	private String region;
	private String name;
	private String icon;

	public void setLQI(int LQI) {
		this.LQI = LQI;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCluster() {
		return cluster;
	}

	public void setCluster(String cluster) {
		this.cluster = cluster;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
