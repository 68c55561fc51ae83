// Stand-in for the Dahua-style video player SDK (com.mm.android.avplaysdk), which no registry serves:
// the audio part of a frame.
package com.mm.android.avplaysdk.param;

public class AVAudioFrameInfo {
    public int nAudioEncodeType;
    public int nBitsPerSample;
    public int nChannels;
    public int nSamplesPerSecond;
}
