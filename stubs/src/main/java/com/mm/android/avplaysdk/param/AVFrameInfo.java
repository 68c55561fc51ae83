// Stand-in for the Dahua-style video player SDK (com.mm.android.avplaysdk), which no registry serves:
// one frame handed to the player or the decoder (frame type 2 = video, 3 = audio).
package com.mm.android.avplaysdk.param;

public class AVFrameInfo {
    public int nSequence;
    public int eFrameStatus;
    public int nFrameType;
    public int nRenderTime;
    public long nTimeStamp;
    public byte[] lpPrimalData;
    public AVVideoFrameInfo videoFrameInfo;
    public AVAudioFrameInfo audioFrameInfo;
}
