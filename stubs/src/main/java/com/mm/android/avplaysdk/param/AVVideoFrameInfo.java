// Stand-in for the Dahua-style video player SDK (com.mm.android.avplaysdk), which no registry serves:
// the video part of a frame (frame type 0 = key frame, 1 = other).
package com.mm.android.avplaysdk.param;

public class AVVideoFrameInfo {
    public int nVideoEncodeType;
    public int nVideoFrameType;
    public int nDeinterlace;
    public int nFrameRate;
    public int nWidth;
    public int nHeight;
}
