// Stand-in for the Dahua-style video player SDK (com.mm.android.avplaysdk), which no registry serves:
// the player's event listener (the app hands it in and receives no call from the stand-in).
package com.mm.android.avplaysdk;

public interface IPlayListener {
}
