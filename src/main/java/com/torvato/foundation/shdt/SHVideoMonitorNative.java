package com.torvato.foundation.shdt;

import com.torvato.foundation.SHContext;

public class SHVideoMonitorNative {
	public static native long createVideoMonitor(String cameraID);
	public static native void destroyVideoMonitor(long nativeVideoMonitor);
	public static native void setListener(long nativeVideoMonitor, IMonitorListener listener);
	public static native void removeListener(long nativeVideoMonitor);
	public static native int sendMonitorStream(long nativeVideoMonitor, SHFrameInfo frameInfo, byte[] frameData);
	/**
	 * The context receives the SHVideoMonitor that made the call.
	 */
	public static native int startMonitor(long nativeVideoMonitor, long nativeDataChannel, int streamQuality, int timeout, SHContext context, SHCameraInfo[] cameraInfo);
	public static native void stopMonitor(long nativeVideoMonitor);
	public static native void setMonitorQuality(long nativeVideoMonitor, int quality);
	public static native void openMonitorSound(long nativeVideoMonitor);
	public static native void closeMonitorSound(long nativeVideoMonitor);
	public static native int sendPTZCommand(long nativeVideoMonitor, long nativeDataChannel, int command, int speed);
}
