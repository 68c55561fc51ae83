// Stand-in for the torvato foundation SDK (com.torvato.foundation.shdt: SIP transport, data channels, video), which no registry serves:
// a pan/tilt/zoom command (0 up, 1 down, 2 left, 3 right, 4 zoom in, 5 zoom out) and its speed.
package com.torvato.foundation.shdt;

public class SHPTZCommand {
    public int command;
    public int speed;
}
