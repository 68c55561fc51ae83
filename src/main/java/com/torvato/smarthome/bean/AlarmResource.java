package com.torvato.smarthome.bean;

/** One picture or video of an alarm: its address and its type (img, h264, video). */
public class AlarmResource implements java.io.Serializable {
	private String picUrl;
	private String pictype;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPictype() {
		return pictype;
	}

	public void setPictype(String pictype) {
		this.pictype = pictype;
	}
}
