// Stand-in for the torvato foundation SDK (com.torvato.foundation.shdt: SIP transport, data channels, video), which no registry serves:
// one recording found by SHVideoPlayback.queryVideoRecord (no member is read).
package com.torvato.foundation.shdt;

public class SHRecordInfo {
}
