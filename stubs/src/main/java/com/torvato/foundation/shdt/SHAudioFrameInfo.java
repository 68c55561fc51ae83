// Stand-in for the torvato foundation SDK (com.torvato.foundation.shdt: SIP transport, data channels, video), which no registry serves:
// one audio frame's description (codec type, sample depth, channels, rate).
package com.torvato.foundation.shdt;

public class SHAudioFrameInfo extends SHFrameInfo {
    public int type;
    public int depth;
    public int channelNum;
    public int sampleRate;
}
