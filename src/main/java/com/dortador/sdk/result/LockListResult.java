package com.dortador.sdk.result;

import com.dortador.sdk.bean.LockBean;

import java.util.List;

/**
 * Reply of getLockList: the locks of one community. Keeps its own code and msg for fromJson.
 */
public class LockListResult extends BaseResult {
	private int code;
	private String msg;
	private List<LockBean> result;

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<LockBean> getResult() {
		return result;
	}

	public void setResult(List<LockBean> result) {
		this.result = result;
	}
}
