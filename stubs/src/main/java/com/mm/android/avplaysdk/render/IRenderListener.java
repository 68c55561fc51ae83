// Stand-in for the Dahua-style video player SDK (com.mm.android.avplaysdk), which no registry serves:
// the render listener that DHPlayer takes (no member is called).
package com.mm.android.avplaysdk.render;

public interface IRenderListener {
}
