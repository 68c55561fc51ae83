/*
 * Response wrapper holding a status code, a message and a single HouseInfoBean. Code and message
 * sit in its own fields behind overrides of BaseResult's accessors, and toString prints only the
 * result.
 */
package com.dortador.sdk.result;

import com.dortador.sdk.bean.HouseInfoBean;

public class HouseResult extends BaseResult {
	private int code;
    private String msg;
    private HouseInfoBean result;
	@Override
	public int getCode() {
		return code;
	}
	@Override
	public String getMsg() {
		return msg;
	}
	public HouseInfoBean getResult() {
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
	public void setResult(HouseInfoBean result) {
		this.result = result;
	}
	@Override
	public final String toString() {
		return "HouseResult [result=" + result + "]";
	}
    
}
