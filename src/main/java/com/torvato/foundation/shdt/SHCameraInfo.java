package com.torvato.foundation.shdt;

/**
 * One element of the array passed to startMonitor. The boxed bPlayAudio may be null.
 */
public class SHCameraInfo {

    public Boolean bPlayAudio;
    public SHAudioFrameInfo playAudioFmt;
}
