package com.torvato.foundation.shdt;

/**
 * What every stream frame carries.
 */
public class SHFrameInfo {
	public int timestamp;
}
