// Stand-in for the torvato foundation SDK (com.torvato.foundation.shdt: SIP transport, data channels, video), which no registry serves:
// one video frame's description (type 'I', 'P' or 'B'; rate in frames a second).
package com.torvato.foundation.shdt;

public class SHVideoFrameInfo extends SHFrameInfo {
    public int width;
    public int height;
    public int rate;
    public char type;
}
