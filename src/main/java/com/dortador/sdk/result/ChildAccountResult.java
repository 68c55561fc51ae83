/*
 * Response wrapper pairing a status code and message with a list of ChildAccountBean entries. It
 * keeps code and message in its own fields behind overrides of BaseResult's accessors, and
 * toString shows only the list.
 */
package com.dortador.sdk.result;

import com.dortador.sdk.bean.ChildAccountBean;

import java.util.List;

public class ChildAccountResult extends BaseResult {
	private int code;
    private String msg;
    private List<ChildAccountBean> result;
	@Override
	public int getCode() {
		return code;
	}
	@Override
	public String getMsg() {
		return msg;
	}
	public List<ChildAccountBean> getResult() {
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
	public void setResult(List<ChildAccountBean> result) {
		this.result = result;
	}
	@Override
	public final String toString() {
		return "ChildAccountResult [result=" + result + "]";
	}
    
}
