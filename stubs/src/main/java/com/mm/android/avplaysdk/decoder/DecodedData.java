// Stand-in for the Dahua-style video player SDK (com.mm.android.avplaysdk), which no registry serves:
// what Decoder.decode fills: the picture as planar YUV 4:2:0 and its size.
package com.mm.android.avplaysdk.decoder;

import com.mm.android.avplaysdk.param.AVVideoFrameInfo;

public class DecodedData {
    public byte[] lpData;
    public AVVideoFrameInfo videoFrameInfo;
}
