package com.dortador.sdk.bean;

import java.io.Serializable;

/**
 * The community id a user may bind to.
 */
public class NeiborIdBean implements Serializable {
	private String neibor_id;

	public String getNeibor_id() {
		return neibor_id;
	}

	public void setNeibor_id(String neibor_id) {
		this.neibor_id = neibor_id;
	}

}
