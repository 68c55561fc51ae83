package com.torvato.foundation.shdt;

/**
 * One audio frame's description (codec type, sample depth, channels, rate).
 */
public class SHAudioFrameInfo extends SHFrameInfo {
	public int type;
	public int depth;
	public int channelNum;
	public int sampleRate;
}
