package com.dortador.sdk.result;

import java.io.Serializable;

/**
 * Reply of the door cloud: {code, msg[, result]}; code 0 = success. Subclasses re-declare code and
 * msg because XmlRpcRequest.fromJson fills only the fields a class declares itself.
 */
public class BaseResult implements Serializable {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
