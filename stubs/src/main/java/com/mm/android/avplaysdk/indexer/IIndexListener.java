// Stand-in for the Dahua-style video player SDK (com.mm.android.avplaysdk), which no registry serves:
// the record-index listener that DHPlayer takes (no member is called).
package com.mm.android.avplaysdk.indexer;

public interface IIndexListener {
}
