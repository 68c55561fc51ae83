// Stand-in for the Dahua-style video player SDK (com.mm.android.avplaysdk), which no registry serves.
// The player's render view, here a plain SurfaceView (no OpenGL renderer): it keeps whether
// rendering is on and tells its IViewListener (message 1) when its surface is destroyed.
package com.mm.android.avplaysdk.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mm.android.avplaysdk.IViewListener;

public class BasicGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final int MSG_SURFACE_DESTROYED = 1;

    private IViewListener listener;
    private boolean render;

    public BasicGLSurfaceView(Context context) {
        super(context);
    }

    public BasicGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(IViewListener listener) {
        this.listener = listener;
        getHolder().addCallback(this);
    }

    public void enableRender(boolean enable) {
        this.render = enable;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (listener != null) {
            listener.onViewMessage(MSG_SURFACE_DESTROYED, this, 0);
        }
    }
}
