// Stand-in for the Dahua-style video player SDK (com.mm.android.avplaysdk), which no registry serves:
// a stream opened by AVPlaySDK.openStream and handed back to its other calls.
package com.mm.android.avplaysdk;

public interface IPlayHandle {
}
