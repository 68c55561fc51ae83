/*
 * Links Linphone's rendering and preview surfaces to the first video call screen. Each ready
 * surface is stored on the activity and attached to the LinphoneCore while the manager is still
 * alive, and each destroyed one is detached from the core. Unlike
 * VideoCallActivity2SurfaceListener, this never zooms the preview.
 */
package com.dortador.sdk.activity;

import android.view.SurfaceView;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCore;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

final class VideoCallSurfaceListener implements AndroidVideoWindowImpl.VideoWindowListener {
    private VideoCallActivity activity;

    VideoCallSurfaceListener(VideoCallActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        // Only the attachment is skipped when no core exists; the surface is stored either way.
        if (lc != null) lc.setVideoWindow(vw);
        activity.videoSurface = surface;
    }


    @Override
    public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) lc.setVideoWindow(null);
    }

    @Override
    public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
        activity.captureSurface = surface;
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            LinphoneManager.getLc().setPreviewWindow(activity.captureSurface);
        }
    }

    @Override
    public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        // Only the core's preview window is cleared; captureSurface keeps its last surface.
        if (lc != null) lc.setPreviewWindow(null);
    }
}
