package com.torvato.foundation.shdt;

/**
 * One video frame's description (type 'I', 'P' or 'B'; rate in frames a second).
 */
public class SHVideoFrameInfo extends SHFrameInfo {
	public int width;
	public int height;
	public int rate;
	public char type;
}
