// Stand-in for the torvato foundation SDK (com.torvato.foundation.shdt: SIP transport, data channels, video), which no registry serves:
// the frames of a live (or played-back) camera stream.
package com.torvato.foundation.shdt;

public interface IMonitorListener {

    void onVideoFrame(SHVideoMonitor videoMonitor, SHVideoFrameInfo frameInfo, byte[] data);

    void onAudioFrame(SHVideoMonitor videoMonitor, SHAudioFrameInfo frameInfo, byte[] data);
}
