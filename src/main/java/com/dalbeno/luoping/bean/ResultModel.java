package com.dalbeno.luoping.bean;

/** Result of a web service call: its code and its text. */
public class ResultModel {
	private String resultCode;
	private String info;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
