package com.torvato.foundation.shdt;

/**
 * The frames of a live (or played-back) camera stream.
 */
public interface IMonitorListener {

	void onVideoFrame(SHVideoMonitor videoMonitor, SHVideoFrameInfo frameInfo, byte[] data);

	void onAudioFrame(SHVideoMonitor videoMonitor, SHAudioFrameInfo frameInfo, byte[] data);
}
