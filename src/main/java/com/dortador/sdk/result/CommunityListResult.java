/*
 * Response wrapper carrying a status code, a message and a list of CommunityBean entries. It keeps
 * code and message in its own fields behind overrides of BaseResult's accessors, and toString
 * prints all three.
 */
package com.dortador.sdk.result;

import com.dortador.sdk.bean.CommunityBean;

import java.util.List;

public class CommunityListResult extends BaseResult {
	/**
	 * A fixed value, so the serialized form does not depend on a computed default.
	 */
	private static final long serialVersionUID = 691871803938377250L;
	private int code;
    private String msg;
    
    private List<CommunityBean> result;

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	public List<CommunityBean> getResult() {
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

	public void setResult(List<CommunityBean> result) {
		this.result = result;
	}

	@Override
	public final String toString() {
		return "CommunityListResult [code=" + code + ", msg=" + msg
				+ ", result=" + result + "]";
	}

	
}
