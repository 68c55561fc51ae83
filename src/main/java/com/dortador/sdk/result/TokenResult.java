/*
 * Response wrapper holding a TokenBean result with a status code and message. Code and message
 * live in its own fields behind overrides of BaseResult's accessors, and toString prints all three
 * values.
 */
package com.dortador.sdk.result;

import com.dortador.sdk.bean.TokenBean;

public class TokenResult extends BaseResult {
    private int code;
    private String msg;
	private TokenBean result;
	@Override
	public int getCode() {
		return code;
	}
	@Override
	public String getMsg() {
		return msg;
	}
	public TokenBean getResult() {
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
	public void setResult(TokenBean result) {
		this.result = result;
	}
	@Override
	public final String toString() {
		return "TokenResult [code=" + code + ", msg=" + msg + ", result="
				+ result + "]";
	}


    
}
