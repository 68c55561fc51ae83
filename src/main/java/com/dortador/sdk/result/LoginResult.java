/*
 * Response wrapper holding a LoginBean result with a message and status code. These are stored in
 * its own fields behind overrides of BaseResult's accessors, and toString prints result, message
 * and code.
 */
package com.dortador.sdk.result;

import com.dortador.sdk.bean.LoginBean;

public class LoginResult extends BaseResult {
    private LoginBean result;
    private String msg;
    private int code;
	public LoginBean getResult() {
		return result;
	}
	public void setResult(LoginBean result) {
		this.result = result;
	}
	@Override
	public String getMsg() {
		return msg;
	}
	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}
	@Override
	public int getCode() {
		return code;
	}
	@Override
	public void setCode(int code) {
		this.code = code;
	}
	@Override
	public final String toString() {
		return "LoginResult [result=" + result + ", msg=" + msg + ", code="
				+ code + "]";
	}
   
}
