/*
 * Holds one sub-account of a house as read from a cloud reply: its phone, alias, dweller type and
 * two flags.
 */
package com.dortador.sdk.bean;

import java.io.Serializable;

/**
 * A sub-account of a house (getSubAccount). Setters match the field names for XmlRpcRequest.fromJson.
 */
public class ChildAccountBean implements Serializable {
	/**
	 * It implements Serializable and has only plain fields, so a whole instance can be put into an
	 * Intent extra or a Bundle.
	 */
	private String mobile_phone;
	private String alias;
	/**
	 * Both boolean fields default to false when their setter is never called.
	 */
	private boolean is_called_number;
	private String dwellerType;
	private boolean canSetCallnum;

	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * The getter is the field name behind an "is" prefix, which is why "Is" appears twice.
	 */
	public boolean isIs_called_number() {
		return is_called_number;
	}

	public void setIs_called_number(boolean is_called_number) {
		this.is_called_number = is_called_number;
	}

	public String getDwellerType() {
		return dwellerType;
	}

	public void setDwellerType(String dwellerType) {
		this.dwellerType = dwellerType;
	}

	/**
	 * This getter uses a "get" prefix even though the value is a boolean.
	 */
	public boolean getCanSetCallnum() {
		return canSetCallnum;
	}

	public void setCanSetCallnum(boolean canSetCallnum) {
		this.canSetCallnum = canSetCallnum;
	}

}
