/*
 * Holds a boolean can_binding flag and a NeiborIdBean reference behind plain getters and setters,
 * serializable through java.io.Serializable, with no checks on stored values.
 */
package com.dortador.sdk.bean;

import java.io.Serializable;

public class BidingBean implements Serializable {

	private boolean can_binding;

	private NeiborIdBean neibor_id;

	public boolean getCan_binding() {
		return this.can_binding;
	}

	public NeiborIdBean getNeibor_id() {
		return this.neibor_id;
	}

	public void setCan_binding(boolean can_binding) {
		this.can_binding = can_binding;
	}

	public void setNeibor_id(NeiborIdBean neibor_id) {
		this.neibor_id = neibor_id;
	}

	/**
	 * String concatenation prints a null neibor_id as the text null rather than throwing.
	 */
	@Override
	public final String toString() {
		return "CanbindBean [neibor_id = " + neibor_id + ", can_binding = "
			+ can_binding + "]";
	}
}
