// Stand-in for the torvato foundation SDK (com.torvato.foundation.shdt: SIP transport, data channels, video), which no registry serves:
// what every stream frame carries.
package com.torvato.foundation.shdt;

public class SHFrameInfo {
    public int timestamp;
}
