package com.torvato.foundation.shdt;

/**
 * A pan/tilt/zoom command (0 up, 1 down, 2 left, 3 right, 4 zoom in, 5 zoom out) and its speed.
 */
public class SHPTZCommand {
	public int command;
	public int speed;
}
