/*
 * Holds one host's descriptive fields plus its live SDK objects, a data channel and a home
 * controller, for JSON mapping with Jackson. The @JsonIgnore accessors keep those two live objects
 * out of JSON reading and writing, so only the plain string and boolean properties are mapped.
 */
package com.torvato.smarthome.bean;

import com.torvato.foundation.shdt.SHDataChannel;
import com.torvato.smarthomesdk.SHHomeController;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Device{
	/**
	 * Starts false until setState is called.
	 */
	private boolean state = false;
	private String id;
	private String no;
	private String identify;	// 通道号
	private String lable;		// 名称
	private String hostIp;		// 主机ip
	private String hostVersion; //主机版本
	private String hostModel;	//主机型号
	/**
	 * Runtime handle; excluded from JSON through the annotated accessors, so a deserialized Device
	 * has it null until setDataChannel is called.
	 */
	private SHDataChannel dataChannel;
	
	
	/**
	 * Like dataChannel, left null after deserialization until setHomeController assigns one.
	 */
	private 	SHHomeController homeController;
	
	@JsonIgnore
	public SHDataChannel getDataChannel() {
		return dataChannel;
	}
	@JsonIgnore
	public void setDataChannel(SHDataChannel dataChannel) {
		this.dataChannel = dataChannel;
	}
	@JsonIgnore
	public SHHomeController getHomeController() {
		return homeController;
	}
	@JsonIgnore
	public void setHomeController(SHHomeController homeController) {
		this.homeController = homeController;
	}
	
	/**
	 * Public no-argument constructor that Jackson can use to create instances before applying
	 * setters.
	 */
	public Device() {
	}
	public boolean isState() {
		return state;
	}
	public void setState(boolean state) {
		this.state = state;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getIdentify() {
		return identify;
	}
	public void setIdentify(String identify) {
		this.identify = identify;
	}
	public String getLable() {
		return lable;
	}
	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getHostIp() {
		return hostIp;
	}

	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}

	public String getHostVersion() {
		return hostVersion;
	}

	public void setHostVersion(String hostVersion) {
		this.hostVersion = hostVersion;
	}

	public String getHostModel() {
		return hostModel;
	}

	public void setHostModel(String hostModel) {
		this.hostModel = hostModel;
	}
}
