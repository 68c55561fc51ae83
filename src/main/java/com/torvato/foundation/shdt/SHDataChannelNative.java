package com.torvato.foundation.shdt;

import com.torvato.foundation.SHContext;

public class SHDataChannelNative {
	public static native long createDataChannel(String username);
	public static native void destroyDataChannel(long nativeDataChannel);
	public static native void setListener(long nativeDataChannel, IDataChannelListener listener);
	public static native void removeListener(long nativeDataChannel);
	public static native int sendData(long nativeDataChannel, int dataType, byte[] data);
	/**
	 * The context receives the SHDataChannel whose connect made the call.
	 */
	public static native int connect(long nativeDataChannel, int timeout, SHContext context);
	public static native void disconnect(long nativeDataChannel);
	public static native int startPortForward(long nativeDataChannel, String ipAddress, int port, int[] localPort);
	public static native void stopPortForward(long nativeDataChannel, int localPort);
	public static native int startPortForwardUdp(long nativeDataChannel, String ipAddress, int port, int[] localPort);
	public static native void stopPortForwardUdp(long nativeDataChannel, int localPort);
}
