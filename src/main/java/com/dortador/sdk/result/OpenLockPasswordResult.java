/*
 * Response wrapper holding an OpenLockPasswordBean result with a status code and message. Code and
 * message live in its own fields behind overrides of BaseResult's accessors, and toString prints
 * result, message and code.
 */
package com.dortador.sdk.result;

import com.dortador.sdk.bean.OpenLockPasswordBean;

public class OpenLockPasswordResult extends BaseResult {
	private int code;
    private String msg;
    private OpenLockPasswordBean result;
	@Override
	public int getCode() {
		return code;
	}
	@Override
	public String getMsg() {
		return msg;
	}
	public OpenLockPasswordBean getResult() {
		return result;
	}
	@Override
	public void setCode(int code) {
		this.code = code;
	}
	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setResult(OpenLockPasswordBean result) {
		this.result = result;
	}
	@Override
	public final String toString() {
		return "OpenLockPasswordResult [result=" + result + ", msg=" + msg
				+ ", code=" + code + "]";
	}
    
}
