// Stand-in for the Dahua-style video player SDK (com.mm.android.avplaysdk), which no registry serves.
// A player engine is not rebuilt: this plain stand-in keeps each stream's state (open, playing
// on a view, audio on or off), accepts frames while the stream plays and counts them; it renders
// and sounds nothing.
package com.mm.android.avplaysdk;

import com.mm.android.avplaysdk.param.AVFrameInfo;
import com.mm.android.avplaysdk.render.BasicGLSurfaceView;

public final class AVPlaySDK {

    private AVPlaySDK() {
    }

    /** One stream's state. */
    static final class Stream implements IPlayHandle {
        boolean open = true;
        boolean playing;
        boolean audio;
        BasicGLSurfaceView view;
        int frames;
    }

    /** Opens a real-time stream (path null) or a file; returns null for a bad buffer size. */
    public static IPlayHandle openStream(String path, int bufferSize, int streamType, boolean isFile, Object reserved) {
        return bufferSize > 0 ? new Stream() : null;
    }

    /** Starts playing onto the view; false without an open stream or a view. */
    public static boolean play(IPlayHandle handle, BasicGLSurfaceView view, IPlayListener listener) {
        Stream s = stream(handle);
        if (s == null || view == null) {
            return false;
        }
        s.view = view;
        s.playing = true;
        view.enableRender(true);
        return true;
    }

    /** Takes one video or audio frame; false when the stream does not play or the frame is empty. */
    public static boolean inputFrame(IPlayHandle handle, AVFrameInfo frame) {
        Stream s = stream(handle);
        if (s == null || !s.playing || frame == null || frame.lpPrimalData == null) {
            return false;
        }
        s.frames++;
        return true;
    }

    public static boolean stop(IPlayHandle handle) {
        Stream s = stream(handle);
        if (s == null) {
            return false;
        }
        s.playing = false;
        s.audio = false;
        return true;
    }

    public static boolean closeStream(IPlayHandle handle) {
        Stream s = stream(handle);
        if (s == null) {
            return false;
        }
        stop(handle);
        s.open = false;
        return true;
    }

    public static boolean openAudio(IPlayHandle handle) {
        Stream s = stream(handle);
        if (s == null) {
            return false;
        }
        s.audio = true;
        return true;
    }

    public static boolean closeAudio(IPlayHandle handle) {
        Stream s = stream(handle);
        if (s == null) {
            return false;
        }
        s.audio = false;
        return true;
    }

    private static Stream stream(IPlayHandle handle) {
        return handle instanceof Stream && ((Stream) handle).open ? (Stream) handle : null;
    }
}
