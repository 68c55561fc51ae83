/*
 * Holds the name of one community in a single field.
 */
package com.dortador.sdk.bean;

import java.io.Serializable;

/**
 * A community (neighbourhood) by name.
 */
public class CommunityBean implements Serializable {
	private String fneib_name;

	public String getFneib_name() {
		return fneib_name;
	}

	public void setFneib_name(String fneib_name) {
		this.fneib_name = fneib_name;
	}

}
