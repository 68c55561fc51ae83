/*
 * Holds six string fields of one list entry behind plain getters and setters, with no validation
 * or conversion between them. Each field stays null until its setter runs, and every value, phone
 * included, is kept as the exact string it was given.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ListConvenienceEntity {
	
	private String picture;
	private String name;
	private String across;
	private String address;
	/**
	 * The field and its accessors are spelled hotlinBusinessid, so any code that matches on
	 * accessor names must use that spelling.
	 */
	private String hotlinBusinessid;
	private String phone;
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAcross() {
		return across;
	}
	public void setAcross(String across) {
		this.across = across;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getHotlinBusinessid() {
		return hotlinBusinessid;
	}
	public void setHotlinBusinessid(String hotlinBusinessid) {
		this.hotlinBusinessid = hotlinBusinessid;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	

}
