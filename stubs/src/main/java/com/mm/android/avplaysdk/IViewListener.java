// Stand-in for the Dahua-style video player SDK (com.mm.android.avplaysdk), which no registry serves:
// messages from the render view; type 1 = the view's surface is gone.
package com.mm.android.avplaysdk;

import android.view.SurfaceView;

public interface IViewListener {

    void onViewMessage(int msgType, SurfaceView view, int param);
}
