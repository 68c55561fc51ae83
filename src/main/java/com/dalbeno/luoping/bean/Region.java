package com.dalbeno.luoping.bean;

/** A region (room) of the home controller's region list. */
public class Region implements java.io.Serializable {
	private String name;
	private String img;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
