package com.torvato.foundation;

/**
 * Marker type. Channel, monitor and playback objects pass themselves to native code as this
 * context.
 */
public interface SHContext {
}
