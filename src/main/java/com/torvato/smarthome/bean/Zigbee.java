/*
 * Plain serializable record of one device's attributes, with a getter and setter per field and no
 * validation or logic. Most fields keep Java defaults (0 or null), while vaild, travelTime,
 * zonetype and normalOpen start from explicit values.
 */
package com.torvato.smarthome.bean;

import java.io.Serializable;

public class Zigbee implements Serializable {
    /**
	 * 版本ID
	 */
	private static final long serialVersionUID = -5821642272031743898L;
	/**
	 * Int fields default to 0 and String fields to null unless set, so readers should handle null
	 * for icon, id, name, region and type.
	 */
	private int cluster;
	private int endpoint;
	private String icon;
	private String id;
	private int logicaltype;
	private String name;
	private int nwkaddr;
	private String region;
	private int subtype;
	private String type;
	/**
	 * Defaults to true, so a freshly built instance counts as valid until setVaild(false) is
	 * called.
	 */
	private boolean vaild = true;
	private int travelTime = 0;
	/**
	 * Starts as an empty string rather than null, so callers may call string methods on it before
	 * any setter runs.
	 */
	private String zonetype = "";
	/**
	 * Starts at 0 like travelTime; setters accept any int, negative values included.
	 */
	private int normalOpen = 0;
	
	
    public int getCluster() {
    	return cluster;
    }
    
    public void setCluster(int cluster) {
    	this.cluster = cluster;
    }
    
    public int getEndpoint() {
    	return endpoint;
    }
    
    public void setEndpoint(int endpoint) {
    	this.endpoint = endpoint;
    }
    
    public String getIcon() {
    	return icon;
    }
    
    public void setIcon(String icon) {
    	this.icon = icon;
    }
    
    public String getId() {
    	return id;
    }
    
    public void setId(String id) {
    	this.id = id;
    }
    
    public int getLogicaltype() {
    	return logicaltype;
    }
    
    public void setLogicaltype(int logicaltype) {
    	this.logicaltype = logicaltype;
    }
    
    public String getName() {
    	return name;
    }
    
    public void setName(String name) {
    	this.name = name;
    }
    
    public int getNwkaddr() {
    	return nwkaddr;
    }
    
    public void setNwkaddr(int nwkaddr) {
    	this.nwkaddr = nwkaddr;
    }
    
    public String getRegion() {
    	return region;
    }
    
    public void setRegion(String region) {
    	this.region = region;
    }
    
    public int getSubtype() {
    	return subtype;
    }
    
    public void setSubtype(int subtype) {
    	this.subtype = subtype;
    }
    
    public String getType() {
    	return type;
    }
    
    public void setType(String type) {
    	this.type = type;
    }

    /**
     * Boolean accessor named after the field as spelled; renaming it would change the bean
     * property name that reflective tools see.
     */
    public boolean isVaild() {
    	return vaild;
    }
    
    public void setVaild(boolean vaild) {
    	this.vaild = vaild;
    }
    
    public int getTravelTime() {
    	return travelTime;
    }
    
    public void setTravelTime(int travelTime) {
    	this.travelTime = travelTime;
    }
    
    public String getZonetype() {
    	return zonetype;
    }
    
    public void setZonetype(String zonetype) {
    	this.zonetype = zonetype;
    }
    
    public int getNormalOpen() {
    	return normalOpen;
    }
    
    public void setNormalOpen(int normalOpen) {
    	this.normalOpen = normalOpen;
    }


 }
