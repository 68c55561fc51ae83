package com.dalbeno.luoping.bean;

import java.util.ArrayList;

/** Result of a web service call that answers a list: its code and the items. */
public class ArrayListResult<T> {
	private String resultCode;
	private ArrayList<T> list;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}
}
