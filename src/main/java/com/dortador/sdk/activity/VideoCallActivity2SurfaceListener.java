/*
 * Links Linphone's video surfaces to the second video call screen. A ready rendering or preview
 * surface is stored on the activity and attached to the LinphoneCore while the manager is still
 * alive. A destroyed surface is detached from the core.
 */
package com.dortador.sdk.activity;

import android.view.SurfaceView;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCore;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

final class VideoCallActivity2SurfaceListener implements AndroidVideoWindowImpl.VideoWindowListener {
    private VideoCallActivity2 activity;

    VideoCallActivity2SurfaceListener(VideoCallActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView videoSurface) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        // Only the attachment is skipped when no core exists; the surface is stored either way.
        if (lc != null) {
            lc.setVideoWindow(vw);
        }
        activity.videoSurface = videoSurface;
    }

    @Override
    public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
        // The core is looked up again through getLc once this check shows the manager is alive.
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            LinphoneManager.getLc().setVideoWindow(null);
        }
    }

    @Override
    public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
        activity.captureSurface = surface;
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            LinphoneManager.getLc().setPreviewWindow(activity.captureSurface);
            // During a current call the preview is zoomed by a factor of 1.2, with 0 and 0 as the
            // other two arguments. With no call it is attached unzoomed.
            if (LinphoneManager.getLc().getCurrentCall() != null) {
                LinphoneManager.getLc().getCurrentCall().zoomVideo(1.2F, 0F, 0F);
            }
        }
    }

    @Override
    public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
        // Only the core's preview window is cleared; captureSurface keeps the old surface.
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.setPreviewWindow(null);
        }
    }
}
